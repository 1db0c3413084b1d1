/*
 * Draws the scanning-frame drawable over the preview and animates it between per-mode rectangles
 * read from dimension resources. A caller sets the start rectangle with
 * getCurrentScanningFrameDimens and the target with getDstScanningFrameDimens, then calls
 * startScanningFrameAnimation. Three animators raise the left, top and bottom offsets from 0 to
 * each edge's distance. onDraw places every edge that far from its start toward its target.
 */
package com.lenovo.scg.minicamera.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import com.lenovo.scg.R;
import com.lenovo.scg.minicamera.ui.IMiniCameraPreviewController.PreviewScanMode;

public class MiniCameraScanningFrameRender extends MiniCameraOverlayRenderer {
	
	/**
	 * Each animator runs this many milliseconds whatever the distance, so longer moves go faster.
	 */
	private static final int ANIMATION_DRUATION = 500;	
	/**
	 * Factor given to DecelerateInterpolator; below 1, the slowing toward the end is gentler than
	 * with the default factor.
	 */
	private static final float ANIMATION_INTERPOLATOR = 0.6f;
	private Drawable mDrawable;
	
	/**
	 * Per-mode rectangles in pixels, each a left, top, width and height; BOOK and CD share the
	 * bookcd set.
	 */
	private int mQrcodeWidth;
	private int mQrcodeHeight;
	private int mQrcodeLeft;
	private int mQrcodeTop;
	
	private int mBarcodeWidth;
	private int mBarcodeHeight;
	private int mBarcodeLeft;
	private int mBarcodeTop;
	
	private int mBookcdWidth;
	private int mBookcdHeight;
	private int mBookcdLeft;
	private int mBookcdTop;
	
	private int mOcrWidth;
	private int mOcrHeight;
	private int mOcrLeft;
	private int mOcrTop;
	
	private int mDstWidth;
	private int mDstHeight;
	private int mDstLeft;
	private int mDstTop;
	
	/**
	 * Start rectangle of the animation; edges are drawn offset from these values, which the
	 * animation itself never changes.
	 */
	private int mCurrentWidth;
	private int mCurrentHeight;
	private int mCurrentLeft;
	private int mCurrentTop;
	
	/**
	 * Distance already moved by the left edge, also used for the right edge, then the top and the
	 * bottom edge. Each runs from 0 up to that edge's full distance.
	 */
	private int mScaleValueLeft;
	private int mScaleValueTop;
	private int mScaleValueBottom;

	public MiniCameraScanningFrameRender(Context context) {
		Resources resources = context.getResources();
		mDrawable = resources.getDrawable(R.drawable.minicamera_preview_lockrect);
		
		mQrcodeWidth = resources.getDimensionPixelSize(R.dimen.minicamera_preview_lock_qrcode_width);
		mQrcodeHeight = resources.getDimensionPixelSize(R.dimen.minicamera_preview_lock_qrcode_height);
		mQrcodeLeft = resources.getDimensionPixelSize(R.dimen.minicamera_preview_lock_qrcode_left);
		mQrcodeTop = resources.getDimensionPixelSize(R.dimen.minicamera_preview_lock_qrcode_top);

		mBarcodeWidth = resources.getDimensionPixelSize(R.dimen.minicamera_preview_lock_barcode_width);
		mBarcodeHeight = resources.getDimensionPixelSize(R.dimen.minicamera_preview_lock_barcode_height);
		mBarcodeLeft = resources.getDimensionPixelSize(R.dimen.minicamera_preview_lock_barcode_left);
		mBarcodeTop = resources.getDimensionPixelSize(R.dimen.minicamera_preview_lock_barcode_top);

		mBookcdWidth = resources.getDimensionPixelSize(R.dimen.minicamera_preview_lock_bookcd_width);
		mBookcdHeight = resources.getDimensionPixelSize(R.dimen.minicamera_preview_lock_bookcd_height);
		mBookcdLeft = resources.getDimensionPixelSize(R.dimen.minicamera_preview_lock_bookcd_left);
		mBookcdTop = resources.getDimensionPixelSize(R.dimen.minicamera_preview_lock_bookcd_top);
		
		mOcrWidth = resources.getDimensionPixelSize(R.dimen.minicamera_preview_lock_ocr_width);
		mOcrHeight = resources.getDimensionPixelSize(R.dimen.minicamera_preview_lock_ocr_height);
		mOcrLeft = resources.getDimensionPixelSize(R.dimen.minicamera_preview_lock_ocr_left);
		mOcrTop = resources.getDimensionPixelSize(R.dimen.minicamera_preview_lock_ocr_top);
		
		// Start and target are both QR, so every distance is 0 and the first draw shows the QR
		// frame where it is; mScaleValueBottom keeps its default 0.
		getCurrentScanningFrameDimens(PreviewScanMode.QR);
		
		getDstScanningFrameDimens(PreviewScanMode.QR);
		
		mScaleValueLeft = 0;
		mScaleValueTop = 0;
		
		setVisible(true);
	}
	
