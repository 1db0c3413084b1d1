/*
 * Each page keeps its own flags and arguments, plus two result entries: one it writes back to and
 * one it has received. resume applies the page's flags to the action bar and window, then passes
 * on any received result before onResume. This way a page sees the answer of the page it started
 * before it runs its own resume code.
 */
package com.lenovo.scg.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.lenovo.scg.gallery3d.ui.GLView;

/**
 * One page of the gallery host (album set, album, photo, ...): the StateManager keeps the pages
 * in a stack and passes the activity's life cycle, menu and results to the top one.
 */
abstract public class ActivityState {
    protected static final int FLAG_HIDE_ACTION_BAR = 1;
    protected static final int FLAG_HIDE_STATUS_BAR = 2;
    protected static final int FLAG_SCREEN_ON_WHEN_PLUGGED = 4;
    protected static final int FLAG_SCREEN_ON_ALWAYS = 8;
    protected static final int FLAG_ALLOW_LOCK_WHILE_SCREEN_ON = 16;
    protected static final int FLAG_SHOW_WHEN_LOCKED = 32;

    protected GalleryActivity mActivity;
    protected Bundle mData;
    protected int mFlags;

    protected ResultEntry mReceivedResults;
    protected ResultEntry mResult;

    protected static class ResultEntry {
        public int requestCode;
        /**
         * An entry that is never set stays cancelled.
         */
        public int resultCode = Activity.RESULT_CANCELED;
        public Intent resultData;
    }

    private boolean mDestroyed = false;
    boolean mIsFinishing = false;

    protected ActivityState() {
    }

    protected void setContentPane(GLView content) {
        // Uses mActivity, so it works only after initialize.
        mActivity.getGLRoot().setContentPane(content);
    }

    void initialize(GalleryActivity activity, Bundle data) {
        // Must run before any call that uses mActivity.
        mActivity = activity;
        mData = data;
    }

    public Bundle getData() {
        return mData;
    }

    protected void onBackPressed() {
        mActivity.getStateManager().finishState(this);
    }

    protected void setStateResult(int resultCode, Intent data) {
        // With no result entry attached, the result is dropped.
        if (mResult == null) return;
        mResult.resultCode = resultCode;
        mResult.resultData = data;
    }

    protected void onConfigurationChanged(Configuration config) {
    }

    protected void onSaveState(Bundle outState) {
    }

    protected void onStateResult(int requestCode, int resultCode, Intent data) {
    }

    /** Leaves the page's selection mode, if it has one. */
    public void onLeaveSelectionMode() {
    }

    protected void onCreate(Bundle data, Bundle storedState) {
    }

    protected void onPause() {
    }

    // should only be called by StateManager
    void resume() {
        Activity activity = (Activity) mActivity;
        if (activity.getActionBar() != null) {
            if ((mFlags & FLAG_HIDE_ACTION_BAR) != 0) {
                activity.getActionBar().hide();
            } else {
                activity.getActionBar().show();
            }
        }
        Window win = activity.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Each window flag is set or cleared explicitly because the window is shared by every
        // page, so the last page's flags would otherwise stay on.
        if ((mFlags & FLAG_SCREEN_ON_ALWAYS) != 0) {
            params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        }
        if ((mFlags & FLAG_SHOW_WHEN_LOCKED) != 0) {
            params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        }
        // The changed parameters take effect only once they are written back.
        win.setAttributes(params);

        ResultEntry entry = mReceivedResults;
        if (entry != null) {
            // Cleared before delivery so the same result is handed over only once.
            mReceivedResults = null;
            onStateResult(entry.requestCode, entry.resultCode, entry.resultData);
        }
        // Runs after the result so the page can act on it while resuming.
        onResume();
    }

    protected void onResume() {
    }

    protected boolean onCreateActionBar(Menu menu) {
        return true;
    }

    protected boolean onItemSelected(MenuItem item) {
        return false;
    }

    protected void onDestroy() {
        // isDestroyed reads this, so subclasses that override onDestroy must call super.
        mDestroyed = true;
    }

    boolean isDestroyed() {
        return mDestroyed;
    }

    public boolean isFinishing() {
        return mIsFinishing;
    }
}
