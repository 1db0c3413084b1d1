/*
 * Draws a level and framing guide over the camera preview: a circle gauge whose gap and rotation
 * follow a tilt angle, a row of level bars, the angle as text, thirds lines, guide lines and match
 * tips. onAttachedToWindow builds the child views once and adds them to this view or to the inner
 * CricleBglayout; onDetachedFromWindow takes them out again. The work happens in
 * CricleBglayout.onDraw, which reads mStructParameters on each draw, sets up geometry from
 * measured child sizes on its first usable draw, and relays out children when orientation or
 * preview offset change. Draw-to-draw state lives in mCount, lastLandscape, mLastSweepAngle and
 * the inherited mLast* fields.
 */
package com.lenovo.scg.camera.smartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;

public class LandscapeStructView extends AbstractStructView {

    /**
     * Number of bar images in the level row; addLevelView creates this many and onDraw scales each
     * one.
     */
    private static int LEVEL_ARRAY_LENGTH = 15;
    private static String TAG = "LandscapeStructView";
    /**
     * Approximation of pi used in the bar height formulas in onDraw.
     */
    private static double PAI = 3.14159260;

    /**
     * Largest angle magnitude for which the bars are updated; onDraw checks |angle| < 31, so an
     * angle of 30 still updates and 31 leaves the bars as they were.
     */
    private static int MAX_SHOWED_ANGLE_LEVLE = 30;
    /**
     * Number of steps the focus marker takes along a guide line; one step per draw, driven by
     * mCount modulo this value.
     */
    private static int GUID_LINE_ARROW_COUNT = 30;
    private ImageView mBigCircleView = null;
    private ImageView mSmallCricleView = null;
    private ImageView mSmallCricleBGView = null;
    private ImageView mArrowView = null;
    private ImageView mLevelLineInsideView = null;
    private ImageView mLevleLineOutsideView = null;
    private ImageView mGoldenLineLandscapeImageView = null;
    private ImageView mGoldenLinePortatImageView = null;

    private TextView mAngleDesp = null;
    /**
     * Inner layout that holds the circle images, level row and angle text, so one setRotation and
     * setX/setY moves all of them together.
     */
    private CricleBglayout mCircleBgView = null;
    private LinearLayout mLevelBgView = null;
    /**
     * Rebuilt on every attach by addLevelView and set to null on detach.
     */
    private ImageView mLevelArray[] = null;

    private ImageView mMatchTipsDescriptionLandscapeView = null;
    private ImageView mMatchTipsDescriptionPortartView = null;

    private ImageView mGuidLinePortraitView = null;
    private ImageView mGuidLineLandscapeView = null;

    private ImageView mGuidLinePortraitFocusView = null;
    private ImageView mGuidLineLandscapeFocusView = null;

    /**
     * Draw counter, incremented once per non-empty onDraw of the inner layout; it drives the arrow
     * spin (10 degrees per draw), the guide line marker animation, and a one-off relayout when it
     * reaches 5.
     */
    private int mCount = 0;

    /**
     * True when the orientation is not a multiple of 180; kept current by getSweepAngle and read
     * to choose between the landscape and portrait views.
     */
    private boolean lastLandscape = false;
    /**
     * Angle from the previous draw; a zero or negative product with the new angle means a sign
     * change or zero, which triggers the level row relayout.
     */
    private float mLastSweepAngle = 0;

    public LandscapeStructView(Context context) {
        super(context);
    }

    /**
     * Detaches every child, but the fields keep their views, so the next attach reuses them
     * instead of creating new ones; only the level row is rebuilt. Resetting
     * mLastOrientationCompensation to -1 makes the next draw see a changed orientation and relay
     * out the tips and thirds lines, unless mOrientation is itself -1.
     */
    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
        removeBGView(mSmallCricleBGView);
        removeBGView(mSmallCricleView);
        removeBGView(mBigCircleView);
        removeBGView(mArrowView);
        removeBGView(mLevelLineInsideView);
        removeBGView(mLevleLineOutsideView);
        removeBGView(mAngleDesp);
        removeBGView(mCircleBgView);
        removeBGView(mGoldenLinePortatImageView);
        removeBGView(mGoldenLineLandscapeImageView);
        removeBGView(mMatchTipsDescriptionLandscapeView);
        removeBGView(mMatchTipsDescriptionPortartView);
        removeBGView(mGuidLinePortraitView);
        removeBGView(mGuidLineLandscapeView);
        removeBGView(mGuidLinePortraitFocusView);
        removeBGView(mGuidLineLandscapeFocusView);

        removeLevelView();

