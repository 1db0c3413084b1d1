/*
 * Keeps the gallery pages of one activity as a stack whose top page alone is resumed while the
 * activity is. Starting a page pauses the top, then pushes, creates and resumes the new one.
 * Finishing pops, pauses and destroys the page, then resumes the one below; finishing the last
 * page ends the activity with any stored result. resume and pause do nothing when already in that
 * state, activity results that arrive while paused wait until the next resume, and saveState
 * writes the stack out bottom first.
 */
package com.lenovo.scg.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of gallery pages (ActivityState) of one activity: starts, switches and finishes
 * pages, hands results back to the page below, and passes the activity's life cycle to the top.
 */
public class StateManager {
    private static final String TAG = "StateManager";
    private static final String KEY_MAIN = "activity-state";
    private static final String KEY_DATA = "data";
    private static final String KEY_STATE = "bundle";
    private static final String KEY_CLASS = "class";

    /**
     * True between resume and pause; it decides whether pages are paused and resumed as they are
     * pushed and popped.
     */
    private boolean mIsResumed = false;
    private final GalleryActivity mActivity;
    private final Stack<StateEntry> mStack = new Stack<StateEntry>();
    /**
     * Result holder of the bottom page when that page was started for a result; finishing the last
     * page hands it to the activity.
     */
    private ActivityState.ResultEntry mResult;
    // work that waits for the next resume (an activity result for the top page)
    private final ArrayList<Runnable> mPendingTasks = new ArrayList<Runnable>();

    public StateManager(GalleryActivity activity) {
        mActivity = activity;
    }

    public void startState(Class<? extends ActivityState> klass, Bundle data) {
        Log.v(TAG, "startState " + klass);
        ActivityState state = newState(klass);
        if (!mStack.isEmpty()) {
            ActivityState top = getTopState();
            // The old top is paused only if it was resumed.
            if (mIsResumed) top.onPause();
        }
        state.initialize(mActivity, data);
        // The page is pushed before onCreate runs, so getTopState called from onCreate already
        // returns it.
        mStack.push(new StateEntry(data, state));
        state.onCreate(data, null);
        if (mIsResumed) state.resume();
    }

    public void startStateForResult(Class<? extends ActivityState> klass, int requestCode,
            Bundle data) {
        Log.v(TAG, "startStateForResult " + klass + ", " + requestCode);
        ActivityState state = newState(klass);
        state.initialize(mActivity, data);
        // The new page fills this ResultEntry, and the page below holds the same object as
        // mReceivedResults.
        state.mResult = new ActivityState.ResultEntry();
        state.mResult.requestCode = requestCode;

        if (!mStack.isEmpty()) {
            ActivityState as = getTopState();
            as.mReceivedResults = state.mResult;
            if (mIsResumed) as.onPause();
        } else {
            // With no page below, this result goes to the activity when the last page finishes.
            mResult = state.mResult;
        }
        mStack.push(new StateEntry(data, state));
        state.onCreate(data, null);
        if (mIsResumed) state.resume();
    }

