/*
 * Stand-in for the KaKa library's product bean (com.cyrarex.kakalib.api.beans.ProductInfo).
 */
package com.cyrarex.kakalib.api.beans;

import java.io.Serializable;

/**
 * Plain holder with no checks; strings stay null and prices 0.0 until set.
 */
public class ProductInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String barcode;
    private String keyword;
    private String title;
    private String pic;
    private double offLinePrice;
    private double onLinePrice;

    public String getBarcode() { return barcode; }
    public void setBarcode(String barcode) { this.barcode = barcode; }
    public String getKeyword() { return keyword; }
    public void setKeyword(String keyword) { this.keyword = keyword; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public double getOffLinePrice() { return offLinePrice; }
    public void setOffLinePrice(double offLinePrice) { this.offLinePrice = offLinePrice; }
    public double getOnLinePrice() { return onLinePrice; }
    public void setOnLinePrice(double onLinePrice) { this.onLinePrice = onLinePrice; }
}
