/*
 * Draws a rounded frame around one face and animates it. In idle mode it draws a white outline
 * when mDraw is set; in touching mode it adds a fixed dark fill and a translucent halo; in
 * flashing mode the fill and halo alpha pulse up and down. flash() arms the animation, then the
 * caller must call update(t) with a steady clock before each draw; the first update latches the
 * start time. When the end time passes, the mode returns to idle, drawing is re-enabled and the
 * listener is told.
 */
package com.lenovo.scg.camera.rewind;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class FaceRect {
    /**
     * The edge radius is larger and the fill radius smaller than the frame radius to follow the
     * rects drawn 4px outside and 1.5px inside the frame.
     */
    private static final float FRAME_ROUND_RECT_RADIUS = 14.5f;
    private static final float FRAME_EDGE_ROUND_RECT_RADIUS = 18.5f;
    private static final float FRAME_FILL_ROUND_RECT_RADIUS = 13;
    private static final int FRAME_WIDTH = 3;
    /**
     * Colours are ARGB; the top byte is the alpha that getAlpha reads.
     */
    private static final int FRAME_COLOR = 0xd8ffffff;
    private static final int FRAME_TOUCH_FILL_COLOR = 0x4c000000;
    private static final int FRAME_TOUCH_EDGE_COLOR = 0x597BD4F5;
    private static final int FRAME_TOUCH_COLOR = 0xD87BD4F5;
    private static final int FRAME_EDGE_WIDTH = 5;
    private static final int FRAME_FLASHING_FILL_COLOR = 0x4c000000;
    private static final int FRAME_FLASHING_EDGE_COLOR = 0xCDFFFFFF;
    private static final int FRAME_FLASHING_COLOR = 0xFFFFFFFF;
    private static final int NO_TRANSIENT = 0;
    private static final int TRANSIENT_FLASHING = 1;
    private static final int TRANSIENT_TOUCHING = 3;
    private static final long DEFAULT_FLASH_SOLO_TIME = 1000L;
    private static final long DEFAULT_FLASH_PERIOD = 500L;
    /**
     * mT0 of -1 means the start time has not been latched; mTPrev marks the start of the current
     * fade and mFlashPeriod its length.
     */
    private long mT0, mTEnd, mTTotal, mTPrev, mFlashPeriod;
    private Paint mRectPaint, mFlashPaintCfg;
    private RectF mRect, mFillRect, mEdgeRect;
    private int mId;
    private int mTransientMode = NO_TRANSIENT;
    private boolean mDraw = true;
    /**
     * mFlashAlpha runs from 0 to 1 and scales the fill and halo alpha; mFlashDir is +1 while
     * fading in and -1 while fading out.
     */
    private float mFlashAlpha;
    private int mFlashDir;

    private FaceAnimationListner mListner;

    public interface FaceAnimationListner {
        void onFaceAnimationEnd();
    }

    public void setFaceAnimationListner(FaceAnimationListner listner) {
        mListner = listner;
    }

    public FaceRect(Resources resources, Rect rect, int id) {
        mId = id;
        mRect = new RectF(rect);
        // The fill is inset by half the 3px stroke so it meets the stroke's inner edge, e.g. left
        // 100 gives fill left 101.5.
        float deltaFill = FRAME_WIDTH / 2.0f;
        mFillRect = new RectF(rect.left + deltaFill, rect.top + deltaFill, rect.right
                - deltaFill, rect.bottom - deltaFill);
        float deltaEdge = 4.0f;
        mEdgeRect = new RectF(rect.left - deltaEdge, rect.top - deltaEdge, rect.right
                + deltaEdge, rect.bottom + deltaEdge);
        initRectResource(resources);
    }

    public void flash() {
        // With these defaults, 1000ms in total and 500ms per fade, one flash is about one fade in
        // followed by one fade out.
        flash(DEFAULT_FLASH_SOLO_TIME, DEFAULT_FLASH_PERIOD);
    }

    private void flash(long time, long period) {
        // The real start is deferred to the first update, which recomputes mTEnd, so flash() needs
        // no clock.
        mT0 = -1;
        mTEnd = mT0 + time;
        mTPrev = mT0;
        mTTotal = time;
        mFlashPeriod = period;
        mTransientMode = TRANSIENT_FLASHING;
        mFlashAlpha = 0; 
        mFlashDir = 1;
    }

    public void setDraw(boolean draw) {
        mDraw = draw;
    }

    public void update(long t) {
        if (mTransientMode == NO_TRANSIENT) {
            return;
        }

        if (mT0 < 0) {
            mT0 = t;
            mTEnd = mT0 + mTTotal;
            mTPrev = mT0;
        }

        // dt is measured from the start of the current fade and clamped to one period. With a
        // 500ms period fading in, 200ms gives alpha 0.4; after the flip, 100ms into the fade-out
        // gives (500-100)/500 = 0.8.
        long dt = t - mTPrev;
        if (mTransientMode == TRANSIENT_FLASHING) {
            dt = Math.min(mFlashPeriod, dt);
            // flash in
            if (mFlashDir > 0) {
                mFlashAlpha = (float) dt / (float) mFlashPeriod;
            } else if (mFlashDir < 0) {
                mFlashAlpha = (float) (mFlashPeriod - dt) / (float) mFlashPeriod;
            }

            mFlashAlpha = Math.max(Math.min(mFlashAlpha, 1), 0);

            // one period done, start the next one
            if (t - mTPrev >= mFlashPeriod) {
                mTPrev = t;
                // alpha reverse
                mFlashDir = -mFlashDir;
            }

            // time to end, animation will be stop
            if (t > mTEnd) {
                mTransientMode = NO_TRANSIENT;
                mT0 = -1;
                // Re-enables drawing so the idle frame shows again even if setDraw(false) was
                // called earlier.
                setDraw(true);
                if (mListner != null) {
                    mListner.onFaceAnimationEnd();
                }
            }
        }
    }

    public void draw(Canvas canvas) {
        // While flashing, the frame is drawn whatever mDraw is; an empty rect is never drawn.
        if (mTransientMode == TRANSIENT_FLASHING) {
            if (!mRect.isEmpty())
                drawRect(canvas);
        } else {
            if (mDraw && !mRect.isEmpty()) {
                drawRect(canvas);
            }
        }
    }

    public int getId() {
        return mId;
    }

    private void initRectResource(Resources resources) {
        mRectPaint = new Paint();
        mRectPaint.setAlpha(255);
        mRectPaint.setAntiAlias(true);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(FRAME_WIDTH);
        mRectPaint.setColor(FRAME_COLOR);

        mFlashPaintCfg = new Paint();
        mFlashPaintCfg.setAntiAlias(true);
    }

    public void setAlpha(int alpha) {
        mRectPaint.setAlpha(alpha);
    }

    /**
     * The final mask is needed because >> sign-extends when alpha is 0x80 or more: 0xCDFFFFFF
     * gives 0xCD (205), and 0x4c000000 gives 76.
     */
    private int getAlpha(int color) {
        return ((color & 0xff000000) >> 24) & 0xff;
    }

    private void drawRect(Canvas canvas) {
        if (mTransientMode == NO_TRANSIENT) {
            mRectPaint.setColor(FRAME_COLOR);
            canvas.drawRoundRect(mRect, FRAME_ROUND_RECT_RADIUS, FRAME_ROUND_RECT_RADIUS, mRectPaint);
        } else if (mTransientMode == TRANSIENT_FLASHING) {
            mRectPaint.setColor(FRAME_FLASHING_COLOR);
            
            canvas.drawRoundRect(mRect, FRAME_ROUND_RECT_RADIUS, FRAME_ROUND_RECT_RADIUS, mRectPaint);

            mFlashPaintCfg.setStyle(Paint.Style.FILL);
            mFlashPaintCfg.setColor(FRAME_FLASHING_FILL_COLOR);
            // Fill alpha is 76 scaled by mFlashAlpha, e.g. 38 at 0.5.
            mFlashPaintCfg.setAlpha((int) (getAlpha(FRAME_FLASHING_FILL_COLOR) * mFlashAlpha));
            canvas.drawRoundRect(mFillRect, FRAME_FILL_ROUND_RECT_RADIUS, FRAME_FILL_ROUND_RECT_RADIUS, mFlashPaintCfg);

            // One Paint serves both fill and halo, so style, width and colour are set again before
            // each draw.
            mFlashPaintCfg.setStyle(Paint.Style.STROKE);
            mFlashPaintCfg.setStrokeWidth(FRAME_EDGE_WIDTH);
            mFlashPaintCfg.setColor(FRAME_FLASHING_EDGE_COLOR);
            mFlashPaintCfg.setAlpha((int) (getAlpha(FRAME_FLASHING_EDGE_COLOR) * mFlashAlpha));
            canvas.drawRoundRect(mEdgeRect, FRAME_EDGE_ROUND_RECT_RADIUS, FRAME_EDGE_ROUND_RECT_RADIUS, mFlashPaintCfg);
        } else if (mTransientMode == TRANSIENT_TOUCHING) {
            mRectPaint.setColor(FRAME_TOUCH_COLOR);
            canvas.drawRoundRect(mRect, FRAME_ROUND_RECT_RADIUS, FRAME_ROUND_RECT_RADIUS, mRectPaint);

            mFlashPaintCfg.setStyle(Paint.Style.FILL);
            mFlashPaintCfg.setColor(FRAME_TOUCH_FILL_COLOR);
            canvas.drawRoundRect(mFillRect, FRAME_FILL_ROUND_RECT_RADIUS, FRAME_FILL_ROUND_RECT_RADIUS, mFlashPaintCfg);

            mFlashPaintCfg.setStyle(Paint.Style.STROKE);
            mFlashPaintCfg.setStrokeWidth(FRAME_EDGE_WIDTH);
            mFlashPaintCfg.setColor(FRAME_TOUCH_EDGE_COLOR);
            canvas.drawRoundRect(mEdgeRect, FRAME_EDGE_ROUND_RECT_RADIUS, FRAME_EDGE_ROUND_RECT_RADIUS, mFlashPaintCfg);
        }
    }

    /**
     * Pressing replaces any running flash with touching mode; releasing returns to idle without
     * calling the listener.
     */
    public void onTouch(boolean bDown) {
        if (bDown) {
            mTransientMode = TRANSIENT_TOUCHING;
        } else {
            mTransientMode = NO_TRANSIENT;
        }
    }
}
