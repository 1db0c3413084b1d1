/*
 * A drag-driven dial. On touch-down it records the finger's x and the current value. Each move
 * sets the value to that start value plus the distance dragged, divided by the pixel width of one
 * stop. Lifting or cancelling rounds the value to a whole stop. onDraw shows the value as a tick
 * on a circle centred on the view's bottom edge.
 */
package com.lenovo.scg.camera.setting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The large dial of the professional settings (exposure, ISO, shutter, focus, white balance). Its
 * value is a number of stops; dragging sideways turns it one stop per STEP_DP, and the listener
 * hears the value while it turns and when the finger lifts.
 */
public class BigCircleSeekBarView extends View {
    private static final int STEP_DP = 12;
    private static final float STEP_DEGREES = 4.5f;

    public interface OnBigWheelBarChangeListener {
        void onBigWheelBarChanging(View v, float progress);

        void onBigWheelBarChanged(View v, float progress);

        void onBigWheelTouchDown(View v);

        void onBigWheelTouchUp(View v, float progress);
    }

    private OnBigWheelBarChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mStepPx;
    private float mValue;
    private float mDownX;
    private float mDownValue;

    public BigCircleSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixel width of one stop; at density 3 this is 36 px.
        mStepPx = STEP_DP * context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnBigWheelBarChangeListener(OnBigWheelBarChangeListener l) {
        mListener = l;
    }

    /** Turns the dial to the given value without telling the listener. */
    public void rotationBarView(float value) {
        mValue = value;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownValue = mValue;
                if (mListener != null) mListener.onBigWheelTouchDown(this);
                // Returning true on down is what makes the view receive the following move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point rather than added move by move, so small steps
                // never pile up. Example: start 2, finger 90 px left at density 3 gives 2 - 90/36
                // = -0.5.
                mValue = mDownValue + (event.getX() - mDownX) / mStepPx;
                invalidate();
                if (mListener != null) mListener.onBigWheelBarChanging(this, mValue);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Math.round rounds halves upward, so -0.5 becomes 0 and 2.5 becomes 3.
                mValue = Math.round(mValue);
                invalidate();
                if (mListener != null) mListener.onBigWheelTouchUp(this, mValue);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight();
        // The centre sits on the bottom edge, so the radius must fit both half the width and the
        // full height. Subtracting the stroke width keeps the ring inside the view.
        float r = Math.min(getWidth() / 2f, getHeight()) - mPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, r, mPaint);
        canvas.save();
        // A value of 2 rotates the canvas by -9 degrees, turning the tick counterclockwise.
        canvas.rotate(-mValue * STEP_DEGREES, cx, cy);
        canvas.drawLine(cx, cy - r, cx, cy - r * 0.85f, mPaint);
        canvas.restore();
    }
}
