/*
 * Keeps a row of camera shortcut buttons (flash, B mode, smart scene, HDR and marker) in step with
 * the stored camera preferences and the cached camera parameters. Clicks and broadcasts write a
 * preference through CameraSettingController, then call an init*Drawable method that reads it
 * back, redraws the button and pushes any needed value to the device. Three fields decide what
 * every redraw does: mFunctionType (set by switchFunction), mSmartStatus (set from the preference
 * or from smart engine scene reports) and mOrientation (only 270 shows the smart extension, name
 * and tip). setCameraSettingController must run before the view is attached, because
 * onAttachedToWindow reads preferences through it.
 */
package com.lenovo.scg.camera.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.PhotoModule;
import com.lenovo.scg.camera.PhotoUI;
import com.lenovo.scg.camera.function.FunctionUIFactory.FUNC;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeFactory.MODE;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.uicontroll.ProSettingWheelUI;
import com.lenovo.scg.camera.smartengine.SmartEngine;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.camera.ui.ZoomBarCanver;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;
import com.lenovo.scg.gallery3d.common.Utils;

/**
 * Acts as the click listener for every button it wires up; onClick tells them apart by comparing
 * the clicked view with the stored fields.
 */
public class ShortcutView extends RelativeLayout implements OnClickListener {
    /**
     * Action of the broadcast that settingChangedReceiver listens for; the receiver is registered
     * only between attach and detach.
     */
    public static String UPDATE = "com.lenovo.scg.camera.UPDATESHORTCUT";
    /**
     * Static flag, so it is shared by every instance; it gates all marker button handling in
     * onFinishInflate and switchFunction.
     */
    public static boolean IsSupportMark = true;

    private Context mContext;
    private PhotoUI mUI;
    private ShortcutController mController;
    private CameraSettingController mCameraSettingController;

    private RotateImageView mFlashBtn;
    private RotateImageView mSmartBtnCircle;
    private RotateImageView mSmartBtnS;
    private RotateImageView mHdrBtn;

    /**
     * Last value passed to setOrientation; 270 is the only value at which the smart extension,
     * name and tip are shown and the swap animations run.
     */
    private int mOrientation;
    /**
     * Copied from CameraUtil in onFinishInflate; when false the smart stub is never inflated and
     * all mSmart* fields stay null, so every smart path checks this first.
     */
    private boolean mIsSupportSmart;

    private TextView mSmartNameTv;
    /**
     * Each *Tmp view shows the previous icon or name while it fades out over the new one during a
     * status switch.
     */
    private TextView mSmartNameTvTmp;
    private RelativeLayout mSmartEx;
    private RelativeLayout mSmartBtn;

    private ImageView mSmartIcon;
    private ImageView mSmartIconTmp;
    private RotateLayout mSmartName;
    private RotateLayout mSmartNameTmp;

    private RotateLayout mSmartTip;
    private ImageView mSmartTipDot;
    private ImageView mSmartTipArrow1;
    private ImageView mSmartTipArrow2;

    private Animation mCircleAnim;
    private AnimationSet mIconInAnim;
    private AnimationSet mIconOutAnim;
    private AnimationSet mNameInAnim;
    private AnimationSet mNameOutAnim;

    private AnimationSet mArrow1Anim;
    private AnimationSet mArrow2Anim;
    private Animation mDotAnim;
    /**
     * Set by cancelSmartTipAnimation and cleared by showSmartTip; TipAnimationListener restarts
     * the arrow animations at their end only while this is false.
     */
    private boolean bArrowAnimCanceled;

    private RotateImageView mBBtn;
    private RotateImageView mMarkBtn;

    /**
     * Starts as UNKNOWN, so the SFUNC/PFUNC-gated redraws do nothing until switchFunction runs;
     * PFUNC also selects the pro flash preference key.
     */
    private FUNC mFunctionType;
    /**
     * Holds one of the SMART_STATUS_* values: OFF means smart is closed, ON means open with no
     * recognised scene, higher values name a scene.
     */
    private int mSmartStatus;
    /**
     * Flash preference captured by upEnterBMode so upExitBMode can restore the normal icon without
     * reading it again.
     */
    private String flashValueBMen;

    /**
     * Set only by the B button and cleared in closeBMen; the HDR button also checks ModeManager
     * because B_MEN can be the current mode while this is still false.
     */
    private Boolean isOpenBMen = false;
    /**
     * castScene2Status maps smart engine scene ids onto these; SMART_STATUS_LAST is the exclusive
     * upper bound that switchSmartStatus checks.
     */
    private static final int SMART_STATUS_OFF = 0;
    private static final int SMART_STATUS_ON = 1;
    private static final int SMART_STATUS_LANDSCAPE = 2;
    private static final int SMART_STATUS_PORTRAIT = 3;
    private static final int SMART_STATUS_FOOD = 4;
    private static final int SMART_STATUS_LOWLIT = 5;
    private static final int SMART_STATUS_ULTRA_LOWLIT = 6;
    private static final int SMART_STATUS_PORTRAIT_BACKLIT = 7;
    private static final int SMART_STATUS_PORTRAIT_LOWLIT = 8;
    private static final int SMART_STATUS_BACKLIGHT = 9;
    private static final int SMART_STATUS_PORTRAIT_DRAFT = 10;
    private static final int SMART_STATUS_LANDSCAPE_DRAFT = 11;
    private static final int SMART_STATUS_FOOD_DRAFT = 12;
    private static final int SMART_STATUS_LAST = 13;

    private final String TAG = "ShortcutView";

    /**
     * Makes upEnterBMode and upExitBMode each run once per transition, so the saved flash value
     * and mark state are never overwritten by a second enter.
     */
    private boolean mEnterBMode = false;

