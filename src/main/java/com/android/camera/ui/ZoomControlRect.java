/*
 * Draws a pinch-zoom square over the preview whose half-size follows the spread of two fingers,
 * and turns that size both into a zoom step and into a ratio label such as "3.0X". The owner feeds
 * gestures to touchEvent: a second finger down starts drawing and sizes the square from the
 * current static zoom value of Camera or VideoCamera, moves resize it and write the new step back
 * there, and a finger up hides it. Size, zoom step and label are linear maps between
 * MIN_RECT_HALF_SIZE..MAX_RECT_HALF_SIZE, 0..mZoomMax and MIN_TEXT_VALUE..MAX_TEXT_VALUE.
 */
package com.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.android.camera.Camera;
import com.android.camera.Util;
import com.android.camera.VideoCamera;
import com.lenovo.scg.R;

public class ZoomControlRect extends ZoomControl {
	/**
	 * These bounds and MAX_TEXT_VALUE are static, so a change by one instance applies to all.
	 */
	private static int MIN_RECT_HALF_SIZE = 100;
	private static int MAX_RECT_HALF_SIZE = 250;
	private static final int PINCH_IGNAL_DISTANCE = 3;
	private static final int mRectColor = Color.WHITE;
	private static final float MIN_TEXT_VALUE = 1.0f;
	private static float MAX_TEXT_VALUE = 5.0f;

	private static int TEXT_TO_LINE_DISTANCE = 33;

	private static final int ZOOM_SET_RATE = 100;

	private Drawable zoomBitmap;
	private int mCurrentRectHalfSize = 100;
	private int screenWidth = 720;
	private int screenHeight = 1280;
	private int oldPointersDistance = 0;
	private int currentPointersDistance = 0;
	private int riseValue = 0;
	private boolean isZoom = false;
	private int orientation = 0;

	private Context mContext = null;
	private Paint mPaint = null;
	private Path mPath0 = new Path();

	public ZoomControlRect(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		if (Util.mScreenHeight != 0) {
			screenWidth = Util.mScreenWidth;
			// The square is centered on these dimensions; height is reduced by 200 pixels from the
			// Util value when one is known.
			screenHeight = Util.mScreenHeight - 200;
		}

		if (Util.CPUType == 0) {
			MIN_RECT_HALF_SIZE = 150;
			MAX_RECT_HALF_SIZE = 350;

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isZoom) {
			if (zoomBitmap == null)
				zoomBitmap = mContext.getResources().getDrawable(
						R.drawable.touch_zoom_rect);

			if (zoomBitmap != null) {
				zoomBitmap.setBounds(screenWidth / 2 - mCurrentRectHalfSize,
						screenHeight / 2 - mCurrentRectHalfSize, screenWidth
								/ 2 + mCurrentRectHalfSize, screenHeight / 2
								+ mCurrentRectHalfSize);

				zoomBitmap.draw(canvas);

				if (mPaint == null) {
					mPaint = new Paint();
					mPaint.setColor(mRectColor);
					mPaint.setTextSize(60);
				}

				// String.valueOf of a float always has at least three characters, so the label
				// keeps one decimal, as in "3.0X".
				String sizeText = String
						.valueOf(getTextValue(mCurrentRectHalfSize)).substring(
								0, 3)
						+ "X";

				boolean isLand = (orientation % 180 == 0);

				// When orientation is not a multiple of 180, the label runs down a vertical path
				// just right of the square; otherwise it is drawn flat above it.
				if (!isLand) {
					mPath0.reset();
					mPath0.moveTo(screenWidth / 2 + mCurrentRectHalfSize
							+ TEXT_TO_LINE_DISTANCE, screenHeight / 2 - 60);
					mPath0.lineTo(screenWidth / 2 + mCurrentRectHalfSize
							+ TEXT_TO_LINE_DISTANCE, screenHeight / 2
							+ sizeText.length() * 100 - 60);
					canvas.drawTextOnPath(sizeText, mPath0, 0, 0, mPaint);
				} else {
					canvas.drawText(sizeText, screenWidth / 2 - 60, screenHeight
							/ 2 - mCurrentRectHalfSize - TEXT_TO_LINE_DISTANCE,
							mPaint);
				}

			}
		}

	}

	public void setOrientation(int o) {
		orientation = o;
	}

