/*
 * Drives a panel of five big circular wheels (exposure, ISO, shutter, manual focus, white
 * balance), each spanning positions -20 to 20, and turns wheel positions into camera settings and
 * back. The show path calls initViewIfNeed first to look up every view, and rotationView then
 * places each wheel using the controller's cached parameters or stored preferences. Touch
 * callbacks from BigCircleSeekBarView leave only the touched wheel visible, apply throttled
 * updates while dragging and a final one on release. Each update writes a preference, edits the
 * cached parameters and pushes them to the device. A static map imported from
 * ProSettingButtonWheelUI holds the current flag icon per setting; it sets the flag images,
 * decides whether the reset button shows, and the reset click returns every non-default setting to
 * its default.
 */
package com.lenovo.scg.camera.setting.uicontroll;

import static com.lenovo.scg.camera.setting.uicontroll.ProSettingButtonWheelUI.mMapKey2Resource;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.parameters.SCGCameraParameters;
import com.lenovo.scg.camera.setting.view.BigCircleSeekBarView;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;
import com.lenovo.scg.loger.SCGLog;

/**
 * One instance listens for drag and touch events from all five wheels and for clicks on the reset
 * image. Handlers tell the wheels apart only by view id, so a wheel whose id is not one of the
 * five ids falls through to the default branches and changes nothing.
 */
