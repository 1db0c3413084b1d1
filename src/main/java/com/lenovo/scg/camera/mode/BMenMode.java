/*
 * Runs a long-exposure camera mode whose submodes are picked from a scrolling board. The board
 * index selects a "b-mode" value from bMenParams, and the shutter starts and stops the exposure
 * through "b-mode-start". enter saves flash, ZSL and HDR state, turns flash off, selects the first
 * submode with manual focus at the reported maximum position, and builds the board. exit undoes
 * this and nulls mModeController, which the lifecycle methods treat as the mode already having
 * left. Ordinary submodes take two shutter presses, while the flash submode (SPECIAL) takes three,
 * tracked by isSecForSpec and isNeedTakePic.
 */
package com.lenovo.scg.camera.mode;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.mode.controller.BMenModeController;
import com.lenovo.scg.camera.ui.BMenFlashViewTip;
import com.lenovo.scg.common.ui.RotateTips;
import com.lenovo.scg.common.ui.ScrollLayout;
import com.lenovo.scg.common.ui.ViewAndTextTips;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

import java.util.ArrayList;

public class BMenMode extends CaptureMode {
    private final String TAG = "BMenMode";

    private BMenModeController mModeController = null;
    /**
     * isNeedTakePic is true while an exposure runs and the next press stops it. isSecForSpec is
     * true only between the first and second press of the flash submode.
     */
    private boolean isNeedTakePic = false;
    /**
     * Becomes SPECIAL only when bMenParams[0] is selected; any other selection sets it to null, so
     * DOODLE, FLOW and STARRY are never assigned.
     */
    private BMode bMode = null;
    private boolean isSecForSpec = false;
    private enum BMode{
        SPECIAL,
        DOODLE,
        FLOW,
        STARRY,
    }
    private int mRotation;
    private String mSavedZSLMode;

    private ScrollLayout mSl;

    /**
     * Used as the flash mode on enter and also as the "b-mode" value sent on the flash submode's
     * second press.
     */
    private static final String BMEN_FLASH_MODE = "off";

    private static final String FOR_SPECIAL_TIP = "bmen_for_special_tip";
    private static final String USE_HEADSET_TIP = "bmen_use_headset_tip";
    private static final String USE_HEADSET_TIP_NEW = "bmen_use_headset_tip_new";
    /**
     * Counts read from preferences; each tip is shown only while its stored count is below 3.
     */
    int showSpecialTip;
    int showHeadsetTip;
    SharedPreferences preferences;

    /**
     * Indexed by board position, so the first tile (index 0) is the flash submode.
     */
    private String[] bMenParams = {"mode_flash", "mode_light_doodle", "mode_traffic_flow", "mode_starry"};

    public BMenMode(){
        preferences = SharedPreferenceUtils.getSCGPreferences();
    }

