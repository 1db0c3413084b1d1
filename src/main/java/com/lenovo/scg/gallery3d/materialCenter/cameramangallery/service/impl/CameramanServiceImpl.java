/*
 * Each method builds a relative query path, fetches a JSON string with
 * Connection_Util.GetJsonObject, and parses it with a fresh Gson into a LinkedList of model
 * objects. Any parse exception is caught and printed, and the method then returns null. Gson also
 * returns null for a null or empty string, so callers must check every result for null.
 */
package com.lenovo.scg.gallery3d.materialCenter.cameramangallery.service.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.scg.gallery3d.materialCenter.cameramangallery.model.CameramanInfo;
import com.lenovo.scg.gallery3d.materialCenter.cameramangallery.model.Cameraman_Gallery;
import com.lenovo.scg.gallery3d.materialCenter.cameramangallery.model.Cameraman_Image;
import com.lenovo.scg.gallery3d.materialCenter.cameramangallery.service.CameramanService;
import com.lenovo.scg.gallery3d.materialCenter.download.util.Connection_Util;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * 从网络获取服务器端数据 通过GSON转化为LIST
 * 
 */
public class CameramanServiceImpl implements CameramanService {
  @SuppressWarnings("unused")
  private static final String TAG = "CameramanServiceImpl";

  public List<CameramanInfo> findAllCameramanInfo() {
    String url = "cameraman/download_cameraman.action?";
    String jsonStr = Connection_Util.GetJsonObject(url);
    // The anonymous TypeToken subclass keeps the generic type LinkedList<CameramanInfo>, which
    // erasure would otherwise lose, so Gson builds CameramanInfo elements instead of maps.
    java.lang.reflect.Type type = new TypeToken<LinkedList<CameramanInfo>>() {
    }.getType();
    Gson g = new Gson();
    List<CameramanInfo> cameramanInfo = null;
    try {
      // Catching Exception covers malformed JSON as well; cameramanInfo then stays null.
      cameramanInfo = g.fromJson(jsonStr, type);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return cameramanInfo;
  }
  public List<Cameraman_Gallery> findGcByManId(long mId) {
    // The id is concatenated straight into the query, so mId 5 gives
    // "cameraman/download_CamermanGcByMId.action?manId=5&".
    String url = "cameraman/download_CamermanGcByMId.action?manId="+mId+"&";
    String jsonStr = Connection_Util.GetJsonObject(url);
    java.lang.reflect.Type type = new TypeToken<LinkedList<Cameraman_Gallery>>() {
    }.getType();
    Gson g = new Gson();
    List<Cameraman_Gallery> cGs = null;
    try {
      cGs = g.fromJson(jsonStr, type);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return cGs;
  }
  public List<Cameraman_Image> findCamermanImagesByGcId(long gId,long mId) {
    
    // The arguments appear in the query in reverse order: gId 3 and mId 5 give "manId=5&cgId=3&".
    String url = "cameraman/download_CameramanImageByType.action?manId="+mId+"&cgId="+gId+"&";
    String jsonStr = Connection_Util.GetJsonObject(url);
    java.lang.reflect.Type type = new TypeToken<LinkedList<Cameraman_Image>>() {
    }.getType();
    Gson g = new Gson();
    List<Cameraman_Image> cIs = null;
    try {
      cIs = g.fromJson(jsonStr, type);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return cIs;
  }
  public List<CameramanInfo> findAllCameramanInfoWithNoImg() {
    String url = "cameraman/download_cameramanWithNoImg.action?";
    String jsonStr = Connection_Util.GetJsonObject(url);
    java.lang.reflect.Type type = new TypeToken<LinkedList<CameramanInfo>>() {
    }.getType();
    Gson g = new Gson();
    List<CameramanInfo> cameramanInfo = null;
    try {
      cameramanInfo = g.fromJson(jsonStr, type);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return cameramanInfo;
  }
  public CameramanInfo findCameramanInfo() {
    String url = "cameraman/download_CameramanFirst.action?";
    String jsonStr =Connection_Util.GetJsonObject(url);
    java.lang.reflect.Type type = new TypeToken<LinkedList<CameramanInfo>>() {
    }.getType();
    Gson g = new Gson();
    CameramanInfo cInfo = null;
    try {
      List<CameramanInfo> cInfos = g.fromJson(jsonStr, type);
      // Takes the first element only; a null list, an empty list or a parse failure all leave
      // cInfo null.
      if (cInfos != null && !cInfos.isEmpty()) {
        cInfo = cInfos.get(0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return cInfo;
  }
  
}