	/**
	 * BOOK and CD pick the same rectangle; a mode that matches no branch, such as null, leaves the
	 * previous target unchanged.
	 */
	public void getDstScanningFrameDimens(PreviewScanMode mode) {
		
		if (mode == PreviewScanMode.QR) {
			mDstWidth = mQrcodeWidth;
			mDstHeight = mQrcodeHeight;
			mDstLeft = mQrcodeLeft;
			mDstTop = mQrcodeTop;
		} else if (mode == PreviewScanMode.BAR) {
			mDstWidth = mBarcodeWidth;
			mDstHeight = mBarcodeHeight;
			mDstLeft = mBarcodeLeft;
			mDstTop = mBarcodeTop;			
		} else if (mode == PreviewScanMode.BOOK || mode == PreviewScanMode.CD) {
			mDstWidth = mBookcdWidth;
			mDstHeight = mBookcdHeight;
			mDstLeft = mBookcdLeft;
			mDstTop = mBookcdTop;
		} else if (mode == PreviewScanMode.OCRTRANS) {
			mDstWidth = mOcrWidth;
			mDstHeight = mOcrHeight;
			mDstLeft = mOcrLeft;
			mDstTop = mOcrTop;
		}

		Log.i("panhui5", "getDstcanningFrameDimens, mDstLeft = " + mDstLeft
				+ ", mDstTop = " + mDstTop + ", mode = " + mode);
	}
	
	/**
	 * Same mapping as getDstScanningFrameDimens, but written to the start rectangle; an unmatched
	 * mode likewise keeps the old values.
	 */
	public void getCurrentScanningFrameDimens(PreviewScanMode mode) {
		if (mode == PreviewScanMode.QR) {
			mCurrentWidth = mQrcodeWidth;
			mCurrentHeight = mQrcodeHeight;
			mCurrentLeft = mQrcodeLeft;
			mCurrentTop = mQrcodeTop;
		} else if (mode == PreviewScanMode.BAR) {
			mCurrentWidth = mBarcodeWidth;
			mCurrentHeight = mBarcodeHeight;
			mCurrentLeft = mBarcodeLeft;
			mCurrentTop = mBarcodeTop;			
		} else if (mode == PreviewScanMode.BOOK || mode == PreviewScanMode.CD) {
			mCurrentWidth = mBookcdWidth;
			mCurrentHeight = mBookcdHeight;
			mCurrentLeft = mBookcdLeft;
			mCurrentTop = mBookcdTop;
		} else if (mode == PreviewScanMode.OCRTRANS) {
			mCurrentWidth = mOcrWidth;
			mCurrentHeight = mOcrHeight;
			mCurrentLeft = mOcrLeft;
			mCurrentTop = mOcrTop;
		}

		Log.i("panhui5", "getCurrentScanningFrameDimens, mCurrentLeft = " + mCurrentLeft
				+ ", mCurrentTop = " + mCurrentTop + ", mode = " + mode);	
	}
	
	/**
	 * Distances are absolute values, and drawScanningFrame supplies the direction. For example,
	 * start left 100 and target left 40 give durationL 60, so over 500 ms the left edge is drawn
	 * from 100 down to 40. Offsets keep their final values after the animators end, so the frame
	 * stays on the target until the next start's first update.
	 */
	public void startScanningFrameAnimation() {		
		int durationL = Math.abs(mCurrentLeft - mDstLeft);
		Log.i("panhui5", "durationL = " + durationL);
		ValueAnimator.AnimatorUpdateListener listenerL = new LeftValueAnimatorUpdateListener(durationL);
		ValueAnimator animatorL = ValueAnimator.ofInt(0, durationL);			
		animatorL.addUpdateListener(listenerL);		
		animatorL.setDuration(ANIMATION_DRUATION);
		animatorL.setInterpolator(new DecelerateInterpolator(ANIMATION_INTERPOLATOR));
		animatorL.start();
		
		int durationT = Math.abs(mCurrentTop - mDstTop);
		Log.i("panhui5", "durationT = " + durationT);
		ValueAnimator.AnimatorUpdateListener listenerT = new TopValueAnimatorUpdateListener(durationT);
		ValueAnimator animatorT = ValueAnimator.ofInt(0, durationT);			
		animatorT.addUpdateListener(listenerT);		
		animatorT.setDuration(ANIMATION_DRUATION);
		animatorT.setInterpolator(new DecelerateInterpolator(ANIMATION_INTERPOLATOR));
		animatorT.start();
		
		// The bottom distance comes from the two bottom edges: start 200+300=500 and target
		// 150+400=550 give 50.
		int currentBottomValue = mCurrentTop + mCurrentHeight;
		int dstBottomValue = mDstTop + mDstHeight;
		int durationB = Math.abs(currentBottomValue - dstBottomValue);
		Log.i("panhui5", "durationB = " + durationB);
		ValueAnimator.AnimatorUpdateListener listenerB = new BottomValueAnimatorUpdateListener(durationB);
		ValueAnimator animatorB = ValueAnimator.ofInt(0, durationB);			
		animatorB.addUpdateListener(listenerB);		
		animatorB.setDuration(ANIMATION_DRUATION);
		animatorB.setInterpolator(new DecelerateInterpolator(ANIMATION_INTERPOLATOR));
		animatorB.start();
	}
	
