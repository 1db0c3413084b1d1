/*
 * Shows a before/after comparison inside the circle. The circle background and the effect face
 * from the shared BitmapData are drawn on every frame, and during a drag the original face is
 * drawn only on one side of the touch point, with a divider line. onTouchEvent forwards each event
 * to the listener, records move positions and requests a redraw. onDraw uses that position once
 * and clears it. When EffectImageView.islandscape is true, each layer is drawn on a canvas turned
 * 90 degrees.
 */
package com.lenovo.scg.gallery3d.facepretty.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.facepretty.utils.BitmapData;

public class ShowFaceCircleView extends View {
	public static final String TAG = "MyCircleView";
	private Paint mPaint = null;
	private Bitmap faceBitmap = null;
	private Bitmap faceEffectBitmap = null;
	public BitmapData mBitmapData = null;
	private int circleWH = 0;
	private float endY = 0;
	private float endX = 0;
	private OnCircleViewTouchListener mOnCircleViewTouchListener;

	private boolean draw_base_face_flag = false;

	/**
	 * The circle background is decoded only while BitmapData holds none, so later instances reuse
	 * the shared one.
	 */
	public ShowFaceCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (mBitmapData == null) {
			mBitmapData = BitmapData.getInstance(context);
		}
		if (mPaint == null) {
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
		}
		if (mBitmapData.getCircleBitmap() == null) {
			mBitmapData.setCircleBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.face_pretty_bg_wheel));
		}

		endY = getMyCircleViewSize();

	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (changedView == this && visibility == View.INVISIBLE) {
			Log.d(TAG, "回收资源");
		}
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		clearAnimation();
		setVisibility(View.VISIBLE);

	}

	/**
	 * The listener must be set before the first touch because every event is passed to it;
	 * returning true keeps the rest of the gesture coming here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mOnCircleViewTouchListener.OnCircleViewTouch(event);
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			endY = event.getY();
			endX = event.getX();
			draw_base_face_flag = true;
			doinvalidate();
		}
		return true;
	}

	public int getMyCircleViewSize() {
		return getContext().getResources().getDimensionPixelSize(R.dimen.face_pretty_circleview_layout_width);
	}

	public void doinvalidate() {
		invalidate();
	}

	public void setFaceEffectBitmap(Bitmap faceEffectBitmap) {
		mBitmapData.setEffectFaceBitmap(Bitmap.createBitmap(faceEffectBitmap));
	}

	public void setFaceBitmap(Bitmap faceBitmap) {
		mBitmapData.setFaceBitmap(Bitmap.createBitmap(faceBitmap));
	}

	/**
	 * Reads the shared circle bitmap's width on every call, overriding any value from setCircleWH
	 * while that bitmap exists, and returns 0 when it is absent.
	 */
	public int getCircleWH() {
		Bitmap mCircleBitmap = mBitmapData.getCircleBitmap();
		if (mCircleBitmap != null) {
			circleWH = mCircleBitmap.getWidth();
		} else {
			return 0;
		}
		return circleWH;
	}

	public interface OnCircleViewTouchListener {
		public void OnCircleViewTouch(MotionEvent event);
	}

	public void setOnClicleViewTouchListener(OnCircleViewTouchListener li) {
		this.mOnCircleViewTouchListener = li;
	}

	public void setCircleWH(int circleWH) {
		this.circleWH = circleWH;
	}

	private void cutCanvasToRectLeftRight(Canvas mCanvas, float endX, float endY) {
		Path mPath = new Path();
		mPath.addRect(0, 0, endX, endY, Path.Direction.CW);
		mCanvas.save();

		mCanvas.clipPath(mPath);
	}

	private void cutCanvasToRectUpDown(Canvas mCanvas, float endX, float endY) {
		Path mPath = new Path();
		mPath.addRect(0, 0, endX, endY, Path.Direction.CW);
		mCanvas.save();
		mCanvas.clipPath(mPath);
	}

	/**
	 * Turns the canvas 90 degrees clockwise about the bitmap's center, which keeps a square bitmap
	 * in place; its save needs one matching restore.
	 */
	private void rotateCanvas(Canvas canvas, Bitmap inBitmap) {
		canvas.save();
		// 要旋转必须移动到中心点，原点是（0,0）也就是左上角的点
		canvas.translate(inBitmap.getWidth() / 2, inBitmap.getHeight() / 2);
		// 旋转90度
		canvas.rotate(90f);
		canvas.translate(-(inBitmap.getWidth() / 2), -(inBitmap.getHeight() / 2));

	}

	/**
	 * Clips to a circle as wide as the layout width dimension, so the divider stays inside the
	 * round frame.
	 */
	private void cutCanvasToCircle(Canvas dstCanvas) {

		int mCircleViewSize = getContext().getResources().getDimensionPixelSize(
				R.dimen.face_pretty_circleview_layout_width);
		Rect dstRect = new Rect(0, 0, mCircleViewSize, mCircleViewSize);
		Path mCirclePath = new Path();
		mCirclePath.addCircle(dstRect.centerX(), dstRect.centerY(), mCircleViewSize / 2, Path.Direction.CW);
		dstCanvas.save();
		dstCanvas.clipPath(mCirclePath);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap mCircleBitmap = mBitmapData.getCircleBitmap();
		Bitmap mFaceBitmap = mBitmapData.getFaceBitmap();
		Bitmap mFaceEffectBitmap = mBitmapData.getEffectFaceBitmap();
		Paint drawLinePaint = null;
		if (!EffectImageView.islandscape) {

			if (mCircleBitmap != null && !mCircleBitmap.isRecycled()) {
				canvas.drawBitmap(mCircleBitmap, 0, 0, mPaint);
			}
			if (mFaceEffectBitmap != null && !mFaceEffectBitmap.isRecycled()) {
				canvas.drawBitmap(mFaceEffectBitmap, 0, 0, mPaint);
			}
			// Example: a move at x=120 draws the original face from 0 to 120 across the full
			// height, leaves the effect visible to its right, and marks x=120 with a 6px
			// half-transparent white line.
			if (draw_base_face_flag) {
				cutCanvasToRectLeftRight(canvas, endX, getHeight());
				if (mFaceBitmap != null && !mFaceBitmap.isRecycled()) {
					canvas.drawBitmap(mFaceBitmap, 0, 0, mPaint);
				}
				// Each clip helper saves first, so each is followed by exactly one restore.
				canvas.restore();
				cutCanvasToCircle(canvas);
				drawLinePaint = new Paint();
				drawLinePaint.setColor(0x80FFFFFF);
				drawLinePaint.setStrokeWidth(6);
				canvas.drawLine(endX, 0, endX, getHeight(), drawLinePaint);
				canvas.restore();
				// Clearing the flag makes each split last one frame per move event.
				endY = 0;
				endX = 0;
				draw_base_face_flag = false;
			}

		} else {

			if (mCircleBitmap != null && !mCircleBitmap.isRecycled()) {
				rotateCanvas(canvas, mCircleBitmap);
				canvas.drawBitmap(mCircleBitmap, 0, 0, mPaint);
				canvas.restore();
			}
			if (mFaceEffectBitmap != null && !mFaceEffectBitmap.isRecycled()) {
				rotateCanvas(canvas, mFaceEffectBitmap);
				canvas.drawBitmap(mFaceEffectBitmap, 0, 0, mPaint);
				canvas.restore();
			}

			// On the rotated canvas the split uses endY, so for a square bitmap the original face
			// covers the screen above the touch row.
			if (draw_base_face_flag) {
				rotateCanvas(canvas, mFaceBitmap);
				cutCanvasToRectLeftRight(canvas, endY, getHeight());
				if (mFaceBitmap != null && !mFaceBitmap.isRecycled()) {
					canvas.drawBitmap(mFaceBitmap, 0, 0, mPaint);
				}
				canvas.restore();
				cutCanvasToCircle(canvas);
				drawLinePaint = new Paint();
				drawLinePaint.setColor(0x80FFFFFF);
				drawLinePaint.setStrokeWidth(6);
				canvas.drawLine(endY, 0, endY, getHeight(), drawLinePaint);
				canvas.restore();
				// These undo the circle clip and then the rotation saved by rotateCanvas.
				canvas.restore();
				endX = 0;
				endY = 0;
				draw_base_face_flag = false;
			}
		}

	}

}
