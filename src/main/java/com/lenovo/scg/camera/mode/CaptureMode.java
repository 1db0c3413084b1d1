/*
 * Base class for camera capture modes. It holds the Context and controller a mode works through, a
 * flag for whether the mode is entered, the saved flash value and ZSD support. It declares the
 * lifecycle, shutter, picture and screen callbacks that each mode implements. setModeController
 * must be called before enter, because the view and parameter helpers go through mController. The
 * ex-feature helpers read the controller's cached ParametersSync, write keys into it and push it
 * to the camera with setParametersToCameraDevices, logging any exception. Subclasses override
 * enter and exit and call the super versions, so the entered flag and the context stay in step.
 */
package com.lenovo.scg.camera.mode;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.MediaSavePara;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.loger.SCGAssert;
import com.lenovo.scg.loger.SCGError;

import java.util.HashMap;

public abstract class CaptureMode {
    public enum ZSDMode {
        ZSD_OPEN, ZSD_CLOSE
    };

    public enum ZSDOpenCloseType {
        ZSD_TYPE_3RD_PHOTO, ZSD_TYPE_3RD_VIDEO, ZSD_TYPE_SUPER_PHOTO, ZSD_TYPE_SUPER_VIDEO
    };

    public enum ZSDStatus {
        ZSD_STATUS_OPEN, ZSD_STATUS_CLOSE, ZSD_STATUS_UNKNOWN
    };

    /**
     * True only when the flash value saved by a subclass equals "torch", ignoring case; a null
     * saved value gives false.
     */
    public boolean isTorch() {
        return "torch".equalsIgnoreCase(this.mFlashStatusSave);
    }

    /**
     * Set true by enter and false by exit; isEntered reads it.
     */
    private boolean entered = false;

    protected boolean isEntered() {
        return this.entered;
    }

    protected void setEntered(final boolean b) {
        this.entered = b;
    }

    public void setMode(final ModeFactory.MODE m) {
        this.mMode = m;
    }

    public ModeFactory.MODE getMode() {
        return this.mMode;
    }

    public boolean isSmart() {
        return this.mIsSmart;
    }

    public void setIsSmart(final boolean isSmart) {
        this.mIsSmart = isSmart;
    }

    public boolean isSupportZSD() {
        return this.mIsSupportZSD;
    }

    public void setSupportZSD(final boolean is) {
        this.mIsSupportZSD = is;
    }

    public boolean isBackToModePreview() {
        return true;
    }

    protected ModeFactory.MODE mMode = null;

    protected boolean mIsSmart = false;

    /**
     * Copied from CameraUtil.mIsSupportZsl when the instance is built; setSupportZSD can override
     * it per mode, and getZSDStatus derives its result from it.
     */
    protected boolean mIsSupportZSD = CameraUtil.mIsSupportZsl;
    
    public void setModeController(final ModeBaseController controller) {
        this.mController = controller;
    }

    /**
     * Subclasses fill this on enter so they can restore the flash on exit.
     */
    protected String mFlashStatusSave = null;
    
    protected Context mContext;

    protected ModeBaseController mController;

    protected CaptureMode() {
    }

    protected void enter(final Context context) {
        this.mContext = context;
        this.setEntered(true);
    }

    protected void exit() {
        this.setEntered(false);
    }

    /**
     * Public route to the protected exit, so code outside the package can end a mode and still run
     * subclass overrides.
     */
    public void exitOutter() {
        this.exit();
    }

    public abstract boolean onShutterButtonClick();

    public boolean onError(final int error, final Camera camera) {
        return false;
    }

    public abstract void onPause();

    public abstract void onResume();

    public abstract void pause();

    public abstract void resume();

    public void onBeforeTakePicture() {
    }

    public void onAfterTakePicture() {
    }

    public void setOrientation(final int orientitation) {
    };

    public boolean isTakePictureFinish() {
        return true;
    }

    public abstract boolean onPictureTaken(final byte[] jpgData, final Location loc);

    public void onPictureTakenTimeOut() {
        Log.i("CaptureMode", "onPictureTakenTimeOut");
    }

    public boolean isNeedOrientation() {
        Log.i("CaptureMode", "isNeedOrientation");
        return false;
    }

    /**
     * Timeout in milliseconds to wait for a taken picture.
     */
    public long getOnPictureTakenTimeOutTimer() {
        // 60 * 1000 = 60000 ms, one minute.
        return 60 * 1000;
    }

    public String getModeName() {
        // split takes a regular expression, so each dot matches any character. For
        // com.lenovo.scg.camera.mode.FoodMode the pieces are "com.lenovo.scg.camera" and
        // "FoodMode", and the last piece is returned.
        final String[] claszSplit = this.getClass().getName().split(".mode.");
        if (claszSplit != null && claszSplit.length > 0) {
            return claszSplit[claszSplit.length - 1];
        }
        return "CaptureMode";
    }