    /**
     * Pages need a public no-argument constructor; any failure to create one becomes an
     * AssertionError.
     */
    private static ActivityState newState(Class<? extends ActivityState> klass) {
        try {
            return klass.newInstance();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public boolean createOptionsMenu(Menu menu) {
        if (mStack.isEmpty()) {
            return false;
        } else {
            return getTopState().onCreateActionBar(menu);
        }
    }

    public void onConfigurationChange(Configuration config) {
        // Every page in the stack hears of configuration changes, not just the top.
        for (StateEntry entry : mStack) {
            entry.activityState.onConfigurationChanged(config);
        }
    }

    public void resume() {
        if (mIsResumed) return;
        mIsResumed = true;
        // The top resumes before the waiting tasks run, so it receives results while resumed. The
        // list is copied and cleared first; a task added from here on runs at once because
        // mIsResumed is already true.
        if (!mStack.isEmpty()) getTopState().resume();
        ArrayList<Runnable> tasks = new ArrayList<Runnable>(mPendingTasks);
        mPendingTasks.clear();
        for (Runnable task : tasks) task.run();
    }

    public void pause() {
        if (!mIsResumed) return;
        mIsResumed = false;
        if (!mStack.isEmpty()) getTopState().onPause();
    }

    /** Hands an activity result to the top page, now or, when paused, at the next resume. */
    public void notifyActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The result goes to the page on top when the task runs, which may differ from the
                // top when it was queued.
                if (!mStack.isEmpty()) getTopState().onStateResult(requestCode, resultCode, data);
            }
        };
        if (mIsResumed) {
            task.run();
        } else {
            mPendingTasks.add(task);
        }
    }

    /** Drops an activity result that is still waiting for a resume. */
    public void clearActivityResult() {
        // Drops every waiting task, not only activity results.
        mPendingTasks.clear();
    }

    /** Drops all work that waits for the next resume. */
    public void clearTasks() {
        mPendingTasks.clear();
    }

    public int getStateCount() {
        return mStack.size();
    }

    public boolean isEmpty() {
        return mStack.isEmpty();
    }

    public boolean itemSelected(MenuItem item) {
        if (!mStack.isEmpty()) {
            if (getTopState().onItemSelected(item)) return true;
            // Home acts as back when more than one page is stacked; with one page it is consumed
            // and nothing happens.
            if (item.getItemId() == android.R.id.home) {
                if (mStack.size() > 1) {
                    getTopState().onBackPressed();
                }
                return true;
            }
        }
        return false;
    }

    public void onBackPressed() {
        if (!mStack.isEmpty()) {
            getTopState().onBackPressed();
        }
    }

    public void finishState(ActivityState state) {
        finishState(state, true);
    }

    public void finishState(ActivityState state, boolean fireOnPause) {
        // the last page finishes the activity; if finishing is refused the page stays
        if (mStack.size() == 1) {
            Activity activity = (Activity) mActivity;
            if (mResult != null) {
                activity.setResult(mResult.resultCode, mResult.resultData);
            }
            activity.finish();
            // finish() may be refused; then the page is neither popped nor destroyed.
            if (!activity.isFinishing()) {
                Log.w(TAG, "finish is rejected, keep the last state");
                return;
            }
            Log.v(TAG, "no more state, finish activity");
        }

        Log.v(TAG, "finishState " + state);
        // Finishing a page that is not on top is ignored if that page is already destroyed and
        // rejected otherwise.
        if (state != mStack.peek().activityState) {
            if (state.isDestroyed()) {
                Log.d(TAG, "The state is already destroyed");
                return;
            } else {
                throw new IllegalArgumentException("The stateview to be finished"
                        + " is not at the top of the stack: " + state + ", "
                        + mStack.peek().activityState);
            }
        }

        // Remove the top state.
        mStack.pop();
        // mIsFinishing is set before onPause and onDestroy run.
        state.mIsFinishing = true;
        // With fireOnPause false, the page gets onDestroy without onPause.
        if (mIsResumed && fireOnPause) state.onPause();
        state.onDestroy();

        if (!mStack.isEmpty()) {
            // Restore the immediately previous state
            ActivityState top = mStack.peek().activityState;
            // The page below resumes only while the activity is resumed; otherwise the next resume
            // does it.
            if (mIsResumed) top.resume();
        }
    }

    public void switchState(ActivityState oldState, Class<? extends ActivityState> klass,
            Bundle data) {
        Log.v(TAG, "switchState " + oldState + ", " + klass);
        // Unlike finishState, this never resumes the page below: the new page takes the old one's
        // place directly.
        if (oldState != mStack.peek().activityState) {
            throw new IllegalArgumentException("The stateview to be finished"
                    + " is not at the top of the stack: " + oldState + ", "
                    + mStack.peek().activityState);
        }
        // Remove the top state.
        mStack.pop();
        if (mIsResumed) oldState.onPause();
        oldState.onDestroy();

        // Create new state.
        ActivityState state = newState(klass);
        state.initialize(mActivity, data);
        mStack.push(new StateEntry(data, state));
        state.onCreate(data, null);
        if (mIsResumed) state.resume();
    }

    public void destroy() {
        Log.v(TAG, "destroy");
        while (!mStack.isEmpty()) {
            // Pages are destroyed top first, and none is paused here.
            mStack.pop().activityState.onDestroy();
        }
        mStack.clear();
    }

    public void saveState(Bundle outState) {
        Log.v(TAG, "saveState");
        // Iterating the Stack runs from bottom to top, so list[0] is the bottom page. Each entry
        // holds the page class, the bundle the page was started with and what onSaveState wrote.
        Bundle[] list = new Bundle[mStack.size()];
        int i = 0;
        for (StateEntry entry : mStack) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_CLASS, entry.activityState.getClass());
            bundle.putBundle(KEY_DATA, entry.data);
            Bundle state = new Bundle();
            entry.activityState.onSaveState(state);
            bundle.putBundle(KEY_STATE, state);
            Log.v(TAG, "saveState " + entry.activityState.getClass());
            list[i++] = bundle;
        }
        outState.putParcelableArray(KEY_MAIN, list);
    }

    public ActivityState getTopState() {
        return mStack.isEmpty() ? null : mStack.peek().activityState;
    }

    /** The page of this class in the stack (the one nearest the top), or null. */
    public ActivityState findActivityInst(Class<? extends ActivityState> klass) {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityState state = mStack.get(i).activityState;
            // Matches the exact class only, not subclasses.
            if (state.getClass() == klass) return state;
        }
        return null;
    }

    /** Writes the stack of pages to the log, bottom first. */
    public void showStack() {
        for (int i = 0; i < mStack.size(); i++) {
            Log.d(TAG, "stack[" + i + "] " + mStack.get(i).activityState.getClass().getSimpleName());
        }
    }

    private static class StateEntry {
        /**
         * The bundle given when the page started, kept so saveState can write it out again.
         */
        public Bundle data;
        public ActivityState activityState;

        public StateEntry(Bundle data, ActivityState state) {
            this.data = data;
            this.activityState = state;
        }
    }
}
