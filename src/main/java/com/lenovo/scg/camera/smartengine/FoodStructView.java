/*
 * Draws the food-shot guide: a circular direction indicator that follows the engine-reported
 * position, a percentage and a hint text beside it, and a screen-centre marker with a
 * "good"/"perfect" tip. onAttachedToWindow creates the child views once and nests them, and
 * onDetachedFromWindow detaches them again. All updates happen in onDraw, which runs after each
 * invalidate posted by setSEStructParameter. The first draw sets up the paint and matrix, and the
 * fifth draw after each attach repeats the layout once the children have real sizes. Each draw
 * with parameters then chooses images, visibility and alpha from mLevel, mRadioAngle and mScope.
 * It also scales the inner circle and moves and rotates both groups to match mOrientation.
 */
package com.lenovo.scg.camera.smartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;

public class FoodStructView extends AbstractStructView {
    private static String TAG = "FoodStructView";

    //view
    private ImageView mDirectIndicatorPointView = null;
    private ImageView mDirectIndicatorInternalCricleView = null;
    private ImageView mDirectIndicatorExternalCricleView = null;
    private ImageView mDirectIndicatorLevel = null;
    private RelativeLayout mDirectIndicatorBGView = null;
    private RelativeLayout mDirectIndicatorAndDescripBGView = null;
    private ImageView mScreenCenterView = null;
    private LinearLayout mDirectIndicatorTips = null;
    private TextView mDirectIndicatorPercent = null;
    private ImageView mDirectIndicatorLine = null;
    private TextView mDirectIndicatorDescrip = null;
    private ImageView mMatchTipsDescriptionView = null;
    private RelativeLayout mScreenCenterAndMatchTipsBGView = null;
    private Matrix mMatrix;
    private Paint mPaint;
    /**
     * Stays false until the first onDraw runs init(); it is never reset, so init() runs once per
     * instance, not once per attach.
     */
    private boolean minit;
    /**
     * Counts onDraw calls since the last attach. Level 1 and 2 states and scope tips are shown
     * only after it passes DRAW_COUNT_LIMIT.
     */
    private int mCount = 0;
    private static int DRAW_COUNT_LIMIT = 5;

    /**
     * A ViewGroup skips onDraw by default, so setWillNotDraw(false) is needed for any of the
     * drawing logic to run.
     */
    public FoodStructView(Context context) {
        super(context);
        setWillNotDraw(false);
        invalidate();
    }

