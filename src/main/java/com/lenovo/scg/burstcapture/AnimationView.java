/*
 * Draws a SNAP / timer / seconds / it title as a plain View, advancing mDrawCount once per draw
 * pass and calling invalidate to request the next pass. The constructor loads localized texts into
 * the static strings, reads the screen size and derives text sizes from density and font scale
 * before init starts the first pass. setOrientation prepares a rotation matrix that draw applies
 * before every frame, and setTimer supplies the number placed between SNAP and the seconds suffix.
 */
package com.lenovo.scg.burstcapture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.lenovo.scg.R;

/**
 * AnimationView.
 */
public class AnimationView extends View {
    private static String TAG = "Burst_AnimationView";

    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    /**
     * Count at which the timer stops fading in and growing; drawSnapTimerIt caps mDrawCount here.
     */
    private static int ANIM_COUNT = 4;

    private int mDrawCount = 0;

    private Paint mPaint = null;

    private int mTextColorWhite;

    private int mOrientation = 0;

    private long mLastTime;

    private int mSencodTextSize;
    private int mSnapitTextSize;
    private int mTimerTextSize;
    private static final int MSG_DRAW_ONE_FRAME = 1;

    /**
     * Static, so each constructor call overwrites these defaults with localized strings for every
     * instance.
     */
    private static String SNAPIT = "SNAPit";

    private static String SNAP = "SNAP";

    private static String IT = "it";

    private static String SECOND = "s";

    private String mTimer;

    private Matrix matrix;

    /**
     * 2 centers the timer on the screen's middle; 4 shifts it right, e.g. a 200 px timer starts at
     * width/2 − 50 rather than width/2 − 100.
     */
    private int mDivide;

    /**
     * Bound to the Looper of the thread that constructs the view; it receives the single message
     * from beginDraw and sends none itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case MSG_DRAW_ONE_FRAME:
                    if(mScreenWidth > 0 && mScreenHeight > 0 && mDrawCount < 40) {
                        long currentTime = System.currentTimeMillis();
                        if(currentTime - mLastTime < 20) {
                            int interval = (int) (currentTime - mLastTime);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Constructor.
     * @param context The context
     */
    public AnimationView(Context context) {
        super(context);
        setWillNotDraw(false);

        SNAPIT = context.getString(R.string.time_snap_title)
                + context.getString(R.string.time_it_title);
        SNAP = context.getString(R.string.time_snap_title);
        IT = context.getString(R.string.time_it_title);
        SECOND = context.getString(R.string.time_lapse_second);
        mDivide = Util.isCheseLanguage(context) ? 2 : 4;
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        if(dm != null) {
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
            // Sizes scale with density and the user's font scale: at density 3 and scale 1 the
            // timer base is 189 px and the smaller text 99 px.
            float f = getContext().getResources().getConfiguration().fontScale;
            mTimerTextSize = (int) (63 * dm.density * f);
            mSencodTextSize = (int) (33 * dm.density * f);
            Log.d(TAG, "mScreenWidth = " + mScreenWidth);
        }

        init();
    }

    private void init() {
        mPaint = new Paint();
        this.setFocusable(true);
        mDrawCount = 0;
        matrix = new Matrix();
        beginDraw();
    }

    public void setTimer(String timer) {
        mTimer = timer;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        matrix.reset();
        // Only 90 and 270 degree orientations rotate; others keep the identity matrix. On
        // 1080×1920 the text turns about (540, 384) and then shifts by (201, 576).
        if(mOrientation % 180 != 0) {
            matrix.setRotate(90, mScreenWidth/2, mScreenHeight/5);
            matrix.postTranslate(mScreenWidth/16 * 3, mScreenHeight/2 - mScreenHeight/5);
        }

        Log.d(TAG, "setOrientation mOrientation:" + mOrientation);
    }

