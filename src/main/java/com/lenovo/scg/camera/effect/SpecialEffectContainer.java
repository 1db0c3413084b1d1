/*
 * Holds a list of BasicTextureGLView effect tiles and moves them horizontally as one row, either
 * by direct drags through onMove or by an OverScroller fling. layout sets the visible scroll rect
 * and a clip rect derived from the screen size. draw then steps any running fling, shifts every
 * tile by the scroller's change, and draws only the tiles that intersect the scroll rect, each
 * clipped to the shared rect. When a fling ends, draw reports it once to the
 * OnFlingFinishedListener, so a listener must be set before fling is called. Tiles with IDs 0 and
 * SpecialEffectWindow.LiveEffectListLength - 1 must exist, because the drag bounds and fling
 * offsets read them.
 */
package com.lenovo.scg.camera.effect;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.widget.OverScroller;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.ui.GLRoot;

import java.util.ArrayList;

public class SpecialEffectContainer extends BasicTextureGLView {
	public static interface OnFlingFinishedListener{
		void onFlingFinished(boolean fling);
	}
	private ArrayList<BasicTextureGLView> mViewList = new ArrayList<BasicTextureGLView>();
	private int mOrientation;
	protected float mCurrentX = 0;
	private OverScroller mScroller;
	private GLRoot mGLRoot;
	private boolean mIsFling = false;
	private int mFlingOrientation;
	private Rect mScrollRect = new Rect();
	private Context mContext;
	private OnFlingFinishedListener mListener;
	private Rect mClipRect = new Rect();

	public void setOnFlingFinishedListener(OnFlingFinishedListener listener){
		mListener = listener;
	}

	public SpecialEffectContainer(Context context, int mOrientation) {
		super(context);
		this.mOrientation = mOrientation;
		mContext = context;
		mScroller = new OverScroller(context.getApplicationContext());
	}

	public void addView(BasicTextureGLView view) {
		mViewList.add(view);
	}

	public ArrayList<BasicTextureGLView> getViewList() {
		return mViewList;
	}

	public int getChildCount() {
		return mViewList != null ? mViewList.size() : 0;
	}

	public BasicTextureGLView getViewByIndex(int index) {
		// An index past the end gives null instead of an exception.
		if (index >= mViewList.size()) {
			return null;
		}
		return mViewList.get(index);
	}

	public void setGLRoot(GLRoot mRoot) {
		this.mGLRoot = mRoot;
	}

	@Override
	public void draw(GLCanvas canvas) {
		int compensation;
		if (mGLRoot != null) {
			compensation = mGLRoot.getCompensation();
		} else {
			Log.d("tyl", "layoutContentPane root == null");
			compensation = mFlingOrientation;
		}
		// The fling advances only while the root's compensation matches the orientation recorded
		// when the fling started. With no root, the check always passes.
		if (compensation == mFlingOrientation) {
			if (mScroller.computeScrollOffset()) {
				Log.d("tyl",
						"computeScrollOffset  mScroller.getStartX() = " + mScroller.getStartX()
								+ "mScroller.getCurrX()= " + mScroller.getCurrX());
				// The row's current position is recovered from tile 0's mLeftDownX minus the left
				// margin for this orientation. With a scroller x of 300, an mLeftDownX of 250 and
				// a margin of 20, mCurrentX is 230 and every tile moves by 70.
				if (mOrientation % 180 == 0) {
					mCurrentX = getViewFromId(0).mLeftDownX
							- mContext
									.getResources()
									.getDimension(
											R.dimen.camera_specialeffect_vertical_leftmargin);
				} else {
					mCurrentX = getViewFromId(0).mLeftDownX
							- mContext
									.getResources()
									.getDimension(
											R.dimen.camera_specialeffect_horizonal_leftmargin);
				}
				
				flingMove(mScroller.getCurrX()-mCurrentX, 0);
				invalidate();
			} else {
				if (mIsFling) {
					// mIsFling is cleared after the call, so the listener hears about each fling
					// once, and always with true.
					mListener.onFlingFinished(mIsFling);
					mIsFling = false;
				}
			}
		}
		for (int i = 0; i < mViewList.size(); i++) {
			BasicTextureGLView view = mViewList.get(i);
			if (view != null) {
				view.getTexture().setEnableClip(true);
				view.getTexture().setClipRect(mClipRect);
			
					// Tiles wholly outside the scroll rect are skipped. Rect.intersects needs real
					// overlap, so a tile that only touches an edge is not drawn.
					if (mScrollRect.intersects(view.getRect().left, view
							.getRect().top, view.getRect().right, view
							.getRect().bottom)) {
						Log.d("SpecialEffectContainer", "index = "
								+ view.getID());
						view.draw(canvas);
					}
				

			}
		}

	}

	/**
	 * Searches the list in order for a matching ID and returns null when none matches.
	 */
	public BasicTextureGLView getViewFromId(int id) {
		BasicTextureGLView view = null;
		for (int i = 0; i < mViewList.size(); i++) {
			view = mViewList.get(i);
			if (view.getID() == id) {
				return view;
			}
		}
		return null;
	}

