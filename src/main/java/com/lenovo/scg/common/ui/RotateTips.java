/*
 * Shows a short text tip inside a parent view the caller supplies, sometimes with an animated dot,
 * placed and rotated to match the device orientation. The static show entry point tears down the
 * tip it created last, builds a new one, positions it with setType and fades it in with showTips.
 * Each showTips variant inflates the layout on first use, sizes the text box, fades the rotating
 * container in and, when auto-hide is on, posts a delayed HIDE_TIPS message. That message drives
 * hideTips, which fades the tip out and then calls destroyTips to detach the views and clear the
 * shared instance.
 */
package com.lenovo.scg.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ui.RotateLayout;

public class RotateTips {

    private static String TAG = "RotateTips";

    /**
     * Hide delay in ms, used only by the showTips overload that takes content alone.
     */
    private static final int TIPS_DURATION_LONG = 3800;
    /**
     * Message code that the handler turns into a hideTips call.
     */
    private static final int HIDE_TIPS = 1;
    private Context mContext;
    private int mOrientation;
    private ViewGroup mParentView;
    private RelativeLayout mTipsRoot;
    private RotateLayout mTipsRotate;
    private TextView mTipsView;
    private ImageView mTipsImageView;
    /**
     * True while a fade-out started by hideTips is running, which stops a second fade-out from
     * starting. Each showTips and destroyTips sets it back to false.
     */
    private boolean mIsTipsInAnim;
    /**
     * Fixed at construction. When false, no showTips overload schedules the hide, so the tip stays
     * until hideTips or destroyTips is called.
     */
    private boolean mIsAutoHide;
    /**
     * The tip most recently created by show. destroyTips clears it only when that same instance is
     * destroyed, so getInstance can return null.
     */
    private static RotateTips mInstance = null;
    /**
     * Frame animation on the dot image. Only the showTips overload with isShowAni starts it, and
     * destroyTips stops it.
     */
    private AnimationDrawable mDrawableAnimation;

    public static RotateTips getInstance() {
        return mInstance;
    }

    /**
     * Synchronized on the class, so two concurrent show calls cannot interleave while replacing
     * mInstance. A positive duration turns on auto-hide, and zero or less leaves the tip up until
     * it is hidden. Example: duration 2000 fades the tip in over 800 ms and posts the hide for
     * 2000 ms after the call.
     */
    public static synchronized void show(Context context, ViewGroup parentView,
            String content, TipsType type, int orientation, int duration) {
        if (mInstance != null) {
            mInstance.destroyTips();
        }
        mInstance =  new RotateTips(context, parentView, orientation, duration > 0);
        mInstance.setType(type, orientation);
        mInstance.showTips(content, duration);
    }

