package com.lenovo.scg.gallery3d.sharecenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.lenovo.scg.R;

/**
 * A list that asks its listener to refresh when, scrolled to the top, it is pulled down far enough
 * and let go; onRefreshComplete ends the refresh so that the next pull can start one. Its pull
 * header is the list's first row (position 0), above the adapter's rows.
 */
public class RefreshableListView extends ListView {
    private static final int PULL_DISTANCE_DP = 80;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private boolean mRefreshAble;
    private boolean mRefreshing;
    private float mDownY = -1;

    public RefreshableListView(Context context) {
        super(context);
        addHeaderView(inflate(context, R.layout.weibo_refresh_listview_head, null), null, false);
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addHeaderView(inflate(context, R.layout.weibo_refresh_listview_head, null), null, false);
    }

    public void setListRefreshAble(boolean refreshAble) {
        mRefreshAble = refreshAble;
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
            break;
        case MotionEvent.ACTION_UP:
            float pulled = ev.getY() - mDownY;
            if (mDownY >= 0 && mRefreshAble && !mRefreshing && mListener != null
                    && pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                mRefreshing = true;
                mListener.onRefresh();
            }
            mDownY = -1;
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }
}
