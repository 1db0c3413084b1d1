package com.lenovo.scg.gallery3d.materialCenter.material.model;

import android.graphics.Bitmap;

/**
 * One material of a type on the server (androidSer/download_imagesBymId.action). Gson fills it by
 * field name; the bitmap is set once the picture is loaded.
 */
public class ImageFile {

    private int id;
    private String imageName;
    private String imageUrl;
    private String typeName;
    private transient Bitmap bitmap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
