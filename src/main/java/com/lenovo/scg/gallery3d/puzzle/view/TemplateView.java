/*
 * Shows one photo cell of a template puzzle as an image that can be panned, pinch-zoomed, rotated
 * and flipped. setmBitmap stores the photo and marks the view uninitialized. The next onDraw calls
 * initImage, which reads the laid-out size, picks the smallest scale at which the photo covers the
 * cell and allocates an offscreen bitmap. Each draw repaints that bitmap and then copies it to the
 * screen. Touch events update the pan offsets and zoom, clamp them on release and report this view
 * to the TemplateMosaic as the current cell; a red outline marks the touched cell until focus
 * changes.
 */
package com.lenovo.scg.gallery3d.puzzle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.scg.gallery3d.puzzle.mosaic.TemplateMosaic;

public class TemplateView extends View implements View.OnFocusChangeListener{
	private static final String TAG = "MySurfaceView";
	/**
	 * The photo being shown; rotating and flipping replace it with a new transformed bitmap.
	 */
	private Bitmap mBitmap;
	private Canvas mRecanvas;
	private int mBitmapWidth;
	private int mBitmapHeight;
	private float mScaleBitmapWidth;
	private float mScaleBitmapHeight;
	/**
	 * The cover-fit scale from initImage or a rotation; it is the lowest zoom kept on release and
	 * the base for the 2x cap.
	 */
	private float mScale;
	private float mZoomScale;
	private Bitmap mCanvasBitmap;
	private float mCenterX;
	private float mCenterY;
	private int mViewWidth;
	private int mViewHeight;
	private float mTouchX;
	private float mTouchY;
	private int mPointDis = 0;
	/**
	 * Pan offsets in scaled-image pixels, applied after scaling, so positive values scroll the
	 * image left and up.
	 */
	private int mMoveX;
	private int mMoveY;
	private Matrix mMatrix;
	private boolean mIsFrame = false;
	private TemplateMosaic mTemplateMosaic;
	private float mOldZoomScale;
	private int mBorder = 0;
	private static final int ROTATE_ANGLE_DEFAULT = 90;
	private boolean mHasInit = false;
	// 控件中对应的模块的索引
	private int mIndex = 0;
	
	public TemplateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setClickable(true);
		
