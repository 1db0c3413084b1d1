package com.lenovo.scg.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture in a circle, as the strobe mode's choices show them; the chosen one (target) gets a
 * ring around it.
 */
public class RoundImageView extends ImageView {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClip = new Path();
    private boolean mTarget;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mRingPaint.setColor(Color.rgb(0xff, 0xa0, 0x00));
    }

    public void setDrawableResource(Drawable d) {
        setImageDrawable(d);
    }

    /** Shows the picture as the chosen one. */
    public void setTargetResouce() {
        mTarget = true;
        invalidate();
    }

    /** Shows the picture as not chosen. */
    public void setDefaultResouce() {
        mTarget = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        mClip.reset();
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
        if (mTarget) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                    r - mRingPaint.getStrokeWidth() / 2, mRingPaint);
        }
    }
}
