/*
 * Draws a flat seek bar along the vertical middle: an opaque coloured line from the left edge to
 * the thumb, then the thumb, then a translucent white line from the thumb to the right edge.
 * super.onDraw is not called, so these two lines and the thumb are everything drawn.
 */
package com.lenovo.scg.camera.setting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SCGSeekBar extends SeekBar{
    private Paint mPaint = new Paint();
    private Drawable thumbDrawable = getThumb();
    public SCGSeekBar(Context context) {
        super(context);
    }
    public SCGSeekBar(Context context,AttributeSet attrs) {
        super(context,attrs);
        // Only this constructor sets the 8-pixel stroke width; the other two constructors keep the
        // Paint default width.
        mPaint.setStrokeWidth(8);
    }
    public SCGSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        Rect thumbRect = thumbDrawable.getBounds();
        mPaint.setColor(0xff2cadf1);
        canvas.drawLine(0, getHeight()/2, thumbRect.left, getHeight()/2, mPaint);
        thumbDrawable.draw(canvas);
        mPaint.setColor(0x33FFFFFF);
        canvas.drawLine(thumbRect.right, getHeight()/2, getRight(), getHeight()/2, mPaint);
    }
}
