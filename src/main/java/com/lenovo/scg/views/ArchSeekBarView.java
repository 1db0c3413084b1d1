/*
 * An image view that acts as the thumb of an arched slider by rotating, and that turns input into
 * rotation events for one listener. Touches on a bound anchor layout rotate the thumb by the angle
 * from its center, and progress from a bound SeekBar is passed on as the rotation itself. The
 * listener is called without a null check, so it must be set before bound views receive input.
 */
package com.lenovo.scg.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lenovo.scg.R;

public class ArchSeekBarView extends ImageView {
	public static final String TAG = "WDY:ArchSeekbarView";

	private int lastRotationValue = -1;

	public ArchSeekBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public float getMyRotate() {
		return this.getRotation();
	}

	public void setArchSeekBarViewImageResource(int resid) {
		setImageResource(resid);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.d(TAG, "ArchSeekBarView    onDraw");
	}

	/**
	 * Progress is forwarded unscaled as the rotation value; ending the drag reports the final
	 * progress as finished.
	 */
	public void bindSeekbar(SeekBar mSeekBar) {
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				onRotationChangeListener.OnRotationChangeFinished(seekBar
						.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Log.d("SeekBarHor", "onProgressChanged: " + progress);
				onRotationChangeListener.OnRotationChanged(progress);
			}
		});
	}

	public void setBindView(RelativeLayout rlsbvAnchor) {
		rlsbvAnchor.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent motionevent) {
				onRotationChangeListener.OnArchSeekBarViewTouched(motionevent);
				boolean flag = true;
				int touchY = (int) motionevent.getY();
				// The limit is the negated top margin, so only touches more than that margin above
				// the anchor's top count as outside.
				int bottom = -getResources().getDimensionPixelSize(
						R.dimen.myseekbarview_margin_top);
				// touches above the bar finish the rotation and are not consumed
				if (touchY < bottom) {
					// The whole-degree rotation is remembered, so repeated outside touches report
					// a finish only when it changed.
					int curEffectIndex = (int) getRotation();
					if (curEffectIndex != lastRotationValue) {
						onRotationChangeListener
								.OnRotationChangeFinished(getRotation());
						lastRotationValue = curEffectIndex;
					}
					flag = false;
				} else {
					// Inside the bar, a move rotates the thumb and reports the angle, an up
					// reports the current rotation as finished, and the touch is consumed.
					if (motionevent.getAction() == MotionEvent.ACTION_MOVE) {
						rotateThumbPort(getCircleRotationPort(
								motionevent.getX(), motionevent.getY()));
						onRotationChangeListener
								.OnRotationChanged(getCircleRotationPort(
										motionevent.getX(), motionevent.getY()));
					}
					if (motionevent.getAction() == MotionEvent.ACTION_UP) {
						onRotationChangeListener
								.OnRotationChangeFinished(getRotation());
					}

				}

				return flag;
			}

		});
	}

	/**
	 * Angle of the touch from the view center in degrees, clamped to 30 either way and negated.
	 * Touches above the center are treated as level with it, so a side touch gives 90 and clamps
	 * to 30. Example: 10 px right and 40 px below gives atan(0.25) = 14.04, returned as -14.04, so
	 * touches right of center turn the thumb counterclockwise.
	 */
	private float getCircleRotationPort(float x, float y) {
		float yCircle = 0F;
		float xCircle = 0F;
		float rotation;
		float xDistance;
		float yDistance;
		xCircle = getWidth() / 2;
		yCircle = getHeight() / 2;
		xDistance = x - xCircle;
		yDistance = ((int) y - (int) yCircle) < 0 ? yCircle : y;
		yDistance = yDistance - yCircle;
		rotation = (float) (Math.atan(xDistance / yDistance) * 180 / Math.PI);
		// A touch on the center gives 0 / 0, which is taken as no rotation.
		if (Float.isNaN(rotation))
			rotation = 0;

		if ((int) rotation < -30)
			rotation = -30;

		if ((int) rotation > 30)
			rotation = 30;

		return -rotation;
	}

	/**
	 * Pivots at the left edge halfway down, where rotateThumbPort pivots at the center.
	 */
	public void rotateThumbLand(float f) {
		float xpivot = 0;
		float xpivotY = getHeight() / 2.0F;

		setPivotX(xpivot);
		setPivotY(xpivotY);
		setRotation(f);
	}

	public void rotateThumbPort(float f) {
		float ypivot = getHeight() / 2;
		float xpivot = getWidth() / 2;
		setPivotX(xpivot);
		setPivotY(ypivot);
		setRotation(f);
	}

	private OnRotationChangeListener onRotationChangeListener;

	public interface OnRotationChangeListener {
		void OnRotationChangeFinished(float rotation);

		void OnRotationChanged(float rotation);

		void OnArchSeekBarViewTouched(MotionEvent motionEvent);
	}

	public void setOnRotationChangeListener(
			OnRotationChangeListener onRotationChangeListener) {
		this.onRotationChangeListener = onRotationChangeListener;
	}
}
