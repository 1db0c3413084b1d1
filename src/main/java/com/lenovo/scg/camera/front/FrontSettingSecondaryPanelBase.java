/*
 * A base class for front-camera secondary setting panels. init stores the controller and container
 * and builds two 100 ms slide animations. Their listeners disable the parent's buttons while
 * moving and re-enable them at the end; the outgoing one also sets the container to GONE. show
 * makes the container visible and then animates the panel in. hide acts only while the container
 * is visible, either animating out or hiding at once. changeButtonUI restyles a button and posts a
 * message that calls the overridable setClickable(true) 500 ms later.
 */
package com.lenovo.scg.camera.front;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.setting.CameraSettingController;

public abstract class FrontSettingSecondaryPanelBase {

    /**
     * These are "#RRGGBB" strings, which changeButtonUI parses with Color.parseColor.
     */
    protected final static String HIGH_LIGHT_TEXT_COLOR = "#25c6ff";
    protected final static String NORMAL_TEXT_COLOR = "#FFFFFF";

    protected Animation mFadeInAnimation;
    protected Animation mFadeOutAnimation;

    protected FrameLayout mPanelContainer;
    protected LinearLayout mPanel;
    protected Context mContext;
    protected FrontSettingPanel mParent;
    protected PhotoModuleSuperEx mPhotoModule;
    protected CameraSettingController mCameraSettingController;

    private final int ENABLEALLBUTTONS = 1;

    /**
     * A Handler built without a Looper binds to the looper of the thread that creates the panel,
     * so handleMessage runs there. Message 1 restores clickability through the subclass's
     * setClickable override.
     */
    protected Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ENABLEALLBUTTONS:
                    setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };

    FrontSettingSecondaryPanelBase(Context context, FrontSettingPanel parent) {
        mContext = context;
        mParent = parent;
    }

    public void init(PhotoModuleSuperEx controller, FrameLayout panelContainer) {
        mPhotoModule = controller;
        // The same object is stored under both types, so a PhotoModuleSuperEx must also be a
        // CameraSettingController.
        mCameraSettingController = controller;
        mPanelContainer = panelContainer;

        // fade in
        mFadeInAnimation = AnimationUtils.loadAnimation(
                mContext, R.anim.translate_in_top_to_bottom);
        // This overrides whatever duration the animation resource declares.
        mFadeInAnimation.setDuration(100);

        // fade out
        mFadeOutAnimation = AnimationUtils.loadAnimation(
                mContext, R.anim.translate_out_bottom_to_top);
        mFadeOutAnimation.setDuration(100);

        mFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The parent's buttons stay disabled for the whole slide so that taps cannot start
                // another panel mid-animation.
                mParent.disableAllButton();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                mParent.enableAllButton();
            }
        });

        mFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mParent.disableAllButton();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // The container goes GONE only after the slide-out ends, so isVisible() stays true
                // during the animation, and a second hide(true) restarts the slide.
                mPanelContainer.setVisibility(View.GONE);
                mParent.enableAllButton();
            }
        });
    }

    public void deInit() {
    }

    /**
     * This requires init to have run and the subclass to have set mPanel.
     */
    public void show() {
        mPanelContainer.setVisibility(View.VISIBLE);
        mPanel.startAnimation(mFadeInAnimation);
    }

    public void hide(boolean ani) {
        if(isVisible()) {
            if(ani) {
                mPanel.startAnimation(mFadeOutAnimation);
            }
            else {
                // The non-animated path skips the listener, so the parent's buttons are neither
                // disabled nor re-enabled here.
                mPanelContainer.setVisibility(View.GONE);
            }
        }
    }

    public void setRotation(float degree) {
    }

    public void setClickable(boolean clickable){
    }

    public boolean isVisible() {
        return mPanelContainer.getVisibility() == View.VISIBLE;
    }

    protected void changeButtonUI(TextView button, int onIcon, String color) {
        button.setCompoundDrawablesWithIntrinsicBounds(
               null, mContext.getResources().getDrawable(onIcon), null, null);
        button.setTextColor(Color.parseColor(color));
        // The button is made unclickable immediately. 500 ms later the handler calls
        // setClickable(true), which in a subclass re-enables all of its buttons. A click that
        // calls changeButtonUI twice posts two such messages, and both only enable.
        button.setClickable(false);

        myHandler.sendEmptyMessageDelayed(ENABLEALLBUTTONS, 500);
    }
}
