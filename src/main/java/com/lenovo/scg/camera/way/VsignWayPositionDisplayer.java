/*
 * Draws a green outline on the camera screen where a V-sign or wave gesture was found. vSignAt and
 * waveAt take a rectangle in preview coordinates and move to the Activity's UI thread. There they
 * lazily add an overlay view to the camera_controls layout, map the rectangle to screen
 * coordinates and redraw. Both gestures share one mPositionRect, so the latest update wins and
 * clearing one also erases the other. onPause detaches the view, and the next call rebuilds it.
 */
package com.lenovo.scg.camera.way;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.front.FrontUtil;

public class VsignWayPositionDisplayer {
	private static final String TAG = "VsignWayPositionDisplayer";

	private static VsignWayPositionDisplayer mDisplayer = new VsignWayPositionDisplayer();

	/**
	 * Null means nothing is drawn.
	 */
	private Rect mPositionRect = null;

	private DisplayerView mDisplayerView = null;
	private Context mContext = null;
	private RelativeLayout mRootView = null;

	/**
	 * These defaults are used by the mapping until setPreviewSize supplies the real size.
	 */
	private int mPreviewWidth = 1080;
	private int mPreviewHeight = 1920;

	/**
	 * Values 1 to 4 choose which half tailor keeps; any other value leaves the rectangle whole.
	 */
	private int mOrientation = 0;

	/**
	 * These flags track whether a rectangle is shown, so an invalid rectangle leads to a UI-thread
	 * clear only when there is something to erase.
	 */
	private boolean isVisgnRectShow = false;
	private boolean isWaveRectShow = false;

	private class DisplayerView extends View {

		private Paint mPaint = null;

		public DisplayerView(Context context) {
			super(context);
			this.setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (mPositionRect != null) {
				// The paint is built on first draw: green, stroke only, 3 px wide.
				if (mPaint == null) {
					mPaint = new Paint();
					mPaint.setColor(Color.GREEN);
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setStrokeWidth(3);
				}
				canvas.drawRect(mPositionRect, mPaint);
			}
		}
	}

	public static VsignWayPositionDisplayer getInstance() {
		return mDisplayer;
	}

	private VsignWayPositionDisplayer() {

	}

	public void clear() {
		if (mDisplayerView != null) {
			isVisgnRectShow = false;
			isWaveRectShow = false;
			mPositionRect = null;
			mDisplayerView.invalidate();
		}
	}

