package com.lenovo.minicamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lenovo.scg.R;

/**
 * Draws a stroked rectangle around a locked target in a color taken from resources, and hides
 * itself a fixed delay after each new rectangle is set.
 */
public class MiniCameraLockTargetRectView extends View {

	private static final String TAG = "LockTargetRectView";

	private static final int STROKEN_WIDTH = 3;
	private static final int GONE_TIME = 600;
	private RectF mTargetRect;
	private Paint mPaint;
	private Handler mHandler;
	private final Runnable mGoneRunnable = new Runnable() {

		@Override
		public void run() {
			setVisibility(View.GONE);
		}
	};

	public MiniCameraLockTargetRectView(Context context) {
		super(context);
		Log.i(TAG, "LockTargetRectView");
	}

	public MiniCameraLockTargetRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		// The paint is built only here, after inflation from layout, and onDraw uses it as it
		// finds it.
		int color = getContext().getResources().getColor(
				R.color.minicamera_preview_lock_target_rect);
		mPaint = new Paint();
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(STROKEN_WIDTH);
	}

	public void setRect(RectF rect) {
		mTargetRect = rect;
		// The Handler binds to the calling thread's looper, so setRect must run on a looper
		// thread. The view goes GONE 600 ms later, and each call cancels the previous timer
		// before posting a new one. The method itself neither redraws nor shows the view.
		if (mHandler == null) {
			mHandler = new Handler();
		}
		mHandler.removeCallbacks(mGoneRunnable);
		mHandler.postDelayed(mGoneRunnable, GONE_TIME);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.i(TAG, "onDraw, mTargetRect=" + mTargetRect +",mPaint=" + mPaint);
		canvas.drawRect(mTargetRect, mPaint);
		super.onDraw(canvas);
	}

}