    /**
     * Detaches every child from its own parent. The views are kept and re-added by the next
     * onAttachedToWindow, which would fail if they still had a parent.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeBGView(mDirectIndicatorPointView);
        removeBGView(mDirectIndicatorInternalCricleView);
        removeBGView(mDirectIndicatorExternalCricleView);
        removeBGView(mDirectIndicatorLevel);
        removeBGView(mDirectIndicatorPercent);
        removeBGView(mDirectIndicatorLine);
        removeBGView(mDirectIndicatorDescrip);
        removeBGView(mDirectIndicatorTips);
        removeBGView(mDirectIndicatorBGView);
        removeBGView(mDirectIndicatorAndDescripBGView);
        removeBGView(mScreenCenterView);
        removeBGView(mMatchTipsDescriptionView);
        removeBGView(mScreenCenterAndMatchTipsBGView);
    }

    /**
     * Views are created only when null, so a re-attach reuses the same instances. The inner circle
     * uses ScaleType.MATRIX so the image matrix set in onDraw takes effect. The screen-centre
     * marker reuses the external-circle drawable.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mDirectIndicatorPointView == null) {
            mDirectIndicatorPointView = new ImageView(getContext());
            mDirectIndicatorPointView.setImageResource(R.drawable.smartengine_portrait_food_struct_direct_indicator_point);
        }
        if (mDirectIndicatorInternalCricleView == null) {
            mDirectIndicatorInternalCricleView = new ImageView(getContext());
            mDirectIndicatorInternalCricleView.setImageResource(R.drawable.smartengine_portrait_food_struct_direct_indicator_internal_cricle);
            mDirectIndicatorInternalCricleView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        if (mDirectIndicatorExternalCricleView == null) {
            mDirectIndicatorExternalCricleView = new ImageView(getContext());
            mDirectIndicatorExternalCricleView.setImageResource(R.drawable.smartengine_portrait_food_struct_direct_indicator_external_cricle);
        }
        if (mDirectIndicatorLevel == null) {
            mDirectIndicatorLevel = new ImageView(getContext());
            mDirectIndicatorLevel.setImageResource(R.drawable.smartengin_portrait_food_struct_direct_indicator_level);
        }
        if (mDirectIndicatorPercent == null) {
            mDirectIndicatorPercent = new TextView(getContext());
        }
        if (mDirectIndicatorLine == null) {
            mDirectIndicatorLine = new ImageView(getContext());
            mDirectIndicatorLine.setImageResource(R.drawable.smartengin_portrait_food_struct_direct_indicator_percent_line);
        }
        if (mDirectIndicatorDescrip == null) {
            mDirectIndicatorDescrip = new TextView(getContext());
        }
        if (mDirectIndicatorTips == null) {
            mDirectIndicatorTips = new LinearLayout(getContext());
        }
        if (mDirectIndicatorBGView == null) {
            mDirectIndicatorBGView = new RelativeLayout(getContext());
        }
        if (mDirectIndicatorAndDescripBGView == null) {
            mDirectIndicatorAndDescripBGView = new RelativeLayout(getContext());
        }
        if (mScreenCenterView == null) {
            mScreenCenterView = new ImageView(getContext());
            mScreenCenterView.setImageResource(R.drawable.smartengine_portrait_food_struct_direct_indicator_external_cricle);
        }
        if (mMatchTipsDescriptionView == null) {
            mMatchTipsDescriptionView = new ImageView(getContext());
            mMatchTipsDescriptionView.setBackgroundResource(R.drawable.smartengine_portrait_food_struct_description_bg);
            mMatchTipsDescriptionView.setImageResource(R.drawable.smartengine_portrait_food_struct_description_good);
        }

        if (mScreenCenterAndMatchTipsBGView == null) {
            mScreenCenterAndMatchTipsBGView = new RelativeLayout(getContext());
        }
        // Builds the nesting: the indicator-and-description group is centred in this view, the
        // indicator background is centred in that group, and the four indicator images are centred
        // on top of each other inside it.
        addBGView(mDirectIndicatorAndDescripBGView, this);
        addBGView(mDirectIndicatorBGView, mDirectIndicatorAndDescripBGView);
        addBGView(mDirectIndicatorPointView, mDirectIndicatorBGView);
        addBGView(mDirectIndicatorInternalCricleView, mDirectIndicatorBGView);
        addBGView(mDirectIndicatorExternalCricleView, mDirectIndicatorBGView);
        addBGView(mDirectIndicatorLevel, mDirectIndicatorBGView);

        AddDirectIndicatorTips();
        AddScreenCenterAndMatchTipsDescription();
        // Restarting the count makes the fifth-draw relayout and the DRAW_COUNT_LIMIT gating apply
        // again after every attach.
        mCount = 0;
        Log.d(TAG, "onAttachedToWindow");
    }

    /**
     * Stacks the percent text, divider line and description vertically and places the stack in the
     * indicator group next to the indicator background.
     */
    private void AddDirectIndicatorTips() {
        LinearLayout.LayoutParams mLinearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mDirectIndicatorTips.setOrientation(LinearLayout.VERTICAL);
        mDirectIndicatorTips.addView(mDirectIndicatorPercent, mLinearLayoutParams);
        mDirectIndicatorTips.addView(mDirectIndicatorLine, mLinearLayoutParams);
        mDirectIndicatorTips.addView(mDirectIndicatorDescrip, mLinearLayoutParams);
        mDirectIndicatorAndDescripBGView.addView(mDirectIndicatorTips);
    }

    /**
     * The centre marker is centred in its group while the match tip keeps default placement, so
     * the tip's margins from layoutMatchTips set its position.
     */
    private void AddScreenCenterAndMatchTipsDescription() {
        addBGView(mScreenCenterView, mScreenCenterAndMatchTipsBGView);
        addVeiwWithoutCenter(mMatchTipsDescriptionView, mScreenCenterAndMatchTipsBGView);
        addVeiwWithoutCenter(mScreenCenterAndMatchTipsBGView, this);
    }

