/*
 * Plays a one-turn clockwise reveal of the effect face bitmap shared through BitmapData, drawn
 * over an optional background copy. setCenter resets the angle and posts the first step. Each
 * onDraw clips to the sector swept so far, draws, and posts another step, whose handler widens the
 * angle and invalidates, so drawing and the handler drive each other. After a full turn the view
 * recycles the background, hides itself and messages FacePrettyActivity's handlers.
 */
package com.lenovo.scg.gallery3d.facepretty.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.facepretty.FacePrettyActivity;
import com.lenovo.scg.gallery3d.facepretty.utils.BitmapData;

public class ScanCircleView extends ImageView {
	private static final String TAG = "WDY:ScanCircleView";
	public static final int DRAW_NEXT_STEP = 0;
	private static final int STOP_DRAW_ANGLE = 1;
	private Bitmap bgBitmap = null;
	private Paint mPaint = null;
	private Rect mfaceRect = null;

	/**
	 * Angles are in degrees, with 0 at three o'clock and growing clockwise on screen, so -90 is
	 * twelve o'clock. startAngle stays fixed while endAngle steps -90, -78, -66 and reaches 270,
	 * one full turn, after 30 steps.
	 */
	private float startAngle = -90; // 起始角度
	private float endAngle = -90; // 终止角度
	private float stepSize = 12;// 速度
	private float center_x = 0.0f; // x
	private float center_y = 0.0f; // y
	private float r = -1.0f; // 半径

	private boolean isPort = true; // 图片横竖标志位，横为false，竖为true
	private int showScanCircleViewTimes = 1; // 第一次显示扫描界面
	private BitmapData mBitmapData = null;
	private boolean isScaning = true;

	public float getMyScanViewSize() {
		return getContext().getResources().getDimensionPixelSize(R.dimen.face_pretty_circleview_layout_width);
	}

	public ScanCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.face_pretty_bg_wheel);
		mBitmapData = BitmapData.getInstance(context);
		if (mPaint == null) {
			mPaint = new Paint();
		}
		mPaint.setAntiAlias(true);
		setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint);
		// For example, a 600px layout width gives center (300,300) and r 300, so the sweep circle
		// fills the square view.
		center_x = getMyScanViewSize() / 2.0f;
		center_y = getMyScanViewSize() / 2.0f;
		r = getMyScanViewSize() / 2.0f;
	}

	public void setMfaceRect(Rect mfaceRect) {
		this.mfaceRect = mfaceRect;
	}

	public void setIsPort(boolean isPort) {
		this.isPort = isPort;
	}

	public void setBgBitmap(Bitmap inbgBitmap) {
		if (bgBitmap == null) {
			bgBitmap = Bitmap.createBitmap(inbgBitmap);
		}
	}

	public boolean isScaning() {
		return this.isScaning;
	}

	/**
	 * Recycles the effect bitmap currently held in BitmapData before storing one built from the
	 * input. Once recycled, the check below passes whether or not a bitmap was present.
	 */
	public void setFacePrettyBitmap(Bitmap infacePrettyBitmap) {
		Bitmap faceEffectBitmap = mBitmapData.getEffectFaceBitmap();
		if (faceEffectBitmap != null && !faceEffectBitmap.isRecycled()) {
			faceEffectBitmap.recycle();
		}
		if (mBitmapData.getEffectFaceBitmap() == null || mBitmapData.getEffectFaceBitmap().isRecycled()) {
			mBitmapData.setEffectFaceBitmap(Bitmap.createBitmap(infacePrettyBitmap));
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == DRAW_NEXT_STEP) {
				isScaning = true;
				// At 258 the step moves to 270 and is drawn; the message that follows finds 270
				// and ends the scan.
				if (endAngle < 270) {
					endAngle += stepSize;
					Log.d("View", "endAngel:" + endAngle);
					doinvalidate();
				} else {
					mHandler.sendEmptyMessage(STOP_DRAW_ANGLE);
					if (bgBitmap != null && !bgBitmap.isRecycled()) {
						bgBitmap.recycle();
						bgBitmap = null;
					}

				}

			} else if (msg.what == STOP_DRAW_ANGLE) {
				endAngle = -90;
				clearAnimation();
				setVisibility(View.INVISIBLE);
				isScaning = false;
				FacePrettyActivity.mHandler.sendEmptyMessage(FacePrettyActivity.HANDLER_UPDATE_MSHOWEFFECTIGVEW);
				FacePrettyActivity.mHandler.sendEmptyMessage(FacePrettyActivity.HANDLER_VISIABLE_VIEW);
				
				FacePrettyActivity.loopDoHandler.sendEmptyMessage(FacePrettyActivity.CREAT_NEXT_EFFECT);
			}
		}
	};

	// 裁剪出扇形区域，startAngle为起始角度，endAngle为终止角度
	private void setSectorClip(Canvas canvas, float center_X, float center_Y, float r, float startAngle, float endAngle) {

		// This save is balanced by the restore in onDraw after the bitmap is drawn.
		canvas.save();
		if (!isPort) {
			canvas.rotate(90.0f, center_X, center_Y);
		}
		// The clip is the triangle center–start–end plus the arc between the two angles; the first
		// step, from -90 to -78, clips to a 12-degree slice at the top.
		Path path = new Path();
		path.moveTo(center_X, center_Y); // 画到圆心
		path.lineTo((float) (center_X + r * Math.cos(startAngle * Math.PI / 180)), (float) (center_Y + r
				* Math.sin(startAngle * Math.PI / 180))); // 画一条直线到弧起点
		path.lineTo((float) (center_X + r * Math.cos(endAngle * Math.PI / 180)),
				(float) (center_Y + r * Math.sin(endAngle * Math.PI / 180))); // 画直线到弧终点
		path.close();

		RectF oval = new RectF(center_X - r, center_Y - r, center_X + r, center_Y + r);
		path.addArc(oval, startAngle, endAngle - startAngle);
		canvas.clipPath(path);

	}

	public void setCenter(float x, float y) {
		this.center_x = x;
		this.center_y = y;
		endAngle = -90;
		mHandler.sendEmptyMessage(DRAW_NEXT_STEP);
	}

	public void doinvalidate() {
		invalidate();
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			if (isPort) {
				canvas.drawBitmap(bgBitmap, 0, 0, mPaint);
			} else {
				canvas.save();
				canvas.rotate(90.0f, bgBitmap.getWidth() / 2, bgBitmap.getHeight() / 2);
				canvas.drawBitmap(bgBitmap, 0, 0, mPaint);
				canvas.restore();
			}
		}

		// Returning without posting a step halts the loop until setCenter posts again.
		if (mBitmapData.getEffectFaceBitmap() == null) {
			Log.d(TAG, "EffectFaceBitmap is null return");
			return;
		}
		if (mBitmapData.getEffectFaceBitmap().isRecycled()) {
			return;
		}
		Log.d(TAG, "ScanCircleView start draw");
		setSectorClip(canvas, this.center_x, this.center_y, r, startAngle, endAngle);
		canvas.drawBitmap(mBitmapData.getEffectFaceBitmap(), 0, 0, mPaint);
		canvas.restore();

		// Posting after every draw keeps the sweep moving, because the handler widens endAngle and
		// invalidates, which brings onDraw back.
		mHandler.sendEmptyMessage(DRAW_NEXT_STEP);
	}
}
