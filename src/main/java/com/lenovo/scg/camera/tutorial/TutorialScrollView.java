/*
 * A vertical ScrollView that pages through full-screen sections and snaps to page boundaries.
 * After each measure, the inner container's children get page top offsets: display height times
 * page index. On release, the drag distance decides whether to scroll to the previous page, the
 * next page or back to the current one. currentPage is shared by touch handling and by nextPage,
 * prePage and gotoPage. Every scroll change is passed to the optional TutorialListener.
 */
package com.lenovo.scg.camera.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;

public class TutorialScrollView extends ScrollView {

    // 子view 个数
    private int subChildCount = 0;
    // 子view父view ScrollView包含的子view，
    private ViewGroup firstChild = null;
    // 按下点的y坐标
    private int downY = 0;
    // 当前展示的是第几页
    private int currentPage = 0;
    // 所有子view距离画布顶部的距离
    private ArrayList<Integer> pointList = new ArrayList<Integer>();
    private TutorialListener mListener;

    public TutorialScrollView(Context context) {
        super(context);
        init();
    }

    public TutorialScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TutorialScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 设置水平方向滚动条不可用
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 初始化信息
        receiveChildInfo();
    }

    /**
     * Takes the ScrollView's single child as the page container and appends one offset per page
     * child to pointList. For example, on a 1920 px tall display, page 2 starts at 3840.
     */
    public void receiveChildInfo() {
        Log.i("tutorialdebug", "receiveChildInfo---------");
        firstChild = (ViewGroup) ((ViewGroup) this)
                .getChildAt(0);
        if (firstChild != null) {
            // 获取子view的个数
            subChildCount = firstChild.getChildCount();
            // 初始化位置信息
            for (int i = 0; i < subChildCount; i++) {
                int pageHeight = getResources().getDisplayMetrics().heightPixels;
                pointList.add(pageHeight * i);
            }
        }
        // 获取子view的个数
        subChildCount = firstChild.getChildCount();
    }

    // 获取显示区域的页数
    private int getPageCount() {
        // 获取ScrollViewChild的父view
        firstChild = (ViewGroup) getChildAt(0);
        if (firstChild != null) {
            return firstChild.getChildCount();
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = false;
        switch (ev.getAction()) {
        // There is no break here, so the down event falls into default and ScrollView still begins
        // its own drag tracking.
        case MotionEvent.ACTION_DOWN: {
            downY = (int) ev.getY();
        }
        default:
            flag = super.onTouchEvent(ev);
            break;
        // On release or cancel, ScrollView's handling is skipped and the view snaps instead. A
        // drag longer than a quarter of the view's width changes page. With a 1080 px width the
        // threshold is 270 px, so dragging 300 px downward (positive) goes to the previous page. A
        // 200 px drag snaps back.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {

            // 判断是否要翻页
            if (Math.abs(ev.getY() - downY) > this.getWidth() / 4) {
                // 根据距离判断是上滑还是下滑
                if (ev.getY() - downY > 0) {
                    smoothScrollToPrePage();
                } else {
                    smoothScrollToNextPage();
                }
            } else {
                smoothScrollToCurrent();
            }
            flag = true;
            break;
        }

        }

        return flag;
    }

    /**
     * Returns to the top offset of the page already shown; used when the drag was too short.
     */
    private void smoothScrollToCurrent() {
        smoothScrollTo(0, pointList.get(currentPage));
    }

    /**
     * Stops at the last page. currentPage changes only when a scroll is actually issued.
     */
    private void smoothScrollToNextPage() {
        if (currentPage < getPageCount() - 1) {
            currentPage++;
            smoothScrollTo(0, (int) pointList.get(currentPage));
        }
    }

    private void smoothScrollToPrePage() {
        if (currentPage > 0) {
            currentPage--;
            smoothScrollTo(0, (int) pointList.get(currentPage));
        }
    }
    
    public void nextPage() {
        smoothScrollToNextPage();
    }
    
    public void prePage() {
        smoothScrollToPrePage();
    }
    
    /**
     * Accepts only pages strictly between the first and the last, using subChildCount from the
     * latest measure. With 4 pages only 1 and 2 return true; any other value leaves position and
     * currentPage unchanged.
     */
    public boolean gotoPage(int page) {
        boolean result = false;
        if (page <= 0 || page >= subChildCount - 1) {
            result = false;
        } else {
            smoothScrollTo(0, (int) pointList.get(page));
            currentPage = page;
            result = true;
        }
        return result;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }

    @Override
    public boolean arrowScroll(int direction) {
        return super.arrowScroll(direction);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    public int getCurrentPage() {
        return currentPage;
    }
    
    /**
     * Fires for every scroll step, including each frame of the smooth snaps, so the listener can
     * follow the motion.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        Log.i("tutorialdebug", "onScrollChanged----l:" + l + ",t:" + t + ",oldl:" + oldl + ",oldt:" + oldt + ",currentPage:" + currentPage);
        if (mListener != null) {
            mListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
    
    public void setTutorialListener(TutorialListener listener) {
        mListener = listener;
    }
    
    public interface TutorialListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

}