		setOnFocusChangeListener(this);
	}
	public TemplateView(Context context) {
		super(context);
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		setClickable(true);
		
		setOnFocusChangeListener(this);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				// This runs here rather than in setmBitmap because the view size is known only
				// after layout; initImage needs a non-zero size because it allocates a bitmap of
				// that size.
				if (!mHasInit) {
					initImage();
				}
				if (mBitmap != null) {

					mRecanvas.drawColor(Color.GRAY);
					
					mRecanvas.save();
					mRecanvas.clipRect(mBorder, mBorder, mViewWidth, mViewHeight);
					mMatrix.reset();
					// mCenterX and mCenterY are never assigned in this class, so scaling pivots at
					// the top-left corner and the pan offset then selects the visible part.
					mMatrix.setScale(mZoomScale, mZoomScale, mCenterX, mCenterY);
					mMatrix.postTranslate(-mMoveX, -mMoveY);
					mRecanvas.drawBitmap(mBitmap, mMatrix, paint);
					mRecanvas.restore();
					
					canvas.drawBitmap(mCanvasBitmap, 0, 0, null);
					
					
					//选中控件时添加红框
					if (mIsFrame) {
						Paint framePaint = new Paint();
						framePaint.setColor(Color.RED);
						framePaint.setStyle(Paint.Style.STROKE);
						framePaint.setStrokeWidth(4f);
						canvas.drawRect(2f, 2f, mViewWidth-2, mViewHeight-2, framePaint);
					}
				}
			}

	/**
	 * 顺时针旋转90度并重新适配缩放
	 */
	public void rotatePhoto() {
		mMatrix.reset();
		mMatrix.setRotate(ROTATE_ANGLE_DEFAULT);
		mMoveX = 0;
		mMoveY = 0;
		// The rotated copy swaps width and height, so the pan is reset and the cover scale is
		// recomputed; mViewWidth must already have been set by a first draw.
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
				mBitmap.getHeight(), mMatrix, true);
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();
		float scaleW = (float) mViewWidth / mBitmapWidth;
		float scaleH = (float) mViewHeight / mBitmapHeight;
		// The larger ratio makes the image cover the cell: a 400x300 view with an 800x400 photo
		// gives 0.5 and 0.75, so 0.75 is used and the scaled image is 600x300.
		if (scaleW > scaleH) {
			mZoomScale = scaleW;
		} else {
			mZoomScale = scaleH;
		}
		mScale = mZoomScale;
		mOldZoomScale = 0;
		mScaleBitmapWidth = mBitmapWidth * mZoomScale;
		mScaleBitmapHeight = mBitmapHeight * mZoomScale;
		invalidate();
	}
	
	public void rotatePhotoLeft() {
		mMatrix.reset();
		mMatrix.setRotate(-ROTATE_ANGLE_DEFAULT);
		mMoveX = 0;
		mMoveY = 0;
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
				mBitmap.getHeight(), mMatrix, true);
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();
		float scaleW = (float) mViewWidth / mBitmapWidth;
		float scaleH = (float) mViewHeight / mBitmapHeight;
		if (scaleW > scaleH) {
			mZoomScale = scaleW;
		} else {
			mZoomScale = scaleH;
		}
		mScale = mZoomScale;
		mOldZoomScale = 0;
		mScaleBitmapWidth = mBitmapWidth * mZoomScale;
		mScaleBitmapHeight = mBitmapHeight * mZoomScale;
		invalidate();
	}

	/**
	 * 水平翻转
	 */
	public void turnLR() {
		mMatrix.reset();
		mMatrix.setScale(-1f, 1f);
		// A mirror keeps the size, so the scale and pan stay as they are.
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
				mBitmap.getHeight(), mMatrix, true);
		invalidate();
	}

	/**
	 * 上下翻转
	 */
	public void turnUD() {
		mMatrix.reset();
		mMatrix.setScale(1f, -1f);
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
				mBitmap.getHeight(), mMatrix, true);
		invalidate();
	}

	/**
	 * 设置图片
	 * 
	 * @param bitmap
	 *            Bitmap对象
	 */
	public void setmBitmap(Bitmap bitmap) {
		mHasInit = false;
		this.mBitmap = bitmap;
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();
		// A new matrix is needed here because rotating, flipping and onDraw all reuse mMatrix, so
		// setmBitmap must come before any of them.
		mMatrix = new Matrix();
		invalidate();
	}

	private void initImage() {
		if (mBitmap != null) {
			mViewWidth = getWidth();
			mViewHeight = getHeight();
			float scaleW = (float) mViewWidth / mBitmapWidth;
			float scaleH = (float) mViewHeight / mBitmapHeight;
			if (scaleW > scaleH) {
				mZoomScale = scaleW;
			} else {
				mZoomScale = scaleH;
			}
			mScale = mZoomScale;
			mOldZoomScale = 0;
			mScaleBitmapWidth = mBitmapWidth * mZoomScale;
			mScaleBitmapHeight = mBitmapHeight * mZoomScale;
			mCanvasBitmap = Bitmap.createBitmap(mViewWidth, mViewHeight,
					Bitmap.Config.ARGB_8888);
			mRecanvas = new Canvas(mCanvasBitmap);
			mHasInit = true;
		}

	}

	/**
	 * 归零位置
	 */
	public void resetPosition() {
		mMoveX = 0;
		mMoveY = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Any touch selects this cell and passes it to the mosaic as the current one.
		mIsFrame = true;
		if (mTemplateMosaic != null) {
			mTemplateMosaic.setCurrentSurfaceView(this);
			mTemplateMosaic.switchMemu(true);
		}
		switch (action) {
		
		case MotionEvent.ACTION_DOWN:
			Log.i(TAG, "MotionEvent.ACTION_DOWN");
			requestFocusFromTouch();
			mTouchX = event.getX();
			mTouchY = event.getY();
			break;

		case MotionEvent.ACTION_UP:
			Log.i(TAG, "MotionEvent.ACTION_UP");
			mTouchX = 0;
			mTouchY = 0;
			mPointDis = 0;

			Log.i(TAG, "mZoomScale=" + mZoomScale + ", mScale=" + mScale);
			// If the image was zoomed out below the cover scale, refit it (which also recreates
			// the offscreen bitmap) and reset the pan to the origin.
			if (mZoomScale < mScale) {
				mMatrix = new Matrix();
				initImage();
				mMoveX = 0;
				mMoveY = 0;
			} else {
				// 移动的范围控制
				if (mMoveX < 0) {
					mMoveX = 0;
				} else if (mMoveX + mViewWidth > mScaleBitmapWidth) {
					// For example, a 400-pixel view over a 600-pixel scaled image allows offsets
					// from 0 to 200, so 250 becomes 200.
					mMoveX = (int) (mScaleBitmapWidth - mViewWidth);
				}
				if (mMoveY < 0) {
					mMoveY = 0;
				} else if (mMoveY + mViewHeight > mScaleBitmapHeight) {
					mMoveY = (int) (mScaleBitmapHeight - mViewHeight);
				}
			}

			mOldZoomScale = mZoomScale;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// Single-finger panning resumes from whichever of the first two pointers stays down,
			// so the image does not leap.
			int remain = event.getActionIndex() == 0 ? 1 : 0;
			mTouchX = event.getX(remain);
			mTouchY = event.getY(remain);
			break;

		case MotionEvent.ACTION_MOVE:
			Log.i(TAG, "MotionEvent.ACTION_MOVE");

			if (event.getPointerCount() == 1) {
				float moveX = event.getX();
				float moveY = event.getY();
				// Finger movement is subtracted: dragging right by 30 pixels lowers mMoveX by 30,
				// which moves the image right.
				mMoveX += (int) (mTouchX - moveX);
				mMoveY += (int) (mTouchY - moveY);
				mTouchX = moveX;
				mTouchY = moveY;
			} else if (event.getPointerCount() == 2) {
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				int dis = getPointDistance(x, y);
				// The first two-finger move records the starting distance; later moves change the
				// zoom only once the distance differs by 10 pixels or more, always as a ratio to
				// that start until release.
				if (mPointDis == 0) {
					mPointDis = dis;
				} else if (dis - mPointDis >= 10 || dis - mPointDis <= -10) {
					// mOldZoomScale is 0 until the first release after the picture is fitted.
					if (mOldZoomScale != 0) {
						mZoomScale = mOldZoomScale * ((float) dis / mPointDis);
					} else {
						mZoomScale = mScale * dis / mPointDis;
					}
					// The zoom is capped at twice the fit: with mScale 0.75 and a start distance
					// of 200, a distance of 300 gives 1.125, and 500 would give 1.875, which is
					// capped to 1.5.
					if (mZoomScale >= mScale * 2) {
						mZoomScale = mScale * 2;
					}
					mScaleBitmapWidth = mBitmapWidth * mZoomScale;
					mScaleBitmapHeight = mBitmapHeight * mZoomScale;
				}
			}
			break;

		default:
			break;
		}
		postInvalidate();
		return true;
	}
	

	public void setmTemplateMosaic(TemplateMosaic mTemplateMosaic) {
		this.mTemplateMosaic = mTemplateMosaic;
	}

	private int getPointDistance(float x, float y) {
		return (int) Math.sqrt(x * x + y * y);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// This runs on both gaining and losing focus; either way it hides the outline until the
		// next touch event sets it again.
		mIsFrame = false;
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	/**
	 * Frees both bitmaps and detaches the mosaic; after this, onDraw draws nothing until
	 * setmBitmap supplies a new photo.
	 */
	public void destoryTemplateView() {
		mHasInit = false;
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (mCanvasBitmap != null && !mCanvasBitmap.isRecycled()) {
			mCanvasBitmap.recycle();
			mCanvasBitmap = null;
			Log.i("TemplateView", "release mCanvasBitmap");
		}
		mTemplateMosaic = null;
	}
	
	/**
	 * Frees only the offscreen buffer and keeps the photo, so the next onDraw rebuilds the buffer
	 * at the view's current size.
	 */
	public void switchTmplRelease() {
		mHasInit = false;
		if (mCanvasBitmap != null && !mCanvasBitmap.isRecycled()) {
			mCanvasBitmap.recycle();
			mCanvasBitmap = null;
		}
	}
	public int getmIndex() {
		return mIndex;
	}
	public void setmIndex(int mIndex) {
		this.mIndex = mIndex;
	}
}
