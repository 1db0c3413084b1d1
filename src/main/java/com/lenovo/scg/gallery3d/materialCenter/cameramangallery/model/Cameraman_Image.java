/*
 * Plain data record for one image sent by the server. It holds its own id, a category id and a
 * photographer foreign key, two sets of URLs in three sizes each, and an upload time string. Gson
 * fills it by matching JSON keys to these field names through reflection, so renaming a field
 * silently stops that key from being read.
 */
package com.lenovo.scg.gallery3d.materialCenter.cameramangallery.model;

public class Cameraman_Image {
  /**
   * 主键
   */
  private long id;
  /**
   * 类别的ID
   */
  private long cameraman_typeId;
  /**
   * 图片minURL
   */
  private String cameraman_imgUrl_min;
  /**
   * 图片mediumURL
   */
  private String cameraman_imgUrl_medium;
  /**
   * 图片largeURL
   */
  private String cameraman_imgUrl_large;
  /**
   * 图片minURL
   */
  private String cameraman_realUrl_min;
  /**
   * 图片mediumURL
   */
  private String cameraman_realUrl_medium;
  /**
   * 图片largeURL
   */
  private String cameraman_realUrl_large;
  /**
   * 摄影师外键ID
   */
  private long cameraman_manId;
  
  /**
   * 图片上传日期
   */
  private String cameraman_imgUpdateTime;
  /**
   * id and the other long keys are primitives, so when the JSON lacks one of them the field keeps
   * its default of 0 instead of becoming null.
   */
  public long getId() {
    return id;
  }
  public void setId(long id) {
    this.id = id;
  }
  public long getCameraman_typeId() {
    return cameraman_typeId;
  }
  /**
   * Only the setter parameter names are camelCase; Gson reads and writes the underscored fields
   * directly and never calls these setters.
   */
  public void setCameraman_typeId(long cameramanTypeId) {
    cameraman_typeId = cameramanTypeId;
  }
  public String getCameraman_imgUrl_min() {
    return cameraman_imgUrl_min;
  }
  public void setCameraman_imgUrl_min(String cameramanImgUrlMin) {
    cameraman_imgUrl_min = cameramanImgUrlMin;
  }
  public String getCameraman_imgUrl_medium() {
    return cameraman_imgUrl_medium;
  }
  public void setCameraman_imgUrl_medium(String cameramanImgUrlMedium) {
    cameraman_imgUrl_medium = cameramanImgUrlMedium;
  }
  public String getCameraman_imgUrl_large() {
    return cameraman_imgUrl_large;
  }
  public void setCameraman_imgUrl_large(String cameramanImgUrlLarge) {
    cameraman_imgUrl_large = cameramanImgUrlLarge;
  }
  /**
   * The realUrl fields are kept apart from the imgUrl fields of the same size, and nothing here
   * links one set to the other.
   */
  public String getCameraman_realUrl_min() {
    return cameraman_realUrl_min;
  }
  public void setCameraman_realUrl_min(String cameramanRealUrlMin) {
    cameraman_realUrl_min = cameramanRealUrlMin;
  }
  public String getCameraman_realUrl_medium() {
    return cameraman_realUrl_medium;
  }
  public void setCameraman_realUrl_medium(String cameramanRealUrlMedium) {
    cameraman_realUrl_medium = cameramanRealUrlMedium;
  }
  public String getCameraman_realUrl_large() {
    return cameraman_realUrl_large;
  }
  public void setCameraman_realUrl_large(String cameramanRealUrlLarge) {
    cameraman_realUrl_large = cameramanRealUrlLarge;
  }
  public long getCameraman_manId() {
    return cameraman_manId;
  }
  public void setCameraman_manId(long cameramanManId) {
    cameraman_manId = cameramanManId;
  }
  /**
   * The upload time stays a raw string, so any format the server sends passes through without
   * being parsed.
   */
  public String getCameraman_imgUpdateTime() {
    return cameraman_imgUpdateTime;
  }
  public void setCameraman_imgUpdateTime(String cameramanImgUpdateTime) {
    cameraman_imgUpdateTime = cameramanImgUpdateTime;
  }
  
}
