package com.lenovo.scg.gallery3d.materialCenter.cameramangallery.model;

import java.util.List;

/**
 * One gallery (a sort of works) of a photographer. Gson fills this model by field name.
 */
public class Cameraman_Gallery {
  private long id;
  private String gallery_typeName;
  private List<Cameraman_Image> cameraman_Images;
  public long getId() {
    return id;
  }
  public void setId(long id) {
    this.id = id;
  }
  public String getGallery_typeName() {
    return gallery_typeName;
  }
  public void setGallery_typeName(String galleryTypeName) {
    gallery_typeName = galleryTypeName;
  }
  public List<Cameraman_Image> getCameraman_Images() {
    return cameraman_Images;
  }
  public void setCameraman_Images(List<Cameraman_Image> cameramanImages) {
    cameraman_Images = cameramanImages;
  }
}
