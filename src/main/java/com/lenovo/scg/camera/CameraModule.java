/*
 * Declares, with no state or default bodies, the twenty-seven callbacks a camera screen implements
 * for its host; six of them return a boolean to the host and the rest return nothing. The host
 * passes itself, a root view and a reuse flag to init. The size callback gets the screen's width
 * and height first and the preview's after them. One object answers lifecycle, input, storage,
 * orientation and surface events.
 */
package com.lenovo.scg.camera;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * A screen of the camera that {@link CameraActivity} hosts: it gets the activity's lifecycle, key,
 * touch and result callbacks.
 */
public interface CameraModule {
    void init(CameraActivity activity, View frame, boolean reuseScreenNail);

    void onFullScreenChanged(boolean full);

    void onPauseBeforeSuper();

    void onPauseAfterSuper();

    void onResumeBeforeSuper();

    void onResumeAfterSuper();

    void onStop();

    void onDestroy();

    void installIntentFilter();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean dispatchTouchEvent(MotionEvent m);

    void onPreviewTextureCopied();

    void onCaptureTextureCopied();

    void onUserInteraction();

    boolean updateStorageHintOnResume();

    void updateCameraAppView();

    void onOrientationChanged(int orientation);

    void onMediaSaveServiceConnected(MediaSaveService s);

    void onStorageSpaceUpdated();

    void onScreenSizeChanged(int width, int height, int previewWidth, int previewHeight);

    void onSurfaceCreated(SurfaceHolder holder);

    void onConfigurationChanged(Configuration config);

    boolean needsPieMenu();

    void onShowSwitcherPopup();
}
