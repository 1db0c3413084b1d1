package com.lenovo.scg.camera.groupphoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * The dots under the group-photo pages: one for each page of the flipper, the shown page's dot
 * lit. onScrolled moves the lit dot with the page's scroll position.
 */
public class GuimiIndicator extends View {
    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewFlipper mViewFlipper;
    private int mCurrentScroll;

    public GuimiIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 4 * context.getResources().getDisplayMetrics().density;
        mActivePaint.setColor(Color.WHITE);
        mInactivePaint.setColor(Color.GRAY);
    }

    public void setViewFlipper(ViewFlipper flipper) {
        mViewFlipper = flipper;
        invalidate();
    }

    public void onScrolled(int h, int v, int oldh, int oldv) {
        mCurrentScroll = h;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mViewFlipper == null) return;
        int count = mViewFlipper.getChildCount();
        if (count == 0) return;
        int width = mViewFlipper.getWidth();
        int current = width == 0 ? 0 : Math.min(count - 1, Math.max(0, mCurrentScroll / width));
        float gap = mRadius * 4;
        float left = (getWidth() - gap * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + gap * i, cy, mRadius, i == current ? mActivePaint : mInactivePaint);
        }
    }
}
