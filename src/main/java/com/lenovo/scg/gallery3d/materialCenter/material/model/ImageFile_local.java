/*
 * Holds one locally stored material image: its bare file name, the type (directory) it belongs to,
 * and the decoded bitmap, as filled in by GetLocalImgServiceImpl.
 */
package com.lenovo.scg.gallery3d.materialCenter.material.model;

import android.graphics.Bitmap;

public class ImageFile_local {

    /**
     * Name only, without directory; deletion matches files on disk by this name.
     */
    private String fileName;
    private String mTypeName;
    /**
     * Fully decoded image kept in memory for as long as this object lives.
     */
    private Bitmap img_local;


    public Bitmap getImg_local() {
        return img_local;
    }

    public void setImg_local(Bitmap img_local) {
        this.img_local = img_local;
    }

    public String getmTypeName() {
        return mTypeName;
    }

    public void setmTypeName(String mTypeName) {
        this.mTypeName = mTypeName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
