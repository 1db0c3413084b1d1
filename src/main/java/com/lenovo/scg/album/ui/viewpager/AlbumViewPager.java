/*
 * Pages through album items in a ViewPager that sizes itself and its pages to the full screen,
 * swapping width and height when orientation is 90 or 270, and reports swipes past either end.
 * Every touch event goes first to a GestureDetector whose fling handler reads state kept by the
 * page callbacks: firstPageTag, set by onPageScrolled when the first page is dragged at zero
 * offset, and flag, false only while the user drags. A lock flag lets the detector keep seeing
 * events but stops the pager itself from scrolling. Set orientation before measuring or calling
 * setLayoutParams() so the sizes are swapped correctly.
 */
package com.lenovo.scg.album.ui.viewpager;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.album.util.AlbumUtil;
import com.lenovo.scg.camera.CameraUtil;

public class AlbumViewPager extends ViewPager {

    /**
     * Set when the first page is dragged at zero offset, so the next rightward fling means a swipe
     * past the start; cleared once that fling is reported.
     */
    private boolean firstPageTag; // 左滑退出第一次滑屏的判断
    private GestureDetector gestureDetector;
    /**
     * False only while the scroll state is dragging (1); idle (0) and settling (2) set it true, so
     * the right-end callback needs a live drag.
     */
    private boolean flag;
    private OnPageScrolledEndListener onPageScrolledEndListener;
    private OnPageChangedListener onPageChangedListener;
    /**
     * Rotation in degrees; 90 and 270 swap the screen width and height in measuring and sizing.
     */
    private int orientation;
    private int currentPageScrollStatus;
    /**
     * Last selected page, so onPageSelected can pass the previously current page to the listener
     * before updating it.
     */
    private int currentPosition;

    public AlbumViewPager(Context context) {
        super(context);
        initViewPager();
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewPager();
    }

    private void initViewPager() {
        // Build.VERSION.SDK is the API level as a string; at 9 and above the pager turns off
        // over-scroll effects at its edges.
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        gestureDetector = new GestureDetector(onGestureListener);
        setOnPageChangeListener(pageChangeListener);
    }

    GestureDetector.OnGestureListener onGestureListener =
            new GestureDetector.SimpleOnGestureListener() {

                public boolean onFling(MotionEvent e1, MotionEvent e2,
                        float velocityX, float velocityY) {

                    // The finger moved more than 100 pixels to the right, toward the previous
                    // page; with firstPageTag set this is a swipe past the start.
                    if (e2.getX() - e1.getX() > 100) {
                        if (firstPageTag) { // 左滑退出
                            if (onPageScrolledEndListener != null) {
                                onPageScrolledEndListener.onPageScrolledLeftEnd();
                            }
                            firstPageTag = false;
                        }
                    } else // 推出
                    if (!flag && getCurrentItem() == getAdapter().getCount() - 1) {
                        // 移动到最后一个时
                        if (onPageScrolledEndListener != null) {
                            // Reached from any fling that is not more than 100 pixels rightward
                            // while dragging with the last adapter item current, for example item
                            // 4 of 5; it fires again on each such fling.
                            onPageScrolledEndListener.onPageScrolledRightEnd();
                        }
                    }
                    return false;
                }
            };

    public interface OnPageScrolledEndListener {
        public void onPageScrolledLeftEnd();
        public void onPageScrolledRightEnd();
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        // The listener gets currentPosition, the page that was current before this selection, and
        // only then is it updated to the new position.
        public void onPageSelected(int position) {
            if (onPageChangedListener != null) {
                onPageChangedListener.onPageChanged(currentPosition);
            }
            currentPosition = position;
        }
        public void onPageScrollStateChanged(int state) {
            currentPageScrollStatus = state;
            switch (state) {
                case 0:
                    flag = true;
                    break;
                case 1:
                    flag = false;
                    break;
                case 2:
                    flag = true;
                    break;
            }
        }
    };

    public interface OnPageChangedListener{
        public void onPageChanged(int  position);
    }

    /**
     * While true, the pager's own intercept and touch handling are skipped, so paging by touch
     * stops, but the gesture detector still receives every event and can fire the end callbacks.
     */
    private boolean isLocked = false;

