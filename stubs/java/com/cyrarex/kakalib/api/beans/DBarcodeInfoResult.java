/*
 * Stand-in for the KaKa library's QR URL safety bean (com.cyrarex.kakalib.api.beans.DBarcodeInfoResult).
 */
package com.cyrarex.kakalib.api.beans;

import java.io.Serializable;

/**
 * Plain holder; fields stay null or false until set.
 */
public class DBarcodeInfoResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;
    private boolean urlBlack;
    private boolean urlWhite;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public boolean isUrlBlack() { return urlBlack; }
    public void setUrlBlack(boolean urlBlack) { this.urlBlack = urlBlack; }
    public boolean isUrlWhite() { return urlWhite; }
    public void setUrlWhite(boolean urlWhite) { this.urlWhite = urlWhite; }
}
