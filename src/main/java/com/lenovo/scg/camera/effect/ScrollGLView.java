/*
 * Shows a horizontally scrolling strip of image tiles whose position comes from a ScrollerHelper.
 * Touch events go through a gesture detector. A scroll first sends a cancel copy of the down event
 * to the children, then moves the scroller position within -1540 to 0, while a fling starts a
 * scroller fling over the same range. Each render advances the scroller, draws every child clipped
 * to mClipRect, then copies the position into mOffsetLeft and lays the children out again, so
 * movement shows on the following frame. setScreenWidth and setScreenHeight must be called before
 * layout, because the clip rect is derived from them.
 */
package com.lenovo.scg.camera.effect;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.ui.AnimationTime;
import com.lenovo.scg.gallery3d.ui.GLView;
import com.lenovo.scg.gallery3d.ui.ScrollerHelper;

public class ScrollGLView extends GLView {
	protected int mOffsetLeft = 0;
	private final GestureDetector mGestureDetector;
	protected Rect mRect;
	protected Rect mClipRect;
	private boolean mDownInScrolling;
	private ScrollerHelper mScroller;
	protected float mScreenWidth;
	protected float mScreenHeight;

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// The copy of the initial down event, turned into a cancel, tells children the press
			// is not a tap once dragging begins.
			MotionEvent cancelEvent = MotionEvent.obtain(e1);
			cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
			dispatchEventToChilden(cancelEvent);
			// GestureDetector reports distanceX as previous x minus current x, so a finger moving
			// right by 10 pixels gives -10, which is negated to a shift of +10.
			mScroller.startScroll((int) Math.round(-distanceX), -1540, 0);
			invalidate();
			Log.i("wwf", "ScrollGLView onScroll");
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.i("wwf", "ScrollGLView onFling");
			mScroller.fling((int) velocityX, -1540, 0);
			invalidate();
			return false;
		}
	}

	public ScrollGLView(Context context) {
		mGestureDetector = new GestureDetector(context, new MyGestureListener(),
				null, true);
		setVisibility(GLView.VISIBLE);
		mScroller = new ScrollerHelper(context);
		mRect = new Rect();
		mClipRect = new Rect();
	}

	@Override
	protected void onLayout(boolean changeSize, int left, int top, int right,
			int bottom) {
		mRect.left = left;
		mRect.top = top;
		mRect.right = right;
		mRect.bottom = bottom;

		// At a compensation of 90 or 270 degrees the bounds are mapped into the rotated screen
		// frame, with the horizontal extent taken from top and bottom. For a screen width of 1080,
		// top 100 and bottom 400 give a clip left of 712 and a clip right of 948, each side inset
		// by 32.
		if (getGLRoot().getCompensation() % 180 != 0) {
			mClipRect.left = (int) mScreenWidth - bottom + 32;
			mClipRect.right = (int) mScreenWidth - top - 32;
			mClipRect.top = (int) mScreenHeight - right + 32;
			mClipRect.bottom = (int) mScreenHeight - left - 32;
		} else {
			// Unrotated, the x edges are inset by 30, and the y edges are measured from the screen
			// bottom with 2 extra pixels on each side.
			mClipRect.left = left - 2 + 32;
			mClipRect.right = right + 2 - 32;
			mClipRect.top = (int) mScreenHeight - bottom - 2;
			mClipRect.bottom = (int) mScreenHeight - top + 2;
		}

		updateComponent();
	}

	public void setScreenWidth(float width) {
		mScreenWidth = width;
	}

	public void setScreenHeight(float height) {
		mScreenHeight = height;
	}

	/**
	 * Needs at least 36 components, because i + 27 reaches 35, and only the first nine iterations
	 * place anything. Each of the nine cells advances by 282 pixels, which is 250 plus the 32
	 * step. For i = 0 and an offset of 0, component 9 spans x 32 to 282, component 27 sits at x
	 * 112 from y 288 to 318, and component 18 spans x 297 to 299.
	 */
	public void updateComponent() {
		int left = mOffsetLeft;
		for (int i = 0; i < getComponentCount(); i++) {
			GLView component = getComponent(i);
			if (i < 9) {
				GLView component1 = getComponent(i + 9);
				component1.layout(32 * (i + 1) + left, 22, 32 * (i + 1) + left
						+ 250, 272);
				GLView component2 = getComponent(i + 27);
				component2.layout(32 * (i + 1) + left + 125 - 45, 288, 32
						* (i + 1) + left + 125 - 45, 318);
				left = left + 250;
				GLView component3 = getComponent(i+18);
				component3.layout(32 * (i+1) + left+15, 34, 32 * (i+1) + left+15 + 2, 260);
			}
		}
	}

	@Override
	protected void render(GLCanvas canvas) {
		long time = AnimationTime.get();
		boolean lastAnimationFinish = mScroller.advanceAnimation(time);
		Log.d("tyl", "scroll Position = " + mScroller.getPosition());
		// Every child must be an ImageGLView, otherwise the cast throws.
		for (int i = 0; i < getComponentCount(); i++) {
			GLView component = getComponent(i);
			((ImageGLView) component).setClipRect(mClipRect);
			renderChild(canvas, component);
		}
		// The layout is updated after drawing, so the new position takes effect on the next frame.
		mOffsetLeft = mScroller.getPosition();
		updateComponent();
		if (lastAnimationFinish) {
			Log.d("tyl", "render more invalidate");
			invalidate();
		}

	}

	@Override
	protected boolean dispatchTouchEvent(MotionEvent event) {
		return onTouch(event);
	}

	/**
	 * This method handles the incoming touch event. Touch movements are
	 * captured by the gesture detector which then calls the onScroll or
	 * onFling methods. Down, up and cancel events are forwarded to the
	 * children here.
	 */
	@Override
	protected boolean onTouch(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records whether a scroll was still running, then stops it so that a touch freezes
			// the strip where it is.
			mDownInScrolling = !mScroller.isFinished();
			mScroller.forceFinished();
			dispatchEventToChilden(event);
			break;
		case MotionEvent.ACTION_UP:

			dispatchEventToChilden(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			dispatchEventToChilden(event);
			break;

		default:
			break;

		}
		return true;
	}

	private void dispatchEventToChilden(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		for (int i = getComponentCount() - 1; i >= 0; --i) {
			GLView component = getComponent(i);
			if (component.getVisibility() != GLView.VISIBLE) {
				continue;
			}
			dispatchTouchEvent(event, x, y, component, true);
		}
	}

}
