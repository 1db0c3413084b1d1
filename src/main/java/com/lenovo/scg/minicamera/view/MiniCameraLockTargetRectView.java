package com.lenovo.scg.minicamera.view;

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
 * Outlines the locked target with a stroked rectangle.
 */
public class MiniCameraLockTargetRectView extends View {

	private static final String TAG = "LockTargetRectView";
	
	private Paint mPaint;
	private RectF mTargetRect;
	private static final int GONE_TIME = 600;
	private static final int STROKEN_WIDTH = 3;
	private Handler mHandler;
	private final Runnable mGoneRunnable = new Runnable() {
		@Override
		public void run() {
			setVisibility(GONE);
		}
	};
	
	public MiniCameraLockTargetRectView(Context context) {
		super(context);
		Log.i(TAG, "LockTargetRectView");
	}
	
	public MiniCameraLockTargetRectView(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	@Override
	public void onFinishInflate(){
		// The paint is created only when the view is inflated from XML.
		int color = getContext().getResources().getColor(R.color.minicamera_preview_lock_target_rect);
		mPaint = new Paint();
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(STROKEN_WIDTH);
	}

	// Hides the view shortly after a new target rect is set
	public void setRect(RectF r) {
		mTargetRect = r;
		// The Handler binds to the calling thread's Looper. Each call cancels the earlier timer, so
		// every rect shows for the full 600 ms.
		if (mHandler == null) {
			mHandler = new Handler();
		}
		mHandler.removeCallbacks(mGoneRunnable);
		mHandler.postDelayed(mGoneRunnable, GONE_TIME);
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		Log.i(TAG, "onDraw, mTargetRect=" + mTargetRect +",mPaint=" + mPaint);
		// mTargetRect must have been set through setRect before the view draws.
		canvas.drawRect(mTargetRect,mPaint);
		super.onDraw(canvas);
	}
}
