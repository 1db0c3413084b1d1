/*
 * Runs the front-camera overlay inside the photo module. For capture intents, enter builds only a
 * switch-back button; otherwise it picks the beauty mode from preferences and attaches a
 * FrontView. quit tears down what enter built, and mIsEnter stops that from running twice. In
 * between, the screen, orientation, touch, back and volume-key hooks are routed to those views.
 * The orientation stored by setOrientation feeds onCaptureStart, which works out the JPEG rotation
 * and writes the "snapshot-picture-flip" parameter that onCaptureEnd sets back to "off".
 */
package com.lenovo.scg.camera.function;

import android.hardware.Camera;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.scg.camera.CameraHolder;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.facebeauty.FaceBeautyUtil;
import com.lenovo.scg.camera.front.FrontView;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

public class FrontCameraFunctionUI extends FunctionUI {

    private static final String TAG = "FrontCameraFunctionUI";
    private FrontView mFrontView;
    private RotateImageView mSwitchBackImageView;
    private RelativeLayout mFrontSpec;
    /**
     * Lets clearScreen skip its first call after each enter.
     */
    private boolean mIsFirstClearScreen = true;
    /**
     * Becomes false in quit, so a second quit and any later showScreen do nothing until the next
     * enter.
     */
    private boolean mIsEnter = true;


    public static final String FLIP_MODE_OFF = "off";
    public static final String FLIP_MODE_H = "flip-h";
    public static final String FLIP_MODE_V = "flip-v";
    public static final String FLIP_MODE_VH = "flip-vh";

    /**
     * Last value passed to setOrientation; onCaptureStart uses it to compute the JPEG rotation.
     */
    private int mOrientation;

    /**
     * Turns a mirror state into the value for "snapshot-picture-flip". When isMtkCPU is true the
     * result is always "on", whatever the state. Otherwise 0 to 3 map to off, horizontal, vertical
     * and both, and any other value gives null.
     */
    public static String getFlipModeString(int mirrorState) {
        String flipMode;
        if (AndroidCPUUtils.isMtkCPU()) {
            flipMode = "on";
        } else {
            switch (mirrorState) {
                case 0:
                    flipMode = FLIP_MODE_OFF;
                    break;
                case 1:
                    flipMode = FLIP_MODE_H;
                    break;
                case 2:
                    flipMode = FLIP_MODE_V;
                    break;
                case 3:
                    flipMode = FLIP_MODE_VH;
                    break;
                default:
                    flipMode = null;
                    break;
            }
        }
        return flipMode;
    }

