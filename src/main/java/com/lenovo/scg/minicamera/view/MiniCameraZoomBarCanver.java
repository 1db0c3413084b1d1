/*
 * Shows, hides and drives an on-screen camera zoom slider that is built at run time inside the
 * preview root layout of an Activity. The single shared instance is set up with init(), then
 * creat() adds a vertical LinearLayout holding a NumberView (zoom text) above a ZoomView (track,
 * thumb and +/- indicators), and destory() removes it, either directly or 3000 ms after
 * destoryTimerStart(). Both inner views read the outer fields mSlideBarPos and mZoom: ZoomView
 * turns touches into a thumb position, maps that linearly to a zoom index and reports it to the
 * OnZoomChangedListener. setZoomForUi() goes the other way, from a zoom index to a thumb position.
 */
package com.lenovo.scg.minicamera.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.minicamera.ui.MiniCameraZoomRenderer;

import java.util.List;

public class MiniCameraZoomBarCanver {

	private static final String TAG = "ZoomBarCanver";
	private static final int MSG_DESTORY_ZOOM_BAR = 0;
	private static final int TIMER_DESTORY_DELAY = 3000;// 3s

	/**
	 * Eagerly created single instance; all state, including the views and the handler, lives on it
	 * and is shared by every caller of getInstance().
	 */
	private static MiniCameraZoomBarCanver mCanver = new MiniCameraZoomBarCanver();

	private RelativeLayout mZoomRootView = null;
	private ZoomView mZoomBarView = null;
	private NumberView mZoomNumberView = null;
	private LinearLayout mZoomLayout = null;
	private Activity mContext = null;
	private int mZoomMax = 0;// zoom max
	private int mZoom = 0; // current zoom value
	/**
	 * X pixel of the thumb centre inside ZoomView, shared by both inner views: ZoomView draws the
	 * thumb here and NumberView draws its text above it. The ZoomView constructor replaces the
	 * starting 500 with the position for mZoom.
	 */
	private int mSlideBarPos = 500; // slide bar position
	private int mOrientation = 0;
	private List<Integer> mZoomRatios = null;

	private MiniCameraZoomRenderer.OnZoomChangedListener mZoomChangedListener = null;
	/**
	 * Checked only by creat(); turning it off does not remove a bar that is already shown.
	 */
	private boolean isZoomUsable = false;
	private Drawable mReduceDrawable = null;
	private Drawable mBlueLineDrawable = null;
	private Drawable mSlideBarDrawable = null;
	private Drawable mWhiteLineDrawable = null;
	private Drawable mAddDrawable = null;

	/**
	 * Fixed pixel geometry. ZoomView lays out its edges against mScreenWidth, not the measured
	 * view width, and creat() uses mViewTop and mViewHeight as the top margin and height of the
	 * container.
	 */
	private int mScreenWidth = 1080;
	private int mScreenHeight = 1920;
	private int mViewHeight = 198;
	private int mViewTop = 1336;

	private MiniCameraZoomBarCanver() {
	}

	public static MiniCameraZoomBarCanver getInstance() {
		return mCanver;
	}

	/**
	 * Must run before creat(), since the views and the root lookup use mContext. mZoomMax must be
	 * non-zero because both position/zoom mappings divide by it.
	 */
	public void init(Activity context, int zoomMax, int zoom, List<Integer> zoomRatios) {
		mContext = context;
		mZoomMax = zoomMax;
		mZoom = zoom;
		mZoomRatios = zoomRatios;
		Log.d(TAG, "init mZoomMax = " + mZoomMax);
		Log.d(TAG, "init mZoom = " + mZoom);
		mReduceDrawable = context.getResources().getDrawable(R.drawable.camera_zoom_reduce);
		mBlueLineDrawable = context.getResources().getDrawable(R.drawable.camera_zoom_blue_line);
		mSlideBarDrawable = context.getResources().getDrawable(R.drawable.camera_zoom_slide_bar);
		mWhiteLineDrawable = context.getResources().getDrawable(R.drawable.camera_zoom_white_line);
		mAddDrawable = context.getResources().getDrawable(R.drawable.camera_zoom_add);
	}

