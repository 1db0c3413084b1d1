/*
 * Declares what a camera mode implements so MiniCameraActivity can drive it: setup and teardown
 * against a controller view, forwarded input and activity results, and lifecycle hooks split
 * around the activity's own super calls.
 */
package com.lenovo.scg.minicamera.mode;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.scg.minicamera.activity.MiniCameraActivity;

public interface IMiniCameraMode {
    
    void init(MiniCameraActivity activity , View controller);
    
    void uninit(MiniCameraActivity activity , View controller);

    void onActivityResult(int requestCode, int resultCode, Intent data);
    
    boolean dispatchTouchEvent(MotionEvent ev);
    
    boolean onKeyDown(int keyCode, KeyEvent event);
    
    boolean onKeyUp(int keyCode, KeyEvent event);
    
    boolean onBackPressed();
    
    /**
     * Lifecycle events come in Before/After pairs; MiniCameraAbstractCameraMode only flips its
     * paused flag in the Before hooks and opens or closes the camera in the After hooks.
     */
    void onResumeBeforeSuper();
    
    void onResumeAfterSuper();
    
    void onPauseBeforeSuper();
    
    void onPauseAfterSuper();
    
    void setCameraDisabled(boolean disabled);
    
    void handleNormal();
    
    void handleOnlysetpreviewcallback();
    
    void handleNotsetpreviewcallback();
    
    void setExtrasByIntent(Intent intent);
    
}
