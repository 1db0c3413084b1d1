/*
 * Groups child views: it draws them in order, passes alpha, clipping and effect moves on to them,
 * and hit-tests them. It also scrolls itself with an OverScroller. fling starts a scroll, and each
 * onDraw advances it, moves the container by that step and keeps asking for frames until the
 * scroll ends. Moves also drive a scroll bar as a fraction of the scroll range.
 */
package com.lenovo.scg.common.le3d;

import android.util.Log;
import android.widget.OverScroller;

import java.util.ArrayList;

public class Le3dContainer extends Le3dView {
    private ArrayList<Le3dView> mViewList = new ArrayList<Le3dView>();
    // fling
    private OverScroller mScroller;
    /**
     * Scroll ranges used to turn a move into a scroll bar fraction; they are set by fling or
     * setMoveDistance, and zero disables that axis.
     */
    private float mMoveHorDistance;
    private float mMoveVerDistance;
    private boolean mIsHorFling;
    private Le3dScrollBar mLe3dScrollBar;

    public Le3dContainer(Le3dContext context) {
        super(context);
        // fling
        mScroller = new OverScroller(context.getAndroidContext());
    }

    /**
     * Children are destroyed but stay in the list; removeAllView also clears it.
     */
    public void destory() {
        for(int i = 0; i < mViewList.size(); i++) {
            Le3dView view = mViewList.get(i);
            view.destory();
        }
    }

    public void addView(Le3dView le3dview) {
        mViewList.add(le3dview);
    }

    public ArrayList<Le3dView> getViewList() {
        return mViewList;
    }

    public int getChildCount() {
        if (mViewList != null)
            return mViewList.size();
        else
            return 0;
    }

    public Le3dView getViewFromId(int ID) {
        for(int i = 0; i < mViewList.size(); i++) {
            Le3dView view = mViewList.get(i);
            if (view.getID() == ID) {
                return view;
            }
        }
        return null;
    }
    /**
     * Returns null when the index is past the end.
     */
    public Le3dView getViewByIndex(int index){
        if(index>=mViewList.size())
            return null;
        return mViewList.get(index);
    }

    /**
     * The fling is horizontal when velocityX is non-zero, otherwise vertical when velocityY is
     * non-zero. Only that axis's range is recorded, and zero overscroll is passed.
     */
    public void fling(int startX,int startY,int velocityX,int velocityY,int minX, int maxX, int minY, int maxY) {
        if (velocityX != 0) {
            mIsHorFling = true;
            mMoveHorDistance = maxX - minX;
        } else if (velocityY != 0) {
            mIsHorFling = false;
            mMoveVerDistance = maxY - minY;
        }
        mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY,0,0);
        mContext.requestRender();
    }

    /**
     * Moves the container itself, then moves the scroll bar by offset over range: a 40 offset on a
     * 400 range moves it by 0.1. Both axes report through the scroll bar's second argument. Zero
     * offsets do nothing and request no render.
     */
    public void onMove(float offsetX,float offsetY)
    {
      if(offsetX != 0 || offsetY != 0) {
        onMoveInScreen(offsetX, offsetY);
        if (mLe3dScrollBar != null) {
            if (mMoveHorDistance != 0 && offsetX != 0) {
                mLe3dScrollBar.onMove(0.0f,offsetX/mMoveHorDistance);
            }
            if (mMoveVerDistance != 0 && offsetY != 0) {
                mLe3dScrollBar.onMove(0.0f,offsetY/mMoveVerDistance);
            }
        }
        requestRender();
      }
    }

    /**
     * Unlike onMove, this shifts each child rather than the container and leaves the scroll bar
     * untouched.
     */
    public void onEffectMove(float dxMove,float dyMove) {
      if(dxMove != 0 || dyMove != 0) {
        for(int i = 0; i < mViewList.size(); i++) {
            Le3dView view = mViewList.get(i);
            view.onMoveInScreen(dxMove, dyMove);
        }
        requestRender();
      }
    }

    public void onDraw() {
        loadMatrix();
        // The scroller reports an absolute position, so the step is that position minus the
        // current translation, applied on the fling's axis only.
        if (mScroller.computeScrollOffset()) {
            Log.d("devtag", "computeScrollOffset");
            if (!mIsHorFling) {
                onMove(0, mScroller.getCurrY() - mTranslateY);
            } else {
                onMove(mScroller.getCurrX() - mTranslateX, 0);
            }
            requestRender();
        }
        for(int i = 0; i < mViewList.size(); i++) {
            Le3dView view = mViewList.get(i);
            if (view != null) {
                Log.d("viewdbg","ViewX = " + view.getCenterXInScreen() + "ViewY= " + view.getCenterYInScreen());
                view.draw();
            }
        }
    }

    /**
     * Stops at the first child that reports a hit; the children's results decide it, not the
     * container's own bounds.
     */
    public boolean clickTest(float x, float y) {
        for(int i = 0; i < mViewList.size(); i++) {
            Le3dView view = mViewList.get(i);
            boolean result = view.clickTest(x, y);
            if (result) {
              return true;
            }
        }
        return false;
    }

    public void initClipRect(float sx, float sy,float ex, float ey) {
        for(int i = 0; i < mViewList.size(); i++) {
            Le3dView view = mViewList.get(i);
            view.initClipRect(sx, sy,ex, ey);
        }
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
        for(int i = 0; i < mViewList.size(); i++) {
            Le3dView view = mViewList.get(i);
            view.setAlpha(alpha);
        }
    }

    /**
     * Does the same as initClipRect.
     */
    public void setYuvViewClipRect(float sx, float sy, float ex, float ey) {

        for(int i = 0; i < mViewList.size(); i++) {
            Le3dView view = mViewList.get(i);
            view.initClipRect(sx, sy, ex, ey);
        }
    }

    public OverScroller getOverScroller() {
        return mScroller;
    }

    public void setLe3dScrollBar(Le3dScrollBar le3dScrollBar) {
        mLe3dScrollBar = le3dScrollBar;
    }

    public void setMoveDistance(float horDistance, float verDistance) {
        mMoveHorDistance = horDistance;
        mMoveVerDistance = verDistance;
    }

    public void stopFling() {
        if (mScroller != null) {
            mScroller.forceFinished(true);
        }
    }

    /**
     * Each child is destroyed before the list is cleared, so removed children must not be drawn
     * again.
     */
    public void removeAllView() {

        for(int i = 0; i < mViewList.size(); i++) {
            Le3dView view = mViewList.get(i);
            view.destory();
        }
        mViewList.clear();
    }

}
