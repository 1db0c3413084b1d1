/*
 * Runs a page made of three animations that callers trigger separately. A clock group shrinks and
 * then starts its two hand animations. A typewriter text reveal is followed by three images
 * appearing one after another. Eight lines are handed to AnimationLineView, which animates them.
 * The text reveal is a chain of delayed mHandler messages, each step scheduling the next 500 ms
 * later. Clock state lives in mIsStartedAnim and mIsClockAnimPause, which the start, cancel, pause
 * and continue methods read and reset.
 */
package com.lenovo.scg.userGuide;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.userGuide.ui.AnimationLineView;
import com.lenovo.scg.common.utils.SCGUtils;

import java.util.ArrayList;

public class SecondThirdPage {

    private UserGuideMainView mActivity;

    private RelativeLayout mClockRootView;

    private ImageView mClockCircleView;

    private ImageView mFenzhenView;

    private ImageView mShizhenView;

    private TextView mTextView;

    private TextView mTextView2;

    private String mText;

    private ImageView mTextView3Image1;

    private ImageView mTextView3Image2;

    private ImageView mTextView3Image3;

    private AnimationLineView mAnimationLineView;

    private RelativeLayout mClockViews;

    private ImageView mScaleClockView;

    private RelativeLayout mRootView;

    private float mLineLengthAddValue;

    /**
     * These values are dimension resources truncated to int in init. Because they are static, the
     * last constructed instance sets them for every reader.
     */
    public static int START_SHOW_ROOT_VIEW_ANIM_VALUE;

    public static int START_CLOCK_ANIM_VALUE;

    public static int STOP_CLOCK_ANIM_VALUE;

    public static int START_TEXT_ANIM_VALUE;

    public static int START_LINE_ANIM_VALUE;

    public static int STOP_LINE_ANIM_VALUE;

    private static final int UPDATE_TEXTVIEW = 1;

