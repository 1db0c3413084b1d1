/*
 * Runs the row of five buttons and their large circular seek wheels for exposure, ISO, shutter, MF
 * and WB in the pro camera settings. initButtonWheelView must run first: it looks up the views
 * once, registers this object as click and wheel listener, and paints the flags from the static
 * drawable map. Other methods use those views without null checks. A button tap shows only its
 * wheel, turns it to a position read from the controller's default preferences, and highlights the
 * button. Wheel moves are throttled, turned into flag drawables stored in mMapKey2Resource, and
 * passed as integers to ProSettingWheelUI. reStore5Para resets both the map and those preferences
 * to their defaults.
 */
package com.lenovo.scg.camera.setting.uicontroll;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.view.BigCircleSeekBarView;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;
import com.lenovo.scg.loger.SCGLog;

import java.util.HashMap;

/**
 * One instance listens to all five buttons and all five wheels. Each callback tells them apart by
 * view id, so every id handled in the switch statements must match the ids looked up in
 * initViewIfNeed.
 */
public class ProSettingButtonWheelUI implements BigCircleSeekBarView.OnBigWheelBarChangeListener, View.OnClickListener {

    private final String TAG = "ProButtonWheel";

    /**
     * These are the keys of mMapKey2Resource. Keys ending in _S hold the small drawable shown
     * inside a button, and the others hold the big flag shown beside the wheel. onClick and
     * updateButtonDrawable also look some keys up by literal strings ("EXP", "WB_S"), so a changed
     * constant value must be changed there too.
     */
    public static final String EXP_S_WHEEL = "EXP_S";
    public static final String ISO_S_WHEEL = "ISO_S";
    public static final String SHUTTER_S_WHEEL = "SHUTTER_S";
    public static final String MF_S_WHEEL = "MF_S";
    public static final String WB_S_WHEEL = "WB_S";
    public static final String EXP_WHEEL = "EXP";
    public static final String ISO_WHEEL = "ISO";
    public static final String SHUTTER_WHEEL = "SHUTTER";
    public static final String MF_WHEEL = "MF";
    public static final String WB_WHEEL = "WB";

    /**
     * Holds the current drawable id for each of the ten keys. It is static, so chosen values
     * outlive this instance and are shared by every instance. changeSettingFlag writes to it;
     * initDrawableIfNeed, updateButtonDrawable and onClick read from it. reStore5Para puts back
     * exactly these defaults. Every key is present from the start, so the Integer returned by get
     * is never null when it is unboxed for setImageResource.
     */
    public static HashMap<String, Integer> mMapKey2Resource = new HashMap<String, Integer>() {
        {
            put(EXP_WHEEL, R.drawable.camera_pro_setting_flag_m0);
            put(ISO_WHEEL, R.drawable.camera_pro_setting_flag_auto);
            put(SHUTTER_WHEEL, R.drawable.camera_pro_setting_flag_auto);
            put(MF_WHEEL, R.drawable.camera_pro_setting_flag_auto);
            put(WB_WHEEL, R.drawable.camera_pro_setting_flag_auto);

            put(EXP_S_WHEEL, R.drawable.camera_prosetting__exp_00);
            put(ISO_S_WHEEL, R.drawable.camera_prosetting__auto_floag);
            put(SHUTTER_S_WHEEL, R.drawable.camera_prosetting__shutter_auto);
            put(MF_S_WHEEL, R.drawable.camera_prosetting__auto_floag);
            put(WB_S_WHEEL, R.drawable.camera_prosetting__auto_floag);
        }
    };
    /**
     * The controller provides layout inflation, the activity, the orientation, the cached camera
     * parameters, the focus overlay manager and the default preferences.
     */
    private CameraSettingController mController;
    /**
     * Set from the activity by initViewIfNeed. While it is null, getRootRelativeLayout inflates a
     * new layout instead.
     */
    private RelativeLayout bigWheelRootLayout = null;
    /**
     * Receives the truncated integer wheel values from onBigWheelBarChanged.
     */
    private ProSettingWheelUI mProSettingWheelUI = null;
    /**
     * Created lazily by getMFRotation the first time manual focus is active. Its mfMin and mfMax
     * give the focus range.
     */
    private MFFocusModeInfo mfFocusModeInfo = null;
    /**
     * The five large wheels. onClick leaves at most one of them visible, and hideOneWheelView and
     * isHighLightButton read that visibility.
     */
    private BigCircleSeekBarView mBigWheelWB = null;
    private BigCircleSeekBarView mBigWheelISO = null;
    private BigCircleSeekBarView mBigWheelEXP = null;
    private BigCircleSeekBarView mBigWheelShutter = null;
    private BigCircleSeekBarView mBigWheelMF = null;

    /**
     * The big flag images beside the wheels. Their alpha is 0.3 while they show a default value
     * and 1.0 otherwise.
     */
    private RotateImageView mBigWheelWBFlag = null;
    private RotateImageView mBigWheelISOFlag = null;
    private RotateImageView mBigWheelEXPFlag = null;
    private RotateImageView mBigWheelShutterFlag = null;
    private RotateImageView mBigWheelMFFlag = null;
    /**
     * The tappable button containers. They are rotated in setOrientation and wired to onClick in
     * initViewIfNeed.
     */
    private RotateLayout mButtonWB = null;
    private RotateLayout mButtonISO = null;
    private RotateLayout mButtonEXP = null;
    private RotateLayout mButtonShutter = null;
    private RotateLayout mButtonMF = null;
    /**
     * The button icons. Each one is switched between its normal drawable and its _hl drawable to
     * mark the open wheel.
     */
    private ImageView mButtonWheelWB = null;
    private ImageView mButtonWheelISO = null;
    private ImageView mButtonWheelEXP = null;
    private ImageView mButtonWheelShutter = null;
    private ImageView mButtonWheelMF = null;
    /**
     * The small value flags drawn on the buttons. They come from the _S keys of mMapKey2Resource.
     */
    private ImageView mButtonWheelWBFlag = null;
    private ImageView mButtonWheelISOFlag = null;
    private ImageView mButtonWheelEXPFlag = null;
    private ImageView mButtonWheelShutterFlag = null;
    private ImageView mButtonWheelMFFlag = null;
    /**
     * The layout returned by the last getRootRelativeLayout call. initViewIfNeed searches all of
     * its views inside it.
     */
    private RelativeLayout mButtonWheelLayout;