    private void beginDraw() {
        mTextColorWhite = getResources().getColor(R.color.burst_white);
        mPaint.setStrokeWidth(3);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // Text drawn with this paint gets a shadow 3 px below it with blur radius 3.
        mPaint.setShadowLayer(3, 0, 3, 0x40000000);
        invalidate();
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_DRAW_ONE_FRAME);
        }

        mLastTime = System.currentTimeMillis();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Set after super.draw so only the animation text is transformed; setMatrix replaces any
        // matrix the canvas already had.
        canvas.setMatrix(matrix);
        onFrameDraw(mDrawCount, canvas);
    }

    private void onFrameDraw(int drawCount, Canvas canvas) {
        // Incremented before the stage test, so the first pass sees 1 and runs drawSnapit; from a
        // count of 2 on each pass runs drawSnapTimerIt.
        mDrawCount++;
        // draw ..
        if(mDrawCount > ANIM_COUNT * 5) {

        } else if(mDrawCount > 20){

        } else {
            //snap anim
            if(mDrawCount < 1) {
                drawSnapitBegin(canvas);
            } else if(mDrawCount < 2) {
                drawSnapit(canvas);
            } else if(mDrawCount < ANIM_COUNT + 1) {
                drawSnapTimerIt(canvas);
            } else {
                drawSnapTimerIt(canvas);
            }
            // Requesting another pass is what advances the animation.
            invalidate();
        }

    }

    private void drawSnapitBegin(Canvas canvas) {
        if(canvas != null) {
            mPaint.setColor(mTextColorWhite);
            if(Util.DEBUG) Log.d(TAG, "drawSnapitBegin mDrawCount :" + mDrawCount);

            if(mDrawCount < 1) {
                mSnapitTextSize = mSencodTextSize * 90 / 100; 
            } else {
                mSnapitTextSize = mSencodTextSize;
            }
            mPaint.setTextSize(mSnapitTextSize);
            float textLength = mPaint.measureText(SNAPIT);
            canvas.drawText(SNAPIT, (mScreenWidth  - textLength) / 2, mScreenHeight / 5, mPaint);
        }
    }

    private void drawSnapit(Canvas canvas) {
        if(canvas != null) {
            if(Util.DEBUG) Log.d(TAG, "drawSnapit mDrawCount :" + mDrawCount);
            mPaint.setColor(mTextColorWhite);

            mSnapitTextSize = mSencodTextSize;
            mPaint.setTextSize(mSnapitTextSize);
            float textLength = mPaint.measureText(SNAPIT);
            canvas.drawText(SNAPIT, (mScreenWidth  - textLength) / 2, mScreenHeight / 5, mPaint);
        }
    }

    private void drawSnapTimerIt(Canvas canvas) {
        if(canvas != null) {
            if(Util.DEBUG) Log.d(TAG, "drawSnapTimerIt mDrawCount begin :" + mDrawCount);
            // The cap keeps alpha at most (4 − 1) × 85 = 255 and stops the growth; from the fifth
            // pass the count is set back to 4, so each later pass repeats the last frame.
            if(mDrawCount > ANIM_COUNT)
                mDrawCount = ANIM_COUNT;
            int color = 0;
            // Over counts 2, 3, 4 alpha climbs 85, 170, 255 while size grows by thirds of
            // mTimerTextSize, e.g. 63, 126, 189 for a 189 px base.
            color = Color.argb((mDrawCount - 2 + 1) * 85, 37, 198, 255);
    
            Log.d(TAG, "color:" + color);
            mPaint.setColor(color);
            int timerTextSize = mTimerTextSize / 3 * (mDrawCount - 2 + 1);
            mPaint.setTextSize(timerTextSize);

            float textTimerLength = mPaint.measureText(mTimer);
            float sencondTimerLength = 0;
            canvas.drawText(mTimer, ((mScreenWidth / 2) - (textTimerLength /mDivide)), mScreenHeight / 5, mPaint);
            // The suffix follows the timer only when the timer is non-empty; otherwise its width
            // stays 0 and IT starts right after the timer.
            if(mTimer != null && mTimer.length() != 0) {
                mPaint.setTextSize(mSencodTextSize);
                sencondTimerLength  = mPaint.measureText(SECOND);
                canvas.drawText(SECOND, (mScreenWidth / 2) - (textTimerLength /mDivide) + textTimerLength, mScreenHeight / 5, mPaint);
            }

            color = Color.argb(255, 255, 255, 255); 
            mPaint.setColor(color);
            mPaint.setTextSize(mSnapitTextSize);
            float textSnapLength = mPaint.measureText(SNAP);
            // Left to right the row is SNAP ending at the timer's start, the timer, the suffix,
            // then IT after the timer and suffix widths.
            canvas.drawText(SNAP, ((mScreenWidth / 2) - (textTimerLength/mDivide)) - textSnapLength, mScreenHeight / 5, mPaint);
            mPaint.setColor(mTextColorWhite);
            mPaint.setTextSize(mSnapitTextSize);

            canvas.drawText(IT, ((mScreenWidth / 2) - (textTimerLength /mDivide)) + textTimerLength + sencondTimerLength  , mScreenHeight / 5, mPaint);
            if(Util.DEBUG) Log.d(TAG, "drawSnapTimerIt mDrawCount end :" + mDrawCount);
        }
    }

}