    /**
     * Ordinary submode: press 1 sends b-mode-start 1, sets isNeedTakePic, hides the board and
     * returns true; press 2 sends 0, shows the board and returns false. Flash submode: press 1
     * sends 1 and sets isSecForSpec; press 2 sends 2 with b-mode "off" and torch, swaps to
     * isNeedTakePic and returns early; press 3 sends 0 with flash "on".
     */
    @Override
    public boolean onShutterButtonClick() {
        boolean continued = false;

        if (!isNeedTakePic) {
            ParametersSync para = mModeController.getParametersInCache();
            if (bMode == BMode.SPECIAL && isSecForSpec){
                para.set("b-mode-start", 2);
                para.set("b-mode", BMEN_FLASH_MODE);
                para.setFlashMode("torch");
            }else {
                para.set("b-mode-start", 1);
            }
            if (mModeController != null) {
                mModeController.setParametersToCameraDevices(para);
                if(bMode != BMode.SPECIAL || isSecForSpec){
                    // The early return skips hiding the board and restarting the animation,
                    // because press 1 already hid the board; this press stops the animation
                    // instead.
                    if(bMode == BMode.SPECIAL && isSecForSpec){
                        isNeedTakePic = true;
                        isSecForSpec = false;
                        mModeController.stopLoadingAnimate(mMode);
                        BMenFlashViewTip.show(mContext, mModeController.getCameraAppRootFrameLayout(),
                                BMenFlashViewTip.TipsType.TOP, mController.getOrientation());
                        showSpecialTip();
                        Log.i("lnliu", "special 第二次拍照");
                        return true;
                    }else {
                        isNeedTakePic = true;
                    }
                }else {
                    isSecForSpec = true;
                }

                if (mSl != null && mSl.getView() != null) {
                    mSl.getView().setVisibility(View.INVISIBLE);
                }
                mModeController.hideDrawBTakePic();
                mModeController.startLoadingAnimate(mMode, false);
            } else {
                Log.w(TAG, "mModeController is null!!!");
            }
            continued = true;
            RotateTips.show(mContext, mModeController.getCameraAppRootFrameLayout(),
                    mContext.getResources().getString(R.string.b_men_take_pic_hint),
                    RotateTips.TipsType.BOTTOM, mController.getOrientation(),
                    2000);
        } else {
            ParametersSync para = mModeController.getParametersInCache();
            para.set("b-mode-start", 0);
            // Turns the flash back on for the stop press of the flash submode, which ran with
            // torch during the exposure.
            if(bMode == BMode.SPECIAL){
                para.setFlashMode("on");
                BMenFlashViewTip.hide();
            }
            if (mModeController != null) {
                mModeController.setParametersToCameraDevices(para);
                isNeedTakePic = false;
                if (mSl != null && mSl.getView() != null) {
                    mSl.getView().setVisibility(View.VISIBLE);
                }
                mModeController.showDrawBTakePic();
                mModeController.stopLoadingAnimate(mMode);
            } else {
                // With no controller the flags stay unchanged and the press reports true.
                continued = true;
                Log.w(TAG, "mModeController is null!!!!!!!!!!");
            }
        }
        return continued;
    }

    /**
     * The count is saved with apply, so the tip appears on at most three second presses across
     * sessions: a stored 2 shows the tip and saves 3, after which it is skipped.
     */
    private void showSpecialTip() {
        if (preferences != null) {
            showSpecialTip = preferences.getInt(FOR_SPECIAL_TIP, 0);
            Log.i("lnliu", "showSpecialTip = " + showSpecialTip);
            if (showSpecialTip < 3) {
                ViewAndTextTips.show(mContext, mModeController.getCameraAppRootFrameLayout(),
                        mContext.getResources().getDrawable(R.drawable.view_text_tips_left_people),ViewAndTextTips.TipsType.CENTER,
                        mController.getOrientation(), 3000);
                showSpecialTip++;
                preferences.edit().putInt(FOR_SPECIAL_TIP, showSpecialTip).apply();
            }
        }
    }

    @Override
    public void onBeforeTakePicture() {
        super.onBeforeTakePicture();
        Log.i(TAG, "onBeforeTakePicture()!" + SystemClock.uptimeMillis());
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()!");
        if (mModeController == null) {
            Log.e(TAG, "already exit!");
            return;
        }
        // Only the flash submode's running exposure has the flash tip showing, so it is hidden
        // before exit.
        if (isNeedTakePic && bMode == BMode.SPECIAL){
            Log.i("lnliu","onPause isNeedTakePic = " + isNeedTakePic);
            BMenFlashViewTip.hide();
        }
        exit();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()!");
        enter(mContext);
    }

    @Override
    public void pause() {
        Log.i(TAG, "pause()!");
        if (mModeController == null) {
            Log.e(TAG, "already exit!");
            return;
        }
        if (mSl != null) {
            mSl.getView().setVisibility(View.GONE);
        }
    }

    @Override
    public void resume() {
        Log.i(TAG, "resume()!");
        if (mModeController == null) {
            Log.e(TAG, "already exit!");
            return;
        }
        if (mSl != null) {
            mSl.getView().setVisibility(View.VISIBLE);

        }
        // resume only applies while the mode is still entered; after exit it returns at the null
        // check above.
        mModeController.clearUIScreen(new int[]{
                R.id.shutter_button,
                R.id.thumbnail,
                R.id.camera_back_setting_button_id,
                R.id.proShortcut,
                R.id.cameraswitchtofront,
        });
        mModeController.updateDrawEnterBMode();
    }

