package com.lenovo.scg.gallery3d.materialCenter.material.model;

/**
 * One material type of the server's list (androidSer/download_materialType.action). Gson fills
 * it by field name.
 */
public class MaterialType {

    private int mId;
    private String typeName;
    private String type_img_url;

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getType_img_url() {
        return type_img_url;
    }

    public void setType_img_url(String type_img_url) {
        this.type_img_url = type_img_url;
    }
}
