/*
 * Read-only lookup contract for photographer data: all photographers, with or without images, a
 * single photographer, the galleries of one photographer, and the images of one gallery.
 */
package com.lenovo.scg.gallery3d.materialCenter.cameramangallery.service;

import com.lenovo.scg.gallery3d.materialCenter.cameramangallery.model.CameramanInfo;
import com.lenovo.scg.gallery3d.materialCenter.cameramangallery.model.Cameraman_Gallery;
import com.lenovo.scg.gallery3d.materialCenter.cameramangallery.model.Cameraman_Image;

import java.util.List;

public interface CameramanService {
  public List<CameramanInfo> findAllCameramanInfo();
  public List<Cameraman_Gallery> findGcByManId(long mId);
  /**
   * tId is the gallery id and mId the photographer id, in that order; the implementation puts both
   * into one query.
   */
  public List<Cameraman_Image> findCamermanImagesByGcId(long tId,long mId);
  public List<CameramanInfo> findAllCameramanInfoWithNoImg();
  public CameramanInfo findCameramanInfo();

}
