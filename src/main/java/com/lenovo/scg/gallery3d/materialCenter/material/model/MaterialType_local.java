/*
 * Holds one downloaded material type in memory: its type name, its cover as both a decoded bitmap
 * and a URL, and the list of its local materials; it has no logic beyond getters and setters.
 */
package com.lenovo.scg.gallery3d.materialCenter.material.model;

import android.graphics.Bitmap;

import java.util.List;

/**
 * One downloaded material type: its folder name, its cover picture and the materials in it.
 */
public class MaterialType_local {

    private String mTypeName;
    private Bitmap imgBitmap;
    private String imgUrl;
    /**
     * Stays null until set; no getter creates the list.
     */
    private List<ImageFile_local> img_local_List;

    public String getmTypeName() {
        return mTypeName;
    }

    public void setmTypeName(String mTypeName) {
        this.mTypeName = mTypeName;
    }

    public Bitmap getImgBitmap() {
        return imgBitmap;
    }

    public void setImgBitmap(Bitmap imgBitmap) {
        this.imgBitmap = imgBitmap;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<ImageFile_local> getImg_local_List() {
        return img_local_List;
    }

    public void setImg_local_List(List<ImageFile_local> img_local_List) {
        this.img_local_List = img_local_List;
    }
}
