/*
 * Draws the panorama capture overlay: a preview strip image, an indicator arrow, an overlay view
 * for frame-by-frame arrow animation, and a hint text. A tap on the preview bar locks input and
 * posts to the handler, which slides the arrow to the opposite edge in 10ms steps, plays the arrow
 * frames, then swaps the arrow's layout params and rotation to the new direction, unlocks input
 * and tells the listener. startAnimation, the handler and refreshUI4DirectionChanged share
 * mArrowPosition, mCurrentAnimImage, mArrowX and lp. During capture, callers save the arrow
 * origin, move the arrow with setIndictorArrow, then restore it. A separate "quick" loop swaps the
 * arrow image every 40ms.
 */
package com.lenovo.scg.camera.mode.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;

public class Panorama2DLayout extends FrameLayout {
    final private String TAG = "PanoramaModeUI_2D";
    private ImageView mPreviewbarImage;
    private int mPreviewbarImageWidth;
    private int mIndictorArrowOrgX;
    private int mIndictorArrowOrgY;
    /**
     * Pixels the arrow moves per 10ms slide step, read from a dimension resource in the
     * constructor.
     */
    private int mAnimStep ;
    private int m4vs3Offset ;
    /**
     * Makes saveLayoutPostionBeforeCapture record the arrow origin only once until
     * refreshUI4DirectionChanged clears it after a direction change.
     */
    private boolean mOrgValueSaved = false;

    private boolean mIs16vs9 = true;

    protected static final int RIGHT_ANIM_RUN = 0;
    protected static final int LEFT_ANIM_RUN = 1;
    /**
     * Message codes for the handler; the four values 0 to 3 are distinct, so removeMessages on one
     * code leaves the others queued.
     */
    protected static final int START_ANIMATION = 3;
    /**
     * Starting frame index and idle marker: the handler shows frames from index 1 upward, so index
     * 0 of arrowToRightImags is never shown, and startAnimation only starts when the index is back
     * at this value.
     */
    private static final int ARROW_ANIMSTART = 1;
    private static final int[] arrowToRightImags = {
        R.drawable.camera_panorama_toright_1,
        R.drawable.camera_panorama_toright_2,
        R.drawable.camera_panorama_toright_3,
        R.drawable.camera_panorama_toright_4,
        R.drawable.camera_panorama_toright_5,
        R.drawable.camera_panorama_toright_6,
        R.drawable.camera_panorama_toright_7,
        R.drawable.camera_panorama_toright_8,
        R.drawable.camera_panorama_toright_9,
        R.drawable.camera_panorama_toright_10,
        R.drawable.camera_panorama_toright_11,
    };
    /**
     * 11 frames, so the sequence shows indices 1 through 10 before finishing.
     */
    private static final int ARROW_ANIMEND = arrowToRightImags.length;
    private int mCurrentAnimImage = ARROW_ANIMSTART;
    /**
     * LEFT_EDGE means the expected direction is left to right (see isLeft2Right); it flips when a
     * slide animation ends.
     */
    private ARROW_POSITION mArrowPosition = ARROW_POSITION.LEFT_EDGE;
    private enum ARROW_POSITION {LEFT_EDGE, RIGHT_EGDE};
    /**
     * Arrow x recorded in startAnimation and put back at the end of the slide, before the layout
     * params move the arrow to the other side.
     */
    protected float mArrowX = 0;
    /**
     * The arrow's own layout params object, fetched in startAnimation; the handler reads its
     * margins and refreshUI4DirectionChanged edits it in place, so a slide must start through
     * startAnimation.
     */
    private FrameLayout.LayoutParams lp;

    /**
     * Idle marker for the quick loop; the handler increments before indexing, so the first frame
     * shown is index 0.
     */
    private static final int QUICK_ANIMSTART = -1;
    protected static final int QUICK_ANIM_RUN = 2;
    private static final int[] quickImags = {
        R.drawable.camera_panorama_quick1,
        R.drawable.camera_panorama_quick2,
        R.drawable.camera_panorama_quick3,
        R.drawable.camera_panorama_quick4,
        R.drawable.camera_panorama_quick5,
        R.drawable.camera_panorama_quick6,
        R.drawable.camera_panorama_quick7,
        R.drawable.camera_panorama_quick8,
        R.drawable.camera_panorama_quick9,
        R.drawable.camera_panorama_quick10,
        R.drawable.camera_panorama_quick11,
        R.drawable.camera_panorama_quick12,
        R.drawable.camera_panorama_quick13,
        R.drawable.camera_panorama_quick14,
        R.drawable.camera_panorama_quick15,
        R.drawable.camera_panorama_quick16,
        R.drawable.camera_panorama_quick17,
        R.drawable.camera_panorama_quick18,
        R.drawable.camera_panorama_quick19,
        R.drawable.camera_panorama_quick20,
        R.drawable.camera_panorama_quick21,
        R.drawable.camera_panorama_quick22,
        R.drawable.camera_panorama_quick23,
    };
    private static final int QUICK_ANIMEND = quickImags.length;
    private int mCurrentQuickImage = QUICK_ANIMSTART;

