/*
 * Declares the calls a video mode makes into its host: thumbnail button state, shutter animation
 * end, start and stop sounds, intent file path and URI, preview start and stop, handing the camera
 * to a MediaRecorder, and still capture during video. It extends CameraSettingController rather
 * than ModeBaseController.
 */
package com.lenovo.scg.camera.mode.controller;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;

import com.lenovo.scg.camera.setting.CameraSettingController;

public interface VideoModeController extends CameraSettingController {
   abstract void setThumbnailBtnVisible(boolean visible); 

   abstract void endVideoShutterAnim();

   abstract void showVideoRecordResult();

   abstract void updateFocusGroup();

   abstract void playVideoStartingSound();

   abstract void playVideoStoppingSound();

   abstract void setVideoIntentFileInfo(String filePath, Uri fileUri);

   abstract Uri getVideoIntentFileUri();

   abstract void resetSurfaceTextureRatio();

   abstract void restoreCaptureMode();

   abstract void setThumbnailBtnClickable(boolean clickable);

   abstract boolean setCameraForMediaRecorder(MediaRecorder mediaRecorder);

   abstract void startPreviewForVideoMode();

   abstract void resumeVideoRecord();

   abstract void stopPreviewForVideoMode();

   /**
    * Takes the same four callbacks as Camera.takePicture: shutter, raw, postview and jpeg.
    */
   abstract void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
           Camera.PictureCallback postview, Camera.PictureCallback jpeg);

   abstract void finishActivity();

   abstract String getVideoIntentFilePath();
}
