/*
 * Shows a camera thumbnail and, when animation is enabled, swaps in a new bitmap over 166 ms: the
 * new image slides in from the right and fades in over the old one. setBitmapWithAnimation keeps
 * the current drawable's bitmap as the old image and starts the run. onDraw then calls
 * drawAnimation on each frame, and each frame posts an invalidate message to get the next one.
 * Once the time is up, the new bitmap goes to setBitmap and the state is cleared. Every swap,
 * animated or not, clears the enable flag, so setAnimationEnable(true) is needed before each
 * animated change.
 */
package com.lenovo.scg.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

public class ThumbnailAnimationView extends RotateImageView {
    private static final int ANIMATION_NONE = 0;
    private static final int ANIMATION_RUNNING = 2;
    /**
     * Only two states are used: RUNNING lasts from runAnimation until the first frame drawn after
     * ANIMATION_TIME has passed.
     */
    private int mAnimationState = ANIMATION_NONE;
    private Bitmap mOldBitmap;
    private Bitmap mNewBitmap;
    private Paint mPaint;
    /**
     * Milliseconds, compared against differences of System.currentTimeMillis().
     */
    private static final int ANIMATION_TIME = 166;
    private long mStartAnimTime;
    private boolean mDrawShadow = false;
    private boolean mEnable = false;
    private static final int ALPHA_MIN = 0;
    private static final int ALPHA_MAX = 255;
    private static final int INVALIDATE_MSG = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so
     * invalidate() always runs there, even when a message is sent from elsewhere.
     */
    private Handler mHandler = new Handler() {
        @Override
         public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == INVALIDATE_MSG) {
                invalidate();
            }
        }
    };
    public ThumbnailAnimationView(Context context) {
        super(context);
    }

    public ThumbnailAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationEnable(boolean enable) {
        mEnable = enable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mEnable) {
            super.onDraw(canvas);
            return;
        }
        // Created lazily and reused; the animation only changes its alpha between bitmap draws.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setColor(Color.BLACK);
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        if (mAnimationState == ANIMATION_RUNNING) {
            drawAnimation(canvas);
        } else {
            // Outside an animation, the gray tint is applied or cleared before the normal image
            // draw.
            drawShadow(canvas);
            super.onDraw(canvas);
        }
    }

    public void drawShadow() {
        mDrawShadow = true;
        // The redraw goes through the handler, so a call from another thread never invalidates the
        // view directly.
        mHandler.sendEmptyMessage(INVALIDATE_MSG);
    }

    public void setBitmapWithAnimation(Bitmap bitmap) {
        // Falls back to an immediate swap when there is nothing to animate from or to, or
        // animation is off, and resets all animation state.
        if (getDrawable() == null || bitmap == null || !mEnable) {
            mEnable = false;
            mDrawShadow = false;
            mAnimationState = ANIMATION_NONE;
            super.setBitmap(bitmap);
            return;
        }
        // The current drawable must be a BitmapDrawable, or the cast throws.
        mOldBitmap = ((BitmapDrawable)getDrawable()).getBitmap();
        // A recycled bitmap cannot be drawn, so the animation is skipped.
        if (mOldBitmap == null || mOldBitmap.isRecycled()) {
            mEnable = false;
            mDrawShadow = false;
            mAnimationState = ANIMATION_NONE;
            super.setBitmap(bitmap);
            return;
        }
        mNewBitmap = bitmap;
        runAnimation();
    }

    private void runAnimation() {
        mAnimationState = ANIMATION_RUNNING;
        mStartAnimTime = System.currentTimeMillis();
        invalidate();
    }

    // Slides the new bitmap in from the right while fading it in over the old one.
    private void drawAnimation(Canvas canvas) {
        // Each frame requests the next one; the final frame's request causes one more normal draw
        // that shows the installed bitmap.
        mHandler.sendEmptyMessage(INVALIDATE_MSG);
        long nowTime = System.currentTimeMillis();
        long interval = nowTime - mStartAnimTime;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // The animation fills the content box inside the padding.
        int tagetWidth = getWidth() - paddingLeft - paddingRight;
        int tagetHeight = getHeight() - paddingTop - paddingBottom;

        Rect oldBitmapRectSrc = new Rect(0, 0, mOldBitmap.getWidth(), mOldBitmap.getHeight());
        Rect oldBitmapRectDes = new Rect(paddingLeft, paddingTop, paddingLeft
                + tagetWidth, paddingTop + tagetHeight);
        int count = canvas.save();
        // Rotates by -mCurrentDegree around the centre of the content box, so both bitmaps follow
        // the inherited rotation.
        canvas.translate(paddingLeft + tagetWidth / 2, paddingTop + tagetHeight / 2);
        canvas.rotate(-mCurrentDegree);
        canvas.translate(-paddingLeft - tagetWidth / 2, -paddingTop - tagetHeight / 2);
        if (interval > ANIMATION_TIME) {
            mPaint.setAlpha(ALPHA_MAX);
            canvas.drawBitmap(mNewBitmap, new Rect(0, 0, mNewBitmap.getWidth(),
                    mNewBitmap.getHeight()), oldBitmapRectDes, mPaint);
            canvas.restoreToCount(count);
            // Called after restoreToCount so the parent state is updated outside the rotated
            // canvas; the reset that follows stops further animation frames.
            super.setBitmap(mNewBitmap);
            mAnimationState = ANIMATION_NONE;
            mDrawShadow = false;
            mEnable = false;
            mOldBitmap = null;
            mNewBitmap = null;
        } else {
            // Clipping hides the part of the new bitmap that still lies to the right of the
            // content box.
            canvas.clipRect(oldBitmapRectDes);
            int alpha = ALPHA_MAX;
            mPaint.setAlpha(ALPHA_MAX);
            canvas.drawBitmap(mOldBitmap, oldBitmapRectSrc, oldBitmapRectDes, mPaint);
            // Alpha grows linearly with time: at 83 ms, 83/166*255 = 127.5, so alpha is 127.
            float alphaf = interval / (float) ANIMATION_TIME * (ALPHA_MAX - ALPHA_MIN);
            alpha = ALPHA_MIN + (int)alphaf;
            Rect bitmapRectSrcNew = new Rect(0, 0, mNewBitmap.getWidth(), mNewBitmap.getHeight());
            // With a content width of 200 at 83 ms, translation is 100: the new image starts
            // halfway across and its right half is clipped. At 166 ms it covers the box exactly.
            int translation = (int)(interval / (float) ANIMATION_TIME * tagetWidth);
            Rect bitmapRectDesNew = new Rect(paddingLeft + tagetWidth - translation,
                    paddingTop, paddingLeft + tagetWidth - translation + tagetWidth,
                    paddingTop + tagetHeight);
            mPaint.setAlpha(alpha);
            canvas.drawBitmap(mNewBitmap, bitmapRectSrcNew, bitmapRectDesNew, mPaint);
            canvas.restoreToCount(count);
        }

    }

    /**
     * A MULTIPLY filter stays on the drawable until it is cleared, so it has to be set or cleared
     * on every such draw.
     */
    private void drawShadow(Canvas canvas) {
        Drawable bitmapDrawable = getDrawable();
        if (bitmapDrawable != null) {
            if (mDrawShadow) {
                 bitmapDrawable.setColorFilter(Color.GRAY,
                        PorterDuff.Mode.MULTIPLY);
            } else {
                 bitmapDrawable.clearColorFilter();
            }
        }

    }



}