    @Override
    protected void enter(Context context) {
        super.enter(context);
        Log.i(TAG, "enter()!");

        if (mController == null) {
            Log.e(TAG, "enter, mController == null");
            return;
        }
        mModeController = (BMenModeController) mController;
        ParametersSync param = mModeController.getParametersInCache();
        if (param == null) {
            Log.e(TAG, "param == null");
            return;
        }
        String tmpMode = param.get("b-mode-values");
        Log.e(TAG, "B 门的模式 = " + tmpMode);

        // saveParams must run before the flash is forced off, so the user's flash value is what
        // restoreParams later puts back.
        saveParams();

        // Turn flash off
        mModeController.getSCGCameraParameters().setFlashByMode(BMEN_FLASH_MODE);
        // show notice layout
        showHeadsetTip();
        // set bmen values to device
        setBMenParamsToDevice();

        // show b men mode board
        showBMenModeBoard();

        // The board was laid out with the previous mRotation; this call updates mRotation and
        // re-lays the board for the current orientation.
        setOrientation(mModeController.getOrientation());

        Utils.TangjrLog("enter BMenMode");
    }

    private void showHeadsetTip() {
        if (preferences != null) {
            showHeadsetTip = preferences.getInt(USE_HEADSET_TIP_NEW, 0);
            Log.i("lnliu", "show = " + showHeadsetTip);
            // Same three-times rule as the special tip, counted under USE_HEADSET_TIP_NEW.
            if (showHeadsetTip < 3) {
                RotateTips.show(mContext, mModeController.getCameraAppRootFrameLayout(),
                        mContext.getResources().getString(R.string.b_men_headset_hint),
                        RotateTips.TipsType.TOP, mController.getOrientation(),
                        3000);
                showHeadsetTip++;
                preferences.edit().putInt(USE_HEADSET_TIP_NEW, showHeadsetTip).apply();
            }
        }
    }

    @Override
    public ZSDStatus getZSDStatus() {
        // Caches the controller so mModeController is set even when this is queried before enter.
        mModeController = (BMenModeController) mController;
        return super.getZSDStatus();
    }

    private void setBMenParamsToDevice() {
        Log.i(TAG, "setBMenParamsToDevice");

        // Selects the flash submode, so every enter starts with bMode set to SPECIAL.
        setTakePicParam(bMenParams[0]);

        ParametersSync param = mModeController.getParametersInCache();
        if (param == null) {
            Log.e(TAG, "param == null");
            return;
        }

        // B Men uses manual focus at the max focus position index
        param.setFocusMode("manual");
        param.set("manual-focus-pos-type", 0);
        String index = param.get("max-focus-pos-index");
        Log.e(TAG, "mf max focus-position = " + index);
        // Requires the device to report max-focus-pos-index as a decimal integer; otherwise
        // Integer.valueOf throws NumberFormatException.
        param.set("manual-focus-position", Integer.valueOf(index).intValue());
        mModeController.setParametersToCameraDevices(param);
    }

    @Override
    protected void exit() {
        // Makes exit a no-op on repeat calls; both onPause and onBackPressed call it.
        if (mModeController == null) {
            Log.e(TAG, "already exit!");
            return;
        }

        super.exit();
        Log.i(TAG, "exit()!");

        hideBMenModeBoard();

        ModeManager.getInstance().clearCurrentMode();

        // restore params
        restoreParams();

        mModeController.updateDrawEixtBMode();

        Utils.TangjrLog("exit BMenMode");
        // Clearing the controller marks the mode as exited for the null checks in onPause, pause
        // and resume.
        mModeController = null;
    }

    @Override
    public void clearScreen(int[] excludes) {
    }

    @Override
    public void showScreen(int[] excludes) {
    }

