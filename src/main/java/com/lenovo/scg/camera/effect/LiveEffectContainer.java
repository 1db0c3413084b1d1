/*
 * Holds a horizontal strip of child GL views and scrolls them together, either by a direct drag
 * through onMove or by an OverScroller fling started in fling. Each draw call advances the
 * scroller, turns its current position into a delta from the left edge of the view with id 0,
 * shifts every child by that delta and requests another frame. When a fling has ended, the
 * listener is told once. layout sets the visible scroll rectangle and a clip rectangle in
 * bottom-origin GL coordinates; each child is clipped to it and drawn only when its rect meets the
 * scroll rectangle.
 */
package com.lenovo.scg.camera.effect;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.widget.OverScroller;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;

import java.util.ArrayList;

public class LiveEffectContainer extends BasicTextureGLView {

    /**
     * Children in insertion order; the position in this list, not the view id, picks the widened
     * clip in draw and is what getViewByIndex uses.
     */
    private ArrayList<BasicTextureGLView> mViewList = new ArrayList<BasicTextureGLView>();

    /**
     * Left edge of the strip minus the margin for the current orientation; layout seeds it and
     * draw recomputes it on every fling frame.
     */
    protected float mCurrentX = 0;

    private int mOrientation;

    private Context mContext;

    private OverScroller mScroller;

    /**
     * Set by fling and cleared in draw right after the listener is notified, so the listener fires
     * once per fling.
     */
    private boolean mIsFling = false;

    private OnFlingFinishedListener mListener;

    /**
     * Visible strip area in screen coordinates, used for hit tests, drag limits and deciding which
     * children to draw.
     */
    private Rect mScrollRect = new Rect();

    /**
     * The same area converted to bottom-origin coordinates for texture clipping, set only by
     * layout.
     */
    private Rect mClipRect = new Rect();

    public LiveEffectContainer(Context context, int degree) {
        super(context);
        mOrientation = degree;
        mContext = context;
        // The scroller keeps the application context rather than the passed context.
        mScroller = new OverScroller(context.getApplicationContext());
    }

    public void setOnFlingFinishedListener(OnFlingFinishedListener listener) {
        mListener = listener;
    }

    public interface OnFlingFinishedListener {
        public void onFlingFinished(boolean IsFinished);
    }

    public void addView(BasicTextureGLView view) {
        mViewList.add(view);
    }

    public ArrayList<BasicTextureGLView> getViewList() {
        return mViewList;
    }

    public int getChildCount() {
        return (mViewList != null) ? mViewList.size() : 0;
    }

    /**
     * Indexes past the end return null; a negative index still throws from ArrayList.get.
     */
    public BasicTextureGLView getViewByIndex(int index) {
        if (index >= mViewList.size())
            return null;
        return mViewList.get(index);
    }

    public void draw(GLCanvas canvas) {
        // computeScrollOffset returns true while the fling is running and updates getCurrX for
        // this frame.
        if (mScroller.computeScrollOffset()) {
            Log.d("tyl", "computeScrollOffset  mScroller.getStartX() = " + mScroller.getStartX()
                    + "mScroller.getCurrX()= " + mScroller.getCurrX());
            if (mOrientation % 180 == 0) {
                // Example: the view with id 0 at mLeftDownX 150 and a margin of 30 gives mCurrentX
                // 120; a scroller position of 100 then moves every child by -20.
                mCurrentX = getViewFromId(0).mLeftDownX
                        - mContext.getResources().getDimension(
                                R.dimen.camera_liveeffect_vertical_leftmargin);
            } else {
                mCurrentX = getViewFromId(0).mLeftDownX
                        - mContext.getResources().getDimension(
                                R.dimen.camera_liveeffect_horizontal_leftmargin);
            }
            flingMove(mScroller.getCurrX() - mCurrentX, 0);
            // Requests the next frame so the fling keeps advancing until the scroller stops.
            invalidate();
        } else {
            if (mIsFling) {
                mListener.onFlingFinished(mIsFling);
                mIsFling = false;
            }
        }

        for (int i = 0; i < mViewList.size(); i++) {
            BasicTextureGLView view = mViewList.get(i);
            if (view != null) {
                view.getTexture().setEnableClip(true);
                // The view at index 27 gets a clip area widened by 2 pixels on every side.
                if (i == 27) {
                    Rect clickRect = new Rect();
                    clickRect.left = mClipRect.left - 2;
                    clickRect.right = mClipRect.right + 2;
                    clickRect.top = mClipRect.top - 2;
                    clickRect.bottom = mClipRect.bottom + 2;
                    view.getTexture().setClipRect(clickRect);
                } else {
                    view.getTexture().setClipRect(mClipRect);
                }
                // Children wholly outside the scroll rect still get their clip set but are not
                // drawn.
                if (mScrollRect.intersects(view.getRect().left, view.getRect().top,
                        view.getRect().right, view.getRect().bottom)) {
                    view.draw(canvas);
                }
            }
        }
    }

