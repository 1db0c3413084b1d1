/*
 * Receives session begin, speech start and end points, matched phrases and native error codes.
 */
package com.lenovo.scg.camera.voiceshutter;

public interface VREngineListener {
  public void onBegin();
  public void onEndPoint();
  public void onStartPoint();
  public void onResult(String result);
  public void onError(int errno);
}
