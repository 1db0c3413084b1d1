/*
 * Drives the function panel of the front-camera settings, which holds four toggle buttons:
 * 3-second delay, gesture, touch and no-touch. Each button reads its preference string, where only
 * "on" counts as enabled, and flips it with apply. It then swaps the button between its
 * highlighted and plain look and runs the matching Command; every setting except delay also tells
 * the parent's front view to show or hide a tip. Turning gesture on also lays a short-lived guide
 * overlay over the control view. The lifecycle fields come from FrontSettingSecondaryPanelBase;
 * init must run before setRotation or setClickable, and deInit clears the commands that the click
 * handlers call.
 */
package com.lenovo.scg.camera.front;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.command.Command;
import com.lenovo.scg.camera.command.PhotoFunctionDelayOffCommand;
import com.lenovo.scg.camera.command.PhotoFunctionDelayOnCommand;
import com.lenovo.scg.camera.command.PhotoFunctionGestureOffCommand;
import com.lenovo.scg.camera.command.PhotoFunctionGestureOnCommand;
import com.lenovo.scg.camera.command.PhotoFunctionNotouchOffCommand;
import com.lenovo.scg.camera.command.PhotoFunctionNotouchOnCommand;
import com.lenovo.scg.camera.command.PhotoFunctionTouchOffCommand;
import com.lenovo.scg.camera.command.PhotoFunctionTouchOnCommand;
import com.lenovo.scg.camera.command.PhotoFunctionVoiceOffCommand;
import com.lenovo.scg.camera.command.PhotoFunctionVoiceOnCommand;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.common.ui.RotateTips;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;

/**
 * 前置设置面板中功能面板操作类.
 */
public class FrontSettingFunctionPanel extends FrontSettingSecondaryPanelBase {
    private final String TAG = FrontSettingFunctionPanel.class.getSimpleName();

    private TextView mTouchButton;
    private TextView mGestureButton;
    private TextView mDelay3sButton;
    /**
     * Static, so it is shared by every instance and cleared by deInit; whichever instance ran
     * initNoTouchButton last owns it. That is why setRotation and setClickable null-check it.
     */
    public static TextView mNoTouchButton;
    private RelativeLayout mGestureSpec;
    private ImageView mGestureSpecHandFive;
    
    /**
     * Each setting has one on command and one off command, and each toggle click executes one of
     * them after writing the preference. deInit sets all of them to null, so no toggle click may
     * be handled after deInit.
     */
    Command mDelayOnCommand = new PhotoFunctionDelayOnCommand();
    Command mDelayOffCommand = new PhotoFunctionDelayOffCommand();
    Command mTouchOnCommand = new PhotoFunctionTouchOnCommand();
    Command mTouchOffCommand = new PhotoFunctionTouchOffCommand();
    Command mVoiceOnCommand = new PhotoFunctionVoiceOnCommand();
    Command mVoiceOffCommand = new PhotoFunctionVoiceOffCommand();
    Command mGestureOnCommand = new PhotoFunctionGestureOnCommand();
    Command mGestureOffCommand = new PhotoFunctionGestureOffCommand();
    Command mNotouchOnCommand = new PhotoFunctionNotouchOnCommand();
    Command mNotouchOffCommand = new PhotoFunctionNotouchOffCommand();
    
    FrontSettingFunctionPanel(Context context, FrontSettingPanel frontSettingPanel) {
        super(context, frontSettingPanel);
    }

    @Override
    public void init(PhotoModuleSuperEx photoModule, FrameLayout container) {
        super.init(photoModule, container);   
        Log.i(TAG, "init");

        mPanel = (LinearLayout)mPanelContainer.findViewById(R.id.functionpanel);
        initDelay3sButton();
        initGestureButton();
        initTouchButton();
        initNoTouchButton();
    }

    @Override
    public void deInit() {
        super.deInit();
        Log.i(TAG, "deInit");

        mDelayOnCommand = null;
        mDelayOffCommand = null;
        mTouchOnCommand = null;
        mTouchOffCommand = null;
        mVoiceOnCommand = null;
        mVoiceOffCommand = null;
        mGestureOnCommand = null;
        mGestureOffCommand = null;
        mNotouchOnCommand = null;
        mNotouchOffCommand = null;
        mNoTouchButton = null;
    }
    
    @Override
    public void show() {
        super.show();
        Log.i(TAG, "show");
    }

    @Override
    public void hide(boolean withAni) {
        super.hide(withAni);  
        Log.i(TAG, "hide");
        
        // Tells the parent to update its function button once the panel has been hidden.
        mParent.updateFunctionButton();
    }

