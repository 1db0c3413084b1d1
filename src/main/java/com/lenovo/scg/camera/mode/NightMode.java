/*
 * Applies a low-light capture profile and later puts the previous settings back. The profile is
 * written as sharpness, saturation, contrast, exposure, shutter and night-shot keys into the
 * controller's cached camera parameters, plus an ISO value into the default preferences. The
 * inherited isSmart() picks one of two paths. In manual mode, enter() saves the current values,
 * applies row 0 and shows seek bars and a four-style board whose clicks apply other rows, and
 * exit() restores. In smart mode nothing changes until the shutter click, which saves and applies
 * row 4, and onPictureTaken or the timeout restores. saveParams() must run before restoreParams(),
 * which writes back the fields it fills.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.mode.controller.SuperNightModeController;
import com.lenovo.scg.camera.mode.ui.SuperNightModeUI;
import com.lenovo.scg.camera.setting.parameters.SCGCameraParameters;
import com.lenovo.scg.common.ui.ScrollLayout;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;

import java.util.ArrayList;

public class NightMode extends CaptureMode {
    private static final int PREVIEW_BRIGHTNESS_DEFAULT_VALUE = 50;
    private static final int PREVIEW_DE_NOISE_DEFAULT_VALUE = 2;
    private static final String LOWLIT_FLASH_MODE = "off";
    private final String TAG = "SuperNightMode";
    public static boolean DEVELOP_SUPPORT_TILIANG = false;

    private SuperNightModeController mModeController = null;
    private SuperNightModeUI mSuperNightLayout;
    private ScrollLayout mSl;

    private int mSceneIndex = 0;
    /**
     * Each row is one scene, and setTakePicParam receives its seven columns in the order listed
     * below. ISOParams and ShutterParams are indexed by the same row. Rows 0 to 3 match the four
     * styles on the board, and row 4 is used only by the smart path.
     */
    private int[][] lowlitParams = {
            {70, 12, 6, 5, 7, 0, 5},
            {100, 12, 5, 5, 10, 0, 5},
            {60, 12, 5, 5, 8, 0, 5},
            {60, 12, 5, 4, 10, 0, 5},
            {70, 12, 5, 5, 2, 0, 3}


    };
