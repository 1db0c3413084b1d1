/*
 * A slide-down panel of five front-camera capture toggles: 3-second delay, touch, voice, blink and
 * gesture. Each toggle keeps its state as an "on"/"off" string in the CameraSettingController's
 * default preferences. A click flips that string, repaints the button, runs the matching on or off
 * Command and, except for delay, tells the parent FrontView to show or hide the related tip. A
 * Handler re-enables the buttons 500 ms after each repaint and removes the blink and gesture demo
 * overlays on timers. setController must be called before the view is attached, because
 * onAttachedToWindow reads the preferences through it; setParent and setPhotoModule must be called
 * before the first click or hide animation.
 */
package com.lenovo.scg.camera.front;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.command.Command;
import com.lenovo.scg.camera.command.PhotoFunctionBlinkOffCommand;
import com.lenovo.scg.camera.command.PhotoFunctionBlinkOnCommand;
import com.lenovo.scg.camera.command.PhotoFunctionDelayOffCommand;
import com.lenovo.scg.camera.command.PhotoFunctionDelayOnCommand;
import com.lenovo.scg.camera.command.PhotoFunctionGestureOffCommand;
import com.lenovo.scg.camera.command.PhotoFunctionGestureOnCommand;
import com.lenovo.scg.camera.command.PhotoFunctionTouchOffCommand;
import com.lenovo.scg.camera.command.PhotoFunctionTouchOnCommand;
import com.lenovo.scg.camera.command.PhotoFunctionVoiceOffCommand;
import com.lenovo.scg.camera.command.PhotoFunctionVoiceOnCommand;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.way.CaptureWayTips;
import com.lenovo.scg.common.ui.RotateTips;

/**
 * The panel's own clickable flag serves as an "animation running" marker: the slide listeners set
 * it true at start and false at end, and hide() checks it.
 */
public class PhotoFunctionPanel extends LinearLayout {
    private final String TAG = "PhotoFunctionPanel";
    private Context mContext;
    private CameraSettingController mCameraSettingController;
    private LinearLayout mPhotoFunctionPanelContent;
    private TextView mDelay3sButton;
    private TextView mTouchButton;
    private TextView mVoiceButton;
    private TextView mBlinkButton;
    private TextView mGestureButton;
    private Animation mFrontFunctionFadeInAnimation;
    private Animation mFrontFunctionFadeOutAnimation;
    private FrontView mFrontView;
    /**
     * Text colour of a toggle that is on; NORMAL_TEXT_COLOR (white) is used when it is off.
     */
    private static final String HIGH_LIGHT_TEXT_COLOR = "#25c6ff";
    private static final String NORMAL_TEXT_COLOR = "#FFFFFF";
    /**
     * Source of the root frame layout and orientation for mTip, and of the control view that hosts
     * the blink and gesture overlays; stays null until setPhotoModule is called.
     */
    PhotoModuleSuperEx mPhotoModule;

    /**
     * Milliseconds the blink demo overlay stays before the REMOVEBLINKSPEC message removes it.
     */
    private static final int BLINK_SPEC_ANIMATION_DURATION = 3600;
    /**
     * Blink demo overlay; it is inflated on demand and set back to null when removed, so null
     * means no overlay is showing.
     */
    private RelativeLayout mBlinkSpec;
    private ImageView mBlinkSpecAni;
    private AnimationDrawable mBlinkSpecAnimation;
    /**
     * Gesture demo overlay; like mBlinkSpec, null means it is not showing.
     */
    private RelativeLayout mGestureSpec;
    private ImageView mGestureSpecHandFive;
    /**
     * Rotating hint bubble shared by the touch and voice toggles; it is built in setPhotoModule,
     * so those clicks need that call first.
     */
    private RotateTips mTip;

    /**
     * Commands are created here so they exist right after inflation; onAttachedToWindow replaces
     * them with new instances and onDetachedFromWindow sets them to null.
     */
    public PhotoFunctionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e(TAG, "PhotoFunctionPanel");
        mContext = context;