public class ProSettingWheelUI implements
        BigCircleSeekBarView.OnBigWheelBarChangeListener, View.OnClickListener {
    private final String TAG = "ProWheel";
    /**
     * Every read and write goes through this controller: cached camera parameters, default
     * SharedPreferences, layout inflation, orientation, the activity and pushing parameters to the
     * device.
     */
    private CameraSettingController mController;

    public static final int SHOW_EXP_ANIM = 0;
    public static final int SHOW_ISO_ANIM = 1;
    public static final int SHOW_SHUTTER_ANIM = 2;
    public static final int SHOW_MF_ANIM = 3;
    public static final int SHOW_WB_ANIM = 4;

    public static final int DURATION = 5000;
    /**
     * Root container found in the activity by initViewIfNeed. If that lookup returns null, the
     * field stays null, the next call repeats the lookup, and getRootRelativeLayout inflates a
     * fresh layout in its place.
     */
    private RelativeLayout bigWheelRootLayout = null;
    private BigCircleSeekBarView mBigWheelWB = null;
    private BigCircleSeekBarView mBigWheelISO = null;
    private BigCircleSeekBarView mBigWheelEXP = null;
    private BigCircleSeekBarView mBigWheelShutter = null;
    private BigCircleSeekBarView mBigWheelMF = null;

    /**
     * Icons beside the wheels that show each setting's current choice. initFlagDrawable and
     * changeSettingFlag set their images from, or into, mMapKey2Resource.
     */
    private RotateImageView mBigWheelWBFlag = null;
    private RotateImageView mBigWheelISOFlag = null;
    private RotateImageView mBigWheelEXPFlag = null;
    private RotateImageView mBigWheelShutterFlag = null;
    private RotateImageView mBigWheelMFFlag = null;
    /**
     * Reset control. It is visible only while isShowResetInBigWheel reports that some setting is
     * off its default.
     */
    private RotateImageView mBigWheelReset = null;
    /**
     * Created on first use by getMFRotation or updateMF and then kept, so both methods map against
     * the same mfMin and mfMax.
     */
    private MFFocusModeInfo mfFocusModeInfo = null;

    /**
     * Drag throttling state shared by all wheels. startTime and lastValue record the time and
     * value of the last update that was applied while dragging. mMoved tells whether the current
     * touch has dragged since touch-down.
     */
    long startTime = 0L;
    float lastValue = 0f;
    boolean mMoved = false;

    public ProSettingWheelUI(CameraSettingController controller) {
        this.mController = controller;

    }

    /**
     * Moves each wheel to the position of its current setting. It dereferences the wheel fields,
     * and only initViewIfNeed assigns them, so it must run after the panel has been shown at least
     * once.
     */
    public void rotationView() {
        mBigWheelWB.rotationBarView(getWBRotation());
        mBigWheelISO.rotationBarView(getISORotation());
        mBigWheelEXP.rotationBarView(getExposureRotation());
        mBigWheelShutter.rotationBarView(getShutterRatation());
        mBigWheelMF.rotationBarView(getMFRotation());
    }

    /**
     * Returns -20 (the auto end of the wheel) when parameters are missing or focus is not
     * "manual". Otherwise it scales the stored MF value linearly onto -20..20, and any failure
     * while parsing or computing falls back to -20.
     */
    private float getMFRotation() {
        float rotation = -20;
        ParametersSync mParameters = mController.getParametersInCache();
        if (mParameters == null) {
            return rotation;
        }
        SCGLog.LogI(true, "getMFRotation_" + mParameters.getFocusMode());
        if (mParameters.getFocusMode().equals("manual")) {
            if (mfFocusModeInfo == null) {
                mfFocusModeInfo = new MFFocusModeInfo(mController);
            }
            try {
                int mf = Integer.valueOf(mfFocusModeInfo.getMfValue());
                // The arithmetic is integer and is converted to float only when assigned. For
                // example, with mfMin 0, mfMax 100 and mf 25, 25*40/100 = 10, and 10 - 20 = -10. A
                // value of mf 50 gives 0.
                rotation = (((mf - mfFocusModeInfo.mfMin) * 40) / (mfFocusModeInfo.mfMax - mfFocusModeInfo.mfMin)) - 20;
                SCGLog.LogI(true, "getMFRotation: " + rotation + "  [mf] " + mf);
            } catch (Exception e) {
                return -20;
            }
        }
        return rotation;

    }

    /**
     * The shutter wheel keeps no mapping of its own. updateShutterSpeed stores the raw wheel step
     * under this key, so the position is restored as stored, and it is -20 (auto) when nothing has
     * been saved.
     */
    private float getShutterRatation() {
        String mShutter = mController.getDefaultPreferences().getString("pref_camera_shutterspeed_key_pro", "-20");
        return Float.valueOf(mShutter);
    }

    /**
     * Each flag is null-checked, so this can be called before initViewIfNeed has found the views.
     * Rotation is requested with the animate flag set to true.
     */
    public void setOrientation(int newOriention) {
        if (mBigWheelWBFlag != null) {
            mBigWheelWBFlag.setOrientation(newOriention, true);
        }
        if (mBigWheelISOFlag != null) {
            mBigWheelISOFlag.setOrientation(newOriention, true);
        }
        if (mBigWheelEXPFlag != null) {
            mBigWheelEXPFlag.setOrientation(newOriention, true);
        }
        if (mBigWheelShutterFlag != null) {
            mBigWheelShutterFlag.setOrientation(newOriention, true);
        }
        if (mBigWheelMFFlag != null) {
            mBigWheelMFFlag.setOrientation(newOriention, true);
        }
    }

    /**
     * Inverse of updateISO. "auto", missing parameters and any unknown value leave -20. The named
     * values sit 8 apart from -12 to 20, and ISO3200 shares position 20 with ISO1600.
     */
    private float getISORotation() {
        float rotation = -20;
        ParametersSync mParameters = mController.getParametersInCache();
        if (mParameters == null) {
            return rotation;
        }
        String mCurrentISO = mParameters.get(SCGCameraParameters.P_KEY_ISO);
        if ("auto".equals(mCurrentISO)) {
            return rotation;
        } else if ("ISO100".equals(mCurrentISO)) {
            rotation = -12;
        } else if ("ISO200".equals(mCurrentISO)) {
            rotation = -4;
        } else if ("ISO400".equals(mCurrentISO)) {
            rotation = 4;
        } else if ("ISO800".equals(mCurrentISO)) {
            rotation = 12;
        } else if ("ISO1600".equals(mCurrentISO)) {
            rotation = 20;
        } else if ("ISO3200".equals(mCurrentISO)) {
            rotation = 20;
        }
        return rotation;
    }

    /**
     * Inverse of updateWhiteBalance: "auto", missing parameters and unrecognised modes give -20,
     * and the four named modes sit at -10, 0, 10 and 20.
     */
    private float getWBRotation() {
        float rotation = -20;
        ParametersSync mParameters = mController.getParametersInCache();
        if (mParameters == null) {
            return rotation;
        }
        String mCurrentWB = mParameters.getWhiteBalance();
        if ("auto".equals(mCurrentWB)) {
            return rotation;
        } else if ("fluorescent".equals(mCurrentWB)) {
            rotation = -10;
        } else if ("daylight".equals(mCurrentWB)) {
            rotation = 0;
        } else if ("incandescent".equals(mCurrentWB)) {
            rotation = 10;
        } else if ("cloudy-daylight".equals(mCurrentWB)) {
            rotation = 20;
        }
        return rotation;
    }

    /**
     * Splits the device exposure range into four equal integer steps and picks which of five
     * positions the current value falls in. For example, with min -12, max 12 and current -7, the
     * step is 6 and (-7+12)/6 = 0, giving -20. A current value of 0 gives index 2, which keeps 0.
     */
    private float getExposureRotation() {
        float rotation = 0f;
        ParametersSync mParameters = mController.getParametersInCache();
        if (mParameters == null) {
            return rotation;
        }
        int mCurrentExposure = mParameters.getExposureCompensation();
        int minEx = mController.getParametersInCache().getMinExposureCompensation();
        int maxEx = mController.getParametersInCache().getMaxExposureCompensation();
        int mSeekBarStep = (maxEx - minEx) / 4;
        int value = (mCurrentExposure - minEx) / mSeekBarStep;
        // An index beyond 4 can occur when the range is not a multiple of 4. For example, with min
        // 0, max 11 and current 11, the step is 2 and the index is 5. That index hits the default
        // branch and keeps the initial 0.
        switch (value) {
            case 0:
                rotation = -20f;
                break;
            case 1:
                rotation = -10f;
                break;
            case 2:
                break;
            case 3:
                rotation = 10f;
                break;
            case 4:
                rotation = 20f;
                break;
            default:
                break;
        }
        return rotation;
    }

    /**
     * Holds whichever layout the last getRootRelativeLayout call returned.
     */
    private RelativeLayout mBigWheelLayout;

    /**
     * Returns the activity's root once initViewIfNeed has found it. Before that, each call
     * inflates a new copy of the wheel layout, which means views looked up in it are not the ones
     * already on screen.
     */
    public RelativeLayout getRootRelativeLayout() {
        if (bigWheelRootLayout == null) {
            mBigWheelLayout = (RelativeLayout) mController.inflate(R.layout.camera_setting_bigwheel_layout);
        } else {
            mBigWheelLayout = bigWheelRootLayout;
        }
        return mBigWheelLayout;
    }

    /**
     * Entry point for showing the panel. It finds the views, reloads the flag icons from the
     * shared map, matches the current orientation, dims every flag, and then starts the fade-in.
     * The reset image is only made visible here and is not hidden, so hiding it is left to
     * changeSettingFlag and onClick.
     */
    public void showWheelSeekBarViewWithAnim(OnBigWheelAnimEnd mOnBigWheelAnimEnd) {
        initViewIfNeed();
        initFlagDrawable();
        setOrientation(mController.getOrientation());
        // Every flag starts at 0.3 alpha. changeSettingFlag later raises a flag to full alpha once
        // its wheel leaves the auto or zero choice.
        mBigWheelWBFlag.setAlpha(0.3f);
        mBigWheelISOFlag.setAlpha(0.3f);
        mBigWheelEXPFlag.setAlpha(0.3f);
        mBigWheelShutterFlag.setAlpha(0.3f);
        mBigWheelMFFlag.setAlpha(0.3f);

        showBigWheelWithAnim(mOnBigWheelAnimEnd);

        if (isShowResetInBigWheel()) {
            mBigWheelReset.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads all five base keys from the shared map, so the map must already hold an entry for WB,
     * ISO, EXP, SHUTTER and MF before the panel is first shown.
     */
    private void initFlagDrawable() {
        mBigWheelWBFlag.setImageResource(mMapKey2Resource.get("WB"));
        mBigWheelISOFlag.setImageResource(mMapKey2Resource.get("ISO"));
        mBigWheelEXPFlag.setImageResource(mMapKey2Resource.get("EXP"));
        mBigWheelShutterFlag.setImageResource(mMapKey2Resource.get("SHUTTER"));
        mBigWheelMFFlag.setImageResource(mMapKey2Resource.get("MF"));
    }

    /**
     * Looks up each view only while its field is still null, so later calls reuse the same
     * instances. The root lookup runs first because every child is searched inside the layout that
     * getRootRelativeLayout returns.
     */
    private void initViewIfNeed() {
        if (bigWheelRootLayout == null) {
            bigWheelRootLayout = (RelativeLayout) mController.getCameraActivity()
                    .findViewById(R.id.camera_setting_big_wheel_root_layout);
        }
        RelativeLayout rootLayout = getRootRelativeLayout();
        if (mBigWheelEXP == null) {
            mBigWheelEXP = (BigCircleSeekBarView) rootLayout.findViewById(R.id.cameraSettingBigWheelExposure);
        }
        // Listeners are registered again on every call, not only on first lookup, so this object
        // stays the listener for each wheel.
        mBigWheelEXP.setOnBigWheelBarChangeListener(this);

        if (mBigWheelISO == null) {
            mBigWheelISO = (BigCircleSeekBarView) rootLayout.findViewById(R.id.cameraSettingBigWheelISO);
        }
        mBigWheelISO.setOnBigWheelBarChangeListener(this);

        if (mBigWheelShutter == null) {
            mBigWheelShutter = (BigCircleSeekBarView) rootLayout.findViewById(R.id.cameraSettingBigWheelShutter);
        }
        mBigWheelShutter.setOnBigWheelBarChangeListener(this);

        if (mBigWheelMF == null) {
            mBigWheelMF = (BigCircleSeekBarView) rootLayout.findViewById(R.id.cameraSettingBigWheelMF);
        }
        mBigWheelMF.setOnBigWheelBarChangeListener(this);

        if (mBigWheelWB == null) {
            mBigWheelWB = (BigCircleSeekBarView) rootLayout.findViewById(R.id.cameraSettingBigWheelWB);
        }
        mBigWheelWB.setOnBigWheelBarChangeListener(this);

        if (mBigWheelWBFlag == null) {
            mBigWheelWBFlag = (RotateImageView) rootLayout.findViewById(R.id.camera_bigwheel_whiteblance);
        }

        if (mBigWheelISOFlag == null) {
            mBigWheelISOFlag = (RotateImageView) rootLayout.findViewById(R.id.camera_bigwheel_iso_flag);
        }

        if (mBigWheelEXPFlag == null) {
            mBigWheelEXPFlag = (RotateImageView) rootLayout.findViewById(R.id.camera_bigwheel_exposure_flag);
        }

        if (mBigWheelShutterFlag == null) {
            mBigWheelShutterFlag = (RotateImageView) rootLayout.findViewById(R.id.camera_bigwheel_shutter_flag);
        }

        if (mBigWheelMFFlag == null) {
            mBigWheelMFFlag = (RotateImageView) rootLayout.findViewById(R.id.camera_bigwheel_mp_flag);
        }

        if (mBigWheelReset == null) {
            mBigWheelReset = (RotateImageView) rootLayout.findViewById(R.id.bigWheelReset);
        }

        // The reset click is routed to onClick through SCGInputFilter with a 500 argument, and it
        // is set again on every call.
        SCGInputFilter.setOnClickListener(mBigWheelReset, this, 500);
    }

    /**
     * Fades the root in from transparent to opaque over 500 ms. The caller's callback is not
     * installed as the animation listener; the internal listener calls onBigWheelAnimEnd on it
     * directly, so only the end event reaches the caller.
     */
    private void showBigWheelWithAnim(final OnBigWheelAnimEnd mOnBigWheelAnimEnd) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0F, 1F);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The root is marked VISIBLE only when the fade finishes. The callback runs after
                // this, so it already sees the panel as visible.
                bigWheelRootLayout.setVisibility(View.VISIBLE);

                if (mOnBigWheelAnimEnd != null) {
                    mOnBigWheelAnimEnd.onBigWheelAnimEnd(animation);
                }

            }
        });
        bigWheelRootLayout.startAnimation(alphaAnimation);
    }

    /**
     * Applies a shutter position. The pushed parameters always include the HDR-gated shutter
     * change when HDR is off. The raw step is saved in every case, so the wheel can be placed back
     * later through getShutterRatation.
     */
    public void updateShutterSpeed(int step) {
        ParametersSync mParameters = mController.getParametersInCache();

        String hdrValue = mController.getDefaultPreferences().getString("camera_setting_hdr_key", "off");

        // The shutter time is only applied while HDR is off
        if (hdrValue.equalsIgnoreCase("off")) {
            // -20 is the auto end of the wheel. Any other step goes through getShutterValue, which
            // also returns "auto" for positions it does not list.
            if (step == -20) {
                mController.updateShutterTime(mParameters, "auto");
                SCGLog.LogI(true, "updateShutterSpeed-aecForceExp set : Auto");
            } else {
                String value = getShutterValue(step);
                SCGLog.LogI(true, "cwh updateShutterSpeed-aecForceExp set : " + value);
                mController.updateShutterTime(mParameters, value);
            }
        }
        // The preference is written before the parameters are pushed, and it is written even when
        // HDR blocked the shutter change above.
        putProWheelToPreferences("pref_camera_shutterspeed_key_pro", String.valueOf(step));
        mController.setParametersToCameraDevices(mParameters);

        String aecForceExpAfter = mParameters.get("aec-force-exp");
        SCGLog.LogI(true, "updateShutterSpeed-aecForceExp After : " + aecForceExpAfter);
    }

    /**
     * Only multiples of 4 from -16 to 20 map to a shutter time string. For example, step 12
     * returns "0.2". Every other step, including -20 and any drag value truncated between the
     * listed stops, returns "auto".
     */
    public static String getShutterValue(int step) {
        String value;
        SCGLog.LogI(true, "cwh getShutterValue step =" + step);
        switch (step) {

            case 20:
                value = "1.0";
                break;
            case 16:
                value = "0.5";
                break;
            case 12:
                value = "0.2";
                break;
            case 8:
                value = "0.06666667";
                break;
            case 4:
                value = "0.016666668";
                break;
            case 0:
                value = "0.008";
                break;
            case -4:
                value = "0.0025";
                break;
            case -8:
                value = "0.00125";
                break;
            case -12:
                value = "6.25E-4";
                break;
            case -16:
                value = "3.125E-4";
                break;
            default:
                value = "auto";
                break;
        }
        return value;
    }

    /**
     * Scales a wheel step in -20..20 linearly onto mfMin..mfMax using integer arithmetic. For
     * example, with mfMin 0 and mfMax 100, step 0 gives (20*100)/40 + 0 = 50, and step -20 gives
     * exactly mfMin.
     */
    public void updateMF(int step) {
        if (mfFocusModeInfo == null) {
            mfFocusModeInfo = new MFFocusModeInfo(mController);
        }
        if (mfFocusModeInfo != null) {
            // Maps the wheel range [-20, 20] onto [mfMin, mfMax]
            int MF_Value = ((step + 20) * (mfFocusModeInfo.mfMax - mfFocusModeInfo.mfMin)) / 40 + mfFocusModeInfo.mfMin;
            SCGLog.LogI(true, "MF_Value: " + MF_Value);
            // The bottom stop leaves manual mode: it sends mfMin together with
            // "continuous-picture". Every other step sends the scaled value in "manual" mode.
            if (step == -20) {
                SCGLog.LogI(true, "updateMF__: auto");
                mfFocusModeInfo.setMfParameters(MF_Value, "continuous-picture");
            } else {
                SCGLog.LogI(true, "updateMF__: " + MF_Value);
                mfFocusModeInfo.setMfParameters(MF_Value, "manual");
            }
            // This stores the scaled focus value, not the wheel step.
            putProWheelToPreferences("pref_camera_mf_key_pro", String.valueOf(MF_Value));
        }

    }

    /**
     * Converts one of five wheel stops into an exposure compensation that is an integer multiple
     * of a quarter of the device range. The method is synchronized, so two concurrent calls cannot
     * interleave their read, store and push. It returns early when parameters are not cached.
     */
    public synchronized void updateWhiteExposure(int stop) {
        ParametersSync mParameters = mController.getParametersInCache();

        if (mParameters == null) {
            Log.i(TAG, "updateWhiteExposure mParameters == null");
            return;
        }
        int minEx = mParameters.getMinExposureCompensation();
        int maxEx = mParameters.getMaxExposureCompensation();
        @SuppressWarnings("unused")
        float step = mParameters.getExposureCompensationStep();
        int mSeekbarStep = (maxEx - minEx) / 4;
        int mExValue = 0;

        // For example, with min -12 and max 12 the quarter is 6, so stop 10 gives -12 + 6*3 = 6. A
        // stop that is not one of the five cases, such as a truncated drag value, leaves mExValue
        // at 0.
        switch (stop) {
            case -20:
                mExValue = minEx + (mSeekbarStep * 0);
                break;
            case -10:
                mExValue = minEx + (mSeekbarStep * 1);
                break;
            case 0:
                mExValue = minEx + (mSeekbarStep * 2);
                break;
            case 10:
                mExValue = minEx + (mSeekbarStep * 3);
                break;
            case 20:
                mExValue = minEx + (mSeekbarStep * 4);
                break;
        }

        Log.d("EEEXXXX", "before: " + mController.getParametersInCache().getExposureCompensation());
        // The preference is saved before the cached parameters change and are pushed, so both hold
        // the same value.
        putProWheelToPreferences("pref_camera_exposure_key_pro", String.valueOf(mExValue));
        mParameters.setExposureCompensation(mExValue);
        mController.setParametersToCameraDevices(mParameters);
        Log.d("EEEXXX", "after : " + mController.getParametersInCache().getExposureCompensation());
    }

    /**
     * Maps the five wheel stops to white balance modes. Any other stop keeps "auto". It then
     * stores the mode, sets it on the cached parameters and pushes them.
     */
    public void updateWhiteBlance(int stop) {

        String WBValue = "auto";
        switch (stop) {
            case -20:
                WBValue = "auto";
                break;
            case -10:
                WBValue = "fluorescent";
                break;
            case 0:
                WBValue = "daylight";
                break;
            case 10:
                WBValue = "incandescent";
                break;
            case 20:
                WBValue = "cloudy-daylight";
                break;
        }
        Log.d(TAG, "before: " + mController.getParametersInCache().getWhiteBalance());
        putProWheelToPreferences("camera_setting_whitebalance_key_pro", WBValue);
        mController.getParametersInCache().setWhiteBalance(WBValue);
        mController.setParametersToCameraDevices(mController.getParametersInCache());
        Log.d(TAG, "after : " + mController.getParametersInCache().getWhiteBalance());
    }

    /**
     * Maps the stops -20, -12, -4, 4, 12 and 20 to "auto" and ISO100 through ISO1600. Any other
     * stop keeps "auto". The value is saved and then written under the "iso" parameter key before
     * the push.
     */
    public void updateISO(int stop) {
        String ISOValue = "auto";
        switch (stop) {
            case -20:
                ISOValue = "auto";
                break;
            case -12:
                ISOValue = "ISO100";
                break;
            case -4:
                ISOValue = "ISO200";
                break;
            case 4:
                ISOValue = "ISO400";
                break;
            case 12:
                ISOValue = "ISO800";
                break;
            case 20:
                ISOValue = "ISO1600";
                break;
        }
        Log.d("IIIISSSSOOOO", "before: " + mController.getParametersInCache().get("iso"));
        putProWheelToPreferences("pref_camera_isovalue_key_pro", ISOValue);
        mController.getParametersInCache().set("iso", ISOValue);
        mController.setParametersToCameraDevices(mController.getParametersInCache());
        Log.d("IIIISSSSOOOO", "after : " + mController.getParametersInCache().get("iso"));
    }

    /**
     * Every wheel change is persisted through this method. SharedPreferences apply updates the
     * in-memory preferences at once and writes to disk in the background, so a later read in the
     * same process sees the new value.
     */
    private void putProWheelToPreferences(String key, String value) {
        SharedPreferences.Editor editor = mController.getDefaultPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Called repeatedly during a drag. It marks the touch as moved so that release applies a final
     * value. It applies a live update only when enough time and distance have passed since the
     * last applied one.
     */
    @Override
    public void onBigWheelBarChanging(View view, float value) {
        long endTime = SystemClock.uptimeMillis();
        mMoved = true;
        SCGLog.LogI(true, "onBigWheelBarChanging: out  value: " + value);
        // Throttle updates while the wheel is being dragged
        if (endTime - startTime > 600 && Math.abs(value - lastValue) > 0.5f) {
            SCGLog.LogI(true, "onBigWheelBarChanging: in " + SystemClock.uptimeMillis());
            changeSettingFlag(view, value);
            onBigWheelBarChanged(view, value);
            startTime = endTime;
            lastValue = value;
        }
        SCGLog.LogI(true, "ProDeBug00 onBigWheelBarChanging");
    }

    /**
     * Applies the value for the wheel that fired and leaves only that wheel visible.
     * onBigWheelBarChanging calls it while dragging, and onBigWheelTouchUp calls it on release.
     */
    @Override
    public void onBigWheelBarChanged(View view, float value) {
        SCGLog.LogI(true, "ProDeBug00 onBigWheelBarChanged: " + value);
        mBigWheelWB.setVisibility(View.INVISIBLE);
        mBigWheelISO.setVisibility(View.INVISIBLE);
        mBigWheelEXP.setVisibility(View.INVISIBLE);
        mBigWheelShutter.setVisibility(View.INVISIBLE);
        mBigWheelMF.setVisibility(View.INVISIBLE);
        // The cast truncates toward zero. For example, 11.7 becomes 11 and -19.6 becomes -19, so a
        // value between stops reaches the update methods as an unlisted step and takes their
        // fallback branch.
        int step = (int) value;
        switch (view.getId()) {
            case R.id.cameraSettingBigWheelExposure:
                mBigWheelEXP.setVisibility(View.VISIBLE);
                updateWhiteExposure(step);
                break;
            case R.id.cameraSettingBigWheelISO:
                mBigWheelISO.setVisibility(View.VISIBLE);
                updateISO(step);
                break;
            case R.id.cameraSettingBigWheelShutter:
                mBigWheelShutter.setVisibility(View.VISIBLE);
                updateShutterSpeed(step);
                break;
            case R.id.cameraSettingBigWheelMF:
                mBigWheelMF.setVisibility(View.VISIBLE);
                updateMF(step);
                break;
            case R.id.cameraSettingBigWheelWB:
                mBigWheelWB.setVisibility(View.VISIBLE);
                updateWhiteBlance(step);
                break;
            default:
                break;
        }
    }

    /**
     * Resets mMoved for the new gesture. It then hides every wheel and flag except the touched
     * wheel and its own flag, so only the wheel being adjusted is shown.
     */
    @Override
    public void onBigWheelTouchDown(View view) {
        SCGLog.LogI(true, "ProDeBug00 onBigWheelTouchDown");
        mMoved = false;
        mBigWheelWB.setVisibility(View.INVISIBLE);
        mBigWheelISO.setVisibility(View.INVISIBLE);
        mBigWheelEXP.setVisibility(View.INVISIBLE);
        mBigWheelShutter.setVisibility(View.INVISIBLE);
        mBigWheelMF.setVisibility(View.INVISIBLE);

        mBigWheelWBFlag.setVisibility(View.INVISIBLE);
        mBigWheelISOFlag.setVisibility(View.INVISIBLE);
        mBigWheelEXPFlag.setVisibility(View.INVISIBLE);
        mBigWheelShutterFlag.setVisibility(View.INVISIBLE);
        mBigWheelMFFlag.setVisibility(View.INVISIBLE);

        switch (view.getId()) {
            case R.id.cameraSettingBigWheelExposure:
                mBigWheelEXP.setVisibility(View.VISIBLE);
                mBigWheelEXPFlag.setVisibility(View.VISIBLE);
                break;
            case R.id.cameraSettingBigWheelISO:
                mBigWheelISO.setVisibility(View.VISIBLE);
                mBigWheelISOFlag.setVisibility(View.VISIBLE);
                break;
            case R.id.cameraSettingBigWheelShutter:
                mBigWheelShutter.setVisibility(View.VISIBLE);
                mBigWheelShutterFlag.setVisibility(View.VISIBLE);
                break;
            case R.id.cameraSettingBigWheelMF:
                mBigWheelMF.setVisibility(View.VISIBLE);
                mBigWheelMFFlag.setVisibility(View.VISIBLE);
                break;
            case R.id.cameraSettingBigWheelWB:
                mBigWheelWB.setVisibility(View.VISIBLE);
                mBigWheelWBFlag.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * changeSettingFlag runs after visibility is restored and receives the raw float value, so the
     * flag reflects the release position's band rather than the truncated step.
     */
    @Override
    public void onBigWheelTouchUp(View view, float value) {
        SCGLog.LogI(true, "ProDeBug00 onBigWheelTouchUp");
        // Releasing after a move applies the touched wheel's final value (a tap changes no
        // setting), restores all wheels and flags, then refreshes the touched wheel's flag.
        if (mMoved) {
            onBigWheelBarChanged(view, value);
        }
        mBigWheelWB.setVisibility(View.VISIBLE);
        mBigWheelISO.setVisibility(View.VISIBLE);
        mBigWheelEXP.setVisibility(View.VISIBLE);
        mBigWheelShutter.setVisibility(View.VISIBLE);
        mBigWheelMF.setVisibility(View.VISIBLE);

        mBigWheelWBFlag.setVisibility(View.VISIBLE);
        mBigWheelISOFlag.setVisibility(View.VISIBLE);
        mBigWheelEXPFlag.setVisibility(View.VISIBLE);
        mBigWheelShutterFlag.setVisibility(View.VISIBLE);
        mBigWheelMFFlag.setVisibility(View.VISIBLE);

        changeSettingFlag(view, value);
    }

    /**
     * Chooses a large and a small flag icon from the band the wheel value falls in. It shows the
     * large icon, sets the flag's alpha, stores both icons in the shared map under the base key
     * and its _S key, and then shows or hides the reset control.
     */
    private void changeSettingFlag(View view, float value) {

        switch (view.getId()) {
            case R.id.cameraSettingBigWheelExposure: {
                int flagResID;
                int flagResSmallID;
                // The bands are 10 wide and centred on the five exposure stops, with -20..-15 and
                // -5..5 ending at the half-way points. The last branch catches everything from 15
                // up. For example, 7.3 falls in [5, 15) and gives the p1 icons.
                if (value >= -20f && value < -15f) {
                    flagResID = R.drawable.camera_pro_setting_flag_m2;
                    flagResSmallID = R.drawable.camera_prosetting__exp_02;
                } else if (value >= -15f && value < -5f) {
                    flagResID = R.drawable.camera_pro_setting_flag_m1;
                    flagResSmallID = R.drawable.camera_prosetting__exp_01;
                } else if (value >= -5f && value < 5) {
                    flagResID = R.drawable.camera_pro_setting_flag_m0;
                    flagResSmallID = R.drawable.camera_prosetting__exp_00;
                } else if (value >= 5f && value < 15f) {
                    flagResID = R.drawable.camera_pro_setting_flag_p1;
                    flagResSmallID = R.drawable.camera_prosetting__exp_11;
                } else {
                    flagResID = R.drawable.camera_pro_setting_flag_p2;
                    flagResSmallID = R.drawable.camera_prosetting__exp_12;
                }
                mBigWheelEXPFlag.setImageResource(flagResID);
                // Only the centre, zero-compensation icon is dimmed. isShowResetInBigWheel and
                // onClick also treat that icon as the exposure default.
                if (flagResID == R.drawable.camera_pro_setting_flag_m0) {
                    mBigWheelEXPFlag.setAlpha(0.3f);
                } else {
                    mBigWheelEXPFlag.setAlpha(1f);
                }
                // The shared map is what isShowResetInBigWheel and onClick read, so it must be
                // updated before the reset check below.
                mMapKey2Resource.put("EXP", flagResID);
                mMapKey2Resource.put("EXP_S", flagResSmallID);

                if (isShowResetInBigWheel()) {
                    mBigWheelReset.setVisibility(View.VISIBLE);
                } else {
                    mBigWheelReset.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.cameraSettingBigWheelISO: {
                int flagResID;
                int flagResSmallID;
                // The auto band covers only -20 to -16. The ISO bands that follow are 8 wide,
                // starting -16, -8, 0 and 8, and everything from 16 up shows the 1600 icons.
                if (value >= -20f && value < -16f) {
                    flagResID = R.drawable.camera_pro_setting_flag_auto;
                    flagResSmallID = R.drawable.camera_prosetting__auto_floag;
                } else if (value >= -16f && value < -8f) {
                    flagResID = R.drawable.camera_prosetting__iso_flag_100;
                    flagResSmallID = R.drawable.camera_prosetting__iso_100;
                } else if (value >= -8f && value < 0f) {
                    flagResID = R.drawable.camera_prosetting__iso_flag_200;
                    flagResSmallID = R.drawable.camera_prosetting__iso_200;
                } else if (value >= 0f && value < 8f) {
                    flagResID = R.drawable.camera_prosetting__iso_flag_400;
                    flagResSmallID = R.drawable.camera_prosetting__iso_400;
                } else if (value >= 8f && value < 16f) {
                    flagResID = R.drawable.camera_prosetting__iso_flag_800;
                    flagResSmallID = R.drawable.camera_prosetting__iso_800;
                } else {
                    flagResID = R.drawable.camera_prosetting__iso_flag_1600;
                    flagResSmallID = R.drawable.camera_prosetting__iso_1600;
                }
                mBigWheelISOFlag.setImageResource(flagResID);
                if (flagResID == R.drawable.camera_pro_setting_flag_auto) {
                    mBigWheelISOFlag.setAlpha(0.3f);
                } else {
                    mBigWheelISOFlag.setAlpha(1f);
                }
                mMapKey2Resource.put("ISO", flagResID);
                mMapKey2Resource.put("ISO_S", flagResSmallID);

                if (isShowResetInBigWheel()) {
                    mBigWheelReset.setVisibility(View.VISIBLE);
                } else {
                    mBigWheelReset.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.cameraSettingBigWheelShutter: {
                int flagResID;
                int flagResSmallID;
                // Bands are 4 wide and centred on the getShutterValue stops, with -20 to -18
                // counting as auto. For example, 15.0 falls in [14, 18) and shows the 1_2 icons,
                // which matches stop 16.
                if (value >= -20f && value < -18f) {
                    flagResID = R.drawable.camera_pro_setting_flag_auto;
                    flagResSmallID = R.drawable.camera_prosetting__shutter_auto;
                } else if (value >= -18f && value < -14f) {
                    flagResID = R.drawable.camera_prosetting__shutter_flag_1_3200;
                    flagResSmallID = R.drawable.camera_prosetting__shutter_1_3200;
                } else if (value >= -14f && value < -10f) {
                    flagResID = R.drawable.camera_prosetting__shutter_flag_1_1600;
                    flagResSmallID = R.drawable.camera_prosetting__shutter_1_1600;
                } else if (value >= -10f && value < -6f) {
                    flagResID = R.drawable.camera_prosetting__shutter_flag_1_800;
                    flagResSmallID = R.drawable.camera_prosetting__shutter_1_800;
                } else if (value >= -6f && value < -2f) {
                    flagResID = R.drawable.camera_prosetting__shutter_flag_1_400;
                    flagResSmallID = R.drawable.camera_prosetting__shutter_1_400;
                } else if (value >= -2f && value < 2f) {
                    flagResID = R.drawable.camera_prosetting__shutter_flag_1_125;
                    flagResSmallID = R.drawable.camera_prosetting__shutter_1_125;
                } else if (value >= 2f && value < 6f) {
                    flagResID = R.drawable.camera_prosetting__shutter_flag_1_60;
                    flagResSmallID = R.drawable.camera_prosetting__shutter_1_60;
                } else if (value >= 6f && value < 10f) {
                    flagResID = R.drawable.camera_prosetting__shutter_flag_1_15;
                    flagResSmallID = R.drawable.camera_prosetting__shutter_1_15;
                } else if (value >= 10f && value < 14f) {
                    flagResID = R.drawable.camera_prosetting__shutter_flag_1_5;
                    flagResSmallID = R.drawable.camera_prosetting__shutter_1_5;
                } else if (value >= 14f && value < 18f) {
                    flagResID = R.drawable.camera_prosetting__shutter_flag_1_2;
                    flagResSmallID = R.drawable.camera_prosetting__shutter_1_2;
                } else {
                    flagResID = R.drawable.camera_prosetting__shutter_flag_1;
                    flagResSmallID = R.drawable.camera_prosetting__shutter_1;
                }
                mBigWheelShutterFlag.setImageResource(flagResID);
                if (flagResID == R.drawable.camera_pro_setting_flag_auto) {
                    mBigWheelShutterFlag.setAlpha(0.3f);
                } else {
                    mBigWheelShutterFlag.setAlpha(1f);
                }
                mMapKey2Resource.put("SHUTTER", flagResID);
                mMapKey2Resource.put("SHUTTER_S", flagResSmallID);

                if (isShowResetInBigWheel()) {
                    mBigWheelReset.setVisibility(View.VISIBLE);
                } else {
                    mBigWheelReset.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.cameraSettingBigWheelMF: {
                int flagResID = -1;
                int flagResSmallID = -1;
                // Only exactly -20 counts as auto and only exactly 20 gives the mf_null icons,
                // with everything strictly between showing the manual icons. Values outside
                // -20..20 match no branch and keep the initial -1 ids. Unlike the other flags,
                // this one is always set to full alpha.
                if (value == -20f) {
                    flagResID = R.drawable.camera_pro_setting_flag_auto;
                    flagResSmallID = R.drawable.camera_prosetting__auto_floag;
                } else if (value > -20f && value < 20f) {
                    flagResID = R.drawable.camera_pro_setting_flag_m;
                    flagResSmallID = R.drawable.camera_prosetting__mf_m;
                } else if (value == 20f) {
                    flagResID = R.drawable.camera_pro_setting_flag_mf_null;
                    flagResSmallID = R.drawable.camera_prosetting__mf_null;
                }
                mBigWheelMFFlag.setImageResource(flagResID);
                mBigWheelMFFlag.setAlpha(1f);

                mMapKey2Resource.put("MF", flagResID);
                mMapKey2Resource.put("MF_S", flagResSmallID);
                if (isShowResetInBigWheel()) {
                    mBigWheelReset.setVisibility(View.VISIBLE);
                } else {
                    mBigWheelReset.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.cameraSettingBigWheelWB: {
                int flagResID;
                int flagResSmallID;
                // Same 10-wide band layout as exposure, centred on the five white balance stops.
                // Everything from 15 up shows the cloudy icons.
                if (value >= -20f && value < -15f) {
                    flagResID = R.drawable.camera_pro_setting_flag_auto;
                    flagResSmallID = R.drawable.camera_prosetting__auto_floag;
                } else if (value >= -15f && value < -5f) {
                    flagResID = R.drawable.camera_prosetting_wb_yingguangdeng;
                    flagResSmallID = R.drawable.camera_setting_big_wheel_yingguangdeng;
                } else if (value >= -5f && value < 5f) {
                    flagResID = R.drawable.camera_prosetting_wb_sun;
                    flagResSmallID = R.drawable.camera_setting_big_wheel_sun;
                } else if (value >= 5f && value < 15f) {
                    flagResID = R.drawable.camera_prosetting_wb_baichideng;
                    flagResSmallID = R.drawable.camera_setting_big_wheel_baichideng;
                } else {
                    flagResID = R.drawable.camera_prosetting_wb_clude;
                    flagResSmallID = R.drawable.camera_setting_big_wheel_clude;
                }
                mBigWheelWBFlag.setImageResource(flagResID);
                if (flagResID == R.drawable.camera_pro_setting_flag_auto) {
                    mBigWheelWBFlag.setAlpha(0.3f);
                } else {
                    mBigWheelWBFlag.setAlpha(1.0f);
                }
                mMapKey2Resource.put("WB", flagResID);
                mMapKey2Resource.put("WB_S", flagResSmallID);

                if (isShowResetInBigWheel()) {
                    mBigWheelReset.setVisibility(View.VISIBLE);
                } else {
                    mBigWheelReset.setVisibility(View.GONE);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Acts only on a visible reset control. For each of the five settings whose stored icon is not
     * its default, it turns the wheel back, applies the default value, stores the default large
     * and small icons and sets the flag image. It then hides the reset control.
     */
    @Override
    public void onClick(View v) {
        Log.d(TAG, "ProSettingWheelUI  onClick: " + v);
        int nVisibility = v.getVisibility();
        if (nVisibility == View.VISIBLE) {
            switch (v.getId()) {
                case R.id.bigWheelReset:
                    // The comparisons check the stored icon ids, not the camera parameters. A
                    // setting whose icon already shows the default is skipped even if its
                    // parameter differs.
                    if (mMapKey2Resource.get("EXP") != R.drawable.camera_pro_setting_flag_m0) {
                        Log.d(TAG, "mMapKey2Resource key = EXP");
                        // Exposure resets to the centre stop 0. The other four settings reset to
                        // -20, which their update methods treat as auto, or continuous focus for
                        // MF.
                        mBigWheelEXP.rotationBarView(0);
                        updateWhiteExposure(0);
                        mMapKey2Resource.put("EXP", R.drawable.camera_pro_setting_flag_m0);
                        mMapKey2Resource.put("EXP_S", R.drawable.camera_prosetting__exp_00);
                        mBigWheelEXPFlag.setImageResource(R.drawable.camera_pro_setting_flag_m0);
                    }
                    if (mMapKey2Resource.get("ISO") != R.drawable.camera_pro_setting_flag_auto) {
                        Log.d(TAG, "mMapKey2Resource key = ISO");
                        mBigWheelISO.rotationBarView(-20f);
                        updateISO(-20);
                        mMapKey2Resource.put("ISO", R.drawable.camera_pro_setting_flag_auto);
                        mMapKey2Resource.put("ISO_S", R.drawable.camera_prosetting__auto_floag);
                        mBigWheelISOFlag.setImageResource(R.drawable.camera_pro_setting_flag_auto);
                    }
                    if (mMapKey2Resource.get("SHUTTER") != R.drawable.camera_pro_setting_flag_auto) {
                        Log.d(TAG, "mMapKey2Resource key = SHUTTER");
                        mBigWheelShutter.rotationBarView(-20f);
                        updateShutterSpeed(-20);
                        mMapKey2Resource.put("SHUTTER", R.drawable.camera_pro_setting_flag_auto);
                        mMapKey2Resource.put("SHUTTER_S", R.drawable.camera_prosetting__shutter_auto);
                        mBigWheelShutterFlag.setImageResource(R.drawable.camera_pro_setting_flag_auto);
                    }
                    if (mMapKey2Resource.get("MF") != R.drawable.camera_pro_setting_flag_auto) {
                        Log.d(TAG, "mMapKey2Resource key = MF");
                        mBigWheelMF.rotationBarView(-20f);
                        updateMF(-20);
                        mMapKey2Resource.put("MF", R.drawable.camera_pro_setting_flag_auto);
                        mMapKey2Resource.put("MF_S", R.drawable.camera_prosetting__auto_floag);
                        mBigWheelMFFlag.setImageResource(R.drawable.camera_pro_setting_flag_auto);
                    }
                    if (mMapKey2Resource.get("WB") != R.drawable.camera_pro_setting_flag_auto) {
                        Log.d(TAG, "mMapKey2Resource key = WB");
                        mBigWheelWB.rotationBarView(-20f);
                        updateWhiteBlance(-20);
                        mMapKey2Resource.put("WB", R.drawable.camera_pro_setting_flag_auto);
                        mMapKey2Resource.put("WB_S", R.drawable.camera_prosetting__auto_floag);
                        mBigWheelWBFlag.setImageResource(R.drawable.camera_pro_setting_flag_auto);
                    }
                    // Hidden unconditionally, because every setting now carries its default icon
                    // and isShowResetInBigWheel would return false.
                    mBigWheelReset.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Returns false only when all five stored icons are their defaults: the zero-compensation icon
     * for exposure and the auto icon for the other four. A single non-default setting is enough to
     * show reset.
     */
    private boolean isShowResetInBigWheel() {
        if (mMapKey2Resource.get("EXP") == R.drawable.camera_pro_setting_flag_m0
                && mMapKey2Resource.get("ISO") == R.drawable.camera_pro_setting_flag_auto
                && mMapKey2Resource.get("SHUTTER") == R.drawable.camera_pro_setting_flag_auto
                && mMapKey2Resource.get("MF") == R.drawable.camera_pro_setting_flag_auto
                && mMapKey2Resource.get("WB") == R.drawable.camera_pro_setting_flag_auto) {
            Log.d(TAG, "Default, no reset button!!");
            return false;
        } else {
            Log.d(TAG, "update, need show reset button!!");
            return true;
        }

    }

    /**
     * Adapter that ignores start and repeat and forwards only the end event to onBigWheelAnimEnd.
     * Subclasses implement that one method, and showBigWheelWithAnim also calls it directly after
     * making the panel visible.
     */
    public static abstract class OnBigWheelAnimEnd implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            onBigWheelAnimEnd(animation);
        }

        public abstract void onBigWheelAnimEnd(Animation animation);
    }

    /**
     * Listener that makes the given view VISIBLE when its animation ends. It ignores the start and
     * repeat events.
     */
    class ProAnimationListener implements Animation.AnimationListener {
        View mView;

        public ProAnimationListener(View view) {
            this.mView = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mView.setVisibility(View.VISIBLE);
            Log.d("ProAnimationListener", "ProAnimationListener - end");
        }
    }
}
