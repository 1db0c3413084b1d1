/*
 * Hosts one camera mode and hands it nearly every event the screen receives. onCreate records the
 * boot start time, inflates the layout, finds the root frame, then builds the QR and barcode mode
 * and initialises it with this activity and that frame. Resume and pause call the mode both before
 * and after the base class. Back, key and result events reach the mode first. Touch events go only
 * to the mode, which can fall back to default dispatch through superDispatchTouchEvent.
 */
package com.lenovo.minicamera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lenovo.minicamera.camera.utils.MiniCameraUtil;
import com.lenovo.minicamera.mode.IMiniCameraMode;
import com.lenovo.minicamera.mode.MiniCameraQRandBarCodeMode;
import com.lenovo.scg.R;

public class MiniCameraActivity extends MiniCameraActivityBase {

    private final static String TAG = "CameraActivity";
    private IMiniCameraMode mCurrentMode;
    private FrameLayout mFrameLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MiniCameraUtil.setCameraBootStartTime();
        setContentView(R.layout.minicamera_activity_main);
        initViews();
        // Must be assigned here, because the lifecycle and input overrides below use mCurrentMode
        // without a null check.
        mCurrentMode = new MiniCameraQRandBarCodeMode();
        mCurrentMode.init(this,mFrameLayout);
    }

    private void initViews() {
        mFrameLayout = (FrameLayout) findViewById(R.id.minicamera_app_root);
    }

    @Override
    public void onResume() {
        mCurrentMode.onResumeBeforeSuper();
        super.onResume();
        mCurrentMode.onResumeAfterSuper();
    }

    @Override
    public void onPause() {
        mCurrentMode.onPauseBeforeSuper();
        super.onPause();
        mCurrentMode.onPauseAfterSuper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The mode returns true when it consumed back; only otherwise does the default behaviour
        // run.
        if(!mCurrentMode.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuit evaluation means the base class sees the key only when the mode returns
        // false.
        return mCurrentMode.onKeyDown(keyCode,event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mCurrentMode.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The base dispatch is skipped entirely unless the mode calls superDispatchTouchEvent
        // itself.
        return mCurrentMode.dispatchTouchEvent(ev);
    }

    /**
     * Gives the mode a path to the default touch dispatch that the override above bypasses.
     */
    public boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent data) {
        super.onActivityResult(requestcode, resultcode, data);
        Log.i(TAG, "onActivityResult, requestcode=" + requestcode + ", resultcode=" + resultcode);
        mCurrentMode.onActivityResult(requestcode,resultcode,data);
    }

}