    private static final int UPDATE_TEXTVIEW_IMAGE = 2;
    private static final int UPDATE_TEXTVIEW1 = 3;

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs this object, and every text step runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TEXTVIEW:
                    initTextViewSource();
                    break;
                case UPDATE_TEXTVIEW_IMAGE:
                    showTextView3Image();
                    break;
                case UPDATE_TEXTVIEW1:
                    initTextView1();
                    break;
                default:
                    break;
            }
        }
    };

    private Animation mClockViewsScaleAnimation;

    private Animation mFenzhenAnim;

    private Animation mShizhenAnim;

    private Animation mScaleSmallAnimation;

    // 当前显示文字的位置
    private int mCurrentTextIndex;

    private int i = 0;

    private boolean mIsContinueAnim = true;

    private boolean mIsStartedAnim = false;

    /**
     * Loop bound in initAnimationLineView, so it sets how many line rows are built.
     */
    private int mLinesNum = 8;

    private boolean mIsClockAnimPause;

    public SecondThirdPage(UserGuideMainView activity) {
        this.mActivity = activity;
        init();
    }

    private void init() {
        // Read before the other values because initAnimationLineView, called at the end of init,
        // uses it. The int cast drops any fractional pixels.
        mLineLengthAddValue = (int) mActivity.getResources().getDimension(R.dimen.anim_value_length_add_value);
        START_SHOW_ROOT_VIEW_ANIM_VALUE = (int) mActivity.getResources().getDimension(R.dimen.second_third_page_show_view_bg_anim_value);
        START_CLOCK_ANIM_VALUE = (int) mActivity.getResources().getDimension(R.dimen.second_third_page_start_clock_anim_value);
        STOP_CLOCK_ANIM_VALUE = (int) mActivity.getResources().getDimension(R.dimen.second_third_page_stop_clock_anim_value);
        START_TEXT_ANIM_VALUE = (int) mActivity.getResources().getDimension(R.dimen.second_third_page_start_text_anim_value);
        START_LINE_ANIM_VALUE = (int) mActivity.getResources().getDimension(R.dimen.second_third_page_start_line_anim_value);
        STOP_LINE_ANIM_VALUE = (int) mActivity.getResources().getDimension(R.dimen.second_third_page_stop_line_anim_value);
        mRootView = (RelativeLayout) mActivity.findViewById(R.id.second_third_page_root_view);
        mClockRootView = (RelativeLayout) mActivity.findViewById(R.id.second_third_page_clock_root_views);
        mClockCircleView = (ImageView) mActivity.findViewById(R.id.clock_root_view);
        mFenzhenView = (ImageView) mActivity.findViewById(R.id.clock_fenzhen_view);
        mShizhenView = (ImageView) mActivity.findViewById(R.id.clock_shizhen_view);
        mTextView = (TextView) mActivity.findViewById(R.id.second_third_page_text1);
        mText = mActivity.getResources().getString(R.string.yearsago2);
        mTextView.setTypeface(SCGUtils.getSCGTypeface());
        mTextView2 = (TextView) mActivity.findViewById(R.id.second_third_page_text2);
        mTextView2.setTypeface(SCGUtils.getSCGTypeface());
        mTextView3Image1 = (ImageView) mActivity.findViewById(R.id.second_third_page_text3_image1);
        mTextView3Image2 = (ImageView) mActivity.findViewById(R.id.second_third_page_text3_image2);
        mTextView3Image3 = (ImageView) mActivity.findViewById(R.id.second_third_page_text3_image3);
        mAnimationLineView = (AnimationLineView) mActivity.findViewById(R.id.second_third_page_anim_view);
        mClockViews = (RelativeLayout) mActivity.findViewById(R.id.clock_views);
        mScaleClockView = (ImageView) mActivity.findViewById(R.id.scale_clock_image);
        initAnimationLineView();
    }

    /**
     * show page
     */
    public void show() {
        // Does nothing once the clock root is visible. setFillAfter keeps the final opacity after
        // the 1000 ms fade.
        if (mClockRootView != null && mClockRootView.getVisibility() != View.VISIBLE) {
            mRootView.setVisibility(View.VISIBLE);
            mClockRootView.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnim = new AlphaAnimation(0, 1.0f);
            alphaAnim.setDuration(1000);
            alphaAnim.setFillAfter(true);
            mClockRootView.startAnimation(alphaAnim);
        }
    }

    /**
     * start clock animation 1.start scale animation; 2.start clock animation
     */
    public void startClockViewsAnimation() {
        // mIsStartedAnim blocks a second start until cancelAnimation or pauseClockAnim clears it.
        if (!isInAnimation()) {
            startClockScaleAnimation();
        }
    }

    private void startClockScaleAnimation() {
        // Set before the scale animation, so isInAnimation reports true during the shrink phase as
        // well.
        mIsStartedAnim = true;
        // When the single scaled clock image is showing, it is swapped for the circle and the two
        // hand views so the hands can be animated.
        if (mScaleClockView.getVisibility() == View.VISIBLE) {
            mClockCircleView.setVisibility(View.VISIBLE);
            mFenzhenView.setVisibility(View.VISIBLE);
            mShizhenView.setVisibility(View.VISIBLE);
            mScaleClockView.setVisibility(View.GONE);
        }
        if (mScaleSmallAnimation == null) {
            mScaleSmallAnimation = AnimationUtils.loadAnimation(mActivity,
                    R.anim.user_guide_second_third_page_scale_anim);
        }
        mClockViews.startAnimation(mScaleSmallAnimation);
        mScaleSmallAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // 开始动画
                startClockAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });
    }

    /**
     * Clears the pause flag, so each pauseClockAnim is matched by at most one resume. Unlike
     * startClockScaleAnimation, it does not set mIsStartedAnim.
     */
    private void startClockAnimation() {
        mIsClockAnimPause = false;
        // clearClockAnim nulls the hand animations, so after a cancel or pause they are loaded
        // fresh from resources here.
        if (mFenzhenAnim == null) {
            mFenzhenAnim = AnimationUtils.loadAnimation(mActivity,
                    R.anim.user_guide_second_third_page_fenzhen_anim);
        }
        mFenzhenView.startAnimation(mFenzhenAnim);
        if (mShizhenAnim == null) {
            mShizhenAnim = AnimationUtils.loadAnimation(mActivity,
                    R.anim.user_guide_second_third_page_shizhen_anim);
        }
        mShizhenView.startAnimation(mShizhenAnim);
    }

    /**
     * Whether is in animation
     */
    public boolean isInAnimation() {
        return mIsStartedAnim;
    }

    /**
     * Stop Animation
     */
    public void cancelAnimation() {
        // Acts only on an animation that was started: the hands are stopped, then the clock group
        // plays the second scale resource.
        if (mIsStartedAnim) {
            clearClockAnim();
            if (mClockViewsScaleAnimation == null) {
                mClockViewsScaleAnimation = AnimationUtils.loadAnimation(mActivity,
                        R.anim.user_guide_second_third_page_scale_anim2);
            }
            mClockViews.startAnimation(mClockViewsScaleAnimation);
        }
    }

    private void clearClockAnim() {
        mIsStartedAnim = false;
        i = 0;
        mFenzhenView.clearAnimation();
        mShizhenView.clearAnimation();
        // Dropping these references makes pauseClockAnim find nothing to pause and makes
        // startClockAnimation reload them.
        mFenzhenAnim = null;
        mShizhenAnim = null;
    }

    /**
     * start text animation
     */
    public void startTextAnim() {
        // Ignored once the first text view is shown, so a repeated call after the reveal has begun
        // does nothing.
        if (mTextView.getVisibility() != View.VISIBLE) {
            mHandler.sendEmptyMessageDelayed(UPDATE_TEXTVIEW1, 500);
            // mText is reloaded before the queued message runs 500 ms later.
            mText = mActivity.getResources().getString(R.string.yearsago2);
        }
    }

    private void initTextView1() {
        mTextView.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(UPDATE_TEXTVIEW, 500);
    }

    /**
     * Each call shows one more character and then schedules itself again. mCurrentTextIndex is
     * never reset, so a later run starts where this one stopped. For a three-character text with
     * startTextAnim at 0 ms: the text view is shown at 500, "a" at 1000, "ab" at 1500 and "abc" at
     * 2000. The index equals the length at 2500, so the first image appears at 3000 and the others
     * at 3500 and 4000.
     */
    private void initTextViewSource() {
        mTextView2.setVisibility(View.VISIBLE);
        if (mCurrentTextIndex < mText.length()) {
            String text = mText.substring(0, mCurrentTextIndex + 1);
            mTextView2.setText(text);
            mCurrentTextIndex++;
            // Removing pending copies first keeps at most one reveal message queued, so duplicate
            // triggers cannot speed up the typing.
            mHandler.removeMessages(UPDATE_TEXTVIEW);
            mHandler.sendEmptyMessageDelayed(UPDATE_TEXTVIEW, 500);

        } else {
            mHandler.removeMessages(UPDATE_TEXTVIEW_IMAGE);
            mHandler.sendEmptyMessageDelayed(UPDATE_TEXTVIEW_IMAGE, 500);
        }
    }

    /**
     * Each call reveals the first image that is still hidden. It schedules another call only while
     * an image remains, so the chain stops after the third.
     */
    private void showTextView3Image() {
        if (mTextView3Image1.getVisibility() != View.VISIBLE) {
            mTextView3Image1.setVisibility(View.VISIBLE);
            mHandler.removeMessages(UPDATE_TEXTVIEW_IMAGE);
            mHandler.sendEmptyMessageDelayed(UPDATE_TEXTVIEW_IMAGE, 500);

        } else if (mTextView3Image2.getVisibility() != View.VISIBLE) {
            mTextView3Image2.setVisibility(View.VISIBLE);
            mHandler.removeMessages(UPDATE_TEXTVIEW_IMAGE);
            mHandler.sendEmptyMessageDelayed(UPDATE_TEXTVIEW_IMAGE, 500);

        } else if (mTextView3Image3.getVisibility() != View.VISIBLE) {
            mTextView3Image3.setVisibility(View.VISIBLE);
        }
    }

    private void initAnimationLineView() {
        // Each line starts as a point past the right edge, with start and end both at screenWidth
        // plus the add value. Its lastEnd sits past the left edge, lower by changedYValue.
        final int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        final float lineMargin = mActivity.getResources().getDimension(R.dimen.second_third_line_margin);
        float changedYValue = mActivity.getResources().getDimension(R.dimen.second_third_line_changed_y_value);
        final float paintStrokeWidth = mActivity.getResources().getDimension(R.dimen.second_third_paint_stroke_width);
        ArrayList<Line> lines = new ArrayList<Line>();
        for (int i = 0; i < mLinesNum; i++) {
            Line line = new Line();
            // The stroke is centered on the path, so the half-width offset keeps row 0 fully
            // inside the view. Example with width 1080, add 40, stroke 4, margin 20 and changed
            // value 100: row 2 starts at (1120, 42) and its lastEnd is (-40, 142).
            line.init(screenWidth + mLineLengthAddValue, paintStrokeWidth / 2 + i * lineMargin,
                    screenWidth + mLineLengthAddValue, paintStrokeWidth / 2 + i * lineMargin, -mLineLengthAddValue,
                    paintStrokeWidth / 2 + changedYValue + i * lineMargin, mActivity.getResources().getColor(
                            R.color.second_third_page_line_color));
            lines.add(line);
        }
        mAnimationLineView.setLines(lines);
        // The paint uses the same color resource as each line's color field, and a stroke width
        // that matches the offset used above.
        Paint paint = new Paint();
        paint.setColor(mActivity.getResources().getColor(R.color.second_third_page_line_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paintStrokeWidth);
        paint.setAntiAlias(true);
        mAnimationLineView.setPaint(paint);
    }

    /**
     * start lines animation
     */
    public void startLinesAnim() {
        if (mAnimationLineView != null) {
            mAnimationLineView.startAnimation();
        }
    }

    /**
     * start reverse lines animation
     */
    public void startLinesReverseAnim() {
        if (mAnimationLineView != null) {
            mAnimationLineView.startReverseAnimation();
        }
    }

    public void pauseClockAnim() {
        // Pauses only when the minute-hand animation exists and has started. The pause flag is
        // what lets continueClockAnim resume.
        if (mFenzhenAnim != null && mFenzhenAnim.hasStarted()) {
            mIsClockAnimPause = true;
            clearClockAnim();
        }
    }
    
    public void continueClockAnim() {
        // Resuming loads and starts both hand animations again from their beginning.
        if (mIsClockAnimPause) {
            mIsStartedAnim = true;
            startClockAnimation();
        }
    }
}