	@Override
	public void layout(int left, int top, int right, int bottom) {
		super.layout(left, top, right, bottom);
	}

	@Override
	public void onDraw(Canvas canvas) {
		drawScanningFrame(canvas);
	}
	
	/**
	 * Copies each animated value into mScaleValueLeft, where the next onDraw reads it; nothing
	 * here requests a redraw.
	 */
	private class LeftValueAnimatorUpdateListener implements
			ValueAnimator.AnimatorUpdateListener{
		
		private int endValue;
		
		public LeftValueAnimatorUpdateListener(int end) {
			endValue = end;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			mScaleValueLeft = (Integer) animation.getAnimatedValue();
			if(mScaleValueLeft > endValue) {
				animation.cancel();
			}
		}	
	}
	
	/**
	 * Same as the left listener, but writes mScaleValueTop.
	 */
	private class TopValueAnimatorUpdateListener implements
			ValueAnimator.AnimatorUpdateListener{

		private int endValue;
		
		public TopValueAnimatorUpdateListener(int end) {
			endValue = end;
		}
		
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			mScaleValueTop = (Integer) animation.getAnimatedValue();
			if(mScaleValueTop > endValue) {
				animation.cancel();
			}	
		}	
	}
	
	/**
	 * Same as the left listener, but writes mScaleValueBottom.
	 */
	private class BottomValueAnimatorUpdateListener implements
			ValueAnimator.AnimatorUpdateListener{
		
		private int endValue;
		
		public BottomValueAnimatorUpdateListener(int end) {
			endValue = end;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			mScaleValueBottom = (Integer) animation.getAnimatedValue();
			if(mScaleValueBottom > endValue) {
				animation.cancel();
			}	
		}	
	}
	
	/**
	 * Moves each edge from its start by its offset toward the target, and leaves an edge in place
	 * when start and target agree. The right edge reuses the left offset, so it reaches the target
	 * right only when both edges are equally far away. For example, start right 500 and target
	 * right 560 with a left offset ending at 60 give 560.
	 */
	private void drawScanningFrame(Canvas canvas) {
		int l, r, t, b;
		
		if (mCurrentLeft < mDstLeft) {
			l = mCurrentLeft + mScaleValueLeft;
		} else if (mCurrentLeft > mDstLeft) {
			l = mCurrentLeft - mScaleValueLeft;
		} else {
			l = mCurrentLeft;
		}

		if (mCurrentLeft + mCurrentWidth < mDstLeft + mDstWidth) {
			r = mCurrentLeft + mCurrentWidth + mScaleValueLeft;
		} else if (mCurrentLeft + mCurrentWidth > mDstLeft + mDstWidth) {
			r = mCurrentLeft + mCurrentWidth - mScaleValueLeft;
		} else {
			r = mCurrentLeft + mCurrentWidth;
		}
		
		if (mCurrentTop < mDstTop) {
			t = mCurrentTop + mScaleValueTop;
		} else if (mCurrentTop > mDstTop) {
			t = mCurrentTop - mScaleValueTop;
		} else {
			t = mCurrentTop;
		}
		if (mCurrentTop + mCurrentHeight < mDstTop + mDstHeight) {
			b = mCurrentTop + mCurrentHeight + mScaleValueBottom;
		} else if (mCurrentTop + mCurrentHeight > mDstTop + mDstHeight) {
			b = mCurrentTop + mCurrentHeight - mScaleValueBottom;
		} else {
			b = mCurrentTop + mCurrentHeight;
		}
		mDrawable.setBounds(l, t, r, b);
		mDrawable.draw(canvas);
	}

}