	public void layout(int left, int top, int right, int bottom, int orientation) {
		// mCurrentX starts at the left edge plus the effect view margin.
		mCurrentX = left
				+ getDimensOfResource(R.dimen.camera_liveeffect_effectview_leftmargin);
		mScrollRect.left = left;
		mScrollRect.top = top;
		mScrollRect.right = right;
		mScrollRect.bottom = bottom;

		mOrientation = orientation;

		// At 90 or 270 degrees the bounds are mapped into the rotated screen frame with no inset.
		// Otherwise x is widened by 2 pixels on each side, and y is measured from the screen
		// bottom.
		if (mOrientation % 180 != 0) {
			mClipRect.left = (int) mScreenWidth - bottom;
			mClipRect.right = (int) mScreenWidth - top;
			mClipRect.top = (int) mScreenHeight - right;
			mClipRect.bottom = (int) mScreenHeight - left;
		} else {
			mClipRect.left = left - 2;
			mClipRect.right = right + 2;
			mClipRect.top = (int) mScreenHeight - bottom - 2;
			mClipRect.bottom = (int) mScreenHeight - top + 2;
		}
	}

	public boolean clickInContainer(float x, float y) {
		Log.d("tyl", "onScroll"+"mScrollRect.left= "+mScrollRect.left+"mScrollRect.right = "+ mScrollRect.right+"mScrollRect.top ="+mScrollRect.top +"mScrollRect.bottom ="+mScrollRect.bottom);
		return x >= mScrollRect.left &&
	            x <= mScrollRect.right &&
	            y >= mScrollRect.top && y <= mScrollRect.bottom;
	}

	
	private void flingMove(float x, float y) {
		if (x == 0 && y == 0) {
			return;
		}

		for (int i = 0; i < mViewList.size(); i++) {
			BasicTextureGLView view = mViewList.get(i);
			view.onMoveInScreen(x, y);
		}
	}
	
	/**
	 * Rejects a whole step rather than clamping it. With the scroll rect's right edge at 1000 and
	 * the last tile's right edge at 1020, x = -30 would bring that edge to 990, so nothing moves.
	 */
	public void onMove(float x, float y) {
		if (x == 0 && y == 0) {
			return;
		}
		float mFirstX = getViewFromId(0).getRect().left + x;
		float mLastX = getViewFromId(SpecialEffectWindow.LiveEffectListLength - 1)
				.getRect().right + x;

		// A zero x with a nonzero y falls to the else branch and is checked against the left edge.
		if (x < 0) {
			if ((int) mLastX < mScrollRect.right) {
				return;
			}
			for (int i = 0; i < mViewList.size(); i++) {
				BasicTextureGLView view = mViewList.get(i);
				view.onMoveInScreen(x, y);
			}
		} else {
			if ((int) mFirstX > mScrollRect.left) {
				return;
			}
			for (int i = 0; i < mViewList.size(); i++) {
				BasicTextureGLView view = mViewList.get(i);
				view.onMoveInScreen(x, y);
			}
		}
	}

	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY, int orientation) {
		Log.d("tyl", "fling currX = " + startX + "currY = " + startY);
		Log.d("tyl", "fling velocityX = " + velocityX + "velocityY = "
				+ velocityY);
		Log.d("tyl", "fling minX = " + minX + "maxX = " + maxX);
		// A fling starts only when startX lies strictly between minX and maxX. Otherwise the call
		// does nothing, and no finish event follows.
		if (startX < maxX && startX > minX) {
			mIsFling = true;
			mFlingOrientation = orientation;
			// An overscroll of zero keeps the fling inside minX to maxX.
			mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX,
					minY, maxY, 0, 0);
			invalidate();
		}

	}

	private float getDimensOfResource(int reourseID) {
		return mContext.getResources().getDimension(reourseID);
	}

	/**
	 * Alpha is applied to each tile, not to the container itself.
	 */
	@Override
	public void setAlpha(float alpha) {
		for (int i = 0; i < getChildCount(); i++) {
			BasicTextureGLView grid = getViewByIndex(i);
			if (grid != null) {
				grid.setAlpha(alpha);
			}
		}
	}

	@Override
	public void resetAlpha() {
		for (int i = 0; i < getChildCount(); i++) {
			BasicTextureGLView grid = getViewByIndex(i);
			if (grid != null) {
				grid.resetAlpha();
			}
		}
	}
	
	public Rect getContainerRect()
	{
		// Returns the live rect, so any change a caller makes alters the container's bounds.
		return mScrollRect;
	}
	
	@Override
    public boolean clickInRect(float x, float y) {
        // Uses the same inclusive bounds test as clickInContainer, without the logging.
        return x >= mScrollRect.left
                && x <= mScrollRect.right && y >= mScrollRect.top
                && y <= mScrollRect.bottom;
    }

}