    /**
     * Created without a Looper argument, so it runs on the thread that builds the view; every
     * slide step, frame and quick frame is handled one at a time on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case RIGHT_ANIM_RUN:
                // Slides right until the arrow's x reaches screen width minus arrow width minus
                // left margin; e.g. screen 1080, arrow 60, margin 20 stops once x is at least
                // 1000, possibly overshooting by less than one step.
                if ((mIndictorArrow.getX()) < (CameraUtil.mScreenWidth - mIndictorArrow.getWidth() - lp.leftMargin)) {
                    mIndictorArrow.setX(mIndictorArrow.getX() + mAnimStep);
                    // This re-posts the same step.
                    handler.sendEmptyMessageDelayed(RIGHT_ANIM_RUN, 10);// 10ms的时间间隔
                } else {
                    // At the edge, hides the sliding arrow and shows frames 1 to 10 on the
                    // overlay, each posted with no delay.
                    if (mCurrentAnimImage < ARROW_ANIMEND) {
                        mIndictorArrow.setVisibility(View.INVISIBLE);
                        mArrowAnimImage.setVisibility(View.VISIBLE);
                        mArrowAnimImage.setRotation(0);
                        mArrowAnimImage.setImageResource(arrowToRightImags[mCurrentAnimImage]);
                        mCurrentAnimImage++;
                        mArrowAnimImage.invalidate();
                        handler.sendEmptyMessageDelayed(RIGHT_ANIM_RUN, 0);
                    } else {
                        // Sequence done: reset the frame index so a new tap can start, mark the
                        // arrow as on the right edge (right-to-left), then re-lay it out and
                        // notify with false.
                        mIndictorArrow.setX(mArrowX);
                        mCurrentAnimImage = ARROW_ANIMSTART;
                        mArrowPosition = ARROW_POSITION.RIGHT_EGDE;
                        refreshUI4DirectionChanged(false);
                        if(mListener != null)
                            mListener.onExpectedDirectionChanged(false);
                    }
                }
                break;
            case LEFT_ANIM_RUN:
                // Slides left until x is at most lp.rightMargin, the inset the arrow had while
                // anchored to the right edge.
                if ((mIndictorArrow.getX()) > (lp.rightMargin)) {
                    mIndictorArrow.setX(mIndictorArrow.getX() - mAnimStep);
                    handler.sendEmptyMessageDelayed(LEFT_ANIM_RUN, 10);// 10ms的时间间隔
                } else {
                    if (mCurrentAnimImage < ARROW_ANIMEND) {
                        mIndictorArrow.setVisibility(View.INVISIBLE);
                        mArrowAnimImage.setVisibility(View.VISIBLE);
                        // Rotating by 180 reuses the right-pointing frames as left-pointing ones.
                        mArrowAnimImage.setRotation(180);
                        mArrowAnimImage.setImageResource(arrowToRightImags[mCurrentAnimImage]);
                        mArrowAnimImage.invalidate();
                        mCurrentAnimImage++;
                        handler.sendEmptyMessageDelayed(LEFT_ANIM_RUN, 0);
                    } else {
                        mIndictorArrow.setX(mArrowX);
                        mCurrentAnimImage = ARROW_ANIMSTART;
                        mArrowPosition = ARROW_POSITION.LEFT_EDGE;
                        refreshUI4DirectionChanged(true);
                        if(mListener != null)
                            mListener.onExpectedDirectionChanged(true);
                    }
                }
                break;
            case QUICK_ANIM_RUN:
                // Counts -1, 0, 1 and so on; past index 22 it restores the static arrow and
                // returns to the idle marker so animQuick(true) can start it again.
                mCurrentQuickImage++;
                if (mCurrentQuickImage < QUICK_ANIMEND) {
                    mIndictorArrow.setImageResource(quickImags[mCurrentQuickImage]);
                    mIndictorArrow.invalidate();
                    handler.sendEmptyMessageDelayed(QUICK_ANIM_RUN, 40);
                } else {
                    mIndictorArrow.setImageResource(R.drawable.camera_panorama_indictorarrow);
                    mCurrentQuickImage = QUICK_ANIMSTART;;
                }
                break;
            case START_ANIMATION:
                 // Tap handling goes through the handler so startAnimation runs on the handler's
                 // thread after any queued steps.
                 startAnimation();
                break;
            default:
                break;
            }
        }
    };

    private View mPreviewBar;
    private ImageView mIndictorArrow;
    private ImageView mArrowAnimImage;

    private TextView mHintText;

    public Panorama2DLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only dimensions are read here; child views are looked up in onFinishInflate, so other
        // methods need inflation to have finished.
        mAnimStep = context.getResources().getDimensionPixelSize(
                R.dimen.camera_pano_preview_2d_arrow_anim_step);
        m4vs3Offset = context.getResources().getDimensionPixelSize(R.dimen.camera_4vs3_height_offset);
    }

    @Override
    protected void onFinishInflate() {
        Log.w(TAG, "onFinishInflate");
        mPreviewBar = findViewById(R.id.previewbar_zone);
        // A click anywhere on the preview bar zone, not only on the arrow, triggers a direction
        // change.
        mPreviewBar.setOnClickListener(mIndictorArrowOnClick);
        mIndictorArrow = (ImageView)findViewById(R.id.previewbar_indictorarrow);
        mPreviewbarImage = (ImageView)findViewById(R.id.previewbar_image);
        mArrowAnimImage = (ImageView)findViewById(R.id.arrow_anim_image);
        mHintText = (TextView) findViewById(R.id.panorama_hint);


        super.onFinishInflate();
    }

    /**
     * Only a false value moves views: each false call shifts again, and a true call does not move
     * them back.
     */
    public void setIs16vs9(boolean is16vs9) {
        mIs16vs9 = is16vs9;

        if (!mIs16vs9) {
            // The arrow's y is read for the first three views before the arrow itself is moved
            // last, so all four get the same target y.
            mPreviewBar.setY(mIndictorArrow.getY() - CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y / 2.0f + m4vs3Offset);
            mArrowAnimImage.setY(mIndictorArrow.getY() - CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y / 2.0f + m4vs3Offset);
            mHintText.setY(mIndictorArrow.getY() - CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y / 2.0f + m4vs3Offset);
            mIndictorArrow.setY(mIndictorArrow.getY() - CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y / 2.0f + m4vs3Offset);
        }

    }
    /**
     * onStartChangeExpectedDirection fires when a slide starts; onExpectedDirectionChanged fires
     * when it ends, with true meaning left to right.
     */
    public interface onExpectedDirectionChangedListener{
        public void onExpectedDirectionChanged(boolean left2right);
        public void onStartChangeExpectedDirection();
    }
    private onExpectedDirectionChangedListener mListener;
    public void setListener(onExpectedDirectionChangedListener listener) {
        mListener = listener;
    }
    private OnClickListener mIndictorArrowOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.w(TAG, "onClick");
            // mClickable stays false from startAnimation until refreshUI4DirectionChanged, so taps
            // during a slide are ignored; the input lock taken here is released there too.
            if (mClickable) {
                SCGInputFilter.lockInput(TAG);
                handler.sendEmptyMessage(START_ANIMATION);
            }
        }
    };
    private void startAnimation() {
        Log.w(TAG, "startAnimation");
        mClickable = false;
        // Starts only when no arrow frame sequence is running; the slide goes away from the edge
        // the arrow is on now.
        if (mCurrentAnimImage == ARROW_ANIMSTART) {
            mArrowX = mIndictorArrow.getX();
            lp= (FrameLayout.LayoutParams) mIndictorArrow.getLayoutParams();
            if (mArrowPosition == ARROW_POSITION.RIGHT_EGDE) {
                handler.sendEmptyMessage(LEFT_ANIM_RUN);
            } else {
                handler.sendEmptyMessage(RIGHT_ANIM_RUN);
            }
            if(mListener != null)
                mListener.onStartChangeExpectedDirection();
        }
    }
    private boolean mClickable = true;
    public void setPreviewBarClickable(boolean enable) {
        mClickable = enable;
    }

    /**
     * Scales x from 1 to $fScale and y from 1 to the value passed as $nDuration; _nDuration is the
     * length in ms. A null set is replaced by a new one sharing one interpolator, and the set is
     * returned so calls can chain.
     */
    public AnimationSet ViewScaleAnimation(AnimationSet _AnimationSet, float $fScale,
            float $nDuration, int _nDuration, boolean RepeatFlag) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, $fScale, 1, $nDuration);
        scaleAnimation.setDuration(_nDuration);
        if (RepeatFlag) {
            scaleAnimation.setRepeatMode(Animation.RESTART);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
        }
        if (_AnimationSet == null)
            _AnimationSet = new AnimationSet(true);
        _AnimationSet.addAnimation(scaleAnimation);

        return _AnimationSet;
    }

    /**
     * Values are fractions of the view's own size, e.g. from 0 to 1 on x moves it right by one
     * width; a decelerate interpolator with factor 0.8 is set on this translation.
     */
    public AnimationSet ViewTranslateAnimationEx(AnimationSet _AnimationSet, float $fFromX,
            float $fFromY, float $ToX, float $ToY, int _nDuration, boolean RepeatFlag, Animation.AnimationListener listener) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, $fFromX, Animation.RELATIVE_TO_SELF, $ToX,
                Animation.RELATIVE_TO_SELF, $fFromY, Animation.RELATIVE_TO_SELF, $ToY);
        translateAnimation.setDuration(_nDuration);
        if (RepeatFlag) {
            translateAnimation.setRepeatMode(Animation.RESTART);
            translateAnimation.setRepeatCount(Animation.INFINITE);
        }
        if (listener != null) {
            translateAnimation.setAnimationListener(listener);
        }
        if (_AnimationSet == null)
            _AnimationSet = new AnimationSet(true);
        translateAnimation.setInterpolator(new DecelerateInterpolator(0.8f));
        _AnimationSet.addAnimation(translateAnimation);
        return _AnimationSet;
    }

     /**
      * Same null-set and repeat handling as the other builders; the listener, if given, is
      * attached to this alpha animation only.
      */
     public AnimationSet ViewAlphaAnimation(AnimationSet _AnimationSet, float $fFromAlpha,
            float $fToAlpha, int _nDuration, boolean RepeatFlag, Animation.AnimationListener listener) {
        AlphaAnimation alphaAnimation = new AlphaAnimation($fFromAlpha, $fToAlpha);
        alphaAnimation.setDuration(_nDuration);
        if (RepeatFlag) {
            alphaAnimation.setRepeatMode(Animation.RESTART);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
        }
        if (listener != null) {
            alphaAnimation.setAnimationListener(listener);
        }
        if (_AnimationSet == null)
            _AnimationSet = new AnimationSet(true);
        _AnimationSet.addAnimation(alphaAnimation);

        return _AnimationSet;
    }

    /**
     * A null bitmap clears the strip image; restoreLayoutAfterCapture in PanoramaModeUI relies on
     * this.
     */
    public void upDatePreview(Bitmap bp) {
        mPreviewbarImage.setImageBitmap(bp);
        mPreviewbarImage.invalidate();
    }
    /**
     * Keeps the image at aspect w:h from its current height; e.g. height 300 with w=4, h=3 gives
     * width 400. h must not be 0, and the image's parent must use LinearLayout params.
     */
    public void changeImageViewSize(int w, int h, int gravity) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mPreviewbarImage.getLayoutParams();
        lp.width = mPreviewbarImage.getHeight() * w / h;
        lp.gravity = gravity;
        mPreviewbarImage.setLayoutParams(lp);
        mPreviewbarImage.requestLayout();
        mPreviewbarImageWidth = lp.width;
    }
    /**
     * Clamps the recorded width to the laid-out width; when going left to right it adds the
     * image's x so the result is the image's right end.
     */
    public int getImageViewWidth() {
        if (mPreviewbarImageWidth > mPreviewbarImage.getWidth()) {
            mPreviewbarImageWidth = mPreviewbarImage.getWidth();
        }

        Log.w(TAG, "mPreviewbarImage.getWidth() " + mPreviewbarImageWidth + " mPreviewbarImage.getX() " + mPreviewbarImage.getX());
        return isLeft2Right()?(int)(mPreviewbarImageWidth + mPreviewbarImage.getX()):mPreviewbarImageWidth;
    }
    /**
     * The y offset is in thousandths of the strip height above the saved origin, e.g. height 300
     * and offsetY 100 lift the arrow 30px, so saveLayoutPostionBeforeCapture must run first. Going
     * right, the arrow hides once its centre would pass the screen width; going left, once x drops
     * to -150 or below.
     */
    public void setIndictorArrow(int x, int offsetY) {
        if (mArrowPosition == ARROW_POSITION.LEFT_EDGE) {
            Log.v("test_arrow", "here is left edge");
            if(mIndictorArrow.getWidth() / 2 + x  < CameraUtil.mScreenWidth) {
                mIndictorArrow.setX(x);
                mIndictorArrow.setY(mIndictorArrowOrgY - mPreviewbarImage.getHeight() * offsetY / 1000);
            } else {
                mIndictorArrow.setVisibility(View.INVISIBLE);
            }
        } else {
            Log.v("test_arrow", "here is right edge");
            if (x > -150) {
                mIndictorArrow.setX(x);
                mIndictorArrow.setY(mIndictorArrowOrgY - mPreviewbarImage.getHeight() * offsetY / 1000);
            } else {
                mIndictorArrow.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void saveLayoutPostionBeforeCapture() {

        if (!mOrgValueSaved) {
            mIndictorArrowOrgX = (int)mIndictorArrow.getX();
            mIndictorArrowOrgY = (int)mIndictorArrow.getY();
            mOrgValueSaved = true;
            Log.w(TAG, "saveLayoutPostionBeforeCapture " + mIndictorArrowOrgX + " " + mIndictorArrowOrgY);
        }
    }
    /**
     * Puts the arrow back at the saved origin and shows it again, undoing any hiding by
     * setIndictorArrow; mOrgValueSaved stays set, so the next save keeps this same origin.
     */
    public void restoreLayoutAfterCapture() {
        Log.w(TAG, "restoreLayoutAfterCapture");
        mIndictorArrow.setX(mIndictorArrowOrgX);
        mIndictorArrow.setY(mIndictorArrowOrgY);
        mIndictorArrow.setVisibility(View.VISIBLE);
    }

    public void showHint(String hint) {
        if (mHintText != null) {
            // A null hint hides the text; any other string, including an empty one, shows it.
            if (hint == null) {
                mHintText.setVisibility(View.INVISIBLE);
            } else {
                mHintText.setVisibility(View.VISIBLE);
                mHintText.setText(hint);
            }
        }
    }

    public boolean isLeft2Right() {
        return mArrowPosition == ARROW_POSITION.LEFT_EDGE;
    }

    /**
     * Ends a direction change: releases the input lock, lets the next capture save a new origin,
     * and re-enables taps. The arrow's margin moves to the new anchor side so it keeps the same
     * inset, e.g. rightMargin 20 becomes leftMargin 20.
     */
    private void refreshUI4DirectionChanged(boolean left2right) {
        SCGInputFilter.unlockInput();
        mOrgValueSaved = false;
        mClickable = true;
        if (left2right) {
            Log.w(TAG, "lp.rightMargin " +lp.rightMargin );
            lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            lp.leftMargin = lp.rightMargin;
            lp.rightMargin = 0;
            mIndictorArrow.setLayoutParams(lp);
            mIndictorArrow.setRotation(0);
            mIndictorArrow.setVisibility(View.VISIBLE);
            mArrowAnimImage.setVisibility(View.GONE);

            // This local lp shadows the field and holds the strip image's LinearLayout params, so
            // the image is aligned to the same side as the arrow.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mPreviewbarImage.getLayoutParams();
            lp.gravity = Gravity.LEFT;
            mPreviewbarImage.setLayoutParams(lp);
        } else {
            Log.w(TAG, "lp.leftMargin " +lp.leftMargin);
            lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            lp.rightMargin = lp.leftMargin;
            lp.leftMargin = 0;
            mIndictorArrow.setLayoutParams(lp);
            mIndictorArrow.setRotation(180);
            mIndictorArrow.setVisibility(View.VISIBLE);
            mArrowAnimImage.setVisibility(View.GONE);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mPreviewbarImage.getLayoutParams();
            lp.gravity = Gravity.RIGHT;
            mPreviewbarImage.setLayoutParams(lp);
        }
    }

    /**
     * Starts only when idle and stops only when running, so repeated calls with the same value do
     * nothing; stopping drops queued frames and restores the static arrow.
     */
    public void animQuick(boolean run) {
        if (run && mCurrentQuickImage == QUICK_ANIMSTART) {
            handler.sendEmptyMessage(QUICK_ANIM_RUN);
        } else if (!run && mCurrentQuickImage != QUICK_ANIMSTART){
            handler.removeMessages(QUICK_ANIM_RUN);
            mIndictorArrow.setImageResource(R.drawable.camera_panorama_indictorarrow);
            mCurrentQuickImage = QUICK_ANIMSTART;;
        }
    }
    public int getHintColor() {
        return mHintText.getCurrentTextColor();
    }
    public Rect getHintRect() {
        // Bounds in the parent's coordinates, built from the text view's current position and
        // size.
        return new Rect((int)mHintText.getX(), (int)mHintText.getY(), mHintText.getWidth() + (int)mHintText.getX(), (int)mHintText.getY() + mHintText.getHeight());
    }
}
