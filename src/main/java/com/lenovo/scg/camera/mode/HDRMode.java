/*
 * Runs HDR capture in one of two ways, chosen by isSmart(). In the non-smart (art) way, enter
 * forces flash off, switches the platform into HDR and saves the current saturation. It then shows
 * a seek-bar panel and a four-style scroll board and applies the first style; picking a style
 * writes tone, brightness and saturation to the cached parameters and pushes them to the camera.
 * In the smart way, enter changes nothing: HDR and flash-off are applied in onBeforeTakePicture
 * and undone when the picture arrives or times out, with mSmartHdrActive marking a capture still
 * in flight. exitMode, reached from both exit and onPause, undoes whichever state is in place and
 * drops mModeController, so enter must run again (onResume does this) before the other callbacks
 * can use the controller.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.mode.controller.HDRModeController;
import com.lenovo.scg.camera.mode.ui.HDRModeUI;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.parameters.CameraSaturationInfo;
import com.lenovo.scg.camera.setting.parameters.SCGCameraParameters;
import com.lenovo.scg.common.ui.ScrollLayout;
import com.lenovo.scg.gallery3d.common.Utils;

import java.util.ArrayList;

public class HDRMode extends CaptureMode {

    private static final String TAG = "HDRMode";

    /**
     * Typed view of mController, set in enter; it is null before enter and after exitMode, which
     * is why most paths check it.
     */
    private HDRModeController mModeController = null;

    /**
     * Raw saturation string read by saveParams on art entry and written back by restoreParams on
     * exit; stays null if the parameter cache was null.
     */
    private String mSavedSaturation;
    /**
     * Flash mode forced while platform HDR is on, for art mode for its whole stay and for smart
     * mode for one capture.
     */
    private final static String HDR_FLASH_MODE = "off";
    /**
     * Seek-bar panel; created only when HDRModeUI.DEVELOP_SHOW_UI is set, otherwise it stays null
     * and the null checks skip it.
     */
    private HDRModeUI mArtHdrLayout;
    /** True while smart mode has entered platform HDR for a capture that has not yet returned. */
    private boolean mSmartHdrActive = false;

    // tone, brightness, saturation
    private int[][] mArtHdrParams = new int[][] {
            { 65, 0, 4 }, { 0, 60, 0 }, { 48, 0, 3 }, { 50, 0, 4 }
    };

    /**
     * Last orientation given to setOrientation; used to size and rotate the board when
     * showArtHdrBoard builds it.
     */
    private int mRotation;
    /**
     * Style board; exists only in art mode, between showArtHdrBoard and hideArtHdrBoard.
     */
    private ScrollLayout mSl;

    /**
     * The index picks a row of mArtHdrParams, so it must be 0 to 3, one per style image added in
     * showArtHdrBoard; e.g. index 1 sends tone 0, brightness 60, saturation 0 and moves the seek
     * bars to the same values.
     */
    private ScrollLayout.OnViewClickListener mOnViewClickListener = new ScrollLayout.OnViewClickListener() {

        @Override
        public void onViewClick(int index) {
            Log.v(TAG, "kbg374, index:" + index);
            setArtHDRParam(mArtHdrParams[index][0], mArtHdrParams[index][1],
                    mArtHdrParams[index][2]);
            if (null != mArtHdrLayout) {
                mArtHdrLayout.initSeekBar(mArtHdrParams[index][0],
                        mArtHdrParams[index][1], mArtHdrParams[index][2]);
            }
        }
    };

    @Override
    public boolean onShutterButtonClick() {
        return false;
    }

    /**
     * In smart mode this is the only place platform HDR is turned on, just for the coming capture;
     * the flag lets exitMode undo it if the mode is left before the picture returns.
     */
    @Override
    public void onBeforeTakePicture() {
        super.onBeforeTakePicture();
        Log.v(TAG, "onBeforeTakePicture mMode = " + mMode);
        if(mModeController != null){
            mModeController.startLoadingAnimate(mMode, true);
            if (isSmart()) {
                mModeController.getSCGCameraParameters().setFlashByMode(HDR_FLASH_MODE);
                mModeController.setEnterPlatformHDR();
                mSmartHdrActive = true;
            }
        }else{
            Log.w(TAG, "mModeController is null!!!");
        }

    }

    /**
     * Tears the mode down fully, unlike pause, which only hides views and keeps the parameters and
     * HDR state.
     */
    @Override
    public void onPause() {
        Log.w(TAG, "onPause");
        Utils.TangjrLog("exit art hdr mode");
        exitMode();
    }

    /**
     * Re-enters because onPause cleared mModeController; in art mode it then hides other on-screen
     * controls, keeping the shutter button and thumbnail.
     */
    @Override
    public void onResume() {
        Log.w(TAG, "onResume");
        enter(mContext);
        if(!isSmart()){
            mModeController.clearUIScreen(new int[] { R.id.shutter_button, R.id.thumbnail });
        } 
    }

    /**
     * Hides the art views only; the camera parameters and platform HDR state stay as they are.
     */
    @Override
    public void pause() {
        Log.w(TAG, "pause");
        if (!isSmart()) {
            if (null != mArtHdrLayout) {
                mArtHdrLayout.setVisibility(View.GONE);
            }
            if (null != mSl) {
                mSl.getView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void resume() {
        Log.w(TAG, "resume");
        if (!isSmart()) {
            if (null != mArtHdrLayout) {
                mArtHdrLayout.setVisibility(View.VISIBLE);
            }
            if (null != mSl) {
                mSl.getView().setVisibility(View.VISIBLE);
            }

            int[] exceptIds = new int[] { R.id.shutter_button, R.id.thumbnail };
            if (null != mModeController) {
               mModeController.clearUIScreen(exceptIds);
            }
        }
    }

    /**
     * Stops the loading animation started in onBeforeTakePicture; in smart mode also closes the
     * per-capture HDR window.
     */
    @Override
    public boolean onPictureTaken(byte[] jpegData, Location loc) {
        Log.v(TAG, "onPictureTaken");
        mController.stopLoadingAnimate(mMode);
        if (isSmart() && mModeController != null) {
            // smart mode: leave platform HDR and restore the saved flash mode after the capture
            mSmartHdrActive = false;
            mModeController.setExitPlatformHDR();
            mModeController.getSCGCameraParameters().setFlashByMode(mFlashStatusSave);
        }
        return false;
    }

    /**
     * Falls back to mContext when called with null, as onResume does after a pause.
     */
    @Override
    protected void enter(Context context) {
        super.enter(context == null ? mContext : context);
        if (null == mController) {
            Log.e(TAG, "kbg374, mController == null");
            return;
        }
        mModeController = (HDRModeController) mController;
        Log.v(TAG, "enter hdr mode");
        // Saved in both ways: art mode restores it in exitMode, smart mode after each capture.
        mFlashStatusSave = mModeController.getSCGCameraParameters().getDefFlashValue();// save
        if (!isSmart()) {
            mModeController.getSCGCameraParameters().setFlashByMode(HDR_FLASH_MODE);
        	mModeController.setEnterPlatformHDR(); 
            // Must come before setArtHDRParam so the saved saturation is the value from before any
            // style overwrote it.
            saveParams();
            showArtHdrModeUI();
            showArtHdrBoard();

            // The board was just built with the stored mRotation; this brings it and mRotation to
            // the controller's current orientation.
            setOrientation(mModeController.getOrientation());
            // Applies style 1 (tone 65, brightness 0, saturation 4), matching the values the seek
            // bars were given in showArtHdrModeUI.
            setArtHDRParam(mArtHdrParams[0][0], mArtHdrParams[0][1], mArtHdrParams[0][2]);
        }
    }

    @Override
    public ZSDStatus getZSDStatus() {
        return super.getZSDStatus();
    }

    /**
     * Besides the shared teardown, clears this mode from ModeManager, which onPause does not.
     */
    @Override
    protected void exit() {
        super.exit();
        ModeManager.getInstance().clearCurrentMode();
        Utils.TangjrLog("exit hdr mode");
        exitMode();
    }
    
    /**
     * Undoes the entry state for whichever way is active; setting mModeController to null makes a
     * second call, such as exit after onPause, do nothing.
     */
    private void exitMode() {
        if (null != mModeController) {
            Log.v(TAG, "HDR exitMode");
            mController.stopLoadingAnimate(mMode);
            if (!isSmart()) {
                mModeController.setExitPlatformHDR();
                mModeController.getSCGCameraParameters().setFlashByMode(mFlashStatusSave);
                hideArtHdrModeUI();
                hideArtHdrBoard();
                restoreParams();
            } else if (mSmartHdrActive) {
                mModeController.setExitPlatformHDR();
                mModeController.getSCGCameraParameters().setFlashByMode(mFlashStatusSave);
                mSmartHdrActive = false;
            }
            // Exposure compensation is rebuilt only when the controller is not paused.
            if (!mModeController.ismPaused()) {
                mModeController.getSCGCameraParameters().buildExposureCompensation();
			}
            mModeController = null;
        }
    }

    /**
     * Keeps the raw string so restoreParams writes back exactly what was there.
     */
    private void saveParams() {
        ParametersSync param = mModeController.getParametersInCache();
        if (param != null) {
            mSavedSaturation = param.get(SCGCameraParameters.P_KEY_SATURATIONKEY);
        }
    }

    private void restoreParams() {
        ParametersSync param = mModeController.getParametersInCache();
        if (param != null) {
            param.set(SCGCameraParameters.P_KEY_SATURATIONKEY, mSavedSaturation);
            mModeController.setParametersToCameraDevices(param);
        }
    }

    private void showArtHdrModeUI() {
        if (HDRModeUI.DEVELOP_SHOW_UI) {
            mArtHdrLayout = (HDRModeUI) LayoutInflater.from(mContext).inflate(
                    R.layout.camera_art_hdr_layout, null);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            addModeRootView(mArtHdrLayout, lp);

            mArtHdrLayout.setController(this);
            mArtHdrLayout.initSeekBar(mArtHdrParams[0][0],
                    mArtHdrParams[0][1], mArtHdrParams[0][2]);
        }
    }

    private void hideArtHdrModeUI() {
        if (null != mArtHdrLayout) {
            removeModeRootView(mArtHdrLayout);
            mArtHdrLayout = null;
        }
    }

    /**
     * Adds four images and four descriptions in the same order as the rows of mArtHdrParams, so a
     * click index maps straight to a row.
     */
    private void showArtHdrBoard() {
        Log.v(TAG, "kbg374, showArtHdrBoard");
        mSl = new ScrollLayout(mContext,
                mModeController.getCameraAppRootFrameLayout(),
                getScrollLayoutParams(mRotation), mRotation);

        ArrayList<Integer> iamgeIdList = new ArrayList<Integer>();
        iamgeIdList.add(R.drawable.camera_art_hdr_style1);
        iamgeIdList.add(R.drawable.camera_art_hdr_style2);
        iamgeIdList.add(R.drawable.camera_art_hdr_style3);
        iamgeIdList.add(R.drawable.camera_art_hdr_style4);

        ArrayList<Integer> strIdList = new ArrayList<Integer>();
        strIdList.add(R.string.art_hdr_style_1_description);
        strIdList.add(R.string.art_hdr_style_2_description);
        strIdList.add(R.string.art_hdr_style_3_description);
        strIdList.add(R.string.art_hdr_style_4_description);

        mSl.initViews(iamgeIdList, strIdList);
        mSl.setOnViewClickListener(mOnViewClickListener);
    }

    private void hideArtHdrBoard() {
        if (null != mSl) {
            removeModeRootView(mSl.getView());
            mSl = null;
        }
    }

    /**
     * Saturation goes under its own key; tone and brightness are joined into "art-hdr-param" as
     * "tone,brightness", e.g. "65,0" for style 1. Nothing is sent when the parameter cache is
     * null.
     */
    private void setArtHDRParam(int tone, int brightness, int saturation) {
        ParametersSync param = mModeController.getParametersInCache();
        if (param != null) {
            Log.d(TAG, "setArtHDRParam saturation:" + saturation
                    + " tone:" + tone + " brightness:" + brightness);
            param.set(SCGCameraParameters.P_KEY_SATURATIONKEY, saturation);
            param.set("art-hdr-param", tone + ","
                    + brightness);
            mModeController.setParametersToCameraDevices(param);
        }
    }

    /**
     * for developer to set param to check result.
     * 
     * @param tone
     * @param brightness
     * @param saturation
     */
    public void setDevelopParam(int tone, int brightness, int saturation) {
        setArtHDRParam(tone, brightness, saturation);
    }

    /**
     * Art mode exits on back and returns the negation of CameraUtil.mIsModeButton; smart mode
     * returns false without leaving.
     */
    @Override
    public boolean onBackPressed() {
        if (!isSmart()) {
            exit();
            return !CameraUtil.mIsModeButton;
        } else {
            return false;
        }
    }

    /**
     * Same undo as onPictureTaken, for a capture that never delivered data.
     */
    @Override
    public void onPictureTakenTimeOut() {
        Log.v(TAG, "kbg374, onPictureTakenTimeOut");
        mController.stopLoadingAnimate(mMode);
        if (isSmart() && mModeController != null) {
            mSmartHdrActive = false;
            mModeController.setExitPlatformHDR();
            mModeController.getSCGCameraParameters().setFlashByMode(mFlashStatusSave);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        mRotation = orientation;
        if (null != mSl) {
            mSl.updateOrientation(orientation,
                    getScrollLayoutParams(orientation));
        }
    }

    /**
     * Orientations that are multiples of 180 (0, 180) give a horizontal strip as wide as the
     * screen, placed above the shutter: top = screen height − strip height − bottom margin −
     * shutter width − shutter bottom margin, e.g. 1920 − 200 − 40 − 160 − 60 = 1460. Other
     * orientations give a vertical strip whose width is the strip height and whose length is the
     * screen height minus the left margin and the mode-button size and margin.
     */
    private FrameLayout.LayoutParams getScrollLayoutParams(int orientation) {

        FrameLayout.LayoutParams layoutParams = null;

        if (orientation % 180 == 0) {
            layoutParams = new FrameLayout.LayoutParams(CameraUtil.mScreenWidth,
                    (int) mContext.getResources().getDimension(
                            R.dimen.common_scroll_layout_height));
            layoutParams.leftMargin = (int) mContext.getResources()
                    .getDimension(R.dimen.common_scroll_layout_margin_left_v);
            layoutParams.topMargin = CameraUtil.mScreenHeight
                    - (int) mContext
                            .getResources()
                            .getDimension(
                                    R.dimen.common_scroll_layout_height)
                    - (int) mContext
                            .getResources()
                            .getDimension(
                                    R.dimen.common_scroll_layout_margin_bottom_v)
                    - (int) mContext.getResources().getDimension(
                            R.dimen.shutter_button_width)
                    - (int) mContext.getResources().getDimension(
                            R.dimen.shutter_button_marginbottom);

        } else {
            layoutParams = new FrameLayout.LayoutParams((int) mContext.getResources()
                    .getDimension(R.dimen.common_scroll_layout_height),
                    CameraUtil.mScreenHeight
                            - (int) mContext
                                    .getResources()
                                    .getDimension(
                                            R.dimen.common_scroll_layout_margin_left_h)
                            - (int) mContext.getResources().getDimension(
                                    R.dimen.mode_button_width)
                            - (int) mContext.getResources().getDimension(
                                    R.dimen.mode_button_marginbottom));
            layoutParams.leftMargin = (int) mContext
                    .getResources()
                    .getDimension(
                            R.dimen.common_scroll_layout_margin_bottom_h);
            layoutParams.topMargin = (int) mContext
                    .getResources()
                    .getDimension(R.dimen.common_scroll_layout_margin_left_h);
        }

        return layoutParams;
    }
    
    @Override
    public void clearScreen(int[] exclude) {
        
    }
    
    @Override
    public void showScreen(int[] exclude) {
        
    }
    
    /**
     * Goes through mController rather than mModeController; returns null when the parameters
     * object is null.
     */
    public CameraSaturationInfo getSaturationInfo() {
        CameraSettingController cameraSettingController = (CameraSettingController)mController;
        SCGCameraParameters params = cameraSettingController.getSCGCameraParameters();
        CameraSaturationInfo saturationInfo = null;
        if (params != null) {
            saturationInfo = params.getCameraSaturationInfo();
        }
        return saturationInfo;
    }
}