//                                            0:lowlit_brightness_progress;   1:lowlit_sharpness_progress;   2:lowlit_saturation_progress;   3:lowlit_contrast_progress;   4:lowlit_denoise_progress;   5:lowlit_exposure_progress;   6:lowlit_alisum_progress;
    private String[] ISOParams = {"1600", "3200", "3200", "1600", "auto"};
    private String[] ShutterParams = {"auto", "auto", "auto", "auto", "auto"};
    private int mRotation;
    private String mSavedISO;
    private String mSavedFM;
    private int mSavedExposure;
    private String mSavedSharp;
    private String mSavedSaturation;
    private String mSavedContrast;

    boolean mFirstEnterAuto = false;

    /**
     * In smart mode the profile is applied here rather than on entry: current values are saved,
     * row 4 is pushed to the device, and the thread then blocks for 500 ms before returning false.
     * Outside smart mode nothing happens and false is returned.
     */
    public boolean onShutterButtonClick() {
        if (isSmart()) {
            saveParams();
            setNormalLowlitParamsToLescf();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Starts the controller's loading animation with true as its second argument. A null
     * controller, as after exit(), is only logged.
     */
    public void onBeforeTakePicture() {
        super.onBeforeTakePicture();
        Log.i(TAG, "onBeforeTakePicture()!" + SystemClock.uptimeMillis());
        if (mModeController != null) {
            mModeController.startLoadingAnimate(mMode, true);
        } else {
            Log.w(TAG, "mModeController is null!!!");
        }
    }

    /**
     * Only manual mode tears itself down on pause; smart mode restores its parameters per picture
     * instead. The null check makes a pause after exit() a logged no-op.
     */
    public void onPause() {

        Log.i(TAG, "onPause()!");
        if (mModeController == null) {
            Log.e(TAG, "already exit!");
            return;
        }
        if (!isSmart()) {
            exit();
        }
    }

    /**
     * Re-enters manual mode, mirroring onPause(). No null guard is needed because enter()
     * reassigns mModeController from mController.
     */
    public void onResume() {
        Log.i(TAG, "onResume()!");
        if (!isSmart()) {
            enter(mContext);
        }
    }

    /**
     * Hides the seek-bar layout and style board in manual mode without removing them, so resume()
     * can make them visible again.
     */
    public void pause() {

        Log.i(TAG, "pause()!");
        if (mModeController == null) {
            Log.e(TAG, "already exit!");
            return;
        }
        if (!isSmart()) {
            if (mSuperNightLayout != null) {
                mSuperNightLayout.setVisibility(View.GONE);
            }
            if (mSl != null) {
                mSl.getView().setVisibility(View.GONE);
            }
        }
    }

    public void resume() {
        Log.i(TAG, "resume()!");
        if (mModeController == null) {
            Log.e(TAG, "already exit!");
            return;
        }
        if (!isSmart()) {
            if (mSuperNightLayout != null) {
                mSuperNightLayout.setVisibility(View.VISIBLE);
            }
            if (mSl != null) {
                mSl.getView().setVisibility(View.VISIBLE);
            }

            // As in enter(), clears the rest of the camera screen, keeping only the shutter button
            // and thumbnail.
            mModeController.clearUIScreen(new int[]{R.id.shutter_button, R.id.thumbnail});
        }
    }

    /**
     * The steps run in this order because saveParams() must capture the flash, ISO, preference and
     * picture values before setFlashByMode and setNormalLowlitParamsToLescf overwrite them. If
     * mController or the parameter cache is null, the method returns with nothing saved. In smart
     * mode it only sets mFirstEnterAuto.
     */
    protected void enter(Context context) {

        super.enter(context);
        Log.i(TAG, "enter()!");
        if (mController == null) {
            Log.e(TAG, "enter, mController == null");
            return;
        }
        mModeController = (SuperNightModeController) mController;
        ParametersSync param = mModeController.getParametersInCache();
        if (param == null) {
            Log.e(TAG, "param == null");
            return;
        }


        if (!isSmart()) {
            mModeController.clearUIScreen(new int[]{R.id.shutter_button, R.id.thumbnail});
        }

        if (!isSmart()) {
            saveParams();
        }

        if (isSmart()) {
            mFirstEnterAuto = true;
        }

        if (!isSmart()) {
            mModeController.getSCGCameraParameters().setFlashByMode(LOWLIT_FLASH_MODE);
        }
        if (!isSmart()) {
            setNormalLowlitParamsToLescf();
        }

        if (!isSmart()) {
            showSuperNightModeUI();
            showSuperNightModeBoard();
            // Called after the board exists, so that mSl gets layout params for the controller's
            // current orientation rather than the mRotation it was built with.
            setOrientation(mModeController.getOrientation());
        }

        Utils.TangjrLog("enter NightMode");
    }

    @Override
    public ZSDStatus getZSDStatus() {
        // Re-reads the controller before delegating, so mModeController is non-null again even
        // after exit() cleared it.
        mModeController = (SuperNightModeController) mController;
        return super.getZSDStatus();
    }

    /**
     * Returns without changes when the cache is null; otherwise setTakePicParam writes the ISO
     * preference and pushes the parameters to the device.
     */
    private void setNormalLowlitParamsToLescf() {
        Log.i(TAG, "setNormalLowlitParamsToLescf");
        ParametersSync param = mModeController.getParametersInCache();
        if (param == null) {
            Log.e(TAG, "param == null");
            return;
        }

        // first scene for the manual mode, last scene for the smart mode
        if (!isSmart()) {
            // With row 0 this sets sharpness 12, saturation 6, contrast 5, exposure 0, 5
            // night-shot frames, intensity 7, light intensity 70 and the ISO preference "ISO1600".
            setTakePicParam(lowlitParams[0][0], lowlitParams[0][1], lowlitParams[0][2], lowlitParams[0][3], lowlitParams[0][4], lowlitParams[0][5], lowlitParams[0][6],
                    ISOParams[0], ShutterParams[0]);
        } else {
            setTakePicParam(lowlitParams[4][0], lowlitParams[4][1], lowlitParams[4][2], lowlitParams[4][3], lowlitParams[4][4], lowlitParams[4][5], lowlitParams[4][6],
                    ISOParams[4], ShutterParams[4]);
        }
    }

    /**
     * Guarded by mModeController, so a second call is a no-op. The field is cleared only at the
     * end because stopping the animation, hiding the views and restoreParams all use the
     * controller. Smart mode skips restoring here, since onPictureTaken or the timeout already did
     * it.
     */
    protected void exit() {
        if (mModeController == null) {
            Log.e(TAG, "already exit!");
            return;
        }
        super.exit();
        Log.i(TAG, "exit()!");
        mController.stopLoadingAnimate(mMode);
        if (!isSmart()) {
            hideSuperNightModeUI();
            hideSuperNightModeBoard();
        }
        ModeManager.getInstance().clearCurrentMode();
        if (!isSmart()) {
            restoreParams();
        }
        Utils.TangjrLog("exit NightMode");

        mModeController = null;
    }

    public void clearScreen(int[] exclude) {
    }

    public void showScreen(int[] exclude) {
    }

    /**
     * Exits unconditionally, then returns true unless CameraUtil.mIsModeButton is set.
     */
    public boolean onBackPressed() {

        this.exit();
        return CameraUtil.mIsModeButton ? false : true;
    }

    /**
     * Smart mode restores the saved values after each shot, pairing with the save in
     * onShutterButtonClick. The loading animation is stopped in both modes, and false is returned.
     */
    @Override
    public boolean onPictureTaken(byte[] jpegData, Location loc) {
        Log.i(TAG, "onPictureTaken()!" + SystemClock.uptimeMillis());
        if (isSmart()) {
            restoreParams();
        }
        if (mModeController != null) {
            mModeController.stopLoadingAnimate(mMode);
        }
        return false;
    }


    /**
     * Does nothing unless SuperNightModeUI.DEVELOP_SHOW_UI is set, which leaves mSuperNightLayout
     * null; hideSuperNightModeUI and the click listener both check for that. Otherwise inflates
     * the layout full-screen into the mode root view and initialises its seek bars from row 0 plus
     * the preview de-noise (2) and brightness (50) defaults.
     */
    private void showSuperNightModeUI() {
        if (!SuperNightModeUI.DEVELOP_SHOW_UI) {
            return;
        }
        Log.e(TAG, "kbg374, showSuperNightModeUI");
        mSuperNightLayout = (SuperNightModeUI) LayoutInflater.from(mContext).inflate(R.layout.camera_super_night_layout, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // full screen
        addModeRootView(mSuperNightLayout, lp);

        mSuperNightLayout.setMode(this);
        mSuperNightLayout.setController(mModeController);
        mSuperNightLayout.initSeekBar();
        mSuperNightLayout.setSeekBar(
                lowlitParams[0][0],
                lowlitParams[0][1],
                lowlitParams[0][2],
                lowlitParams[0][3],
                lowlitParams[0][4],
                lowlitParams[0][5],
                lowlitParams[0][6],
                ISOParams[0], ShutterParams[0],
                PREVIEW_DE_NOISE_DEFAULT_VALUE, PREVIEW_BRIGHTNESS_DEFAULT_VALUE);
    }

    private void hideSuperNightModeUI() {
        if (mSuperNightLayout != null) {
            Log.e(TAG, "kbg374, hideSuperNightModeUI");
            removeModeRootView(mSuperNightLayout);
        }
    }

    /**
     * Builds the style board in the camera root frame layout, using the last rotation stored by
     * setOrientation. The two lists are matched by position: the first drawable and first
     * description form style 0, so a click index maps straight to a row of lowlitParams.
     */
    private void showSuperNightModeBoard() {
        Log.v(TAG, "showSuperNightModeBoard");

        mSl = new ScrollLayout(mContext, mModeController.getCameraAppRootFrameLayout(), getScrollLayoutParams(mRotation), mRotation);

        ArrayList<Integer> bitmapResourceIds = new ArrayList<Integer>();
        bitmapResourceIds.add(R.drawable.camera_lowlit_style1);
        bitmapResourceIds.add(R.drawable.camera_lowlit_style2);
        bitmapResourceIds.add(R.drawable.camera_lowlit_style3);
        bitmapResourceIds.add(R.drawable.camera_lowlit_style4);

        ArrayList<Integer> stringResourceIds = new ArrayList<Integer>();
        stringResourceIds.add(R.string.lowlit_style_1_description);
        stringResourceIds.add(R.string.lowlit_style_2_description);
        stringResourceIds.add(R.string.lowlit_style_3_description);
        stringResourceIds.add(R.string.lowlit_style_4_description);

        mSl.initViews(bitmapResourceIds, stringResourceIds);
        mSl.setOnViewClickListener(mOnViewClickListener);
    }


    private void hideSuperNightModeBoard() {
        Log.v(TAG, "hideSuperNightModeBoard");
        if (mSl != null) {
            removeModeRootView(mSl.getView());
        }
    }


    /**
     * Applies the clicked row to the device and mirrors it on the seek bars. Styles 1 and 2 write
     * "0" into the preference key, while other styles put back the saved value. Example: index 2
     * gives the ISO preference "ISO3200", exposure 0, 5 frames, intensity 8 and light intensity
     * 60. The index is then stored in mSceneIndex, and the flash indicator is updated with
     * needFlash(), which returns false.
     */
    private ScrollLayout.OnViewClickListener mOnViewClickListener = new ScrollLayout.OnViewClickListener() {
        @Override
        public void onViewClick(int index) {
            Log.e(TAG, "kbg374, index:" + index);
            setTakePicParam(lowlitParams[index][0], lowlitParams[index][1], lowlitParams[index][2], lowlitParams[index][3], lowlitParams[index][4],
                    lowlitParams[index][5], lowlitParams[index][6], ISOParams[index], ShutterParams[index]);
            if (null != mSuperNightLayout) {

                mSuperNightLayout.setSeekBar(
                        lowlitParams[index][0],
                        lowlitParams[index][1],
                        lowlitParams[index][2],
                        lowlitParams[index][3],
                        lowlitParams[index][4],
                        lowlitParams[index][5],
                        lowlitParams[index][6],
                        ISOParams[index], ShutterParams[index],
                        PREVIEW_DE_NOISE_DEFAULT_VALUE, PREVIEW_BRIGHTNESS_DEFAULT_VALUE);

            }

            if (index == 1 || index == 2) {
                openFM();
            } else {
                restoreFM();
            }

            mSceneIndex = index;
            mModeController.updateNightFlash(mFlashStatusSave, needFlash());
        }
    };

    // close FM
    private void openFM() {
        // commit() writes the preference synchronously before returning.
        mModeController.getDefaultPreferences().edit().putString("camera_setting_diance_liandong", "0").commit();

    }

    // restore FM
    private void restoreFM() {
        mModeController.getDefaultPreferences().edit().putString("camera_setting_diance_liandong", mSavedFM).commit();
    }

    // save the current params so they can be restored later
    private void saveParams() {
        // Reads flash, ISO and the preference string, falling back to resource defaults, then
        // reads sharpness, saturation, contrast and exposure from the cached parameters. On
        // Qualcomm CPUs it also sets zsl-enhancement to true in the cache, which reaches the
        // device only when setTakePicParam pushes the parameters.
        mFlashStatusSave = mModeController.getSCGCameraParameters().getDefFlashValue();
        mSavedISO = mModeController.getDefaultPreferences().getString("pref_camera_isovalue_key", getActivity().getString(R.string.pref_camera_isovalue_default));
        mSavedFM = mModeController.getDefaultPreferences().getString("camera_setting_diance_liandong", getActivity().getString(R.string.camera_setting_diance_liandong_default));
        ParametersSync param = mModeController.getParametersInCache();
        if (param != null) {
            mSavedSharp = param.get(SCGCameraParameters.P_KEY_SHARPNESS);
            mSavedSaturation = param.get(SCGCameraParameters.P_KEY_SATURATIONKEY);
            mSavedContrast = param.get(SCGCameraParameters.P_KEY_CONTRAST);
            mSavedExposure = param.getExposureCompensation();

            if (AndroidCPUUtils.isQualcommCPU()) {
                Log.d(TAG, "zsl-enhancement true");
                param.set("zsl-enhancement", "true");
            }
        }
    }

    // restore default params
    private void restoreParams() {
        // Writes both saved preference values back in one commit. Flash is restored only in manual
        // mode, because smart mode never changed it. Then the cache is reset: saved picture
        // values, shutter "auto", night-shot off and, on Qualcomm, zsl-enhancement false, before
        // the cache is pushed to the device. With a null cache the preferences are still restored
        // but the device is left untouched.
        SharedPreferences.Editor editor = mModeController.getDefaultPreferences().edit();
        if (editor != null) {
            editor.putString("camera_setting_diance_liandong", mSavedFM);
            editor.putString("pref_camera_isovalue_key", mSavedISO);
            editor.commit();
        } else {
            Log.e(TAG, "restoreParams editor == null");
        }
        if (!isSmart()) {
            mModeController.getSCGCameraParameters().setFlashByMode(mFlashStatusSave);
        }
        ParametersSync param = mModeController.getParametersInCache();
        if (param != null) {
            param.set(SCGCameraParameters.P_KEY_SHARPNESS, mSavedSharp);
            param.set(SCGCameraParameters.P_KEY_SATURATIONKEY, mSavedSaturation);
            param.set(SCGCameraParameters.P_KEY_CONTRAST, mSavedContrast);
            param.setExposureCompensation(mSavedExposure);

            mModeController.updateShutterTime(param, "auto"); //default auto

            param.set("night-shot", "off");

            if (AndroidCPUUtils.isQualcommCPU()) {
                Log.d(TAG, "zsl-enhancement false");
                param.set("zsl-enhancement", "false");
            }

            mModeController.setParametersToCameraDevices(param);
        } else {
            Log.e(TAG, "restoreParams param == null");
        }
    }


    /**
     * Adds the "ISO" prefix unless the value is "auto" or already prefixed: "1600" becomes
     * "ISO1600", while "auto" and "ISO800" stay as they are. apply() makes this write
     * asynchronous, unlike the commit() calls elsewhere.
     */
    private void setISO(String newISO) {
        mModeController.getDefaultPreferences().edit().putString("pref_camera_isovalue_key", (newISO.equals("auto") || newISO.startsWith("ISO")) ? newISO : ("ISO" + newISO)).apply();
    }

    public boolean needFlash() {
        return false;
    }

    /**
     * The ISO preference is written even when the parameter cache is null. The other values go
     * into the cache: brightness feeds night-shot-light-intensity, denoise feeds
     * night-shot-intensity and picNum feeds night-shot-frames. They reach the camera only through
     * setParametersToCameraDevices.
     */
    public void setTakePicParam(int mBrightness, int mSharpness, int mSaturation, int mContrast, int mDeNoise, int mExposure, int mPicNum, String mIso, String mShutter) {
        Log.d(TAG,String.format("setTakePicParam brightness:%d,sharpness:%d,saturation:%d,contrast:%d,denoise:%d,exposure:%d,picNum:%d,isoValue:%s,shutter:%s",mBrightness,mSharpness,mSaturation,mContrast,mDeNoise,mExposure,mPicNum,mIso,mShutter));
        setISO(mIso);
        ParametersSync param = mModeController.getParametersInCache();
        if (param != null) {
            // real camera config
            param.set(SCGCameraParameters.P_KEY_SHARPNESS, mSharpness);
            param.set(SCGCameraParameters.P_KEY_SATURATIONKEY, mSaturation);
            param.set(SCGCameraParameters.P_KEY_CONTRAST, mContrast);
            param.setExposureCompensation(mExposure);

            mModeController.updateShutterTime(param, mShutter);

            param.set("night-shot", "on");
            param.set("night-shot-frames", String.valueOf(mPicNum));
            param.set("night-shot-intensity", String.valueOf(mDeNoise));
            param.set("night-shot-light-intensity", String.valueOf(mBrightness));

            mModeController.setParametersToCameraDevices(param);

        }

    }

    /**
     * Same cleanup as onPictureTaken for a picture that never arrives, so smart mode does not keep
     * the night profile after a failed capture.
     */
    @Override
    public void onPictureTakenTimeOut() {
        Log.e(TAG, "kbg374, onPictureTakenTimeOut");
        if (mModeController != null) {
            if (isSmart()) {
                restoreParams();
            }
            mModeController.stopLoadingAnimate(mMode);
        }
    }

    /**
     * Returns false in every case; the log only reports mIsSupportZSD.
     */
    @Override
    public boolean isNeedOrientation() {
        Log.i(TAG, "isNeedOrientation, mIsSupportZSD:" + mIsSupportZSD);
        return false;
    }

    /**
     * Stores the rotation for later board creation and, if the board exists, lays it out again for
     * the new rotation.
     */
    @Override
    public void setOrientation(int rotation) {
        super.setOrientation(rotation);
        mRotation = rotation;

        if (null != mSl) {
            mSl.updateOrientation(rotation, getScrollLayoutParams(rotation));
        }
    }

    /**
     * Rotations 0 and 180 give a full-width horizontal strip sitting above the shutter button. For
     * example, with screen height 1920, strip height 200, bottom margin 40, shutter width 160 and
     * shutter bottom margin 60, the top margin is 1920-200-40-160-60 = 1460. Rotations 90 and 270
     * give a vertical strip one strip-height wide, whose height is the screen height minus the
     * left margin, the mode button width and its bottom margin.
     */
    private FrameLayout.LayoutParams getScrollLayoutParams(int rotation) {
        int width;
        int height;
        if (rotation % 180 == 0) {
            width = CameraUtil.mScreenWidth;
            height = (int) mContext.getResources().getDimension(R.dimen.common_scroll_layout_height);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.leftMargin = (int) mContext.getResources().getDimension(R.dimen.common_scroll_layout_margin_left_v);
            lp.topMargin = CameraUtil.mScreenHeight -
                    (int) mContext.getResources().getDimension(R.dimen.common_scroll_layout_height) -
                    (int) mContext.getResources().getDimension(R.dimen.common_scroll_layout_margin_bottom_v) -
                    (int) mContext.getResources().getDimension(R.dimen.shutter_button_width) -
                    (int) mContext.getResources().getDimension(R.dimen.shutter_button_marginbottom);
            return lp;
        } else {
            width = (int) mContext.getResources().getDimension(R.dimen.common_scroll_layout_height);
            height = CameraUtil.mScreenHeight -
                    (int) mContext.getResources().getDimension(R.dimen.common_scroll_layout_margin_left_h) -
                    (int) mContext.getResources().getDimension(R.dimen.mode_button_width) -
                    (int) mContext.getResources().getDimension(R.dimen.mode_button_marginbottom);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.leftMargin = (int) mContext.getResources().getDimension(R.dimen.common_scroll_layout_margin_bottom_h);
            lp.topMargin = (int) mContext.getResources().getDimension(R.dimen.common_scroll_layout_margin_left_h);
            return lp;
        }
    }
}