    public abstract void clearScreen(final int[] excludes);

    public abstract void showScreen(final int[] excludes);

    public abstract boolean onBackPressed();

    protected void addModeRootView(final View view, final ViewGroup.LayoutParams params) {
        // Needs mController set first; the view is added straight to the app's root frame layout.
        this.mController.getCameraAppRootFrameLayout().addView(view, params);
    }

    protected void removeModeRootView(final View view) {
        this.mController.getCameraAppRootFrameLayout().removeView(view);
    }

    /**
     * Maps a mode to the value written under "ex_feature"; modes not listed have no entry.
     */
    private static HashMap<ModeFactory.MODE, String> mMapMode2ExFeature = new HashMap<ModeFactory.MODE, String>() 
    {
        {
            put(ModeFactory.MODE.PANORAMA, "normal");
            put(ModeFactory.MODE.NIGHT, "night_portrait");
            put(ModeFactory.MODE.HDR, "hdr");
            put(ModeFactory.MODE.SUPERNIGHT, "lowlit");
        }
    };

    public void setExFeature() {
        // Uses the mode that ModeManager reports as current, not this.mMode.
        final ModeFactory.MODE mode = ModeManager.getInstance().getCurrentMode();

        Log.w("setExFeature", "MODE " + mode);
        // turn on the ex_feature of the current mode
        final String str = this.translateMode2ExfeatureValue(mode);
        try {
            final ParametersSync p = this.mController.getParametersInCache();
            p.set("ex_feature", str);
            // Super night mode also sets the low-light algorithm key to 1 in the same parameter
            // push.
            if (mode == ModeFactory.MODE.SUPERNIGHT) {
                p.set("ex_feature-lowlight-algorithm", 1);
            }
            this.mController.setParametersToCameraDevices(p);
        } catch (Exception e) {
            SCGError.E("CaptureMode.setExFeature", e);
            SCGAssert.ThrowExceptionIfFalse(false, e.getMessage());
        }
    }
    
    /**
     * Set string-type parameters to ex-feature and apply them.
     */
    public void setExFeatureStringParamters(String[] key, String[] value) {
        try {
            final ParametersSync p = this.mController.getParametersInCache();
            // key drives the loop, so value must be at least as long; a shorter value array throws
            // ArrayIndexOutOfBoundsException, which the catch below logs.
            for (int i = 0; i < key.length; i++) {
                p.set(key[i], value[i]);
            }
            this.mController.setParametersToCameraDevices(p);
        } catch (Exception e) {
            SCGError.E("CaptureMode.setExFeatureStringParamters", e);
            SCGAssert.ThrowExceptionIfFalse(false, e.getMessage());
        }
    }
    
    /**
     * Set int-type parameters to ex-feature and apply them.
     */
    public void setExFeatureIntParamters(String[] key, int[] value) {
        try {
            final ParametersSync p = this.mController.getParametersInCache();
            for (int i = 0; i < key.length; i++) {
                // Same pairing rule as the string version: each key[i] gets value[i].
                p.set(key[i], value[i]);
            }
            this.mController.setParametersToCameraDevices(p);
        } catch (Exception e) {
            SCGError.E("CaptureMode.setExFeatureStringParamters", e);
            SCGAssert.ThrowExceptionIfFalse(false, e.getMessage());
        }
    }

    public void clearExFeatureSetting() {
        Log.w("setExFeature", "MODE = Normal");
        try {
            final ParametersSync p = this.mController.getParametersInCache();
            // Resets the extra feature to "normal", the same value the PANORAMA entry maps to.
            p.set("ex_feature", "normal");
            this.mController.setParametersToCameraDevices(p);
        } catch (Exception e) {
            SCGError.E("CaptureMode.clearExFeatureSetting", e);
            SCGAssert.ThrowExceptionIfFalse(false, e.getMessage());
        }
    }

    private String translateMode2ExfeatureValue(final ModeFactory.MODE mode) {
        return mMapMode2ExFeature.get(mode);
    }

    protected Activity getActivity() {
        // The cast throws ClassCastException if enter was given a Context that is not an Activity.
        return (Activity) this.mContext;
    }

    protected Context getContext() {
        return this.mContext;
    }

    public ZSDStatus getZSDStatus() {
        // Reports open or closed from mIsSupportZSD alone; this base version never returns
        // UNKNOWN.
        return this.mIsSupportZSD ? ZSDStatus.ZSD_STATUS_OPEN : ZSDStatus.ZSD_STATUS_CLOSE;
    }

    public MediaSavePara.SavePicType getSavePicType() {
        return MediaSavePara.SavePicType.JPG;
    }

    public boolean getSavePicNeedTrim11() {
        return false;
    }

    public void onPreviewStarted(Camera.Size size) {
    }

    public void onSwitchCamera(int dstCameraId) {
    }
}
