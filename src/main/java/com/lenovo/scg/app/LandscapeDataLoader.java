/*
 * Keeps two ring-buffer caches of 500 slots each, filled by a background thread from the first two
 * sub-sets of a media set. Global indices [0, mSize) address the panorama cache and [mSize,
 * mSize+mSize2) address the normal cache, and an index always maps to slot index % 500. The view
 * calls setActiveWindow, which moves the content windows and marks the reload thread dirty.
 * ReloadTask reloads the source under DataManager.LOCK and runs GetUpdateInfo on the handler
 * thread, waiting for it to find stale slots. It then fetches those items and waits again while
 * UpdateContent stores them and tells DataListener. resume must come before pause.
 */
package com.lenovo.scg.app;

import android.os.Handler;
import android.os.Message;
import com.lenovo.scg.gallery3d.app.LoadingListener;

import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.data.ContentListener;
import com.lenovo.scg.data.DataManager;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.data.MediaSet;
import com.lenovo.scg.data.Path;
import com.lenovo.scg.face.FaceDataSrv;
import com.lenovo.scg.gallery3d.ui.LandscapeView;
import com.lenovo.scg.gallery3d.ui.SynchronizedHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Loads the items of a panorama set and a normal set into two caches.
 */
public class LandscapeDataLoader {
    private static final String TAG = "LandscapeDataLoader";

    /**
     * A content window is moved only when its new start differs from the current one by more than
     * this.
     */
    private static final int MIN_LOAD_COUNT = 32;
    /**
     * Largest number of items fetched for one cache in a single reload pass.
     */
    private static final int MAX_LOAD_COUNT = 64;

    private static final int DATA_CACHE_SIZE = 500;
    private static final int MSG_LOAD_START = 1;
    private static final int MSG_LOAD_FINISH = 2;
    private static final int MSG_RUN_OBJECT = 3;

    private final MediaSet mSource;

    private DataListener mDataListener;
    private LoadingListener mLoadingListener;

    // [mContentStart, mContentEnd) is the index window that the app need in
    // order to show the items in range [mActiveStart, mActiveEnd), so the drawn item
    // still can draw the item from any page.
    // The range of [mContentStart, mContentEnd) also controls the range to load data.
    private int mActiveStart = 0;
    /**
     * The second pair of fields is the active range in the normal cache, given as global indices
     * that start at mSize.
     */
    private int mActiveEnd = 0;
    private int mActiveStart2 = 0;
    private int mActiveEnd2 = 0;

    // The actual cached content window.
    private int mContentStart = 0;
    private int mContentEnd = 0;
    private int mContentStart2 = 0;
    private int mContentEnd2 = 0;

    /**
     * Cache slots hold -1 as both set and item version until loaded, so any real version counts as
     * stale.
     */
    private final MediaItem mData[];
    private final long[] mItemVersion;
    private final long[] mSetVersion;

    /**
     * The source version last applied by UpdateContent.
     */
    private long mSourceVersion = -1L;
    private int mSize = 0;
    private int mSize2 = 0;

    private ReloadTask mReloadTask;

    private final MediaItem mData2[];
    private final long[] mItemVersion2;
    private final long[] mSetVersion2;
    private final Handler mMainHandler;
    private MySourceListener mSourceListener = new MySourceListener();