    private void layoutDirectorIndicatorTips() {
        MarginLayoutParams lp = (MarginLayoutParams) mDirectIndicatorTips.getLayoutParams();
        // Integer division comes first: a background 90 px wide gives 90/3*5 = 150, so the tips
        // start to the right of the indicator. The top margin centres the percent text on it:
        // height 90 and text height 40 give 45 - 20 = 25. Before the first layout pass the sizes
        // are 0.
        lp.leftMargin = mDirectIndicatorBGView.getWidth() / 3 * 5;
        lp.topMargin = mDirectIndicatorBGView.getHeight() / 2 - mDirectIndicatorPercent.getHeight() / 2;
        mDirectIndicatorTips.setLayoutParams(lp);
    }

    private void layoutScreenCenterAndMathTipsBGView() {
        MarginLayoutParams lp = (MarginLayoutParams) mScreenCenterAndMatchTipsBGView.getLayoutParams();
        // Centres the group in the on-screen preview area, shifted down by the 4:3 offset: a
        // preview height of 1440 and a group height of 200 give (1440 - 200)/2 = 620 plus the
        // offset. Width 1080 and group width 200 give a left margin of 540 - 100 = 440.
        lp.topMargin = (mPreviewonScreenHeight - mScreenCenterAndMatchTipsBGView.getHeight()) / 2
                + mPreviewOffsetY;
        lp.leftMargin = mPreviewOnScreenWidth / 2 - mScreenCenterAndMatchTipsBGView.getWidth() / 2;
    }