	public void vSignAt(Context context, final Rect rect, final int orientation) {
		// When nothing is shown and the rectangle is invalid, there is nothing to clear, so the UI
		// thread is not involved.
		if (!isVisgnRectShow && !isRectValid(rect)) {
			Log.d(TAG, "vSignAt(): is not Rect show && rect is not valid && return");
			return;
		}
		mContext = context;
		mOrientation = orientation;
		// A context that is not an Activity is ignored, because the overlay needs
		// Activity.findViewById.
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mDisplayerView == null) {
						initDisplayerView();
					}
					if (mDisplayerView == null) {
						Log.d(TAG, "vSignAt() mDisplayerView == null && return");
						return;
					}
					if (isVisgnRectShow && !isRectValid(rect)) {
						Log.d(TAG, "vSignAt(): is Rect show && rect is not valid && clear");
						isVisgnRectShow = false;
						mPositionRect = null;
						mDisplayerView.invalidate();
					} else if (isRectValid(rect)) {
						Log.d(TAG, "vSignAt(): is Rect show && rect is valid && update");
						isVisgnRectShow = true;
						setRect2PosRect(rect);
						// Only the V-sign path trims the rectangle by orientation; waveAt draws
						// the mapped rectangle whole.
						tailor();
						mDisplayerView.invalidate();
					}
				}
			});
		}
	}

	public void waveAt(Context context, final Rect rect) {
		if (!isWaveRectShow && !isRectValid(rect)) {
			Log.d(TAG, "waveAt(): is not Rect show && rect is not valid && return");
			return;
		}
		mContext = context;
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mDisplayerView == null) {
						initDisplayerView();
					}
					if (mDisplayerView == null) {
						Log.d(TAG, "waveAt() mDisplayerView == null && return");
						return;
					}
					if (isWaveRectShow && !isRectValid(rect)) {
						Log.d(TAG, "waveAt(): is Rect show && rect is not valid && clear");
						isWaveRectShow = false;
						mPositionRect = null;
						mDisplayerView.invalidate();
					} else if (isRectValid(rect)) {
						Log.d(TAG, "waveAt(): is Rect show && rect is valid && update");
						isWaveRectShow = true;
						setRect2PosRect(rect);
						mDisplayerView.invalidate();
					}
				}
			});
		}
	}

	public void onPause() {
		if (mRootView != null && mDisplayerView != null) {
			mRootView.removeView(mDisplayerView);
		}
		mRootView = null;
		mDisplayerView = null;
	}

	public void setPreviewSize(int width, int height) {
		Log.d(TAG, "setPreviewSize( " + width + " X " + height + " )");
		// A zero width or height is ignored, and the previous size is kept.
		if (width != 0 && height != 0) {
			mPreviewWidth = width;
			mPreviewHeight = height;
		}
	}

	private void setRect2PosRect(Rect rect) {
		if (mPositionRect == null) {
			mPositionRect = new Rect();
		}
		float mWScale = 0;
		float mHScale = 0;
		// Preview axes are swapped onto the screen: preview x runs up the screen from the bottom
		// space, and preview y runs leftward from the right edge. For any ratio other than BIG or
		// SAMLL both scales stay 0, and the rectangle collapses to a point.
		if (FrontUtil.getRatio() == FrontUtil.RATIO.BIG) {
			mWScale = (float) FrontUtil.mScreenWidth / (float) mPreviewHeight;
			mHScale = (float) FrontUtil.mScreenHeight / (float) mPreviewWidth;
		} else if (FrontUtil.getRatio() == FrontUtil.RATIO.SAMLL) {
			mWScale = (float) FrontUtil.mScreenWidth / (float) mPreviewHeight;
			// The SAMLL height scale treats the visible preview as a 4:3 area, screen width × 4/3
			// tall.
			mHScale = (float) FrontUtil.mScreenWidth * 4 / 3 / (float) mPreviewWidth;
		}

		// Example: with a 1080×1920 screen, a 1920×1080 preview, BIG ratio and no bottom space,
		// both scales are 1. Preview rectangle (100,200,300,400) then maps to left 680, top 1620,
		// right 880, bottom 1820.
		mPositionRect.left = (int) (FrontUtil.mScreenWidth - rect.bottom * mWScale);
		mPositionRect.top = (int) (FrontUtil.mScreenHeight - FrontUtil.getBottomSpace() - rect.right * mHScale);
		mPositionRect.right = (int) (FrontUtil.mScreenWidth - rect.top * mWScale);
		mPositionRect.bottom = (int) (FrontUtil.mScreenHeight - FrontUtil.getBottomSpace() - rect.left * mHScale);
	}

	private void initDisplayerView() {
		if (mContext == null) {
			Log.d(TAG, "initDisplayerView() : mContext == null && return");
			return;
		}
		// The cast is safe only because both callers reach here inside their instanceof Activity
		// branch. If camera_controls is missing, the view stays null and the callers return.
		mRootView = (RelativeLayout) (((Activity) mContext).findViewById(R.id.camera_controls));
		if (mRootView == null) {
			Log.d(TAG, "initDisplayerView() : find mRootView Failed && return");
			return;
		}
		mDisplayerView = new DisplayerView(mContext);
		mRootView.addView(mDisplayerView);
	}

	private boolean isRectValid(Rect rect) {
		// A null, empty or inverted rectangle (left ≥ right or top ≥ bottom) counts as invalid.
		if (rect != null && (rect.left < rect.right) && (rect.top < rect.bottom)) {
			return true;
		} else {
			return false;
		}
	}

	private void tailor() {
		if (mPositionRect != null) {
			int w = mPositionRect.width();
			int h = mPositionRect.height();
			Log.d(TAG, "tailor(): mOrientation = " + mOrientation);
			// Example for case 1: a 200×200 rectangle keeps its right half (left becomes right −
			// 100) and loses 50 px at top and bottom. Case 2 keeps the bottom half, case 3 the top
			// half and case 4 the left half.
			switch (mOrientation) {
			case 1:
				mPositionRect.left = mPositionRect.right - w / 2;
				mPositionRect.top = mPositionRect.top + h / 4;
				mPositionRect.bottom = mPositionRect.bottom - h / 4;
				break;
			case 2:
				mPositionRect.top = mPositionRect.bottom - h / 2;
				mPositionRect.left = mPositionRect.left + w / 4;
				mPositionRect.right = mPositionRect.right - w / 4;
				break;
			case 3:
				mPositionRect.bottom = mPositionRect.top + h / 2;
				mPositionRect.left = mPositionRect.left + w / 4;
				mPositionRect.right = mPositionRect.right - w / 4;
				break;
			case 4:
				mPositionRect.right = mPositionRect.left + w / 2;
				mPositionRect.top = mPositionRect.top + h / 4;
				mPositionRect.bottom = mPositionRect.bottom - h / 4;
				break;
			}
		}
	}

}
