/*
 * An ImageView that shows a copy of a captured bitmap, flipped for the front camera and rotated
 * for the given orientation, and can draw a white frame of four bars over it. The frame is inset
 * at top and bottom by the shared ModeAndEffectUtil.margin, so that value must be set before lines
 * are shown. The view owns the bitmap it builds: it recycles that bitmap when a new one is set and
 * when the view is detached.
 */
package com.android.camera.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.camera.Util;

public class BeautyPictureView extends ImageView {

    private final String TAG = "BeautyPictureView";
    private Paint mPaint;
    /**
     * Thickness in pixels of each frame bar.
     */
    private int mRectWidth = 30;
    private boolean isShowLines;
    private Bitmap mBitmap;
    private Matrix matrix;

    public BeautyPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Log.e(TAG, "BeautyPictureView");
        // Lets onDraw run for this view, so the frame overlay is painted.
        setWillNotDraw(false);
        matrix = new Matrix();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.e(TAG, "onFinishInflate");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e(TAG, "onAttachedToWindow");

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e(TAG, "onDetachedFromWindow");
        ModeAndEffectUtil.releaseBitmap(mBitmap);
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e(TAG, "onDraw");
        // Top, bottom, left and right bars are drawn, each mRectWidth thick; the vertical span is
        // trimmed by margin. For example, with a height of 1000 and a margin of 100, the top bar
        // spans y 100–130 and the bottom bar spans y 870–900.
        if (isShowLines) {
            canvas.drawRect(0, ModeAndEffectUtil.margin, getWidth(),
                    ModeAndEffectUtil.margin + mRectWidth, mPaint);
            canvas.drawRect(0, getHeight() - mRectWidth
                    - ModeAndEffectUtil.margin, getWidth(),
                    getHeight() - ModeAndEffectUtil.margin, mPaint);
            canvas.drawRect(0, ModeAndEffectUtil.margin, mRectWidth, getHeight()
                    - ModeAndEffectUtil.margin, mPaint);
            canvas.drawRect(getWidth() - mRectWidth, ModeAndEffectUtil.margin,
                    getWidth(), getHeight() - ModeAndEffectUtil.margin, mPaint);
        }
    }

    public void showLines() {
        setVisibility(View.VISIBLE);
        isShowLines = true;
        // postInvalidate may be called off the UI thread and forces a redraw with the frame.
        postInvalidate();
    }

    public void hideLines() {
        // No invalidate is needed here because GONE stops the view from drawing.
        setVisibility(View.GONE);
        isShowLines = false;
    }

    public void setBitmap(Bitmap b, int orientation) {
        // The previous bitmap is recycled before it is replaced, so any other reference to it
        // becomes unusable.
        ModeAndEffectUtil.releaseBitmap(mBitmap);
        matrix.reset();
        // The front camera gets a vertical flip; translating by the height moves the flipped
        // pixels back into positive coordinates.
        if (Util.CameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(1, -1);
            matrix.postTranslate(0, b.getHeight());
        }
        // A rotation of -90 maps (x, y) to (y, -x), so a 400×300 bitmap ends up at y -400..0, and
        // the shift by the width, 400, brings it back. For 90, the mirror case shifts right by the
        // height. Any other orientation adds no rotation.
        if (orientation == 270) {
            // 逆时针旋转90
            matrix.postRotate(-90, 0, 0);
            matrix.postTranslate(0, b.getWidth());
        } else {
            // 顺时针旋转90
            if (orientation == 90) {
                matrix.postRotate(90, 0, 0);
                matrix.postTranslate(b.getHeight(), 0);
            }
        }
        // Filtering is turned on so the transformed copy is smoothed.
        mBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
                matrix, true);
        setImageBitmap(mBitmap);
    }
}