    /**
     * Resyncs the buttons after settings change elsewhere; the flash is redrawn first because HDR,
     * scene and smart state all feed isFlashAvailable.
     */
    private BroadcastReceiver settingChangedReceiver = new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "settingChangedReceiver");

            initFlashDrawable();

            if (mIsSupportSmart) {
                // Outside the SFUNC function the smart button is hidden, so a smart preference
                // change is ignored here.
                if (mFunctionType != FUNC.SFUNC) {
                    return;
                }

                boolean isOpen = isSmartOpen();
                // Acts only when preference and status disagree; for example, preference "on" with
                // status OFF sets status ON and enters SMART mode, while a scene status such as
                // PORTRAIT with preference "on" is left alone.
                if ((isOpen && mSmartStatus == SMART_STATUS_OFF)
                    || (!isOpen && mSmartStatus != SMART_STATUS_OFF)) {
                    if (!isOpen) {
                        mSmartStatus = SMART_STATUS_OFF;
                        ModeManager.getInstance().enterMode(MODE.NORMAL, mCameraSettingController);
                    } else {
                        mSmartStatus = SMART_STATUS_ON;
                        ModeManager.getInstance().enterMode(MODE.SMART, mCameraSettingController);
                    }
                    initSmartDrawable();
                }
            } else {
                // Without smart support the HDR preference is applied again in both directions, so
                // the camera parameters and flash follow it.
                initHdrDrawable();
                if (isHdrOpen()) {
                    openHdr();
                } else {
                    closeHdr();
                }
            }
        }
    };

    /**
     * Order sets the flash cycle auto, on, off, auto and is the index into both drawable arrays
     * below, which must stay aligned with it.
     */
    private String flashValues[] = {
            "auto", "on", "off"
        };

    private int flashDrawables[] = {
            R.drawable.camera_shortcut_flash_auto_selector,
            R.drawable.camera_shortcut_flash_on_selector,
            R.drawable.camera_shortcut_flash_off_selector
        };

    private int flashDrawablesBMen[] = {
            R.drawable.camera_shortcut_b_flash_auto_grey,
            R.drawable.camera_shortcut_b_flash_on_grey,
            R.drawable.camera_shortcut_b_flash_off_grey
        };

    // Constructor

    public ShortcutView(Context context, AttributeSet attributeSet) {
        // Fields are only initialised here; the child buttons are bound later in onFinishInflate.
        super(context, attributeSet);

        Log.v(TAG, "ShortcutView");

        mContext = context;
        mFunctionType = FUNC.UNKNOWN;
        mSmartStatus = SMART_STATUS_OFF;
    }

    public void setPhotoUI(PhotoUI ui) {
        mUI = ui;
    }

    public void setController(ShortcutController controller) {
        Log.v(TAG, "setController");

        mController = controller;
    }

    public void setCameraSettingController(CameraSettingController controller) {
        Log.v(TAG, "setCameraSettingController");

        mCameraSettingController = controller;
        // Applies the controller's orientation at once, so controller must be non-null; buttons
        // not yet bound are skipped by setOrientation's null checks.
        setOrientation(mCameraSettingController.getOrientation());
    }

    @Override
    protected void onFinishInflate() {
        // Binds the buttons from the inflated layout; the smart views must exist before
        // setOrientation or switchFunction touch them.
        super.onFinishInflate();

        Log.v(TAG, "onFinishInflate");

        mFlashBtn = (RotateImageView) findViewById(R.id.camera_shortcut_flash_btn);
        SCGInputFilter.setOnClickListener(mFlashBtn, this, 500);

        mBBtn = (RotateImageView) findViewById(R.id.camera_shortcut_b_btn);
        SCGInputFilter.setOnClickListener(mBBtn, this, 500);

        mMarkBtn = (RotateImageView) findViewById(R.id.camera_shortcut_mark_btn);
        SCGInputFilter.setOnClickListener(mMarkBtn, this, 500);

        mIsSupportSmart = CameraUtil.mIsSupportSmart;
        if (mIsSupportSmart) {
            inflateSmartLayout();
        }
        inflateHdrLayout();

        // Initial HDR visibility: shown in the pro function, hidden in other functions when smart
        // is supported (the smart button takes its place), otherwise shown.
        FUNC f = FunctionUIManager.getInstance().getPSKeyStatus();
        if (f == FUNC.PFUNC) {
            mHdrBtn.setVisibility(View.VISIBLE);
        } else if(mIsSupportSmart) {
            mHdrBtn.setVisibility(View.GONE);
        } else {
            mHdrBtn.setVisibility(View.VISIBLE);
        }


        if (IsSupportMark) {
            initMarkDrawable();
        }

    }

    // inflate

    private void inflateSmartLayout() {

        // The stub is replaced in the hierarchy once inflated, so findViewById no longer finds it
        // and later calls skip the block.
        ViewStub viewStub = (ViewStub) findViewById(R.id.camera_shortcut_smart_stub);
        if (viewStub != null) {
            Log.v(TAG, "inflateSmartLayout");

            viewStub.inflate();

            mSmartBtn = (RelativeLayout) findViewById(R.id.camera_shortcut_smart_btn);
            SCGInputFilter.setOnClickListener(mSmartBtn, this, 500);

            mSmartBtnCircle = (RotateImageView) findViewById(R.id.camera_shortcut_smart_btn_circle);
            mSmartBtnS = (RotateImageView) findViewById(R.id.camera_shortcut_smart_btn_s);

            mSmartEx = (RelativeLayout) findViewById(R.id.camera_shortcut_smart_ex);

            mSmartIcon = (ImageView) findViewById(R.id.camera_shortcut_smart_icon);
            mSmartIconTmp = (ImageView) findViewById(R.id.camera_shortcut_smart_icon_fadeout);

            mSmartName = (RotateLayout) findViewById(R.id.camera_shortcut_smart_name);
            mSmartNameTmp = (RotateLayout) findViewById(R.id.camera_shortcut_smart_name_fadeout);

            mSmartNameTv = (TextView) findViewById(R.id.camera_shortcut_smart_name_tv);
            mSmartNameTvTmp = (TextView) findViewById(R.id.camera_shortcut_smart_name_tv_fadeout);
        }
    }

    /**
     * Same lazy inflation as the smart layout; showSmartTip calls this each time, and only the
     * first call inflates. Both the tip and its dot are click targets that open the draft course.
     */
    private void inflateSmartTip() {
        ViewStub stub = (ViewStub) findViewById(R.id.camera_shortcut_smart_tip_stub);
        if (stub != null) {
            Log.v(TAG, "inflateSmartTip");

            stub.inflate();

            mSmartTipDot = (ImageView) findViewById(R.id.camera_shortcut_smart_dot);
            SCGInputFilter.setOnClickListener(mSmartTipDot, this, 500);

            mSmartTip = (RotateLayout) findViewById(R.id.camera_shortcut_smart_tip);
            SCGInputFilter.setOnClickListener(mSmartTip, this, 500);

            mSmartTipArrow1 = (ImageView) findViewById(R.id.camera_shortcut_smart_arrow1);
            mSmartTipArrow2 = (ImageView) findViewById(R.id.camera_shortcut_smart_arrow2);
        }
    }

    private void inflateHdrLayout() {
        // HDR button is bound directly rather than through a ViewStub inflate.
        mHdrBtn = (RotateImageView) findViewById(R.id.camera_shortcut_hdr_stub);
        SCGInputFilter.setOnClickListener(mHdrBtn, this, 500);
    }

    @Override
    protected void onAttachedToWindow() {
        // The receiver registered here is unregistered in onDetachedFromWindow; switchFunction
        // then sets visibility and drawables for the current function type.
        super.onAttachedToWindow();

        Log.v(TAG, "onAttachedToWindow");

        mContext.registerReceiver(settingChangedReceiver, new IntentFilter(UPDATE));
        initFlashDrawable();

        FUNC func = FunctionUIManager.getInstance().getCurFunctionType();
        switchFunction(func);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Log.v(TAG, "onDetachedFromWindow");

        // Cancels running swap animations on detach so their end listeners do not fire later
        // against hidden views.
        if (mIsSupportSmart) {
            cancelSmartAnimation();
        }

        mContext.unregisterReceiver(settingChangedReceiver);
    }

    // set

    public void setOrientation(int orientation) {
        Log.v(TAG, "setOrientation : " + orientation);

        // Can run before onFinishInflate (via setCameraSettingController), which is why each
        // button is null-checked.
        mOrientation = orientation;

        if (mFlashBtn != null) {
            mFlashBtn.setOrientation(orientation, true);
        }

        if (mBBtn != null) {
            mBBtn.setOrientation(orientation, true);
        }

        if (mMarkBtn != null) {
            mMarkBtn.setOrientation(orientation, true);
        }


        if (mIsSupportSmart) {
            if (mSmartBtnCircle != null) {
                mSmartBtnCircle.setOrientation(orientation, true);
            }

            if (mSmartBtnS != null) {
                mSmartBtnS.setOrientation(orientation, true);
            }

            showHideSmartEx();
        }

        // Rotates the HDR button under the same condition that makes it visible: the pro function,
        // or no smart support.
        FUNC type = FunctionUIManager.getInstance().getPSKeyStatus();
        if (type == FUNC.PFUNC || !mIsSupportSmart ) {
            if (mHdrBtn != null) {
                mHdrBtn.setOrientation(orientation, true);
            }
            showHideHdrEx();
        }
    }

    // click

    @Override
    public void onClick(View v) {
        Log.v(TAG, "ShortcutView" + "  onClick: " + v);
        // Clicks are ignored while this view is not VISIBLE.
        int nVisibility = getVisibility();
        if (nVisibility==View.VISIBLE) {
            if (v == mFlashBtn) {
                String value;

                // Flash cycles within the preference of the current function; for example "auto"
                // becomes "on" and "off" becomes "auto", then the icon and device flash mode are
                // refreshed.
                if (mFunctionType == FUNC.PFUNC) {
                        value = mCameraSettingController.getDefaultPreferences().getString(
                            "pro_camera_setting_flash_key", mContext.getString(R.string.camera_setting_flash_default));
                    value = getNextFlashValue(value);
                    mCameraSettingController.updateCameraParameter("pro_camera_setting_flash_key", value);
                } else {
                        value = mCameraSettingController.getDefaultPreferences().getString(
                            "camera_setting_flash_key", mContext.getString(R.string.camera_setting_flash_default));
                    value = getNextFlashValue(value);
                    mCameraSettingController.updateCameraParameter("camera_setting_flash_key", value);
                }

                initFlashDrawable();
            } else if (v == mBBtn) {
                // Entering B mode first closes HDR, removes shutter focusability, switches to
                // B_MEN and resumes the mode; the casts require the controller to be a PhotoModule
                // and a PhotoModuleSuperEx.
                if(isOpenBMen) {
                    closeBMen();
                } else {
                    if (isHdrOpen()) {
                        closeHDRForBMen();
                    }
                    ((PhotoModule)mCameraSettingController).getPhotoUI().getCameraActivity().getShutterButton().setFocusable(false);
                    ((PhotoModule)mCameraSettingController).getPhotoUI().getCameraActivity().getShutterButton().setFocusableInTouchMode(false);
                    ((PhotoModule)mCameraSettingController).changeMode(MODE.B_MEN);
                    ((PhotoModuleSuperEx)mCameraSettingController).resumeMode();
                    isOpenBMen = true;
                }

            } else if (v == mSmartBtn) {
                    // Any non-OFF status, including a scene status such as FOOD, toggles to OFF;
                    // OFF toggles to ON.
                    switchSmartStatus((mSmartStatus == SMART_STATUS_OFF) ? SMART_STATUS_ON : SMART_STATUS_OFF);
            } else if (v == mHdrBtn) {
                // The zoom bar is disabled while HDR is on and enabled again when it closes.
                if (isHdrOpen()) {
                    closeHdr();
                    ZoomBarCanver.getInstance().setEnable(true);
                } else {
                    // Opening HDR leaves B mode first, checking both the local flag and the
                    // current mode.
                    if (isOpenBMen || ModeManager.getInstance().getCurrentMode() == MODE.B_MEN) {
                        closeBMen();
                    }
                    openHdr();
                    ZoomBarCanver.getInstance().setEnable(false);
                }

                initHdrDrawable();
            } else if (v == mSmartTip || v == mSmartTipDot) {
                SmartEngine.getInstance().showDraftCourse();
                hideSmartTip();
            }

            // Handled outside the else-if chain, so the marker toggle does not depend on the
            // checks above.
            if (v == mMarkBtn) {
                Log.d(TAG, "onClick mMarkBtn");
                if (isMarkOpened()) {
                    closeMark();
                } else {
                    openMark();
                }
            }
        }
    }

    /**
     * Reverses the B mode entry: restores shutter focusability, returns to NORMAL and resumes; if
     * the function chosen by the PS key differs from the current one, the controller switches to
     * it.
     */
    private void closeBMen() {
        ((PhotoModule)mCameraSettingController).getPhotoUI().getCameraActivity().getShutterButton().setFocusable(true);
        ((PhotoModule)mCameraSettingController).getPhotoUI().getCameraActivity().getShutterButton().setFocusableInTouchMode(true);
        ((PhotoModule)mCameraSettingController).changeMode(MODE.NORMAL);
        ((PhotoModuleSuperEx)mCameraSettingController).resumeMode();
        isOpenBMen = false;
        FunctionUIManager fum = FunctionUIManager.getInstance();
        FUNC typeNow = fum.getPSKeyStatus();
        if(typeNow != fum.getCurFunctionType()){
            ((PhotoModule)mCameraSettingController).changePSFunction(typeNow);
        }
    }

    /**
     * Closes HDR and restores the zoom bar and HDR icon, the same steps the HDR button takes when
     * turning HDR off.
     */
    public void closeHDRForBMen() {
        Log.i("dev_a", "close HDR in pro");
        closeHdr();
        ZoomBarCanver.getInstance().setEnable(true);
        initHdrDrawable();
    }

    // smart tip

    private void showSmartTip() {
        // Shows a tip only at orientation 270 in a draft scene and only for engine status 0 or 1;
        // status 0 shows the tip with looping arrows, status 1 a pulsing dot, and any other value
        // shows nothing.
        int showStatus = SmartEngine.getShowedStatus();
        if (mOrientation == 270 && (showStatus == 0 || showStatus ==1) &&  isInDraftScene()) {
            Log.v(TAG, "showSmartTip");

            inflateSmartTip();
            initSmartTipAnim();

            if (showStatus == 0) {
                mSmartTip.setVisibility(View.VISIBLE);
                mSmartTipDot.setVisibility(View.GONE);

                // Cleared before starting so TipAnimationListener keeps restarting the arrows.
                bArrowAnimCanceled = false;
                mSmartTipArrow1.startAnimation(mArrow1Anim);
                mSmartTipArrow2.startAnimation(mArrow2Anim);
            } else if (showStatus == 1) {
                mSmartTip.setVisibility(View.GONE);
                mSmartTipDot.setVisibility(View.VISIBLE);
                mSmartTipDot.startAnimation(mDotAnim);
            }
        }
    }

    private void hideSmartTip() {
        Log.v(TAG, "hideSmartTip");

        // Stops the tip animations before hiding; the views are null-checked because this can run
        // before the tip stub is inflated.
        cancelSmartTipAnimation();

        if (mSmartTipDot != null) {
            mSmartTipDot.setVisibility(View.GONE);
        }
        if (mSmartTip != null) {
            mSmartTip.setVisibility(View.GONE);
        }
    }


    // status

    private boolean isHdrOpen() {
        // HDR counts as open only when the stored value is exactly "on"; any other value counts as
        // closed.
        String value =
            mCameraSettingController.getDefaultPreferences().getString(
                    "camera_setting_hdr_key", mContext.getString(R.string.camera_setting_hdr_default));
        boolean bOpen =!value.equals("off") && (value.equals("on"));

        return bOpen;
    }

    public boolean isSmartOpen() {
        String value =
                mCameraSettingController.getDefaultPreferences().getString(
                        "camera_setting_smart_auto_key", mContext.getString(R.string.camera_setting_auto_smart_default));

        Log.v(TAG, "smart value = " + value);
        // Smart is reported open only when the device supports it and the preference is "on".
        return mIsSupportSmart && value.equals("on");
    }

    /**
     * True only for the three *_DRAFT statuses, which are the only ones that show the smart tip.
     */
    private boolean isInDraftScene() {
        return (mSmartStatus == SMART_STATUS_PORTRAIT_DRAFT
            || mSmartStatus == SMART_STATUS_LANDSCAPE_DRAFT
            || mSmartStatus == SMART_STATUS_FOOD_DRAFT);
    }

    /**
     * Sets the function type and rebuilds button visibility for it; only SFUNC and PFUNC change
     * the buttons, and other types such as UNKNOWN or FRONT_CAMERA only reach the flash step at
     * the end.
     */
    public void switchFunction(FUNC type) {
        Log.v(TAG, "switchFunction:" + type);

        mFunctionType = type;

        if (type == FUNC.SFUNC) {
            mBBtn.setVisibility(View.GONE);

            // Status is rebuilt from the preference, so a previous scene status becomes plain ON.
            if (mIsSupportSmart) {
                if (!isSmartOpen()) {
                    mSmartStatus = SMART_STATUS_OFF;
                } else {
                    mSmartStatus = SMART_STATUS_ON;
                }
                initSmartDrawable();
                mSmartBtn.setVisibility(View.VISIBLE);
            } else {
                if (isHdrOpen()) {
                    openHdr();
                }
                initHdrDrawable();
                mHdrBtn.setVisibility(View.VISIBLE);
            }

            // The marker button itself is hidden in SFUNC; the marker overlay follows the UI's
            // smart mark state instead.
            if(IsSupportMark) {
                mMarkBtn.setVisibility(View.GONE);
                showOrHideMarker(mUI.isSmartMarkOpend());
            }

            if(mIsSupportSmart) {
                mHdrBtn.setVisibility(View.GONE);
            } else {
                mHdrBtn.setVisibility(View.VISIBLE);
            }


        } else if (type == FUNC.PFUNC) {
            // The pro function forces smart OFF without writing the preference and hides every
            // smart view, so returning to SFUNC restores the status from the preference.
            mSmartStatus = SMART_STATUS_OFF;
            mBBtn.setVisibility(View.VISIBLE);

            if (mIsSupportSmart) {
                mSmartBtn.setVisibility(View.GONE);
                mSmartEx.setVisibility(View.GONE);
                mSmartName.setVisibility(View.GONE);
                hideSmartTip();

                mHdrBtn.setVisibility(View.VISIBLE);

            } else {
                mHdrBtn.setVisibility(View.VISIBLE);
            }

            initHdrDrawable();
            if (isHdrOpen()) {
                openHdr();
            } else {
                closeHdr();
            }

            // Marker button stays as it is while B mode is current, because upEnterBMode greys it
            // out.
            if(IsSupportMark && ModeManager.getInstance().getCurrentMode() != MODE.B_MEN) {
                initMarkDrawable();
                mMarkBtn.setVisibility(View.VISIBLE);
            }
        }

        // Flash is not redrawn for the front camera or in B mode, where upEnterBMode owns the
        // flash icon.
        if(type != FUNC.FRONT_CAMERA && ModeManager.getInstance().getCurrentMode() != MODE.B_MEN){
            Log.i("dev_b", "switchFunction() type != FUNC.FRONT_CAMERA 491");
            initFlashDrawable();
        }
    }

    // maps a scene id reported by the smart engine to a shortcut smart status
    private int castScene2Status(int scene) {
        // Unlisted ids fall back to ON; for example scene 9 becomes PORTRAIT_DRAFT (10) and scene
        // 0 or 12 becomes ON.
        int status = SMART_STATUS_ON;
        if (scene == 1) {
            status = SMART_STATUS_PORTRAIT;
        } else if (scene == 7) {
            status = SMART_STATUS_LANDSCAPE;
        } else if (scene == 2) {
            status = SMART_STATUS_LOWLIT;
        } else if (scene == 8) {
            status = SMART_STATUS_FOOD;
        } else if (scene == 3) {
            status = SMART_STATUS_ULTRA_LOWLIT;
        } else if (scene == 4) {
            status = SMART_STATUS_PORTRAIT_BACKLIT;
        } else if (scene == 5) {
            status = SMART_STATUS_PORTRAIT_LOWLIT;
        } else if (scene == 6) {
            status = SMART_STATUS_BACKLIGHT;
        } else if (scene == 9) {
            status = SMART_STATUS_PORTRAIT_DRAFT;
        } else if (scene == 10) {
            status = SMART_STATUS_LANDSCAPE_DRAFT;
        } else if (scene == 11) {
            status = SMART_STATUS_FOOD_DRAFT;
        }

        return status;
    }

    public void onSceneModeChanged(int scene) {
        if (mIsSupportSmart) {
            Log.v(TAG, "onSceneModeChanged:" + scene);

            // The status switch runs first so isInDraftScene sees the new status when choosing to
            // show or hide the tip.
            switchSmartStatus(castScene2Status(scene));

            if (isInDraftScene()) {
                showSmartTip();
            } else {
                hideSmartTip();
            }
        }
    }

    private int getSmartIconResId(int status) {
        // Starts with the food icon, so the empty FOOD branch keeps it; draft statuses reuse the
        // non-draft icons, and OFF or any unlisted status gets the off icon.
        int resid = R.drawable.camera_shortcut_smart_icon_food;

        if (status == SMART_STATUS_ON) {
            resid = R.drawable.camera_shortcut_smart_icon_on;
        } else if (status == SMART_STATUS_FOOD) {
        } else if (status == SMART_STATUS_LANDSCAPE) {
            resid = R.drawable.camera_shortcut_smart_icon_landscape;
        } else if (status == SMART_STATUS_PORTRAIT) {
            resid = R.drawable.camera_shortcut_smart_icon_portrait;
        } else if (status == SMART_STATUS_LOWLIT) {
            resid = R.drawable.camera_shortcut_smart_icon_lowlit;
        } else if (status == SMART_STATUS_ULTRA_LOWLIT) {
            resid = R.drawable.camera_shortcut_smart_icon_ultra_lowlit;
        } else if (status == SMART_STATUS_PORTRAIT_BACKLIT) {
            resid = R.drawable.camera_shortcut_smart_icon_portrait_backlit;
        } else if (status == SMART_STATUS_PORTRAIT_LOWLIT) {
            resid = R.drawable.camera_shortcut_smart_icon_portrait_lowlit;
        } else if (status == SMART_STATUS_BACKLIGHT) {
            resid = R.drawable.camera_shortcut_smart_icon_backlit;
        } else if (status == SMART_STATUS_PORTRAIT_DRAFT) {
            resid = R.drawable.camera_shortcut_smart_icon_portrait;
        } else if (status == SMART_STATUS_LANDSCAPE_DRAFT) {
            resid = R.drawable.camera_shortcut_smart_icon_landscape;
        } else if (status == SMART_STATUS_FOOD_DRAFT) {
            resid = R.drawable.camera_shortcut_smart_icon_food;
        } else {
            resid = R.drawable.camera_shortcut_icon_off;
        }

        return resid;
    }

    private int getSmartNameResId(int status) {
        // Same fallback pattern as the icon lookup, but ON is unlisted too, so both ON and OFF get
        // R.string.nothing.
        int resid =  R.string.smart_engine_food;

        if (status == SMART_STATUS_FOOD) {
        } else if (status == SMART_STATUS_LANDSCAPE) {
            resid = R.string.smart_engine_landscape;
        } else if (status == SMART_STATUS_PORTRAIT) {
            resid = R.string.smart_engine_portrait;
        } else if (status == SMART_STATUS_LOWLIT) {
            resid = R.string.smart_engine_lowlight;
        } else if (status == SMART_STATUS_ULTRA_LOWLIT) {
            resid = R.string.smart_engine_ultra_lowlit;
        } else if (status == SMART_STATUS_PORTRAIT_BACKLIT) {
            resid = R.string.smart_engine_portrait_backlit;
        } else if (status == SMART_STATUS_PORTRAIT_LOWLIT) {
            resid = R.string.smart_engine_portrait_lowlit;
        } else if (status == SMART_STATUS_BACKLIGHT) {
            resid = R.string.smart_engine_backlight;
        } else if (status == SMART_STATUS_PORTRAIT_DRAFT) {
            resid = R.string.smart_engine_portrait;
        } else if (status == SMART_STATUS_LANDSCAPE_DRAFT) {
            resid = R.string.smart_engine_landscape;
        } else if (status == SMART_STATUS_FOOD_DRAFT) {
            resid = R.string.smart_engine_food;
        } else {
            resid = R.string.nothing;
        }

        return resid;
    }

    // smart

    private void initSmartDrawable() {
        // Redraws only in SFUNC: on/off picks the circle, S and extension images, then the icon
        // and name come from the status and showHideSmartEx applies the orientation rule.
        if (mFunctionType == FUNC.SFUNC) {
            Log.v(TAG, "initSmartDrawable mSmartStatus:" + mSmartStatus);

            if (mSmartStatus != SMART_STATUS_OFF) {
                mSmartBtnCircle.setImageResource(R.drawable.camera_shortcut_smart_btn_circle_on);
                mSmartBtnS.setImageResource(R.drawable.camera_shortcut_smart_btn_s_on);
                mSmartEx.setBackgroundResource(R.drawable.camera_shortcut_ex_on);
            } else {
                mSmartBtnCircle.setImageResource(R.drawable.camera_shortcut_smart_btn_circle_off);
                mSmartBtnS.setImageResource(R.drawable.camera_shortcut_smart_btn_s_off);
                mSmartEx.setBackgroundResource(R.drawable.camera_shortcut_ex_off);
            }

            mSmartIcon.setImageResource(getSmartIconResId(mSmartStatus));
            mSmartNameTv.setText(getSmartNameResId(mSmartStatus));

            showHideSmartEx();
        }
    }

    private void showHideSmartEx() {
        if (mFunctionType == FUNC.SFUNC) {
            Log.v(TAG, "showHideSmartEx mOrientation:" + mOrientation);

            // At orientation 270 the extension and name are shown and a tip may appear; at any
            // other orientation running swap animations are cancelled and all three are hidden.
            if (mOrientation == 270) {
                mSmartEx.setVisibility(View.VISIBLE);
                mSmartName.setVisibility(View.VISIBLE);
                showSmartTip();
            } else {
                cancelSmartAnimation();
                mSmartEx.setVisibility(View.GONE);
                mSmartName.setVisibility(View.GONE);
                hideSmartTip();
            }
        }
    }

    public void addGesturesUnclickableArea() {
        // Passes each bound button to PhotoUI; buttons still null, such as the smart button
        // without smart support, are skipped.
        if(mUI !=null) {
            if (mFlashBtn != null) {
                mUI.addGesturesUnclickableArea(mFlashBtn);
            }
            if (mBBtn != null) {
                mUI.addGesturesUnclickableArea(mBBtn);
            }
            if (mSmartBtn != null) {
                mUI.addGesturesUnclickableArea(mSmartBtn);
            }
            if (mHdrBtn != null) {
                mUI.addGesturesUnclickableArea(mHdrBtn);
            }
        } else{
            Log.i("ShortcutView", "shortcutView addGesturesUnclickableArea, mUI = null!!");
        }
    }

    // flash

    private String getNextFlashValue(String value) {
        // Finds the index and returns the next entry with wrap-around; for "off", i is 2 and (2 +
        // 1) % 3 gives 0, "auto". A value not in the list gives null.
        int i;
        for (i = 0; i < flashValues.length; i++) {
            if (flashValues[i].equals(value)) {
                break;
            }
        }

        return (i < flashValues.length) ? flashValues[(i + 1) % flashValues.length] : null;
    }

    /**
     * Returns 0 when the value is not one of flashValues; value must be non-null because equals is
     * called on it.
     */
    private int getFlashDrawable(String value) {
        for (int i = 0; i < flashValues.length; i++) {
            if (value.equals(flashValues[i])) {
                return flashDrawables[i];
            }
        }

        return 0;
    }

    /**
     * Same lookup as getFlashDrawable but returns the grey B mode icons.
     */
    private int getFlashDrawableBMen(String value) {
        for (int i = 0; i < flashValues.length; i++) {
            if (value.equals(flashValues[i])) {
                return flashDrawablesBMen[i];
            }
        }

        return 0;
    }

    public void initFlashDrawable() {
        String value;

        if (mFunctionType == FUNC.PFUNC) {
            value =
                mCameraSettingController.getDefaultPreferences().getString(
                        "pro_camera_setting_flash_key", mContext.getString(R.string.camera_setting_flash_default));
        } else {
            value =
                mCameraSettingController.getDefaultPreferences().getString(
                        "camera_setting_flash_key", mContext.getString(R.string.camera_setting_flash_default));
        }

        Log.v(TAG, "initFlashDrawable value = " + value);

        // When flash is unavailable the button shows the grey closed icon and the device gets
        // "off", but the stored preference is left unchanged so the previous choice returns once
        // flash is available again.
        if(!isFlashAvailable()) {
            mFlashBtn.setImageResource(R.drawable.camera_shortcut_flash_close_gray);
            setFlashParam("off");
        } else {
            mFlashBtn.setImageResource(getFlashDrawable(value));
            setFlashParam(value);
        }
    }

    private void setFlashParam(String value) {
        ParametersSync mParameters = mCameraSettingController.getParametersInCache();

        // Writes to the device only when the mode differs from the cached one, and does nothing
        // when there is no cached parameter set.
        if (mParameters != null &&!value.equals(mParameters.getFlashMode())) {
            mParameters.setFlashMode(value);
            mCameraSettingController.setParametersToCameraDevices(mParameters);
        }
    }

    private boolean isFlashAvailable() {
        // Flash is available only with HDR off, scene mode "auto", CameraUtil.isUnableFlash false
        // and a smart status other than BACKLIGHT.
        return !isHdrOpen() && isSceneModeAuto() && !CameraUtil.isUnableFlash && mSmartStatus != SMART_STATUS_BACKLIGHT;
    }

    private boolean isSceneModeAuto() {
        String value =
            mCameraSettingController.getDefaultPreferences().getString("pref_camera_scenemode_key",
                                                    mContext.getString(R.string.pref_camera_scenemode_default));
        // Only the exact value "auto" passes; any other scene mode disables flash.
        return value.equals("auto");
    }

    // smart animation

    private class TipAnimationListener implements AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            Log.v(TAG, "TipAnimationListener onAnimationStart " + animation);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Log.v(TAG, "TipAnimationListener onAnimationEnd " + animation);

            if (!bArrowAnimCanceled) {
                Log.v(TAG, "TipAnimationListener onAnimationEnd restart");

                animation.reset();
                animation.start();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private void initSmartTipAnim() {
        // Built once; mArrow1Anim being non-null also tells cancelSmartTipAnimation that the other
        // two exist.
        if (mArrow1Anim == null) {
            Log.v(TAG, "initSmartTipAnim");

            AnimationListener l =new TipAnimationListener();
            // Moves the arrow from its place to -6 px on X over 866 ms; the fade-down below starts
            // at 666 ms and lasts 200 ms, so it ends together with the move.
            Animation Trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,0,Animation.ABSOLUTE,-6,Animation.RELATIVE_TO_SELF,0,
                    Animation.RELATIVE_TO_SELF,0);
            Trans.setDuration(866);

            Animation AlphaDown = new AlphaAnimation(1.0f, 0.6f);
            AlphaDown.setStartOffset(666);
            AlphaDown.setDuration(200);

            Animation AlphaUp = new AlphaAnimation(0.6f, 1.0f);
            AlphaUp.setDuration(666);

            mArrow1Anim = new AnimationSet(true);
            mArrow1Anim.setAnimationListener(l);

            mArrow1Anim.addAnimation(Trans);
            mArrow1Anim.addAnimation(AlphaDown);
            mArrow1Anim.addAnimation(AlphaUp);

            // The second arrow uses the same timing but moves to -8 px and dims to 0.25 instead of
            // 0.6.
            Trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,0,Animation.ABSOLUTE,-8,Animation.RELATIVE_TO_SELF,0,
                    Animation.RELATIVE_TO_SELF,0);
            Trans.setDuration(866);

            AlphaDown = new AlphaAnimation(1.0f, 0.25f);
            AlphaDown.setStartOffset(666);
            AlphaDown.setDuration(200);

            AlphaUp = new AlphaAnimation(0.25f, 1.0f);
            AlphaUp.setDuration(666);

            mArrow2Anim = new AnimationSet(true);
            mArrow2Anim.setAnimationListener(l);

            mArrow2Anim.addAnimation(Trans);
            mArrow2Anim.addAnimation(AlphaDown);
            mArrow2Anim.addAnimation(AlphaUp);

            // Dot shrinks to 70% around its centre over 1000 ms and reverses forever.
            mDotAnim = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mDotAnim.setDuration(1000);
            mDotAnim.setFillAfter(true);
            mDotAnim.setRepeatCount(Animation.INFINITE);
            mDotAnim.setRepeatMode(Animation.REVERSE);
        }
    }

    private void cancelSmartTipAnimation() {
        if (mArrow1Anim != null) {
            Log.v(TAG, "cancelSmartTipAnimation");

            // Set before cancel because cancelling fires onAnimationEnd, and TipAnimationListener
            // would otherwise restart the arrows.
            bArrowAnimCanceled = true;

            mArrow1Anim.cancel();
            mArrow1Anim.reset();

            mArrow2Anim.cancel();
            mArrow2Anim.reset();

            mDotAnim.cancel();
            mDotAnim.reset();
        }
    }

    private void initSmartAnim() {
        // Built once; mCircleAnim being non-null also tells cancelSmartAnimation that the other
        // four exist. The casts require both XML animations to be sets.
        if (mCircleAnim == null) {
            Log.v(TAG, "initSmartAnim");

            // Turns the circle 120 degrees around its centre in 500 ms on every status switch.
            mCircleAnim = new RotateAnimation(0, 120,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mCircleAnim.setDuration(500);

            mIconInAnim =
                (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.shortcut_fadein);
            mIconOutAnim =
                (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.shortcut_fadeout);
            mIconOutAnim.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Log.v(TAG, "mIconOutAnim onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.v(TAG, "mIconOutAnim onAnimationEnd");
                    // The temporary icon is hidden once its fade-out ends, leaving only the new
                    // icon.
                    mSmartIconTmp.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // New name comes from -198 px on Y to its place while fading in, running from 166 ms
            // to 499 ms.
            Animation nameInTrans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE,         -198,
                Animation.RELATIVE_TO_SELF, 0.0f);
            nameInTrans.setStartOffset(166); // 10 * (1/60f) * 1000
            nameInTrans.setDuration(333); // 20 * (1/60f) * 1000

           Animation nameInAlpha = new AlphaAnimation(0, 1);
           nameInAlpha.setStartOffset(166);
           nameInAlpha.setDuration(333);

            mNameInAnim = new AnimationSet(true);
            mNameInAnim.addAnimation(nameInTrans);
            mNameInAnim.addAnimation(nameInAlpha);

            // Old name moves from its place to -198 px on Y while fading out over 333 ms, then its
            // listener hides it.
            Animation nameOutTrans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.ABSOLUTE,         -198
                    );
            nameOutTrans.setDuration(333); // 20 * (1/60f) * 1000

           Animation nameOutAlpha = new AlphaAnimation(1, 0);
           nameOutAlpha.setDuration(333);

            mNameOutAnim = new AnimationSet(true);
            mNameOutAnim.addAnimation(nameOutTrans);
            mNameOutAnim.addAnimation(nameOutAlpha);
            mNameOutAnim.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Log.v(TAG, "mNameOutAnim onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.v(TAG, "mNameOutAnim onAnimationEnd");
                    mSmartNameTmp.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    private void cancelSmartAnimation() {
        // Cancelling fires the end listeners, which also hide the temporary icon and name.
        if (mCircleAnim != null) {
            Log.v(TAG, "cancelSmartAnimation");

            mCircleAnim.cancel();
            mCircleAnim.reset();

            mIconInAnim.cancel();
            mIconInAnim.reset();

            mIconOutAnim.cancel();
            mIconOutAnim.reset();

            mNameInAnim.cancel();
            mNameInAnim.reset();

            mNameOutAnim.cancel();
            mNameOutAnim.reset();
        }
    }

    private void switchSmartStatus(int status) {
        // Out-of-range statuses are logged and ignored, and the same status again changes nothing.
        if (status < SMART_STATUS_OFF || status >= SMART_STATUS_LAST) {
            Log.e(TAG, "switchSmartStatus invaild status " + status);
        } else  {
            int old = mSmartStatus;
            mSmartStatus = status;

            Log.v(TAG, "switchSmartStatus old:" + old + " new:" + status);

            if (old != status) {
                // Redraws with the new status first, so mSmartIcon and mSmartName already hold the
                // new values before the swap animation below.
                initSmartDrawable();

                // Turning OFF writes the preference and enters HDR or NORMAL mode, depending on
                // the HDR preference.
                if (mSmartStatus == SMART_STATUS_OFF) {
                    Log.v(TAG, "switchSmartStatus close smart");

                    mCameraSettingController.getDefaultPreferences().edit().
                                    putString("camera_setting_smart_auto_key", "off").apply();
                    hideSmartTip();
                    if(isHdrOpen()) {
                        ModeManager.getInstance().enterMode(
                            MODE.HDR, mController);
                    } else {
                        ModeManager.getInstance().enterMode(MODE.NORMAL, mController);
                    }
                } else {
                    // Only the OFF to ON transition writes the preference and enters SMART mode; a
                    // scene change such as ON to PORTRAIT only redraws and animates.
                    if (old == SMART_STATUS_OFF) {
                        Log.v(TAG, "switchSmartStatus open smart");

                        mCameraSettingController.getDefaultPreferences().edit().
                                        putString("camera_setting_smart_auto_key", "on").apply();
                        ModeManager.getInstance().enterMode(MODE.SMART, mController);
                    }
                }

                // ULTRA_LOWLIT and BACKLIGHT are checked on both sides because BACKLIGHT disables
                // flash in isFlashAvailable and leaving it must enable flash again.
                if(mSmartStatus == SMART_STATUS_ULTRA_LOWLIT ||
                    mSmartStatus == SMART_STATUS_BACKLIGHT ||
                    old == SMART_STATUS_ULTRA_LOWLIT ||
                    old == SMART_STATUS_BACKLIGHT) {
                    initFlashDrawable();
                }

                // Swap animation: the old icon and name go into the temporary views and fade out
                // while the new ones fade in over them.
                if (mOrientation == 270) {
                    cancelSmartAnimation();
                    initSmartAnim();

                    mSmartBtnCircle.startAnimation(mCircleAnim);

                    mSmartIconTmp.setImageResource(getSmartIconResId(old));
                    mSmartIconTmp.setVisibility(View.VISIBLE);
                    mSmartIconTmp.startAnimation(mIconOutAnim);
                    mSmartIcon.startAnimation(mIconInAnim);

                    mSmartNameTvTmp.setText(getSmartNameResId(old));
                    mSmartNameTmp.setVisibility(View.VISIBLE);
                    mSmartNameTmp.startAnimation(mNameOutAnim);
                    mSmartName.startAnimation(mNameInAnim);
                }
            }
        }
    }

    // hdr

    private void showHideHdrEx() {
        Log.v(TAG, "showHideHdrEx mOrientation:" + mOrientation);

        // Only cancels smart animations away from 270; cancelSmartAnimation does nothing when they
        // were never created.
        if (mOrientation != 270) {
            cancelSmartAnimation();
        }
    }

    private void initHdrDrawable() {
        // Icon follows the stored HDR preference, so callers write the preference before calling
        // this.
        boolean bOpen = isHdrOpen();
        Log.v(TAG, "initHdrDrawable hdr:" + bOpen);

        if (bOpen) {
            mHdrBtn.setImageResource(R.drawable.camera_shortcut_pro_hdr_on_selector);
        } else {
            mHdrBtn.setImageResource(R.drawable.camera_shortcut_pro_hdr_off_selector);
        }

        showHideHdrEx();
        Utils.TangjrPrintStackTraces("initHdrDrawable end: " + bOpen);
    }

    private void openHdr() {
        // Writes the HDR preference through the controller, then tells the shortcut controller HDR
        // is on.
        mCameraSettingController.updateCameraParameter("camera_setting_hdr_key", "on");
        mController.setEnterPlatformHDR();

        // When the stored pro shutter differs from its default "-20" (ignoring case), the device
        // shutter is set to "auto" while HDR is on.
        if (!mCameraSettingController.getDefaultPreferences().getString("pref_camera_shutterspeed_key_pro", "-20").
                                                equalsIgnoreCase("-20")) {
            setProShutterForHDR("auto");
        }

        // Flash is redrawn because an open HDR makes it unavailable.
        initFlashDrawable();
    }

    private void closeHdr() {
        mCameraSettingController.updateCameraParameter("camera_setting_hdr_key", "off");
        mController.setExitPlatformHDR();

        String mProShutter = mCameraSettingController.getDefaultPreferences().
                    getString("pref_camera_shutterspeed_key_pro", "-20");
        // The stored shutter string must parse as an int, otherwise parseInt throws
        // NumberFormatException; ProSettingWheelUI turns it into the value given to the device.
        mProShutter = ProSettingWheelUI.getShutterValue(Integer.parseInt(mProShutter));
        setProShutterForHDR(mProShutter);

        initFlashDrawable();
    }

    private void setProShutterForHDR(String value) {
        // Does nothing when there is no cached parameter set.
        ParametersSync mParameters = mCameraSettingController.getParametersInCache();
        if(mParameters != null) {
            mCameraSettingController.updateShutterTime(mParameters, value);
            mCameraSettingController.setParametersToCameraDevices(mParameters);
        }
    }

    // BMen
    private boolean isBMenOpen() {
        // B mode counts as open when the cached "b-mode-values" is present and not "off" (ignoring
        // case).
        String bMen = mCameraSettingController.getParametersInCache().get("b-mode-values");

        if (bMen != null && !bMen.equalsIgnoreCase("off")) {
            return true;
        }

        return false;
    }

    public void upEnterBMode() {
        if(mEnterBMode) {
            Log.d(TAG, "upEnterBMode mEnterBMode is true return");
            return;
        }

        // The pro flash preference is used for the grey icon because B mode runs in the pro
        // function.
        flashValueBMen = mCameraSettingController.getDefaultPreferences().
                                    getString("pro_camera_setting_flash_key",
                                                mContext.getString(R.string.camera_setting_flash_default));
        mFlashBtn.setImageResource(getFlashDrawableBMen(flashValueBMen));
        mFlashBtn.setClickable(false);

        mBBtn.setImageResource(R.drawable.camera_shortcut_b_on);

        // Saves the mark state before closeMark writes "off", so upExitBMode can turn it back on.
        isOpenMark = isMarkOpened();
        Log.d(TAG, "upEnterBMode isOpenMark:" + isOpenMark);
        closeMark();
        mMarkBtn.setImageResource(R.drawable.camera_shortcut_mark_off_gray);
        mMarkBtn.setClickable(false);

        mEnterBMode = true;
    }

    public void upExitBMode() {
        if(!mEnterBMode) {
            Log.d(TAG, "upExitBMode mEnterBMode is false return");
            return;
        }

        // Uses the flash value saved on entry, not the current preference.
        mFlashBtn.setImageResource(getFlashDrawable(flashValueBMen));
        mFlashBtn.setClickable(true);

        mBBtn.setImageResource(R.drawable.camera_shortcut_b_selector);

        Log.d(TAG, "upExitBMode isOpenMark:" + isOpenMark);
        // Reopening rewrites the preference and redraws; otherwise only the icon is reset to the
        // clickable off image.
        if(isOpenMark) {
            openMark();
        } else {
            mMarkBtn.setImageResource(R.drawable.camera_shortcut_mark_off_selector);
        }
        mMarkBtn.setClickable(true);

        mEnterBMode = false;
    }

    /**
     * Mark state captured by upEnterBMode and read back by upExitBMode.
     */
    private Boolean isOpenMark = false;
    public boolean isMarkOpened() {
        String value =
                mCameraSettingController.getDefaultPreferences().getString(
                        "pro_camera_setting_mark_key", mContext.getString(R.string.camera_setting_mark_default));
        Log.d(TAG, "isMarkOpened:" + value);

        // Mark counts as open only when the stored value is exactly "on".
        return !value.equals("off") && (value.equals("on"));
    }

    private void openMark() {
        Log.d(TAG, "openMark");
        // apply() updates the in-memory preferences at once, so isMarkOpened inside
        // initMarkDrawable already sees the new value.
        mCameraSettingController.getDefaultPreferences().edit().
                        putString("pro_camera_setting_mark_key", "on").apply();
        initMarkDrawable();
    }

    public void closeMark() {
        Log.d(TAG, "closeMark");
        mCameraSettingController.getDefaultPreferences().edit().
                        putString("pro_camera_setting_mark_key", "off").apply();
        initMarkDrawable();
    }

    private void initMarkDrawable() {
        // Redraws only in the pro function; the marker overlay is shown only when the mark is on
        // and the mode is NORMAL, or on the mark state alone when no mode is set.
        if (mFunctionType == FUNC.PFUNC) {
            boolean bOpen = isMarkOpened();
            Log.v(TAG, "initMarkDrawable mark:" + bOpen);

            if (bOpen) {
                mMarkBtn.setImageResource(R.drawable.camera_shortcut_mark_on_selector);
            } else {
                mMarkBtn.setImageResource(R.drawable.camera_shortcut_mark_off_selector);
            }

            MODE mode = ModeManager.getInstance().getCurrentMode();
            Log.d(TAG, "initMarkDrawable mode:" + mode);
            if (mode != null) {
                showOrHideMarker(bOpen && mode == ModeFactory.MODE.NORMAL);
            } else {
                showOrHideMarker(bOpen);
            }
        }
    }

    private void showOrHideMarker(boolean show) {
        Log.d(TAG, "showOrHideMarker show:" + show);

        // Does nothing when no PhotoUI has been set.
        if (mUI != null) {
            mUI.showOrHideBackMarker(show ? View.VISIBLE : View.GONE);
        }
    }
}
