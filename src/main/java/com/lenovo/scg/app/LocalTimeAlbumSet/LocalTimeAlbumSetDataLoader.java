/*
 * Loads a media set's sub-sets and their items on a background thread and publishes them as one
 * flat item list, where the first item of each sub-set carries that sub-set's index. resume()
 * registers for content changes and starts a ReloadTask thread; pause() stops both. Each reload
 * runs two passes: the first publishes every sub-set with at most 40 items for a quick first
 * display, and the second publishes all items. Each pass hands its results to the main handler
 * through executeAndWait, so the lists, size and windows are only changed on the handler's thread
 * while the loader thread blocks.
 */
package com.lenovo.scg.app.LocalTimeAlbumSet;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.lenovo.scg.app.GalleryActivity;
import com.lenovo.scg.app.LoadingListener;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.data.ContentListener;
import com.lenovo.scg.data.DataManager;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.data.MediaSet;
import com.lenovo.scg.data.Path;
import com.lenovo.scg.gallery3d.ui.SynchronizedHandler;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class LocalTimeAlbumSetDataLoader {
    @SuppressWarnings("unused")
    private static final String TAG = "devuser_LocalTimeAlbumSetDataAdapter";
    /**
     * Static, so it counts completed second passes across every instance of this loader; isInitOk
     * reads it.
     */
    private static int mReloadTimes = 0;

    private static final int MSG_LOAD_START = 1;
    private static final int MSG_LOAD_FINISH = 2;
    private static final int MSG_RUN_OBJECT = 3;

    /**
     * How far, in slots, the content window's centre may drift before setActiveWindow recenters
     * it.
     */
    private static final int MIN_LOAD_COUNT = 4;
    /**
     * Marks an item that is not the first of its sub-set; it is also mLastVersion's starting
     * value.
     */
    private static final int INDEX_NONE = -1;

    private final MediaSet mSource;
    private ReloadTask mReloadTask;

    /**
     * One entry per sub-set with its item count, replaced by each published pass.
     */
    private ArrayList<AlbumMediaSet> mMediaSetList = new ArrayList<AlbumMediaSet>();
    /**
     * Flat item list across all sub-sets in order; its positions are the indexes used by the
     * getters and windows.
     */
    private ArrayList<AlbumMediaItem> mList = new ArrayList<AlbumMediaItem>();
    /**
     * Version last applied on the main thread; MediaSetGetUpdateInfo compares against it to decide
     * whether a reload brought anything new.
     */
    private long mLastVersion = INDEX_NONE;
    private int mActiveStart = 0;
    private int mActiveEnd = 0;

    private int mContentStart = 0;
    private int mContentEnd = 0;

    /**
     * Total item count as published by the latest pass.
     */
    private int mSize;
    /**
     * Ring of cacheSize slots indexed modulo its length; the length also caps the width of the
     * active and content windows.
     */
    private final int[] mTotalCount;

    private long mSourceVersion = -1L;

    private final MySourceListener mSourceListener = new MySourceListener();
    private DataListener mDataListener;
    private LoadingListener mLoadingListener;

    private final Handler mMainHandler;

    public LocalTimeAlbumSetDataLoader(
            GalleryActivity activity, MediaSet albumSet, int cacheSize) {
        mSource = Utils.checkNotNull(albumSet);
        mTotalCount = new int[cacheSize];

        // Runs on the GL root's thread. MSG_RUN_OBJECT carries the FutureTask posted by
        // executeAndWait, so every update callable runs here.
        mMainHandler = new SynchronizedHandler(activity.getGLRoot()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_LOAD_START: {
                        if (mLoadingListener != null) mLoadingListener.onLoadingStarted();
                        break;
                    }
                    case MSG_LOAD_FINISH: {
                        if (mLoadingListener != null) mLoadingListener.onLoadingFinished();
                        break;
                    }
                    case MSG_RUN_OBJECT: {
                        ((Runnable) message.obj).run();
                        break;
                    }
                }
            }
        };
    }

    /**
     * Requires a prior resume(), since mReloadTask is dereferenced without a null check. Nulling
     * the task makes any pending update callable return without applying anything.
     */
    public void pause() {
        mReloadTask.terminate();
        mReloadTask = null;
        mSource.removeContentListener(mSourceListener);
    }

    public void resume() {
        mSource.addContentListener(mSourceListener);
        mReloadTask = new ReloadTask();
        mReloadTask.start();
    }

    private void assertIsActive(int index) {
        if (index < mActiveStart || index >= mActiveEnd) {
            throw new IllegalArgumentException(
                    String.format("%s not in (%s, %s)", index, mActiveStart, mActiveEnd));
        }
    }

    /**
     * Returns the sub-set only for an item that starts its sub-set; other items, and indexes past
     * the loaded list, give null. Throws IllegalArgumentException outside the active window.
     */
    public MediaSet getMediaSet(int index) {
        assertIsActive(index);
        MediaSet mediaSet = null;
        if (!mList.isEmpty() && index < mList.size()) {
            int mediaSetIndex = mList.get(index).mMediaSetIndex;
            mediaSet = (mediaSetIndex == INDEX_NONE) ? null : mMediaSetList.get(mediaSetIndex).mMediaSet;
        }
        return mediaSet;
    }

    public MediaItem getItem(int index) {
        assertIsActive(index);
        MediaItem mediaItem = null;

        if (!mList.isEmpty() && index < mList.size()) {
            mediaItem = mList.get(index).mItem;
        }
        return mediaItem;
    }

    /**
     * Uses the same lookup as getMediaSet but returns the sub-set's item count, or -1 for an item
     * that does not start a sub-set or is not loaded yet.
     */
    public int getTotalCount(int index) {
        assertIsActive(index);
        int count = -1;

        if (!mList.isEmpty() && index < mList.size()) {
            int mediaSetIndex = mList.get(index).mMediaSetIndex;
            count = (mediaSetIndex == INDEX_NONE) ? -1 : mMediaSetList.get(mediaSetIndex).mCount;
        }
        return count;
    }

    public int getActiveStart() {
        return mActiveStart;
    }

    public boolean isActive(int index) {
        return index >= mActiveStart && index < mActiveEnd;
    }

    public int size() {
        return mSize;
    }
    
    /**
     * One count per sub-set in mMediaSetList order; passed to DataListener.onSizeChanged after the
     * first pass.
     */
    public ArrayList<Integer> getCountList() {
        ArrayList<Integer> countList = new ArrayList<Integer>();
        
        for (int i = 0; i < mMediaSetList.size(); i++) {
            countList.add(mMediaSetList.get(i).mCount);
        }
        
        return countList;
    }

    /**
     * Matches paths by reference, searching the content window first and then the whole list, and
     * returns -1 when nothing matches. Each index goes through getItem, so it must lie in the
     * active window.
     */
    public int findItem(Path id) {
        for (int i = mContentStart; i < mContentEnd; ++i) {
            MediaItem item = getItem(i);
            if (item != null && id == item.getPath()) return i;
        }
        for (int i = 0; i < mList.size(); ++i) {
            MediaItem item = getItem(i);
            if (item != null && id == item.getPath()) return i;
        }
        return -1;
    }

    private void clearSlot(int slotIndex) {
        mTotalCount[slotIndex] = 0;
    }

    /**
     * Clears only the slots of indexes that leave the window. Example with length 32: moving from
     * [0,32) to [10,42) clears old indexes 0..9 at slots 0..9, and new indexes 32..41 map onto
     * those same slots.
     */
    private void setContentWindow(int contentStart, int contentEnd) {
        if (contentStart == mContentStart && contentEnd == mContentEnd) return;

        int length = mTotalCount.length;
        int oldContentStart = mContentStart;
        int oldContentEnd = mContentEnd;
        mContentStart = contentStart;
        mContentEnd = contentEnd;

        // The windows are disjoint, so every old slot is dropped.
        if (contentStart >= oldContentEnd || oldContentStart >= contentEnd) {
            for (int i = oldContentStart, n = oldContentEnd; i < n; ++i) {
                clearSlot(i % length);
            }
        } else {
            for (int i = oldContentStart; i < contentStart; ++i) {
                clearSlot(i % length);
            }
            for (int i = contentEnd, n = oldContentEnd; i < n; ++i) {
                clearSlot(i % length);
            }
        }

        // Wakes the loader thread so that it reloads after the window moves.
        if (mReloadTask != null) mReloadTask.notifyDirty();
    }

    /**
     * Requires start <= end, a width of at most cacheSize, and end <= size(). The content window
     * is a cacheSize-wide range centred on the active window and clamped into [0, size]. Example:
     * with cacheSize 32, size 100 and active window [40,50), the centre 45 minus 16 gives 29, so
     * the content window becomes [29,61).
     */
    public void setActiveWindow(int start, int end) {
        if (start == mActiveStart && end == mActiveEnd) return;

        Utils.assertTrue(
                start <= end
                        && end - start <= mTotalCount.length
                        && end <= mSize);
        mActiveStart = start;
        mActiveEnd = end;

        int length = mTotalCount.length;

        // An empty active window leaves the content window unchanged.
        if (start == end) return;

        int contentStart = Utils.clamp((start + end) / 2 - length / 2,
                0, Math.max(0, mSize - length));
        int contentEnd = Math.min(contentStart + length, mSize);
        // Recenters only if the active window leaves the current content window or the centre
        // moved by more than MIN_LOAD_COUNT, so small scrolls do not trigger a reload.
        if (mContentStart > start
                 || mContentEnd < end
                 || Math.abs(contentStart - mContentStart) > MIN_LOAD_COUNT) {
            setContentWindow(contentStart, contentEnd);
        }
    }

    /**
     * True once more than one second pass has completed, counted across all instances.
     */
    public boolean isInitOk(){
        if (mReloadTimes > 1){
            return true;
        } else {
            return false;
        }
    }
    
    public void setModelListener(DataListener listener) {
        mDataListener = listener;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * Blocks the calling thread until the callable has run on the main handler's thread. An
     * interrupt yields null, which the reload loop treats as nothing new; an exception thrown by
     * the callable is rethrown wrapped in a RuntimeException.
     */
    private <T> T executeAndWait(Callable<T> callable) {
        FutureTask<T> task = new FutureTask<T>(callable);
        mMainHandler.sendMessage(
                mMainHandler.obtainMessage(MSG_RUN_OBJECT, task));
        try {
            return task.get();
        } catch (InterruptedException e) {
            return null;
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Carries one reload's results from the loader thread to the main thread. version holds the
     * old mLastVersion until the second pass sets it to the reloaded version.
     */
    private static class MediaSetUpdateInfo {
        public long version;
        public int size;
        public int startUpdateIndex;
        public ArrayList<AlbumMediaSet> mediaSetList = new ArrayList<AlbumMediaSet>();
        public ArrayList<AlbumMediaItem> mediaItemList = new ArrayList<AlbumMediaItem>();
    }

    class AlbumMediaSet {
        MediaSet mMediaSet;
        int mCount;

        public AlbumMediaSet(MediaSet mediaSet, int count) {
            mMediaSet = mediaSet;
            mCount = count;
        }
    }

    class AlbumMediaItem {
        MediaItem mItem;
        int mMediaSetIndex;

        public AlbumMediaItem(MediaItem item, int mediaSetIndex) {
            mItem = item;
            mMediaSetIndex = mediaSetIndex;
        }
    }

    private class MediaSetUpdateContent implements Callable<Void> {
        private final MediaSetUpdateInfo mUpdateInfo;

        public MediaSetUpdateContent(MediaSetUpdateInfo updateInfo) {
            mUpdateInfo = updateInfo;
        }

        @Override
        public Void call() {
            // A null task means pause() has run, so these results are dropped.
            if (mReloadTask == null) return null;
            MediaSetUpdateInfo info = mUpdateInfo;

            // info.version is still the previous version at this point, so this pass does not mark
            // the reload as applied.
            mLastVersion = info.version;

            mMediaSetList.clear();
            for (int i = 0; i < info.mediaSetList.size(); i++) {
                mMediaSetList.add(info.mediaSetList.get(i));

            }

            mList.clear();
            for (int i = 0; i < info.mediaItemList.size(); i++) {
                mList.add(info.mediaItemList.get(i));
            }

            // Only a change from empty to non-empty refreshes the active window now; for later
            // reloads the second pass does the refreshing.
            boolean isContainSize = (mSize == 0 && info.size > 0);

            mSize = info.size;
            if(mDataListener != null) {
                mDataListener.onSizeChanged(getCountList());
            }

            if (isContainSize) {
                if (mContentEnd > mSize) mContentEnd = mSize;
                if (mActiveEnd > mSize) mActiveEnd = mSize;
                int start = mActiveStart >= 0 ? mActiveStart : 0;
                int end = (mActiveEnd <= mSize) ? mActiveEnd : mSize;

                if (null != mDataListener) {
                    for (int i = start; i < end; ++i) {
                        mDataListener.onContentChanged(i);
                    }
                }

                // Records how many items this pass has already shown, so MediaItemUpdateContent
                // does not notify them again.
                info.startUpdateIndex = info.mediaItemList.size();
            } 

            return null;
        }
    }

    private class MediaItemUpdateContent implements Callable<Void> {
        private final MediaSetUpdateInfo mUpdateInfo;

        public MediaItemUpdateContent(MediaSetUpdateInfo updateInfo) {
            mUpdateInfo = updateInfo;
        }

        @Override
        public Void call() {
            if (mReloadTask == null) return null;
            MediaSetUpdateInfo info = mUpdateInfo;

            // Here info.version is the reloaded version, so if the source is unchanged the next
            // MediaSetGetUpdateInfo returns null.
            mLastVersion = info.version;

            mList.clear();
            for (int i = 0; i < info.mediaItemList.size(); i++) {
                mList.add(info.mediaItemList.get(i));
            }

            if (mSize != info.size) {
                mSize = info.size;
                if (mDataListener != null) mDataListener.onSizeChanged(mSize);
            }

            // Clamps both windows in case the list shrank.
            if (mContentEnd > mSize) mContentEnd = mSize;
            if (mActiveEnd > mSize) mActiveEnd = mSize;

            int start = mActiveStart >= 0 ? mActiveStart : 0;

            // Starts notifications at startUpdateIndex. Example: if the first pass put 40 items
            // into an empty view and the active window is [0,20), start becomes 40 and no index is
            // notified. If startUpdateIndex is 0, the whole active window is notified.
            if (start <= info.startUpdateIndex) {                
                    start = info.startUpdateIndex;
            } 

            int end = (mActiveEnd <= mSize) ? mActiveEnd : mSize;

            if (null != mDataListener) {
                for (int i = start; i < end; ++i) {
                    mDataListener.onContentChanged(i);
                }
            }

            return null;
        }
    }

    private class MediaSetGetUpdateInfo implements Callable<MediaSetUpdateInfo> {
        private final long mVersion;

        public MediaSetGetUpdateInfo(long version) {
            mVersion = version;
        }

        @Override
        public MediaSetUpdateInfo call() throws Exception {
            // Runs on the main thread, where mLastVersion is written. It returns the previous
            // version inside the info, so the loader sees a mismatch and rebuilds.
            if (mVersion == mLastVersion) return null;

            MediaSetUpdateInfo info = new MediaSetUpdateInfo();
            info.version = mLastVersion;
            return info;
        }
    }

    private class MySourceListener implements ContentListener {
        @Override
        public void onContentDirty() {
            mReloadTask.notifyDirty();
        }
    }

    /**
     * Loader thread: it sleeps while nothing is dirty and the last round found no new version;
     * otherwise it reloads the source and runs both passes.
     */
    private class ReloadTask extends Thread {
        private volatile boolean mActive = true;
        private volatile boolean mDirty = true;
        private volatile boolean mIsLoading = false;

        /**
         * Posts start or finish only when the state changes, so listeners get paired calls.
         */
        private void updateLoading(boolean loading) {
            if (mIsLoading == loading) return;
            mIsLoading = loading;
            mMainHandler.sendEmptyMessage(loading ? MSG_LOAD_START : MSG_LOAD_FINISH);
        }

        @Override
        public void run() {
            int firstLoadCount = 0;
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);

            boolean updateComplete = false;
            while (mActive) {
                synchronized (this) {
                    if (mActive && (!mDirty && updateComplete)) {
                        // Loading is reported as finished only once the source itself is idle.
                        if (!mSource.isLoading()) updateLoading(false);
                        Utils.waitWithoutInterrupt(this);
                        continue;
                    }
                }
                // Cleared before the reload, so a notifyDirty that arrives during the reload
                // causes another round.
                mDirty = false;
                updateLoading(true);

                long version;
                synchronized (DataManager.LOCK) {
                    long t = SystemClock.uptimeMillis();
                    version = mSource.reload();
                    t = (SystemClock.uptimeMillis() - t);
                    // Logs any reload that takes longer than 20 ms.
                    if (t > 20) {
                        Log.v("DebugLoadingTime", "finish reload - " + t);
                    }
                }

                MediaSetUpdateInfo info = executeAndWait(new MediaSetGetUpdateInfo(version));
                // A null info means this version is already applied, which lets the loop wait.
                updateComplete = (null == info);
                if (!updateComplete) {
                    ArrayList<MediaSet> updateList = null;
                    // First pass: publish the sets and only the first few items so the view can show something early.
                    synchronized (DataManager.LOCK) {
                        if (info.version != version) {
                            info.mediaSetList.clear();
                            info.mediaItemList.clear();

                            int size = mSource.getSubMediaSetCount();
                            updateList = new ArrayList<MediaSet>(size);
                            for (int i = 0; i < size; ++i) {
                                MediaSet updateSet = mSource.getSubMediaSet(i);
                                updateList.add(updateSet);
                                int count = updateSet.getMediaItemCount();
                                info.mediaSetList.add(new AlbumMediaSet(updateSet, count));
                                info.size += count;
                            }

                            // Budget of items for the first pass: the total size, capped at 40.
                            firstLoadCount = info.size < 40
                                    ? info.size : 40;
                            for (int i = 0; i < size; ++i) {
                                MediaSet updateSet = updateList.get(i);
                                // Example: with sub-sets of 25 and 30 items and a budget of 40,
                                // the first takes 25 and leaves 15. The second takes 15, the
                                // budget reaches 0 and the loop stops, giving 40 entries with
                                // sub-set indexes at positions 0 and 25.
                                int count = firstLoadCount > updateSet.getMediaItemCount() ?
                                        updateSet.getMediaItemCount() : firstLoadCount; 
                                
                                ArrayList<MediaItem> items = updateSet.getMediaItem(0, firstLoadCount);

                                for (int j = 0; j < items.size(); j++) {
                                    // Only the first item of each sub-set carries its index;
                                    // getMediaSet and getTotalCount depend on this.
                                    if (j == 0)
                                        info.mediaItemList.add(new AlbumMediaItem(items.get(j), i));
                                    else
                                        info.mediaItemList.add(new AlbumMediaItem(items.get(j), -1));
                                }

                                firstLoadCount -= count;
                                if (firstLoadCount == 0) break;
                            }

                            // Set to zero so that a non-empty view is refreshed in full, unless
                            // MediaSetUpdateContent raises the value.
                            info.startUpdateIndex = 0;
                        }

                        // DataManager.LOCK stays held while the main thread applies this info.
                        executeAndWait(new MediaSetUpdateContent(info));
                    }

                    // Second pass: load all items of every set.
                    synchronized (DataManager.LOCK) {
                        // Uses the same condition as the first pass, so updateList from that pass
                        // is reused here.
                        if (info.version != version) {
                            // Setting the reloaded version makes MediaItemUpdateContent record it
                            // as applied.
                            info.version = version;
                            info.mediaItemList.clear();

                            int size = mSource.getSubMediaSetCount();
                            for (int i = 0; i < size; ++i) {
                                MediaSet updateSet = updateList.get(i);
                                ArrayList<MediaItem> items = updateSet
                                        .getMediaItem(0, updateSet.getMediaItemCount());

                                for (int j = 0; j < items.size(); j++) {
                                    if (j == 0)
                                        info.mediaItemList.add(new AlbumMediaItem(items.get(j), i));
                                    else
                                        info.mediaItemList.add(new AlbumMediaItem(items.get(j), -1));
                                }
                            }

                            // The size now equals the number of loaded items rather than the
                            // summed sub-set counts.
                            info.size = info.mediaItemList.size();
                        }

                        executeAndWait(new MediaItemUpdateContent(info));
                        // Counted for isInitOk after each completed second pass.
                        ++mReloadTimes;
                    }
                }
            }
            // Reached after terminate(); reports that loading has finished.
            updateLoading(false);
        }

        /**
         * Called by the source listener and by setContentWindow; wakes the wait in run().
         */
        public synchronized void notifyDirty() {
            mDirty = true;
            notifyAll();
        }

        public synchronized void terminate() {
            mActive = false;
            notifyAll();
        }
    }

    /**
     * onSizeChanged(ArrayList) gets the per-sub-set counts after the first pass, and
     * onSizeChanged(int) gets the total after the second. onContentChanged is called once for each
     * active index that needs redrawing.
     */
    public interface DataListener {
        public void onSizeChanged(ArrayList<Integer> countList);

        public void onSizeChanged(int size);

        public void onContentChanged(int index);
    }
}
