/*
 * Plays a one-shot entrance and exit animation over a parent view group, then removes its own
 * views from it. The constructor inflates the layout into the parent, and startAnim queues the
 * entrance 800 ms later. Each later step runs as a message on mHandler, in the order entrance, a
 * 300 ms pause, exit, then view removal. The background and button animate together. In
 * orientations that are not a multiple of 180, the text is also typed out and erased one character
 * at a time on its own message chain.
 */
package com.lenovo.scg.common.animation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.ui.RotateImageView;

public class SmartAnimation {

    /**
     * Delay between startAnim and the entrance, in milliseconds.
     */
    private final static long START_SMART_ANIM_DELAY_TIME = 800;

    /**
     * Message codes for mHandler; each selects one step in handleMessage.
     */
    private final static int START_SMART_ANIM = 1;
    private final static int DESTROY_VIEWS = 2;
    private final static int SHOW_SMART_TEXT = 4;
    private final static int HIDE_SMART_TEXT = 5;
    private final static int HIDE_SMART_BUTTON = 6;

    private RotateImageView mSwitchToFrontImage;
    private RotateImageView mSmartBg;
    private RotateImageView mSmartButton;
    private TextView mSmartText;

    private Context mContext;
    private ViewGroup mParentView;
    private RelativeLayout mRootView;
    private FunctionUIFactory.FUNC mFunction;
    private int mOrientation;
    /**
     * Number of characters of the smart text currently shown; it climbs to the string length while
     * typing and falls back to zero while erasing, and zero marks the start of a typing run.
     */
    private int mCurrentSmartTextIndex;

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that
     * constructs this object and every queued step runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_SMART_ANIM:
                    startSmartAnim();
                    break;
                case DESTROY_VIEWS:
                    destroyViews();
                    break;
                case SHOW_SMART_TEXT:
                    startSmartTextAnim(true);
                    break;
                case HIDE_SMART_TEXT:
                    startSmartTextAnim(false);
                    break;
                case HIDE_SMART_BUTTON:
                    startHideSmartAnim();
                    break;
                default:
                    break;
            }
        }
    };

    public SmartAnimation(Context context, ViewGroup parentView,
            FunctionUIFactory.FUNC func, int orientation) {
        mContext = context;
        mParentView = parentView;
        mFunction = func;
        mOrientation = orientation;
        // Views are attached to the parent here, before startAnim is ever called.
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is true, so the returned view is the parent itself and findViewById
        // searches the whole parent, not just the new layout.
        View view = inflater.inflate(R.layout.camera_smart_animation_layout, mParentView, true);
        mRootView = (RelativeLayout) view.findViewById(R.id.camera_anim_root);
        mSwitchToFrontImage = (RotateImageView) view
                .findViewById(R.id.camera_anim_statusbarshort0);
        mSwitchToFrontImage.setOrientation(mOrientation, false);
        mSmartBg = (RotateImageView) view.findViewById(R.id.camera_anim_smart_bg);
        mSmartButton = (RotateImageView) view.findViewById(R.id.camera_anim_smart);
        mSmartText = (TextView) view.findViewById(R.id.camera_anim_smart_text);
    }

    public void startAnim() {
        // Posting the message is what gives the 800 ms delay; calling this twice queues two
        // entrances.
        mHandler.sendEmptyMessageDelayed(START_SMART_ANIM, START_SMART_ANIM_DELAY_TIME);
    }

    private void startSmartAnim() {
        mSmartBg.setVisibility(View.VISIBLE);
        mSmartButton.setVisibility(View.VISIBLE);

        // set smart bg anim
        AnimationSet smartBgAnim = new AnimationSet(true);
        smartBgAnim.setDuration(167);
        ScaleAnimation scaleAnim = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        smartBgAnim.addAnimation(scaleAnim);
        smartBgAnim.addAnimation(alphaAnim);
        mSmartBg.startAnimation(smartBgAnim);

        // set smart button anim
        AnimationSet smartAnim = new AnimationSet(true);
        smartAnim.setDuration(167);
        ScaleAnimation smartIconScaleAnim = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        smartAnim.addAnimation(smartIconScaleAnim);
        RotateAnimation rotateAnim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        smartAnim.addAnimation(rotateAnim);
        mSmartButton.startAnimation(smartAnim);

        // The text is typed only for orientations such as 90 or 270; at 0 or 180 it is not
        // animated.
        if (mOrientation % 180 != 0) {
            startSmartTextAnim(true);
        }
        // The listener is attached after startAnimation but still sees the end, because the
        // animation only advances when the view next draws on this same thread.
        smartAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Holds the finished entrance for 300 ms before the exit plays.
                mHandler.sendEmptyMessageDelayed(HIDE_SMART_BUTTON, 300);
            }
        });
    }

    /**
     * Mirrors the entrance: the background grows back to double size while fading out, and the
     * button shrinks to half while turning another half turn, both in 167 ms. When the button's
     * animation ends, both views are hidden and cleared, and destroy queues removal of the layout.
     */
    private void startHideSmartAnim() {
        // set smart bg view hide anim
        AnimationSet smartBgAnim = new AnimationSet(true);
        smartBgAnim.setDuration(167);
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        smartBgAnim.addAnimation(scaleAnim);
        smartBgAnim.addAnimation(alphaAnim);
        mSmartBg.startAnimation(smartBgAnim);

        // set smart button view hide anim
        AnimationSet smartAnim = new AnimationSet(true);
        smartAnim.setDuration(167);
        ScaleAnimation smartIconScaleAnim = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        smartAnim.addAnimation(smartIconScaleAnim);
        RotateAnimation rotateAnim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        smartAnim.addAnimation(rotateAnim);
        mSmartButton.startAnimation(smartAnim);

        smartAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding comes first, so the views do not show at normal size and opacity once
                // their animations are cleared.
                mSmartButton.setVisibility(View.INVISIBLE);
                mSmartBg.setVisibility(View.INVISIBLE);
                mSmartButton.clearAnimation();
                mSmartBg.clearAnimation();
                destroy();
            }
        });
    }

    /**
     * Types or erases the text one character per call, rescheduling itself through mHandler every
     * 168 / 6 = 28 ms (integer division). With a three-letter string, show calls display 1, 2,
     * then 3 letters. After 300 ms, hide calls display 2, 1, then 0, and the chain stops at zero.
     * The string is read from resources on every call.
     */
    private void startSmartTextAnim(boolean isShowAnim) {
        String smartText = mContext.getResources().getString(R.string.change_function_anim_smart_text);
        // Zero means a run is starting, so the view is made visible; at the end of erasing it
        // stays visible but empty.
        if (mCurrentSmartTextIndex == 0) {
            mSmartText.setVisibility(View.VISIBLE);
        }
        if (isShowAnim) {
            mCurrentSmartTextIndex++;
            mSmartText.setText(smartText.substring(0, mCurrentSmartTextIndex));
            if (mCurrentSmartTextIndex < smartText.length()) {
                mHandler.sendEmptyMessageDelayed(SHOW_SMART_TEXT, 168 / 6);
            } else {
                // Full text reached: it is held for 300 ms before erasing starts.
                mHandler.sendEmptyMessageDelayed(HIDE_SMART_TEXT, 300);
            }
        } else {
            mCurrentSmartTextIndex--;
            mSmartText.setText(smartText.substring(0, mCurrentSmartTextIndex));
            // At zero no message is posted, which ends the chain with the index back at its
            // starting value.
            if (mCurrentSmartTextIndex > 0) {
                mHandler.sendEmptyMessageDelayed(HIDE_SMART_TEXT, 168 / 6);
            }
        }
    }

    /**
     * Runs from DESTROY_VIEWS; the null check makes any repeat a no-op after the first removal.
     */
    private void destroyViews() {
        if (mRootView == null) {
            return;
        }
        // Each child's animation is cleared before the root leaves the parent.
        for (int i = 0; i < mRootView.getChildCount(); i++) {
            View view = mRootView.getChildAt(i);
            if (view == null) {
                continue;
            }
            view.clearAnimation();
        }
        mParentView.removeView(mRootView);
        mRootView = null;
    }

    public void destroy() {
        // Removal is queued rather than run directly, so it happens after the current callback,
        // such as the animation end that calls this, has returned.
        mHandler.sendEmptyMessage(DESTROY_VIEWS);
    }

}
