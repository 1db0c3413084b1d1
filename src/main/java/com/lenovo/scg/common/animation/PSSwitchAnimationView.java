/*
 * Draws a full-screen switch transition between two camera modes entirely from draw, recomputing
 * each frame from the milliseconds elapsed since startAnimation. Over 800 ms (40 frames of 20 ms)
 * it fades and scales an outer circle, a spinning inner circle, a letter and a vertical caption on
 * black. The type constant chooses the bitmaps, color, caption and spin range. The mode controller
 * is notified once: on the first frame past 700 ms, or else when the run ends. The context must be
 * a CameraActivity whose layout holds camera_app_root, which becomes the helper's parent.
 */
package com.lenovo.scg.common.animation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;

public class PSSwitchAnimationView extends View {

    public static final int S_TO_P = 1;

    public static final int P_TO_S = 2;

    /**
     * Either S_TO_P or P_TO_S; init loads bitmaps and text only for these two values.
     */
    private int mType;

    private long mStartAnimTime;

    /**
     * Fixed pixel positions and text size; the inner circle, letter and caption are all placed
     * from OUTTER_CIRCLE_LEFT, OUTTER_CIRCLE_TOP and TEXT_LEFT.
     */
    private static final int OUTTER_CIRCLE_LEFT = 495, OUTTER_CIRCLE_TOP = 801, TEXT_TOP_MARGIN = 29, TEXT_LEFT = 516, TEXT_SIZE = 48;

    /**
     * Static defaults that init overwrites from string resources, so the loaded captions are
     * shared by every instance.
     */
    private static String TEXT_SMART = "智能相机", TEXT_PRO = "专业相机";

    private String mText;

    private Paint mPaint;

    private Bitmap mOuttuerCircle, mInnerCircle, mLetter;

    /**
     * Milliseconds per frame. Every phase boundary is a multiple of it: 5 frames are 100 ms, 10
     * are 200 ms, 30 are 600 ms and 40 are 800 ms.
     */
    private float FRAME_TIME = 20f;

    private AnimationHelper mHelper;

    /**
     * Both casts require the context to be a CameraActivity whose current module is a
     * ModeBaseController.
     */
    public PSSwitchAnimationView(Context context, int type) {
        super(context);
        setWillNotDraw(false);
        ViewGroup parent = (ViewGroup) ((Activity) context).findViewById(R.id.camera_app_root);
        mHelper = new AnimationHelper(parent);
        mType = type;
        CameraActivity activity = (CameraActivity) context;
        mController = (ModeBaseController) activity.getCurrentModule();
    }

