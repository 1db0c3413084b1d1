/*
 * Shows a ring drawable that spins 5 degrees on each frame while the view is visible and loading
 * is on. Each onDraw requests the next draw, so the animation runs itself with no timer.
 * startLoading turns it on or off. Measurement and bounds come from the ring's intrinsic size plus
 * padding.
 */
package com.android.camera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lenovo.scg.R;

public class LoadingBar extends ImageView {

    private final float ROTATION_FROM = -25f;
    private final float ROTATION_TO = 25f;
    /**
     * The angle, in degrees, used for the first frame.
     */
    private float mOuterRotation = ROTATION_TO;
    private boolean doProgress = true;
    private Drawable outerRing;

    int innerRingWidth;
    int innerRingHeight;
    int outerRingWidth;
    int outerRingHeight;

    public LoadingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.LoadingBar, defStyle, 0);
        // The first LoadingBar attribute supplies the ring; without it no ring is drawn.
        outerRing = a.getDrawable(0);
        a.recycle();

        // The cached size gives the rotation pivot in onDraw; with no ring it stays zero.
        if (outerRing != null) {
            outerRingWidth = outerRing.getIntrinsicWidth();
            outerRingHeight = outerRing.getIntrinsicHeight();
        }
    }

    public LoadingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingBar(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(getVisibility() == VISIBLE && doProgress == true && outerRing != null) {
            // Draw the image after applying rotation to the image
            canvas.save();
            // The pivot is the centre of the ring's intrinsic box at the origin, which matches the
            // bounds set in onSizeChanged, so the ring turns in place.
            canvas.rotate(mOuterRotation, outerRingWidth/2, outerRingHeight/2);
            outerRing.draw(canvas);
            canvas.restore();

            // Progress is linear
            mOuterRotation += 5;
            // Wraps the angle, for example from 360 the next step reaches 365, which becomes 5.
            if (mOuterRotation > 360) {
                mOuterRotation -= 360;
            }

            // Requesting a redraw from inside onDraw keeps the loop going; it stops at the first
            // frame that finds the view hidden, loading off or no ring.
            invalidate();
        }
    }

    /**
     * Setting true invalidates, so the spin restarts at once.
     */
    public void startLoading(boolean onOff) {
        doProgress = onOff;
        // Passing false only clears the flag, and the spinning stops at the next draw.
        if (onOff) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (outerRing != null) {
            // The bounds ignore the new view size and padding, so the ring is always drawn at its
            // intrinsic size from the top-left corner.
            outerRing.setBounds(0, 0, outerRing.getIntrinsicWidth(), outerRing.getIntrinsicHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w;
        int h;

        int dw = outerRing != null ? outerRing.getIntrinsicWidth() : 0;
        int dh = outerRing != null ? outerRing.getIntrinsicHeight() : 0;

        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();

        // A 48px ring with 4px padding on each side asks for 56, and resolveSize keeps that unless
        // the parent's spec limits it.
        w = resolveSize(dw, widthMeasureSpec);
        h = resolveSize(dh, heightMeasureSpec);

        setMeasuredDimension(w, h);
    }
}