    @Override
    public void setRotation(float rotation) {
        super.setRotation(rotation);
        Log.i(TAG, "setRotation");
        if (mNoTouchButton != null) {
            mNoTouchButton.setRotation(rotation);
        }
        // Unlike mNoTouchButton, these three buttons are used without a null check, so calling
        // this before init throws NullPointerException.
        mDelay3sButton.setRotation(rotation);
        mTouchButton.setRotation(rotation);
        mGestureButton.setRotation(rotation);
    }
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        if (mNoTouchButton != null) {
            mNoTouchButton.setClickable(clickable);
        }
        mDelay3sButton.setClickable(clickable);
        mTouchButton.setClickable(clickable);
        mGestureButton.setClickable(clickable);
    }

    private void initDelay3sButton() {
        mDelay3sButton = (TextView)mPanelContainer.findViewById(R.id.delay3sbtn);
        
        // The starting look follows the stored preference: the hi drawable with blue text when on,
        // and the plain drawable with white text when off.
        if (isDelayOpen()) {
            changeButtonUI(mDelay3sButton, R.drawable.camera_front_setting_function_panel_delay_hi, "#25c6ff");
        } else {
            changeButtonUI(mDelay3sButton, R.drawable.camera_front_setting_function_panel_delay, "#FFFFFF");
        }

        SCGInputFilter.setOnClickListener(
            mDelay3sButton,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the current value on every click instead of caching it, so the
                    // preference alone decides the direction of the toggle.
                    // SharedPreferences.apply updates the in-memory value at once, so a command
                    // that reads camera_front_delay during execute sees the new value while the
                    // disk write happens later.
                    if (isDelayOpen()) {
                        mCameraSettingController.getDefaultPreferences().edit().putString("camera_front_delay", "off").apply();
                        changeButtonUI(mDelay3sButton, R.drawable.camera_front_setting_function_panel_delay, "#FFFFFF");
                        mDelayOffCommand.execute();
                    } else{
                        mCameraSettingController.getDefaultPreferences().edit().putString("camera_front_delay", "on").apply();
                        changeButtonUI(mDelay3sButton, R.drawable.camera_front_setting_function_panel_delay_hi, "#25c6ff");
                        mDelayOnCommand.execute();
                    }
                }
            });
    }
    
    private void initTouchButton() {
        mTouchButton= (TextView)mPanelContainer.findViewById(R.id.touchbtn);
        
        if (isTouchOpen()) {
            changeButtonUI(mTouchButton, R.drawable.camera_front_setting_function_panel_touch_hi,"#25c6ff");
        } else {
            changeButtonUI(mTouchButton, R.drawable.camera_front_setting_function_panel_touch, "#FFFFFF");
        }
        SCGInputFilter.setOnClickListener(mTouchButton, new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Follows the same pattern as delay, and also toggles the front view's touch tip.
                // Turning it on also shows a RotateTips message with the touch_tip text at the
                // bottom, using the module's current orientation.
                if (isTouchOpen()) {
                    mCameraSettingController.getDefaultPreferences().edit().putString("camera_front_touch", "off").apply();
                    changeButtonUI(mTouchButton, R.drawable.camera_front_setting_function_panel_touch, "#FFFFFF");
                    mTouchOffCommand.execute();
                    mParent.getFrontView().showOrHideTouchTip(false);
                } else{
                    mCameraSettingController.getDefaultPreferences().edit().putString("camera_front_touch", "on").apply();
                    changeButtonUI(mTouchButton, R.drawable.camera_front_setting_function_panel_touch_hi, "#25c6ff");
                    mTouchOnCommand.execute();
                    mParent.getFrontView().showOrHideTouchTip(true);
                    RotateTips.show(mContext, mPhotoModule.getCameraAppRootFrameLayout(), 
                            mContext.getResources().getString(R.string.touch_tip), 
                            RotateTips.TipsType.BOTTOM, mPhotoModule.getOrientation(), 1500);
                }
            }
        });
    }
    
    private void initGestureButton() {
        mGestureButton = (TextView)mPanelContainer.findViewById(R.id.gesturebtn);
        
        if (isGestureOpen()) {
            changeButtonUI(mGestureButton, R.drawable.camera_front_setting_function_panel_gesture_hi, "#25c6ff");
        } else {
            changeButtonUI(mGestureButton, R.drawable.camera_front_setting_function_panel_gesture, "#FFFFFF");
        }
        SCGInputFilter.setOnClickListener(mGestureButton, new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Turning gesture on also calls initGestureSpec to overlay the gesture guide.
                // Turning it off only hides the front view's tip and does not remove an overlay
                // that is still showing.
                if (isGestureOpen()) {
                    mCameraSettingController.getDefaultPreferences().edit().putString("camera_front_gesture", "off").apply();
                    changeButtonUI(mGestureButton, R.drawable.camera_front_setting_function_panel_gesture, "#FFFFFF");
                    mGestureOffCommand.execute();
                    mParent.getFrontView().showOrHideGestureTip(false);
                } else{
                    mCameraSettingController.getDefaultPreferences().edit().putString("camera_front_gesture", "on").apply();
                    changeButtonUI(mGestureButton, R.drawable.camera_front_setting_function_panel_gesture_hi, "#25c6ff");
                    mGestureOnCommand.execute();
                    mParent.getFrontView().showOrHideGestureTip(true);
                    initGestureSpec();                    
                }
            }
        });
    }
    
    private void initNoTouchButton() {
        mNoTouchButton = (TextView)mPanelContainer.findViewById(R.id.notouchbtn);
        
        if (isNoTouchOpen()) {
            changeButtonUI(mNoTouchButton, R.drawable.camera_front_setting_function_panel_notouch_hi, "#25c6ff");
        } else {
            changeButtonUI(mNoTouchButton, R.drawable.camera_front_setting_function_panel_notouch, "#FFFFFF");
        }
        SCGInputFilter.setOnClickListener(mNoTouchButton, new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Follows the same toggle pattern through the static mNoTouchButton field that
                // initNoTouchButton sets.
                if (isNoTouchOpen()) {
                    mCameraSettingController.getDefaultPreferences().edit().putString("camera_front_notouch", "off").apply();
                    changeButtonUI(mNoTouchButton, R.drawable.camera_front_setting_function_panel_notouch, "#FFFFFF");
                    mNotouchOffCommand.execute();
                    mParent.getFrontView().showOrHideNotouchTip(false);
                } else{
                    mCameraSettingController.getDefaultPreferences().edit().putString("camera_front_notouch", "on").apply();
                    changeButtonUI(mNoTouchButton, R.drawable.camera_front_setting_function_panel_notouch_hi, "#25c6ff");
                    mNotouchOnCommand.execute();
                    mParent.getFrontView().showOrHideNotouchTip(true);
                }
            }
        });
    }
    
    /**
     * The five readers below share one rule: the stored string, or the string resource default
     * when the key is absent, is compared with "on". Any other value, including "off" or "ON",
     * means disabled.
     */
    private boolean isDelayOpen() {
        return mCameraSettingController
                .getDefaultPreferences().getString("camera_front_delay", mContext.getString(R.string.camera_front_delay_default)).equals("on");
    }
    
    private boolean isTouchOpen() {
        return mCameraSettingController
                .getDefaultPreferences().getString("camera_front_touch", mContext.getString(R.string.camera_front_touch_default)).equals("on");
    }
    
    private boolean isVoiceOpen() {
        return mCameraSettingController
                .getDefaultPreferences().getString("camera_front_voice", mContext.getString(R.string.camera_front_voice_default)).equals("on");
    }
 
    private boolean isGestureOpen() {
        return mCameraSettingController
                .getDefaultPreferences().getString("camera_front_gesture", mContext.getString(R.string.camera_front_gesture_default)).equals("on");
    }
    
    private boolean isNoTouchOpen() {
        return mCameraSettingController
                .getDefaultPreferences().getString("camera_front_notouch", mContext.getString(R.string.camera_front_notouch_default)).equals("on");
    }
    /**
     * Inflates the guide only when none is showing, so repeated calls never stack overlays. The
     * rotation is 360 minus the controller's orientation: 90 gives 270, and 0 gives 360, which is
     * a full turn and looks the same as no rotation. The overlay fills the control view, and the
     * hand image runs gesture_ani.
     */
    public void initGestureSpec() {
        if (mGestureSpec == null) {
            mGestureSpec = (RelativeLayout) LayoutInflater
                    .from(mContext).inflate(R.layout.enter_gesture_spec, null);
            mGestureSpec.setRotation(360 - mCameraSettingController.getOrientation());
            mGestureSpecHandFive = (ImageView) mGestureSpec.findViewById(R.id.handfive);
            mPhotoModule.getPhotoUI().getControlView().addView(mGestureSpec,
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mGestureSpecHandFive.startAnimation(AnimationUtils.loadAnimation(
                    mContext, R.anim.gesture_ani));
            // A touch-down anywhere on the overlay removes it and consumes the event so that it
            // does not reach the views beneath; all other actions return false.
            mGestureSpec.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        releaseGestureSpec();
                        return true;
                    }
                    default:
                        break;
                    }
                    return false;
                }
            });
        }
        // Posted on every call, even when the overlay already exists. The earliest pending
        // runnable removes the overlay, so a repeated call does not extend the 1600 ms timeout.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                releaseGestureSpec();
            }
        }, 1600);
    }
    
    /**
     * Once the field is null, further calls do nothing; clearing it lets the next initGestureSpec
     * inflate a fresh overlay.
     */
    public void releaseGestureSpec() {
        if (mGestureSpec != null) {
            mPhotoModule
                    .getPhotoUI()
                    .getControlView().removeView(mGestureSpec);
            mGestureSpec = null;
        }
    }
}
