/*
 * Shows a bitmap in an ImageView and lets the user drag it with one finger and pinch-zoom it with
 * two by editing the image matrix, keeping the image inside the display. setImage fits the bitmap
 * and centers it between the top and bottom toolbar heights. During a gesture, onTouchEvent
 * rebuilds mMatrix on every move from savedMatrix, the snapshot taken when the gesture starts, and
 * clamps the move with the bounds that initBitmapBound reads from the image matrix. When a finger
 * lifts, the image snaps back: a side smaller than the display is centered, and a larger side
 * leaves no gap at the display edges. The display size is cached in fields and is refreshed only
 * by resetScreenWidthAndHeight.
 */
package com.lenovo.scg.gallery3d.edit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lenovo.scg.R;

public class PinchImageView extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private float mScreenWidth;
	private float mScreenHeight;

	/**
	 * Set to DRAG by ACTION_DOWN and to ZOOM by a second finger going down. Any lifted finger sets
	 * NONE, so the remaining finger does not drag until a new ACTION_DOWN.
	 */
	private int mode = NONE;
	/** 不可变的矩阵 **/
	private Matrix savedMatrix = new Matrix();
	/** 变换的矩阵 **/
	private Matrix mMatrix;
	private Bitmap mBitmap;
	/** 图层尺寸相关 **/
	private float mBitmapWidth, mBitmapHeight;
	private float mScale;

	/** 拖拉相关 **/
	private PointF mStartPoint = new PointF();

	/** 缩放相关 **/
	private float mOldSpace;
	/**
	 * Ratio of the current finger distance to the starting one, applied to savedMatrix. It is
	 * therefore the total zoom of the gesture, not a per-event step.
	 */
	private float mCurrentScale;
	/**
	 * Image edges in view coordinates, compared against the full display size. initBitmapBound
	 * refreshes them when a gesture starts and ends, not during moves.
	 */
	private float mCurrentLeft, mCurrentTop, mCurrentRight, mCurrentBottom;
	

	public PinchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PinchImageView(Context context) {
		super(context);
		init();
	}

	/**
	 * Skips drawing while the held bitmap is recycled, since drawing a recycled bitmap fails. With
	 * no bitmap held, the view draws normally.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			if (!mBitmap.isRecycled()) {
				super.onDraw(canvas);
			}
		} else {
			super.onDraw(canvas);
		}

	}

	/**
	 * 重置
	 */
	public void reset() {
		// Detaches the bitmap from the view before recycling it, so no later draw touches the
		// freed pixels.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			setImageBitmap(null);
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	/**
	 * 初始化
	 */
	private void init() {

		// Starts from the identity matrix; the zero translation leaves it unchanged. The display
		// size is read once here and does not follow rotation by itself.
		mMatrix = new Matrix();
		mMatrix.postTranslate((float)0, (float)0);
		setImageMatrix(mMatrix);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The mask strips the pointer index, so the pointer down and up cases match for any
		// finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) { 

			case MotionEvent.ACTION_DOWN:
				// The snapshot and the bounds are taken together. Each move below is then applied
				// to, and clamped against, the image as it was when the finger went down.
				savedMatrix.set(mMatrix);
				initBitmapBound();
				mStartPoint.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					// Rebuilding from the snapshot makes the offset from mStartPoint the total
					// movement, not the step since the last event.
					mMatrix.set(savedMatrix);
					float transWidth = event.getX() - mStartPoint.x;
					float transHeight = event.getY() - mStartPoint.y;
					// The mCurrent* bounds are refreshed when the gesture begins, so the drag is
					// clamped against where the image sat at that point.
					if (mCurrentBottom - mCurrentTop <= mScreenHeight) {

						/**
						 *如果高度 当前图片高度小于屏幕高度 ，则不能上下移动
						 **/
						transHeight = 0;

					} else {

						// Clamps so no gap opens at the top or bottom. Example: top -100, bottom
						// 2400, display height 1920, drag down 150. The top would reach 50, so
						// transHeight becomes 100 and the top lands at 0.
						if (mCurrentTop + transHeight > 0)
							/** 移动后当前图片上边为屏幕的对应边时 **/
							transHeight = -mCurrentTop;
						if (mCurrentBottom + transHeight <= mScreenHeight)
							/** 移动后当前图片底边为屏幕的对应边时 **/
							transHeight = mScreenHeight - mCurrentBottom;

					}

					
					if (mCurrentRight - mCurrentLeft <= mScreenWidth) {

						/**如果当前图片宽度小于屏幕宽度 ，则不能左右移动 **/
						transWidth = 0;

					} else {

						if (mCurrentLeft + transWidth >= 0)
							/** 移动后当前图片左边为屏幕的对应边 **/
							transWidth = -mCurrentLeft;
						if (mCurrentRight + transWidth <= mScreenWidth)
							/** 移动后当前图片右边为屏幕的对应边  **/
							transWidth = mScreenWidth - mCurrentRight;

					}

					mMatrix.postTranslate(transWidth, transHeight);

				} else if (mode == ZOOM) {
					float newDist = getSpace(event);
					// Changes of 10 pixels or less from the starting distance leave the matrix as
					// it is, so jitter just after the second finger lands does not zoom.
					if (Math.abs(newDist - mOldSpace) > 10f) {
						mMatrix.set(savedMatrix);
						mCurrentScale = newDist / mOldSpace;

						/** 
						 *限制缩放值, 当两个趋势经过临界值之后就不再改变 
						 **/
						
						if (!((mCurrentRight - mCurrentLeft <= mScreenWidth / 3 &&
							newDist < mOldSpace) || (mCurrentRight - mCurrentLeft >= mScreenWidth * 3 &&
							newDist > mOldSpace))) {
                           
							// Scales about the display center. The limits use the width at gesture
							// start: from a third of the display width down, shrinking is skipped;
							// from three times up, growing is skipped. One gesture may pass a
							// limit, and the next gesture then stops further change that way.
							mMatrix.postScale(mCurrentScale, mCurrentScale,mScreenWidth / 2, mScreenHeight / 2);

						}
					}
				}

				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				{
					// Any lifted finger ends the gesture. The bounds are re-read from the image
					// matrix last set, which holds the result of the preceding moves.
					mode = NONE;
					initBitmapBound();
					float transWidth = 0;
					float transHeight = 0;
					if (mCurrentBottom - mCurrentTop <= mScreenHeight) {
	
						/** 
						 *  如果当前图片高度小于屏幕高度，则将图片在上下工具栏之间的区域垂直居中
						 **/
						if ((int) (mCurrentBottom + mCurrentTop) == (int) mScreenHeight) {
							// Already centered
						} else {
							float marginTop = getResources().getDimension(
									R.dimen.photo_undo_redo_frame_tops_height);
							float marginBottom = getResources().getDimension(
									R.dimen.photo_undo_redo_frame_bottoms_height);
							// Centers the image in the band between the toolbars. Example: display
							// height 1920, toolbars 200 and 300, top 400, bottom 1000. transY is
							// (1420 - 1400) / 2 = 10 and transHeight is 210, so the image spans
							// 610 to 1210, centered on 910 like the band.
							float transY = (mScreenHeight - marginTop - marginBottom - (mCurrentBottom + mCurrentTop)) / 2;
							transHeight = marginTop + transY;
						}

					} else {
						// For an image taller than the display, pulls it back so the uncovered
						// edge meets the display edge.
						if (mCurrentBottom < mScreenHeight)
							transHeight = mScreenHeight - mCurrentBottom;
						if (mCurrentTop > 0)
							transHeight = -mCurrentTop;
					}
					if (mCurrentRight - mCurrentLeft <= mScreenWidth) {

						/** 
						 * 如果当前图片宽度小于屏幕宽度，则将图片水平居中
						 **/
						if (mCurrentLeft + mCurrentRight > mScreenWidth || mCurrentLeft + mCurrentRight < mScreenWidth) {
                            // Moves the image center onto the display center. Example: display
                            // width 1080, left 100, right 700. transWidth is 540 - 400 = 140,
                            // giving 240 to 840.
                            transWidth = mScreenWidth / 2 - (mCurrentLeft + mCurrentRight) / 2;
						}
					} else {
						if (mCurrentRight < mScreenWidth)
							transWidth = mScreenWidth - mCurrentRight;
						if (mCurrentLeft > 0)
							transWidth = -mCurrentLeft;
					}
					Log.i("pinchdev", "mMatrix-----------------:" + mMatrix
							+ ",transWidth:" + transWidth + ",transHeight:"
							+ transHeight);
					mMatrix.postTranslate(transWidth, transHeight);
					
					break;
				}
			case MotionEvent.ACTION_POINTER_DOWN:
				// The starting finger distance and the snapshot taken here are what each ZOOM move
				// scales from.
				mOldSpace = getSpace(event);
				savedMatrix.set(mMatrix);
				initBitmapBound();
				mode = ZOOM;
				break;
			default:
				break;
		}
		// Runs for every action so the changes above take effect. Returning true consumes the
		// gesture, so later move and up events keep arriving.
		setImageMatrix(mMatrix);
		return true;
	}


	/**
	 *  获取两个手指之间的距离  
	 * @param event
	 * @return
	 */
	private float getSpace(MotionEvent event) {

		// Euclidean distance between pointers 0 and 1. It is called only when a second finger goes
		// down or in ZOOM mode, which any lifted finger ends, so two pointers are present.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	/**
	 * 设置图片，flag为true时缩放并居中显示
	 * @param bitmap
	 */
	public void setImage(Bitmap bitmap,boolean flag) {
		// Without the flag, the bitmap is shown under the current matrix. With it, the matrix is
		// rebuilt: getScale fits the bitmap and also stores the bitmap size used below, then the
		// image is centered horizontally on the display and vertically between the toolbars.
		mBitmap = bitmap;
		setImageBitmap(bitmap);
		if(flag){
			mMatrix.set(new Matrix());
	        mScale = getScale();
	        float translateX = 0;
	        float translateY = 0;
	        
	        int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
	        int mScreenHeight = getResources().getDisplayMetrics().heightPixels;
	        
	        // Swaps the two sides so the width is always the shorter one. The layout below uses
	        // the screen fields instead, like the snap logic.
	        if(mScreenWidth>mScreenHeight){
	        	mScreenWidth = getResources().getDisplayMetrics().heightPixels;
	        	mScreenHeight = getResources().getDisplayMetrics().widthPixels;
	        }
	        
	        float marginTop = getResources().getDimension(R.dimen.photo_undo_redo_frame_tops_height);
	        float marginBottom = getResources().getDimension(R.dimen.photo_undo_redo_frame_bottoms_height);
	        // Scale first, then translate, so the offsets stay in display pixels and are not
	        // scaled. Example: display 1080 by 1920, toolbars 200 and 300, bitmap 2160 by 1440 at
	        // scale 0.5. translateX is 0 and translateY is 200 + (1420 - 720) / 2 = 550.
	        mMatrix.setScale(mScale, mScale);
	        translateX = (this.mScreenWidth - mBitmapWidth * mScale) / 2;
	        translateY =  marginTop + ((this.mScreenHeight - marginTop - marginBottom) - mBitmapHeight * mScale) / 2;
	        mMatrix.postTranslate(translateX, translateY);
	        setImageMatrix(mMatrix);
			invalidate();
		}
	}

    /**
     * 获取图片的缩放比例
     */
    private float getScale() {

        // Returns 0 with no bitmap. Otherwise it takes the smaller of two ratios so the whole
        // bitmap fits: display width across, and down either the display height in landscape or a
        // fixed dimension in portrait. Example: width 1080, height limit 900, bitmap 2160 by 1440
        // gives 0.5 and 0.625, so 0.5.
        if (mBitmap == null) {
            return 0f;
        }

        // 图片的宽高
        mBitmapWidth = mBitmap.getWidth();
        mBitmapHeight = mBitmap.getHeight();
        int imageHeight = 0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imageHeight = getResources().getDisplayMetrics().heightPixels;
        } else {
            imageHeight = (int) getResources().getDimension(R.dimen.special_effect_source_image_height);
        }
        float scaleW = mScreenWidth / mBitmapWidth;
        float scaleH = imageHeight / mBitmapHeight;
        float scale = 0f;
        if (scaleW >= scaleH) {
            scale = scaleH;
        } else {
            scale = scaleW;
        }
        return scale;
    }


	/**
	 * 根据当前矩阵计算图片在屏幕上的边界
	 */
	private void initBitmapBound() {
		// Takes the translation from entries 2 and 5 and the scale from entry 0 for both axes. The
		// bounds therefore hold only while the matrix scales both axes equally and has no
		// rotation, and a drawable must be set.
		Matrix m = getImageMatrix();
		Rect rect = getDrawable().getBounds();
		float[] values = new float[9];
		m.getValues(values);
		mCurrentLeft = values[2];
		mCurrentTop = values[5];
		mCurrentRight = mCurrentLeft + rect.width() * values[0];
		mCurrentBottom = mCurrentTop + rect.height() * values[0];

		Log.i("pinchdev", "initBitmapBounds------------mCurrentLeft:"
				+ mCurrentLeft + ",mCurrentTop:" + mCurrentTop
				+ ",mCurrentRight:" + mCurrentRight + ",mCurrentBottom:"
				+ mCurrentBottom);

	}
	

	/**
	 * 转屏后重新获取屏幕长宽
	 */
	public void resetScreenWidthAndHeight(Bitmap bitmap) {
		
		// Re-reads the display size after rotation, then refits the bitmap through setImage, which
		// rebuilds the matrix in any case.
		mMatrix = new Matrix();
		mMatrix.postTranslate((float)0, (float)0);
		setImageMatrix(mMatrix);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		setImage(bitmap,true);
	
	}
		

	
}