    public RotateTips(Context context, ViewGroup parentView, int orientation, boolean autoHide) {
        mContext = context;
        mParentView = parentView;
        // ORIENTATION_UNKNOWN is -1 and is stored as 0. Otherwise -1 % 180 = -1 would send setType
        // into the sideways branches.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            mOrientation = 0;
        } else {
            mOrientation = orientation;
        }
        mIsAutoHide = autoHide;
    }

    /**
     * Inflates the tip layout and attaches it to mParentView. Because attachToRoot is true,
     * inflate returns the parent itself, so the lookups below search the parent's whole tree. The
     * stored orientation is applied to the rotating container without animation.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View root = inflater.inflate(R.layout.camera_rotate_tips, mParentView, true);
        mTipsRoot = (RelativeLayout) root.findViewById(R.id.rotate_tips_root);
        mTipsRotate = (RotateLayout) root.findViewById(R.id.short_loading_tips_rotate);
        mTipsRotate.setOrientation(mOrientation, false);
        mTipsView = (TextView) root.findViewById(R.id.short_loading_tips);
        mTipsImageView = (ImageView) root.findViewById(R.id.dot);
    }
    /**
     * Sets the text view's width from the measured text, with a limit of 70% of the screen width
     * held in CameraUtil. Example with a 1080 px screen (limit 756): text 400 px wide gives 400.
     * Text 1000 px gives 1000/2+50 = 550, aiming at two lines. Text 1600 px gives 756, because
     * half of it (801) is still over the limit. Each result then grows by 2.5 times the side
     * padding.
     */
    private void initTextView(String content) {
        if (mTipsView != null) {
            Resources resources = mContext.getResources();
            float fontsize = resources.getDimension(R.dimen.rotate_tips_textsize);
            // For non-Chinese languages the size drops to 80% and is applied in pixels. Otherwise
            // the view keeps the text size from its layout, while the measurement still uses the
            // full dimension.
            if (!CameraUtil.isChineseLanguage(mContext)) {
                fontsize = fontsize * 0.8f;
                mTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
            }

            // Measures the content with a new Paint at the chosen size. content must be non-null,
            // which every caller checks before calling here.
            Paint mPaint=new Paint();
            mPaint.setTextSize(fontsize);
            Rect rect= new Rect();
            mPaint.getTextBounds(content,0,content.length(),rect);

            int textWidth =rect.right - rect.left;

            Log.d(TAG, "initTextView, text width:" + textWidth
                    +", screen width:"+CameraUtil.mScreenWidth);
            ViewGroup.LayoutParams params=mTipsView.getLayoutParams();
            if(textWidth>CameraUtil.mScreenWidth*0.7){
                if(textWidth/2+1<CameraUtil.mScreenWidth*0.7) {
                    params.width= textWidth/2+50;
                }else{
                    params.width=(int)(CameraUtil.mScreenWidth*0.7);
                }
            } else{
                params.width=textWidth;
            }
            // The compound assignment truncates the double result back to int. For example, a 20
            // px padding adds 50.
            params.width+=(mContext.getResources()
                    .getDimensionPixelSize(R.dimen.rotate_tips_padding_left_right)*2.5);
            params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            Log.d(TAG, "initTextView, lp.width:"+params.width);
            mTipsView.setLayoutParams(params);
        }
    }

    /**
     * The orientation argument only counts when this call does the first inflation. Once the views
     * exist, a new value passed here is ignored.
     */
    public void showTips(String content, int duration, int orientation) {
        if (content == null || content.isEmpty()) {
            Log.w(TAG, "content is empty!");
            return;
        }

        if (mTipsRoot == null) {
            if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                mOrientation = orientation;
            }

            init();
        }
        Log.d(TAG, content + ",duration:" + duration + ",orientation:" + orientation);
        initTextView(content);
        mTipsView.setText(content);
        mTipsRoot.setVisibility(View.VISIBLE);
        mTipsRotate.setVisibility(View.VISIBLE);
        mTipsView.setVisibility(View.VISIBLE);
        // Fades the tip in over 800 ms. Resetting mIsTipsInAnim lets a later hideTips start a new
        // fade-out.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(800);
        mTipsRotate.startAnimation(animation);
        mIsTipsInAnim = false;
        if (mIsAutoHide) {
            // hideTips() runs after duration ms on the thread that owns mHandler. Any earlier
            // pending message is dropped first.
            mHandler.removeMessages(HIDE_TIPS);
            mHandler.sendEmptyMessageDelayed(HIDE_TIPS, duration);
        }
    }

    /**
     * Works like the orientation overload, but can also show the dot with the wait_drawable frame
     * animation. This overload does not itself make mTipsView visible.
     */
    public void showTips(String content, int duration, int orientation, boolean isShowAni) {
        
        if (content == null || content.isEmpty()) {
            Log.w(TAG, "content is empty!");
            return;
        }

        if (mTipsRoot == null) {
            if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                mOrientation = orientation;
            }
            init();
        }
        Log.d(TAG, content + ",duration:" + duration 
           + ",orientation:" + orientation + ",isShowAni:" + isShowAni);
        if (isShowAni) {
            mTipsImageView.setVisibility(View.VISIBLE);
            mTipsImageView.setBackgroundResource(R.anim.wait_drawable);
            // The AnimationDrawable comes from the background just set, and it is kept so
            // destroyTips can stop it.
            mDrawableAnimation = (AnimationDrawable) mTipsImageView.getBackground();
            mDrawableAnimation.start();
        }
        initTextView(content);
        mTipsView.setText(content);
        mTipsRoot.setVisibility(View.VISIBLE);
        mTipsRotate.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(800);
        mTipsRotate.startAnimation(animation);
        mIsTipsInAnim = false;
        if (mIsAutoHide) {
            mHandler.removeMessages(HIDE_TIPS);
            mHandler.sendEmptyMessageDelayed(HIDE_TIPS, duration); 
        }
    }

    /**
     * Lets the caller choose how long the fade-in lasts: 800 ms when bDefaultStart is true,
     * otherwise starttime ms. The orientation is left unchanged.
     */
    public void showTips(String content, int duration,
            boolean bDefaultStart, int starttime) {
        if (content == null || content.isEmpty()) {
            Log.w(TAG, "content is empty!");
            return;
        }

        if (mTipsRoot == null) {
            init();
        }
        initTextView(content);
        mTipsView.setText(content);
        mTipsRoot.setVisibility(View.VISIBLE);
        mTipsRotate.setVisibility(View.VISIBLE);
        mTipsView.setVisibility(View.VISIBLE);
        final AlphaAnimation mAnimation = new AlphaAnimation(0.0f, 1.0f);
        if (bDefaultStart ) {
            mAnimation.setDuration(800);
        } else {
            mAnimation.setDuration(starttime);
        }
        mTipsRotate.startAnimation(mAnimation);
        mIsTipsInAnim = false;
        if (mIsAutoHide) {
            mHandler.removeMessages(HIDE_TIPS);
            mHandler.sendEmptyMessageDelayed(HIDE_TIPS, duration);
        }
    }

    public void showTips(String content, int duration) {
        if (content == null || content.isEmpty()) {
            Log.w(TAG, "content is empty!");
            return;
        }

        if (mTipsRoot == null) {
            init();
        }
        Log.d(TAG, content + ",duration:" + duration);
        initTextView(content);
        mTipsView.setText(content);
        mTipsRoot.setVisibility(View.VISIBLE);
        mTipsRotate.setVisibility(View.VISIBLE);
        mTipsView.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(800);
        mTipsRotate.startAnimation(animation);
        mIsTipsInAnim = false;
        if (mIsAutoHide) {
            mHandler.removeMessages(HIDE_TIPS);
            mHandler.sendEmptyMessageDelayed(HIDE_TIPS, duration);
        }
    }

    /**
     * When auto-hide is on, the hide is posted after the fixed 3800 ms.
     */
    public void showTips(String content) {
        if (content == null || content.isEmpty()) {
            Log.w(TAG, "content is empty!");
            return;
        }

        if(mTipsRoot == null) {
            init();
        }
        Log.d(TAG, content);
        initTextView(content);
        mTipsView.setText(content);
        mTipsRoot.setVisibility(View.VISIBLE);
        mTipsRotate.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(800);
        mTipsRotate.startAnimation(animation);
        mIsTipsInAnim = false;
        if (mIsAutoHide) {
            mHandler.removeMessages(HIDE_TIPS);
            mHandler.sendEmptyMessageDelayed(HIDE_TIPS,TIPS_DURATION_LONG);
        }
    }
    
    /**
     * Does nothing unless the tip is inflated and visible. It starts an 800 ms fade-out, and
     * destroyTips removes the views when the fade ends. A second call during the fade finds
     * mIsTipsInAnim set and starts nothing.
     */
    public void hideTips() {
        if (mTipsRotate == null || mTipsRotate.getVisibility() != View.VISIBLE) return;
        if (!mIsTipsInAnim) {
            Log.d(TAG, "hideTips");
            mIsTipsInAnim = true;
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(800);
            mTipsRotate.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    destroyTips();
                }
            });
        }
    }
    
    /**
     * Stops any dot animation, hides the container, detaches the tip root from the parent and
     * drops the reference, so the next showTips or setType inflates a new layout. The shared
     * instance is cleared only if it is this tip, so destroying an older tip keeps a newer one
     * registered.
     */
    public void destroyTips() {
        Log.d(TAG, "destroyTips");
        if (mDrawableAnimation != null) {
            mDrawableAnimation.stop();
            mDrawableAnimation = null;
        }
        mTipsRotate.setVisibility(View.GONE);
        mIsTipsInAnim = false;
        mParentView.removeView(mTipsRoot);
        mTipsRoot = null;
        if (this == mInstance) {
            mInstance = null;
        }
    }

    /**
     * False before the first inflation and after destroyTips, which sets the container to GONE.
     */
    public boolean isVisible() {
        return mTipsRotate != null && mTipsRotate.getVisibility() == View.VISIBLE;
    }

    /**
     * Keeps the current orientation when the one passed in is unknown, and inflates the layout if
     * needed. It then builds new layout params from scratch, so rules from an earlier type are not
     * carried over.
     */
    public void setType(TipsType type, int orientation) {
        if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            mOrientation = orientation;
        }
        if (mTipsRoot == null) {
            init();
        }
        Log.d(TAG, "setType:" + type + ",orientation:" + orientation);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        if (type == TipsType.BOTTOM) {
            // Upright orientations (0, 180) pin BOTTOM and FACE_PREETTY to the bottom edge,
            // centred horizontally. Sideways ones (90, and 270 since 270 % 180 = 90) pin them to
            // the left edge, centred vertically.
            if (mOrientation % 180 == 0) {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.bottomMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.camera_rotate_tips_bottom_margin_0);
            } else {
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.leftMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.camera_rotate_tips_bottom_margin_90);
            }
        } else if (type == TipsType.TOP) {
            // TOP follows the same split, using the top edge when upright and the right edge when
            // sideways, with the same margin in both cases.
            if (mOrientation % 180 == 0) {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.topMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.camera_mode_flash_top_margin_0_0);
            } else {
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.rightMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.camera_mode_flash_top_margin_0_0);
            }
        } else if (type == TipsType.FACE_PREETTY) {
            if (mOrientation % 180 == 0) {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.bottomMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.camera_rotate_tips_bottom_margin_facepretty);
            } else {
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.leftMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.camera_rotate_tips_bottom_margin_90);
            }
        } else if (type == TipsType.CENTER) {
            // CENTER ignores the orientation.
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        mTipsRotate.setLayoutParams(params);
    }
    
    /**
     * Placement choices read by setType.
     */
    public enum TipsType {
        CENTER,
        BOTTOM,
        FACE_PREETTY,
        TOP
    }
    
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this RotateTips, and hideTips runs on that thread. Other message codes are
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HIDE_TIPS:
                hideTips();
                break;
            default:
                break;
            }
        }
    };
}