    /**
     * Linear search that returns the first child with a matching id, or null when none matches.
     */
    public BasicTextureGLView getViewFromId(int id) {
        BasicTextureGLView view;
        for (int i = 0; i < mViewList.size(); i++) {
            view = mViewList.get(i);
            if (view.getID() == id)
                return view;
        }
        return null;
    }

    public void layout(int left, int top, int right, int bottom, int degree) {
        // This start value only lasts until the next fling frame recomputes mCurrentX in draw.
        mCurrentX = left + getDimensOfResource(R.dimen.camera_liveeffect_effectview_leftmargin);
        mScrollRect.left = left;
        mScrollRect.top = top;
        mScrollRect.right = right;
        mScrollRect.bottom = bottom;
        mOrientation = degree;
        if (mOrientation % 180 != 0) {
            // Rotated case: the clip axes are swapped and mirrored, e.g. screen width 1080 with
            // top 100 and bottom 300 gives clip left 780 and right 980.
            mClipRect.left = (int) (mScreenWidth) - bottom;
            mClipRect.right = (int) (mScreenWidth) - top;
            mClipRect.top = (int) (mScreenHeight) - right;
            mClipRect.bottom = (int) (mScreenHeight) - left;
        } else {
            // Upright case: y is flipped to bottom-origin and the clip widened by 2 pixels, e.g.
            // screen height 1920, top 1500 and bottom 1700 give clip top 218 and bottom 422.
            mClipRect.left = left - 2;
            mClipRect.right = right + 2;
            mClipRect.top = (int) (mScreenHeight) - bottom - 2;
            mClipRect.bottom = (int) (mScreenHeight) - top + 2;
        }
    }

    public boolean clickInContainer(float x, float y) {
        Log.d("tyl", "onScrollmScrollRect.left= " + mScrollRect.left + "mScrollRect.right = "
                + mScrollRect.right + "mScrollRect.top =" + mScrollRect.top
                + "mScrollRect.bottom =" + mScrollRect.bottom);
        // All four edges count as inside, unlike Rect.contains, which excludes the right and
        // bottom edges.
        return (x >= mScrollRect.left && x <= mScrollRect.right && y >= mScrollRect.top && y <= mScrollRect.bottom);
    }

    /**
     * Moves every child with no bounds check; fling limits come from the min and max given to the
     * scroller.
     */
    private void flingMove(float moveX, float moveY) {
        if (moveX != 0 || moveY != 0) {
            for (int i = 0; i < mViewList.size(); i++) {
                BasicTextureGLView view = mViewList.get(i);
                view.onMoveInScreen(moveX, moveY);
            }
        }
    }

    /**
     * A drag is applied whole or not at all: a left drag only while the right edge of view id 8
     * stays at or past the scroll right edge, and a right drag only while view id 0 stays at or
     * before the scroll left edge. Example: scroll right 1000, view 8 right 1030, moveX -40 gives
     * 990, so the drag is dropped rather than shortened; moveY is not checked.
     */
    public void onMove(float moveX, float moveY) {
        if (moveX != 0 || moveY != 0) {
            float mFirstX = getViewFromId(0).getRect().left + moveX;
            float mLastX = getViewFromId(8).getRect().right + moveX;
            if (moveX < 0) {
                if (mLastX >= mScrollRect.right) {
                    for (int i = 0; i < mViewList.size(); i++) {
                        BasicTextureGLView view = mViewList.get(i);
                        view.onMoveInScreen(moveX, moveY);
                    }
                }
            } else {
                if (mFirstX <= mScrollRect.left) {
                    for (int i = 0; i < mViewList.size(); i++) {
                        BasicTextureGLView view = mViewList.get(i);
                        view.onMoveInScreen(moveX, moveY);
                    }
                }
            }
        }
    }

    public void fling(int startx, int starty, int velocityx, int velocityy, int minx, int maxx,
            int miny, int maxy) {
        Log.d("tyl", "fling currX = " + startx + "currY = " + starty);
        Log.d("tyl", "fling velocityX = " + velocityx + "velocityY = " + velocityy);
        Log.d("tyl", "fling minX = " + minx + "maxX = " + maxx);
        // A start position on or beyond either bound starts no fling, so no finish callback
        // follows.
        if (startx >= maxx || startx <= minx) {
            return;
        }
        mIsFling = true;
        // Overscroll distances are zero, so the fling stops exactly at the bounds.
        mScroller.fling(startx, starty, velocityx, velocityy, minx, maxx, miny, maxy, 0, 0);
        invalidate();
    }

    private float getDimensOfResource(int resId) {
        // getDimension returns the resource value already scaled to pixels.
        return mContext.getResources().getDimension(resId);
    }

}
