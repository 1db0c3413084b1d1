package com.lenovo.scg.gallery3d.weibo.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * The pager of the picture viewer. A zoomed picture can hand the pager a pointer it no longer
 * tracks; such a touch is ignored instead of ending the screen.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