    /**
     * Reloads captions, paint and bitmaps on every start. The colors given to setColor have a zero
     * alpha byte, so only the setAlpha calls in drawSPSwitch make anything visible.
     */
    private void init() {
        TEXT_PRO = getContext().getString(R.string.ps_change_hint_pmode);
        TEXT_SMART = getContext().getString(R.string.ps_change_hint_smode);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextSize(TEXT_SIZE);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setAntiAlias(true);
        if (mType == S_TO_P) {
            BitmapDrawable drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.pro_outter_circle);
            mOuttuerCircle = drawable.getBitmap();
            drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.pro_inner_circle);
            mInnerCircle = drawable.getBitmap();
            drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.p);
            mLetter = drawable.getBitmap();
            mPaint.setColor(0xfbd007);
            mText = TEXT_PRO;
        } else if (mType == P_TO_S) {
            BitmapDrawable drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.smart_outter_circle);
            mOuttuerCircle = drawable.getBitmap();
            drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.smart_inner_circle);
            mInnerCircle = drawable.getBitmap();
            drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.s);
            mLetter = drawable.getBitmap();
            mPaint.setColor(0x2cadf1);
            mText = TEXT_SMART;
        }
    }

    /**
     * init runs first so the bitmaps and paint exist before the helper starts the animation; the
     * clock starts after the helper call.
     */
    public void startAnimation() {
        init();
        mHelper.startAniamtion(this);
        mStartAnimTime = System.currentTimeMillis();
    }

    private void drawSPSwitch(Canvas canvas) {
        long time = System.currentTimeMillis();
        time = time - mStartAnimTime;
        // A negative time means the clock moved backwards. Both that and passing 800 ms end the
        // animation and notify the controller if it has not been notified yet.
        if (time < 0 || time > 40 * FRAME_TIME) {
            mHelper.endAnimation(this);
            if (!mHasChanged && mController != null) {
                mController.onPSChangeAnimationEnd(mType);
            }
            // Cleared on the way out so a later run can notify again.
            mHasChanged = false;
            return;
        }
        // The first frame past 35 frames (700 ms) notifies the controller, once per animation.
        if (!mHasChanged && (time < 0 || time > 35 * FRAME_TIME)) {
            mHasChanged = true;
            if (mController != null) {
                mController.onPSChangeAnimationEnd(mType);
            }
        }
        canvas.drawARGB(255, 0, 0, 0);
        int alpha = 255;
        float scale = 1.0f;
        // The outer circle fades in while shrinking from 1.1 to 1.0 over 0 to 200 ms, holds until
        // 600 ms, then grows to 1.2 while fading out by 800 ms. At 100 ms the scale is 100/200 x
        // (1.0 - 1.1) + 1.1 = 1.05, and alpha is 127.5, truncated to 127.
        if (time <= 10 * FRAME_TIME) {// 10
            scale = calculateValue(time, 0, (long) (10 * FRAME_TIME), 1.1f, 1.0f);
            alpha = (int) calculateValue(time, 0, (long) (10 * FRAME_TIME), 0, 255);
        } else if (time >= 10 * FRAME_TIME && time <= 30 * FRAME_TIME) {// 20

        } else if (time >= 30 * FRAME_TIME && time <= 40 * FRAME_TIME) {// 10
            scale = calculateValue(time, (long) (30 * FRAME_TIME), (long) (40 * FRAME_TIME), 1.0f, 1.2f);
            alpha = (int) calculateValue(time, (long) (30 * FRAME_TIME), (long) (40 * FRAME_TIME), 255, 0);
        } else {
            scale = 1.0f;
            alpha = 0;
        }
        Matrix matrix = new Matrix();
        // Scales about the bitmap's own center, then moves its top-left corner to the fixed circle
        // position.
        matrix.postScale(scale, scale, mOuttuerCircle.getWidth() / 2, mOuttuerCircle.getHeight() / 2);
        matrix.postTranslate(OUTTER_CIRCLE_LEFT, OUTTER_CIRCLE_TOP);
        mPaint.setAlpha(alpha);
        canvas.drawBitmap(mOuttuerCircle, matrix, mPaint);

        int rotateDegree, maxDegree;
        if (mType == S_TO_P) {
            maxDegree = 180;
        } else {
            maxDegree = 120;
        }

        // The inner circle spins to half the range while shrinking from 1.1 to 1.05 and fading in
        // over 0 to 100 ms, then spins the rest while shrinking to 1.0 by 200 ms. From 200 ms the
        // rotation is 0, and from 600 to 800 ms it grows to 1.5 while fading out. For S_TO_P at
        // 150 ms the spin is 50/100 x (180 - 90) + 90 = 135 degrees.
        if (time <= 5 * FRAME_TIME) {
            scale = calculateValue(time, 0, (long) (5 * FRAME_TIME), 1.1f, 1.05f);
            rotateDegree = (int) calculateValue(time, 0, (long) (5 * FRAME_TIME), 0, maxDegree / 2);
            alpha = (int) calculateValue(time, 0, (long) (5 * FRAME_TIME), 0, 255);
        } else if (time >= 5 * FRAME_TIME && time <= 10 * FRAME_TIME) {
            scale = calculateValue(time, (long) (5 * FRAME_TIME), (long) (10 * FRAME_TIME), 1.05f, 1.0f);
            rotateDegree = (int) calculateValue(time, (long) (5 * FRAME_TIME), (long) (10 * FRAME_TIME), maxDegree / 2,
                    maxDegree);
            alpha = 255;
        } else if (time >= 10 * FRAME_TIME && time <= 30 * FRAME_TIME) {
            scale = 1.0f;
            rotateDegree = 0;
            long innerStartTime = (long) (10 * FRAME_TIME);
            long innerEndTime = (long) (30 * FRAME_TIME);
            alpha = 255;
        } else if (time >= 30 * FRAME_TIME && time <= 40 * FRAME_TIME) {
            rotateDegree = 0;
            scale = calculateValue(time, (long) (30 * FRAME_TIME), (long) (40 * FRAME_TIME), 1.0f, 1.5f);
            alpha = (int) calculateValue(time, (long) (30 * FRAME_TIME), (long) (40 * FRAME_TIME), 255, 0);
        } else {
            rotateDegree = 0;
            scale = 1.0f;
            alpha = 0;
        }

        matrix = new Matrix();
        // A fixed 90 degrees is added to the spin about the bitmap center, then scale and a
        // translation that centers it on the outer circle. Both offsets use widths, so the
        // centering holds for square bitmaps.
        matrix.postRotate(rotateDegree + 90, mInnerCircle.getWidth() / 2, mInnerCircle.getHeight() / 2);
        matrix.postScale(scale, scale, mInnerCircle.getWidth() / 2, mInnerCircle.getHeight() / 2);
        matrix.postTranslate(OUTTER_CIRCLE_LEFT + mOuttuerCircle.getWidth() / 2 - mInnerCircle.getWidth() / 2, OUTTER_CIRCLE_TOP
                + mOuttuerCircle.getWidth() / 2 - mInnerCircle.getWidth() / 2);
        mPaint.setAlpha(alpha);
        canvas.drawBitmap(mInnerCircle, matrix, mPaint);

        // The letter uses the outer circle's fade-in and 1.1 to 1.0 shrink, then fades out from
        // 600 ms at unchanged scale.
        scale = 1.0f;
        alpha = 255;
        if (time <= 10 * FRAME_TIME) {// 10
            scale = calculateValue(time, 0, (long) (10 * FRAME_TIME), 1.1f, 1.0f);
            alpha = (int) calculateValue(time, 0, (long) (10 * FRAME_TIME), 0, 255);
        } else if (time >= 10 * FRAME_TIME && time <= 30 * FRAME_TIME) {// 20

        } else if (time >= 30 * FRAME_TIME && time <= 40 * FRAME_TIME) {// 10
            scale = 1.0f;
            alpha = (int) calculateValue(time, (long) (30 * FRAME_TIME), (long) (40 * FRAME_TIME), 255, 0);
        }

        matrix = new Matrix();
        matrix.postRotate(90f, mLetter.getWidth() / 2, mLetter.getHeight() / 2);
        matrix.postScale(scale, scale, mLetter.getWidth() / 2, mLetter.getHeight() / 2);
        matrix.postTranslate(OUTTER_CIRCLE_LEFT + mOuttuerCircle.getWidth() / 2 - mLetter.getWidth() / 2, OUTTER_CIRCLE_TOP
                + mOuttuerCircle.getWidth() / 2 - mLetter.getWidth() / 2);
        mPaint.setAlpha(alpha);
        canvas.drawBitmap(mLetter, matrix, mPaint);

        // The caption starts below the outer circle and follows a vertical path down to the bottom
        // of the view, so its glyphs run downward like the turned bitmaps. It is drawn with the
        // letter's alpha, the last value set on mPaint, and shifted 4 pixels across the path.
        float startX = TEXT_LEFT, startY = OUTTER_CIRCLE_TOP + mOuttuerCircle.getWidth() + TEXT_TOP_MARGIN;
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(startX, getHeight());

        canvas.drawTextOnPath(mText, path, 0, -4, mPaint);
        // Called after every drawn frame; endAnimation is called only from the time check at the
        // top.
        mHelper.invalidateAnimation(this, 0);
    }

    /**
     * Linear interpolation between startValue and endValue, with time cast to float before
     * dividing so the fraction is not truncated. The result is not clamped. Time 700 between 600
     * and 800, going from 255 to 0, gives 0.5 x (0 - 255) + 255 = 127.5.
     */
    private float calculateValue(long time, long startTime, long endTime, float startValue, float endValue) {
        return (float) (time - startTime) / (endTime - startTime) * (endValue - startValue) + startValue;
    }
    /**
     * Set once the controller has been told at the 700 ms mark, so notification happens at most
     * once per run.
     */
    private boolean mHasChanged = false;

    /**
     * Current module taken at construction; every notification checks it for null first.
     */
    private ModeBaseController mController = null;


    /**
     * Replaces View.draw without calling super, so no background or onDraw is drawn and every
     * frame comes from drawSPSwitch.
     */
    @Override
    public void draw(Canvas canvas) {
        drawSPSwitch(canvas);
    }

}