    @Override
    public boolean onBackPressed() {
        boolean continued = false;
        // Back during an exposure stops it and keeps the mode open instead of leaving.
        if(isNeedTakePic || isSecForSpec){
            Log.i("lnliu","onBackPressed isNeedTakePic = " + isNeedTakePic + ", isSecForSpec = " + isSecForSpec);
            ParametersSync param = mModeController.getParametersInCache();
            param.set("b-mode-start", 0);
            // The flash submode's second press set b-mode to "off", so the submode value is
            // written back here.
            if (isNeedTakePic && bMode == BMode.SPECIAL){
                Log.i("lnliu","onBackPressed isNeedTakePic = " + isNeedTakePic);
                param.set("b-mode", bMenParams[0]);
                param.setFlashMode("off");
                BMenFlashViewTip.hide();
            }
            if (mModeController != null) {
                mModeController.setParametersToCameraDevices(param);
                if(isNeedTakePic){
                    isNeedTakePic = false;
                }
                if(isSecForSpec){
                    isSecForSpec = false;
                }
                if (mSl != null && mSl.getView() != null) {
                    mSl.getView().setVisibility(View.VISIBLE);
                }
                mModeController.showDrawBTakePic();
                mModeController.stopLoadingAnimate(mMode);
            } else {
                Log.w(TAG, "mModeController is null!!!!!!!!!!");
            }
            // Returns CameraUtil.mIsModeButton when an exposure was stopped, and its negation when
            // the mode is left.
            continued = CameraUtil.mIsModeButton;
        }else {
            exit();
            continued = !CameraUtil.mIsModeButton;
        }
        return continued;
    }

    @Override
    public boolean onPictureTaken(byte[] jpeg, Location loc) {
        Log.i(TAG, "onPictureTaken()!" + SystemClock.uptimeMillis());

        // The second press set b-mode to "off"; restoring bMenParams[0] lets the next round start
        // in the flash submode again.
        if (bMode == BMode.SPECIAL) {
            ParametersSync para = mModeController.getParametersInCache();
            para.set("b-mode", bMenParams[0]);
            // set parameters
            if (mModeController != null) {
                Log.i(TAG, "after takepic, set frist mode");
                mModeController.setParametersToCameraDevices(para);
            }
        }
        return false;
    }

    /**
     * A new ScrollLayout is built on every enter, sized from mRotation as it stood before
     * setOrientation runs.
     */
    private void showBMenModeBoard() {
        Log.v(TAG, "showBMenModeBoard");
        mSl = new ScrollLayout(mContext, mModeController.getCameraAppRootFrameLayout(),
                getScrollLayoutParams(mRotation), mRotation);
        ArrayList<Integer> resIds = new ArrayList<Integer>();
        // Drawable order matches bMenParams, so style4 is shown first for the flash submode.
        resIds.add(R.drawable.camera_bmen_style4);
        resIds.add(R.drawable.camera_bmen_style1);
        resIds.add(R.drawable.camera_bmen_style2);
        resIds.add(R.drawable.camera_bmen_style3);
        ArrayList<Integer> textResIds = new ArrayList<Integer>();
        textResIds.add(R.string.bmen_style_4_description);
        textResIds.add(R.string.bmen_style_1_description);
        textResIds.add(R.string.bmen_style_2_description);
        textResIds.add(R.string.bmen_style_3_description);
        mSl.initViews(resIds, textResIds);
        mSl.setOnViewClickListener(mOnViewClickListener);
    }

    private void hideBMenModeBoard() {
        Log.v(TAG, "hideBMenModeBoard");
        if (mSl != null) {
            removeModeRootView(mSl.getView());
        }
    }

    private void saveParams() {
        // HDR is switched off on entry only when the stored preference reads "on".
        mFlashStatusSave = mModeController.getSCGCameraParameters().getDefFlashValue();
        mSavedZSLMode = mModeController.getSCGCameraParameters().getZSDModeStatus();

        if (mModeController.getDefaultPreferences().getString("camera_setting_hdr_key", "off")
                .equalsIgnoreCase("on")) {
            mModeController.upHDRoffEnterBMode();
        }
    }

    private void restoreParams() {
        // restore flash
        mModeController.getSCGCameraParameters().setFlashByMode(mFlashStatusSave);

        isNeedTakePic = false;
        isSecForSpec = false;

        // remove b-mode params
        ParametersSync param = mModeController.getParametersInCache();
        if (param != null) {
            param.set("b-mode", "off");
            // ZSL is turned off only if it was off on entry, undoing setTakePicParam forcing it
            // on.
            if (mSavedZSLMode.equalsIgnoreCase("off"))
                param.set("zsl", "off");
            mModeController.setParametersToCameraDevices(param);
        } else {
            Log.e(TAG, "restoreParams param == null");
        }
    }