    /**
     * An unknown orientation gives 0. The front formula subtracts because that sensor is mirrored,
     * and the +360 keeps the result non-negative. For example, with sensor 270 and device 90,
     * front gives (270-90+360)%360 = 180, and back gives (270+90)%360 = 0. cameraId must be a
     * valid index into getCameraInfo().
     */
    public static int getJpegRotation(int cameraId, int orientation) {
        // See android.hardware.Camera.Parameters.setRotation for
        // documentation.

        int rotation = 0;
        if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            Camera.CameraInfo info = CameraHolder.instance().getCameraInfo()[cameraId];
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation = (info.orientation - orientation + 360) % 360;
            } else {
                rotation = (info.orientation + orientation) % 360;
            }
        }
        return rotation;
    }

    @Override
    public void quit() {
        Log.i(TAG, "quit");
        if(mIsEnter){
            mIsEnter = false;
            removeFirstEnterSpecView();
            // Only the normal path clears the first-enter flag, so a capture-intent session still
            // counts as not having entered the front camera.
            if(!mPhotoModule.isCaptureIntent()){
                removeFrontView();
                boolean cameraFirstEnterFront = SharedPreferenceUtils
                        .getSCGPreferences()
                        .getBoolean("camera_first_enter_front", true);
                // Writes only while the flag is still true, so later quits cost no preference
                // write.
                if(cameraFirstEnterFront){
                    Log.d(TAG, "quit, front first = true, to set false!");
                    SharedPreferenceUtils
                    .getSCGPreferences()
                    .edit()
                    .putBoolean("camera_first_enter_front",
                            false)
                    .apply();
                }
            }else{
                removeSwitchBackButton();
            }
        }
    }

    @Override
    public void enter() {
        Log.i(TAG, "enter");
        // Resetting this here means the clearScreen call that follows entry is ignored.
        mIsFirstClearScreen = true;
        mIsEnter = true;
        if(mPhotoModule.isCaptureIntent()){
            initSwitchBackButton();
            // In review mode the button is hidden instead of being kept through a screen clear.
            if(mPhotoModule.isInReviewMode()){
                mSwitchBackImageView.setVisibility(View.GONE);
            }else{
                int shutterId = R.id.shutter_button;
                if(mPhotoModule.isVideoCaptureIntent()){
                    shutterId = R.id.shutter_button_video;
                    mPhotoModule.setFaceIndicatorVisiable(false);
                }
                // The shutter that matches the intent and the switch-back button stay; everything
                // else is cleared.
                int[] exclude = {shutterId, mSwitchBackImageView.getId()};
                mPhotoModule.clearScreenExcept(exclude);
            }
        }else{
            boolean cameraFirstEnterFront = SharedPreferenceUtils
                    .getSCGPreferences()
                    .getBoolean("camera_first_enter_front", true);
            // commit is synchronous, so the read just below already sees "manual" on the first
            // front entry.
            if(cameraFirstEnterFront&&CameraConfig.getInstance(mPhotoModule.getCameraActivity()).isROW()){
                mPhotoModule.getDefaultPreferences().edit()
                .putString("camera_front_beauty", "manual").commit();
            }
            String value = mPhotoModule
                    .getDefaultPreferences()
                    .getString(
                            "camera_front_beauty",
                            mPhotoModule.getCameraActivity().getString(
                                    R.string.camera_front_beauty_default));
            Log.d(TAG, "value = "+value);
            // Any value other than "off", including "smart" and "manual", turns beauty on.
            if(value.equals("off")){
                enableBeauty(false);
            }else{
                enableBeauty(true);
            }

            // These four views are kept; the rest of the screen is cleared with no animation
            // before the FrontView is added.
            mPhotoModule.getPhotoUI().clearScreenWithoutAnim(
                    new int[] { R.id.shutter_button,
                            R.id.shutter_button_video,
                            R.id.thumbnail,
                            R.id.battery_storage_layout,});

            initFrontView();
        }
    }

    /**
     * Returns true only if a spec view was actually removed, which lets onBackPressed tell whether
     * the press was consumed.
     */
    public boolean removeFirstEnterSpecView(){
        Log.i(TAG, "removeFirstEnterSpecView");
        boolean result = false;
        if(mFrontSpec != null){
            mPhotoModule.getCameraRootView().removeView(mFrontSpec);
            mFrontSpec = null;
            result = true;
        }
        if(mFrontView != null) {
            mFrontView.setIsPhotoWayHintShow(false);
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.i(TAG, "dispatchTouchEvent, m = "+ev.getActionMasked());
        // Touches reach the FrontView only while it is visible. Returning false lets the event
        // carry on to other handlers.
        if(mFrontView!=null&&mFrontView.getVisibility()==View.VISIBLE){
            mFrontView.touchEvent(ev);
        }
        return false;
    }

    @Override
    public void clearScreen(int[] exceptViews) {
        Log.i(TAG, "clearScreen");
        if (mIsFirstClearScreen) {
            mIsFirstClearScreen = false;
            return;
        }

        if(mFrontView!=null){
            mFrontView.hideAllButton();
        }

        // A null exceptViews leaves the switch-back button as it is. Otherwise it is hidden unless
        // its id is listed.
        if (exceptViews != null && mSwitchBackImageView != null) {
            for (int i = 0; i < exceptViews.length; i++) {
                if (exceptViews[i] == mSwitchBackImageView.getId()) {
                    return;
                }
            }
            mSwitchBackImageView.setVisibility(View.GONE);
        }

        Utils.TangjrLog("FrontCameraFunctionUI clearScreen");
    }

    @Override
    public void setOrientation(int shift) {
        Log.i(TAG, "setOrientation = "+shift);
        mOrientation = shift;
        if (mSwitchBackImageView != null) {
            mSwitchBackImageView.setOrientation(shift, true);
        }
        if(mFrontView!=null){
            mFrontView.setOrientation(shift);
        }
        // 0 and 180 show the horizontal text, while 90 and 270 show the vertical text. Any other
        // value leaves the spec view unchanged.
        switch (shift) {
        case 0:
        case 180:
            if (mFrontSpec != null) {
                mFrontSpec.findViewById(R.id.text_v).setVisibility(View.GONE);
                mFrontSpec.findViewById(R.id.text_h).setVisibility(View.VISIBLE);
            }

            break;
        case 90:
        case 270:
            if (mFrontSpec != null) {
                mFrontSpec.findViewById(R.id.text_h).setVisibility(View.GONE);
                mFrontSpec.findViewById(R.id.text_v).setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    @Override
    public void showScreen(int[] exceptViews) {
        if (!mIsEnter) {
            return;
        }
        Log.i(TAG, "showScreen");
        if(mFrontView!=null){
            mFrontView.showAllButton();
        }
        // If the button's id is excluded, the early return also skips the storage/battery and auto
        // display calls below.
        if (mSwitchBackImageView != null && exceptViews != null && mSwitchBackImageView != null) {
            for (int i = 0; i < exceptViews.length; i++) {
                if (exceptViews[i] == mSwitchBackImageView.getId()) {
                    return;
                }
            }
            mSwitchBackImageView.setVisibility(View.VISIBLE);
        }
        mPhotoModule.getPhotoUI().showStorageBatteryLayoutForFront();
        mPhotoModule.getPhotoUI().showAutoCameraDisplay();

        Utils.TangjrLog("FrontCameraFunctionUI showScreen");
    }

    @Override
    public boolean onBackPressed() {
        boolean result  = false;
        if(mFrontView!=null){
            // Because |= always evaluates its right side, all three dismissals run on a single
            // back press. The result is true if any of them did something.
            result |= mFrontView.hide();
            result |= mFrontView.removeFirstEnterSupplyHintView();
        }
        result |=removeFirstEnterSpecView();
        return result;
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        Log.i("TAG", "onKeyDown, keyCode = "+keyCode);
        // Both volume keys dismiss the same hint views as Back, but the result is ignored.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if(mFrontView!=null){
                mFrontView.hide();
                mFrontView.removeFirstEnterSupplyHintView();
            }
            removeFirstEnterSpecView();
        }
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {

    }
    /**
     * Both branches show the face indicator and differ only in the mode entered. Any exception
     * from entering the mode is logged and swallowed, so the caller carries on in the previous
     * mode.
     */
    public void enableBeauty(boolean bEnable) {
        Utils.TangjrLog("enter CameraInfo.CAMERA_FACING_FRONT");
        try {
            if (bEnable) {
                mPhotoModule.getPhotoUI().setFaceIndicatorVisable(true);
                ModeManager.getInstance().enterMode(ModeFactory.MODE.FRONTBEAUTYCAMERA,
                        mPhotoModule);

            } else {
                mPhotoModule.getPhotoUI().setFaceIndicatorVisable(true);
                ModeManager.getInstance().enterMode(ModeFactory.MODE.FRONTCAMERA,
                        mPhotoModule);
            }
        } catch (Exception e) {
            Utils.TangjrLog("enableBeauty error:" + e.getLocalizedMessage());
            e.printStackTrace();
        }

    }

    /**
     * Does nothing until a FrontView exists, so face-frame changes have no effect in
     * capture-intent sessions.
     */
    public void setFaceFrameVisibility(boolean bShow) {
        if (mFrontView != null) {
            if (bShow) {
                mPhotoModule.getPhotoUI().setFaceIndicatorVisable(true);

            } else {
                mPhotoModule.getPhotoUI().setFaceIndicatorVisable(false);
            }
        }
    }

    private void initFrontView() {
        if (mPhotoModule.getLayoutInflater() != null) {
            mFrontView = (FrontView) mPhotoModule.getLayoutInflater().inflate(
                    R.layout.front_camera, null);
        }

        // mPhotoModule is passed for both controller roles.
        mFrontView.setController(mPhotoModule, mPhotoModule);
        mFrontView.setPhotoModule(mPhotoModule);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mUI.getControlView().addView(mFrontView, lp);
    }

    private void removeFrontView(){
        // Capture-intent sessions also own a switch-back button, so it is removed along with the
        // view.
        if(mPhotoModule.isCaptureIntent()){
            removeSwitchBackButton();
        }
        if (mFrontView != null) {
            mUI.getControlView().removeView(mFrontView);
            mFrontView = null;
        }
    }

    @Override
    public void onCaptureStart() {
        Log.i(TAG, "onCaptureStart");
        int cameraId = CameraHolder.instance().getFrontCameraId();
        // The default is 1 ("flip-h"). If the front camera id is negative, rotation is 0 and the
        // default stays.
        int picture_flip_value = 1;
        int rotation = cameraId < 0 ? 0 : getJpegRotation(cameraId, mOrientation);
        // For example, a sensor at 270 with the device at 0 gives rotation 270, so the value is 2
        // and the result is "flip-v" (or "on" when isMtkCPU is true).
        if (rotation == 90 || rotation == 270) {
            picture_flip_value = 2; // 270 is also vertical
        }
        // Mirror
        String value = mPhotoModule.getDefaultPreferences().getString(
                "camera_front_mirror",
                mPhotoModule.getCameraActivity().getString(R.string.camera_front_mirror_default));
        Log.d(TAG, "Mirror\uff0cvalue = "+value);
        ParametersSync params = mPhotoModule.getParametersInCache();
        // Mirror "off" disables flipping only outside image-capture intents. Those intents always
        // get the rotation-based flip.
        if (value.equals("off") && !mPhotoModule.isImageCaptureIntent()) {
            params.set("snapshot-picture-flip", "off");
        } else {
            String picture_flip = getFlipModeString(picture_flip_value);
            params.set("snapshot-picture-flip", picture_flip);
        }
        // The parameters are pushed to the device before capture so the flip applies to this shot.
        mPhotoModule.getCameraDevice().setParameters(params);
        if(mFrontView != null){
            mFrontView.onCaptureStart();
            mFrontView.hide();
        }
    }

    @Override
    public void onCaptureEnd() {
        Log.i(TAG, "onCaptureEnd");
        ParametersSync ps = mPhotoModule.getParametersInCache();
        if (ps != null) {
            // Only the cached parameters are reset here; nothing is sent to the device until a
            // later setParameters.
            ps.set("snapshot-picture-flip", "off");
        }
        if(mFrontView != null){
            mFrontView.onCaptureEnd();
        }
    }

    private void initSwitchBackButton() {
        // A new button is created on each capture-intent enter; quit or removeFrontView removes
        // it.
        mSwitchBackImageView = new RotateImageView(mUI.getCameraActivity());
        mSwitchBackImageView
                .setImageResource(R.drawable.camera_switch_selector);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.topMargin = (int) mUI
                .getCameraActivity()
                .getResources()
                .getDimension(R.dimen.video_flash_button_margin);
        lp.rightMargin = (int) mUI
                .getCameraActivity()
                .getResources()
                .getDimension(R.dimen.video_flash_button_margin);
        mUI.getControlView().addView(mSwitchBackImageView, lp);
        // Tapping the button asks the photo module to switch back to the rear camera.
        mSwitchBackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPhotoModule.switchToBackCamera();
            }
        });
    }

    private void removeSwitchBackButton() {
        if (mSwitchBackImageView != null) {
            mUI.getControlView().removeView(mSwitchBackImageView);
            mSwitchBackImageView = null;
        }
    }

    /**
     * Does nothing when no button exists, so it is safe outside capture intents.
     */
    public void setSwitchBackButton(boolean bVisible) {
        if (mSwitchBackImageView != null) {
            mSwitchBackImageView.setVisibility(bVisible ? View.VISIBLE
                    : View.GONE);

        }
    }

    public FrontView getmFrontView() {
        return mFrontView;
    }

    /**
     * Uses mFrontView without a null check, so it may only be called after enter has built the
     * FrontView. Hiding sets INVISIBLE, which keeps the view's layout space.
     */
    public void transitionOnFrontFunctionUI(boolean isHide) {

        Log.d(TAG, "transitionOnFrontFunctionUI hide = "+isHide);
        if(isHide){
            mFrontView.removeSupplyView();
            mFrontView.setVisibility(View.INVISIBLE);
        }else{
            String value = mPhotoModule.getDefaultPreferences().getString(
                    "camera_front_beauty",
                    mPhotoModule.getCameraActivity().getString(R.string.camera_front_beauty_default));
            Log.d(TAG, "front beauty value = "+value);
            if(value.equals("off")){
                enableBeauty(false);
            }else{
                enableBeauty(true);
                // "smart" sets mode 1 and "manual" sets mode 2. Any other value that is not "off"
                // leaves mBeautyMode unchanged.
                if(value.equals("smart")){
                    FaceBeautyUtil.mBeautyMode = 1;
                }else if(value.equals("manual")){
                    FaceBeautyUtil.mBeautyMode = 2;
                }
            }
            mFrontView.showSupplyView();
            mFrontView.setVisibility(View.VISIBLE);

        }
    }
}
