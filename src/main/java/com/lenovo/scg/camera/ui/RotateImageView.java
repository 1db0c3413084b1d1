/*
 * setOrientation records a target angle and, when animating, a start angle, start time, direction
 * and end time. onDraw then derives the current angle from the elapsed time, keeps invalidating
 * until the end time, and draws the drawable turned about the centre of the padded area. setBitmap
 * keeps the bitmap in mThumb for getThumb, and getDrawablePos reports where the centred drawable
 * lands. With the user-defined animation flag set, drawing is left to ImageView unchanged.
 */
package com.lenovo.scg.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lenovo.scg.gallery3d.tiltshift.Rotatable;

/**
 * An ImageView whose picture turns to follow the phone's orientation, animated at
 * ANIMATION_SPEED degrees a second. It also shows the last picture's thumbnail (setBitmap).
 */
public class RotateImageView extends ImageView implements Rotatable {
    private static final int ANIMATION_SPEED = 270; // 270 deg/sec

    protected int mCurrentDegree = 0; // [0, 359]
    private int mStartDegree = 0;
    private int mTargetDegree = 0;
    /**
     * True when the shortest turn is by increasing angle; onDraw then adds the elapsed degrees,
     * and otherwise subtracts them.
     */
    private boolean mClockwise = false;
    private boolean mEnableAnimation = true;
    /** True: a subclass draws its own animation, so onDraw doesn't rotate the canvas. */
    private boolean mIsUserDefineAnimation = false;
    private long mAnimationStartTime = 0;
    private long mAnimationEndTime = 0;
    private Bitmap mThumb;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getDegree() {
        // Returns the target, not the angle drawn mid-animation.
        return mTargetDegree;
    }

    /** Smooths the picture when it is drawn scaled or turned (off for a crisp thumbnail). */
    public void enableFilter(boolean enabled) {
        Drawable drawable = getDrawable();
        if (drawable != null) drawable.setFilterBitmap(enabled);
        invalidate();
    }

    public void setIsUserDefineAnimationFlag(boolean flag) {
        mIsUserDefineAnimation = flag;
    }

    @Override
    public void setOrientation(int degree, boolean animation) {
        mEnableAnimation = animation;
        // make sure in the range of [0, 359]
        degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
        // The new animation flag is stored first, but an unchanged target returns early, so a
        // running animation goes on.
        if (degree == mTargetDegree) return;

        mTargetDegree = degree;
        if (mEnableAnimation) {
            mStartDegree = mCurrentDegree;
            mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();

            int diff = mTargetDegree - mCurrentDegree;
            diff = diff >= 0 ? diff : 360 + diff; // make it in range [0, 359]

            // Make it in range [-179, 180]. That's the shorted distance between the
            // two angles
            diff = diff > 180 ? diff - 360 : diff;

            mClockwise = diff >= 0;
            // Example: current 0, target 270; diff 270 becomes -90, so the turn goes 90 degrees
            // the decreasing way and lasts 90*1000/270 = 333 ms.
            mAnimationEndTime = mAnimationStartTime + Math.abs(diff) * 1000 / ANIMATION_SPEED;
        } else {
            mCurrentDegree = mTargetDegree;
        }
        invalidate();
    }

    /** Shows the bitmap as the thumbnail; null clears it. */
    public void setBitmap(Bitmap bitmap) {
        mThumb = bitmap;
        if (bitmap == null) {
            setImageDrawable(null);
            return;
        }
        setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    public Bitmap getThumb() {
        return mThumb;
    }

    /** Where the drawable is drawn, in this view's coordinates. */
    public void getDrawablePos(Rect rect) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            rect.setEmpty();
            return;
        }
        Rect bounds = drawable.getBounds();
        int w = bounds.width();
        int h = bounds.height();
        // Centres the drawable's bounds in the padded area, as onDraw does; e.g. width 100,
        // padding 10 on each side and a drawable 60 wide give left 10+(80-60)/2 = 20.
        int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - w) / 2;
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
        rect.set(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null || mIsUserDefineAnimation) {
            super.onDraw(canvas);
            return;
        }

        Rect bounds = drawable.getBounds();
        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;
        if (w == 0 || h == 0) return; // nothing to draw

        // The angle is derived from elapsed time rather than stepped per frame, so a late frame
        // still lands where it should; once the end time has passed, it snaps to the target.
        if (mCurrentDegree != mTargetDegree) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            if (time < mAnimationEndTime) {
                int deltaTime = (int) (time - mAnimationStartTime);
                // Example: start 0, decreasing, 200 ms elapsed: 0 - 270*200/1000 = -54, wrapped to
                // 306.
                int degree = mStartDegree + ANIMATION_SPEED
                        * (mClockwise ? deltaTime : -deltaTime) / 1000;
                degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
                mCurrentDegree = degree;
                // Asks for the next frame until the end time passes.
                invalidate();
            } else {
                mCurrentDegree = mTargetDegree;
            }
        }

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        int width = getWidth() - left - right;
        int height = getHeight() - top - bottom;

        // Moves the origin to the content centre, turns by minus the angle, then shifts by half
        // the drawable so it is centred; restoring afterwards keeps the transform from reaching
        // later drawing.
        int saveCount = canvas.save();
        canvas.translate(left + width / 2, top + height / 2);
        canvas.rotate(-mCurrentDegree);
        canvas.translate(-w / 2, -h / 2);
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