        mLastOrientationCompensation = -1;
    }

    /**
     * Each view is created only if its field is null, so re-attaching after a detach adds the same
     * instances back. Add order sets drawing order: mCircleBgView goes into this view first, so
     * the thirds lines, tips and guide lines added afterwards draw above it, and inside the circle
     * layout mSmallCricleView sits below the big circle, ring background, arrow and level lines.
     */
    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        if (mBigCircleView == null) {
            mBigCircleView = new ImageView(getContext());
            mBigCircleView.setImageResource(R.drawable.smartengin_landscape_bigcircle_normal);
        }

        if (mSmallCricleBGView == null) {
            mSmallCricleBGView = new ImageView(getContext());
            mSmallCricleBGView.setImageResource(R.drawable.smartengine_landscape_smallcircle_bg_normal);
        }

        if (mSmallCricleView == null) {
            mSmallCricleView = new ImageView(getContext());
            mSmallCricleView.setImageResource(R.drawable.smartengine_landscape_smallcircle_normal);
        }

        if (mArrowView == null) {
            mArrowView = new ImageView(getContext());
            mArrowView.setImageResource(R.drawable.smartengin_landscape_rotate);
        }

        if (mCircleBgView == null) {
            mCircleBgView = new CricleBglayout(getContext());
        }

        if (mLevelLineInsideView == null) {
            mLevelLineInsideView = new ImageView(getContext());
            mLevelLineInsideView.setImageResource(
                    R.drawable.smartengine_landscape_level_line_inside_normal);
        }

        if (mLevleLineOutsideView == null) {
            mLevleLineOutsideView = new ImageView(getContext());
            mLevleLineOutsideView
                    .setImageResource(R.drawable.smartengine_landscape_level_line_outside);
        }

        if (mGoldenLineLandscapeImageView == null) {
            mGoldenLineLandscapeImageView = new ImageView(getContext());
            mGoldenLineLandscapeImageView.setImageResource(R.drawable.smartengin_landscape_golden_line_landscape);
        }

        if (mGoldenLinePortatImageView == null) {
            mGoldenLinePortatImageView = new ImageView(getContext());
            mGoldenLinePortatImageView.setImageResource(R.drawable.smartengin_landscape_golden_line_portrat);
        }

        if (mMatchTipsDescriptionLandscapeView == null) {
            mMatchTipsDescriptionLandscapeView = new ImageView(getContext());
            mMatchTipsDescriptionLandscapeView
                    .setBackgroundResource(R.drawable.smartengine_portrait_food_struct_landscape_description_bg);
            mMatchTipsDescriptionLandscapeView
                    .setImageResource(R.drawable.smartengine_portrait_food_struct_landscape_description_good);
        }

        if (mMatchTipsDescriptionPortartView == null) {
            mMatchTipsDescriptionPortartView = new ImageView(getContext());
            mMatchTipsDescriptionPortartView
                    .setBackgroundResource(R.drawable.smartengine_portrait_food_struct_description_bg);
            mMatchTipsDescriptionPortartView
                    .setImageResource(R.drawable.smartengine_portrait_food_struct_description_good);
        }

        if (mGuidLinePortraitView == null) {
            mGuidLinePortraitView = new ImageView(getContext());
            mGuidLinePortraitView.setImageResource(R.drawable.smartengine_landscape_guide_line_portrait);
            // The four guide line views start hidden; drawGuideLine shows them only when the
            // circle is centred on the relevant screen axis.
            mGuidLinePortraitView.setVisibility(View.INVISIBLE);
        }

        if (mGuidLineLandscapeView == null) {
            mGuidLineLandscapeView = new ImageView(getContext());
            mGuidLineLandscapeView.setImageResource(R.drawable.smartengine_landscape_guide_line_landscape);
            mGuidLineLandscapeView.setVisibility(View.INVISIBLE);
        }

        if (mGuidLinePortraitFocusView == null) {
            mGuidLinePortraitFocusView = new ImageView(getContext());
            mGuidLinePortraitFocusView.setImageResource(R.drawable.smart_engine_landscape_guide_line_focus_portrait);
            mGuidLinePortraitFocusView.setVisibility(View.INVISIBLE);
        }

        if (mGuidLineLandscapeFocusView == null) {
            mGuidLineLandscapeFocusView = new ImageView(getContext());
            mGuidLineLandscapeFocusView.setImageResource(R.drawable.smart_engine_landscape_guide_line_focus_landscape);
            mGuidLineLandscapeFocusView.setVisibility(View.INVISIBLE);
        }

        if (mAngleDesp == null) {
            mAngleDesp = new TextView(getContext());
            mAngleDesp.setTextColor(Color.rgb(0xff, 0xff, 0xff));
        }

        addBGView(mCircleBgView, this);
        addGoldenView();
        addMatchTipsDescription();
        addBGView(mSmallCricleView, mCircleBgView);
        addBGView(mBigCircleView, mCircleBgView);
        addBGView(mSmallCricleBGView, mCircleBgView);
        addBGView(mArrowView, mCircleBgView);
        addBGView(mLevelLineInsideView, mCircleBgView);
        addBGView(mLevleLineOutsideView, mCircleBgView);

        addBGView(mGuidLinePortraitView, this);
        addBGView(mGuidLineLandscapeView, this);
        addBGView(mGuidLinePortraitFocusView, this);
        addBGView(mGuidLineLandscapeFocusView, this);

        addAngleDescription();
        addLevelView();

        // Forces the first draw after attaching to run the orientation relayout, as on detach.
        mLastOrientationCompensation = -1;
    }

    /**
     * The text gets plain wrap-content params with no alignment rules; its position comes only
     * from the margins set in layoutDegreeDescription.
     */
    private void addAngleDescription() {
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        mCircleBgView.addView(mAngleDesp, mLayoutParams);

    }

    /**
     * Both thirds lines get rule-free RelativeLayout params, which extend MarginLayoutParams; this
     * is what lets LayoutGoldView cast them and set margins.
     */
    private void addGoldenView() {
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mGoldenLineLandscapeImageView, mLayoutParams);

        mLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mGoldenLinePortatImageView, mLayoutParams);
    }

    /**
     * Both tip images start hidden; onDraw shows the one for the current orientation only when the
     * distance flag is set and the tilt is within the dead zone.
     */
    private void addMatchTipsDescription() {
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mMatchTipsDescriptionLandscapeView, mLayoutParams);
        mMatchTipsDescriptionLandscapeView.setVisibility(View.INVISIBLE);

        mLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mMatchTipsDescriptionPortartView, mLayoutParams);
        mMatchTipsDescriptionPortartView.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a horizontal LinearLayout of bar images with 3 px between them and none before the
     * first. ScaleType.MATRIX is needed so that setImageMatrix in onDraw can stretch each bar
     * vertically in place.
     */
    private void addLevelView() {
        mLevelBgView = new LinearLayout(getContext());
        mLevelArray = new ImageView[LEVEL_ARRAY_LENGTH];

        for (int i = 0; i < LEVEL_ARRAY_LENGTH; i++) {
            mLevelArray[i] = new ImageView(getContext());
            mLevelArray[i].setImageResource(R.drawable.smartengin_landscape_level);
            mLevelArray[i].setScaleType(ScaleType.MATRIX);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mLayoutParams.gravity = Gravity.CENTER;
            if (i != 0) {
                mLayoutParams.leftMargin = 3;
            }
            mLevelBgView.addView(mLevelArray[i], mLayoutParams);
        }
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        mCircleBgView.addView(mLevelBgView, mLayoutParams);

    }

    /**
     * Clears and drops the level row so that addLevelView can create a fresh one on the next
     * attach; mCircleBgView must already exist, which any earlier attach ensures.
     */
    private void removeLevelView() {

        if (mLevelBgView != null) {
            mLevelBgView.removeAllViews();
        }
        mLevelArray = null;
        mCircleBgView.removeView(mLevelBgView);
        mLevelBgView = null;
    }

    /**
     * Places the thirds lines from the preview size, choosing between one third and two thirds by
     * orientation. For a preview 1080 wide and 1440 high with offset 100: at orientation 0 the
     * vertical line's left margin is 360 and the horizontal line's top margin is 1440/3*2+100 =
     * 1060; at 90 they are 720 and 580.
     */
    private void LayoutGoldView() {

        ViewGroup.MarginLayoutParams lp;
        // layout golden line landscape
        lp = (ViewGroup.MarginLayoutParams) mGoldenLineLandscapeImageView.getLayoutParams();
        lp.leftMargin = (mOrientation == 0 || mOrientation == 270) ? mPreviewOnScreenWidth / 3
                : mPreviewOnScreenWidth / 3 * 2;

        // layout golden line portrait
        lp = (ViewGroup.MarginLayoutParams) mGoldenLinePortatImageView.getLayoutParams();
        lp.topMargin = (mOrientation == 0 || mOrientation == 270) ? mPreviewonScreenHeight / 3 * 2
                + mPreviewOffsetY : mPreviewonScreenHeight / 3 + mPreviewOffsetY;

        Log.d(TAG, "LayoutGoldView mPreviewonScreenHeight:" + mPreviewonScreenHeight
                + " mPreviewOffsetY:" + mPreviewOffsetY + " topMargin:"+ lp.topMargin +" mOrientation:" + mOrientation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Returns its argument unchanged. Its real work is the side effect: it recomputes landscape
     * (for example 90/180*180 = 0 ≠ 90 gives true, 180 gives false) and, only when that flips,
     * swaps which thirds line is visible and stores the new value in lastLandscape.
     */
    int getSweepAngle(int sweepAngle) {
        boolean landscape = (mOrientation / 180) * 180 == mOrientation ? false : true;
        Log.d(TAG, "getSweepAngle mOrientation:" + mOrientation + " landscape:" + landscape + " lastLandscape:" + lastLandscape);

        if (landscape != lastLandscape) {
            if (landscape) {
                mGoldenLineLandscapeImageView.setVisibility(View.VISIBLE);
                mGoldenLinePortatImageView.setVisibility(View.INVISIBLE);
            } else {
                mGoldenLineLandscapeImageView.setVisibility(View.INVISIBLE);
                mGoldenLinePortatImageView.setVisibility(View.VISIBLE);
            }
            lastLandscape = landscape;
        }

        return sweepAngle;
    }

    /**
     * RelativeLayout that draws the ring arcs itself and, from onDraw, drives the layout,
     * visibility and rotation of the outer view's children.
     */
    private class CricleBglayout extends RelativeLayout {

        private Matrix mMatrix;
        private Paint mPaint;

        private RectF mOutsideRectF;
        private RectF mInsideRectF;

        private int mCircleBgViewWidth;
        private int mCircleBgViewHeight;

        private int mLevelItemHeight;
        private int mLevelItemWidth;

        private int mOutsideRadius;
        private int mInsideRadius;
        private int mstrokeWidth;

        private int mLevelRadius;

        private boolean minit;

        /**
         * setWillNotDraw(false) is required because a ViewGroup skips its own onDraw by default,
         * and all of this class's logic runs there.
         */
        public CricleBglayout(Context context) {
            super(context);
            setWillNotDraw(false);
            invalidate();
        }

        /**
         * Builds the two arc rectangles around this layout's centre. The inner radius is four
         * fifths of the outer one in integer maths (100 gives 80), and the outer rectangle is
         * widened by 2 px on each side.
         */
        private void calculateCircleRect() {
            int centerX = getWidth() / 2;
            int centerY = getHeight() / 2;

            Log.d(TAG, "centerX:" + centerX + " centerY:" + centerY);

            int diff = 2;
            mInsideRadius = mOutsideRadius - mOutsideRadius / 5;

            mOutsideRectF = new RectF(centerX - mOutsideRadius - diff,
                    centerY - mOutsideRadius - diff,
                    centerX + mOutsideRadius + diff, centerY + mOutsideRadius + diff);

            mInsideRectF = new RectF(centerX - mInsideRadius, centerY - mInsideRadius,
                    centerX + mInsideRadius, centerY + mInsideRadius);
        }

        /**
         * Puts the bar row just right of centre, offset by a fifth of the ring background width.
         * For a positive angle the row starts at the vertical centre and hangs below it; for a
         * negative angle it is lifted by one bar height so it ends at the centre. With height 400
         * and bar height 30, the top margin is 200 or 170.
         */
        private void layoutLevelView(float sweepangle) {

            int levelViewHeight = mLevelArray[0].getHeight();

            int diff = mSmallCricleBGView.getWidth();

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mLevelBgView
                    .getLayoutParams();

            lp.leftMargin = mCircleBgViewWidth / 2 + diff / 5;

            lp.topMargin = sweepangle > 0 ? mCircleBgViewHeight / 2 : mCircleBgViewHeight
                    / 2 - levelViewHeight;

            mLevelBgView.setLayoutParams(lp);

            Log.d(TAG, "layoutLevelView sweepAngle :" + sweepangle + " leftMargin:" + lp.leftMargin + "topMargin:" + lp.topMargin);
        }

        /**
         * Places the angle text half the ring background width right of centre. The top margin
         * comes out the same for either sign: half the layout height plus half a bar height.
         */
        private void layoutDegreeDescription(float sweepangle) {

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mAngleDesp
                    .getLayoutParams();

            int diff = mSmallCricleBGView.getWidth();

            lp.leftMargin = mCircleBgViewWidth / 2 + diff / 2;

            lp.topMargin = sweepangle > 0 ? mCircleBgViewHeight / 2 + mLevelItemHeight / 2
                    : mCircleBgViewHeight / 2 + mLevelItemHeight / 2;

            mAngleDesp.setLayoutParams(lp);
        }

        /**
         * Positions both tips from the screen and preview sizes and the measured sizes of the tip,
         * ring background and circle layout, choosing one of two placements by whether orientation
         * is 0 or 270. The landscape tip is rotated by (orientation + 90) % 360, so 270 gives 0,
         * and the portrait tip by the orientation itself.
         */
        private void layoutMatchTipsDescription() {

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mMatchTipsDescriptionLandscapeView
                    .getLayoutParams();

            lp.leftMargin = (mOrientation == 0 || mOrientation == 270) ? mScreenWidth / 3 - mMatchTipsDescriptionLandscapeView.getHeight()
                    : mScreenWidth / 3 * 2 + mMatchTipsDescriptionLandscapeView.getHeight();

            lp.topMargin = (mOrientation == 0 || mOrientation == 270) ? (mPreviewonScreenHeight / 2 + mSmallCricleBGView.getWidth() / 2) + (mPreviewOffsetY * 7 / 5)
                    : (mPreviewonScreenHeight / 2 - mSmallCricleBGView.getWidth()) + mPreviewOffsetY;
            mMatchTipsDescriptionLandscapeView.setLayoutParams(lp);

            mMatchTipsDescriptionLandscapeView.setRotation((mOrientation + 90) % 360);

            lp = (ViewGroup.MarginLayoutParams) mMatchTipsDescriptionPortartView
                    .getLayoutParams();

            lp.topMargin = (mOrientation == 0 || mOrientation == 270) ? mPreviewonScreenHeight / 3 * 2  + mCircleBgView.getHeight() / 2 + mPreviewOffsetY
                    : mPreviewonScreenHeight / 3 - mCircleBgView.getHeight() + mPreviewOffsetY;

            lp.leftMargin = (mOrientation == 0 || mOrientation == 270) ? mScreenWidth / 2 + mSmallCricleBGView.getWidth() / 2
                    : mScreenWidth / 2 - mSmallCricleBGView.getWidth();
            mMatchTipsDescriptionPortartView.setLayoutParams(lp);

            mMatchTipsDescriptionPortartView.setRotation(mOrientation);
        }

        /**
         * Needs every child already measured, since all sizes are read from getWidth and
         * getHeight. Example with a big circle 280 wide: radius 140, stroke (140/1.75)*0.75 = 60,
         * bar width 60/3 = 20, level radius 20*(15-1-4)+140 = 340. The big circle is hidden here
         * and shown again only in the perfect state.
         */
        private void init() {
            mOutsideRadius = mBigCircleView.getWidth() / 2;
            mBigCircleView.setVisibility(View.INVISIBLE);
            calculateCircleRect();

            mstrokeWidth = (int) ((mOutsideRadius / 1.75) * 0.75);
            mCircleBgViewWidth = mCircleBgView.getWidth();
            mCircleBgViewHeight = mCircleBgView.getHeight();

            mLevelItemHeight = mLevelArray[0].getHeight();

            mLevelItemWidth = ((int) ((mOutsideRadius / 1.75f) * 0.75f)) / 3;
            mLevelRadius = ((int) ((mOutsideRadius / 1.75f) * 0.75f)) / 3
                    * ((LEVEL_ARRAY_LENGTH - 1 - 4)) + mOutsideRadius;

            mMatrix = new Matrix();
            mPaint = new Paint();
            mPaint.setStyle(Style.STROKE);
            mPaint.setAntiAlias(true);
            mPaint.setShadowLayer(3f, 0, 0, 0x3f000000);

            minit = true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Until parameters arrive, each draw just requests another one and returns, so no
            // geometry or counters change.
            if(mStructParameters == null) {
                invalidate();
                return;
            }

            // The angle is multiplied by 100 and truncated toward zero, so 0.123 becomes 12 and
            // -0.129 becomes -12. The call also updates lastLandscape before anything below reads
            // it.
            float sweepangle = getSweepAngle((int) (100 * mStructParameters.mRadioAngle));

            // First usable draw: set up geometry, lay out the tips and thirds lines, and set the
            // thirds line visibility directly, because getSweepAngle changes it only when the
            // landscape flag flips.
            if (minit == false) {
                init();
                layoutMatchTipsDescription();
                LayoutGoldView();
                if (lastLandscape) {
                    mGoldenLineLandscapeImageView.setVisibility(View.VISIBLE);
                    mGoldenLinePortatImageView.setVisibility(View.INVISIBLE);
                } else {
                    mGoldenLineLandscapeImageView.setVisibility(View.INVISIBLE);
                    mGoldenLinePortatImageView.setVisibility(View.VISIBLE);
                }
            } else if (mCount == 5) {
                layoutMatchTipsDescription();
                LayoutGoldView();
            }

            if (mPreviewOffsetY != mLastPreviewOffsetY) {
                layoutMatchTipsDescription();
                LayoutGoldView();
                mLastPreviewOffsetY = mPreviewOffsetY;
            }

            if (mOrientation != mLastOrientationCompensation) {
                layoutMatchTipsDescription();
                LayoutGoldView();
                mLastOrientationCompensation = mOrientation;
            }

            // Relays out the bar row and text only when the angle's sign has changed or either
            // angle is zero, for example last 3 and now -2 gives -6.
            if (mLastSweepAngle * sweepangle == 0 || mLastSweepAngle * sweepangle < 0) {
                layoutLevelView(sweepangle);
                layoutDegreeDescription(sweepangle);
            }

            // Outside a ±4 dead zone the arrow spins 10 degrees per draw in the direction of the
            // angle's sign. On the first draw past the threshold the outer level line is shown and
            // the arrow is hidden again, so the arrow appears from the next draw. After this block
            // the outer line is visible exactly when |angle| > 4.
            if (Math.abs(sweepangle) > 4) {
                mArrowView.setVisibility(View.VISIBLE);
                if (sweepangle < 0) {
                    mArrowView.setImageResource(R.drawable.smartengin_landscape_rotate_ccw);
                    mArrowView.setRotation((-mCount * 10) % 360);
                } else {
                    mArrowView.setImageResource(R.drawable.smartengin_landscape_rotate);
                    mArrowView.setRotation((mCount * 10) % 360);
                }

                if (mLevleLineOutsideView.getVisibility() == View.INVISIBLE) {
                    mLevleLineOutsideView.setVisibility(View.VISIBLE);
                    mArrowView.setVisibility(View.INVISIBLE);
                }

            } else {
                if (mLevleLineOutsideView.getVisibility() == View.VISIBLE) {
                    mArrowView.setVisibility(View.INVISIBLE);
                    mLevleLineOutsideView.setVisibility(View.INVISIBLE);
                }
            }

            boolean flag = false;

            // Scope 2 picks the perfect image and scope 1 the good image for whichever tip matches
            // the orientation; any other scope leaves the current images as they are.
            if (mStructParameters.mScope == 1 || mStructParameters.mScope == 2) {
                int id;
                if (mStructParameters.mScope == 2) {
                    if (lastLandscape) {
                        id = R.drawable.smartengine_portrait_food_struct_landscape_description_perfect;
                    } else {
                        id = R.drawable.smartengine_portrait_food_struct_description_perfect;
                    }
                } else {
                    if (lastLandscape) {
                        id = R.drawable.smartengine_portrait_food_struct_landscape_description_good;
                    } else {
                        id = R.drawable.smartengine_portrait_food_struct_description_good;
                    }
                }

                if (lastLandscape) {
                    mMatchTipsDescriptionLandscapeView.setImageResource(id);
                } else {
                    mMatchTipsDescriptionPortartView.setImageResource(id);
                }

            }

            if (mStructParameters.mDistanceOK) {
                mLevelLineInsideView
                        .setImageResource(R.drawable.smartengine_landscape_level_line_inside_hi);
                flag = true;
            } else {
                mLevelLineInsideView
                        .setImageResource(R.drawable.smartengine_landscape_level_line_inside_normal);
            }

            // Reset on every draw because the inner arc below widens the same paint.
            mPaint.setStrokeWidth(2);

            if (DEBUG) {
                // paint edge of the square
                canvas.drawLine(0, 0, getWidth(), 0, mPaint);
                canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), mPaint);
                canvas.drawLine(getWidth(), getHeight(), 0, getHeight(), mPaint);
                canvas.drawLine(0, getHeight(), 0, 0, mPaint);
            }
            mCount++;
            // The blue paint, perfect small circle and visible tip need both the distance flag and
            // the dead zone; otherwise the paint goes back to translucent white and both tips are
            // hidden.
            if (flag && mLevleLineOutsideView.getVisibility() == View.INVISIBLE) {
                mPaint.setColor(0xff2cadf1);
                mSmallCricleView.setImageResource(R.drawable.smartengine_landscape_smallcircle_perfect);
                if (lastLandscape) {
                    mMatchTipsDescriptionLandscapeView.setVisibility(View.VISIBLE);
                    mMatchTipsDescriptionPortartView.setVisibility(View.INVISIBLE);
                } else {
                    mMatchTipsDescriptionLandscapeView.setVisibility(View.INVISIBLE);
                    mMatchTipsDescriptionPortartView.setVisibility(View.VISIBLE);
                }
            } else {
                mPaint.setColor(0x72ffffff);
                mSmallCricleView.setImageResource(R.drawable.smartengine_landscape_smallcircle_normal);
                if (mMatchTipsDescriptionLandscapeView.getVisibility() == View.VISIBLE) {
                    mMatchTipsDescriptionLandscapeView.setVisibility(View.INVISIBLE);
                }
                if (mMatchTipsDescriptionPortartView.getVisibility() == View.VISIBLE) {
                    mMatchTipsDescriptionPortartView.setVisibility(View.INVISIBLE);
                }
            }

            // In the perfect state the big circle image replaces the arcs. Otherwise each arc
            // starts at the angle when it is positive, or at 0, and sweeps 360 minus |angle|, so
            // the gap is as wide as the tilt: 20 draws from 20 through 360, and -20 draws from 0
            // through 340. Integer.MAX_VALUE as a colour is 0x7fffffff, a half-transparent white.
            if (flag && mOrientation % 90 == 0) {
                mBigCircleView.setImageResource(R.drawable.smartengine_landscape_perfect);
                mBigCircleView.setVisibility(View.VISIBLE);
            } else {
                if(mBigCircleView.getVisibility() == View.VISIBLE) {
                    mBigCircleView.setVisibility(View.INVISIBLE);
                    mBigCircleView.setImageResource(R.drawable.smartengin_landscape_bigcircle_normal);
                }
                canvas.drawArc(mOutsideRectF, sweepangle > 0 ? sweepangle : 0,
                        360 - Math.abs(sweepangle), false, mPaint);

                mPaint.setStrokeWidth(mstrokeWidth);
                mPaint.setColor(Integer.MAX_VALUE);
                canvas.drawArc(mInsideRectF, sweepangle > 0 ? sweepangle : 0, 360
                        - Math.abs(sweepangle), false, mPaint);
            }

            String angle = String.format("%d°", (int)sweepangle);
            mAngleDesp.setText(angle);

            // The text turns by the angle while its parent turns by 360 - orientation - angle, so
            // on screen the text follows only the orientation.
            mAngleDesp.setRotation(sweepangle);

            // Bar i has a height factor (r/1.75 + i*barWidth)*|angle|/pi, divided by the largest
            // height, levelRadius*30/pi. With the init example, at angle 10 bar 0 gives
            // 254.6/3246.8 ≈ 0.078. For negative angles the scaled bar is shifted down by the lost
            // height, so it keeps its bottom edge at the centre line where layoutLevelView placed
            // the row.
            float maxheight = (float)(mLevelRadius * MAX_SHOWED_ANGLE_LEVLE / PAI);

            if(Math.abs(sweepangle) < MAX_SHOWED_ANGLE_LEVLE + 1) {
                for(int i = 0; i < LEVEL_ARRAY_LENGTH; i++) {
                    float h = (float)((mOutsideRadius / (1.75)
                        + mLevelItemWidth * i) * Math.abs(sweepangle) / PAI);
                    mMatrix.reset();
                    mMatrix.setScale(1, h / maxheight);
                    Log.d(TAG, "i :" + i + " radio:" + h / maxheight);

                    if (sweepangle < 0) {
                        mMatrix.postTranslate(0, mLevelItemHeight * (1-(h / maxheight)));
                    }

                    mLevelArray[i].setImageMatrix(mMatrix);

                    float alp;
                    // Alpha is 0 at zero, fully opaque below 10, then fades linearly: 20 gives 0.5
                    // and 30 gives 0.
                    if(Math.abs(sweepangle) == 0) {
                        alp = 0;
                    } else if(Math.abs(sweepangle) < 10) {
                        alp = 1;
                    } else {
                        alp = (MAX_SHOWED_ANGLE_LEVLE - Math.abs(sweepangle)) / 20f;
                    }
                    mLevelArray[i].setAlpha(alp);

                    // When the current or previous angle is zero the bars are hidden; otherwise
                    // any hidden bar is shown again.
                    if(mLastSweepAngle * sweepangle == 0) {
                        mLevelArray[i].setVisibility(View.INVISIBLE);
                    } else if(mLevelArray[i].getVisibility() == View.INVISIBLE) {
                        mLevelArray[i].setVisibility(View.VISIBLE);
                    }
                }
            }

            // The small circle is counter-rotated by the angle only in landscape; in portrait it
            // keeps no rotation of its own.
            if ((mOrientation / 180) * 180 != mOrientation) {
                mSmallCricleView.setRotation(-sweepangle);
            } else {
                mSmallCricleView.setRotation(0);
            }

            mCircleBgView.setRotation(360 - mOrientation - sweepangle);

            // Both branches centre this layout on mPositionX and mPositionY using its current
            // size.
            if (lastLandscape) {
                mCircleBgView.setY(mStructParameters.mPositionY - mCircleBgView.getHeight() / 2);
                mCircleBgView.setX(mStructParameters.mPositionX - mCircleBgView.getWidth() / 2);
            } else {
                mCircleBgView.setX(mStructParameters.mPositionX - mCircleBgView.getWidth() / 2);
                mCircleBgView.setY(mStructParameters.mPositionY - mCircleBgView.getHeight() / 2);
            }
            drawGuideLine();

            mLastSweepAngle = sweepangle;
        }

        /**
         * Runs only inside the dead zone, where the outer level line is hidden; outside it all
         * four guide views are hidden. In portrait a vertical guide spans from this layout's
         * centre to the horizontal thirds line: its scale is the distance divided by the image
         * height, and its translation moves it to the midpoint relative to the screen centre. The
         * landscape branch does the same horizontally.
         */
        private void drawGuideLine() {
            float position;
            float guidLineLength;

            if(mLevleLineOutsideView.getVisibility() == View.INVISIBLE) {
                if (!lastLandscape) {
                    // The guide views are only shown here, when the circle is exactly on the
                    // screen's vertical centre line; moving off centre does not hide views that
                    // are already visible.
                    if(mStructParameters.mPositionX == mScreenWidth / 2) {
                        if(mGuidLinePortraitView.getVisibility() == View.INVISIBLE) {
                            mGuidLinePortraitView.setVisibility(View.VISIBLE);
                        }

                        if(mGuidLinePortraitFocusView.getVisibility() == View.INVISIBLE) {
                            mGuidLinePortraitFocusView.setVisibility(View.VISIBLE);
                        }
                    }

                    if(mGuidLineLandscapeView.getVisibility() == View.VISIBLE) {
                        mGuidLineLandscapeView.setVisibility(View.INVISIBLE);
                    }

                    if(mGuidLineLandscapeFocusView.getVisibility() == View.VISIBLE) {
                        mGuidLineLandscapeFocusView.setVisibility(View.INVISIBLE);
                    }

                    guidLineLength = Math.abs(getY() + getHeight() / 2 -
                            mGoldenLinePortatImageView.getY());
                    position = (getY() + getHeight() / 2 +
                            mGoldenLinePortatImageView.getY()) / 2;

                    mGuidLinePortraitView.setScaleY(guidLineLength / mGuidLinePortraitView.getHeight());

                    mGuidLinePortraitView.setTranslationY(position - mScreenHeight / 2);

                    // A gap under 15 px hides the marker for this draw; the next draw shows it
                    // again if the circle is still centred.
                    if(guidLineLength < 15) {
                        mGuidLinePortraitFocusView.setVisibility(View.INVISIBLE);
                    }

                    mGuidLinePortraitFocusView.setTranslationY((-(getY() + getHeight() / 2) +
                            mGoldenLinePortatImageView.getY()) /
                            GUID_LINE_ARROW_COUNT * (mCount % GUID_LINE_ARROW_COUNT) +
                            getY() + getHeight() / 2 - mScreenHeight / 2);
                } else {
                    if(mStructParameters.mPositionY == mScreenHeight / 2) {
                        if(mGuidLineLandscapeView.getVisibility() == View.INVISIBLE) {
                            mGuidLineLandscapeView.setVisibility(View.VISIBLE);
                        }

                        if(mGuidLineLandscapeFocusView.getVisibility() == View.INVISIBLE) {
                            mGuidLineLandscapeFocusView.setVisibility(View.VISIBLE);
                        }
                    }

                    if(mGuidLinePortraitView.getVisibility() == View.VISIBLE) {
                        mGuidLinePortraitView.setVisibility(View.INVISIBLE);
                    }

                    if(mGuidLinePortraitFocusView.getVisibility() == View.VISIBLE) {
                        mGuidLinePortraitFocusView.setVisibility(View.INVISIBLE);
                    }

                    guidLineLength = Math.abs(getX() + getWidth() / 2 -
                            mGoldenLineLandscapeImageView.getX());
                    position = (getX() + getWidth() / 2 +
                            mGoldenLineLandscapeImageView.getX()) / 2;

                    mGuidLineLandscapeView.setScaleX(guidLineLength / mGuidLineLandscapeView.getWidth());

                    mGuidLineLandscapeView.setTranslationX(position - mScreenWidth / 2);

                    if(guidLineLength < 15) {
                        mGuidLineLandscapeFocusView.setVisibility(View.INVISIBLE);
                    }

                    // Same stepping as the portrait marker, along X toward the vertical thirds
                    // line and offset by half the screen width.
                    mGuidLineLandscapeFocusView.setTranslationX((-(getX() + getWidth() / 2) +
                            mGoldenLineLandscapeImageView.getX()) /
                            GUID_LINE_ARROW_COUNT * (mCount % GUID_LINE_ARROW_COUNT) +
                            getX() + getWidth() / 2 - mScreenWidth / 2);
                }
            } else {
                if(mGuidLineLandscapeView.getVisibility() == View.VISIBLE) {
                    mGuidLineLandscapeView.setVisibility(View.INVISIBLE);
                }

                if(mGuidLineLandscapeFocusView.getVisibility() == View.VISIBLE) {
                    mGuidLineLandscapeFocusView.setVisibility(View.INVISIBLE);
                }

                if(mGuidLinePortraitView.getVisibility() == View.VISIBLE) {
                    mGuidLinePortraitView.setVisibility(View.INVISIBLE);
                }

                if(mGuidLinePortraitFocusView.getVisibility() == View.VISIBLE) {
                    mGuidLinePortraitFocusView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