	/**
	 * call this function when the zoom has been changed from elsewhere
	 */
	public void setZoomForUi(int zoom) {
		Log.d(TAG, "setZoomForUi: zoom = " + zoom);
		Log.d(TAG, "setZoomForUi: mZoomLayout = " + mZoomLayout);
		mZoom = zoom;
		if (mZoomBarView != null) {
			// Moves only the thumb and does not call the listener, so a zoom set from elsewhere is
			// not reported back. mHasZoomSetSlidePos is left unchanged.
			mSlideBarPos = mZoomBarView.getSlideBarFromZoom(mZoom);
			mZoomBarView.invalidate();
		}
		if (mZoomNumberView != null) {
			mZoomNumberView.invalidate();
		}
	}

	/**
	 * call this function when the orientation has changed
	 */
	public void setOrientation(int orientation) {
		Log.d(TAG, "setOrientation: " + orientation);
		// Only NumberView reads the orientation, so only it is redrawn.
		mOrientation = orientation;
		if (mZoomNumberView != null) {
			mZoomNumberView.invalidate();
		}
	}

	/**
	 * enables or disables the zoom bar
	 */
	public void setEnable(boolean enable) {
		isZoomUsable = enable;
	}

	public boolean getEnable() {
		return isZoomUsable;
	}

	public void setZoomChangedListener(MiniCameraZoomRenderer.OnZoomChangedListener listener) {
		mZoomChangedListener = listener;
	}

	public void creat() {
		Log.d(TAG, "show()");
		// Any pending auto-hide is cancelled first, even when the method then returns early, so
		// calling this during a countdown keeps a visible bar on screen.
		removeDestoryMsg();
		if (!isZoomUsable) {
			Log.d(TAG, "creat(): !isZoomUsable && return");
			return;
		}
		RelativeLayout mLayout = getZoomRootView(mContext);
		if (mLayout == null) {
			Log.d(TAG, "show: mLayout == null && return");
			return;
		}

		if (mZoomLayout == null)
			mZoomLayout = new LinearLayout(mContext);
		// An attached container means the bar is already showing; returning here avoids adding a
		// view that already has a parent.
		if (mZoomLayout.getParent() != null) {
			Log.d(TAG, "show(): mZoomBarView has Parent && return");
			return;
		}
		mLayout.addView(mZoomLayout);
		// The params are read after addView because the parent supplies default LayoutParams at
		// that point; they are then overwritten with the fixed geometry.
		RelativeLayout.LayoutParams mPara = (RelativeLayout.LayoutParams) mZoomLayout
				.getLayoutParams();
		mPara.topMargin = mViewTop;
		mPara.width = mScreenWidth;
		mPara.height = mViewHeight;
		mZoomLayout.setOrientation(LinearLayout.VERTICAL);

		if (mZoomBarView == null)
			mZoomBarView = new ZoomView(mContext);
		if (mZoomNumberView == null)
			mZoomNumberView = new NumberView(mContext);

		// Number row first, bar second in the vertical layout; weights 1 and 2.5 split the spare
		// height between them.
		mZoomLayout.addView(mZoomNumberView);
		mZoomLayout.addView(mZoomBarView);
		LinearLayout.LayoutParams NumberParam = (LinearLayout.LayoutParams) mZoomNumberView
				.getLayoutParams();
		NumberParam.weight = 1;
		LinearLayout.LayoutParams ZoomBarParam = (LinearLayout.LayoutParams) mZoomBarView
				.getLayoutParams();
		ZoomBarParam.weight = (float) 2.5;
	}

	public void destory() {
		Log.d(TAG, "hide()");
		if (mZoomBarView != null) {
			// Stops any step animation, so no queued step runs against views that are dropped
			// below.
			mZoomBarView.removeMsg();
		}
		RelativeLayout mLayout = getZoomRootView(mContext);
		if (mLayout == null) {
			Log.d(TAG, "hide: mLayout == null && return");
			return;
		}
		if (mZoomLayout != null) {
			mLayout.removeView(mZoomLayout);

			mZoomLayout = null;
		}
		// Clearing the cached root makes the next getZoomRootView() look it up again in mContext.
		// Views are rebuilt on the next creat().
		mZoomRootView = null;
		mZoomBarView = null;
		mZoomNumberView = null;
		removeDestoryMsg();
	}