        mDelayOnCommand = new PhotoFunctionDelayOnCommand();
        mDelayOffCommand = new PhotoFunctionDelayOffCommand();
        mTouchOnCommand = new PhotoFunctionTouchOnCommand();
        mTouchOffCommand = new PhotoFunctionTouchOffCommand();
        mVoiceOnCommand = new PhotoFunctionVoiceOnCommand();
        mVoiceOffCommand = new PhotoFunctionVoiceOffCommand();
        mBlinkOnCommand = new PhotoFunctionBlinkOnCommand();
        mBlinkOffCommand = new PhotoFunctionBlinkOffCommand();
        mGestureOnCommand = new PhotoFunctionGestureOnCommand();
        mGestureOffCommand = new PhotoFunctionGestureOffCommand();
    }

    /**
     * The tip is built with the photo UI's orientation at call time; later shows pass the current
     * orientation again through setType and showTips.
     */
    public void setPhotoModule(PhotoModuleSuperEx pm) {
        mPhotoModule = pm;
        mTip = new RotateTips(mContext,mPhotoModule.getCameraAppRootFrameLayout(),
        		mPhotoModule.getPhotoUI().getOrientation(),true);
    }

    public void setController(CameraSettingController cameraSettingController) {
        Log.e(TAG, "setController");
        mCameraSettingController = cameraSettingController;
    }

    /**
     * Both slides run 300 ms on the inner content view, not on the panel itself. This keeps the
     * panel's clickable flag free to mark an animation in progress.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.e(TAG, "onFinishInflate");
        mPhotoFunctionPanelContent = (LinearLayout) findViewById(R.id.photopunctionpanelcontent);
        mFrontFunctionFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.translate_in_top_to_bottom);
        mFrontFunctionFadeInAnimation.setDuration(300);
        mFrontFunctionFadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.translate_out_bottom_to_top);
        mFrontFunctionFadeOutAnimation.setDuration(300);
        mFrontFunctionFadeInAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                Log.e(TAG, "mFrontFunctionFadeInAnimation start");
                // Marks the slide-in as running, so hide() ignores touches until it ends.
                PhotoFunctionPanel.this.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                Log.e(TAG, "mFrontFunctionFadeInAnimation end");
                PhotoFunctionPanel.this.setClickable(false);
            }

        });

        // The slide-out listener finishes hiding: the panel turns GONE only after the content has
        // slid away.
        mFrontFunctionFadeOutAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                Log.e(TAG, "mFrontFunctionFadeOutAnimation start");
                PhotoFunctionPanel.this.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                Log.e(TAG, "mFrontFunctionFadeOutAnimation end");
                PhotoFunctionPanel.this.setClickable(false);
                PhotoFunctionPanel.this.setVisibility(View.GONE);
                // After the panel is gone, FrontView decides whether its pending supply hint
                // should now appear.
                boolean isNeedShow = mFrontView.getNeedShowSupplyHint();
                Log.i("dev1", "photoFunction, when hide, mNeedShowSupplyHint = " + isNeedShow);
                if (isNeedShow) {
                    mFrontView.showSupplyHint();
                }

            }

        });
    }

    /**
     * Only plays the slide-in on the content; this method does not change the panel's own
     * visibility.
     */
    public void startAni() {
        mPhotoFunctionPanelContent.startAnimation(mFrontFunctionFadeInAnimation);
    }

    /**
     * Each init reads its preference, so the controller must already be set. Every init also calls
     * changeButtonUI, which makes each button unclickable until the first ENABLEALLBUTTONS message
     * arrives 500 ms later.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e(TAG, "onAttachedToWindow");
        mDelayOnCommand = new PhotoFunctionDelayOnCommand();
        mDelayOffCommand = new PhotoFunctionDelayOffCommand();
        mTouchOnCommand = new PhotoFunctionTouchOnCommand();
        mTouchOffCommand = new PhotoFunctionTouchOffCommand();
        mVoiceOnCommand = new PhotoFunctionVoiceOnCommand();
        mVoiceOffCommand = new PhotoFunctionVoiceOffCommand();
        mBlinkOnCommand = new PhotoFunctionBlinkOnCommand();
        mBlinkOffCommand = new PhotoFunctionBlinkOffCommand();
        mGestureOnCommand = new PhotoFunctionGestureOnCommand();
        mGestureOffCommand = new PhotoFunctionGestureOffCommand();

        initDelay3sButton();
        initTouchButton();
        initVoiceButton();
        initBlinkButton();
        initGestureButton();
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // a touch down on the panel hides it; the event is not consumed
                Log.e(TAG, "PhotoFunctionPanel, onTouch");
                if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
                	hide();
                }
                return false;
            }
        });
    }

    /**
     * Clearing the commands here pairs with recreating them in onAttachedToWindow.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e(TAG, "onDetachedFromWindow");
        mDelayOnCommand = null;
        mDelayOffCommand = null;
        mTouchOnCommand = null;
        mTouchOffCommand = null;
        mVoiceOnCommand = null;
        mVoiceOffCommand = null;
        mBlinkOnCommand = null;
        mBlinkOffCommand = null;
        mGestureOnCommand = null;
        mGestureOffCommand = null;
    }

    /**
     * The delay toggle pattern that the other four repeat: set the icon and colour from the stored
     * state, then on click write the opposite value, repaint and run the command. Delay is the
     * only toggle that gives FrontView no tip to show or hide.
     */
    public void initDelay3sButton() {
        mDelay3sButton = (TextView) findViewById(R.id.delay3sbtn);
        updateBntLayout4Row(mDelay3sButton);
        if (isDelayOpen()) {
            changeButtonUI(mDelay3sButton, R.drawable.frontphotofunctionpanellistitem_delay_hi, HIGH_LIGHT_TEXT_COLOR);
        } else {
            changeButtonUI(mDelay3sButton, R.drawable.frontphotofunctionpanellistitem_delay, NORMAL_TEXT_COLOR);
        }
        mDelay3sButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The state is read again at click time, not cached, so the preference is the
                // single source of truth for every button.
                if (isDelayOpen()) {
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so the next isDelayOpen call already sees "off".
                    mCameraSettingController.getDefaultPreferences().edit().putString("camera_front_delay",
                            "off").apply();
                    changeButtonUI(mDelay3sButton, R.drawable.frontphotofunctionpanellistitem_delay, NORMAL_TEXT_COLOR);
                    mDelayOffCommand.execute();
                } else {
                    mCameraSettingController.getDefaultPreferences().edit().putString("camera_front_delay",
                            "on").apply();
                    changeButtonUI(mDelay3sButton, R.drawable.frontphotofunctionpanellistitem_delay_hi, HIGH_LIGHT_TEXT_COLOR);
                    mDelayOnCommand.execute();
                }
            }
        });
    }

    /**
     * Besides the command and the FrontView tip, turning touch on shows a 1.5-second hint bubble.
     */
    public void initTouchButton() {
        mTouchButton = (TextView) findViewById(R.id.touchbtn);
        updateBntLayout4Row(mTouchButton);
        if (isTouchOpen()) {
            changeButtonUI(mTouchButton, R.drawable.frontphotofunctionpanellistitem_touch_hi, HIGH_LIGHT_TEXT_COLOR);
        } else {
            changeButtonUI(mTouchButton, R.drawable.frontphotofunctionpanellistitem_touch, NORMAL_TEXT_COLOR);
        }
        mTouchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isTouchOpen()) {
                    mCameraSettingController.getDefaultPreferences().edit().putString("camera_front_touch",
                            "off").apply();
                    changeButtonUI(mTouchButton, R.drawable.frontphotofunctionpanellistitem_touch, NORMAL_TEXT_COLOR);
                    mTouchOffCommand.execute();
                    mFrontView.showOrHideTouchTip(false);
                } else {
                    mCameraSettingController.getDefaultPreferences().edit().putString("camera_front_touch",
                            "on").apply();
                    changeButtonUI(mTouchButton, R.drawable.frontphotofunctionpanellistitem_touch_hi, HIGH_LIGHT_TEXT_COLOR);
                    mTouchOnCommand.execute();
                    mFrontView.showOrHideTouchTip(true);
                    // The bubble is shown only when none is visible, so quick repeated toggles do
                    // not stack or restart it.
                    if(!mTip.isVisible()){
                    	mTip.setType(RotateTips.TipsType.BOTTOM,mPhotoModule.getPhotoUI().getOrientation());                    	
                    	mTip.showTips(mContext.getResources().getString(R.string.touch_tip),1500,mPhotoModule.getPhotoUI().getOrientation());
                    }
                }
            }
        });
    }

    /**
     * Same as the touch toggle, but the bubble text comes from CaptureWayTips instead of a fixed
     * string resource.
     */
    public void initVoiceButton() {
        mVoiceButton = (TextView) findViewById(R.id.voicebtn);
        updateBntLayout4Row(mVoiceButton);
        if (isVoiceOpen()) {
            changeButtonUI(mVoiceButton, R.drawable.frontphotofunctionpanellistitem_voice_hi, HIGH_LIGHT_TEXT_COLOR);
        } else {
            changeButtonUI(mVoiceButton, R.drawable.frontphotofunctionpanellistitem_voice, NORMAL_TEXT_COLOR);
        }
        mVoiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isVoiceOpen()) {
                    mCameraSettingController.getDefaultPreferences().edit().putString("camera_front_voice",
                            "off").apply();
                    changeButtonUI(mVoiceButton, R.drawable.frontphotofunctionpanellistitem_voice, NORMAL_TEXT_COLOR);
                    mVoiceOffCommand.execute();
                    mFrontView.showOrHideVoiceTip(false);
                } else {
                    mCameraSettingController.getDefaultPreferences().edit().putString("camera_front_voice",
                            "on").apply();
                    changeButtonUI(mVoiceButton, R.drawable.frontphotofunctionpanellistitem_voice_hi, HIGH_LIGHT_TEXT_COLOR);
                    mVoiceOnCommand.execute();
                    mFrontView.showOrHideVoiceTip(true);
                    if(!mTip.isVisible()){
                    	mTip.setType(RotateTips.TipsType.BOTTOM,mPhotoModule.getPhotoUI().getOrientation());
                    	String tipString = CaptureWayTips.getVoiceTipsString(mContext);
                    	mTip.showTips(tipString,1500,mPhotoModule.getPhotoUI().getOrientation());
                    }
                }
            }
        });
    }

    /**
     * Turning blink on also plays the blink demo overlay; turning it off does not remove an
     * overlay that is already showing.
     */
    public void initBlinkButton() {
        mBlinkButton = (TextView) findViewById(R.id.blinkbtn);
        updateBntLayout4Row(mBlinkButton);
        if (isBlinkOpen()) {
            changeButtonUI(mBlinkButton, R.drawable.frontphotofunctionpanellistitem_blink_hi, HIGH_LIGHT_TEXT_COLOR);
        } else {
            changeButtonUI(mBlinkButton, R.drawable.frontphotofunctionpanellistitem_blink, NORMAL_TEXT_COLOR);
        }
        mBlinkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isBlinkOpen()) {
                    mCameraSettingController.getDefaultPreferences().edit().putString("camera_front_blink",
                            "off").apply();
                    changeButtonUI(mBlinkButton, R.drawable.frontphotofunctionpanellistitem_blink, NORMAL_TEXT_COLOR);
                    mBlinkOffCommand.execute();
                    mFrontView.showOrHideBlinkTip(false);
                } else {
                    mCameraSettingController.getDefaultPreferences().edit().putString("camera_front_blink",
                            "on").apply();
                    changeButtonUI(mBlinkButton, R.drawable.frontphotofunctionpanellistitem_blink_hi, HIGH_LIGHT_TEXT_COLOR);
                    mBlinkOnCommand.execute();
                    mFrontView.showOrHideBlinkTip(true);
                    initBlinkSpec();
                }
            }
        });
    }

    /**
     * Turning gesture on also shows the gesture demo overlay for 1600 ms.
     */
    public void initGestureButton() {
        mGestureButton = (TextView) findViewById(R.id.gesturebtn);
        updateBntLayout4Row(mGestureButton);
        if (isGestureOpen()) {
            changeButtonUI(mGestureButton, R.drawable.frontphotofunctionpanellistitem_gesture_hi, HIGH_LIGHT_TEXT_COLOR);
        } else {
            changeButtonUI(mGestureButton, R.drawable.frontphotofunctionpanellistitem_gesture, NORMAL_TEXT_COLOR);
        }
        mGestureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isGestureOpen()) {
                    mCameraSettingController.getDefaultPreferences().edit().putString("camera_front_gesture",
                            "off").apply();
                    changeButtonUI(mGestureButton, R.drawable.frontphotofunctionpanellistitem_gesture, NORMAL_TEXT_COLOR);
                    mGestureOffCommand.execute();
                    mFrontView.showOrHideGestureTip(false);
                } else {
                    mCameraSettingController.getDefaultPreferences().edit().putString("camera_front_gesture",
                            "on").apply();
                    changeButtonUI(mGestureButton, R.drawable.frontphotofunctionpanellistitem_gesture_hi, HIGH_LIGHT_TEXT_COLOR);
                    mGestureOnCommand.execute();
                    mFrontView.showOrHideGestureTip(true);
                    initGestureSpec();
                }
            }
        });
    }
    
    /**
     * For any language that CameraUtil does not report as Chinese, the label shrinks to 12 dip;
     * Chinese keeps the size from the layout.
     */
    private void updateBntLayout4Row(TextView btn) {
    	if(!CameraUtil.isChineseLanguage(mContext)) {
            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
    	}
    }

    /**
     * Repaints one toggle and blocks only that button. Example: a tap at t=0 makes that button
     * unclickable, and the ENABLEALLBUTTONS message at t=500 ms makes all five clickable again.
     * Every call queues its own message, so several quick calls each re-enable all buttons when
     * they arrive.
     */
    public void changeButtonUI(TextView tv, int resID, String color) {
        // The icon is placed as the top compound drawable at its intrinsic size, above the label.
        Drawable myDrawable = getResources().getDrawable(resID);
        tv.setCompoundDrawablesWithIntrinsicBounds(null, myDrawable, null, null);
        tv.setTextColor(Color.parseColor(color));
        tv.setClickable(false);
        myHandler.sendEmptyMessageDelayed(ENABLEALLBUTTONS, 500);
    }

    /**
     * Only the exact string "on" counts as enabled; a missing key falls back to the resource
     * default, and any other value reads as off.
     */
    public boolean isDelayOpen() {
        return mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_delay", mContext.getString(
                        R.string.camera_front_delay_default)).equals("on");
    }

    public boolean isTouchOpen() {
        return mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_touch", mContext.getString(
                        R.string.camera_front_touch_default)).equals("on");
    }

    public boolean isVoiceOpen() {
        return mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_voice", mContext.getString(R.string.camera_front_voice_default))
                .equals("on");
    }

    public boolean isBlinkOpen() {
        return mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_blink", mContext.getString(R.string.camera_front_blink_default))
                .equals("on");
    }

    public boolean isGestureOpen() {
        return mCameraSettingController.getDefaultPreferences()
                .getString("camera_front_gesture", mContext.getString(
                        R.string.camera_front_gesture_default)).equals("on");
    }

    /**
     * Package-visible on/off commands, one pair per toggle; they are null while the panel is
     * detached.
     */
    Command mDelayOnCommand;
    Command mDelayOffCommand;
    Command mTouchOnCommand;
    Command mTouchOffCommand;
    Command mVoiceOnCommand;
    Command mVoiceOffCommand;
    Command mBlinkOnCommand;
    Command mBlinkOffCommand;
    Command mGestureOnCommand;
    Command mGestureOffCommand;
    
    /**
     * Message codes for myHandler. The third name is kept as it is spelled.
     */
    private final int ENABLEALLBUTTONS = 1;
    private final int REMOVEBLINKSPEC = 2;
    private final int REMOVEGESYURESPEC = 3;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the view, normally the
     * UI thread, so the button and overlay changes below run there.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Relies on all five buttons having been found by onAttachedToWindow, which happens
            // before any changeButtonUI call can queue this message.
            case ENABLEALLBUTTONS:
                mDelay3sButton.setClickable(true);
                mTouchButton.setClickable(true);
                mVoiceButton.setClickable(true);
                mBlinkButton.setClickable(true);
                mGestureButton.setClickable(true);
                break;
            case REMOVEBLINKSPEC:
                releaseBlinkSpec();
                break;
            case REMOVEGESYURESPEC:
                releaseGestureSpec();
                break;
            }
        }
    };

    public void setParent(FrontView parent) {
        this.mFrontView = parent;
    }

    /**
     * A panel that is not clickable has no slide running, so only then does the slide-out start. A
     * touch during the 300 ms slide-in, or a second touch during the slide-out, is ignored.
     */
    public void hide() {
        if(!this.isClickable()) {
            mPhotoFunctionPanelContent.startAnimation(mFrontFunctionFadeOutAnimation);
        }
    }

    /**
     * On first use this inflates the overlay, counter-rotates it (orientation 90 gives 270
     * degrees), adds it full-size to the control view and lets a touch-down dismiss it early. It
     * then starts the frame animation and queues removal after 3600 ms. If the overlay is already
     * showing, it only restarts the animation and queues one more removal; the first removal to
     * arrive clears the rest.
     */
    public void initBlinkSpec() {
        if (mBlinkSpec == null) {
            mBlinkSpec = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.enter_blink_spec, null);
            mBlinkSpec.setRotation(360 - mCameraSettingController.getOrientation());
            mBlinkSpecAni = (ImageView) mBlinkSpec.findViewById(R.id.ani);
            mBlinkSpecAni.setBackgroundResource(R.anim.frame_enter_blink);
            mBlinkSpecAnimation = (AnimationDrawable) mBlinkSpecAni.getBackground();
            mPhotoModule.getPhotoUI().getControlView().addView(mBlinkSpec, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mBlinkSpec.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        PhotoFunctionPanel.this.releaseBlinkSpec();
                        // Consuming the down event keeps the dismissing touch from reaching the
                        // views under the overlay.
                        return true;
                    }
                    return false;
                }
            });
        }
        mBlinkSpecAnimation.start();
        myHandler.sendEmptyMessageDelayed(REMOVEBLINKSPEC, BLINK_SPEC_ANIMATION_DURATION);
    }

    /**
     * Clears any pending timed removal first, so a later message cannot act after a manual
     * dismiss. With no overlay showing, the call only clears messages.
     */
    public void releaseBlinkSpec() {
        if (myHandler.hasMessages(REMOVEBLINKSPEC)) {
            myHandler.removeMessages(REMOVEBLINKSPEC);
        }
        if (mBlinkSpec != null) {
            // Stops the frame animation before detaching the overlay; the null assignment then
            // allows a later initBlinkSpec to inflate a fresh one.
            mBlinkSpecAnimation.stop();
            mPhotoModule.getPhotoUI().getControlView().removeView(mBlinkSpec);
            mBlinkSpec = null;
        }
    }

    /**
     * Mirrors initBlinkSpec with a 1600 ms lifetime. The hand animation starts only when the
     * overlay is newly inflated; a repeat call while it is showing only queues another removal.
     */
    public void initGestureSpec() {
        if (mGestureSpec == null) {
            mGestureSpec = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.enter_gesture_spec, null);
            mGestureSpec.setRotation(360 - mCameraSettingController.getOrientation());
            mGestureSpecHandFive = (ImageView) mGestureSpec.findViewById(R.id.handfive);
            mPhotoModule.getPhotoUI().getControlView().addView(mGestureSpec, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Animation gestureAnimation = AnimationUtils.loadAnimation(mContext, R.anim.gesture_ani);
            mGestureSpecHandFive.startAnimation(gestureAnimation);
            mGestureSpec.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        PhotoFunctionPanel.this.releaseGestureSpec();
                        return true;
                    }
                    return false;
                }
            });

        }
        // Each call queues a removal; the first to run removes all pending ones through
        // releaseGestureSpec.
        myHandler.sendEmptyMessageDelayed(REMOVEGESYURESPEC, 1600);
    }

    /**
     * Unlike the blink overlay, there is no animation to stop here; detaching the view and
     * clearing the field are enough.
     */
    public void releaseGestureSpec() {
        if (myHandler.hasMessages(REMOVEGESYURESPEC)) {
            myHandler.removeMessages(REMOVEGESYURESPEC);
        }
        if (mGestureSpec != null) {
            mPhotoModule.getPhotoUI().getControlView().removeView(mGestureSpec);
            mGestureSpec = null;
        }
    }

    /**
     * Counter-rotates each button label against the device orientation, for example 270 turns the
     * buttons by 90 degrees. Overlays already on screen are not rotated; new ones take the
     * controller's orientation when they are inflated.
     */
    public void setOrientation(int orientation) {
        float dgree = 360 - orientation;
        mDelay3sButton.setRotation(dgree);
        mTouchButton.setRotation(dgree);
        mVoiceButton.setRotation(dgree);
        mBlinkButton.setRotation(dgree);
        mGestureButton.setRotation(dgree);
    }
}
