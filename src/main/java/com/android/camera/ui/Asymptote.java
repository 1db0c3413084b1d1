package com.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The panorama's level: a fixed line at the base angle the phone must be held at, and a line at
 * the phone's actual angle. Capture may start when the two lie within CAPTURE_DEGREES of each
 * other; while shooting, a larger tilt asks for the hint.
 */
public class Asymptote extends View {
    private static final int CAPTURE_DEGREES = 10;
    private static final int HINT_DEGREES = 20;
    private static final int UNKNOWN = -1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBase;
    private int mActual = UNKNOWN;

    public Asymptote(Context context) {
        super(context);
    }

    public Asymptote(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientationBase(int degrees) {
        mBase = degrees;
    }

    /** The phone's angle from its orientation sensor, 0..359, or -1 when unknown. */
    public void setOrientationActual(int degrees) {
        mActual = degrees;
    }

    /** The angle between the phone and the base, 0..180, or -1 when unknown. */
    private int deviation() {
        if (mActual == UNKNOWN) {
            return UNKNOWN;
        }
        int d = Math.abs(mActual - mBase) % 360;
        return d > 180 ? 360 - d : d;
    }

    public boolean isAbleToCapture() {
        int d = deviation();
        return d != UNKNOWN && d <= CAPTURE_DEGREES;
    }

    public boolean isNeedHint() {
        return deviation() > HINT_DEGREES;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(Color.WHITE);
        canvas.drawLine(cx - r, cy, cx + r, cy, mPaint);
        int d = deviation();
        if (d == UNKNOWN) {
            return;
        }
        mPaint.setColor(isAbleToCapture() ? Color.GREEN : Color.RED);
        canvas.save();
        canvas.rotate(mActual - mBase, cx, cy);
        canvas.drawLine(cx - r, cy, cx + r, cy, mPaint);
        canvas.restore();
    }
}