    /**
     * Only stores the collaborators. No view is looked up until initButtonWheelView runs.
     */
    public ProSettingButtonWheelUI(CameraSettingController controller,
            ProSettingWheelUI proSettingWheelUI) {
        mController = controller;
        mProSettingWheelUI = proSettingWheelUI;
    }

    /**
     * Uses the activity's layout when initViewIfNeed found one. Otherwise it inflates
     * R.layout.camera_setting_wheel_button_view, and in that case each call yields a new copy.
     */
    public RelativeLayout getRootRelativeLayout() {
        if (bigWheelRootLayout == null) {
            mButtonWheelLayout = (RelativeLayout) mController
                    .inflate(R.layout.camera_setting_wheel_button_view);
        } else {
            mButtonWheelLayout = bigWheelRootLayout;
        }
        return mButtonWheelLayout;
    }

    /**
     * The order matters. Views must be found before initDrawableIfNeed paints them, and before
     * setOrientation, which skips null views. After that, all five big flags are set to the dimmed
     * 0.3 alpha until the next changeSettingFlag call sets each one again.
     */
    public void initButtonWheelView() {
        initViewIfNeed();
        initDrawableIfNeed();
        setOrientation(mController.getOrientation());
        mBigWheelWBFlag.setAlpha(0.3f);
        mBigWheelISOFlag.setAlpha(0.3f);
        mBigWheelEXPFlag.setAlpha(0.3f);
        mBigWheelShutterFlag.setAlpha(0.3f);
        mBigWheelMFFlag.setAlpha(0.3f);
    }

    /**
     * Copies every map entry onto all ten flag images. Because the map is static, values chosen
     * before the views were recreated show up again here.
     */
    private void initDrawableIfNeed() {
        Log.e("devuser", "initDrawableIfNeed");
        mButtonWheelWBFlag.setImageResource(mMapKey2Resource.get(WB_S_WHEEL));
        mButtonWheelISOFlag.setImageResource(mMapKey2Resource.get(ISO_S_WHEEL));
        mButtonWheelEXPFlag.setImageResource(mMapKey2Resource.get(EXP_S_WHEEL));
        mButtonWheelShutterFlag.setImageResource(mMapKey2Resource.get(SHUTTER_S_WHEEL));
        mButtonWheelMFFlag.setImageResource(mMapKey2Resource.get(MF_S_WHEEL));
        mBigWheelWBFlag.setImageResource(mMapKey2Resource.get(WB_WHEEL));
        mBigWheelISOFlag.setImageResource(mMapKey2Resource.get(ISO_WHEEL));
        mBigWheelEXPFlag.setImageResource(mMapKey2Resource.get(EXP_WHEEL));
        mBigWheelShutterFlag.setImageResource(mMapKey2Resource.get(SHUTTER_WHEEL));
        mBigWheelMFFlag.setImageResource(mMapKey2Resource.get(MF_WHEEL));
    }

    /**
     * Refreshes only the five small button flags from the map and leaves the big flags as they
     * are. It then resets every button icon to the non-highlighted drawable, whether or not a
     * wheel is open.
     */
    void updateButtonDrawable() {
        mButtonWheelWBFlag.setImageResource(mMapKey2Resource.get("WB_S"));
        mButtonWheelISOFlag.setImageResource(mMapKey2Resource.get(ISO_S_WHEEL));
        mButtonWheelEXPFlag.setImageResource(mMapKey2Resource.get(EXP_S_WHEEL));
        mButtonWheelShutterFlag.setImageResource(mMapKey2Resource.get(SHUTTER_S_WHEEL));
        mButtonWheelMFFlag.setImageResource(mMapKey2Resource.get(MF_S_WHEEL));
        updateButtonWheel();
    }

