/*
 * Runs a night capture mode that, while active, switches a saved "auto" default flash to "on" and
 * later puts it back. enter() casts the shared controller into mModeController, and the other
 * methods rely on that field. exit() clears it. The mode also drives a night-preview engine on its
 * own looper thread by sending it numbered messages: 1 to initialise with the preview size, then 3
 * to release, followed by a quit.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.hardware.Camera;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.mode.controller.RealNightModeController;
import com.lenovo.scg.camera.nightpreview.NightPreviewCallback;
import com.lenovo.scg.camera.nightpreview.NightPreviewParmaThread;

public class RealNightMode extends CaptureMode {
    /**
     * Applied in enter() only when the saved default flash is auto.
     */
    private final static String REALNIGHT_FLASH_MODE = Camera.Parameters.FLASH_MODE_ON;
    private final String TAG ="RealNightMode";
    private RealNightModeController mModeController = null;
    private NightPreviewParmaThread mNightPreviewThread = null;
    private NightPreviewCallback mNightPreviewCallback = null;
    private Handler mNightPreviewParmaHandler = null;

    @Override
    public boolean onShutterButtonClick() {
        return false;
    }

    @Override
    public void onBeforeTakePicture() {
        super.onBeforeTakePicture();
        if (mModeController != null) {
            // The animation started here is stopped in onPictureTaken or onPictureTakenTimeOut, so
            // either outcome ends it.
            mModeController.startLoadingAnimate(mMode, false);
        }
    }

    @Override
    public boolean onPictureTaken(byte[] jpegData, Location loc) {
        // Uses the base field mController rather than mModeController, which exit() sets to null.
        mController.stopLoadingAnimate(mMode);
        return false;
    }

    @Override
    public void onPause() {
       Log.e(TAG,"onPause()");
    }

    @Override
    public void onResume() {
        Log.e(TAG,"onResume()");
    }

    @Override
    public void pause() {
        Log.e(TAG,"pause()");
    }

    @Override
    public void resume() {
        Log.e(TAG,"resume()");
    }

    @Override
    protected void enter(Context cx) {
        super.enter(cx);
        Log.e(TAG,"enter()");
        if (mController == null) {
            Log.e(TAG, "enter, mController == null");
            return;
        }
        // Throws ClassCastException if the controller is not a RealNightModeController.
        mModeController = (RealNightModeController)mController;
        //Store the flash state, and change the flash state
        mFlashStatusSave = mModeController.getSCGCameraParameters().getDefFlashValue();
        // For example, a saved "auto" becomes "on" for this mode, while "off" is left unchanged.
        if (mFlashStatusSave.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO)) {
            Log.e(TAG, "set flash");
            mModeController.getSCGCameraParameters().setFlashByMode(
                    REALNIGHT_FLASH_MODE);
        }
    }

    @Override
    protected void exit() {
        super.exit();
        Log.e(TAG,"exit()!");
        if (mModeController == null) {
            Log.e(TAG, "mModeController == null");
            return;
        }
        // Uses the same condition as enter(), so a flash that enter() did not change is not
        // rewritten.
        if (mFlashStatusSave.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO)) {
            Log.e(TAG, "restore flash");
            mModeController.getSCGCameraParameters().setFlashByMode(mFlashStatusSave);
        }
        ModeManager.getInstance().clearCurrentMode();
        mModeController = null;
    }

    @Override
    public void clearScreen(int[] Ids) {
    }

    @Override
    public void showScreen(int[] Ids) {
    }

    @Override
    public boolean onBackPressed(){
        // exit() runs first, so the flash is restored whichever value is returned.
        exit();

        if (CameraUtil.mIsModeButton) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends message code 1 with the cached preview size, width in arg1 and height in arg2. The
     * engine's thread is started first when none is running.
     */
    public void initNightPreviewEng() {
        // The thread is created once and reused. The Handler runs on its looper and uses the
        // thread as its callback.
        if (mNightPreviewThread == null) {
            mNightPreviewThread = new NightPreviewParmaThread("");
            mNightPreviewThread.start();
            mNightPreviewParmaHandler = new Handler(mNightPreviewThread.getLooper(), mNightPreviewThread);
        }
        Message msg = new Message();
        msg.what = 1;
        // Requires a successful enter(), because mModeController is dereferenced. For example, a
        // 1280x720 preview sends arg1=1280 and arg2=720.
        Camera.Size s = mModeController.getParametersInCache().getPreviewSize();
        msg.arg1 = s.width;
        msg.arg2 = s.height;
        mNightPreviewParmaHandler.sendMessage(msg);
    }

    public void releaseNightPreviewEng() {
        if (mNightPreviewParmaHandler == null) {
            return;
        }
        Message msg = new Message();
        // Message code 3 asks the night preview handler to release; its thread then quits.
        msg.what = 3;
        // Release is queued before quit on the same queue, so it is handled first.
        mNightPreviewParmaHandler.sendMessage(msg);
        mNightPreviewParmaHandler.sendEmptyMessage(NightPreviewParmaThread.NIGHTPREVIEW_QUIT);
        // Clearing both fields makes the next initNightPreviewEng() start a fresh thread.
        mNightPreviewThread = null;
        mNightPreviewParmaHandler = null;
    }

    @Override
    public void onPictureTakenTimeOut() {
        Log.e(TAG,"dbg100, onPictureTakenTimeOut");
        // Ends the loading animation started in onBeforeTakePicture when no picture arrives.
        mModeController.stopLoadingAnimate(mMode);
    }
}
