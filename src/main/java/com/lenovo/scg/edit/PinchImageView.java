/*
 * Shows a bitmap through an image matrix that the user can drag with one finger and pinch-zoom
 * with two. setImage fits the bitmap to the display and centres it between a top and a bottom
 * frame. Touch moves then rebuild the matrix from a snapshot taken when the gesture starts. On
 * release, initBitmapBound reads the image's on-screen edges from the applied matrix, and the
 * image is snapped back: centred when it fits the screen, pushed to the edges when larger. The
 * drag and zoom limits reuse the edges stored at that last release, not the live matrix.
 */
package com.lenovo.scg.edit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lenovo.scg.R;

public class PinchImageView extends ImageView {

    /**
     * Copy of mMatrix taken on the first or second finger down. Every move restarts from it, so
     * offsets and scale factors are measured from the gesture start rather than added up per
     * event.
     */
    private Matrix savedMatrix = new Matrix();

    private PointF mStartPoint = new PointF();
    private Matrix mMatrix = null;

    /**
     * Finger distance when the second finger went down; this is the divisor of the pinch factor.
     */
    private float mOldSpace;
    private float mScale;
    private float mScreenWidth;
    private float mScreenHeight;
    private float mBitmapWidth;
    private float mBitmapHeight;
    private float mCurrentScale;

    /**
     * Edges of the scaled image in view pixels, refreshed only by initBitmapBound on release.
     * Before the first release they are all zero.
     */
    private float mCurrentLeft;
    private float mCurrentTop;
    private float mCurrentRight;
    private float mCurrentBottom;
    private Bitmap mBitmap;

