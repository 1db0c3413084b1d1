/*
 * Base class for the per-function camera overlays: it declares lifecycle, screen, orientation and
 * input hooks and gives the capture and preview callbacks no-op defaults. setFunctionPara wires in
 * the photo module, its PhotoUI and that UI's root view. Subclasses dereference these in enter, so
 * it must run first.
 */
package com.lenovo.scg.camera.function;

import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lenovo.scg.camera.PhotoUI;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;

public abstract class FunctionUI {
    protected PhotoModuleSuperEx mPhotoModule;
    protected PhotoUI mUI;
    protected ViewGroup mRootView;
    protected Object mFunctionPara;

    public abstract void enter();

    public abstract void quit();

    public abstract void showScreen(int[] exceptViews);

    public abstract void clearScreen(int[] exceptViews);

    public abstract void setOrientation(int orientation);

    public abstract boolean dispatchTouchEvent(MotionEvent ev);

    public abstract boolean onBackPressed();

    public abstract void onKeyDown(int keyCode, KeyEvent event);

    public abstract void onKeyUp(int keyCode, KeyEvent event);

    public void onCameraOpened(int cameraId) {
    }

    public void onCaptureStart() {
    }

    public void onCaptureEnd() {
    }

    public void onPreviewStarted(Camera.Size previewSize) {
    }

    public void setFunctionPara(Object functionPara) {
        mFunctionPara = functionPara;
        // If the argument is not a FunctionUIPara, the reference is still stored, but the module,
        // UI and root view fields keep their earlier values.
        if (mFunctionPara != null && mFunctionPara instanceof FunctionUIPara) {
            mPhotoModule = (PhotoModuleSuperEx) ((FunctionUIPara) mFunctionPara).module;
            mUI = mPhotoModule.getPhotoUI();
            mRootView = (ViewGroup) mUI.getRootView();
        }
    }
}
