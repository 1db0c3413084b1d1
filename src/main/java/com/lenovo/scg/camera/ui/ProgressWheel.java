/*
 * Draws a grey full ring with a 60-degree white arc over it. The spin is driven from onDraw: each
 * frame moves the arc ten degrees and asks for another frame about 16 ms later, but only while the
 * view is visible.
 */
package com.lenovo.scg.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that turns while the strobe mode takes its pictures.
 */
public class ProgressWheel extends View {
    private static final int SPIN_DEGREES = 10;
    private static final int BAR_LENGTH = 60;

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mProgress;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 4 * context.getResources().getDisplayMetrics().density;
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(width);
        mRimPaint.setColor(Color.DKGRAY);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(width);
        mBarPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mRimPaint.getStrokeWidth();
        // Inset by a stroke width so the thick stroke stays inside the view's edges.
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
        // The -90 puts the arc's start at twelve o'clock when mProgress is 0.
        canvas.drawArc(mBounds, mProgress - 90, BAR_LENGTH, false, mBarPaint);
        if (getVisibility() == VISIBLE) {
            // Wraps at 360; at 10 degrees per frame of about 16 ms, a full turn takes 36 frames,
            // about 0.6 s.
            mProgress = (mProgress + SPIN_DEGREES) % 360;
            postInvalidateDelayed(16);
        }
    }
}
