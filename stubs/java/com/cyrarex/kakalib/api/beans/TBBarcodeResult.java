/*
 * Stand-in for the KaKa library's Taobao barcode bean (com.cyrarex.kakalib.api.beans.TBBarcodeResult):
 * prices are texts with a one-character unit at the end ("12.5元").
 */
package com.cyrarex.kakalib.api.beans;

import java.io.Serializable;

public class TBBarcodeResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String keyword;
    private String pic;
    private String offline;
    private String online;

    public String getKeyword() { return keyword; }
    public void setKeyword(String keyword) { this.keyword = keyword; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public String getOffline() { return offline; }
    public void setOffline(String offline) { this.offline = offline; }
    public String getOnline() { return online; }
    public void setOnline(String online) { this.online = online; }
}
