/*
 * Replaces SeekBar drawing with a plain two-tone track split at the thumb: an opaque blue line
 * left of it, the thumb itself, and semi-transparent white to its right.
 */
package com.lenovo.scg.gallery3d.facepretty.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SCGSeekBar extends SeekBar {

	private Paint mPaint = new Paint();
	/**
	 * Field initializers run after the super constructor, so this holds the thumb set up there.
	 */
	private Drawable thumbDrawable = getThumb();

	public SCGSeekBar(Context context) {
		super(context);
	}

	public SCGSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor sets the 8px stroke; the other two draw the lines at the Paint's
		// default width.
		mPaint.setStrokeWidth(8);
	}

	public SCGSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected synchronized void onDraw(Canvas canvas) {
		// 获取滑块的边形
		Rect thumbRect = thumbDrawable.getBounds();
		mPaint.setColor(0xFF2CADF1);
		// 画图
		canvas.drawLine(0, getHeight() / 2, thumbRect.left, getHeight() / 2,
				mPaint);
		
		thumbDrawable.draw(canvas);
		
		mPaint.setColor(0x33ffffff);
		canvas.drawLine(thumbRect.right, getHeight() / 2, getRight(),
				getHeight() / 2, mPaint);
	}

}