    /**
     * Each view field is looked up only while it is still null, so repeated calls reuse the same
     * views. The click and wheel listeners are registered again on every call.
     */
    private void initViewIfNeed() {
        if (bigWheelRootLayout == null) {
            bigWheelRootLayout = (RelativeLayout) mController.getCameraActivity().findViewById(
                    R.id.rlTopWheelButtons);
        }
        RelativeLayout relativeLayout = getRootRelativeLayout();

        if (mButtonEXP == null) {
            mButtonEXP = (RotateLayout) relativeLayout.findViewById(R.id.exposureWheelButton);
        }
        // Registers this object as the click handler through SCGInputFilter, passing the argument
        // 500. The same call is made for each of the five buttons.
        SCGInputFilter.setOnClickListener(mButtonEXP, this, 500);

        if (mButtonISO == null) {
            mButtonISO = (RotateLayout) relativeLayout.findViewById(R.id.isoWheelButton);
        }
        SCGInputFilter.setOnClickListener(mButtonISO, this, 500);

        if (mButtonMF == null) {
            mButtonMF = (RotateLayout) relativeLayout.findViewById(R.id.mfWheelButton);
        }
        SCGInputFilter.setOnClickListener(mButtonMF, this, 500);

        if (mButtonShutter == null) {
            mButtonShutter = (RotateLayout) relativeLayout.findViewById(R.id.shutterWheelButton);
        }
        SCGInputFilter.setOnClickListener(mButtonShutter, this, 500);

        if (mButtonWB == null) {
            mButtonWB = (RotateLayout) relativeLayout.findViewById(R.id.wbWheelButton);
        }
        SCGInputFilter.setOnClickListener(mButtonWB, this, 500);

        // The *_pic views are the button icons that isHighLightButton swaps.
        if (mButtonWheelEXP == null) {
            mButtonWheelEXP = (ImageView) relativeLayout
                    .findViewById(R.id.exposureWheelButton_pic);
        }
        if (mButtonWheelISO == null) {
            mButtonWheelISO = (ImageView) relativeLayout.findViewById(R.id.isoWheelButton_pic);
        }
        if (mButtonWheelShutter == null) {
            mButtonWheelShutter = (ImageView) relativeLayout
                    .findViewById(R.id.shutterWheelButton_pic);
        }
        if (mButtonWheelMF == null) {
            mButtonWheelMF = (ImageView) relativeLayout.findViewById(R.id.mfWheelButton_pic);
        }
        if (mButtonWheelWB == null) {
            mButtonWheelWB = (ImageView) relativeLayout.findViewById(R.id.wbWheelButton_pic);
        }
        // The *_text ids hold ImageViews, not text views. They show the small value flags.
        if (mButtonWheelEXPFlag == null) {
            mButtonWheelEXPFlag = (ImageView) relativeLayout
                    .findViewById(R.id.exposureWheelButton_text);
        }
        if (mButtonWheelISOFlag == null) {
            mButtonWheelISOFlag = (ImageView) relativeLayout
                    .findViewById(R.id.isoWheelButton_text);
        }
        if (mButtonWheelShutterFlag == null) {
            mButtonWheelShutterFlag = (ImageView) relativeLayout
                    .findViewById(R.id.shutterWheelButton_text);
        }
        if (mButtonWheelMFFlag == null) {
            mButtonWheelMFFlag = (ImageView) relativeLayout.findViewById(R.id.mfWheelButton_text);
        }
        if (mButtonWheelWBFlag == null) {
            mButtonWheelWBFlag = (ImageView) relativeLayout.findViewById(R.id.wbWheelButton_text);
        }

        // Each wheel reports to this object, so touch down, changing, changed and touch up all
        // arrive here and are told apart by id.
        if (mBigWheelEXP == null) {
            mBigWheelEXP = (BigCircleSeekBarView) relativeLayout
                    .findViewById(R.id.cameraSettingBigWheelExposure_one);
        }
        mBigWheelEXP.setOnBigWheelBarChangeListener(this);

        if (mBigWheelISO == null) {
            mBigWheelISO = (BigCircleSeekBarView) relativeLayout
                    .findViewById(R.id.cameraSettingBigWheelISO_one);
        }
        mBigWheelISO.setOnBigWheelBarChangeListener(this);

        if (mBigWheelShutter == null) {
            mBigWheelShutter = (BigCircleSeekBarView) relativeLayout
                    .findViewById(R.id.cameraSettingBigWheelShutter_one);
        }
        mBigWheelShutter.setOnBigWheelBarChangeListener(this);

        if (mBigWheelMF == null) {
            mBigWheelMF = (BigCircleSeekBarView) relativeLayout
                    .findViewById(R.id.cameraSettingBigWheelMF_one);
        }
        mBigWheelMF.setOnBigWheelBarChangeListener(this);

        if (mBigWheelWB == null) {
            mBigWheelWB = (BigCircleSeekBarView) relativeLayout
                    .findViewById(R.id.cameraSettingBigWheelWB_one);
        }
        mBigWheelWB.setOnBigWheelBarChangeListener(this);

        // The big flags lie in the same layout as the wheels. onClick shows and hides each flag
        // together with its wheel.
        if (mBigWheelISOFlag == null) {
            mBigWheelISOFlag = (RotateImageView) relativeLayout
                    .findViewById(R.id.camera_bigwheel_iso_flag_one);
        }
        if (mBigWheelEXPFlag == null) {
            mBigWheelEXPFlag = (RotateImageView) relativeLayout
                    .findViewById(R.id.camera_bigwheel_exposure_flag_one);
        }
        if (mBigWheelShutterFlag == null) {
            mBigWheelShutterFlag = (RotateImageView) relativeLayout
                    .findViewById(R.id.camera_bigwheel_shutter_flag_one);
        }
        if (mBigWheelMFFlag == null) {
            mBigWheelMFFlag = (RotateImageView) relativeLayout
                    .findViewById(R.id.camera_bigwheel_mp_flag_one);
        }
        if (mBigWheelWBFlag == null) {
            mBigWheelWBFlag = (RotateImageView) relativeLayout
                    .findViewById(R.id.camera_bigwheel_whiteblance_one);
        }
    }

