/*
 * Keeps a windowed cache of a face album's sub-albums for a UI in two ring buffers: a horizontal
 * one for positions below FaceClusteringAutoGroup.nFavoritePhotos, and a vertical one for
 * positions from there up to the source's sub-album count. The UI reports the visible (active)
 * range with setActiveWindow. That call recentres the cached (content) range and marks the loader
 * dirty. Between resume and pause, a ReloadTask thread reloads the source and asks the handler
 * thread, through executeAndWait, which slot is stale. It then fetches that sub-album under
 * DataManager.LOCK and hands it back to the handler thread to store. Listeners hear of size
 * changes, changed visible slots, and loading start and end on the handler thread.
 */
package com.lenovo.scg.app;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import com.lenovo.scg.gallery3d.app.LoadingListener;
import android.os.SystemClock;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.data.ContentListener;
import com.lenovo.scg.data.DataManager;
import com.lenovo.scg.data.FaceClusteringAutoGroup;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.data.MediaSet;
import com.lenovo.scg.data.Path;
import com.lenovo.scg.gallery3d.ui.SynchronizedHandler;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class FaceSetDataLoader {
    private static final String TAG = "FaceSetDataLoader";

    /**
     * Smallest shift of the recentred content start, in slots, that forces a new content window by
     * itself; smaller drifts keep the current window as long as it still covers the active one.
     */
    private static final int MIN_LOAD_COUNT = 4;
    private static final int MSG_LOAD_START = 1;
    private static final int MSG_LOAD_FINISH = 2;
    private static final int MSG_RUN_OBJECT = 3;

    /**
     * Returned by findSet on a miss, and used as the index when no slot is stale.
     */
    private static final int INDEX_NONE = -1;

    private final MediaSet mSource;//根相册
    /**
     * Vertical cache: parallel ring buffers indexed by position % length; a set version of -1
     * marks a slot as empty or stale.
     */
    private final MediaItem mCoverItem[];
    private final MediaSet mData[];
    private final int mTotalCount[];
    private final long mItemVersion[];
    private final long mSetVersion[];

    /**
     * Horizontal cache with the same layout, holding positions below nFavoritePhotos.
     */
    private final MediaItem mCoverItemHor[];
    private final MediaSet mDataHor[];
    private final int mTotalCountHor[];
    private final long mItemVersionHor[];
    private final long mSetVersionHor[];

    private final Handler mMainHandler;

    /**
     * Active range [start, end) is what the UI shows; the getters only answer for positions inside
     * the vertical or horizontal active range.
     */
    private int mActiveStart = 0;
    private int mActiveEnd = 0;

    /**
     * Content range [start, end) is what the vertical buffer holds; it is at most one buffer
     * length wide.
     */
    private int mContentStart = 0;
    private int mContentEnd = 0;
    
    private int mActiveStartHor = 0;
    private int mActiveEndHor = 0;

    private int mContentStartHor = 0;
    private int mContentEndHor = 0;
    
    /**
     * Read by getInvalidIndex to limit its first pass; the constructor replaces this default with
     * an integer resource.
     */
    private int mColsHor = 3;//横屏时一行显示个数

    private LoadingListener mLoadingListener;

    /**
     * Sub-album count as last applied by UpdateContent; setActiveWindow asserts the vertical
     * active end against it.
     */
    private int mSize;//根相册的count
    private DataListener mDataListener;
    private ReloadTask mReloadTask;
    /**
     * Source version last applied on the handler thread; GetUpdateInfo compares it with the
     * freshly reloaded version to decide whether counts must be refreshed.
     */
    private long mSourceVersion = -1L;
    private final MySourceListener mSourceListener = new MySourceListener();

    private class MySourceListener implements ContentListener {
        @Override
        public void onContentDirty() {
            // Only wakes the reload thread, which exists between resume and pause.
            mReloadTask.notifyDirty();
        }
    }

    public interface DataListener {
        /**
         * nTotal is the horizontal-section count that is passed along with a size change.
         */
        public void onSizeChanged(int size, int nTotal);

        public void onContentChanged(int index);
    }

    /**
     * Both buffers get size slots, and size caps the width of each active window.
     */
    public FaceSetDataLoader(GalleryActivity activity, MediaSet albumSet, int size) {
        mSource = Utils.checkNotNull(albumSet);
        mCoverItem = new MediaItem[size];
        mData = new MediaSet[size];
        mTotalCount = new int[size];
        mItemVersion = new long[size];
        mSetVersion = new long[size];
        // -1 keeps every slot stale until the reload thread fills it.
        Arrays.fill(mItemVersion, -1L);
        Arrays.fill(mSetVersion, -1L);
        
        mCoverItemHor = new MediaItem[size];
        mDataHor = new MediaSet[size];
        mTotalCountHor = new int[size];
        mItemVersionHor = new long[size];
        mSetVersionHor = new long[size];
        Arrays.fill(mItemVersionHor, -1L);
        Arrays.fill(mSetVersionHor, -1L);

        // Messages are handled on the GL root's thread; MSG_RUN_OBJECT is how executeAndWait runs
        // work there.
        mMainHandler = new SynchronizedHandler(activity.getGLRoot()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                case MSG_LOAD_START: {
                    if (mLoadingListener != null) mLoadingListener.onLoadingStarted();
                    break;
                }
                case MSG_LOAD_FINISH: {
                    if (mLoadingListener != null) mLoadingListener.onLoadingFinished(false);
                    break;
                }
                case MSG_RUN_OBJECT: {
                    ((Runnable) message.obj).run();
                    break;
                }
                }
            }
        };
        
        Resources res=activity.getAndroidContext().getResources();
        mColsHor = res.getInteger(R.integer.face_set_cols_port);
    }

    public void pause() {
        // mReloadTask is null after this, so nothing may recentre the content window until resume.
        mReloadTask.terminate();
        mReloadTask = null;
        mSource.removeContentListener(mSourceListener);
    }

    public void resume() {
        mSource.addContentListener(mSourceListener);
        // A new thread starts dirty, so its first pass reloads at once.
        mReloadTask = new ReloadTask();
        mReloadTask.start();
    }

    private void assertIsActive(int index) {
        if (index < mActiveStart && index >= mActiveEnd)
            throw new IllegalArgumentException(String.format("%s not in (%s, %s)", index,
                    mActiveStart, mActiveEnd));
    }
    
    private void failMsg(int index){
    	Utils.fail("%s not in (%s, %s) or (%s, %s)", index, mActiveStart, mActiveEnd, mActiveStartHor, mActiveEndHor);
    }

    /**
     * Checks the horizontal active range first, then the vertical one; outside both, failMsg is
     * reported and, if it returns, null is the result.
     */
    public MediaSet getMediaSet(int index) {
    	MediaSet oValue=null;
    	if (index < mActiveStartHor||index >= mActiveEndHor){
            if(index < mActiveStart || index >= mActiveEnd){
            	failMsg(index);
            }
            else{
                oValue=mData[index % mData.length];
            }
        }
        else{        	
            oValue=mDataHor[index % mDataHor.length];
        }
        return oValue;
    }

    /**
     * Same lookup order as getMediaSet, but reads the cover buffers.
     */
    public MediaItem getCoverItem(int index) {
    	MediaItem oValue=null;
    	if (index < mActiveStartHor||index >= mActiveEndHor){
            if(index < mActiveStart || index >= mActiveEnd){
            	failMsg(index);
            }
            else{
                oValue=mCoverItem[index % mCoverItem.length];
            }
        }
        else{        	
            oValue=mCoverItemHor[index % mCoverItemHor.length];
        }
        return oValue;
    }

    /**
     * Same lookup order as getMediaSet; 0 is returned if failMsg returns.
     */
    public int getTotalCount(int index) {
    	int oValue=0;
    	if (index < mActiveStartHor||index >= mActiveEndHor){
            if(index < mActiveStart || index >= mActiveEnd){
            	failMsg(index);
            }
            else{
                oValue=mTotalCount[index % mTotalCount.length];
            }
        }
        else{        	
            oValue=mTotalCountHor[index % mTotalCountHor.length];
        }
        return oValue;
    }
    
    public int getActiveStart() {
        return mActiveStart;
    }

    public  boolean isActive(int index) {
        return index >= mActiveStart && index < mActiveEnd;
    }
    
    public int getActiveStartHor() {
        return mActiveStartHor;
    }

    public  boolean isActiveHor(int index) {
        return index >= mActiveStartHor && index < mActiveEndHor;
    }

    public int size() {
        return mSize;
    }

    /**
     * Compares paths by reference, scanning the vertical content range and then the horizontal
     * one; it returns the position, not the slot.
     */
    public int findSet(Path identity) {
        int length = mData.length;
        final MediaSet mSet[] = mData;
        int i;
        for (i = mContentStart; i < mContentEnd; ++i) {
            MediaSet mediaSet = mSet[i % length];
            if (mediaSet != null && identity == mediaSet.getPath()) return i;
        }
        
    	length = mDataHor.length;
    	final MediaSet mSetHor[] = mDataHor;
    	for (i = mContentStartHor; i < mContentEndHor; ++i) {//横屏
            MediaSet mediaSet = mSetHor[i % length];
            if (mediaSet != null && identity == mediaSet.getPath()) return i;
        }
        return INDEX_NONE;
    }

    private void clearSlot(int slotIndex) {
        mData[slotIndex] = null;
        mCoverItem[slotIndex] = null;
        mTotalCount[slotIndex] = 0;
        mItemVersion[slotIndex] = -1L;
        mSetVersion[slotIndex] = -1L;
    }
    
    private void clearSlotHor(int slotIndex) {
        mDataHor[slotIndex] = null;
        mCoverItemHor[slotIndex] = null;
        mTotalCountHor[slotIndex] = 0;
        mItemVersionHor[slotIndex] = -1L;
        mSetVersionHor[slotIndex] = -1L;
    }

    /**
     * Clears the slots that leave each content range, then wakes the reload thread to fill the new
     * ones.
     */
    private void setContentWindow(int contentStart, int contentEnd, int contentStartHor, int contentEndHor) {
        if (contentStart == mContentStart && contentEnd == mContentEnd
        		&& contentStartHor == mContentStartHor && contentEndHor == mContentEndHor) return;

        int oldCoverLength = mCoverItem.length;
        int oldStart = mContentStart;
        int oldEnd = mContentEnd;
        mContentStart = contentStart;
        mContentEnd = contentEnd;

        // Disjoint ranges share no slots, so every old slot is cleared; overlapping ranges clear
        // only the part before the new start and after the new end. For example, going from old
        // [10,26) to new [14,30) clears positions 10 to 13, while 26 to 29 are filled later.
        if (contentStart >= oldEnd || oldStart >= contentEnd) {
            for (int i = oldStart, n = oldEnd; i < n; ++i) {//清空所有
                clearSlot(i % oldCoverLength);
            }
        } else {
            for (int i = oldStart; i < contentStart; ++i) clearSlot(i % oldCoverLength);
            for (int i = contentEnd, n = oldEnd; i < n; ++i) clearSlot(i % oldCoverLength);
        }
        
        oldCoverLength = mCoverItemHor.length;
        oldStart = mContentStartHor;
        oldEnd = mContentEndHor;
        mContentStartHor = contentStartHor;
        mContentEndHor = contentEndHor;

        if (contentStartHor >= oldEnd || oldStart >= contentEndHor) {
            for (int i = oldStart, n = oldEnd; i < n; ++i) {//清空所有
                clearSlotHor(i % oldCoverLength);
            }
        } else {
            for (int i = oldStart; i < contentStartHor; ++i) clearSlotHor(i % oldCoverLength);
            for (int i = contentEndHor, n = oldEnd; i < n; ++i) clearSlotHor(i % oldCoverLength);
        }
        
        // Needs a live reload thread, so this is only valid between resume and pause.
        mReloadTask.notifyDirty();
    }

    public  void setActiveWindow(int start, int end, int startHor, int endHor) {
        if (start == mActiveStart && end == mActiveEnd
        		&& startHor == mActiveStartHor && endHor == mActiveEndHor)
            return;

        // A width of at most the buffer length keeps each active position in its own slot of the
        // ring.
        Utils.assertTrue(start <= end
                && end - start <= mCoverItem.length && end <= mSize);
        
        Utils.assertTrue(
        		startHor <= endHor
        		&& endHor - startHor <= mCoverItemHor.length && end <= mSize);

        mActiveStart = start;
        mActiveEnd = end;
        
        mActiveStartHor = startHor;
        mActiveEndHor = endHor;

        int length  = mCoverItem.length;
        int lengthHor  = mCoverItemHor.length;

        // If no data is visible, keep the cache content
        if (start == end && startHor==endHor) return;
        
        // Centres the vertical buffer on the active range without starting inside the horizontal
        // section. For example, with length 16, active [20,28), nFavoritePhotos 6 and mSize 100:
        // 24 - 8 = 16, which is already inside [6,100], so the content is [16,32).
        int contentStart = Utils.clamp((start + end) / 2 - length / 2,
                FaceClusteringAutoGroup.nFavoritePhotos, mSize);
        int contentEnd = Math.min(contentStart + length, mSize);
        
        // Horizontal range is kept inside [0, nFavoritePhotos). For example, with active [0,4),
        // length 16 and nFavoritePhotos 6: 2 - 8 = -6 clamps to 0, and the end is min(16, 6) = 6.
        int contentStartHor = Utils.clamp((startHor + endHor) / 2 - lengthHor / 2, 0,
                Math.max(0, FaceClusteringAutoGroup.nFavoritePhotos));
        int contentEndHor = Math.min(contentStartHor + lengthHor, FaceClusteringAutoGroup.nFavoritePhotos);
        
        // Recentre when either content range no longer covers its active range, or either
        // recentred start has moved more than MIN_LOAD_COUNT from the current one.
        if (mContentStart > start || mContentEnd < end || Math.abs(contentStart - mContentStart) > MIN_LOAD_COUNT||
        		mContentStartHor > startHor || mContentEndHor < endHor || Math.abs(contentStartHor - mContentStartHor) > MIN_LOAD_COUNT) {
            setContentWindow(contentStart, contentEnd, contentStartHor, contentEndHor);
        }
    }

    /**
     * Carries one step's result from the handler thread to the reload thread and back; the Hor
     * fields are filled for horizontal positions and the others for vertical ones.
     */
    private static class UpdateInfo {
    	public long version;
        public int index;
        public int size;
        
        public MediaSet item;
        public MediaItem cover;
        public int totalCount;
        public int nTotalGroupPhotos;
        
        public MediaSet itemHor;
        public MediaItem coverHor;
        public int totalCountHor;        
    }

    private class GetUpdateInfo implements Callable<UpdateInfo> {
        private final long mVersion;

        public GetUpdateInfo(long version) {
            mVersion = version;
        }

        /**
         * Returns the first position whose set version differs from version. The first pass stops
         * after the first position past mColsHor; for example, with start 0 and mColsHor 3 it
         * checks positions 0 to 4.
         */
        private int getInvalidIndex(long version) {//先检查横屏第一排，再检查竖屏，最后检查横屏其余部分
        	//横屏，第一排清理
        	final long[] dataVersionHor = mSetVersionHor;
            final int cacheLengthHor = dataVersionHor.length;
            for (int i = mContentStartHor, n = mContentEndHor; i < n; ++i) {
                if (dataVersionHor[i % cacheLengthHor] != version){
                	return i;
                }
                if(i>mColsHor){
                	break;//仅清第一排
                }
            }
            
            final long[] dataVersion = mSetVersion;
            final int cacheLength = dataVersion.length;            
            for (int i = mContentStart, n = mContentEnd; i < n; ++i) {
                if (dataVersion[i % cacheLength] != version) return i;
            }
            //横屏再循环一次
            for (int i = mContentStartHor, n = mContentEndHor; i < n; ++i) {
                if (dataVersionHor[i % cacheLengthHor] != version) return i;
            }
            return INDEX_NONE;
        }

        @Override
        public UpdateInfo call() throws Exception {
            // Runs on the handler thread, so it reads the windows and versions without racing
            // UpdateContent.
            int index = getInvalidIndex(mVersion);
            // Nothing to update if every slot is current and the source hasn't changed.
            if (index == INDEX_NONE && mSourceVersion == mVersion) return null;

            UpdateInfo info = new UpdateInfo();
            // Holds the previously applied version; the reload thread treats a mismatch as a
            // signal to refresh the counts.
            info.version = mSourceVersion;
            info.index = index;
            info.size = mSize;
            return info;
        }
    }
    
    private class UpdateContent implements Callable<Void> {
        private final UpdateInfo mUpdateInfo;

        public UpdateContent(UpdateInfo info) {
            mUpdateInfo = info;
        }
        
        @Override
        public Void call() {
            // mReloadTask is null once the loader is paused, so results that arrive after pause
            // are dropped.
            if (mReloadTask == null) return null;
            UpdateInfo info = mUpdateInfo;
            if (info == null) return null;
            mSourceVersion = info.version;

            // info.size differs only when the reload thread refreshed the counts, which is also
            // the only time nTotalGroupPhotos is set. Window ends are then pulled back so no range
            // reaches past the new counts.
            if (mSize != info.size) {
                mSize = info.size;
                if (mDataListener != null) mDataListener.onSizeChanged(mSize, info.nTotalGroupPhotos);
                if (mContentEnd > mSize) mContentEnd = mSize;
                if (mActiveEnd > mSize) mActiveEnd = mSize;
                
                if (mContentEndHor > info.nTotalGroupPhotos) mContentEndHor = info.nTotalGroupPhotos;
                if (mActiveEndHor > info.nTotalGroupPhotos) mActiveEndHor = info.nTotalGroupPhotos;
            }
            // A position in the horizontal content range goes to the horizontal buffer; listeners
            // hear of it only if it is visible.
            if(info.index >= mContentStartHor && info.index < mContentEndHor && info.itemHor != null){
                int index = info.index % mCoverItemHor.length;
                mSetVersionHor[index] = info.version;
                final long itemVersion = info.itemHor.getDataVersion();
                mItemVersionHor[index] = itemVersion;
                mDataHor[index] = info.itemHor;
                mCoverItemHor[index] = info.coverHor;
                mTotalCountHor[index] = info.totalCountHor;
                if (mDataListener != null && info.index >= mActiveStartHor && info.index < mActiveEndHor) {
                    mDataListener.onContentChanged(info.index);
                }
            }
            
            // Same store for the vertical buffer; both blocks test their own content range, so one
            // step fills at most the buffer whose range holds the position.
            if(info.index >= mContentStart && info.index < mContentEnd && info.item != null){
                int index = info.index % mCoverItem.length;
                mSetVersion[index] = info.version;
                final long itemVersion = info.item.getDataVersion();
                mItemVersion[index] = itemVersion;
                mData[index] = info.item;
                mCoverItem[index] = info.cover;
                mTotalCount[index] = info.totalCount;
                if (mDataListener != null && info.index >= mActiveStart && info.index < mActiveEnd) {
                    mDataListener.onContentChanged(info.index);
                }
            }
            return null;
        }
    }
    
    /**
     * Runs between resume and pause. Each pass fills at most one slot, so the thread keeps looping
     * until GetUpdateInfo finds nothing left to do.
     */
    private class ReloadTask extends Thread {
        private volatile boolean mActive = true;
        private volatile boolean mDirty = true;
        private volatile boolean mIsLoading = false;

        /**
         * Posts start or finish only when the state changes, so repeated passes do not repeat the
         * message.
         */
        private void updateLoading(boolean loading) {
            if (mIsLoading == loading) return;
            mIsLoading = loading;
            mMainHandler.sendEmptyMessage(loading ? MSG_LOAD_START : MSG_LOAD_FINISH);
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            boolean updateComplete = false;
            while (mActive) {
                // The check and the wait share notifyDirty's monitor, so a wake-up between them is
                // not lost.
                synchronized (this) {
                    if (mActive && !mDirty && updateComplete) {
                        // Finish is only reported while the source itself is not loading.
                        if (!mSource.isLoading()) updateLoading(false);
                        Utils.waitWithoutInterrupt(this);
                        continue;
                    }
                }
                // Cleared before reloading, so a notifyDirty during this pass forces another one.
                mDirty = false;
                updateLoading(true);

                long version;
                long duration;
                synchronized (DataManager.LOCK) {
                    final long start = SystemClock.uptimeMillis();
                    version = mSource.reload();
                    duration = SystemClock.uptimeMillis() - start;
                    
                    if(duration>20){
                        Log.v("DebugLoadingTime", "finish reload" + " - " + duration);
                    }
                }
                // A null result, whether nothing is stale or executeAndWait failed, makes the next
                // pass wait for a notify.
                UpdateInfo info = executeAndWait(new GetUpdateInfo(version));
                updateComplete = info == null;
                if (updateComplete) continue;
                synchronized (DataManager.LOCK) {
                    // The source changed since the last applied version, so the counts are
                    // refreshed, and a position past the new size is dropped.
                    if (info.version != version) {
                        info.version = version;
                        info.size = mSource.getSubMediaSetCount();
                        info.nTotalGroupPhotos=FaceClusteringAutoGroup.nFavoritePhotos;
                        if (info.index >= info.size) {
                        	info.index = INDEX_NONE;
                        }
                    }
                    // Horizontal content takes precedence over vertical for the same position,
                    // matching UpdateContent.
                    if (info.index != INDEX_NONE){ 
                        if (info.index >= mContentStartHor && info.index < mContentEndHor) {
                            info.itemHor= mSource.getSubMediaSet(info.index);
                            // A missing sub-album skips applying this step; updateComplete is
                            // false, so the loop reloads and tries again.
                            if (info.itemHor == null) continue;
                            info.coverHor = info.itemHor.getCoverMediaItem();
                            info.totalCountHor = info.itemHor.getTotalMediaItemCount();
                        } else if(info.index >= mContentStart && info.index < mContentEnd) {                        // Find a dirty slot to update
                            info.item= mSource.getSubMediaSet(info.index);
                            if (info.item == null) continue;
                            info.cover = info.item.getCoverMediaItem();
                            info.totalCount = info.item.getTotalMediaItemCount();
                        }
                    }
                }
                // Applied even with INDEX_NONE, so size changes still reach the handler thread.
                executeAndWait(new UpdateContent(info));
            }
            // Ensures listeners see loading end when the thread stops.
            updateLoading(false);
        }

        public synchronized void notifyDirty() {
            mDirty = true;
            this.notifyAll();
        }

        public synchronized void terminate() {
            mActive = false;
            this.notifyAll();
        }
    }

    public void setModelListener(DataListener listener) {
        mDataListener = listener;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * Blocks the caller until the handler thread has run callable, so it must not be called on
     * that thread. Interruption, an exception thrown by callable, or a NullPointerException all
     * give null.
     */
    private <T> T executeAndWait(Callable<T> callable) {
        FutureTask<T> task = new FutureTask<T>(callable);
        mMainHandler.sendMessage(
                mMainHandler.obtainMessage(MSG_RUN_OBJECT, task));
        try {
        	if(task==null){
        		Utils.TangjrLog(TAG+" task=null");
        		return null;
        	}
            return task.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } catch (ExecutionException e) {
        	Utils.TangjrLog(TAG+" executeAndWait "+e.getLocalizedMessage());
            e.printStackTrace();
            return null;
        }catch (NullPointerException e) {
        	Utils.TangjrLog(TAG+" executeAndWait nullpointer: "+e.getLocalizedMessage());
            return null;
        }
    }
}