	public void destoryTimerStart() {
		Log.d(TAG, "destoryTimerStart()");
		// Restarts the countdown rather than adding a second one, so the bar is removed 3000 ms
		// after the latest call unless creat() or a thumb grab cancels it first.
		if (mHandler.hasMessages(MSG_DESTORY_ZOOM_BAR)) {
			mHandler.removeMessages(MSG_DESTORY_ZOOM_BAR);
		}
		mHandler.sendEmptyMessageDelayed(MSG_DESTORY_ZOOM_BAR,
				TIMER_DESTORY_DELAY);
	}

	private void removeDestoryMsg() {
		Log.d(TAG, "removeMsg()");
		mHandler.removeMessages(MSG_DESTORY_ZOOM_BAR);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the singleton, and
	 * destory() runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DESTORY_ZOOM_BAR:
				Log.d(TAG, "handleMessage:MSG_DESTORY_ZOOM_BAR");
				destory();
				break;
			default:
				break;
			}
		};
	};

	private RelativeLayout getZoomRootView(Context context) {
		Log.d(TAG, "getZoomRootView()");
		// Looks the view up only while the cache is empty. It returns null if the context is not
		// an Activity or the id is not in its layout.
		if (mZoomRootView == null && context != null
				&& context instanceof Activity) {
			mZoomRootView = (RelativeLayout) ((Activity) context)
					.findViewById(R.id.minicamera_preview_root_view);
		}
		return mZoomRootView;
	}

	class ZoomView extends View {
		/**
		 * Together these constants make an indicator tap move the thumb at most 8 steps of 13 px,
		 * one step every 20 ms, so at most 104 px in about 160 ms.
		 */
		private static final int mStepTimes = 8;
		private static final int mStepTimesSpace = 20;// 20ms
		private static final int mSlideBarRadius = 29;// 87ui/3
		private static final int mReduceIndicatorRadius = 19;// 55ui/3
		private static final int mAddIndicatorRadius = 19;// 55ui/3
		private static final int mLineHalfHeight = 6;// 18ui/3
		private static final int mSlideBarStep = 13;// 38ui/3
		private static final int mLeftEdge = 130;
		private static final int mRightEdge = 130;

		/**
		 * Msg Define
		 */
		private static final int MSG_ZOOM_ON_ADD_STEP = 0;
		private static final int MSG_ZOOM_ON_REDUCE_STEP = 1;

		private boolean isZoomChangeOnWay = false;// flag for STEP to change the
													// zoom,avoid to zoom on way
		private int mTouchPointerX = 0;
		private int mDownPointerX = 0;
		boolean canActMove = false;
		private int mCurrentStepTimes = mStepTimes;
		/**
		 * Thumb position at the last report to the listener; onZoomChanged and reportFinalZoom
		 * compare against it.
		 */
		private int mHasZoomSetSlidePos = 0;

		/**
		 * A separate handler from the outer one, used only for the step animation that
		 * zoomAddOnWay and zoomReduceOnWay start.
		 */
		private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_ZOOM_ON_ADD_STEP:
					Log.d(TAG, "handleMessage: MSG_ZOOM_ON_ADD_STEP : mCurrentStepTimes = "
							+ mCurrentStepTimes);
					// Steps are used up: the count is reset to 8 for the next tap, the flag is
					// cleared so touches are accepted again, and the last position is reported.
					if (mCurrentStepTimes <= 0) {
						mCurrentStepTimes = mStepTimes;
						isZoomChangeOnWay = false;
						reportFinalZoom();
						if (mZoomChangedListener != null) {
							mZoomChangedListener.onZoomEnd();
						}
						break;
					}
					// The position is not clamped here; draw() clamps it through resetSlideBarPos,
					// and onZoomChanged clamps the zoom it derives.
					mSlideBarPos = mSlideBarPos + mSlideBarStep;
					mCurrentStepTimes--;
					invalidate();
					mZoomNumberView.invalidate();
					mHandler.sendEmptyMessageDelayed(MSG_ZOOM_ON_ADD_STEP,
							mStepTimesSpace);
					onZoomChanged();
					break;
				case MSG_ZOOM_ON_REDUCE_STEP:
					Log.d(TAG,
							"handleMessage: MSG_ZOOM_ON_REDUCE_STEP : mCurrentStepTimes = "
									+ mCurrentStepTimes);
					if (mCurrentStepTimes <= 0) {
						mCurrentStepTimes = mStepTimes;
						isZoomChangeOnWay = false;
						reportFinalZoom();
						if (mZoomChangedListener != null) {
							mZoomChangedListener.onZoomEnd();
						}
						break;
					}
					mSlideBarPos = mSlideBarPos - mSlideBarStep;
					mCurrentStepTimes--;
					invalidate();
					mZoomNumberView.invalidate();
					mHandler.sendEmptyMessageDelayed(MSG_ZOOM_ON_REDUCE_STEP,
							mStepTimesSpace);
					onZoomChanged();
					break;
				default:
					break;
				}
			};
		};

		public ZoomView(Context context) {
			super(context);
			// Starts the thumb at the current zoom, which needs mZoom and mZoomMax from init().
			mSlideBarPos = getSlideBarFromZoom(mZoom);
		}

		public void removeMsg() {
			mHandler.removeMessages(MSG_ZOOM_ON_ADD_STEP);
			mHandler.removeMessages(MSG_ZOOM_ON_REDUCE_STEP);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			Log.d(TAG, "onTouchEvent()");
			// While a step animation runs, every event is consumed and ignored.
			if (isZoomChangeOnWay) {
				return true;
			}
			mTouchPointerX = (int) event.getX();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.d(TAG, "onTouchEvent() --- down");
				mDownPointerX = mTouchPointerX;
				// Grab zone is 87 px (3 × 29) either side of the thumb centre. With the thumb at
				// 540, a down at 460 starts a drag and a down at 630 does not.
				if (Math.abs(mDownPointerX - mSlideBarPos) < mSlideBarRadius * 3) {
					Log.d(TAG, "onTouchEvent() --- down : && canMove");
					canActMove = true;
					if (mZoomChangedListener != null) {
						mZoomChangedListener.onZoomStart();
					}
					// Grabbing the thumb cancels the auto-hide countdown.
					removeDestoryMsg();
				} else {
					Log.d(TAG, "onTouchEvent() --- down : && \uff01canMove");
					canActMove = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				Log.d(TAG, "onTouchEvent() ---- move : canMove = " + canActMove);
				if (canActMove) {
					removeDestoryMsg();
					// The finger x becomes the thumb centre, clamped to the track ends.
					mSlideBarPos = mTouchPointerX;
					resetSlideBarPos();
					invalidate();
					mZoomNumberView.invalidate();
					onZoomChanged();
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.d(TAG, "onTouchEvent() ---- up");
				if (canActMove) {
					// A drag that ends more than 58 px (2 × 29) from its down point sends a final
					// report and ends.
					if (Math.abs(mDownPointerX - mTouchPointerX) > mSlideBarRadius * 2) {
						Log.d(TAG,
								"onTouchEvent() ---- up : do MOVE and return");
						reportFinalZoom();
						if (mZoomChangedListener != null) {
							mZoomChangedListener.onZoomEnd();
						}
						break;
					}
				}
				// Any other gesture that travelled more than 58 px is not a tap. It ends without
				// changing zoom, though onZoomEnd is still called.
				if (Math.abs(mDownPointerX - mTouchPointerX) > mSlideBarRadius * 2) {
					Log.d(TAG,
							"onTouchEvent() ---- up : not same position as DOWN and return");
					if (mZoomChangedListener != null) {
						mZoomChangedListener.onZoomEnd();
					}
					break;
				}
				// a tap: on the add or reduce indicator steps the zoom, elsewhere on the bar jumps there
				if (inIndicator(mTouchPointerX, mReduceIndicatorRadius * 3)) {
					// Add zone is 855 < x < 1007, so a tap at 950 steps the zoom up.
					if (mTouchPointerX < mScreenWidth - mRightEdge
							+ mAddIndicatorRadius * 3
							&& mTouchPointerX > mScreenWidth - mRightEdge
									- mAddIndicatorRadius * 5) {
						zoomAddOnWay();
					} else {
						// Reduce zone is 73 < x < 225. A tap between the zones jumps the thumb
						// straight to the tap.
						if (mTouchPointerX > mLeftEdge - mReduceIndicatorRadius
								* 3
								&& mTouchPointerX < mLeftEdge
										+ mReduceIndicatorRadius * 5) {
							zoomReduceOnWay();
						} else {
							Log.d(TAG, "up in bar");
							mSlideBarPos = mTouchPointerX;
							resetSlideBarPos();
							invalidate();
							mZoomNumberView.invalidate();
							onZoomChanged();
							reportFinalZoom();
						}
					}
				} else {
					Log.d(TAG,
							"onTouchEvent() ---- up : not in indicator and return");
					break;
				}
				// After an indicator tap this runs as soon as the animation starts; the handler
				// calls onZoomEnd again when the steps finish.
				if (mZoomChangedListener != null) {
					mZoomChangedListener.onZoomEnd();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// Cancel matters only during a drag, where it sends the final report.
				if (canActMove) {
					canActMove = false;
					reportFinalZoom();
					if (mZoomChangedListener != null) {
						mZoomChangedListener.onZoomEnd();
					}
				}
				break;
			}// event
			return true;
		}// on touch event

		/**
		 * 130 + 38 + 29 − 3 = 194 px, the lowest thumb centre.
		 */
		public int getSlideBarPosMin() {
			return mLeftEdge + mReduceIndicatorRadius * 2 + mSlideBarRadius
					- mLineHalfHeight / 2;
		}

		/**
		 * 1080 − 130 − 38 − 29 + 3 = 886 px, the highest thumb centre; the track spans 692 px.
		 */
		public int getSlideBarPosMax() {
			return mScreenWidth - mRightEdge * 1 - mAddIndicatorRadius * 2
					- mSlideBarRadius + mLineHalfHeight / 2;
		}

		private int getZoomFromSlideBarPos(int pos) {
			int pMin = getSlideBarPosMin();
			int pMax = getSlideBarPosMax();
			// Linear map with truncating integer division. With mZoomMax 60, position 540 gives 60
			// × 346 / 692 = 30. Callers clamp the result to 0..mZoomMax.
			return mZoomMax * (pos - pMin) / (pMax - pMin);
		}

		public int getSlideBarFromZoom(int zoom) {
			int pMin = getSlideBarPosMin();
			int pMax = getSlideBarPosMax();
			// Inverse map: zoom 30 of 60 gives 194 + 30 × 692 / 60 = 540. When the division is not
			// exact, truncation can make a round trip land one index lower.
			return pMin + zoom * (pMax - pMin) / mZoomMax;
		}

		private void onZoomChanged() {
			// Throttles live reports: the listener hears a new zoom only after the thumb moves at
			// least 30 px since the last report.
			if (Math.abs(mHasZoomSetSlidePos - mSlideBarPos) < 30) {
				return;
			}
			mHasZoomSetSlidePos = mSlideBarPos;
			if (mZoomChangedListener != null) {
				mZoom = getZoomFromSlideBarPos(mHasZoomSetSlidePos);
				mZoom = Math.max(0, mZoom);
				mZoom = Math.min(mZoom, mZoomMax);
				Log.d(TAG, "onZoomChanged: index = " + mZoom);
				mZoomChangedListener.onZoomValueChanged(mZoom);
			}
		}

		private void reportFinalZoom() {
			// Reports any movement left over from the 30 px throttle, so the final resting
			// position is always sent.
			if (mHasZoomSetSlidePos == mSlideBarPos) {
				return;
			}
			mHasZoomSetSlidePos = mSlideBarPos;
			if (mZoomChangedListener != null) {
				mZoom = getZoomFromSlideBarPos(mHasZoomSetSlidePos);
				mZoom = Math.max(0, mZoom);
				mZoom = Math.min(mZoom, mZoomMax);
				mZoomChangedListener.onZoomValueChanged(mZoom);
			}
			if (mZoomNumberView != null) {
				mZoomNumberView.invalidate();
			}
		}

		private boolean inIndicator(int pos, int offset) {
			// The offset widens the span between the two edges at both ends.
			return ((pos > mLeftEdge - offset) && (pos < mScreenWidth
					- mRightEdge + offset));
		}

		private void zoomReduceOnWay() {
			Log.d(TAG, "zoomReduceOnWay()");
			if (isZoomChangeOnWay) {
				Log.d(TAG,
						"zoomReduceOnWay() isZoomChangeOnWay && return");
				return;
			}
			// Steps are distance / 13, capped at 8. With the thumb at 540 and a tap at 200: 340 /
			// 13 = 26, so 8 steps and 104 px. If the tap is on the other side of the thumb, times
			// is 0 or less and the first message ends the animation without moving.
			int space = mSlideBarPos - mTouchPointerX;
			int times = space / mSlideBarStep;
			times = times < mStepTimes ? times : mStepTimes;
			mCurrentStepTimes = times;
			isZoomChangeOnWay = true;
			mHandler.sendEmptyMessage(MSG_ZOOM_ON_REDUCE_STEP);
		}

		private void zoomAddOnWay() {
			Log.d(TAG, "zoomAddOnWay()");
			if (isZoomChangeOnWay) {
				Log.d(TAG,
						"zoomAddOnWay() isZoomChangeOnWay && return");
				return;
			}
			// Mirror of zoomReduceOnWay, measuring from the thumb towards the tap.
			int space = mTouchPointerX - mSlideBarPos;
			int times = space / mSlideBarStep;
			times = times < mStepTimes ? times : mStepTimes;
			mCurrentStepTimes = times;
			isZoomChangeOnWay = true;
			mHandler.sendEmptyMessage(MSG_ZOOM_ON_ADD_STEP);
		}

		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			drawZoomIndicator(canvas);
		}

		private void drawZoomIndicator(Canvas canvas) {
			// Clamping before drawing also writes back to the shared position, so NumberView then
			// uses the clamped value.
			resetSlideBarPos();
			drawReduceIndicator(canvas);
			drawBlueLine(canvas);
			drawSlideBar(canvas);
			drawWhiteLine(canvas);
			drawAddIndicator(canvas);
		}

		private void resetSlideBarPos() {
			int slideLeftEnd = getSlideBarPosMin();
			int slideRightEnd = getSlideBarPosMax();
			mSlideBarPos = Math.max(mSlideBarPos, slideLeftEnd);
			mSlideBarPos = Math.min(mSlideBarPos, slideRightEnd);
		}

		private int getHeightCenter() {
			return this.getHeight() / 2;
		}

		private void drawReduceIndicator(Canvas canvas) {
			if (mReduceDrawable == null) {
				Log.d(TAG,
						"drawReduceIndicator: indicator is NULL");
				return;
			}
			int l = mLeftEdge;
			int t = getHeightCenter() - mReduceIndicatorRadius;
			int r = mLeftEdge + mReduceIndicatorRadius * 2
					- mLineHalfHeight / 2;
			int b = getHeightCenter() + mReduceIndicatorRadius;
			mReduceDrawable.setBounds(l, t, r, b);
			mReduceDrawable.draw(canvas);
		}

		private void drawBlueLine(Canvas canvas) {
			if (mBlueLineDrawable == null) {
				Log.d(TAG, "drawBlueLine: indicator is NULL");
				return;
			}
			int l = mLeftEdge + mReduceIndicatorRadius * 2
					- mLineHalfHeight / 2;
			int t = getHeightCenter() - mLineHalfHeight;
			// Blue line runs from the right edge of the reduce icon to the left of the thumb. It
			// is skipped when its length is 2 px (6 / 3) or less.
			int r = mSlideBarPos - mSlideBarRadius + mLineHalfHeight / 2;
			int b = getHeightCenter() + mLineHalfHeight;
			Log.d(TAG, "drawBlueLine: length = " + (r - l));
			if (r - l > mLineHalfHeight / 3) {
				mBlueLineDrawable.setBounds(l, t, r, b);
				mBlueLineDrawable.draw(canvas);
			}
		}

		private void drawSlideBar(Canvas canvas) {
			if (mSlideBarDrawable != null) {
				int l = mSlideBarPos - mSlideBarRadius;
				int t = getHeightCenter() - mSlideBarRadius;
				int r = mSlideBarPos + mSlideBarRadius;
				int b = getHeightCenter() + mSlideBarRadius;
				mSlideBarDrawable.setBounds(l, t, r, b);
				mSlideBarDrawable.draw(canvas);
			}
		}

		private void drawWhiteLine(Canvas canvas) {
			if (mWhiteLineDrawable != null) {
				// White line runs from the right of the thumb to the left edge of the add icon,
				// with the same 2 px minimum.
				int l = mSlideBarPos + mSlideBarRadius - mLineHalfHeight / 2;
				int t = getHeightCenter() - mLineHalfHeight;
				int r = mScreenWidth - mRightEdge - mAddIndicatorRadius * 2
						+ mLineHalfHeight / 2;
				int b = getHeightCenter() + mLineHalfHeight;
				Log.d(TAG, "drawWhiteLine: length = " + (r - l));
				if (r - l > mLineHalfHeight / 3) {
					mWhiteLineDrawable.setBounds(l, t, r, b);
					mWhiteLineDrawable.draw(canvas);
				}
			}
		}

		private void drawAddIndicator(Canvas canvas) {
			if (mAddDrawable != null) {
				// 1080 − 130 − 38 + 3 = 915; the add icon spans 915..953.
				int l = mScreenWidth - mRightEdge - mAddIndicatorRadius * 2
						+ mLineHalfHeight / 2;
				int t = getHeightCenter() - mAddIndicatorRadius;
				int r = l + mAddIndicatorRadius * 2;
				int b = getHeightCenter() + mAddIndicatorRadius;
				mAddDrawable.setBounds(l, t, r, b);
				mAddDrawable.draw(canvas);
			}
		}
	}

	class NumberView extends View {
		private static final int TEXT_COLOR = 0xffffffff;
		private static final int TEXT_SIZE = 48;

		private Paint mPaint = new Paint();

		public NumberView(Context context) {
			super(context);
			mPaint.setShadowLayer(3, 0, 0, Color.BLACK);
			mPaint.setColor(TEXT_COLOR);
			mPaint.setTextSize(TEXT_SIZE);
			mPaint.setFakeBoldText(true);
			setWillNotDraw(false);
		}

		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			if (isRotate()) {
				// For orientations 90 and 270 the canvas is rotated 90 degrees about (thumb − 24,
				// 24), so the text turns with the device and stays over the thumb.
				canvas.rotate(90, mSlideBarPos - TEXT_SIZE / 2, TEXT_SIZE / 2);
				canvas.drawText(getZoomNumber(mZoom), mSlideBarPos - TEXT_SIZE,
						TEXT_SIZE / 3, mPaint);
			} else {
				canvas.drawText(getZoomNumber(mZoom), mSlideBarPos - TEXT_SIZE,
						TEXT_SIZE * 2, mPaint);
			}
		}

		private boolean isRotate() {
			// Java's % keeps the sign of the dividend, so −90 gives −90 here and is not treated as
			// rotated.
			return mOrientation % 180 == 90;
		}

		private String getZoomNumber(int zoom) {
			Log.d(TAG, "getZoomNumber: zoom = " + zoom);
			String s = "";
			// Without a ratio list the text is a fixed placeholder.
			if (mZoomRatios == null)
				s = "0.0X";
			else {
				// zoom must be a valid index into mZoomRatios. A ratio of 150 becomes 15 and shows
				// "1.5X"; 235 shows "2.3X" because the last digit is dropped.
				int ratios = mZoomRatios.get(zoom);
				ratios = ratios / 10;
				int zoomSig = ratios / 10;
				int zoomFraction = ratios % 10;
				s = zoomSig + "." + zoomFraction + "X";
			}
			return s;
		}
	}
}
