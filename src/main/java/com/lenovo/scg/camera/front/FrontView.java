/*
 * Runs the front-camera overlay. It binds the shortcut buttons (switch to back, group photo,
 * water, settings, beauty, flash, dual camera) to stored preferences and camera parameters, and it
 * adds or removes the matching panels as children of itself or of the photo UI's roots.
 * setPhotoModule and setController must run before the view is attached, because
 * onAttachedToWindow uses both to build buttons, the supply mask, function tips, a broadcast
 * receiver and a light sensor listener; onDetachedFromWindow tears these down. Preference values
 * are read again on each click, and turning on group photo or water turns the other off.
 */
package com.lenovo.scg.camera.front;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.album.util.Constant;
import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.facebeauty.FaceBeautyUtil;
import com.lenovo.scg.camera.function.FrontCameraFunctionUI;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.view.SquareMaskView;
import com.lenovo.scg.camera.setting.view.SupplyMaskView;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.common.ui.RotateTips;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

public class FrontView extends RelativeLayout {
    private static final String TAG = "FrontView";
   
    private RotateImageView mSwitchToBackButton;
    private RotateImageView mFrontWaterButton;
    private RotateImageView mGroupPhotoButton;
    private RotateImageView mFrontSettingButton;
    private RotateImageView mBeautyButton;
    private RotateImageView mFlashButton;
    private RotateImageView mDualCameraButton;
    private RotateTips mRotateTips;


    /**
     * Non-null only while the water panel is attached as a child of this view; touchEvent forwards
     * touches to it ahead of the group photo panel.
     */
    private FrontWaterPanel mWatermarkPanel;
    /**
     * Non-null only while the group photo panel is attached here; initFrontSettingPanel dims it
     * through setGroupPhotoAlpha.
     */
    private FrontGuimiPanel mGroupPhotoPanel;

    protected PhotoModuleSuperEx mPhotoModule;
    private ModeBaseController mController;
    private CameraSettingController mCameraSettingController;
    /**
     * This panel is added to the photo UI's control view rather than to this layout, so
     * releaseFrontSettingPanel removes it from there; null once released.
     */
    private FrontSettingPanel mFrontSettingPanel;
    private Context mContext;
    private SensorManager mSensorManager;
    /**
     * While true, showSupplyHint returns at once; set through setIsFilmMode.
     */
    private boolean mbInFilmMode = false;

    private static final int SUPPLY_DURATION_START = 1000;
    private static final int SUPPLY_DURATION_END = 1000;
    public static boolean isDebug = false;
    //the transparent view for supply
    private View mWhiteView;
    /**
     * Non-null only while the end-of-capture fade-out is pending or running; onCaptureStart checks
     * it to cancel that fade before re-adding mWhiteView, and the fade's own end callback nulls
     * it.
     */
    private Animation mAniSupplyEnd;

    //for clearscrren mode
    public static String CLEAR = "com.lenovo.scg.camera.CLEARFRONT";
    public static boolean mIsOneShot = false;
    /**
     * Static, so it holds the tip view found by the most recently inflated instance and is shared
     * by every FrontView.
     */
    public static RotateImageView mNotouchTip;
    private LinearLayout mFunctionTip3;
    private RotateImageView mTouchTip;
    private RotateImageView mVoiceTip;
    private RotateImageView mGestureTip;
    private RotateImageView mBlinkTip;

    private TableLayout mFunctionTip4;

    private RotateImageView mTouchTip1;
    private RotateImageView mVoiceTip1;
    private RotateImageView mGestureTip1;
    private RotateImageView mNotouchTip1;
    /**
     * Number of function tips currently shown; reset to 0 on attach, raised and lowered by the
     * showOrHide methods, and used to pick between the two tip containers.
     */
    private int mFunctionTipsCount;

    private static final int SUPPLY_HINT_TIP_SHOW_TIME = 2000;
    /**
     * Light sensor readings at or below this value count as low light and may trigger the supply
     * hint.
     */
    private static final int SUPPLY_HINT_LSENSOR_MIN = 20;
    /**
     * Message code for mHandler; onDetachedFromWindow removes pending ones so a delayed open
     * cannot add a water panel after the view is gone.
     */
    private static final int OPEN_WATER_PANEL = 1;
    /**
     * Set from the light sensor listener: true after a low reading, false after a bright one or
     * once the listener is unregistered.
     */
    private boolean mNeedShowSupplyHint = false;
    /**
     * Read by the light sensor listener on first entry; while true the supply hint is held back.
     */
    private boolean mIsPhotoWayHintShow = false;
    private RelativeLayout mFrontSupplyHint;
    //add for beauty bar
    private static final int BEAUTY_BAR_ANIMATION_DURATION = 1000;
    private RelativeLayout mSupplyMaskLayout;
    private SupplyMaskView mSupplyMaskView;
    private RelativeLayout mBarRoot;
    private RelativeLayout mBar;
    private ImageButton mArrow;
    private ImageView mBarIndicator;
    private SeekBar mSeekBar;
    private AnimationSet mBarIndicatorAni;
    private RotateImageView mBarProgress1;
    private RotateImageView mBarProgress7;
    /**
     * Built in initBeautyBarAnimator; they slide mBar between translationX 0 and the negative
     * slide distance.
     */
    private ObjectAnimator mTranslateXToLeft;
    private ObjectAnimator mTranslateXToRight;