    private ScrollLayout.OnViewClickListener mOnViewClickListener = new ScrollLayout.OnViewClickListener() {
        @Override
        public void onViewClick(final int index) {

            Log.e(TAG,"kbg374, index:" + index);

            // index must be 0 to 3; anything else throws ArrayIndexOutOfBoundsException.
            setTakePicParam(bMenParams[index]);
        }
    };
    public void setTakePicParam(String takepicparam) {
        Log.d(TAG, String.format("setTakePicParam bmen:%s", takepicparam));
        ParametersSync para = mModeController.getParametersInCache();
        if(para != null) {
            para.set("b-mode", takepicparam);
            // bMode still holds the previous selection here, so the flash is forced off when
            // leaving or re-selecting the flash submode.
            if(bMode == BMode.SPECIAL)
                para.setFlashMode("off");
            // ZSL is forced on for every submode; restoreParams turns it off again on exit if it
            // was off on entry.
            if (para.get("zsl").equalsIgnoreCase("off")) {
                Log.i(TAG, "will set zsl to on");
                para.set("zsl", "on");
            }
            mModeController.setParametersToCameraDevices(para);
        }
        if(preferences != null) {
            // The count is only read here, not incremented, so the center tip keeps appearing on
            // each flash-submode selection until showSpecialTip has run three times.
            showSpecialTip = preferences.getInt(FOR_SPECIAL_TIP, 0);
        }
        if (takepicparam.equals(bMenParams[0])){
            if(showSpecialTip < 3){
                ViewAndTextTips.show(mContext, mModeController.getCameraAppRootFrameLayout(),
                        null, ViewAndTextTips.TipsType.CENTER, mController.getOrientation(), 3000);
            }
            bMode = BMode.SPECIAL;
        }else {
            if(showSpecialTip < 3){
                ViewAndTextTips.hide();
            }
            bMode = null;
        }
    }

    @Override
    public void onPictureTakenTimeOut() {

        Log.e(TAG,"kbg374, onPictureTakenTimeOut");
    }

    @Override
    public boolean isNeedOrientation() {
        // Always returns false, whatever the ZSD support.
        Log.i(TAG, "isNeedOrientation, mIsSupportZSD:" + mIsSupportZSD);
        return false;
    }

    @Override
    public void setOrientation(int degree) {
        super.setOrientation(degree);
        mRotation = degree;
        if(mSl != null) {
            mSl.updateOrientation(degree, getScrollLayoutParams(degree));
        }
    }

    /**
     * At 0 or 180 degrees it is a full-width strip above the shutter. For example, a screen height
     * of 1920, strip height 200, bottom margin 40, shutter 180 and shutter margin 60 give
     * topMargin 1440. At 90 or 270 it is a vertical strip whose height is the screen height less
     * the left margin and the mode button size.
     */
    private FrameLayout.LayoutParams getScrollLayoutParams(int degree) {
        FrameLayout.LayoutParams lp;
        if(degree % 180 == 0) {
            lp = new FrameLayout.LayoutParams(CameraUtil.mScreenWidth,
                    (int)mContext.getResources().getDimension(R.dimen.common_scroll_layout_height));
            lp.leftMargin = (int)mContext.getResources().getDimension(R.dimen.common_scroll_layout_margin_left_v);
            lp.topMargin = CameraUtil.mScreenHeight
                    - (int)mContext.getResources().getDimension(R.dimen.common_scroll_layout_height)
                    - (int)mContext.getResources().getDimension(R.dimen.common_scroll_layout_margin_bottom_v)
                    - (int)mContext.getResources().getDimension(R.dimen.shutter_button_width)
                    - (int)mContext.getResources().getDimension(R.dimen.shutter_button_marginbottom);
        } else {
            lp = new FrameLayout.LayoutParams(
                    (int)mContext.getResources().getDimension(R.dimen.common_scroll_layout_height),
                    CameraUtil.mScreenHeight
                            - (int)mContext.getResources().getDimension(R.dimen.common_scroll_layout_margin_left_h)
                            - (int)mContext.getResources().getDimension(R.dimen.mode_button_width)
                            - (int)mContext.getResources().getDimension(R.dimen.mode_button_marginbottom));
            lp.leftMargin = (int)mContext.getResources().getDimension(R.dimen.common_scroll_layout_margin_bottom_h);
            lp.topMargin = (int)mContext.getResources().getDimension(R.dimen.common_scroll_layout_margin_left_h);
        }
        return lp;
    }

    private void keepScreenOn() {
        if (mContext != null) {
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void resetScreenOn() {
        if (mContext != null) {
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
