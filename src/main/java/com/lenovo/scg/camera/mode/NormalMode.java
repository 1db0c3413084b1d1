/*
 * Plain capture mode that leaves camera settings unchanged and only manages the controller
 * reference and a loading animation around captures. The animation starts in onBeforeTakePicture
 * for square pictures or HDR, and it is stopped after the picture, on timeout or on exit. onPause
 * exits, while both onResume and resume re-enter.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.mode.controller.NormalModeController;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.gallery3d.common.Utils;

public class NormalMode extends CaptureMode {
    private NormalModeController mModeController = null;

    @Override
    protected void enter(Context context) {
        super.enter(context);
        // exit(), onBeforeTakePicture and onAfterTakePicture use this typed reference, so enter()
        // must run before them.
        mModeController = (NormalModeController) mController;

        Utils.TangjrLog("NormalMode enter");
    }

    @Override
    protected void exit() {
        super.exit();
        Utils.TangjrLog("NormalMode exit");
        mModeController.stopLoadingAnimate(mMode);
    }

    @Override
    public ZSDStatus getZSDStatus() {
        return super.getZSDStatus();
    }

    @Override
    public boolean onShutterButtonClick() {
        return false;
    }

    @Override
    public void onPause() {
        Utils.TangjrLog("NormalMode onPause");
        exit();
    }

    @Override
    public void onResume() {
        Utils.TangjrLog("NormalMode onResume");
        enter(mContext);
    }

    @Override
    public void pause() {
        // Unlike onPause(), pause does not exit, so resume() runs enter() again on a mode that was
        // never exited.
        Utils.TangjrLog("NormalMode pause");
    }

    @Override
    public void resume() {
        Utils.TangjrLog("NormalMode resume");
        enter(mContext);
    }

    @Override
    public void clearScreen(int[] exclude) {
    }

    @Override
    public void showScreen(int[] exclude) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean isSupportZSD() {
        // Copies the global ZSL flag into the inherited field, so later reads of mIsSupportZSD
        // match the returned value.
        mIsSupportZSD = CameraUtil.mIsSupportZsl;
        return mIsSupportZSD;
    }

    @Override
    public boolean getSavePicNeedTrim11() {
        boolean value = ((CameraSettingController) mModeController).getSettingStatusReader().isSquarePicOn();
        Log.i("NormalMode", "getSavePicNeedTrim11， value = " + value);

        return (value);
    }

    /**
     * Square pictures start the animation with false and take precedence over HDR. HDR "on" starts
     * it with true; otherwise no animation starts. The HDR preference falls back to the resource
     * default.
     */
    @Override
    public void onBeforeTakePicture() {
        boolean isTrim11 = ((CameraSettingController) mModeController).getSettingStatusReader().isSquarePicOn();
        String curHdr = ((CameraSettingController) mModeController).getDefaultPreferences()
                .getString("camera_setting_hdr_key", mContext.getString(R.string.camera_setting_hdr_default));
        if (isTrim11) {
            mModeController.startLoadingAnimate(mMode, false);
        } else if (curHdr.equals("on")) {
            mModeController.startLoadingAnimate(mMode, true);
        }
    }

    @Override
    public void onAfterTakePicture() {
        super.onAfterTakePicture();
        mModeController.stopLoadingAnimate(mMode);
    }

    @Override
    public void onPictureTakenTimeOut() {
        mController.stopLoadingAnimate(mMode);
    }

    @Override
    public boolean onPictureTaken(byte[] jpegData, Location loc) {
        return false;
    }

    @Override
    public boolean isBackToModePreview() {
        return false;
    }
}