    private void layoutMatchTips() {
        MarginLayoutParams lp = (MarginLayoutParams) mMatchTipsDescriptionView.getLayoutParams();
        // Places the tip below and to the right of the centre marker: a 120 px marker gives
        // 120/3*5 = 200 left and 120/5*6 = 144 top.
        lp.leftMargin = mScreenCenterView.getWidth()
                / 3 * 5;
        lp.topMargin = mScreenCenterView.getHeight() / 5 * 6;
        mMatchTipsDescriptionView.setLayoutParams(lp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Counting happens before the checks, so the first draw sees 1 and the relayout fires
        // exactly when the count reaches 5.
        mCount++;
        // On the very first draw the children may not be measured yet, so the divider line and
        // centre marker are hidden until the later relayout.
        if(minit == false) {
            init();
            layoutDirectorIndicatorTips();
            layoutScreenCenterAndMathTipsBGView();
            layoutMatchTips();
            mDirectIndicatorLine.setVisibility(View.INVISIBLE);
            setScreenCenterViewVisible(View.INVISIBLE);
        }
        // By the fifth draw the children have been measured, so the margins computed from their
        // sizes are now meaningful.
        if ( mCount == DRAW_COUNT_LIMIT) {
            layoutDirectorIndicatorTips();
            layoutMatchTips();
            layoutScreenCenterAndMathTipsBGView();
            mDirectIndicatorLine.setVisibility(View.VISIBLE);
        }
        // Redoes the centre group layout only when setPreviewSize has changed the 4:3 offset since
        // the last draw.
        if (mPreviewOffsetY != mLastPreviewOffsetY) {
            layoutScreenCenterAndMathTipsBGView();
            mLastPreviewOffsetY = mPreviewOffsetY;
        }
        // Without parameters nothing below runs, so the view shows only its initial layout.
        if (mStructParameters != null) {
            float radio = mStructParameters.mRadioAngle;
            Log.d(TAG, "onDraw: mRadioOrAngle " +radio);
            float alpha = 0;
            // Stays the text for any level not handled below, and for levels 1 and 2 during the
            // first DRAW_COUNT_LIMIT draws.
            String description = "别动了亲";
            // Levels 1 and 2 are ignored until the count limit passes, so alpha stays 0 and the
            // percent and line are drawn fully transparent in those early frames.
            if(mStructParameters.mLevel == 2 && mCount > DRAW_COUNT_LIMIT) {
                description = COMEOUT;
                mDirectIndicatorExternalCricleView.setImageResource(R.drawable.smartengine_portrait_food_struct_direct_indicator_far);
                setDirectIndicatorInternalCricleViewVisible(View.INVISIBLE);
                setDirectIndicatorDescripVisible(View.VISIBLE);
                setScreenCenterViewVisible(DEBUG == true ? View.VISIBLE : View.INVISIBLE);
                alpha = 0.2f;
            } else if (mStructParameters.mLevel == 1 && mCount > DRAW_COUNT_LIMIT) { //prefect
                mDirectIndicatorExternalCricleView.setImageResource(R.drawable.smartengine_portrait_food_struct_direct_indicator_prefect);
                setDirectIndicatorInternalCricleViewVisible(View.INVISIBLE);
                setDirectIndicatorDescripVisible(View.INVISIBLE);
                setScreenCenterViewVisible(View.VISIBLE);
                alpha = 1.0f;
            } else if (mStructParameters.mLevel == 0) { //good
                description = COMEIN;
                // A ratio above 0.9 counts as close enough to show the centre marker and the
                // "good" ring; otherwise the plain ring is restored.
                if (radio > 0.9) {
                    setScreenCenterViewVisible(View.VISIBLE);
                    mDirectIndicatorExternalCricleView.setImageResource(R.drawable.smartengine_portrait_food_struct_direct_indicator_good);
                }else {
                    setScreenCenterViewVisible(DEBUG == true ? View.VISIBLE : View.INVISIBLE);
                    mDirectIndicatorExternalCricleView.setImageResource(R.drawable.smartengine_portrait_food_struct_direct_indicator_external_cricle);
                }
                setDirectIndicatorInternalCricleViewVisible(View.VISIBLE);
                setDirectIndicatorDescripVisible(View.VISIBLE);
                alpha = 1.0f;
            }

            // The value is capped at 100 and truncated: 0.456 becomes "45%" and 1.3 becomes
            // "100%".
            String percent = String.format("%d%%", (int) (radio > 1 ? 100 : 100 * radio));
            SpannableString perc = SpannableString.valueOf(percent);
            // The typeface span covers the first two characters, so the percent string must have
            // at least two characters, which "%d%%" always gives.
            perc.setSpan(mTypefaceSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDirectIndicatorPercent.setText(perc);
            mDirectIndicatorPercent.setAlpha(alpha);
            mDirectIndicatorLine.setAlpha(alpha);
            if(description != null) {
                SpannableString desp = SpannableString.valueOf(description);
                desp.setSpan(mTypefaceSpan, 0, description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDirectIndicatorDescrip.setText(desp);
            }
            // Scales the inner circle about the centre of the indicator background. A 90 px
            // background, an 80 px circle and a ratio of 0.5 give a translation of 45 - 20 = 25 on
            // each axis.
            float showRadio = radio > 1 ? 1 : radio; //maxvalue is 1
            mMatrix.setScale(showRadio, showRadio);
            mMatrix.postTranslate(mDirectIndicatorBGView.getWidth() / 2
                    -mDirectIndicatorInternalCricleView.getWidth() * showRadio / 2.0f,
                    mDirectIndicatorBGView.getHeight() / 2
                    -mDirectIndicatorInternalCricleView.getHeight() * showRadio / 2.0f);
            mDirectIndicatorInternalCricleView.setImageMatrix(mMatrix);

            // Centres the whole indicator group on the engine-reported point, using its current
            // size.
            mDirectIndicatorAndDescripBGView.setX(mStructParameters.mPositionX -
                    mDirectIndicatorAndDescripBGView.getWidth() / 2);
            mDirectIndicatorAndDescripBGView.setY(mStructParameters.mPositionY -
                    mDirectIndicatorAndDescripBGView.getHeight() / 2);

            // A scope of 1 shows the "good" tip and 2 shows "perfect". Any other non-zero scope
            // re-lays out the tip without changing its image or visibility.
            if (mStructParameters.mScope != 0 && mCount > DRAW_COUNT_LIMIT) {
                layoutMatchTips();
                if (mStructParameters.mScope == 1) {
                    Log.d(TAG, "good");
                    mMatchTipsDescriptionView.setVisibility(View.VISIBLE);
                    mMatchTipsDescriptionView.setImageResource(R.drawable.smartengine_portrait_food_struct_description_good);
                } else if (mStructParameters.mScope == 2) {
                    Log.d(TAG, "perfect");
                    mMatchTipsDescriptionView.setVisibility(View.VISIBLE);
                    mMatchTipsDescriptionView.setImageResource(R.drawable.smartengine_portrait_food_struct_description_perfect);
                }
            } else if (mMatchTipsDescriptionView.getVisibility() == View.VISIBLE) {
                mMatchTipsDescriptionView.setVisibility(DEBUG == true ? View.VISIBLE : View.INVISIBLE);
            }

            //drawbound
            if (DEBUG == true) {
                // DEBUG only: outlines both groups with the stroke paint and marks the target
                // point with a 5 px circle.
                int x = (int) (mDirectIndicatorAndDescripBGView.getX());
                int y = (int) (mDirectIndicatorAndDescripBGView.getY());
                int w = mDirectIndicatorAndDescripBGView.getWidth();
                int h = mDirectIndicatorAndDescripBGView.getHeight();
                canvas.drawLine(x, y, x + w, y, mPaint);
                canvas.drawLine(x + w, y, x + w, y + h, mPaint);
                canvas.drawLine(x + w, y + h, x, y + h, mPaint);
                canvas.drawLine(x, y + h, x, y, mPaint);
                canvas.drawCircle(mStructParameters.mPositionX, mStructParameters.mPositionY, 5.0f, mPaint);
                x = (int) (mScreenCenterAndMatchTipsBGView.getX());
                y = (int) (mScreenCenterAndMatchTipsBGView.getY());
                w = mScreenCenterAndMatchTipsBGView.getWidth();
                h = mScreenCenterAndMatchTipsBGView.getHeight();
                canvas.drawLine(x, y, x + w, y , mPaint);
                canvas.drawLine(x + w, y, x + w, y + h, mPaint);
                canvas.drawLine(x + w, y + h, x, y + h, mPaint);
                canvas.drawLine(x, y + h, x, y, mPaint);
            }
            // Counter-rotates both groups by the device orientation, so an orientation of 90 gives
            // a rotation of 270 degrees.
            mDirectIndicatorAndDescripBGView.setRotation((360 - mOrientation));
            mScreenCenterAndMatchTipsBGView.setRotation(360 - mOrientation);
        }
    }

    /**
     * One-time setup, run from the first onDraw after the views exist. Both texts share
     * mPercentTextSize, which setTextSize treats as sp, and get a white colour with a soft shadow,
     * radius 3 and offset 3 down, in 25%-alpha black.
     */
    private void init() {
        minit = true;
        mMatrix = new Matrix();
        mDirectIndicatorPercent.setTextSize(mPercentTextSize);
        mDirectIndicatorPercent.setTextColor(Color.rgb(255, 255, 255));
        mDirectIndicatorPercent.setShadowLayer(3.0f, 0.0f, 3.0f, 0x40000000);
        mDirectIndicatorDescrip.setTextSize(mPercentTextSize);
        mDirectIndicatorDescrip.setTextColor(Color.rgb(255, 255, 255));
        mDirectIndicatorDescrip.setShadowLayer(3.0f, 0.0f, 3.0f, 0x40000000);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xffffffff);
    }
    /**
     * Calls setVisibility only when the value changes, so repeated draws do not reassign the same
     * visibility.
     */
    private void setScreenCenterViewVisible(int visble) {
        if (mScreenCenterView.getVisibility() != visble) {
            mScreenCenterView.setVisibility(visble);
        }
    }

    /**
     * The level image always follows the inner circle. Only the circle's state is checked, so the
     * level view changes only when the circle does.
     */
    private void setDirectIndicatorInternalCricleViewVisible(int visible) {
        if (mDirectIndicatorInternalCricleView.getVisibility() != visible) {
            mDirectIndicatorInternalCricleView.setVisibility(visible);
            mDirectIndicatorLevel.setVisibility(visible);
        }

    }
    /**
     * Like the other setters, it skips setVisibility when the description already has the
     * requested visibility.
     */
    private void setDirectIndicatorDescripVisible(int visible) {
        if (mDirectIndicatorDescrip.getVisibility() != visible) {
            mDirectIndicatorDescrip.setVisibility(visible);
        }
    }
}