    public LandscapeDataLoader(GalleryActivity context, MediaSet mediaSet) {
        mSource = mediaSet;
        mData = new MediaItem[DATA_CACHE_SIZE];
        mItemVersion = new long[DATA_CACHE_SIZE];
        mSetVersion = new long[DATA_CACHE_SIZE];
        Arrays.fill(mItemVersion, -1L);
        Arrays.fill(mSetVersion, -1L);
        mData2 = new MediaItem[DATA_CACHE_SIZE];
        mItemVersion2 = new long[DATA_CACHE_SIZE];
        mSetVersion2 = new long[DATA_CACHE_SIZE];
        Arrays.fill(mItemVersion2, -1L);
        Arrays.fill(mSetVersion2, -1L);

        // Runs on the GL root's thread, so listener callbacks and the Callables passed to
        // executeAndWait all run there, never on ReloadTask.
        mMainHandler = new SynchronizedHandler(context.getGLRoot()) {
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_LOAD_START: {
                        if (mLoadingListener != null) {
                            mLoadingListener.onLoadingStarted();
                        }
                        break;
                    }
                    case MSG_LOAD_FINISH: {
                        if (mLoadingListener != null) {
                            mLoadingListener.onLoadingFinished(false);
                        }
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
    public void resume() {
        mSource.addContentListener(mSourceListener);
        mReloadTask = new ReloadTask();
        mReloadTask.start();
    }

    /**
     * Terminating only wakes the thread and clears its flag. The thread leaves its loop on the
     * next check and may still finish a load pass in progress.
     */
    public void pause() {
        mReloadTask.terminate();
        mReloadTask = null;
        mSource.removeContentListener(mSourceListener);
    }

    /**
     * Returns items only inside the active ranges; a cached item outside them still gives null.
     */
    public MediaItem get(int index) {
        if (index >= mActiveStart && index < mActiveEnd) {
            return mData[index % mData.length];
        } else if (index >= mActiveStart2 && index < mActiveEnd2) {
            return mData2[index % mData2.length];
        } else {
            return null;
        }
    }

    public int getActiveStart() {
        return mActiveStart;
    }

    public boolean isActive(int index) {
        return (index >= mActiveStart2 && index < mActiveEnd2)
                || (index >= mActiveStart && index < mActiveEnd);
    }

    public int size() {
        // In panorama view only the panorama count is reported, so normal items are hidden from
        // the view's count.
        return LandscapeView.isPanoramaView() ? mSize : mSize + mSize2 ;
    }

    public int findPanoItem(Path id) {
        for (int i = mContentStart; i < mContentEnd; ++i) {
            MediaItem item = mData[i % DATA_CACHE_SIZE];
            // Paths are compared with ==, so only the same Path object matches.
            if (item != null && id == item.getPath()) {
                return i;
            }
        }
        return -1;
    }
    
    public int findNormalItem(Path id) {
        for (int i = mContentStart2; i < mContentEnd2; ++i) {
            MediaItem item = mData2[i % DATA_CACHE_SIZE];
            if (item != null && id == item.getPath()) {
                return i;
            }
        }
        return -1;
    }
    public int findItem(Path id) {
        int index = -1;
        // LandscapePage.mCurClickIndex picks the cache: below mSize searches panorama, up to
        // mSize+mSize2 searches normal, and anything else gives -1.
        if (LandscapePage.mCurClickIndex < mSize) {
            index = findPanoItem(id);
        } else if( mSize <= LandscapePage.mCurClickIndex && LandscapePage.mCurClickIndex < mSize+mSize2) {
            index = findNormalItem(id);
        }
        return index;
        
    }

    private void clearSlot(int slotIndex) {
        mData[slotIndex] = null;
        mItemVersion[slotIndex] = -1L;
        mSetVersion[slotIndex] = -1L;
    }

    private void clearSlot2(int slotIndex) {
        mData2[slotIndex] = null;
        mItemVersion2[slotIndex] = -1L;
        mSetVersion2[slotIndex] = -1L;
    }
    
    /**
     * Applied when either window changes. It clears every slot leaving a window, then wakes the
     * reload thread to fill the new ones.
     */
    private void setContentWindow(int contentStart, int contentEnd, int contentStart2, int contentEnd2) {
         if (contentStart == mContentStart && contentEnd == mContentEnd
                             && contentStart2 == mContentStart2 && contentEnd2 == mContentEnd2) {
         return;
        }
        int oldStart = mContentStart;
        int oldEnd = mContentEnd;
        int oldStart2 = mContentStart2;
        int oldEnd2 = mContentEnd2;
        synchronized (this) {
            mContentStart = contentStart;
            mContentEnd = contentEnd;
            mContentStart2 = contentStart2;
            mContentEnd2 = contentEnd2;
        }
        long[] itemVersion = mItemVersion;
        long[] setVersion = mSetVersion;

        // Disjoint ranges clear the whole old window. Otherwise only the ends that fall outside
        // are cleared: old [0,500) and new [40,540) clear 0..39, and slots 0..39 are then reloaded
        // for indices 500..539.
        if (contentStart >= oldEnd || oldStart >= contentEnd) {
            for (int i = oldStart, n = oldEnd; i < n; ++i) {
                clearSlot(i % DATA_CACHE_SIZE);
            }
        } else {
            for (int i = oldStart; i < contentStart; ++i) {
                clearSlot(i % DATA_CACHE_SIZE);
            }
            for (int i = contentEnd, n = oldEnd; i < n; ++i) {
                clearSlot(i % DATA_CACHE_SIZE);
            }
        }

        if (contentStart2 >= oldEnd2 || oldStart2 >= contentEnd2) {
            for (int i = oldStart2, n = oldEnd2; i < n; ++i) {
                clearSlot2(i % DATA_CACHE_SIZE);
            }
        } else {
            for (int i = oldStart2; i < contentStart2; ++i) {
                clearSlot2(i % DATA_CACHE_SIZE);
            }
            for (int i = contentEnd2, n = oldEnd2; i < n; ++i) {
                clearSlot2(i % DATA_CACHE_SIZE);
            }
        }
        if (mReloadTask != null) {
            mReloadTask.notifyDirty();
        }
    }

    public void setActiveWindow(int start, int end, int start2, int end2, int bound) {
        if (start == mActiveStart && end == mActiveEnd && start2 == mActiveStart2
                && end2 == mActiveEnd2) {
            return;
        }
        // Both windows must fit in one cache (at most 500 wide). The panorama range must end by
        // mSize and the normal range by mSize+mSize2.
        Utils.assertTrue(start <= end
                && end - start <= mData.length && end <= mSize);
        Utils.assertTrue(start2 <= end2 && end2 - start2 <= mData2.length && end2 <= mSize2 + mSize);

        int length = mData.length;
        mActiveStart = start;
        mActiveEnd = end;
        mActiveStart2 = start2;
        mActiveEnd2 = end2;

        // If the updated range is still in the cached range, start the reload
        // task to load more data when necessary, otherwise, move the cached range
        // to fit the updated range.
        if (start == end && start2 == end2) {
            return;
        }

        // Centers a 500-wide window on the active range. Active [100,120) with bound 300 gives
        // clamp(110-250,0,300)=0, so the window is [0,300).
        int centerOfPano = Utils.clamp((start + end) / 2 - mData.length / 2, 0, bound);
        int contentStart = centerOfPano;
        int contentEnd  =  Math.min(contentStart + mData.length, bound);
        
        // The normal window starts no lower than mSize. With mSize 300 and active [310,330) it
        // gives clamp(70,300,310)=300, so the window is [300, min(800, 300+mSize2)).
        int contentStart2 = Utils.clamp((start2 + end2) / 2 - mData2.length / 2, mSize, start2);
        int contentEnd2  = Math.min(contentStart2 + mData2.length, mSize + mSize2);
        // Moves the windows only when an active range is no longer covered or a start moved by
        // more than MIN_LOAD_COUNT, which avoids reloading on every small scroll.
        if (mContentStart > start || mContentEnd < end
                || Math.abs(contentStart - mContentStart) > MIN_LOAD_COUNT
                || mContentStart2 > start2 || mContentEnd2 < end2
                || Math.abs(contentStart2 - mContentStart2) > MIN_LOAD_COUNT) {
            Log.i("hwj",String.format("DataLoader pass:%d,%d,%d,%d",contentStart,contentEnd, contentStart2,contentEnd2));
            setContentWindow(contentStart, contentEnd, contentStart2,contentEnd2);
        }
    }

    public void setDataListener(DataListener listener) {
        mDataListener = listener;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    private class MySourceListener implements ContentListener {
        /**
         * Every content change first triggers FaceDataSrv's image check, then wakes the reload
         * thread if it is running.
         */
        public void onContentDirty() {
            FaceDataSrv.getInstance().checkNewImage();
            if (mReloadTask != null) mReloadTask.notifyDirty();
        }
    }

    /**
     * Results of one reload pass: sizes, the version, and per cache the first stale index, how
     * many to fetch, and the fetched items.
     */
    private static class UpdateInfo {
        public long version;
        public int size;
        public int size2;
        public int reloadStart;
        public int reloadCount;
        public ArrayList<MediaItem> items;
        public int reloadStart2;
        public int reloadCount2;
        public ArrayList<MediaItem> items2;
    }

    private class GetUpdateInfo implements Callable<UpdateInfo> {
        private final long mVersion;

        public GetUpdateInfo(long version) {
            mVersion = version;
        }

        /**
         * Runs on the handler thread, so it reads the windows and versions without racing
         * UpdateContent. For each cache it finds the first slot whose set version differs from the
         * reloaded one: with [0,300) fresh up to 63, that gives reloadStart 64 and count
         * min(64,236)=64.
         */
        public UpdateInfo call() throws Exception {
            // return null to indicate no need to update SlotView
            UpdateInfo info = new UpdateInfo();
            long version = mVersion;
            // Carries the old version and sizes. ReloadTask refreshes them when the reloaded
            // version differs.
            info.version = mSourceVersion;
            info.size = mSize;
            info.size2 = mSize2;
           
            long setVersion[] = mSetVersion;
                       
            int start =  mContentStart;
            int end = mContentEnd;
            boolean needLoad = false;
            for (int i = start; i < end; ++i) {
                int index = i % DATA_CACHE_SIZE;
                if (setVersion[index] != version ) {
                    info.reloadStart = i;
                    info.reloadCount = Math.min(MAX_LOAD_COUNT, end - i);
                    needLoad = true;
                    break;
                }
            }
            setVersion = mSetVersion2;
            start = mContentStart2;
            end = mContentEnd2;
            for (int i = start; i < end; ++i) {
                int index = i % DATA_CACHE_SIZE;
                if (setVersion[index] != version) {
                    info.reloadStart2 = i;
                    info.reloadCount2 = Math.min(MAX_LOAD_COUNT, end - i);
                    needLoad = true;
                    break;
                }
            }
            // A null result tells ReloadTask everything is current, so it sleeps until notified
            // again.
            if (!needLoad && mSourceVersion == mVersion) {
                info = null;
            }
            return info;
        }
    }

    private class UpdateContent implements Callable<Void> {
        private UpdateInfo mUpdateInfo;

        public UpdateContent(UpdateInfo updateInfo) {
            mUpdateInfo = updateInfo;
        }

        /**
         * Runs on the handler thread. A changed size is announced first and the active ends are
         * lowered to it.
         */
        public Void call() throws Exception {
            UpdateInfo info = mUpdateInfo;
            mSourceVersion = info.version;
            if (mSize != info.size || mSize2 != info.size2) {
                mSize = info.size;
                mSize2 = info.size2;
                if (mDataListener != null) {
                    mDataListener.onSizeChanged(mSize, mSize2);
                }
                if (mActiveEnd > mSize) {
                    mActiveEnd = mSize;
                }
                if (mActiveEnd2 > mSize2 + mSize) {
                    mActiveEnd2 = mSize2 + mSize;
                }
            }
            ArrayList<MediaItem> items = info.items;
            if (items != null) {
                // The reload range is intersected with the current content window, because the
                // window may have moved while items were being fetched and items outside it must
                // be dropped.
                int start = Math.max(info.reloadStart, mContentStart);
                int end = Math.min(info.reloadStart + items.size(), mContentEnd);
                for (int i = start; i < end; ++i) {
                    int index = i % DATA_CACHE_SIZE;
                    // The slot is marked current even when the fetched item is null or unchanged,
                    // so the same range is not asked for again.
                    mSetVersion[index] = info.version;
                    MediaItem updateItem = items.get(i - info.reloadStart);
                    if (updateItem != null) {
                        long itemVersion = updateItem.getDataVersion();
                        // A slot is replaced only when its item's data version changes, and only
                        // active indices raise onContentChanged.
                        if (mItemVersion[index] != itemVersion) {
                            mItemVersion[index] = itemVersion;
                            mData[index] = updateItem;
                            if (mDataListener != null && i >= mActiveStart && i < mActiveEnd) {
                                mDataListener.onContentChanged(i);
                            }
                        }
                    }
                }
            }
            
            items = info.items2;
            if (items != null) {
                int start = Math.max(info.reloadStart2, mContentStart2);
                int end = Math.min(info.reloadStart2 + items.size(), mContentEnd2);
                for (int i = start; i < end; ++i) {
                    int index = i % DATA_CACHE_SIZE;
                    mSetVersion2[index] = info.version;
                    MediaItem updateItem = items.get(i - info.reloadStart2);
                    if (updateItem != null) {
                        long itemVersion = updateItem.getDataVersion();
                        if (mItemVersion2[index] != itemVersion) {
                            mItemVersion2[index] = itemVersion;
                            mData2[index] = updateItem;
                            if (mDataListener != null && i >= mActiveStart2 && i < mActiveEnd2) {
                                mDataListener.onContentChanged(i);
                            }
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Posts the callable to the handler thread and blocks the calling thread until it has run. An
     * interrupt gives null and an exception from the callable is rethrown wrapped.
     */
    private <T> T executeAndWait(Callable<T> callable) {
        FutureTask<T> task = new FutureTask<T>(callable);
        mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_RUN_OBJECT, task));
        try {
            return task.get();
        } catch (InterruptedException e) {
            return null;
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    private class ReloadTask extends Thread {
        private volatile boolean mActive = true;
        private volatile boolean mDirty = true;
        private boolean mIsLoading = false;

        /**
         * Sends a start or finish message only when the loading state actually flips, so listeners
         * get paired callbacks.
         */
        private void updateLoading(boolean loading) {
            if (mIsLoading == loading) return;
            mIsLoading = loading;
            mMainHandler.sendEmptyMessage(loading ? MSG_LOAD_START : MSG_LOAD_FINISH);
        }

        
        @Override
        public void run() {
            Thread.currentThread().setName(getClass().getName()+"ReloadTask");
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            boolean updateComplete = false;
            while (mActive) {
                synchronized (this) {
                    // Sleeps only when no change is pending and the last pass found nothing left
                    // to load; notifyDirty or terminate wakes it.
                    if (mActive && !mDirty && updateComplete) {
                        updateLoading(false);
                        Utils.waitWithoutInterrupt(this);
                        continue;
                    }
                }
                // Cleared before reloading, so a notification that comes during the pass causes
                // one more pass.
                mDirty = false;
                updateLoading(true);

                // Then determine if we need to load more.
                UpdateInfo info = null;
                long version;
                synchronized (DataManager.LOCK) {
                    version = mSource.reload();
                }
                info = executeAndWait(new GetUpdateInfo(version));

                updateComplete = info == null;
                if (updateComplete) continue;
                synchronized(DataManager.LOCK) {
                    if (info != null) {
                        // Sizes are refreshed only when the source has exactly two sub-sets;
                        // otherwise no items are fetched and only the version advances.
                        if (info.version != version) {
                            if (mSource.getSubMediaSetCount() == 2) {
                                info.size = mSource.getSubMediaSet(0).getMediaItemCount();
                                info.size2 = mSource.getSubMediaSet(1).getMediaItemCount();
                            }
                            info.version = version;
                        }
                        if(info.reloadCount > 0 && mSource.getSubMediaSetCount() == 2)
                        {
                        	MediaSet ms = mSource.getSubMediaSet(0);
                            if (ms != null) {
                            	info.items = ms.getMediaItem(info.reloadStart, info.reloadCount);
                            }
                        }
                        if(info.reloadCount2 > 0 && mSource.getSubMediaSetCount() == 2)
                        {
                        	MediaSet ms = mSource.getSubMediaSet(1);
                            if (ms != null) {
                            	int panoTotalSize = mSource.getSubMediaSet(0).getMediaItemCount();
                            	try {
                            		// Global normal indices are shifted down by the panorama count to
                            		// index within the second sub-set; a failed fetch leaves items2
                            		// null.
                            		info.items2 = ms.getMediaItem(info.reloadStart2 - panoTotalSize , info.reloadCount2);
                            	}catch(Exception e) {
                            	    e.printStackTrace();
                            	}
                            }
                        }
                    }
                }
                // Applied even with no items, so the new version and sizes are still recorded.
                executeAndWait(new UpdateContent(info));
            }
            updateLoading(false);
        }

        /**
         * Called from setContentWindow and on source changes to start another load pass.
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

    // The listener will be called when the content is changed.
    public interface DataListener {
        public void onContentChanged(int index);
        /**
         * Gives the panorama count and then the normal count.
         */
        public void onSizeChanged(int size0, int size2);
    }

}
