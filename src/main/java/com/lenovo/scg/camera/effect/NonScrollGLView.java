/*
 * Draws a set of GL child views in index order and routes touches to them without any scrolling.
 * Each touch event first passes through a gesture detector whose listener only logs and consumes
 * down and single-tap-up. Down, up and cancel events are then sent on to every visible child,
 * starting from the last index. onLayout stores the view bounds in mRect and puts each child in a
 * 100 by 100 box at the origin.
 */
package com.lenovo.scg.camera.effect;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.ui.GLView;
import com.lenovo.scg.gallery3d.ui.ScrollerHelper;

public class NonScrollGLView extends GLView {
	protected int mOffsetLeft = 0;
	private final GestureDetector mGestureDetector;
	protected Rect mRect;
	private boolean mDownInScrolling;
	private ScrollerHelper mScroller;

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			Log.d("tyl", "onDown");
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.d("tyl", "onSingleTapUp ");
			return true;
		}

	}

	public NonScrollGLView(Context context) {
		mGestureDetector = new GestureDetector(context, new MyGestureListener(),
				null, true);
		setVisibility(GLView.VISIBLE);
		mRect = new Rect();
	}

	@Override
	protected void onLayout(boolean changeSize, int left, int top, int right,
			int bottom) {
		mRect.left = left;
		mRect.top = top;
		mRect.right = right;
		mRect.bottom = bottom;
		// Every child gets the same fixed box whatever bounds are passed in, and those bounds are
		// kept only in mRect.
		for (int i = 0; i < getComponentCount(); i++) {
			GLView component = getComponent(i);
			component.layout(0, 0, 100, 100);
		}
	}

	/**
	 * Lays children out in a row of 200-pixel squares starting at mOffsetLeft. With an offset of
	 * 0, child 0 spans x 0 to 200 and child 1 spans 200 to 400.
	 */
	private void updateComponent() {
		int left = mOffsetLeft ;
		for (int i = 0; i < getComponentCount(); i++) {
			GLView component = getComponent(i);
			component.layout(left, 0, left + 200, 200);
			left = left + 200;
		}
	}

	@Override
	protected void render(GLCanvas canvas) {
		for (int i = 0; i < getComponentCount(); i++) {
			GLView component = getComponent(i);
			renderChild(canvas, component);
		}
	}

	@Override
	protected boolean dispatchTouchEvent(MotionEvent event) {
		// Skips the base dispatch so every event reaches onTouch, which always reports the event
		// as handled.
		return onTouch(event);
	}

	/**
	 * This method handles the incoming touch event. The event is fed to the
	 * gesture detector; down, up and cancel events are also forwarded to the
	 * children here.
	 */
	@Override
	protected boolean onTouch(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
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
		// Walks from the last child down and does not stop when a child accepts the event, so
		// every visible child receives it.
		for (int i = getComponentCount() - 1; i >= 0; --i) {
			GLView component = getComponent(i);
			if (component.getVisibility() != GLView.VISIBLE) {
				continue;
			}
			dispatchTouchEvent(event, x, y, component, true);
		}
	}

}
