/*
 * Callback for face results whose three getters say which detection features the listener needs.
 */
package com.lenovo.scg.camera.face;

public interface FaceInfoListener {       //参数为FaceInfo类

    public boolean getNeedFaceTrack();

    public boolean getNeedAgender();

    public boolean getNeedSmile();

    public void onFaceInfo(FaceInfo faceInfo);
}
