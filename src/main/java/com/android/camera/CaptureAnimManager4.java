/*
 * Plays a capture effect on a plain Android view added over the camera layout. The effect is a
 * translucent black layer with a transparent circle cut at the screen center; the circle shrinks
 * and then grows while the darkness rises and then falls. `startAnimation` sets the center and
 * queues a start message. Each `draw` of the view computes one frame, advances five units and
 * posts an invalidate message, so the handler and `draw` loop until the length reaches 65 and the
 * view is hidden. The GL `drawAnimation` path does nothing and always returns false.
 */
package com.android.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.glrenderer.RawTexture;

public class CaptureAnimManager4 implements AnimManager{
	private final String TAG = "CaptureAnimManager4";
	private static final int MSG_START_ANIM = 0;
	private static final int MSG_INVALIDATE = 1;
	private static final int MSG_END_ANIM = 2;
	
	private AnimationView mView = null;
	
	/**
	 * If the root layout is not found, `mView` stays null, and `startAnimation` and every handler
	 * case skip the view.
	 */
	public CaptureAnimManager4(Activity context) {
		RelativeLayout rootview = (RelativeLayout) context.findViewById(R.id.camera_app_root);
		if(rootview == null) {
			Log.d(TAG ,"CaptureAnimManager4: rootview == null return");
			return;
		}
		mView = new AnimationView(context);
		rootview.addView(mView);
	}

    /**
     * A `Handler` built with no looper argument uses the looper of the thread that constructs this
     * manager, so view changes run there whatever thread calls `startAnimation`.
     */
    private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case MSG_START_ANIM: 
				{
					if(mView != null) {
						mView.setVisibility(View.VISIBLE);
						mView.startAnim();
					}
					break;
				}
			case MSG_INVALIDATE: 
				{
					if(mView == null) {
						Log.d(TAG, "drawAnimation: mView == null && return false: anim end");
						break;
					}
					mView.invalidate();
					break;
				}
			case MSG_END_ANIM: 
				{
					if(mView != null) {
						mView.setVisibility(View.INVISIBLE);
					}
					break;
				}
			}
		}
    };
    
    @Override
	public void setOrientation(int animOrientation) {
	}
	
	@Override
	public void startAnimation(int capOri, int addingFrameT,int degree,int count) {
		Log.d(TAG, "startAnimation x = " + capOri);
		Log.d(TAG, "startAnimation y = " + addingFrameT);
		Log.d(TAG, "startAnimation w = " + degree);
		Log.d(TAG, "startAnimation h = " + count);
		if(mView != null) {
			// `init` also resets the progress to zero, so a restarted animation begins again from
			// its first frame.
			mView.init(Util.mScreenWidth/2, Util.mScreenHeight/2);
		}
		mHandler.sendEmptyMessage(MSG_START_ANIM);
	}

	@Override
	public boolean drawAnimation(GLCanvas canvas, CameraScreenNail preview,
			RawTexture review) {
		return false;
	}

	@Override
	public void animateFlashAndSlide() {
	}
	
	private class AnimationView extends View{
		private final int mAnimationLength = 65;
		private final int mAlphaCornerLength  =32;
		private final int mSizeCornerLength = 32;
		private final int mLengthSetp = 5;
		private int mCurrentLength = 0;
		private final int mMaxAlpha = 200;
		private final int mMinAlpha = 50;
		/**
		 * The minimum radius is never changed from 0, so the circle closes to a point at length
		 * 32.
		 */
		private int mMaxCircleSize = 0;
		private int mMinCircleSize = 0;
		private int mCenterX = 0;
		private int mCenterY = 0;
		private Paint mPaint = new Paint();
		public AnimationView(Context context) {
			super(context);
			setWillNotDraw(false);
		}
		
		private void init(int x, int y) {
			Log.d(TAG, "setCenter(" + x +", " + y +");");
			mCenterX = x;
			mCenterY = y;
			// The largest radius is the smaller half-dimension. For example, a 1080x1920 screen
			// gives center (540, 960) and radius 540.
			mMaxCircleSize = x <= y ? x : y;
			mCurrentLength = 0;
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			// The CLEAR transfer mode makes the circle erase the dark fill, leaving a transparent
			// hole.
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		
		public void startAnim() {
			invalidate();
		}
		
		
		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			Log.d(TAG, "mCurrentLength = " + mCurrentLength);
			if(mCurrentLength >= mAnimationLength) {
				// At 65 units or more, no frame is drawn and the handler hides the view.
				mHandler.sendEmptyMessage(MSG_END_ANIM);
			}else {
				int mCurrentAlpha = 0;
				int mCurrentCircleSize = 0;
				if(mCurrentLength < mAlphaCornerLength) {
					// Alpha rises from 50 toward 200 over the first 32 units. For example, at
					// length 15 it is 50 + 15*150/32 = 120.
					mCurrentAlpha = mMinAlpha + mCurrentLength*(mMaxAlpha - mMinAlpha)/ mAlphaCornerLength;
					Log.d(TAG, "before: mCurrentAlpha = " + mCurrentAlpha);
				}else {
					// Alpha then falls back toward 50. For example, at length 50 it is 200 -
					// 18*150/33 = 119.
					mCurrentAlpha = mMaxAlpha - (mCurrentLength - mAlphaCornerLength)*(mMaxAlpha - mMinAlpha)/(mAnimationLength - mAlphaCornerLength);
					Log.d(TAG, "after: mCurrentAlpha = " + mCurrentAlpha);
				}
				
				if(mCurrentLength < mSizeCornerLength) {
					// With a radius of 540 at length 15, this gives 540 - 15*540/32 = 287.
					mCurrentCircleSize = mMaxCircleSize - mCurrentLength*(mMaxCircleSize - mMinCircleSize)/ mSizeCornerLength;
				}else {
					mCurrentCircleSize = mMinCircleSize + (mCurrentLength - mSizeCornerLength)*(mMaxCircleSize - mMinCircleSize)/(mAnimationLength - mSizeCornerLength);
				}
				// Steps of five draw lengths 0, 5, up to 60, which is thirteen frames; the call at
				// 65 ends the animation.
				mCurrentLength += mLengthSetp;
				if(mCurrentAlpha < 0) {
					mCurrentAlpha =0;
				}else if(mCurrentAlpha > mMaxAlpha){
					mCurrentAlpha = mMaxAlpha;
				}
				if(mCurrentCircleSize < mMinCircleSize) {
					mCurrentCircleSize = mMinCircleSize;
				}else if(mCurrentCircleSize > mMaxCircleSize) {
					mCurrentCircleSize = mMaxCircleSize;
				}
				Log.d(TAG, "draw() : alpha = " + mCurrentAlpha);
				Log.d(TAG, "draw() : size = " + mCurrentCircleSize);
				canvas.drawARGB(mCurrentAlpha, 0, 0, 0);
				canvas.drawCircle(mCenterX, mCenterY, mCurrentCircleSize, mPaint);
				// Each drawn frame queues the next redraw, so the loop continues until the length
				// check posts the end message instead.
				mHandler.sendEmptyMessage(MSG_INVALIDATE);
			}
		}
	}
}