    /**
     * Gesture state: set on the first or second finger down, and cleared when any finger lifts.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinchImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mMatrix = new Matrix();
        mMatrix.postTranslate(0, 0);
        setImageMatrix(mMatrix);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float topFrameHeight = 0.0f;
        float bottomFrameHeight = 0.0f;

        // ACTION_MASK strips the pointer index, so a second finger is seen as ACTION_POINTER_DOWN.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 触摸屏幕时刻
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(mMatrix);
                mStartPoint.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mOldSpace = getSpace(event);
                // Fingers closer than 10 px start no zoom, which also keeps tiny distances out of
                // the divisor used in ACTION_MOVE.
                if (mOldSpace > 10f) {
                    savedMatrix.set(mMatrix);
                    mode = ZOOM;
                }
                break;
            // 触摸后滑动
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    mMatrix.set(savedMatrix);
                    float translateX = event.getX() - mStartPoint.x;
                    float translateY = event.getY() - mStartPoint.y;

                    // An image no taller than the screen cannot move vertically. A taller one is
                    // clamped so its top never comes below 0 and its bottom never rises above the
                    // screen height; e.g. top -100 and a 150 px pull down gives 50 > 0, so the
                    // shift becomes 100 and the top lands at 0. The bottom check runs second and
                    // wins when both trigger.
                    if (mCurrentBottom - mCurrentTop <= mScreenHeight) {
                        translateY = 0;
                    } else {
                        if ((mCurrentTop + translateY) > 0) {
                            translateY = -mCurrentTop;
                        }
                        if ((mCurrentBottom + translateY) <= mScreenHeight) {
                            translateY = mScreenHeight - mCurrentBottom;
                        }
                    }

                    // Same clamping across the width, against the screen width.
                    if (mCurrentRight - mCurrentLeft <= mScreenWidth) {
                        translateX = 0;
                    } else {
                        if ((mCurrentLeft + translateX) >= 0) {
                            translateX = -mCurrentLeft;
                        }
                        if ((mCurrentRight + translateX) <= mScreenWidth) {
                            translateX = mScreenWidth - mCurrentRight;
                        }
                    }
                    mMatrix.postTranslate(translateX, translateY);

                } else if (mode == ZOOM) {
                    float newSpace = getSpace(event);
                    if (newSpace > 10f) {
                        mMatrix.set(savedMatrix);
                        // The factor is relative to the gesture start: fingers 200 px apart that
                        // move to 300 px give 1.5. It is applied to savedMatrix around the screen
                        // centre, not around the fingers' midpoint.
                        mCurrentScale = newSpace / mOldSpace;
                        Log.i("PhotoEditDebug", "mCurrentScale:" + mCurrentScale);
                        // Shrinking is applied only if the image was wider than half the screen at
                        // the last release; e.g. width 500 on a 1080 px screen (half is 540)
                        // ignores a factor of 0.8 but applies 1.2.
                        if(mCurrentRight - mCurrentLeft > mScreenWidth/2 || mCurrentScale >= 1.0f){
                            mMatrix.postScale(mCurrentScale, mCurrentScale, mScreenWidth/2, mScreenHeight/2);
                        }
                    }
                }
                break;
            // Lifting any finger ends the gesture, and later moves do nothing until a new
            // ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                mode = NONE;
                //回弹
                initBitmapBound();
                // The bounds were just read from the matrix applied by the previous event, so the
                // snap below works from where the image is now.
                float translateX = 0;
                float translateY = 0;
                if (mCurrentBottom - mCurrentTop <= mScreenHeight) {
                	if(mCurrentBottom + mCurrentTop != mScreenHeight) {
                		topFrameHeight = getResources().getDimension(R.dimen.photo_undo_redo_frame_tops_height);
                        bottomFrameHeight = getResources().getDimension(R.dimen.photo_undo_redo_frame_bottoms_height);
                        // Centres the image between the two frames, skipped when top plus bottom
                        // already equals the screen height. With screen 1920, frames 200 and 300,
                        // top 100 and bottom 1100, interval is (1920-200-300-1200)/2 = 110 and the
                        // shift is 310. The new top is 410, leaving 210 px above and below the
                        // 1000 px image in the 1420 px gap.
                        float interval = (mScreenHeight - topFrameHeight - bottomFrameHeight - (mCurrentBottom + mCurrentTop)) / 2;
                		translateY = topFrameHeight + interval;
                	}
                } else {
                    // A taller image is moved only to close a gap. A bottom edge above the
                    // screen's bottom moves down to it, and a top edge below 0 moves up to 0.
                    if (mCurrentBottom < mScreenHeight) {
                        translateY = mScreenHeight - mCurrentBottom;
                    }
                    if (mCurrentTop > 0) {
                        translateY = -mCurrentTop;
                    }
                }

                if (mCurrentRight - mCurrentLeft <= mScreenWidth) {
                	if(mCurrentLeft + mCurrentRight != mScreenWidth) {
                		// A narrow image is centred: screen 1080 with edges 100 and 700 gives
                		// (1080-800)/2 = 140, moving the edges to 240 and 840.
                		translateX = (mScreenWidth - (mCurrentLeft + mCurrentRight))/2;
                	}
                } else {
                	 if (mCurrentRight < mScreenWidth) {
                		 translateX = mScreenWidth - mCurrentRight;
                     }
                	 if (mCurrentLeft > 0) {
                		 translateX = -mCurrentLeft;
                     }
                }
                Log.i("PhotoEditDebug", "mMatrix-----------------:" + mMatrix + ",translateX:" + translateX + ",translateY:" + translateY);
                mMatrix.postTranslate(translateX, translateY);
        }
        // Every event, even one that changes nothing, reapplies mMatrix. Returning true keeps the
        // rest of the gesture coming to this view.
        setImageMatrix(mMatrix);
        return true;
    }

    /**
     * Distance between pointers 0 and 1. It is called only on a second finger down or during ZOOM,
     * so two pointers are present.
     */
    private float getSpace(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * With isInitMatrix false only the bitmap changes and the current matrix is kept. With true
     * the matrix is rebuilt to fit.
     */
    public void setImage(Bitmap bmp, boolean isInitMatrix) {
        mBitmap = bmp;
        setImageBitmap(bmp);
        if(isInitMatrix) {
            mMatrix.set(new Matrix());
            // getScale must run before the offsets below, since it also fills mBitmapWidth and
            // mBitmapHeight.
            mScale = getScale();
            int imageWidth = getResources().getDisplayMetrics().widthPixels;
            int imageHeight = getResources().getDisplayMetrics().heightPixels;
            float topFrameHeight = getResources().getDimension(R.dimen.photo_undo_redo_frame_tops_height);
            float bottomFrameHeight = getResources().getDimension(R.dimen.photo_undo_redo_frame_bottoms_height);
            mMatrix.setScale(mScale, mScale);
            // Example: a 2000x1500 bitmap on a 1080 px wide screen with show height 1200 gets
            // scale 0.54, so the width fills the screen and translateX is 0.
            float translateX = (imageWidth - mBitmapWidth * mScale) / 2;
            float translateY = topFrameHeight
                    + (imageHeight - topFrameHeight - bottomFrameHeight - mBitmapHeight * mScale) / 2;
            mMatrix.postTranslate(translateX, translateY);
            setImageMatrix(mMatrix);
            invalidate();
        }
    }

    /**
     * Picks the smaller of the width and height ratios, so the whole bitmap fits in the screen
     * width and the show height. Portrait uses a fixed dimension for that height; landscape uses
     * the full display height. Returns 0 when no bitmap is set.
     */
    private float getScale() {
        float mScale = 0;
        if (mBitmap != null) {
            mBitmapWidth = mBitmap.getWidth();// 图片实际宽度
            mBitmapHeight = mBitmap.getHeight();// 图片实际高度

            int mShowHeight = 0;

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mShowHeight = (int) getResources().getDisplayMetrics().heightPixels;
            } else {
                mShowHeight = (int) getResources().getDimension(R.dimen.special_effect_source_image_height);
            }
            float mWidthScale = mScreenWidth / mBitmapWidth;
            float mHeightScale = mShowHeight / mBitmapHeight;
            if (mWidthScale >= mHeightScale) {
                mScale = mHeightScale;
            } else {
                mScale = mWidthScale;
            }
        }
        return mScale;
    }

    private void initBitmapBound() {
        // Reads the translation (values 2 and 5) and the x scale (value 0), and uses that one
        // scale for both sides. This matches the uniform scales and translations this class
        // applies.
        Matrix mImageMatrix = getImageMatrix();
        Rect mBitmapRect = getDrawable().getBounds();
        float[] values = new float[9];
        mImageMatrix.getValues(values);
        mCurrentLeft = values[2];
        mCurrentTop = values[5];
        mCurrentRight = mCurrentLeft + mBitmapRect.width() * values[0];
        mCurrentBottom = mCurrentTop + mBitmapRect.height() * values[0];
        Log.i("PhotoEditDebug", "initBitmapBounds------------mCurrentLeft:" + mCurrentLeft + ",mCurrentTop:" + mCurrentTop + ",mCurrentRight:"
        		+ mCurrentRight + ",mCurrentBottom:" + mCurrentBottom);
    }

    /**
     * Re-reads the display size, for example after a rotation, and refits the bitmap from a fresh
     * matrix.
     */
    public void resetScreenWidthAndHeight(final Bitmap bmp) {
        mMatrix = new Matrix();
        mMatrix.postTranslate(0, 0);
        setImageMatrix(mMatrix);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        setImage(bmp, true);
    }

}