    public void toggleLock() {
        isLocked = !isLocked;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public boolean isLocked() {
        return isLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean re = false;
        // Fed before the lock check so end-of-list flings are detected even when locked; its
        // return value is ignored.
        gestureDetector.onTouchEvent(ev);

        if (!this.isLocked) {

            try {
                re = super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                Log.e("AlbumDebug", "IllegalArgumentException by onInterceptTouchEvent", e);
            }
        }
        return re;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean re = false;
        gestureDetector.onTouchEvent(event);
        try {
            // When locked the base handler is not called at all and the event is reported as
            // unhandled.
            if (!this.isLocked && super.onTouchEvent(event)) {
                re = true;
            }
        } catch (IllegalArgumentException e) {
            Log.e("AlbumDebug", "IllegalArgumentException by onTouchEvent", e);
        }
        return re;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

        if (position == 0 && positionOffsetPixels == 0
                && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
            firstPageTag = true;
        }
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and forces an exact screen-sized measure, e.g. 1080 by 2160
        // becomes 2160 by 1080 at 90 or 270.
        if (orientation != 90 && orientation != 270) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(CameraUtil.getScreenWidth(),
                    MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(CameraUtil.getScreenRealHeight(),
                    MeasureSpec.EXACTLY);
        } else {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(CameraUtil.getScreenRealHeight(),
                    MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(CameraUtil.getScreenWidth(),
                    MeasureSpec.EXACTLY);
        }

        // Each RelativeLayout page is measured with the same specs and its R.id.imageview child is
        // sized and centred: portrait size for 0 or 180, swapped size otherwise.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view != null && view instanceof RelativeLayout) {
                RelativeLayout rootLayout = (RelativeLayout) view;
                rootLayout.measure(widthMeasureSpec, heightMeasureSpec);

                View image = rootLayout.findViewById(R.id.imageview);
                if (image != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image
                            .getLayoutParams();
                    if (orientation == 0 || orientation == 180) {
                        layoutParams.width = CameraUtil.getScreenWidth();
                        layoutParams.height = CameraUtil.getScreenRealHeight();
                    } else {
                        layoutParams.width = CameraUtil.getScreenRealHeight();
                        layoutParams.height = CameraUtil.getScreenWidth();
                    }
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    image.setLayoutParams(layoutParams);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After a size change with a page margin, scrolls so the current page's left edge is
        // aligned; the page view must be tagged with its position as an Integer for
        // findViewWithTag to find it.
        if (changed) {
            if (this.getAdapter() != null && this.getPageMargin() > 0) {
                int position = this.getCurrentItem();
                View v = this.findViewWithTag(position);
                if (v != null) {
                    this.scrollTo(v.getLeft(), this.getScrollY());
                }
            }
        }
    }

    /**
     * Requires RelativeLayout params from the parent, else the cast fails; returns early when none
     * are set yet. Width is the screen side minus horizontal margins, e.g. 1080 - 24 - 24 = 1032.
     */
    public void setLayoutParams() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        if (params == null) {
            Log.d("AlbumDebug", "AlbumViewPager setLalyoutParams params is null return");
            return;
        }
        if (orientation != 90 && orientation != 270) {
            params.width = CameraUtil.getScreenWidth() - params.leftMargin
                    - params.rightMargin;
            params.height = CameraUtil.getScreenRealHeight() - params.topMargin
                    - params.bottomMargin;
        } else {
            params.width = CameraUtil.getScreenRealHeight() - params.leftMargin
                    - params.rightMargin;
            params.height = CameraUtil.getScreenWidth() - params.topMargin
                    - params.bottomMargin;
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Calls View's one-argument setLayoutParams, not this method, to apply the new size.
        this.setLayoutParams(params);
        setChildLayoutParams();
    }

    public void setChildLayoutParams() {
        // Menus are relaid out only when a navigation bar is present; pages without R.id.imageview
        // are skipped.
        if (CameraUtil.hasNavigationBar()) {
            Log.d("AlbumDebug", "hasNavigationBar need reLayoutParams");
            int count = this.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = this.getChildAt(i);
                if (view != null && view instanceof RelativeLayout) {
                    RelativeLayout rootLayout = (RelativeLayout) view;

                    View image = rootLayout.findViewById(R.id.imageview);
                    if (image != null) {
                        LinearLayout topLayout = (LinearLayout) rootLayout
                                .findViewById(R.id.layout_top_menu);
                        LinearLayout bottomLayout = (LinearLayout) rootLayout
                                .findViewById(R.id.layout_bottom_menu);
                        AlbumUtil.reLayoutAlbumMenu(getResources(), topLayout,
                                bottomLayout, orientation);
                    }
                }
            }
        }
    }

    public OnPageScrolledEndListener getOnPageScrolledEndListener() {
        return onPageScrolledEndListener;
    }

    public void setOnPageScrolledEndListener(
            OnPageScrolledEndListener onPageScrolledEndListener) {
        this.onPageScrolledEndListener = onPageScrolledEndListener;
    }

    public OnPageChangedListener getOnPageChangedListener() {
        return onPageChangedListener;
    }

    public void setOnPageChangedListener(
            OnPageChangedListener onPageChangedListener) {
        this.onPageChangedListener = onPageChangedListener;
    }
}
