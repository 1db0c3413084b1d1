/*
 * ImageView that spins a ring drawable, read from a styled attribute, on top of whatever the
 * ImageView itself draws. Each frame advances the rotation by 5 degrees and invalidates again, so
 * the spin continues while the view is visible and startLoading has left it on. The measured size
 * comes from the ring's intrinsic size plus padding.
 */
package com.lenovo.scg.camera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lenovo.scg.R;

public class LoadingBar extends ImageView {

	private Drawable outerRing;

	int outerRingWidth;
	int outerRingHeight;
	int innerRingWidth;
	int innerRingHeight;

	private final float ROTATION_FROM = -25;
	private final float ROTATION_TO = 25;
	
	/**
	 * The spin starts at 25 degrees and then only increases, wrapping past a full turn.
	 */
	private float mOuterRotation = ROTATION_TO;
	
	private boolean doProgress = true;

	public LoadingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.LoadingBar, defStyle, 0);
		outerRing = a.getDrawable(0);
		a.recycle();

		// The cached intrinsic size gives the rotation pivot at the ring's centre.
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

		if (getVisibility() == View.VISIBLE) {
			if (doProgress && outerRing != null) {
				canvas.save();
				// The pivot is the centre of the ring's own bounds at the view origin; padding is
				// not taken into account.
				canvas.rotate(mOuterRotation, outerRingWidth / 2,
						outerRingHeight / 2);

				outerRing.draw(canvas);
				canvas.restore();
				mOuterRotation += 5;
				// Wraps only above 360, e.g. 360 stays, and the next frame's 365 becomes 5.
				if (mOuterRotation > 360) {
					mOuterRotation -= 360;
				}
				// Invalidating from inside onDraw schedules the next frame; this loop stops once
				// the view is not visible or doProgress is false.
				invalidate();
			}

		}

	}
	


	public void startLoading(boolean onOff) {
		// When off, the ring is not drawn at all; turning it on requests a redraw to restart the spin.
		doProgress = onOff;
		if (onOff) {
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (outerRing != null) {
			outerRing.setBounds(0, 0, outerRing.getIntrinsicWidth(),
					outerRing.getIntrinsicHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Desired size is the ring's intrinsic size plus padding, reconciled with the parent's
		// spec.
		int dw = outerRing != null ? outerRing.getIntrinsicWidth() : 0;
		int dh = outerRing != null ? outerRing.getIntrinsicHeight() : 0;

		dw += getPaddingLeft() + getPaddingRight();
		dh += getPaddingTop() + getPaddingBottom();

		setMeasuredDimension(resolveSize(dw, widthMeasureSpec),
				resolveSize(dh, heightMeasureSpec));
	}
}
