/*
 * Contract a camera mode fulfils for its host activity: set-up with a container view, resume and
 * pause hooks split around the activity's own super calls, a camera-disabled flag, and forwarding
 * of key, back, touch and activity-result events.
 */
package com.lenovo.minicamera.mode;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.minicamera.activity.MiniCameraActivity;

public interface IMiniCameraMode {

    void init(MiniCameraActivity activity, View containerLayout);

    void onResumeBeforeSuper();

    void onResumeAfterSuper();

    void onPauseBeforeSuper();

    void onPauseAfterSuper();

    void setCameraDisabled(boolean disabled);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onBackPressed();

    boolean dispatchTouchEvent(MotionEvent m);

    void onActivityResult(int requestcode, int resultcode, Intent data);
}
