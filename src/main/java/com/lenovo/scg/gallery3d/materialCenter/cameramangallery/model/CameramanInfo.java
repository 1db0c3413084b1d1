package com.lenovo.scg.gallery3d.materialCenter.cameramangallery.model;

import java.util.List;

/**
 * A photographer as the server lists him (cameraman/download_*.action). Gson fills this model by
 * field name. property1 is the web site, face_Imgs the URL of his picture.
 */
public class CameramanInfo {
  private long id;
  private String name;
  private String content;
  private String property1;
  private String face_Imgs;
  private List<Cameraman_Gallery> cameraman_Gallerys;
  public long getId() {
    return id;
  }
  public void setId(long id) {
    this.id = id;
  }
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
  public String getContent() {
    return content;
  }
  public void setContent(String content) {
    this.content = content;
  }
  public String getProperty1() {
    return property1;
  }
  public void setProperty1(String property1) {
    this.property1 = property1;
  }
  public String getFace_Imgs() {
    return face_Imgs;
  }
  public void setFace_Imgs(String faceImgs) {
    face_Imgs = faceImgs;
  }
  public List<Cameraman_Gallery> getCameraman_Gallerys() {
    return cameraman_Gallerys;
  }
  public void setCameraman_Gallerys(List<Cameraman_Gallery> cameramanGallerys) {
    cameraman_Gallerys = cameramanGallerys;
  }
}
