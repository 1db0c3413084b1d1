/*
 * Wraps its inflated children between a hidden header and a hidden footer, and hooks a scroll
 * listener onto each ListView child. When scrolling stops, the list's position decides whether
 * headerRefreshing or footerRefreshing runs. Two flags let only one refresh of either kind run at
 * a time; only the matching complete call clears a flag and hides its bar. The bars and the
 * listener are added in onFinishInflate, so a view built only in code gets neither.
 */
package com.lenovo.scg.gallery3d.about.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A vertical layout around a list: a header that refreshes the list and a footer that loads the
 * next page. Scrolling the list to its top starts a header refresh, to its end a footer load
 * (while loading more is enabled). The owner calls onHeaderRefreshComplete or
 * onFooterRefreshComplete when the work is done.
 */
public class PullToRefreshView extends LinearLayout {
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private final TextView mHeader;
    private final TextView mFooter;
    private OnHeaderRefreshListener mHeaderListener;
    private OnFooterRefreshListener mFooterListener;
    private boolean mHeaderRefreshing;
    private boolean mFooterRefreshing;
    /**
     * This gates only the footer load; a header refresh ignores it.
     */
    private boolean mPullLoadEnabled = true;
    /**
     * This text follows the refresh sign in the header, and setLastUpdated keeps it non-null.
     */
    private String mLastUpdated = "";

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setVisibility(GONE);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Index 0 puts the header above the inflated children, and the footer is appended after
        // them.
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Only direct ListView children are hooked. A scroll listener set on the list later
        // replaces this one, and then neither refresh starts from scrolling.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                ((ListView) child).setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int state) {
                        // This acts only when the scroll has come to rest on a list with rows, so
                        // an ongoing fling or an empty list starts nothing.
                        if (state != SCROLL_STATE_IDLE || view.getCount() == 0) {
                            return;
                        }
                        // At the top means row 0 is visible and its top edge is not above the
                        // list. For example, a first row at top -5 does not count.
                        if (view.getFirstVisiblePosition() == 0 && view.getChildCount() > 0
                                && view.getChildAt(0).getTop() >= 0) {
                            headerRefreshing();
                        } else if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            footerRefreshing();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int first, int visible, int total) {
                    }
                });
            }
        }
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mHeaderListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mFooterListener = listener;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
    }

    public void setLastUpdated(String text) {
        mLastUpdated = text == null ? "" : text;
    }

    /** True while a header refresh runs. */
    public boolean isRefreshing() {
        return mHeaderRefreshing;
    }

    /** Shows the header and starts a refresh, unless one is running. */
    public void headerRefreshing() {
        // Either flag blocks a start, so a header refresh cannot begin while a footer load runs,
        // and a second call while refreshing does nothing.
        if (mHeaderRefreshing || mFooterRefreshing) {
            return;
        }
        mHeaderRefreshing = true;
        // The text is read when the refresh starts, so a setLastUpdated call made during the
        // refresh shows only on the next one.
        mHeader.setText("\u21bb " + mLastUpdated);
        mHeader.setVisibility(VISIBLE);
        if (mHeaderListener != null) {
            // The listener runs on the calling thread before this returns. If it calls
            // onHeaderRefreshComplete at once, the header is hidden again.
            mHeaderListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        if (!mPullLoadEnabled || mHeaderRefreshing || mFooterRefreshing) {
            return;
        }
        mFooterRefreshing = true;
        mFooter.setText("\u2026");
        mFooter.setVisibility(VISIBLE);
        if (mFooterListener != null) {
            mFooterListener.onFooterRefresh(this);
        }
    }

    /**
     * This clears the flag without checking it, so a call with no refresh running only hides a
     * header that is already hidden.
     */
    public void onHeaderRefreshComplete() {
        mHeaderRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    public void onFooterRefreshComplete() {
        mFooterRefreshing = false;
        mFooter.setVisibility(GONE);
    }
}
