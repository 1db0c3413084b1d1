/*
 * Sets up the plain auto function UI. On enter it makes the switch-to-front button visible and
 * calls the PhotoUI's displayScreen with null. The touch and back hooks return false, so they
 * never consume an event, and the orientation and key hooks do nothing.
 */
package com.lenovo.scg.camera.function;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.scg.camera.CameraUtil;

public class AutoFunctionUI extends FunctionUI {

    @Override
    public void quit() {

    }

    @Override
    public void enter() {
        Log.d("AutoFunctionUI", "devuser1 enter");
        mUI.getSwitchToFrontBotton().setVisibility(View.VISIBLE);
        mUI.displayScreen(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void clearScreen(int[] exceptViews) {
        View[] views = new View[] {

        };
        for (View v : views) {
            if (v != null && !CameraUtil.exclude(v.getId(), exceptViews)) {
                CameraUtil.fadeOut(v);
            }
        }

    }

    @Override
    public void setOrientation(int shift) {
    }

    @Override
    public void showScreen(int[] exceptViews) {
        View[] views = new View[] {

        };
        for (View v : views) {
            if (v != null && !CameraUtil.exclude(v.getId(), exceptViews)) {
                CameraUtil.fadeIn(v);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {

    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {

    }

}