    /**
     * Child views are not available yet; they are looked up in onFinishInflate, and the buttons
     * are wired only on attach, after the controllers have been set.
     */
    public FrontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        Log.d(TAG, "FrontView");
    }

    public void setPhotoModule(PhotoModuleSuperEx photoModule) {
        mPhotoModule = photoModule;
    }

    public void setController(ModeBaseController modeController,
            CameraSettingController cameraSettingController) {
        Log.d(TAG, "setController");
        mController = modeController;
        mCameraSettingController = cameraSettingController;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d(TAG, "onFinishInflate");
        // FrontUtil is initialised before anything else here reads its state, such as the screen
        // size and top space used by showSupplyMaskView.
        FrontUtil.init(mContext);
        
        // Created once and reused: onCaptureStart recolors it and adds it as a full-size child,
        // and the end fade removes it again.
        mWhiteView = new View(mContext);
        mWhiteView.setBackgroundColor(0xffffffff);

        // The function tips exist in two sets: the plain ones in the LinearLayout container and
        // the ones suffixed 1 in the TableLayout container; setOrientation rotates both sets.
        mFunctionTip3 = (LinearLayout) findViewById(R.id.functiontip3);
        mTouchTip = (RotateImageView) findViewById(R.id.touchtip);
        mVoiceTip = (RotateImageView) findViewById(R.id.voicetip);
        mGestureTip = (RotateImageView) findViewById(R.id.gesturetip);
        mNotouchTip = (RotateImageView) findViewById(R.id.notouchtip);
        mBlinkTip = (RotateImageView) findViewById(R.id.blinktip);
        mFunctionTip4 = (TableLayout) findViewById(R.id.functiontip4);
        mTouchTip1 = (RotateImageView) findViewById(R.id.touchtip1);
        mVoiceTip1 = (RotateImageView) findViewById(R.id.voicetip1);
        mGestureTip1 = (RotateImageView) findViewById(R.id.gesturetip1);
        mNotouchTip1 = (RotateImageView) findViewById(R.id.notouchtip1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow");
        // Turns the beauty rect back on; the supply capture fade turns it off while the white
        // overlay is up.
        FrontUtil.sShowBeautyRect = true;

        // Order matters here: initFlashButton runs before initDualCameraButton, which hides the
        // flash button if it is shown.
        initSwitchToBackButton();
        initGroupPhotoButton();
        initFrontWaterButton();
        initBeautyButton();
        initFrontSettingButton();
        initFlashButton();
        initDualCameraButton();

        // Square picture mode decides the square mask; a value other than "on" or "off" leaves the
        // mask untouched.
        String square_pic = mCameraSettingController.getDefaultPreferences()
                .getString("camera_setting_square_pic_key", mContext.getString(R.string.camera_front_11_default));
        if(square_pic.equals("on")) {
            mCameraSettingController.showSquareMaskView();
        } else if(square_pic.equals("off")) {
            mCameraSettingController.removeSquareMaskView();
        }
        mPhotoModule.closeLevel();
        mPhotoModule.closeLine();

        String ratio = mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_setting_picture_size_key", 
                         mContext.getString(R.string.camera_front_setting_picture_size_default));
        // Maps the stored picture size to FrontUtil's ratio; the 16x9 setting also changes the
        // supply mask colors in showSupplyView.
        if (ratio.equals("4x3")) {
            FrontUtil.setRatio(FrontUtil.RATIO.SAMLL);
        } else if (ratio.equals("16x9")) {
            FrontUtil.setRatio(FrontUtil.RATIO.BIG);
        }
        
        // The counter is zeroed before showFunctionTips because each enabled tip adds one to it.
        showSupplyView();
        mFunctionTipsCount = 0;
        showFunctionTips();
        // Paired with unregisterReceiver in onDetachedFromWindow; unregistering a receiver that is
        // not registered throws IllegalArgumentException, so attach and detach must stay balanced.
        mContext.registerReceiver(clearReceiver, new IntentFilter(CLEAR));
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

        // Light readings feed mSensorManagerListener, which decides whether to show the supply
        // hint; unregisterLSensorListener undoes this registration on detach.
        Sensor mLight = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        mSensorManager.registerListener(mSensorManagerListener, mLight, 
                                        SensorManager.SENSOR_DELAY_NORMAL);

        mPhotoModule.getPhotoUI().showAutoCameraDisplay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetachedFromWindow");

        // Dropping a pending open first keeps the delayed water-panel message from adding a panel
        // back after the panels below are released.
        mHandler.removeMessages(OPEN_WATER_PANEL);
        releaseFrontSettingPanel();
        releaseFrontWaterPanel();
        
        removeFirstEnterSupplyHintView();
        unregisterLSensorListener();
        releaseFrontGroupPhotoPanel();
        // Removes the stored front flash key from the camera local preferences.
        clearFlashStatus();
        removeBeautyBar();
        removeSupplyView();
        mContext.unregisterReceiver(clearReceiver);
        // Tips are destroyed and nulled so that showTip builds a fresh RotateTips after the next
        // attach.
        if (mRotateTips != null) {
            mRotateTips.destroyTips();
            mRotateTips = null;
        }
    }

    /**
     * Rotates every button and tip that has been created, skipping any still null, and passes the
     * angle on to an open settings panel; orientation is in degrees.
     */
    public void setOrientation(int orientation) {
        if (mSwitchToBackButton != null) {
            mSwitchToBackButton.setOrientation(orientation, true);
        }

        if (mGroupPhotoButton != null) {
            mGroupPhotoButton.setOrientation(orientation, true);
        }

        if (mFrontWaterButton != null) {
            mFrontWaterButton.setOrientation(orientation, true);
        }

        if (mFrontSettingButton != null) {
            mFrontSettingButton.setOrientation(orientation, true);
        }

        if (mBeautyButton != null) {
            mBeautyButton.setOrientation(orientation, true);
        }
        if (mFlashButton != null) {
            mFlashButton.setOrientation(orientation, true);
        }
        if (mDualCameraButton != null) {
            mDualCameraButton.setOrientation(orientation, true);
        }
        if (mBarProgress1 != null) {
            mBarProgress1.setOrientation(orientation, true);
        }
        if (mBarProgress7 != null) {
            mBarProgress7.setOrientation(orientation, true);
        }
        if (mTouchTip != null) {
            mTouchTip.setOrientation(orientation, true);
        }
        if (mVoiceTip != null) {
            mVoiceTip.setOrientation(orientation, true);
        }
        if (mGestureTip != null) {
            mGestureTip.setOrientation(orientation, true);
        }
        if (mNotouchTip != null) {
            mNotouchTip.setOrientation(orientation, true);
        }

        if (mTouchTip1 != null) {
            mTouchTip1.setOrientation(orientation, true);
        }
        if (mVoiceTip1 != null) {
            mVoiceTip1.setOrientation(orientation, true);
        }
        if (mGestureTip1 != null) {
            mGestureTip1.setOrientation(orientation, true);
        }
        if (mNotouchTip1 != null) {
            mNotouchTip1.setOrientation(orientation, true);
        }
        if (mFrontSettingPanel != null) {
            mFrontSettingPanel.setOrientation(orientation);
        }
        // The first-enter supply hint has two layouts: the horizontal one for 0 and 180 degrees
        // and the vertical one for 90 and 270; any other value leaves both as they are.
        switch (orientation) {
            case 0:
            case 180:
                if (mFrontSupplyHint != null) {
                    mFrontSupplyHint.findViewById(R.id.camera_front_supply_hint_ll_v).setVisibility(View.GONE);
                    mFrontSupplyHint.findViewById(R.id.camera_front_supply_hint_ll_h).setVisibility(View.VISIBLE);
                }
                break;

            case 90:
            case 270:
                if (mFrontSupplyHint != null) {
                    mFrontSupplyHint.findViewById(R.id.camera_front_supply_hint_ll_h).setVisibility(View.GONE);
                    mFrontSupplyHint.findViewById(R.id.camera_front_supply_hint_ll_v).setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sets the group photo button from stored state and wires its toggle; under isROW the button
     * is hidden and gets no click listener.
     */
    private void initGroupPhotoButton() {
        Log.d(TAG, "initGroupPhotoButton");
        mGroupPhotoButton = (RotateImageView) findViewById(R.id.front_groupphoto);
        boolean row = CameraConfig.getInstance(mContext).isROW();
        
        if (row) {
            mGroupPhotoButton.setVisibility(GONE);
        } else {
            mGroupPhotoButton.setVisibility(VISIBLE);

            String value = mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_guimi_key", mContext.getString(R.string.camera_front_guimi_default));
            String square_pic = mCameraSettingController.getDefaultPreferences()
                .getString("camera_setting_square_pic_key", mContext.getString(R.string.camera_front_11_default));
            
            // Square picture mode wins: the button is greyed out and disabled, and the stored
            // group photo value is left unchanged.
            if (square_pic.equals("on")) {
                mGroupPhotoButton.setImageResource(R.drawable.camera_front_groupphoto_invalid);
                mGroupPhotoButton.setEnabled(false);
            } else {
                Log.d(TAG, "value = " + value);
                // A stored "off" re-enables scrolling and drops any panel, a stored "on" blocks
                // scrolling and shows the panel; any other value only changes the enabled state.
                if (value.equals("off")) {
                    mGroupPhotoButton.setImageResource(R.drawable.camera_front_groupphoto_off_selector);
                    CameraUtil.enableScroll(true);
                    releaseFrontGroupPhotoPanel();
                } else if (value.equals("on")) {
                    mGroupPhotoButton.setImageResource(R.drawable.camera_front_groupphoto_on_selector);
                    CameraUtil.enableScroll(false);
                    initFrontGroupPhotoPanel();
                }
                mGroupPhotoButton.setEnabled(true);
            }

            // Values are read again on each click instead of being captured, so changes made
            // elsewhere, for example by the water button, are seen.
            SCGInputFilter.setOnClickListener(mGroupPhotoButton, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String value = mCameraSettingController.getDefaultPreferences()
                            .getString("camera_front_guimi_key", mContext.getString(R.string.camera_front_guimi_default));
                    String square_pic = mCameraSettingController.getDefaultPreferences()
                            .getString("camera_setting_square_pic_key", mContext.getString(R.string.camera_front_11_default));
                    FrontCameraFunctionUI mFunctionUI = (FrontCameraFunctionUI) FunctionUIManager
                            .getInstance().getCurFunctionUI();
                    Log.i(TAG, "onClick, mGroupPhotoButton, value = " + value);
                    if (value.equals("off")) {
                        mGroupPhotoButton.setImageResource(R.drawable.camera_front_groupphoto_on_selector);
                        mCameraSettingController.getDefaultPreferences()
                                .edit().putString("camera_front_guimi_key", "on").apply();

                        // With square mode off, the water button is reset, which also stores water
                        // as "off", and its panel is removed, because the two features exclude
                        // each other.
                        if (square_pic.equals("off")) {
                            setWaterButtonEnabled(true);
                            releaseFrontWaterPanel();
                        }

                        // Advances the beauty feature starting from "off" (see
                        // getNextEnabledFaceBeautyFeature), then greys out the beauty button while
                        // group photo is on.
                        switchFaceBeautyFeature("off");
                        setBeautyButtonEnabled(false);
                        CameraUtil.enableScroll(false);
                        initFrontGroupPhotoPanel();
                    } else if (value.equals("on")) {
                        mGroupPhotoButton.setImageResource(R.drawable.camera_front_groupphoto_off_selector);
                        mCameraSettingController.getDefaultPreferences()
                                .edit().putString("camera_front_guimi_key", "off").apply();
                        CameraUtil.enableScroll(true);
                        releaseFrontGroupPhotoPanel();
                        mFunctionUI.setFaceFrameVisibility(true);
                        setBeautyButtonEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Either way the stored group photo value becomes "off"; only the icon and enabled state
     * follow isEnabled, and an open panel is not removed here.
     */
    public void setGroupPhotoButtonEnabled(boolean isEnabled) {
        if (mGroupPhotoButton != null) {
            if (isEnabled) {
                mGroupPhotoButton.setImageResource(R.drawable.camera_front_groupphoto_off_selector);
            } else {
                mGroupPhotoButton.setImageResource(R.drawable.camera_front_groupphoto_invalid);
            }
            mCameraSettingController.getDefaultPreferences().edit()
                .putString("camera_front_guimi_key", "off").apply();
            mGroupPhotoButton.setEnabled(isEnabled);
        }
    }

    /**
     * Each click calls initFrontSettingPanel, which creates the panel on first use and re-shows it
     * only when it is GONE.
     */
    private void initFrontSettingButton() {
        mFrontSettingButton = (RotateImageView) findViewById(R.id.frontsetting);

        SCGInputFilter.setOnClickListener(mFrontSettingButton, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "mFrontSettingButton click");
                initFrontSettingPanel();
            }
        });
    }

    private void initSwitchToBackButton() {
        mSwitchToBackButton = (RotateImageView) findViewById(R.id.cameraswitchtoback);

        mSwitchToBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: switchCamera");

                // This view hides itself only when the controller reports that the switch to the
                // back camera went ahead.
                if (mController.switchToBackCamera()) {
                    FrontView.this.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets the water button from stored state and wires its toggle; under isROW the button is
     * hidden with no listener.
     */
    private void initFrontWaterButton() {
        Log.d(TAG, "initFrontWaterButton");

        mFrontWaterButton = (RotateImageView) findViewById(R.id.frontwater);

        boolean row = CameraConfig.getInstance(mContext).isROW();

        if (row) {
            mFrontWaterButton.setVisibility(GONE);
        } else {
            mFrontWaterButton.setVisibility(VISIBLE);
            final String value = mCameraSettingController.getDefaultPreferences()
                    .getString("camera_front_water_key", mContext.getString(R.string.camera_front_water_default));
            String square_pic = mCameraSettingController.getDefaultPreferences()
                    .getString("camera_setting_square_pic_key", mContext.getString(R.string.camera_front_11_default));
            String value_guimi = mCameraSettingController.getDefaultPreferences()
                    .getString("camera_front_guimi_key", mContext.getString(R.string.camera_front_guimi_default));

            // Square picture mode greys out and disables the button without changing the stored
            // water value.
            if (square_pic.equals("on")) {
                mFrontWaterButton.setImageResource(R.drawable.camera_water_invalid);
                mFrontWaterButton.setEnabled(false);
            } else {
                Log.d(TAG, "value = " + value);
                if (value.equals("off")) {
                    mFrontWaterButton.setImageResource(R.drawable.camera_water_off_selector);

                    // Scrolling is turned back on only when group photo is also off, since group
                    // photo keeps it blocked.
                    if (value_guimi.equals("off")) {
                        CameraUtil.enableScroll(true);
                    }

                    releaseFrontWaterPanel();
                } else if (value.equals("on")) {
                    mFrontWaterButton.setImageResource(R.drawable.camera_water_on_selector);
                    CameraUtil.enableScroll(false);
                    // With a camera device the panel opens at once; otherwise OPEN_WATER_PANEL is
                    // posted once with an 800 ms delay, and the handler then opens the panel
                    // without checking the device again.
                    if (mController.getCameraDevice() != null) {
                        initFrontWaterPanel();
                    } else {
                        // camera device not ready yet, open the panel a bit later
                        mHandler.sendEmptyMessageDelayed(OPEN_WATER_PANEL, 800);
                    }
                }
                mFrontWaterButton.setEnabled(true);
            }

            SCGInputFilter.setOnClickListener(mFrontWaterButton, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String value = mCameraSettingController.getDefaultPreferences()
                            .getString("camera_front_water_key", mContext.getString(R.string.camera_front_water_default));
                    String value_guimi = mCameraSettingController.getDefaultPreferences()
                            .getString("camera_front_guimi_key", mContext.getString(R.string.camera_front_guimi_default));
                    FrontCameraFunctionUI mFunctionUI = (FrontCameraFunctionUI) FunctionUIManager
                            .getInstance().getCurFunctionUI();
                    Log.i(TAG, "onClick, mFrontWaterButton, value = " + value);
                    if (value.equals("off")) {
                        mFrontWaterButton.setImageResource(R.drawable.camera_water_on_selector);
                        mCameraSettingController.getDefaultPreferences()
                                .edit().putString("camera_front_water_key", "on").apply();
                        // Turning water on while group photo is on resets group photo (stored as
                        // "off"), re-enables beauty, drops the group panel and shows the face
                        // frame.
                        if (value_guimi.equals("on")) {
                            setGroupPhotoButtonEnabled(true);
                            setBeautyButtonEnabled(true);

                            releaseFrontGroupPhotoPanel();
                            mFunctionUI.setFaceFrameVisibility(true);
                        }
                        CameraUtil.enableScroll(false);
                        initFrontWaterPanel();
                    } else if (value.equals("on")) {
                        mFrontWaterButton.setImageResource(R.drawable.camera_water_off_selector);
                        mCameraSettingController.getDefaultPreferences()
                            .edit().putString("camera_front_water_key", "off").apply();
                        CameraUtil.enableScroll(true);
                        releaseFrontWaterPanel();
                    }
                }
            });
        }
    }

    /**
     * Like setGroupPhotoButtonEnabled, it always stores water as "off" and sets only icon and
     * enabled state; it returns before touching preferences if the button was never looked up.
     */
    public void setWaterButtonEnabled(boolean isEnabled) {
        Log.d(TAG, "devlog : setWaterButtonEnabled() mSize11Button onClick is enabled = "
              + isEnabled);
        if (mFrontWaterButton == null) {
            Log.d(TAG, "devlog : setWaterButtonEnabled() mFrontWaterButton = null so return ");
            return;
        }
        if (isEnabled) {
            mFrontWaterButton.setImageResource(R.drawable.camera_water_off_selector);
        } else {
            mFrontWaterButton.setImageResource(R.drawable.camera_water_invalid);
        }
        mCameraSettingController.getDefaultPreferences()
                .edit().putString("camera_front_water_key", "off").apply();
        mFrontWaterButton.setEnabled(isEnabled);
    }

    /**
     * Also called from showAllButton, so it runs again each time the buttons are shown; a flash
     * button that is shown is hidden first.
     */
    public void initDualCameraButton() {
        Log.d(TAG, "initDualCameraButton");
        if (mFlashButton != null && mFlashButton.isShown()) {
            mFlashButton.setVisibility(View.GONE);
        }
        mDualCameraButton = (RotateImageView) findViewById(R.id.front_dualcamera_setting);
        
        // When the device or its parameters are not ready, the method returns leaving the button's
        // visibility as the layout or an earlier call set it, and no listener is added.
        if (mPhotoModule == null || mPhotoModule.getCameraDevice() == null || 
                mPhotoModule.getCameraDevice().getParameters() == null || 
                mPhotoModule.getCameraDevice().getParameters().getCameraParameters() == null) {
            return;
        }

        // The button is shown when the camera parameters support image refocus or CameraUtil's
        // device check passes; otherwise it is hidden and gets no listener.
        if (StereoCameraMode.isImageRefocusSupported(mPhotoModule
                .getCameraDevice().getParameters().getCameraParameters())||CameraUtil.isSisleyIIDevices()) {
            mDualCameraButton.setVisibility(View.VISIBLE);
        } else {
            mDualCameraButton.setVisibility(View.GONE);
            return;
        }

        // Sets StereoCameraMode's open flag from isDualCameraOpen and picks the matching on or off
        // icon.
        if (isDualCameraOpen()) {
            StereoCameraMode.setStereoCameraOpenFlag(true);
            mDualCameraButton.setImageResource(R.drawable.dual_camera_on_setting_selector);
        } else {
            StereoCameraMode.setStereoCameraOpenFlag(false);
            mDualCameraButton.setImageResource(R.drawable.dual_camera_off_setting_selector);
        }

        mDualCameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening stores "on", disables the other buttons and closes their panels before
                // asking the controller to switch to the dual camera; closing stores "off",
                // re-enables them and switches back to the front camera.
                boolean isOpen = isDualCameraOpen();

                if (!isOpen) {
                    mDualCameraButton.setImageResource(R.drawable.dual_camera_on_setting_selector);
                    mCameraSettingController.getDefaultPreferences()
                            .edit().putString("camera_setting_front_dual_camera_key", "on").apply();
                    Log.d(TAG, "onClick: StereoCamera on ");

                    StereoCameraMode.setStereoCameraOpenFlag(true);
                    enableOtherBtnByDualOpen(false);
                    mController.switchToDualCamera();
                    
                } else {
                    mDualCameraButton.setImageResource(R.drawable.dual_camera_off_setting_selector);
                    mCameraSettingController.getDefaultPreferences()
                            .edit().putString("camera_setting_front_dual_camera_key", "off").apply();
                    Log.d(TAG, "onClick: StereoCamera off");

                    StereoCameraMode.setStereoCameraOpenFlag(false);
                    enableOtherBtnByDualOpen(true);

                    mController.switchToFrontCamera();
                }
            }
        });
    }

    /**
     * Disabling also removes the group photo, settings and water panels; enabling only re-enables
     * the three buttons and leaves the panels closed.
     */
    private void enableOtherBtnByDualOpen(boolean value) {
        mGroupPhotoButton.setEnabled(value);
        mFrontWaterButton.setEnabled(value);
        mFrontSettingButton.setEnabled(value);

        if (value == false) {
            releaseFrontGroupPhotoPanel();
            releaseFrontSettingPanel();
            releaseFrontWaterPanel();
        }

    }

    public boolean isDualCameraOpen() {
        return StereoCameraMode.isStereoCameraOpen();
    }
    
    /**
     * Any stored value other than "off" counts as open.
     */
    public boolean isPhotoGroupOpen() {
        String value = mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_guimi_key", mContext.getString(R.string.camera_front_guimi_default));
        return !value.equals("off");
    }
    
    /**
     * Order of the flash cycle used by getNextFlashValue.
     */
    private final String[] mFlashValues = {
            "off", "on", "torch"
    };

    /**
     * Finds curFlashValue in mFlashValues and returns the next one, wrapping around: "off" gives
     * "on", "on" gives "torch", "torch" gives "off". A value not in the array, such as "auto" or
     * null, leaves index at 3 and returns null, so the click handler changes nothing.
     */
    private String getNextFlashValue(String curFlashValue) {
        int index = 0;
        for (index = 0; index < mFlashValues.length; ++index) {
            if (mFlashValues[index].equals(curFlashValue)) {
                break;
            }
        }

        if (index < mFlashValues.length) {
            return mFlashValues[(index + 1) % mFlashValues.length];
        }

        return null;
    }

    /**
     * While CameraUtil.isUnableFlash is set the grey icon is shown whatever value is; an unknown
     * value leaves the icon unchanged, and "auto" has an icon though the click cycle never
     * produces it.
     */
    private void setFlashIcon(String value) {
        if (CameraUtil.isUnableFlash) {
            mFlashButton.setImageResource(R.drawable.camera_shortcut_flash_close_gray);
        } else {
            if (value.equals("off")) {
                mFlashButton.setImageResource(R.drawable.camera_shortcut_flash_off);
            } else if (value.equals("on")) {
                mFlashButton.setImageResource(R.drawable.camera_shortcut_flash_on);
            } else if (value.equals("auto")) {
                mFlashButton.setImageResource(R.drawable.camera_shortcut_flash_auto);
            } else if (value.equals("torch")) {
                mFlashButton.setImageResource(R.drawable.camera_shortcut_flash_light);
            }
        }
    }
    
    /**
     * The button is set up only when isDEVHasFlash holds and Build.MODEL contains one of the two
     * listed substrings; otherwise it is not looked up and mFlashButton keeps its previous
     * reference or null.
     */
    public void initFlashButton() {
        if (isDEVHasFlash() && (Build.MODEL.contains("sisley") || Build.MODEL.contains("S90"))) {
            Log.d(TAG, "initFlashButton");
            
            mFlashButton = (RotateImageView) findViewById(R.id.frontflash);
            mFlashButton.setVisibility(View.VISIBLE);
            
            String value = mCameraSettingController.getDefaultPreferences()
                .getString("camera_setting_flash_front_key", mContext.getString(R.string.camera_front_flash_default));
            ParametersSync param = mCameraSettingController.getParametersInCache();
            
            if (param == null) {
                Log.e(TAG, "param == null");
            } else {
                // When flash is unavailable, "off" replaces the stored value for both the
                // parameters and the icon, but the preference itself is not rewritten; if the
                // cached parameters are null, only the icon follows the stored value.
                value = CameraUtil.isUnableFlash ? new String("off") : value;
                param.setFlashMode(value);
                mPhotoModule.getCameraDevice().setParameters(param);
            }
            
            setFlashIcon(value);

            // Clicks do nothing while flash is unavailable; otherwise the stored value advances
            // one step, and icon, camera parameters and preference are updated only when both the
            // parameters and the next value are non-null.
            SCGInputFilter.setOnClickListener(mFlashButton, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CameraUtil.isUnableFlash) {
                        String value = mCameraSettingController.getDefaultPreferences()
                                .getString("camera_setting_flash_front_key", mContext.getString(R.string.camera_front_flash_default));
                        ParametersSync param = mCameraSettingController.getParametersInCache();
                        
                        value = getNextFlashValue(value);
                        if (param != null && value != null) {
                            Log.d(TAG, "FlashButton onClick value:" + value);
                            setFlashIcon(value);
                            param.setFlashMode(value);

                            mPhotoModule.getCameraDevice().setParameters(param);
                            mCameraSettingController.getDefaultPreferences().edit()
                                    .putString("camera_setting_flash_front_key", value).apply();
                        }
                    }
                }
            }, 500);
        }
    }
    
    /**
     * True only when the package manager reports FEATURE_CAMERA_FLASH and the cached camera
     * parameters report a non-null flash mode; a missing controller or missing parameters give
     * false.
     */
    private boolean isDEVHasFlash() {
        PackageManager pm = mContext.getPackageManager();
        String flashStatus = null;
    
        if (mCameraSettingController != null) {
            if (mCameraSettingController.getParametersInCache() != null) {
                flashStatus = mCameraSettingController.getParametersInCache().getFlashMode();
                Log.i(TAG, "flashStatus = " + flashStatus);
            }
        }
    
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && flashStatus != null) {
            Log.i(TAG, "HAS Flash.return true");
            return true;
        } else {
            Log.i(TAG, "HAS Flash.return false");
            return false;
        }
    }
    
    private void clearFlashStatus() {
        SharedPreferences preferences = SharedPreferenceUtils
                .getCameraLocalPreferences(Context.MODE_WORLD_READABLE);
        preferences.edit().remove("camera_setting_flash_front_key").apply();
    }

    /**
     * Returns the stored 0-based seek bar position; callers add 1 to get the level sent to the
     * camera, so a stored "3" becomes level 4. Integer.valueOf throws NumberFormatException if the
     * stored text is not a number.
     */
    private int getBeautyLevel() {
        String value = mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_beauty_level", 
                         mContext.getString(R.string.camera_front_beauty_level_default));
        return Integer.valueOf(value);
    }

    /**
     * Stores the seek bar's progress as text in the camera local preferences; does nothing before
     * the beauty bar has been built.
     */
    private void saveBeautyLevel() {
        if (mSeekBar != null) {
            SharedPreferences preferences = SharedPreferenceUtils
                    .getCameraLocalPreferences(Context.MODE_WORLD_READABLE);
            preferences.edit()
                    .putString("camera_front_beauty_level", String.valueOf(mSeekBar.getProgress()))
                    .apply();
        }
    }
    
    /**
     * Used by initBeautyButton when there are no cached parameters: it only picks the icon from
     * the stored beauty value and the supply state, sends nothing to the camera and adds no click
     * listener.
     */
    private void setBeautyButtonImg(){
        Log.d(TAG, "setBeautyButtonImg");
        mBeautyButton = (RotateImageView) findViewById(R.id.beauty);
        String value = mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_beauty", mContext.getString(R.string.camera_front_beauty_default));
        
        // Under isROW a stored "smart" is rewritten to "manual" with a synchronous commit before
        // the icon is chosen.
        if (value.equals("smart") && (CameraConfig.getInstance(mContext).isROW())) {
                // smart beauty not supported in row version
                mPhotoModule.getDefaultPreferences().edit()
                    .putString("camera_front_beauty", "manual").commit();
                value = "manual";
            }
        Log.d(TAG, "value = " + value);
        boolean stat = isSupplyOpen();
        
        if (value.equals("off")) {
                if(stat) {
                    mBeautyButton.setImageResource(R.drawable.camera_front_supply_beauty_off);
                }else {                    
                    mBeautyButton.setImageResource(R.drawable.camera_beauty_off);
                    mBeautyButton.setContentDescription(getContext().getResources()
                            .getString(R.string.face_beauty));
                }
            } else if (value.equals("smart")) {
                if(stat) {
                    mBeautyButton.setImageResource(R.drawable.camera_front_supply_beauty_smart);
                }else {
                    mBeautyButton.setImageResource(R.drawable.camera_beauty_smart);
                }
            } else if (value.equals("manual")) {
                if(stat) {
                    mBeautyButton.setImageResource(R.drawable.camera_front_supply_beauty_manual);
                }else {
                    mBeautyButton.setImageResource(R.drawable.camera_beauty_manual);
                }
            }
        }
    
    /**
     * Applies the stored beauty state to the camera parameters, the icon, the beauty bar and the
     * face frame, then wires the click that moves to the next feature.
     */
    public void initBeautyButton() {
        Log.d(TAG, "initBeautyButton");
        
        if(mPhotoModule.getParametersInCache() == null){
            Log.d(TAG, "Use HAL beauty && parameter == null && return!");
            setBeautyButtonImg();
            return;
        }
        
        mBeautyButton = (RotateImageView) findViewById(R.id.beauty);
        String value = mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_beauty", mContext.getString(R.string.camera_front_beauty_default));
        String value_gp = mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_guimi_key", mContext.getString(R.string.camera_front_guimi_default));
        
        if (value.equals("smart") && (CameraConfig.getInstance(mContext).isROW())) {
                // smart beauty not supported in row version
                mPhotoModule.getDefaultPreferences().edit()
                    .putString("camera_front_beauty", "manual").commit();
                value = "manual";
            }
        FrontCameraFunctionUI mFuncUI = (FrontCameraFunctionUI) FunctionUIManager
                .getInstance().getCurFunctionUI();
        Log.d(TAG, "value = " + value);
        boolean stat = isSupplyOpen();
        
        // Group photo takes precedence over the stored beauty value: smart mode is sent to the
        // camera while the button is greyed out, disabled and the bar hidden.
        if (value_gp.equals("on")) {
                FaceBeautyUtil.mBeautyMode = 1;
                setBeautyMode(1);
                mBeautyButton.setImageResource(R.drawable.camera_beauty_invalid);
                mBeautyButton.setEnabled(false);
                hideBeautyBar();
            } else if (value.equals("off")) {
                setBeautyMode(0);
                if(stat) {
                    mBeautyButton.setImageResource(R.drawable.camera_front_supply_beauty_off);
                }else {
                    mBeautyButton.setImageResource(R.drawable.camera_beauty_off_selector);
                    mBeautyButton.setContentDescription(getContext().getResources()
                                .getString(R.string.face_beauty));
                }
                hideBeautyBar();
            } else if (value.equals("smart")) {
                setBeautyMode(1);
                if(stat) {
                    mBeautyButton.setImageResource(R.drawable.camera_front_supply_beauty_smart);
                }else {
                    mBeautyButton.setImageResource(R.drawable.camera_beauty_smart_selector);
                }
                hideBeautyBar();
            } else if (value.equals("manual")) {
                setBeautyMode(2);
                if(stat) {
                    mBeautyButton.setImageResource(R.drawable.camera_front_supply_beauty_manual);
                }else {
                    mBeautyButton.setImageResource(R.drawable.camera_beauty_manual_selector);
                }
                showBeautyBar();
                if (mSeekBar != null) {
                    mSeekBar.setProgress(getBeautyLevel());
                } 
                setBeautyLevel(getBeautyLevel() + 1);
            }
            
        // The face frame stays hidden while group photo is on and is shown otherwise.
        if(value_gp.equals("on")) {
                mFuncUI.setFaceFrameVisibility(false);
            } else {
                mFuncUI.setFaceFrameVisibility(true);
            }
        
        // Each click reads the current stored value and passes it to switchFaceBeautyFeature,
        // which moves to the next feature.
        SCGInputFilter.setOnClickListener(mBeautyButton, new OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = mCameraSettingController.getDefaultPreferences()
                        .getString("camera_front_beauty", mContext.getString(R.string.camera_front_beauty_default));
                Log.d(TAG, "value = " + value);
                switchFaceBeautyFeature(value);
            }
        }, 200);
    }

    /**
     * Enabling sets FaceBeautyUtil.mBeautyMode to 1 and shows the smart icon (the supply variant
     * when supply is open) without writing the preference or the camera parameters; disabling
     * shows the greyed icon.
     */
    public void setBeautyButtonEnabled(boolean isEnabled) {
        if (mBeautyButton != null) {
            boolean supply = isSupplyOpen();
            if (isEnabled) {
                //set beauty button state to smart mode
                FaceBeautyUtil.mBeautyMode = 1;
                if(supply){
                    mBeautyButton.setImageResource(R.drawable.camera_front_supply_beauty_smart);
                }else{
                mBeautyButton.setImageResource(R.drawable.camera_beauty_smart_selector);
                }
            } else {
                mBeautyButton.setImageResource(R.drawable.camera_beauty_invalid);
            }
            mBeautyButton.setEnabled(isEnabled);
        }
    }

    /**
     * Swaps the shutter icon for the supply capture icon unless the 3 second delayed capture is
     * on.
     */
    private void updateCameraShutterButton(){
        if (!CaptureWayManager.getInstance().isCapture3sDelayOn()) {
            mCameraSettingController.getCameraActivity().getShutterButton()
                    .setImageResource(R.drawable.camera_front_supply_capture);
        }
    }

    /**
     * Any stored supply value other than "off" counts as open, for example "pink" or "orange".
     */
    public boolean isSupplyOpen(){
        String value = mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_supply", 
                         mContext.getString(R.string.camera_front_supplylight_default));
        return (!value.equals("off"));
    }

    /**
     * stat picks the supply or the normal icon set and the stored beauty value picks the icon
     * within it; an unknown value leaves the icon unchanged, and mBeautyButton must already be
     * set.
     */
    public void updateSupplyBeautyBotton(boolean stat){
        String value = mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_beauty", mContext.getString(R.string.camera_front_beauty_default));
        Log.i(TAG ,"updateSupplyBeautyBotton, beautyValue = " + value);
        if(stat) {
            if (value.equals("off")) {
                mBeautyButton.setImageResource(R.drawable.camera_front_supply_beauty_off);
            } else if (value.equals("smart")) {
                mBeautyButton.setImageResource(R.drawable.camera_front_supply_beauty_smart);
            } else if (value.equals("manual")) {
                mBeautyButton.setImageResource(R.drawable.camera_front_supply_beauty_manual);
            }
        } else {
            if (value.equals("off")) {
                mBeautyButton.setImageResource(R.drawable.camera_beauty_off_selector);
            } else if (value.equals("smart")) {
                mBeautyButton.setImageResource(R.drawable.camera_beauty_smart_selector);
            } else if (value.equals("manual")) {
                mBeautyButton.setImageResource(R.drawable.camera_beauty_manual_selector);
            }
        }
    }

    /**
     * Fades mWhiteView in over SUPPLY_DURATION_START ms. The work happens when the animation
     * starts: the beauty rect is turned off, the capturing tip is shown and the screen goes to
     * maximum brightness; the fade in onCaptureEnd restores brightness and the rect.
     */
    private void startSupplyCaptureAnimation(float start, float end, boolean captureStart) {
        AlphaAnimation a = new AlphaAnimation(start, end);
        a.setDuration(SUPPLY_DURATION_START);
        a.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation arg0) {
                Log.i(TAG, "SupplyStart onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                Log.i(TAG, "SupplyStart onAnimationStart");
                //Dialog overlay on screen,no need to show rect.
                FrontUtil.sShowBeautyRect = false;
                showTip(R.string.camera_front_setting_supply_capturing, 0, 0, SUPPLY_HINT_TIP_SHOW_TIME);
                mPhotoModule.updateScreenBrightness2Max();
            }
        });
        mWhiteView.startAnimation(a);
    }

    /**
     * Only still captures with supply on get the overlay. "pink" and "orange" recolor mWhiteView;
     * any other value that is not "off" keeps whatever color it already has.
     */
    public void onCaptureStart(){
        Log.d(TAG, "onCaptureStart");
        String value = mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_supply", 
                         mContext.getString(R.string.camera_front_supplylight_default));
        if (!ModeManager.getInstance().isVideoRecording()) { // not Video
            if (!"off".equals(value)) {
                if ("pink".equals(value)) {
                    mWhiteView.setBackgroundColor(0xffffddf3);
                } else if ("orange".equals(value)) {
                    mWhiteView.setBackgroundColor(0xffffd4ae);
                }
                // A fade-out from the previous capture may still be running: its listener is
                // detached so its end callback cannot remove the view or restore brightness during
                // this capture, and the view is removed first because adding a view that already
                // has a parent throws IllegalStateException.
                if (mAniSupplyEnd != null) {
                    mWhiteView.clearAnimation();
                    mAniSupplyEnd.setAnimationListener(null);
                    removeView(mWhiteView);
                }

                LayoutParams lp = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(mWhiteView, lp);
                startSupplyCaptureAnimation(0f, 1.0f, true);
            }
        }
    }

    /**
     * Fades the overlay out over SUPPLY_DURATION_END ms; only when the fade ends are brightness
     * restored, the beauty rect turned back on and the overlay removed.
     */
    public void onCaptureEnd(){
        Log.d(TAG, "onCaptureEnd");
        String value = mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_supply", 
                         mContext.getString(R.string.camera_front_supplylight_default));
        if(!"off".equals(value)){
            mAniSupplyEnd = new AlphaAnimation(1.0f, 0.0f);
            mAniSupplyEnd.setDuration(SUPPLY_DURATION_END);
            mAniSupplyEnd.setAnimationListener(new Animation.AnimationListener(){

                @Override
                public void onAnimationEnd(Animation arg0) {
                    Log.i(TAG, "SupplyEnd onAnimationEnd");
                    mPhotoModule.updateScreenBrightness();
                    FrontUtil.sShowBeautyRect = true;
                    removeView(mWhiteView);
                    mAniSupplyEnd = null;
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                    
                }

                @Override
                public void onAnimationStart(Animation arg0) {
                    Log.i(TAG, "SupplyEnd onAnimationStart");
                }
            });
            mWhiteView.startAnimation(mAniSupplyEnd);
        }
    }

    // flag for snapshot
    private static boolean mbCapturing = false;

    public static void setCaptureStatus(boolean isCapture) {
        mbCapturing = isCapture;
    }

    /**
     * Creates the water panel once and adds it full-size to this view; repeated calls, such as the
     * delayed OPEN_WATER_PANEL message, do nothing while it exists.
     */
    public void initFrontWaterPanel() {
        Log.i(TAG, "initFrontWaterView");

        if (mWatermarkPanel == null) {
            mWatermarkPanel = (FrontWaterPanel) LayoutInflater.from(mContext)
                    .inflate(R.layout.camera_front_water_panel, null);
            mWatermarkPanel.setController(mController);
            addView(mWatermarkPanel, new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Removes the water panel from this view and nulls it; safe to call when no panel exists.
     */
    public void releaseFrontWaterPanel() {
        if (mWatermarkPanel != null) {
            removeView(mWatermarkPanel);
            mWatermarkPanel = null;
        }
    }

    /**
     * Creates the group photo panel once, hands it the module, controller and this view as parent,
     * and adds it full-size; later calls do nothing while it exists.
     */
    public void initFrontGroupPhotoPanel() {
        Log.i(TAG, "initFrontGroupPhotoPanel");
        if (mGroupPhotoPanel == null) {
            mGroupPhotoPanel = (FrontGuimiPanel) LayoutInflater.from(mContext)
                    .inflate(R.layout.camera_front_guimi_panel, null);
            mGroupPhotoPanel.setPhotoModule(mPhotoModule);
            mGroupPhotoPanel.setController(mController);
            mGroupPhotoPanel.setParent(this);
            addView(mGroupPhotoPanel, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
    }
    
    public void releaseFrontGroupPhotoPanel() {
        if (mGroupPhotoPanel != null) {
            removeView(mGroupPhotoPanel);
            mGroupPhotoPanel = null;
        }
    }
    
    public FrontGuimiPanel getGroupPhotoPanel() {
        return mGroupPhotoPanel;
    }

    /**
     * Touches go to the water panel when present, otherwise to the group photo panel, so at most
     * one panel receives each event. It always returns false, so the event is not reported as
     * consumed here.
     */
    public boolean touchEvent(MotionEvent mEv) {
        
        if (mWatermarkPanel != null) {
            mWatermarkPanel.touchEvent(mEv);
        } else if (mGroupPhotoPanel != null) {
            mGroupPhotoPanel.touchEvent(mEv);
        }

        return false;
    }

    public FrontWaterPanel getWaterPanel() {
        return mWatermarkPanel;
    }
    
    /**
     * The panel is built once and added to the photo UI's control view, then given the module's
     * current orientation, since setOrientation only reaches it once it exists.
     */
    private void initFrontSettingPanel() {
        Log.d(TAG, "initFrontSettingPanel");
        
        if (mFrontSettingPanel == null) {
            Log.d("FrontTrace", "initFrontSettingPanel, mFrontSettingPanel == null");
            mFrontSettingPanel = (FrontSettingPanel) LayoutInflater
                    .from(mContext).inflate(R.layout.frontsettingpanel, null);
            mFrontSettingPanel.setController(mPhotoModule);
            mFrontSettingPanel.setParent(this);
            
            mPhotoModule.getPhotoUI().getControlView().addView(mFrontSettingPanel, 
                    new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mFrontSettingPanel.setOrientation(mPhotoModule.getOrientation());
        }
        
        // Only a GONE panel is shown again and animated; while it opens, the group photo panel is
        // dimmed to 0.3 alpha.
        if (mFrontSettingPanel.getVisibility() == View.GONE) {
            Log.d("FrontTrace", "initFrontSettingPanel, mFrontSettingPanel == gone");
            mFrontSettingPanel.setVisibility(View.VISIBLE);
            mFrontSettingPanel.startAni();
            
            setGroupPhotoAlpha(0.3f);
        }
        
        // With group photo on, the panel is told to disable its function buttons; this is
        // re-evaluated on every call, whether or not the panel was already visible.
        String value = mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_guimi_key", mContext.getString(R.string.camera_front_guimi_default));
        if (value.equals("on")) {
            mFrontSettingPanel.disableFunctionButton(true);
        } else {
            mFrontSettingPanel.disableFunctionButton(false);
        }
    }

    /**
     * Removes the panel from the control view it was added to and nulls it, so the next open
     * builds a new one.
     */
    public void releaseFrontSettingPanel() {
        Log.d(TAG, "releaseFrontSettingPanel");
        if (mFrontSettingPanel != null) {
            mPhotoModule.getPhotoUI().getControlView().removeView(mFrontSettingPanel);
            mFrontSettingPanel = null;
        }
    }

    public boolean isFrontSettingPanelVisible() {
        return (mFrontSettingPanel != null &&
                mFrontSettingPanel.getVisibility() == View.VISIBLE);
    }
    
    /**
     * Returns false, so the panel checks in the supply hint logic depend only on the settings
     * panel.
     */
    private boolean isPhotoFunctionPanelVisible() {
        return false;
    }

    /**
     * The first five buttons are expected to have been looked up on attach; flash and dual camera
     * may be null and are checked.
     */
    public void hideAllButton() {
        mSwitchToBackButton.setVisibility(GONE);
        mGroupPhotoButton.setVisibility(GONE);
        mFrontWaterButton.setVisibility(GONE);
        mFrontSettingButton.setVisibility(GONE);
        mBeautyButton.setVisibility(GONE);
        if (mFlashButton != null) {
            mFlashButton.setVisibility(GONE);
        }
        if (mDualCameraButton != null) {
            mDualCameraButton.setVisibility(GONE);
        }

    }

    /**
     * Water and group photo stay hidden under isROW; flash and dual camera are set up again rather
     * than just shown, so they re-read preferences and parameters and rewire their listeners.
     */
    public void showAllButton() {
        mSwitchToBackButton.setVisibility(VISIBLE);
        boolean row = CameraConfig.getInstance(mContext).isROW();
        if (row) {
            mFrontWaterButton.setVisibility(GONE);
            mGroupPhotoButton.setVisibility(GONE);
        } else {
            mFrontWaterButton.setVisibility(VISIBLE);
            mGroupPhotoButton.setVisibility(VISIBLE);
        }

        mFrontSettingButton.setVisibility(VISIBLE);
        mBeautyButton.setVisibility(VISIBLE);
        initFlashButton();
        initDualCameraButton();
    }

    /**
     * Returns true only when a visible settings panel was asked to hide, telling the caller the
     * request was used up here.
     */
    public boolean hide() {
        Log.i("FrontTrace", "FrontView, hide!!");
        boolean result = false;
        if (mFrontSettingPanel != null
                && mFrontSettingPanel.getVisibility() == View.VISIBLE) {
            result = true;
            mFrontSettingPanel.hide();
        }
        return result;
    }
    /**
     * On the CLEAR broadcast it schedules a redraw with postInvalidate, which may be called from
     * any thread.
     */
    private BroadcastReceiver clearReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            Log.d(TAG, "clearReceiver");
            postInvalidate();
        }

    };

    /**
     * Its only message opens the water panel after the delay set in initFrontWaterButton; other
     * codes are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case OPEN_WATER_PANEL:
                initFrontWaterPanel();
                break;
            default:
                break;
            }
        }

    };

    private SensorEventListener mSensorManagerListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1) {
            
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float value = event.values[0];
            // At or below SUPPLY_HINT_LSENSOR_MIN the hint is flagged as needed. On first entry
            // (the flag defaults to true) it is shown only with no photo way hint, no open panel
            // and supply off; otherwise showSupplyHint is called directly and applies its own
            // checks. Brighter readings clear the flag.
            if (SUPPLY_HINT_LSENSOR_MIN >= value) {
                setNeedShowSupplyHint(true);
                SharedPreferences sharePred = SharedPreferenceUtils
                        .getSCGPreferences();
                boolean firstEnter = sharePred.getBoolean(
                        "camera_first_enter_front", true);
                Log.i("FrontTrace", "onSensorChanged, value < 20, mIsPhotoWayHintShow = "
                        + mIsPhotoWayHintShow + ", firstEnter = " + firstEnter);
                if (firstEnter) {
                    boolean isPanelShow = isFrontSettingPanelVisible() || isPhotoFunctionPanelVisible();
                    if (!mIsPhotoWayHintShow && !isPanelShow && !isSupplyOpen()) {
                        Log.i("FrontDbg", "value = " + value);
                        showSupplyHint();
                    }
                } else {
                    Log.i("FrontDbg", "ELSE value = " + value);
                    showSupplyHint();
                }
            } else {
                setNeedShowSupplyHint(false);
            }
        }
    };

    /**
     * Returns the stored supply light value, such as "off", "pink" or "orange".
     */
    private String getSupplyValue() {
        String value = mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_supply", 
                     mContext.getString(R.string.camera_front_supplylight_default));
        return value;
    }

    /**
     * True only when the stored picture size is exactly "16x9".
     */
    private boolean is169Open() {
        String ratio = mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_setting_picture_size_key", 
                         mContext.getString(R.string.camera_front_setting_picture_size_default));
        return ratio.equals("16x9");
    }

    /**
     * Only "pink" and "orange" produce a mask, each with one color for 16x9 and another for 4x3;
     * "off" or any other value shows nothing and removes nothing.
     */
    public void showSupplyView() {
        String value = getSupplyValue();
        boolean is169 = is169Open();

        if ("pink".equals(value)) {
            if(is169){
                showSupplyMaskView(0x66ffbde7);
            }else{
                showSupplyMaskView(0xffffddf3);
            }
        } else if ("orange".equals(value)) {
            if(is169){
                showSupplyMaskView(0x66ffbb7e);
            }else{
                showSupplyMaskView(0xffffd4ae);
            }
        }
    }

   /**
    * return true if square picture is on.
    */
   private boolean isSquarePicOn() {
       // Reads the camera local preferences with "off" as default; only the exact string "on"
       // counts, and missing preferences also give false.
       boolean square_on=false;
       SharedPreferences sp = SharedPreferenceUtils
               .getCameraLocalPreferences(Context.MODE_WORLD_READABLE);
       if (sp != null) {
           String mSquarePic = sp.getString("camera_setting_square_pic_key", 
                                            "off");
           if ("on".equals(mSquarePic)) {
               square_on=true;
           }
       }
       return square_on;
   }
       
    /**
     * @param color
     */
    public void showSupplyMaskView(int color) {
        // With square picture on, the color goes onto the square mask and any supply mask layout
        // is removed; otherwise the supply mask layout is inflated once and reused.
        if (isSquarePicOn()) {
            // square on
            removeSupplyView();
            SquareMaskView maskView = mCameraSettingController.showSquareMaskView();
            maskView.setMaskColor(color);
        } else {
            if (mSupplyMaskLayout == null) {
                mSupplyMaskLayout = (RelativeLayout) mCameraSettingController
                        .inflate(R.layout.camera_front_supply_mask_view_layout);
                mSupplyMaskView = (SupplyMaskView) mSupplyMaskLayout
                        .findViewById(R.id.camera_front_supply_maskview);
            }
            // The preview is taken as 4:3 of the screen width below the default top space: with a
            // 1080 px width and a top space of 200, previewH is 1440 and bottomSpace 1640, and the
            // mask gets these plus the screen size.
            int previewH = FrontUtil.mScreenWidth * 4 / 3;
            int bottomSpace = previewH + FrontUtil.mDefaultTopSpace;
            Log.i(TAG, "showSupplyMaskView, bottomSpace = "+bottomSpace+", previewH = "+previewH);
            mSupplyMaskView.setOffsets(FrontUtil.mDefaultTopSpace,
                    bottomSpace, FrontUtil.mScreenWidth, FrontUtil.mScreenHeight);
            mSupplyMaskView.setColor(color);
            // addView2CameraAppRoot skips the add when a child with the same id is already in the
            // root, so repeated calls do not stack layouts.
            addView2CameraAppRoot(mSupplyMaskLayout);
            mSupplyMaskView.invalidate();
        }
    }

    /**
     * Resets the square mask color when square mode is on, then detaches the supply mask layout
     * and drops both references so the next show inflates a new one.
     */
    public void removeSupplyView() {
        if (isSquarePicOn()) {
            SquareMaskView maskView = (SquareMaskView) mCameraSettingController.getCameraRootView().findViewById(R.id.square_mask);
            if (maskView != null) {
                maskView.resetMaskColor();
            }
        }
        if (mSupplyMaskLayout != null) {
            removeViewFromCameraAppRoot(mSupplyMaskLayout);
            mSupplyMaskLayout = null;
            mSupplyMaskView = null;
        }
    }
    /**
     * Scans every child of the camera app root and adds v only if none has the same id; does
     * nothing when the root is null.
     */
    private void addView2CameraAppRoot(View v) {
        ViewGroup mViewGroup = mCameraSettingController.getCameraAppRootFrameLayout();
        if (mViewGroup != null) {
            int count = mViewGroup.getChildCount();
            int mCount = v.getId();
            boolean isShell = false;
            for (int i = 0; i < count; i++) {
                int id = mViewGroup.getChildAt(i).getId();
                if (id == mCount) {
                    isShell = true;
                }
            }
            if (!isShell) {
                mViewGroup.addView(v, Integer.MIN_VALUE);
            }
        }
    }

    private void removeViewFromCameraAppRoot(View v) {
        ViewGroup mViewGroup = mCameraSettingController.getCameraAppRootFrameLayout();
        if (mViewGroup != null) {
            mViewGroup.removeView(v);
        }
    }

    /**
     * Each function stored as "on" shows its tip and raises mFunctionTipsCount, so calling this
     * twice without hideFunctionTips counts tips twice.
     */
    public void showFunctionTips() {
        if (mCameraSettingController.getDefaultPreferences().getString("camera_front_touch",
                mContext.getString(R.string.camera_front_touch_default))
                .equals("on")) {
            showOrHideTouchTip(true);
        }
        if (mCameraSettingController.getDefaultPreferences().getString("camera_front_voice",
                mContext.getString(R.string.camera_front_voice_default))
                .equals("on")) {
            showOrHideVoiceTip(true);
        }
        if (mCameraSettingController.getDefaultPreferences().getString("camera_front_gesture",
                mContext.getString(R.string.camera_front_gesture_default))
                .equals("on")) {
            showOrHideGestureTip(true);
        }
        if (mCameraSettingController.getDefaultPreferences().getString("camera_front_notouch",
                mContext.getString(R.string.camera_front_notouch_default))
                .equals("on")) {
            showOrHideNotouchTip(true);
        }
    }

    /**
     * Mirrors showFunctionTips, lowering the count once for each function stored as "on".
     */
    public void hideFunctionTips() {
        if (mCameraSettingController.getDefaultPreferences().getString("camera_front_touch",
                mContext.getString(R.string.camera_front_touch_default))
                .equals("on")) {
            showOrHideTouchTip(false);
        }
        if (mCameraSettingController.getDefaultPreferences().getString("camera_front_voice",
                mContext.getString(R.string.camera_front_voice_default))
                .equals("on")) {
            showOrHideVoiceTip(false);
        }
        if (mCameraSettingController.getDefaultPreferences().getString("camera_front_gesture",
                mContext.getString(R.string.camera_front_gesture_default))
                .equals("on")) {
            showOrHideGestureTip(false);
        }
        if (mCameraSettingController.getDefaultPreferences().getString("camera_front_notouch",
                mContext.getString(R.string.camera_front_notouch_default))
                .equals("on")) {
            showOrHideNotouchTip(false);
        }
    }

    public TableLayout getContainer4() {
        return mFunctionTip4;
    }

    public LinearLayout getContainer3() {
        return mFunctionTip3;
    }

    /**
     * Showing adds one and hiding subtracts one from mFunctionTipsCount. Exactly 4 tips switch to
     * the TableLayout container, any other count uses the LinearLayout one; a hide always closes
     * the table and closes the linear container only at 0. E.g. touch, voice and gesture give 3
     * (linear), adding notouch gives 4 (table), hiding voice gives 3.
     */
    public void showOrHideTouchTip(boolean touchflag) {
        Log.d(TAG, "showOrHideTouchTip, mFunctionTipsCount = " + mFunctionTipsCount);
        if (touchflag) {
            mFunctionTipsCount++;
            mTouchTip.setVisibility(View.VISIBLE);
            if (mFunctionTipsCount == 4) {
                mFunctionTip4.setVisibility(View.VISIBLE);
                mFunctionTip3.setVisibility(View.GONE);
            } else {
                mFunctionTip3.setVisibility(View.VISIBLE);
                mFunctionTip4.setVisibility(View.GONE);
            }

        } else {
            mFunctionTipsCount--;
            mTouchTip.setVisibility(View.GONE);
            mFunctionTip4.setVisibility(View.GONE);
            if (mFunctionTipsCount == 0) {
                mFunctionTip3.setVisibility(View.GONE);
            } else {
                mFunctionTip3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same counting and container rule as showOrHideTouchTip, for the voice tip.
     */
    public void showOrHideVoiceTip(boolean voiceflag) {
        Log.d(TAG, "showOrHideVoiceTip, mFunctionTipsCount = " + mFunctionTipsCount);
        if (voiceflag) {
            mFunctionTipsCount++;
            mVoiceTip.setVisibility(View.VISIBLE);
            if (mFunctionTipsCount == 4) {
                mFunctionTip4.setVisibility(View.VISIBLE);
                mFunctionTip3.setVisibility(View.GONE);
            } else {
                mFunctionTip3.setVisibility(View.VISIBLE);
                mFunctionTip4.setVisibility(View.GONE);
            }
        } else {
            mFunctionTipsCount--;
            mVoiceTip.setVisibility(View.GONE);
            mFunctionTip4.setVisibility(View.GONE);
            if (mFunctionTipsCount == 0) {
                mFunctionTip3.setVisibility(View.GONE);
            } else {
                mFunctionTip3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same counting and container rule as showOrHideTouchTip, for the gesture tip.
     */
    public void showOrHideGestureTip(boolean gestureflag) {
        Log.d(TAG, "showOrHideGestureTip, mFunctionTipsCount = " + mFunctionTipsCount);
        if (gestureflag) {
            mFunctionTipsCount++;
            mGestureTip.setVisibility(View.VISIBLE);
            if (mFunctionTipsCount == 4) {
                mFunctionTip4.setVisibility(View.VISIBLE);
                mFunctionTip3.setVisibility(View.GONE);
            } else {
                mFunctionTip3.setVisibility(View.VISIBLE);
                mFunctionTip4.setVisibility(View.GONE);
            }
        } else {
            mFunctionTipsCount--;
            mGestureTip.setVisibility(View.GONE);
            mFunctionTip4.setVisibility(View.GONE);
            if (mFunctionTipsCount == 0) {
                mFunctionTip3.setVisibility(View.GONE);
            } else {
                mFunctionTip3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Follows the same counting and container rule as showOrHideTouchTip, for the blink shot's
     * tip (when the layout has one).
     */
    public void showOrHideBlinkTip(boolean blinkflag) {
        Log.d(TAG, "showOrHideBlinkTip, mFunctionTipsCount = " + mFunctionTipsCount);
        // Returns before touching the counter when the layout has no blink tip, so the count stays
        // matched to the tips shown.
        if (mBlinkTip == null) {
            return;
        }
        if (blinkflag) {
            mFunctionTipsCount++;
            mBlinkTip.setVisibility(View.VISIBLE);
            if (mFunctionTipsCount == 4) {
                mFunctionTip4.setVisibility(View.VISIBLE);
                mFunctionTip3.setVisibility(View.GONE);
            } else {
                mFunctionTip3.setVisibility(View.VISIBLE);
                mFunctionTip4.setVisibility(View.GONE);
            }
        } else {
            mFunctionTipsCount--;
            mBlinkTip.setVisibility(View.GONE);
            mFunctionTip4.setVisibility(View.GONE);
            if (mFunctionTipsCount == 0) {
                mFunctionTip3.setVisibility(View.GONE);
            } else {
                mFunctionTip3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same counting and container rule as showOrHideTouchTip, for the notouch tip.
     */
    public void showOrHideNotouchTip(boolean notouchflag) {
        Log.d(TAG, "showOrHideNotouchTip, mFunctionTipsCount = " + mFunctionTipsCount);
        if (notouchflag) {
            mFunctionTipsCount++;
            mNotouchTip.setVisibility(View.VISIBLE);
            if (mFunctionTipsCount == 4) {
                mFunctionTip4.setVisibility(View.VISIBLE);
                mFunctionTip3.setVisibility(View.GONE);
            } else {
                mFunctionTip3.setVisibility(View.VISIBLE);
                mFunctionTip4.setVisibility(View.GONE);
            }
        } else {
            mFunctionTipsCount--;
            mNotouchTip.setVisibility(View.GONE);
            mFunctionTip4.setVisibility(View.GONE);
            if (mFunctionTipsCount == 0) {
                mFunctionTip3.setVisibility(View.GONE);
            } else {
                mFunctionTip3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * RotateTips is created lazily on the camera app root with the current orientation; a tip that
     * is already visible is left as it is, so repeated sensor events do not restack tips. Only
     * resId and duration affect what is shown.
     */
    private void showTip(int resId,int width,int height,int duration) {
        Log.i("FrontTrace", "showTip");
        if (mRotateTips == null) {
            Log.i("FrontTrace", "showTip, mRotateTips = null, create a new one.");
            mRotateTips = new RotateTips(mContext, mPhotoModule.getCameraAppRootFrameLayout(),
                    mPhotoModule.getOrientation(), true);
        }
        if (!mRotateTips.isVisible()) {
            Log.i("FrontTrace", "showTip, mRotateTips is not visible, to show.");
            mRotateTips.setType(RotateTips.TipsType.BOTTOM, mPhotoModule.getPhotoUI().getOrientation());
            mRotateTips.showTips(mContext.getString(resId), duration);
        }
    }

    public void showSupplyHint() {
        // Nothing is shown in the album, in film mode or in video mode.
        if (Constant.inAlbumTag || mbInFilmMode || mPhotoModule.getModeManager().isVideoMode()) {
            return;
        }
        SharedPreferences preferences = mPhotoModule.getDefaultPreferences();
        boolean firstHintIsDisplay = preferences.getBoolean("camera_front_supply_first_hint_is_display", false);
        boolean isPanelShow = isFrontSettingPanelVisible() || isPhotoFunctionPanelVisible();
        Log.i("FrontTrace", "showSupplyHint, firstHintIsDisplay = " + firstHintIsDisplay + 
                ", isFrontPanelVisible = " + isPanelShow);
        // The first time, the flag is stored and an overlay is added to the camera root view, with
        // the layout matching the orientation; touching either layout removes it. Later calls show
        // a short tip instead, only while no overlay is present and supply is off.
        if (!firstHintIsDisplay) {
            // first display
            mPhotoModule.getDefaultPreferences().edit()
                    .putBoolean("camera_front_supply_first_hint_is_display", true).apply();
            mFrontSupplyHint = (RelativeLayout) LayoutInflater.from(mPhotoModule.getPhotoUI().getCameraActivity())
                    .inflate(R.layout.camera_front_supply_first_enter_hint_view, null);
            mPhotoModule.getCameraRootView().addView(mFrontSupplyHint, new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            int orient = mPhotoModule.getPhotoUI().getOrientation();
            switch (orient) {
                case 0:
                case 180:
                    mFrontSupplyHint.findViewById(R.id.camera_front_supply_hint_ll_h).setVisibility(View.VISIBLE);
                    break;
                case 90:
                case 270:
                    mFrontSupplyHint.findViewById(R.id.camera_front_supply_hint_ll_v).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            mFrontSupplyHint.findViewById(R.id.camera_front_supply_hint_ll_h).setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d(TAG, "mFrontSupplyHint_h, onTouch");
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        removeFirstEnterSupplyHintView();
                    }
                    // Returning false does not consume the touch, so it still reaches other
                    // handlers after the overlay is removed.
                    return false;
                }
            });
            mFrontSupplyHint.findViewById(R.id.camera_front_supply_hint_ll_v).setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d(TAG, "mFrontSupplyHint_v, onTouch");
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        removeFirstEnterSupplyHintView();
                    }
                    return false;
                }
            });
        } else {
            if (firstHintIsDisplay && mFrontSupplyHint == null && 
                    !isSupplyOpen()) {
                Log.i("FrontDbg", "showTip()");
                showTip(R.string.camera_front_setting_supply_first_hint, 
                        mContext.getResources().getDimensionPixelSize(R.dimen.camera_front_setting_supply_hint_width),
                        mContext.getResources().getDimensionPixelSize(R.dimen.camera_front_setting_supply_hint_height), 
                        SUPPLY_HINT_TIP_SHOW_TIME);
            }
        }
    }

    /**
     * Returns true only if an overlay was present and removed from the camera root view.
     */
    public boolean removeFirstEnterSupplyHintView() {
        Log.d(TAG, "removeFirstEnterSupplyHintView");
        boolean result = false;
        if (mFrontSupplyHint != null) {
            result = true;
            mPhotoModule.getCameraRootView().removeView(mFrontSupplyHint);
            mFrontSupplyHint = null;
        }
        return result;
    }

    /**
     * Nulls mSensorManager so a second call does nothing, and clears the need-hint flag since no
     * further readings will arrive.
     */
    public void unregisterLSensorListener() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorManagerListener);
            mSensorManager = null; 
            setNeedShowSupplyHint(false);
        }
    }

    public void setNeedShowSupplyHint(boolean needShow) {
        mNeedShowSupplyHint = needShow;
    }

    public boolean getNeedShowSupplyHint() {
        return mNeedShowSupplyHint;
    }
    public void setIsPhotoWayHintShow(boolean isShow) {
        mIsPhotoWayHintShow = isShow;
    }

    public boolean getIsPhotoWayHintShow() {
        return mIsPhotoWayHintShow;
    }

    /**
     * Get next enabled Face beauty feature <br>
     * Skip ROW disabled features.
     *
     * @param faceBeauty cur FB feature
     * @return the next enabled feature
     */
    private String getNextEnabledFaceBeautyFeature(String faceBeauty) {
        // Under isROW only "off" and "manual" alternate: "off" gives "manual" and anything else
        // gives "off". Otherwise the cycle is "off" to "smart" to "manual" to "off", and an
        // unknown value also gives "off".
        if (CameraConfig.getInstance(null).isROW()) { // ROW has no smart beauty
            if ("off".equals(faceBeauty)) {
                return "manual";
            }
        } else if ("off".equals(faceBeauty)) {
            return "smart";
        } else if ("smart".equals(faceBeauty)) {
            return "manual";
        }
        return "off";
    }

    /**
     * Moves to the feature after beautyValue, updates the icon for supply on or off, then applies
     * the mode to the camera, stores it, toggles beauty in the function UI and shows the beauty
     * bar only for manual.
     */
    private void switchFaceBeautyFeature(String beautyValue) {
        boolean beauty_supply = isSupplyOpen();
        String nextFeaute = getNextEnabledFaceBeautyFeature(beautyValue);
        String value_gp = mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_guimi_key", mContext.getString(R.string.camera_front_guimi_default));
        FrontCameraFunctionUI mFuncUI = (FrontCameraFunctionUI) FunctionUIManager
                .getInstance().getCurFunctionUI();
        if (beauty_supply) {
            if (nextFeaute.equals("smart")) {
                mBeautyButton.setImageResource(R.drawable.camera_front_supply_beauty_smart);
            } else if (nextFeaute.equals("off")) {
                mBeautyButton.setImageResource(R.drawable.camera_front_supply_beauty_off);
            } else if (nextFeaute.equals("manual")) {
                mBeautyButton.setImageResource(R.drawable.camera_front_supply_beauty_manual);
            }
        } else {
            if (nextFeaute.equals("smart")) {
                mBeautyButton.setImageResource(R.drawable.camera_beauty_smart_selector);
            } else if (nextFeaute.equals("off")) {
                mBeautyButton.setImageResource(R.drawable.camera_beauty_off_selector);
            } else if (nextFeaute.equals("manual")) {
                mBeautyButton.setImageResource(R.drawable.camera_beauty_manual_selector);
            }
        }

        FrontCameraFunctionUI fcfu = (FrontCameraFunctionUI) FunctionUIManager
                .getInstance().getCurFunctionUI();
        if (nextFeaute.equals("smart")) {
            setBeautyMode(1);
            mCameraSettingController.getDefaultPreferences().edit()
                    .putString("camera_front_beauty", "smart").apply();
            fcfu.enableBeauty(true);
            hideBeautyBar();
        } else if (nextFeaute.equals("off")) {
            setBeautyMode(0);
            mCameraSettingController.getDefaultPreferences().edit()
                    .putString("camera_front_beauty", "off").apply();
            fcfu.enableBeauty(false);
            hideBeautyBar();
        } else if (nextFeaute.equals("manual")) {
            setBeautyMode(2);
            mCameraSettingController.getDefaultPreferences().edit()
                    .putString("camera_front_beauty", "manual").apply();
            fcfu.enableBeauty(true);
            showBeautyBar();
            if (mSeekBar != null) {
                int level = getBeautyLevel();
                // setProgress fires onProgressChanged only when the value changes, so when the bar
                // already sits at the stored level the indicator is shown directly; e.g. progress
                // 3 with stored 3 shows indicator 4.
                if (mSeekBar.getProgress() == level) {
                    showBarIndicator(level + 1);
                } else { // seekbar "onchanged will be called"
                    mSeekBar.setProgress(level);
                }
            }
        }
        // The face frame stays hidden while group photo is on.
        if (value_gp.equals("on")) {
            mFuncUI.setFaceFrameVisibility(false);
        } else {
            mFuncUI.setFaceFrameVisibility(true);
        }
    }

    /**
     * The slide distance is the screen width minus the arrow width, the bar's right margin and the
     * arrow's right margin: with 1080, 96, 24 and 12 px the bar moves to translationX -948 and
     * back to 0.
     */
    private void initBeautyBarAnimator() {
        float toLeft = CameraUtil.mScreenWidth
                - mContext.getResources().getDimension(
                        R.dimen.camera_front_beauty_bar_arrow_width)
                - mContext.getResources().getDimension(
                        R.dimen.camera_front_beauty_bar_margin_right)
                - mContext.getResources().getDimension(
                        R.dimen.camera_front_beauty_bar_arrow_margin_right);
        
        mTranslateXToLeft = ObjectAnimator.ofFloat(mBar, "translationX", 0.0f, (-toLeft));
        mTranslateXToRight = ObjectAnimator.ofFloat(mBar, "translationX", (-toLeft), 0.0f);
    }

    /**
     * Only manual mode (FaceBeautyUtil.mBeautyMode 2) builds and shows the bar; the storage and
     * battery icons are hidden only while the arrow's id is 0, meaning the bar sits at
     * translationX 0.
     */
    public void showBeautyBar() {
        if (FaceBeautyUtil.mBeautyMode == 2) {
            initBeautyBar();
            if (mBar != null) {
                mBar.setVisibility(RelativeLayout.VISIBLE);
                if (mArrow.getId() == 0) {
                    //hide storage and battery icon
                    mPhotoModule.getPhotoUI().hideStorageBatteryIcon();
                    mArrow.setContentDescription(mContext.getResources().getString(R.string.camera_beauty_arrow_fold));
                }
            }
        }
    }

    /**
     * Saves the seek bar position before hiding so the next manual mode restores it, and shows the
     * storage and battery icons again; does nothing before the bar is built.
     */
    public void hideBeautyBar() {
        if (mBar != null) {
            saveBeautyLevel();
            mBar.setVisibility(RelativeLayout.GONE);
            //show storage and battery icon
            mPhotoModule.getPhotoUI().showStorageBatteryIcon();
        }
    }

    /**
     * Called on detach: saves the level and removes the bar's root from this view.
     */
    private void removeBeautyBar() {
        if (mBarRoot != null) {
            saveBeautyLevel();
            removeView(mBarRoot);
            mBarRoot = null;
        }
    }

    /**
     * Builds the bar on first use and wires its arrow, seek bar, indicator animation and slide
     * animators; later calls do nothing while mBarRoot exists.
     */
    private void initBeautyBar() {
        if (mBarRoot == null) {
            mBarRoot = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.front_beauty_bar, null);
            addView(mBarRoot, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            mBar = (RelativeLayout) mBarRoot.findViewById(R.id.bar);
            mArrow = (ImageButton) mBarRoot.findViewById(R.id.arrow);
            mBarIndicator = (ImageView) mBarRoot.findViewById(R.id.seekbar_indicator);
            mBarProgress1 = (RotateImageView) mBarRoot.findViewById(R.id.one);
            mBarProgress1.setContentDescription("1");
            mBarProgress7 = (RotateImageView) mBarRoot.findViewById(R.id.seven);
            mBarProgress7.setContentDescription("7");
            
            // The arrow's view id is used as its state: 0 while the bar sits at translationX 0, 1
            // after it has slid left; showBeautyBar and showBarIndicator read it.
            mArrow.setId(0);
            SCGInputFilter.setOnClickListener(mArrow, new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Sliding left sets id 1 and shows the storage and battery icons; sliding back
                    // sets id 0, flashes the indicator for the current level and hides them again.
                    if (mArrow.getId() == 0) {
                        mTranslateXToLeft.start();
                        mArrow.setId(1);
                        mArrow.setBackgroundResource(R.drawable.camera_facebeautybar_right_arrow_selector);
                        mArrow.setContentDescription(mContext.getResources()
                                .getString(R.string.camera_beauty_arrow_fold));
                        //show storage and battery icon
                        mPhotoModule.getPhotoUI().showStorageBatteryIcon();
                    } else {
                        mTranslateXToRight.start();
                        mArrow.setId(0);
                        mArrow.setBackgroundResource(R.drawable.camera_facebeautybar_left_arrow_selector);
                        showBarIndicator(mSeekBar.getProgress() + 1);
                        //hide storage and battery icon
                        mPhotoModule.getPhotoUI().hideStorageBatteryIcon();
                        mArrow.setContentDescription(mContext.getResources()
                                .getString(R.string.camera_beauty_arrow_unfold));
                    }
                }
            });
            mSeekBar = (SeekBar) mBarRoot.findViewById(R.id.seekbar);
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Log.d(TAG, "onStopTrackingTouch");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    Log.d(TAG, "onStartTrackingTouch");
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                        boolean fromUser) {
                    Log.d(TAG, "onProgressChanged, progress = " + progress);
                    // Level changes apply only once the photo module reports the capture has
                    // ended. Progress is 0-based and the level 1-based: progress 6 sends level 7
                    // and lights the 7 label.
                    if (mPhotoModule.isCaptureEnd()) {
                        setBeautyLevel(progress + 1);
                        showBarIndicator(progress + 1);
                        if (progress == 6) {
                            mBarProgress7
                                    .setImageResource(R.drawable.camera_facebeauty_bar_7_blue);
                        } else {
                            mBarProgress7.setImageResource(R.drawable.camera_facebeauty_bar_7);
                        }
                    }
                }
            });

            // Indicator animation: a 1000 ms fade in, then a 1000 ms fade out starting at 1000 ms,
            // with a listener on the fade out that clears and hides the indicator.
            AlphaAnimation alpha_in = new AlphaAnimation(0.0f, 1.0f);
            alpha_in.setDuration(1000);
            AlphaAnimation alpha_out = new AlphaAnimation(1.0f, 0.0f);
            alpha_out.setDuration(1000);
            alpha_out.setStartOffset(1000);
            alpha_out.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    mBarIndicator.clearAnimation();
                    mBarIndicator.setVisibility(View.GONE);
                }
            });
            mBarIndicatorAni = new AnimationSet(true);
            mBarIndicatorAni.addAnimation(alpha_in);
            mBarIndicatorAni.addAnimation(alpha_out);

            // Animators are made after mBar is found, since they target its translationX.
            initBeautyBarAnimator();
        }
    }

    /**
     * Does nothing while the bar is slid left (arrow id 1). Levels 1 to 7 each pick their own left
     * margin and drawable, with a rotated drawable at orientation 270; another level leaves the
     * margin as it was and the drawable id 0. The animation is cleared first so a running one
     * restarts from the beginning.
     */
    private void showBarIndicator(int level) {
        if (mArrow.getId() != 1) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBarIndicator
                    .getLayoutParams();
            int resId=0;
            int orient = mPhotoModule.getOrientation();
            switch (level) {
                case 1:
                    lp.leftMargin = mContext.getResources().getDimensionPixelSize(
                            R.dimen.camera_front_beauty_bar_indicator1_margin_left);
                    resId = R.drawable.camera_facebeauty_bar_indicator_1;
                    if (orient == 270) {
                        resId = R.drawable.camera_facebeauty_bar_indicator_1_90;
                    }
                    break;
                case 2:
                    lp.leftMargin = mContext.getResources().getDimensionPixelSize(
                            R.dimen.camera_front_beauty_bar_indicator2_margin_left);
                    resId = R.drawable.camera_facebeauty_bar_indicator_2;
                    if (orient == 270) {
                        resId = R.drawable.camera_facebeauty_bar_indicator_2_90;
                    }
                    break;
                case 3:
                    lp.leftMargin = mContext.getResources().getDimensionPixelSize(
                            R.dimen.camera_front_beauty_bar_indicator3_margin_left);
                    resId = R.drawable.camera_facebeauty_bar_indicator_3;
                    if (orient == 270) {
                        resId = R.drawable.camera_facebeauty_bar_indicator_3_90;
                    }
                    break;
                case 4:
                    lp.leftMargin = mContext.getResources().getDimensionPixelSize(
                            R.dimen.camera_front_beauty_bar_indicator4_margin_left);
                    resId = R.drawable.camera_facebeauty_bar_indicator_4;
                    if (orient == 270) {
                        resId = R.drawable.camera_facebeauty_bar_indicator_4_90;
                    }
                    break;
                case 5:
                    lp.leftMargin = mContext.getResources().getDimensionPixelSize(
                            R.dimen.camera_front_beauty_bar_indicator5_margin_left);
                    resId = R.drawable.camera_facebeauty_bar_indicator_5;
                    if (orient == 270) {
                        resId = R.drawable.camera_facebeauty_bar_indicator_5_90;
                    }
                    break;
                case 6:
                    lp.leftMargin = mContext.getResources().getDimensionPixelSize(
                            R.dimen.camera_front_beauty_bar_indicator6_margin_left);
                    resId = R.drawable.camera_facebeauty_bar_indicator_6;
                    if (orient == 270) {
                        resId = R.drawable.camera_facebeauty_bar_indicator_6_90;
                    }
                    break;
                case 7:
                    lp.leftMargin = mContext.getResources().getDimensionPixelSize(
                            R.dimen.camera_front_beauty_bar_indicator7_margin_left);
                    resId = R.drawable.camera_facebeauty_bar_indicator_7;
                    if (orient == 270) {
                        resId = R.drawable.camera_facebeauty_bar_indicator_7_90;
                    }
                    break;
            }
            mBarIndicator.setLayoutParams(lp);
            mBarIndicator.setImageResource(resId);

            mBarIndicator.clearAnimation();
            mBarIndicator.setVisibility(View.VISIBLE);
            mBarIndicator.startAnimation(mBarIndicatorAni);
        }
    }

    public void setIsFilmMode(boolean isFilmMode) {
        mbInFilmMode = isFilmMode;
    }

    /**
     * No-op without a group photo panel; initFrontSettingPanel uses it to dim the panel to 0.3.
     */
    public void setGroupPhotoAlpha(float alpha) {
        if (mGroupPhotoPanel != null) {
            mGroupPhotoPanel.setAlpha(alpha);
        }
    }

    /**
     * Maps 0, 1 and 2 to the "flawless-mode" values off, smart and manual.
     * FaceBeautyUtil.mBeautyMode is updated even when there are no cached parameters, in which
     * case nothing reaches the camera; another number still sends the parameters with that key
     * unchanged.
     */
    private void setBeautyMode(int beautyMode){
        Log.i(TAG,"setBeautyMode "+beautyMode);
        FaceBeautyUtil.mBeautyMode = beautyMode;
        ParametersSync param = mPhotoModule.getParametersInCache();
        if(param == null){
            Log.e(TAG,"setBeautyMode param == null");
        }else{
            if (beautyMode == 0){
                param.set("flawless-mode", "off");
            }else if (beautyMode == 2) {
                param.set("flawless-mode", "manual");
            }else if (beautyMode == 1) {
                param.set("flawless-mode", "smart");
            }
            mPhotoModule.getCameraDevice().setParameters(param);
        }
    }

    /**
     * Sends level as the "flawless-level" parameter; callers pass the seek bar position plus one,
     * so values from the bar run from 1 to 7.
     */
    private void setBeautyLevel(int level){
        Log.i(TAG,"setBeautyLevel "+level);

        ParametersSync param = mPhotoModule.getParametersInCache();
        if(param == null){
            Log.e(TAG,"setBeautyLevel param == null");
        }else{
            param.set("flawless-level", String.valueOf(level));
            mPhotoModule.getCameraDevice().setParameters(param);
        }
    }

}