	public void touchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return;
		}
		final int action = event.getActionMasked();

		switch (action) {

		case MotionEvent.ACTION_POINTER_DOWN:
			isZoom = true;
			super.setWillNotDraw(false);
			// The context type decides which static zoom value seeds the square's size.
			getRectHalfSize(mContext instanceof Camera ? Camera.mZoomValue
					: VideoCamera.mZoomValue);
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			if (isZoom && event.getPointerCount() >= 2) {
				updateZoomValue((int) event.getX(0), (int) event.getX(1),
						(int) event.getY(0), (int) event.getY(1));
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			clearCanvas();
			break;
		}
	}

	private long lastTime = 0;

	private void updateZoomValue(int startX1, int startX2, int startY1,
			int startY2) {

		// Spread is the mean of the horizontal and vertical finger gaps, not the straight-line
		// distance.
		currentPointersDistance = ((Math.abs(startX2 - startX1) + Math
				.abs(startY2 - startY1)) / 2);

		// The first move after a reset only records a baseline, so the square does not jump when a
		// pinch starts.
		if (oldPointersDistance == 0) {

			oldPointersDistance = currentPointersDistance;
		} else {
			riseValue = currentPointersDistance - oldPointersDistance;
			// Changes under three pixels are ignored and the baseline stays, so slow drift adds up
			// until it passes the threshold; a spread going from 200 to 210 grows a half-size of
			// 100 to 110.
			if (Math.abs(riseValue) >= PINCH_IGNAL_DISTANCE) {
				mCurrentRectHalfSize += riseValue;
				if (mCurrentRectHalfSize < MIN_RECT_HALF_SIZE)
					mCurrentRectHalfSize = MIN_RECT_HALF_SIZE;

				if (mCurrentRectHalfSize > MAX_RECT_HALF_SIZE)
					mCurrentRectHalfSize = MAX_RECT_HALF_SIZE;

				oldPointersDistance = currentPointersDistance;
				invalidate();
				int currentZoom = getZoomVale(mCurrentRectHalfSize);
				if(mContext instanceof Camera){
					Camera.mZoomValue = currentZoom;
				} else {
				VideoCamera.mZoomValue = currentZoom;
			}
				long ct = System.currentTimeMillis();
				long elapsed = ct - lastTime;
				// With bounds 100..250 and mZoomMax 30, a half-size of 175 gives step 15 and a
				// fraction of 0.5 passed to performZoom.
				double zoom = (double) currentZoom / mZoomMax;
				if (zoom > 1 || zoom < 0 || Double.isNaN(zoom)) return;
				performZoom(zoom);
				lastTime = ct;
			}
		}
	}

	private void getRectHalfSize(int zoomValue) {
		// A zero mZoomMax is replaced by 1 to keep the division defined; step 15 of 30 maps back
		// to 15 × 150 / 30 + 100 = 175.
		int zoom_max = mZoomMax + 0 == 0 ? 1 : mZoomMax + 0;
		int rect_value_range = MAX_RECT_HALF_SIZE - MIN_RECT_HALF_SIZE;
		mCurrentRectHalfSize = zoomValue * rect_value_range / zoom_max
				+ MIN_RECT_HALF_SIZE;
	}

	private int getZoomVale(int currentSize) {
		int zoom_max = mZoomMax + 0;
		int rect_value_range = MAX_RECT_HALF_SIZE - MIN_RECT_HALF_SIZE;
		int zoomValue = (currentSize - MIN_RECT_HALF_SIZE) * zoom_max
				/ rect_value_range;
		if (zoomValue < 0) {
			zoomValue = 0;
		}
		if (zoomValue > mZoomMax) {
			zoomValue = mZoomMax;
		}
		return zoomValue;
	}

	private float getTextValue(int currentSize) {
		int rect_value_range = MAX_RECT_HALF_SIZE - MIN_RECT_HALF_SIZE;
		float text_value_range = MAX_TEXT_VALUE - MIN_TEXT_VALUE;
		// A half-size of 175 with bounds 100..250 and a top ratio of 5 gives 75 × 4 / 150 + 1 =
		// 3.0.
		float textValue = (currentSize - MIN_RECT_HALF_SIZE) * text_value_range
				/ rect_value_range + MIN_TEXT_VALUE;
		if (textValue < MIN_TEXT_VALUE) {
			textValue = MIN_TEXT_VALUE;
		}
		if (textValue > MAX_TEXT_VALUE) {
			textValue = MAX_TEXT_VALUE;
		}
		return textValue;
	}

	public void clearCanvas() {
		isZoom = false;
		super.setWillNotDraw(true);
		// Clearing the baseline makes the next pinch start from a fresh spread.
		oldPointersDistance = 0;
		invalidate();
	}

	public void setMaxZoomRatios(int r) {
		// Integer division drops the last digit before scaling: 400 gives 4.0 and 455 gives 4.5.
		MAX_TEXT_VALUE = r / 10 / 10.0f;
		Log.d("ZoomControlRect", "setMaxZoomRatios: MAX_TEXT_VALUE = " + MAX_TEXT_VALUE);
	}
}
