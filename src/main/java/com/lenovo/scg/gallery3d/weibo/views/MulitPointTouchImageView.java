/*
 * Zooms the picture with a pinch. Every touch goes to a ScaleGestureDetector, and each scale step
 * multiplies a kept matrix about the fingers' focus point and sets it as the image matrix.
 */
package com.lenovo.scg.gallery3d.weibo.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture of a weibo image page: two fingers zoom it about their focus.
 */
public class MulitPointTouchImageView extends ImageView {
    /**
     * Collects every pinch step. It starts from the image matrix in use at the first step.
     */
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;

    public MulitPointTouchImageView(Context context) {
        this(context, null);
    }

    public MulitPointTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // On the first pinch the matrix starts from the placement the scale type gave,
                // before switching to MATRIX, so the picture doesn't jump.
                if (getScaleType() != ScaleType.MATRIX) {
                    mMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Steps compound: factors 1.1 then 1.1 give 1.21 of the starting size.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Returns true for every event, so the view keeps getting the whole gesture.
        return true;
    }
}