    /**
     * A negative orientation is clamped to 0, so -1 becomes 0. Each view is null-checked, so a
     * call made before initViewIfNeed simply skips the views that have not been found yet. Buttons
     * get false as the second argument and flags get true.
     */
    public void setOrientation(int newOriention) {
        Log.e("devuser", "setOrientation oriention = " + newOriention);
        if (newOriention < 0) {
            newOriention = 0;
        }
        if (mButtonEXP != null) {
            mButtonEXP.setOrientation(newOriention, false);
        }
        if (mButtonShutter != null) {
            mButtonShutter.setOrientation(newOriention, false);
        }
        if (mButtonMF != null) {
            mButtonMF.setOrientation(newOriention, false);
        }

        if (mButtonWB != null) {
            mButtonWB.setOrientation(newOriention, false);
        }
        if (mButtonISO != null) {
            mButtonISO.setOrientation(newOriention, false);
        }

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
     * Casting to int truncates toward zero, so 4.9 becomes 4 and -4.9 becomes -4. The value goes
     * to the ProSettingWheelUI update method for the wheel's id; the exposure wheel calls
     * updateWhiteExposure. Unknown ids are ignored. This is reached from the accepted branch of
     * onBigWheelBarChanging and from onBigWheelTouchUp after a move.
     */
    @Override
    public void onBigWheelBarChanged(View v, float progress) {
        Log.d(TAG, "onBigWheelBarChanged: ============  " + progress);
        int processInterger = (int) progress;
        switch (v.getId()) {
            case R.id.cameraSettingBigWheelExposure_one:
                mProSettingWheelUI.updateWhiteExposure(processInterger);
                break;
            case R.id.cameraSettingBigWheelISO_one:
                mProSettingWheelUI.updateISO(processInterger);
                break;
            case R.id.cameraSettingBigWheelShutter_one:
                mProSettingWheelUI.updateShutterSpeed(processInterger);
                break;
            case R.id.cameraSettingBigWheelMF_one:
                mProSettingWheelUI.updateMF(processInterger);
                break;
            case R.id.cameraSettingBigWheelWB_one:
                mProSettingWheelUI.updateWhiteBlance(processInterger);
                break;
            default:
                break;
        }
    }

    /**
     * Throttle state for onBigWheelBarChanging. It is shared by all five wheels, together with the
     * id of the wheel that last set it. A move on any other wheel is applied at once.
     */
    float lastValue = 0;
    /**
     * The uptime of the last accepted event. It starts at 0, so the first event after start-up
     * passes the time test.
     */
    long startTime = 0;
    /**
     * Starts as View.NO_ID, so the first event on any wheel counts as another wheel and is
     * accepted.
     */
    int lastWheelId = View.NO_ID;
    /**
     * Set by every changing event, cleared on touch down, and read on touch up to tell a drag from
     * a tap.
     */
    boolean mMoved = false;

    @Override
    public void onBigWheelBarChanging(View v, float progress) {
        // The timestamp is taken before any other work. It becomes the new startTime only if this
        // event is accepted.
        long endTime = SystemClock.uptimeMillis();
        mMoved = true;
        Log.d(TAG, "onBigWheelTouchDown: " + v + ", value = " + progress);

        // When there are no cached parameters the focus mode stays null, which counts the same as
        // any mode other than "manual" below.
        ParametersSync mParameters = mController.getParametersInCache();
        String mCurrentFocusMode = null;
        if(mParameters != null){
            mCurrentFocusMode = mParameters.getFocusMode();
        }
        // Only the MF wheel affects the focus overlay, and it does so on every event, before the
        // throttle. At exactly -20.0, the auto position in changeSettingFlag, focus and face
        // indicators may be shown. At any other position, while the focus mode is not yet
        // "manual", the preview focus is re-centred and the indicators are hidden. When the mode
        // is already manual, nothing changes here.
        if (v.getId() == R.id.cameraSettingBigWheelMF_one){
            if (progress == -20.0f){
                mController.getFocusOverlayManager().setFocusAndFaceCanVisible(true);
            }else if (!"manual".equals(mCurrentFocusMode)){
                Log.d(TAG, "onBigWheelBarChanging: mCurrentFocusMode =" + mCurrentFocusMode);
                mController.getFocusOverlayManager().resetPreViewCenter();
                mController.getFocusOverlayManager().setFocusAndFaceCanVisible(false);
            }
        }else{
            Log.d(TAG, "onBigWheelBarChanging: !LMF operation do nothing");
        }

        // throttle updates: at most every 600 ms and only on a noticeable change
        boolean otherWheel = v.getId() != lastWheelId;
        if (otherWheel || endTime - startTime > 600) {
            // Example: the last accepted event was at uptime 10000 with value 4.0. An event at
            // 10400 is dropped on time. One at 10700 with 4.3 is dropped on distance. One at 10700
            // with 4.6 updates the flags and the setting and becomes the new reference. The first
            // event on another wheel is always accepted and that wheel becomes the reference.
            if (otherWheel || Math.abs(progress - lastValue) > 0.5){
                Log.d(TAG, "onBigWheelBarChanging: in " + SystemClock.uptimeMillis());
                // The flags and map are updated before the setting, so the displayed value and the
                // stored drawable change together with the camera setting.
                changeSettingFlag(v, progress);
                onBigWheelBarChanged(v, progress);
                // The reference values move only on accepted events. Dropped events therefore
                // never push the 600 ms window or the 0.5 distance base forward.
                startTime = endTime;
                lastValue = progress;
                lastWheelId = v.getId();
            }
        }
        Log.d(TAG, "ProDeBug00 onBigWheelBarChanging");
    }
    /**
     * Clearing the flag here means a touch that ends without any changing event is treated as a
     * tap by onBigWheelTouchUp.
     */
    @Override
    public void onBigWheelTouchDown(View v) {
        Log.d(TAG, "onBigWheelTouchDown: " + v);
        mMoved = false;
    }

    @Override
    public void onBigWheelTouchUp(View v, float progress) {
        Log.d(TAG, "onBigWheelTouchUp: "+ v + ", value = " + progress);

        // On release the flags and mMapKey2Resource get the final value, and after a move
        // ProSettingWheelUI does too (a tap changes no setting).
        changeSettingFlag(v, progress);
        if (mMoved) {
            onBigWheelBarChanged(v, progress);
        }
    }

    /**
     * Acts only when the tapped button is visible. It hides the other four wheels and their flags,
     * shows the chosen one, turns it to the position derived from the stored preference, and
     * repaints its big flag from the map. It then updates all button highlights. Tapping the same
     * button again keeps its wheel open; hideOneWheelView is what closes it.
     */
    @Override
    public void onClick(View v) {
        Log.d(TAG, "ProSettingButtonWheelUI  onClick: " + v);
        int nVisibility = v.getVisibility();
        if (nVisibility == View.VISIBLE) {
            switch (v.getId()) {
                case R.id.exposureWheelButton:
                    mBigWheelEXP.setVisibility(View.VISIBLE);
                    mBigWheelEXPFlag.setVisibility(View.VISIBLE);
                    mBigWheelISO.setVisibility(View.INVISIBLE);
                    mBigWheelISOFlag.setVisibility(View.INVISIBLE);
                    mBigWheelShutter.setVisibility(View.INVISIBLE);
                    mBigWheelShutterFlag.setVisibility(View.INVISIBLE);
                    mBigWheelMF.setVisibility(View.INVISIBLE);
                    mBigWheelMFFlag.setVisibility(View.INVISIBLE);
                    mBigWheelWB.setVisibility(View.INVISIBLE);
                    mBigWheelWBFlag.setVisibility(View.INVISIBLE);

                    // For example, a stored exposure "6" gives 10, which sits in
                    // changeSettingFlag's p1 band, so the wheel and its flag agree.
                    mBigWheelEXP.rotationBarView(getExposureRotation());
                    mBigWheelEXPFlag.setImageResource(mMapKey2Resource.get("EXP"));
                    break;
                case R.id.isoWheelButton:
                    mBigWheelEXP.setVisibility(View.INVISIBLE);
                    mBigWheelEXPFlag.setVisibility(View.INVISIBLE);
                    mBigWheelISO.setVisibility(View.VISIBLE);
                    mBigWheelISOFlag.setVisibility(View.VISIBLE);
                    mBigWheelShutter.setVisibility(View.INVISIBLE);
                    mBigWheelShutterFlag.setVisibility(View.INVISIBLE);
                    mBigWheelMF.setVisibility(View.INVISIBLE);
                    mBigWheelMFFlag.setVisibility(View.INVISIBLE);
                    mBigWheelWB.setVisibility(View.INVISIBLE);
                    mBigWheelWBFlag.setVisibility(View.INVISIBLE);

                    mBigWheelISO.rotationBarView(getISORotation());
                    mBigWheelISOFlag.setImageResource(mMapKey2Resource.get("ISO"));
                    break;
                case R.id.shutterWheelButton:
                    mBigWheelEXP.setVisibility(View.INVISIBLE);
                    mBigWheelEXPFlag.setVisibility(View.INVISIBLE);
                    mBigWheelISO.setVisibility(View.INVISIBLE);
                    mBigWheelISOFlag.setVisibility(View.INVISIBLE);
                    mBigWheelShutter.setVisibility(View.VISIBLE);
                    mBigWheelShutterFlag.setVisibility(View.VISIBLE);
                    mBigWheelMF.setVisibility(View.INVISIBLE);
                    mBigWheelMFFlag.setVisibility(View.INVISIBLE);
                    mBigWheelWB.setVisibility(View.INVISIBLE);
                    mBigWheelWBFlag.setVisibility(View.INVISIBLE);

                    // The shutter preference stores the wheel position itself, so the wheel
                    // reopens exactly where it was released last time.
                    mBigWheelShutter.rotationBarView(getShutterRatation());
                    mBigWheelShutterFlag.setImageResource(mMapKey2Resource.get("SHUTTER"));
                    break;
                case R.id.mfWheelButton:
                    mBigWheelEXP.setVisibility(View.INVISIBLE);
                    mBigWheelEXPFlag.setVisibility(View.INVISIBLE);
                    mBigWheelISO.setVisibility(View.INVISIBLE);
                    mBigWheelISOFlag.setVisibility(View.INVISIBLE);
                    mBigWheelShutter.setVisibility(View.INVISIBLE);
                    mBigWheelShutterFlag.setVisibility(View.INVISIBLE);
                    mBigWheelMF.setVisibility(View.VISIBLE);
                    mBigWheelMFFlag.setVisibility(View.VISIBLE);
                    mBigWheelWB.setVisibility(View.INVISIBLE);
                    mBigWheelWBFlag.setVisibility(View.INVISIBLE);

                    // When the focus mode is not manual this gives -20, so the MF wheel opens at
                    // its auto position.
                    mBigWheelMF.rotationBarView(getMFRotation());
                    mBigWheelMFFlag.setImageResource(mMapKey2Resource.get("MF"));
                    break;
                case R.id.wbWheelButton:
                    mBigWheelEXP.setVisibility(View.INVISIBLE);
                    mBigWheelEXPFlag.setVisibility(View.INVISIBLE);
                    mBigWheelISO.setVisibility(View.INVISIBLE);
                    mBigWheelISOFlag.setVisibility(View.INVISIBLE);
                    mBigWheelShutter.setVisibility(View.INVISIBLE);
                    mBigWheelShutterFlag.setVisibility(View.INVISIBLE);
                    mBigWheelMF.setVisibility(View.INVISIBLE);
                    mBigWheelMFFlag.setVisibility(View.INVISIBLE);
                    mBigWheelWB.setVisibility(View.VISIBLE);
                    mBigWheelWBFlag.setVisibility(View.VISIBLE);

                    mBigWheelWB.rotationBarView(getWBRotation());
                    mBigWheelWBFlag.setImageResource(mMapKey2Resource.get("WB"));
                    break;
                default:
                    break;
            }
            isHighLightButton();
        }

    }

    /**
     * Hides the first visible wheel, checked in the order EXP, ISO, shutter, MF, WB, together with
     * its flag, and restores that button's plain icon. Returns true when a wheel was hidden and
     * false when none was visible. Since onClick keeps at most one wheel open, at most one is
     * hidden per call.
     */
    public boolean hideOneWheelView() {
        boolean state = true;

        if (mBigWheelEXP.getVisibility() == View.VISIBLE) {
            mBigWheelEXP.setVisibility(View.INVISIBLE);
            mBigWheelEXPFlag.setVisibility(View.INVISIBLE);
            mButtonWheelEXP.setImageResource(R.drawable.camera_setting_wheel_button_exposure);
        } else if (mBigWheelISO.getVisibility() == View.VISIBLE) {
            mBigWheelISO.setVisibility(View.INVISIBLE);
            mBigWheelISOFlag.setVisibility(View.INVISIBLE);
            mButtonWheelISO.setImageResource(R.drawable.camera_setting_wheel_button_iso);
        } else if (mBigWheelShutter.getVisibility() == View.VISIBLE) {
            mBigWheelShutter.setVisibility(View.INVISIBLE);
            mBigWheelShutterFlag.setVisibility(View.INVISIBLE);
            mButtonWheelShutter.setImageResource(R.drawable.camera_setting_wheel_button_shutter);
        } else if (mBigWheelMF.getVisibility() == View.VISIBLE) {
            mBigWheelMF.setVisibility(View.INVISIBLE);
            mBigWheelMFFlag.setVisibility(View.INVISIBLE);
            mButtonWheelMF.setImageResource(R.drawable.camera_setting_wheel_button_mf);
        } else if (mBigWheelWB.getVisibility() == View.VISIBLE) {
            mBigWheelWB.setVisibility(View.INVISIBLE);
            mBigWheelWBFlag.setVisibility(View.INVISIBLE);
            mButtonWheelWB.setImageResource(R.drawable.camera_setting_wheel_button_wb);
        } else {
            state = false;
        }

        return state;
    }

    /**
     * Maps a wheel position, laid out here from -20 to 20, to a pair of drawables: the big flag
     * and the small button flag. The big flag is dimmed to 0.3 when it shows the default (m0 for
     * exposure, auto for the others). Both ids are stored in the map so later repaints show the
     * same value. For example, exposure 7.3 gives p1 and exp_11 at alpha 1.0.
     */
    private void changeSettingFlag(View v, float progress) {
        int newSettingFlagId = -1;
        int newSettingSmallFlagId = -1;
        switch (v.getId()) {
            case R.id.cameraSettingBigWheelExposure_one:
                // Exposure bands are 10 wide around 0: [-20,-15), [-15,-5), [-5,5), [5,15), then
                // the rest. Any value from 15 up, and any value below -20, lands in the final p2
                // branch.
                if (progress >= -20 && progress < -15) {
                    newSettingFlagId = R.drawable.camera_pro_setting_flag_m2;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__exp_02;
                } else if (progress >= -15 && progress < -5) {
                    newSettingFlagId = R.drawable.camera_pro_setting_flag_m1;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__exp_01;
                } else if (progress >= -5 && progress < 5) {
                    newSettingFlagId = R.drawable.camera_pro_setting_flag_m0;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__exp_00;
                } else if (progress >= 5 && progress < 15) {
                    newSettingFlagId = R.drawable.camera_pro_setting_flag_p1;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__exp_11;
                } else {
                    newSettingFlagId = R.drawable.camera_pro_setting_flag_p2;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__exp_12;
                }
                mBigWheelEXPFlag.setImageResource(newSettingFlagId);
                mButtonWheelEXPFlag.setImageResource(newSettingSmallFlagId);
                if (newSettingFlagId == R.drawable.camera_pro_setting_flag_m0) {
                    mBigWheelEXPFlag.setAlpha(0.3f);
                } else {
                    mBigWheelEXPFlag.setAlpha(1.0f);
                }
                mMapKey2Resource.put(EXP_WHEEL, newSettingFlagId);
                mMapKey2Resource.put(EXP_S_WHEEL, newSettingSmallFlagId);
                break;
            case R.id.cameraSettingBigWheelISO_one:
                // ISO bands are 8 wide above the auto band [-20,-16). The centres that
                // getISORotation returns fall into them: -12 gives 100, -4 gives 200, 4 gives 400,
                // 12 gives 800 and 20 gives 1600.
                if (progress >= -20 && progress < -16) {
                    newSettingFlagId = R.drawable.camera_pro_setting_flag_auto;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__auto_floag;
                } else if (progress >= -16 && progress < -8) {
                    newSettingFlagId = R.drawable.camera_prosetting__iso_flag_100;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__iso_100;
                } else if (progress >= -8 && progress < 0) {
                    newSettingFlagId = R.drawable.camera_prosetting__iso_flag_200;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__iso_200;
                } else if (progress >= 0 && progress < 8) {
                    newSettingFlagId = R.drawable.camera_prosetting__iso_flag_400;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__iso_400;
                } else if (progress >= 8 && progress < 16) {
                    newSettingFlagId = R.drawable.camera_prosetting__iso_flag_800;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__iso_800;
                } else {
                    newSettingFlagId = R.drawable.camera_prosetting__iso_flag_1600;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__iso_1600;
                }
                mBigWheelISOFlag.setImageResource(newSettingFlagId);
                mButtonWheelISOFlag.setImageResource(newSettingSmallFlagId);
                if (newSettingFlagId == R.drawable.camera_pro_setting_flag_auto) {
                    mBigWheelISOFlag.setAlpha(0.3f);
                } else {
                    mBigWheelISOFlag.setAlpha(1.0f);
                }
                mMapKey2Resource.put(ISO_WHEEL, newSettingFlagId);
                mMapKey2Resource.put(ISO_S_WHEEL, newSettingSmallFlagId);
                break;
            case R.id.cameraSettingBigWheelShutter_one:
                // The auto band is [-20,-18). After it come bands 4 wide centred on -16, -12, and
                // so on up to 16. Everything from 18 up, or below -20, selects the shutter_flag_1
                // drawable. The default stored position -20 therefore shows auto.
                if (progress >= -20 && progress < -18) {
                    newSettingFlagId = R.drawable.camera_pro_setting_flag_auto;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__shutter_auto;
                } else if (progress >= -18 && progress < -14) {
                    newSettingFlagId = R.drawable.camera_prosetting__shutter_flag_1_3200;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__shutter_1_3200;
                } else if (progress >= -14 && progress < -10) {
                    newSettingFlagId = R.drawable.camera_prosetting__shutter_flag_1_1600;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__shutter_1_1600;
                } else if (progress >= -10 && progress < -6) {
                    newSettingFlagId = R.drawable.camera_prosetting__shutter_flag_1_800;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__shutter_1_800;
                } else if (progress >= -6 && progress < -2) {
                    newSettingFlagId = R.drawable.camera_prosetting__shutter_flag_1_400;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__shutter_1_400;
                } else if (progress >= -2 && progress < 2) {
                    newSettingFlagId = R.drawable.camera_prosetting__shutter_flag_1_125;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__shutter_1_125;
                } else if (progress >= 2 && progress < 6) {
                    newSettingFlagId = R.drawable.camera_prosetting__shutter_flag_1_60;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__shutter_1_60;
                }else if (progress >= 6 && progress < 10) {
                    newSettingFlagId = R.drawable.camera_prosetting__shutter_flag_1_15;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__shutter_1_15;
                } else if (progress >= 10 && progress < 14) {
                    newSettingFlagId = R.drawable.camera_prosetting__shutter_flag_1_5;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__shutter_1_5;
                } else if (progress >= 14 && progress < 18) {
                    newSettingFlagId = R.drawable.camera_prosetting__shutter_flag_1_2;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__shutter_1_2;
                } else {
                    newSettingFlagId = R.drawable.camera_prosetting__shutter_flag_1;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__shutter_1;
                }
                mBigWheelShutterFlag.setImageResource(newSettingFlagId);
                mButtonWheelShutterFlag.setImageResource(newSettingSmallFlagId);
                if (newSettingFlagId == R.drawable.camera_pro_setting_flag_auto) {
                    mBigWheelShutterFlag.setAlpha(0.3f);
                } else {
                    mBigWheelShutterFlag.setAlpha(1.0f);
                }
                mMapKey2Resource.put(SHUTTER_WHEEL, newSettingFlagId);
                mMapKey2Resource.put(SHUTTER_S_WHEEL, newSettingSmallFlagId);
                break;
            case R.id.cameraSettingBigWheelMF_one:
                // MF compares exactly. Only -20.0 is auto, values strictly between -20 and 20 show
                // m, and exactly 20 shows mf_null. Any other value leaves both ids at -1, and -1
                // is what is then set and stored.
                if (progress == -20.0f) {
                    newSettingFlagId = R.drawable.camera_pro_setting_flag_auto;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__auto_floag;
                } else if (progress > -20.0f && progress < 20) {
                    newSettingFlagId = R.drawable.camera_pro_setting_flag_m;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__mf_m;
                } else if (progress == 20) {
                    newSettingFlagId = R.drawable.camera_pro_setting_flag_mf_null;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__mf_null;
                }
                mBigWheelMFFlag.setImageResource(newSettingFlagId);
                mButtonWheelMFFlag.setImageResource(newSettingSmallFlagId);
                if (newSettingFlagId == R.drawable.camera_pro_setting_flag_auto) {
                    mBigWheelMFFlag.setAlpha(0.3f);
                } else {
                    mBigWheelMFFlag.setAlpha(1.0f);
                }
                mMapKey2Resource.put(MF_WHEEL, newSettingFlagId);
                mMapKey2Resource.put(MF_S_WHEEL, newSettingSmallFlagId);
                break;
            case R.id.cameraSettingBigWheelWB_one:
                // WB bands are 10 wide. The centres from getWBRotation pick them: "fluorescent"
                // -10 gives camera_prosetting_wb_yingguangdeng, "daylight" 0 gives
                // camera_prosetting_wb_sun, "incandescent" 10 gives
                // camera_prosetting_wb_baichideng and "cloudy-daylight" 20 gives
                // camera_prosetting_wb_clude.
                if (progress >= -20 && progress < -15) {
                    newSettingFlagId = R.drawable.camera_pro_setting_flag_auto;
                    newSettingSmallFlagId = R.drawable.camera_prosetting__auto_floag;
                } else if (progress >= -15 && progress < -5) {
                    newSettingFlagId = R.drawable.camera_prosetting_wb_yingguangdeng;
                    newSettingSmallFlagId = R.drawable.camera_setting_big_wheel_yingguangdeng;
                } else if (progress >= -5 && progress < 5) {
                    newSettingFlagId = R.drawable.camera_prosetting_wb_sun;
                    newSettingSmallFlagId = R.drawable.camera_setting_big_wheel_sun;
                } else if (progress >= 5 && progress < 15) {
                    newSettingFlagId = R.drawable.camera_prosetting_wb_baichideng;
                    newSettingSmallFlagId = R.drawable.camera_setting_big_wheel_baichideng;
                } else {
                    newSettingFlagId = R.drawable.camera_prosetting_wb_clude;
                    newSettingSmallFlagId = R.drawable.camera_setting_big_wheel_clude;
                }

                mBigWheelWBFlag.setImageResource(newSettingFlagId);
                mButtonWheelWBFlag.setImageResource(newSettingSmallFlagId);
                if (newSettingFlagId == R.drawable.camera_pro_setting_flag_auto) {
                    mBigWheelWBFlag.setAlpha(0.3f);
                } else {
                    mBigWheelWBFlag.setAlpha(1.0f);
                }

                mMapKey2Resource.put(WB_WHEEL, newSettingFlagId);
                mMapKey2Resource.put(WB_S_WHEEL, newSettingSmallFlagId);
                break;
            default:
                break;
        }
    }

    /**
     * Returns -20, the auto position, when there are no cached parameters or the focus mode is not
     * "manual". Otherwise it scales the stored MF preference into the wheel range. Any exception
     * inside the try block, such as a non-numeric preference, also gives -20.
     */
    private float getMFRotation() {
        float result = -20;
        ParametersSync mParameters = mController.getParametersInCache();
        if (mParameters == null)
            return result;
        SCGLog.LogI(true,
                "getMFRotation_" + mParameters.getFocusMode());

        if (!mParameters.getFocusMode().equals("manual")) {
            return result;
        }

        // Built only once, and only after manual focus has been confirmed, so its range is read in
        // that mode.
        if (mfFocusModeInfo == null) {
            mfFocusModeInfo = new MFFocusModeInfo(mController);
        }
        try {

            int MFMidFocuse = Integer.valueOf(mController.getDefaultPreferences().getString(
                    "pref_camera_mf_key_pro", "0"));
            // Scales the stored value's offset from mfMin linearly onto -20..20 over the span
            // mfMax - mfMin. Example: with mfMin 0 and a span of 100, a stored 50 gives
            // 50 * 40 / 100 - 20 = 0, and a stored 0 gives -20.
            result = (MFMidFocuse - mfFocusModeInfo.mfMin) * 40 / (mfFocusModeInfo.mfMax - mfFocusModeInfo.mfMin) - 20;
            SCGLog.LogI(true, "getMFRotation: "+ result +"  [mf] " + MFMidFocuse);
            return result;
        } catch (Exception e) {
            result = -20;
        }
        return result;
    }

    /**
     * The stored string is the wheel position itself, and its default "-20" lands in the shutter
     * auto band. Float.valueOf throws NumberFormatException on a non-numeric value, and nothing
     * here catches it.
     */
    private float getShutterRatation() {
        String preferenceShutterTimeString = mController.getDefaultPreferences().getString(
                "pref_camera_shutterspeed_key_pro", "-20");
        return Float.valueOf(preferenceShutterTimeString);
    }

    /**
     * Converts the stored ISO string to the centre of its changeSettingFlag band. The default
     * "auto", and any string not listed, gives -20. ISO3200 and ISO1600 both give 20.
     */
    private float getISORotation() {
        float result = -20;
        String preferenceISOString = mController.getDefaultPreferences().getString(
                "pref_camera_isovalue_key_pro", "auto");
        if ("auto".equals(preferenceISOString)) {
            result = -20;
        } else if ("ISO100".equals(preferenceISOString)) {
            result = -12;
        } else if ("ISO200".equals(preferenceISOString)) {
            result = -4;
        } else if ("ISO400".equals(preferenceISOString)) {
            result = 4;
        } else if ("ISO800".equals(preferenceISOString)) {
            result = 12;
        } else if ("ISO1600".equals(preferenceISOString)) {
            result = 20;
        } else if ("ISO3200".equals(preferenceISOString)) {
            result = 20;
        }

        return result;
    }

    /**
     * Converts the stored WB string to the centre of its band. The default "auto", and any unknown
     * string, gives -20.
     */
    private float getWBRotation() {
        float result = -20;
        String preferenceWBString = mController.getDefaultPreferences().getString(
                "camera_setting_whitebalance_key_pro", "auto");
        if ("auto".equals(preferenceWBString)) {
            result = -20;
        } else if ("fluorescent".equals(preferenceWBString)) {
            result = -10;
        } else if ("daylight".equals(preferenceWBString)) {
            result = 0;
        } else if ("incandescent".equals(preferenceWBString)) {
            result = 10;
        } else if ("cloudy-daylight".equals(preferenceWBString)) {
            result = 20;
        }

        return result;
    }

    /**
     * The stored value is an integer string: -12, -6, 6 and 12 map to -20, -10, 10 and 20, and any
     * other value, including the default 0, stays at 0 (the m0 band). Integer.parseInt throws on a
     * non-integer string, and nothing here catches it.
     */
    private float getExposureRotation() {
        float result = 0;
        String preferenceExpString = mController.getDefaultPreferences().getString(
                "pref_camera_exposure_key_pro", "0");
        int preferenceExp = Integer.parseInt(preferenceExpString);
        switch (preferenceExp) {
            case -12:
                result = -20;
                break;
            case -6:
                result = -10;
                break;
            case 6:
                result = 10;
                break;
            case 12:
                result = 20;
                break;
            default:
                break;

        }
        return result;
    }

    /**
     * Puts back the same map defaults as the static initializer and writes preference defaults
     * that the rotation readers map to those same drawables: "auto" gives -20, shutter "-20" gives
     * auto, and exposure "0" gives 0, the m0 band. editor.apply changes the in-memory preferences
     * at once and writes them to disk in the background. No view is repainted here. Returns false
     * only if an exception was caught.
     */
    public boolean reStore5Para() {
        boolean state = true;
        try {
            mMapKey2Resource.put(EXP_WHEEL, R.drawable.camera_pro_setting_flag_m0);
            mMapKey2Resource.put(ISO_WHEEL, R.drawable.camera_pro_setting_flag_auto);
            mMapKey2Resource.put(SHUTTER_WHEEL, R.drawable.camera_pro_setting_flag_auto);
            mMapKey2Resource.put(MF_WHEEL, R.drawable.camera_pro_setting_flag_auto);
            mMapKey2Resource.put(WB_WHEEL, R.drawable.camera_pro_setting_flag_auto);

            mMapKey2Resource.put(EXP_S_WHEEL, R.drawable.camera_prosetting__exp_00);
            mMapKey2Resource.put(ISO_S_WHEEL, R.drawable.camera_prosetting__auto_floag);
            mMapKey2Resource.put(SHUTTER_S_WHEEL, R.drawable.camera_prosetting__shutter_auto);
            mMapKey2Resource.put(MF_S_WHEEL, R.drawable.camera_prosetting__auto_floag);
            mMapKey2Resource.put(WB_S_WHEEL, R.drawable.camera_prosetting__auto_floag);

            SharedPreferences.Editor editor = mController.getDefaultPreferences().edit();
            editor.putString("camera_setting_whitebalance_key_pro", "auto");
            editor.putString("pref_camera_isovalue_key_pro", "auto");
            editor.putString("pref_camera_shutterspeed_key_pro", "-20");
            editor.putString("pref_camera_mf_key_pro", "0");
            editor.putString("pref_camera_exposure_key_pro", "0");
            editor.apply();
        } catch (Exception e) {
            state = false;
            Log.e(TAG, "reStorePDefaultPara e = " + e);
        }

        return state;
    }

    /**
     * Sets each button icon to its _hl drawable when that button's wheel is visible, and to the
     * plain drawable otherwise. onClick calls it after changing the wheel visibility.
     */
    private void isHighLightButton() {
        Log.i(TAG, "isHighLightButton");
        if (mBigWheelEXP.getVisibility() == View.VISIBLE)
            mButtonWheelEXP.setImageResource(R.drawable.camera_setting_wheel_button_exposure_hl);
        else
            mButtonWheelEXP.setImageResource(R.drawable.camera_setting_wheel_button_exposure);

        if (mBigWheelISO.getVisibility() == View.VISIBLE)
            mButtonWheelISO.setImageResource(R.drawable.camera_setting_wheel_button_iso_hl);
        else
            mButtonWheelISO.setImageResource(R.drawable.camera_setting_wheel_button_iso);

        if (mBigWheelMF.getVisibility() == View.VISIBLE)
            mButtonWheelMF.setImageResource(R.drawable.camera_setting_wheel_button_mf_hl);
        else
            mButtonWheelMF.setImageResource(R.drawable.camera_setting_wheel_button_mf);

        if (mBigWheelShutter.getVisibility() == View.VISIBLE)
            mButtonWheelShutter.setImageResource(R.drawable.camera_setting_wheel_button_shutter_hl);
        else
            mButtonWheelShutter.setImageResource(R.drawable.camera_setting_wheel_button_shutter);

        if (mBigWheelWB.getVisibility() == View.VISIBLE)
            mButtonWheelWB.setImageResource(R.drawable.camera_setting_wheel_button_wb_hl);
        else
            mButtonWheelWB.setImageResource(R.drawable.camera_setting_wheel_button_wb);
    }

    /**
     * Sets all five icons to their plain drawables whether or not a wheel is open, so an open
     * wheel loses its highlight until isHighLightButton runs again.
     */
    private void updateButtonWheel() {
        mButtonWheelEXP.setImageResource(R.drawable.camera_setting_wheel_button_exposure);
        mButtonWheelISO.setImageResource(R.drawable.camera_setting_wheel_button_iso);
        mButtonWheelMF.setImageResource(R.drawable.camera_setting_wheel_button_mf);
        mButtonWheelShutter.setImageResource(R.drawable.camera_setting_wheel_button_shutter);
        mButtonWheelWB.setImageResource(R.drawable.camera_setting_wheel_button_wb);
    }

}
