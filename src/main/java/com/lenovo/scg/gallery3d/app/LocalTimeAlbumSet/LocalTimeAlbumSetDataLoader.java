/*
 * Keeps a flat, capped list of thumbnails for a set of albums and refreshes it on a background
 * thread whenever the source set reports a change. ReloadTask reloads the source under
 * DataManager.LOCK and asks the handler thread whether the version changed. It then builds a quick
 * first list of at most 20 items, and after that a full list of up to 21 items per album. Each
 * result is applied through executeAndWait, so mMediaSetList, mList, mSize and the window fields
 * are only changed on the handler's thread. resume() must be called before reloads happen, and
 * pause() stops the worker and detaches the content listener.
 */
package com.lenovo.scg.gallery3d.app.LocalTimeAlbumSet;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.lenovo.scg.app.AbstractGalleryActivity;
import com.lenovo.scg.gallery3d.app.LoadingListener;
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
    private static final String TAG = "dev1_LocalTimeAlbumSetDataAdapter";
    /**
     * Static, so it counts completed reloads across every loader instance; isInitOk reads it.
     */
    private static int mReloadTimes = 0;
    
    /**
     * Matches the literal 21 used in ReloadTask as the per-album item cap.
     */
    public static final int M_LIMIT_ITEM_COUNT = 21;
    private static final int INDEX_NONE = -1;
    /**
     * setActiveWindow moves the content window only when its ideal start drifts by more than this
     * many slots, or when the active window leaves it.
     */
    private static final int MIN_LOAD_COUNT = 4;
    
    private static final int MSG_LOAD_START = 1;
    private static final int MSG_LOAD_FINISH = 2;
    private static final int MSG_RUN_OBJECT = 3;

    private final MediaSet mSource;
    /**
     * Ring of per-slot values indexed by position modulo its length; its length also bounds the
     * active window size in setActiveWindow.
     */
    private int[] mTotalCount;
    private ReloadTask mReloadTask;

    private int mSize;

    /**
     * One entry per non-empty album, in source order; AlbumMediaItem.mMediaSetIndex points into
     * this list.
     */
    private ArrayList<AlbumMediaSet> mMediaSetList = new ArrayList<LocalTimeAlbumSetDataLoader.AlbumMediaSet>();
    /**
     * Flat list of loaded items for all albums in order; public index arguments address this list.
     */
    private ArrayList<AlbumMediaItem> mList = new ArrayList<AlbumMediaItem>();
    /**
     * Version last applied on the handler thread; starts at -1 so the first reload always counts
     * as a change.
     */
    private long mLastVersion = INDEX_NONE;

    private DataListener mDataListener;
    private LoadingListener mLoadingListener;

    private int mActiveStart = 0;
    private int mActiveEnd = 0;

    private int mContentStart = 0;
    private int mContentEnd = 0;

    private final Handler mMainHandler;
    private long mSourceVersion = INDEX_NONE;
    private final MySourceListener mSourceListener = new MySourceListener();

    /**
     * cacheSize fixes the length of mTotalCount and thus the largest active window accepted.
     */
    public LocalTimeAlbumSetDataLoader(AbstractGalleryActivity activity, MediaSet albumSet, int cacheSize) {
        mSource = Utils.checkNotNull(albumSet);
        mTotalCount = new int[cacheSize];

        // Runs loading callbacks and the FutureTasks posted by executeAndWait on the handler's
        // thread.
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
    }

    /**
     * Nulling mReloadTask makes any update callable still queued return without touching the
     * lists.
     */
    public void pause() {
        if (mReloadTask != null) {
        	mReloadTask.terminate();
        	mReloadTask = null;
        }
        mSource.removeContentListener(mSourceListener);
    }

    /**
     * Each resume starts a fresh worker thread; mDirty starts true, so it reloads at once.
     */
    public void resume() {
    	mSource.addContentListener(mSourceListener);
        mReloadTask = new ReloadTask();
        mReloadTask.start();
    }

    private void assertIsActive(int index) {
        if (index < mActiveStart || index >= mActiveEnd) {
            throw new IllegalArgumentException(String.format(
                    "%s not in (%s, %s)", index, mActiveStart, mActiveEnd));
        }
    }

    /**
     * Maps a list position to the item's position in the full, uncapped album sequence by summing
     * mRealCount of earlier albums. Example: real counts 30 and 5, second album's item 2 gives 30
     * + 2 = 32.
     */
    public int getDataIndex(int listIndex){
    	int total = 0;
    	for(int i=0;i < mList.get(listIndex).mMediaSetIndex;i++){
    		total+= mMediaSetList.get(i).mRealCount;
    	}
    	total = total+mList.get(listIndex).mItemIndex;
    	return total;
    }
    /**
     * Returns null when the list is empty, the index is past its end, or the item carries set
     * index -1 (items other than the first during the quick first pass).
     */
    public MediaSet getMediaSet(int index) {
        assertIsActive(index);
        int mediaSetIndex=0;
        MediaSet mediaSet=null;
        if(!mList.isEmpty()){
        	if(index < mList.size()) {
        		mediaSetIndex = mList.get(index).mMediaSetIndex;
        		boolean isOverFlag = mList.get(index).mItemOverFlag;
        		if(isOverFlag){
        			mediaSet= mMediaSetList.get(mList.get(index).mMediaSetIndex).mMediaSet;
        		}else if(mediaSetIndex == -1){
        			mediaSet = null;
        		}else{
        			mediaSet = mMediaSetList.get(mediaSetIndex).mMediaSet;
        		}
        	}
        }        
        return mediaSet;
    }
    
    /**
     * Returns null until at least one item has been applied, even if albums exist.
     */
    public ArrayList<AlbumMediaSet> getMediaSets() {
    	if(mList.isEmpty()){
    		return null;
    	}else {
    		return mMediaSetList;
    	}
    }

    public MediaItem getItem(int index) {
        assertIsActive(index);
        MediaItem mediaItem = null;
        if(!mList.isEmpty()){
        	if(index < mList.size()){
        		mediaItem = mList.get(index).mItem;
        	}
        }        
        return mediaItem;
    }
    
    /**
     * Gives the album's capped count (at most 21), or -1 when the item has no set index or the
     * index is out of range.
     */
    public int getTotalCount(int index) {
        assertIsActive(index);
        int totalCount = -1;
        if(!mList.isEmpty()){
        	if(index < mList.size()){
        		int mediaSetIndex = mList.get(index).mMediaSetIndex;
        		totalCount = mediaSetIndex == -1 ? -1 : mMediaSetList.get(mediaSetIndex).mCount;
        	}
        }
        return totalCount;
    }
    
    /**
     * Returns how many items were loaded for the item's album, or -1 for an empty list or an index
     * past its end.
     */
    public int getItemShowCount(int index){
    	if(mList != null){
    		if(!mList.isEmpty()){
    			if(index < mList.size()){
    				return mList.get(index).mItemShowCount;
    	    	}
    		}    	
    	}else{
    		return 0;
    	}
    	return -1;
    }

    /**
     * Position of the item within its own album's loaded items, or -1 as above.
     */
    public int getItemIndex(int index){
    	if(mList != null){
    		if(!mList.isEmpty()){
    			if(index < mList.size()){
    				return mList.get(index).mItemIndex;
    	    	}
    		}    	
    	}else{
    		return 0;
    	}
    	return -1;
    }
    /**
     * Uncapped item count of the item's album, as read during the reload that built it.
     */
    public int getRealTotalCount(int index){
    	assertIsActive(index);
    	if(!mList.isEmpty()){
    		if(index < mList.size()){
    			return mList.get(index).mItemRealCount;
    	    }
    	}
    	return -1;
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
     * Capped count per album, in album order; passed to DataListener.onSizeChanged after the first
     * pass.
     */
    public ArrayList<Integer> getCountList(){
    	ArrayList<Integer> countList = new ArrayList<Integer>();
    	for(int i =0;i < mMediaSetList.size();i++){
    		countList.add(mMediaSetList.get(i).mCount);
    	}
    	return countList;
    }

    /**
     * Matches by reference, so only the exact MediaSet instances from the source are found; -1 for
     * albums skipped because they were empty.
     */
    private int indexOfSet(ArrayList<AlbumMediaSet> list, MediaSet set) {
        for (int k = 0; k < list.size(); k++) {
            if (list.get(k).mMediaSet == set) return k;
        }
        return -1;
    }

    /**
     * Compares Path references, not values, and scans the content window first, then the whole
     * list.
     */
    public int findItem(Path id) {
        for (int i = mContentStart; i < mContentEnd; i++) {
            MediaItem item = getItem(i);
            if (item != null && id == item.getPath()) return i;
        }
        for (int i = 0; i < mList.size(); i++) {
            MediaItem item = getItem(i);
            if (item != null && id == item.getPath()) return i;
        }
        return INDEX_NONE;
    }

    ///////////////////////////////////////////////////////////////////////////
    //                     Reload related stuffs                             //
    ///////////////////////////////////////////////////////////////////////////
    
    private void clearSlot(int slotIndex) {
        mTotalCount[slotIndex] = 0;
    }

    /**
     * Clears the slots of positions leaving the window, then wakes the worker to reload.
     */
    private void setContentWindow(int contentStart, int contentEnd) {
        if (contentStart == mContentStart && contentEnd == mContentEnd) {
            return;
        }

        final int length = mTotalCount.length;
        final int oldStart = mContentStart;
        final int oldEnd = mContentEnd;

        mContentStart = contentStart;
        mContentEnd = contentEnd;

        // When the old and new windows do not overlap, every old slot is cleared; otherwise only
        // the parts cut off at each end are cleared. Example: old [0,32) to new [10,42) clears
        // slots 0 to 9.
        if (contentStart >= oldEnd || oldStart >= contentEnd) {
            for (int i = oldStart, n = oldEnd; i < n; ++i) {
                clearSlot(i % length);
            }
        } else {
            for (int i = oldStart; i < contentStart; ++i) {
                clearSlot(i % length);
            }
            for (int i = contentEnd, n = oldEnd; i < n; ++i) {
                clearSlot(i % length);
            }
        }
        if (mReloadTask != null) {
            mReloadTask.notifyDirty();
        }
    }

    /**
     * Requires start <= end, a width within the cache length, and end <= mSize; otherwise
     * Utils.assertTrue fails.
     */
    public void setActiveWindow(int start, int end) {
        if (start == mActiveStart && end == mActiveEnd) return;
        Utils.assertTrue(start <= end
                && end - start <= mTotalCount.length && end <= mSize);

        mActiveStart = start;
        mActiveEnd = end;

        // If no data is visible, keep the cache content
        if (start == end) return;

        final int length = mTotalCount.length;
        // Centres the content window on the active window, clamped so it stays inside [0, mSize).
        // Example: length 32, mSize 100, active [40,50): 45 - 16 = 29, clamped to 0..68 gives
        // [29,61).
        int contentStart = Utils.clamp((start + end) / 2 - length / 2,
                0, Math.max(0, mSize - length));
        int contentEnd = Math.min(contentStart + length, mSize);
        // A small shift of the ideal start within MIN_LOAD_COUNT is ignored, which avoids reloads
        // on every small scroll.
        if (mContentStart > start || mContentEnd < end
                || Math.abs(contentStart - mContentStart) > MIN_LOAD_COUNT) {
            setContentWindow(contentStart, contentEnd);
        }
    }

    /**
     * True only once two or more full reloads have finished in this process.
     */
    public boolean isInitOk(){
    	if(mReloadTimes > 1){
    		return true;
    	}
    	return false;
    }
    public void setModelListener(DataListener listener) {
        mDataListener = listener;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * Blocks the worker thread until the handler thread has run the callable, so the update
     * classes see a consistent view of the loader's fields.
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

    private static class MediaSetUpdateInfo {
        public long version;
        public ArrayList<AlbumMediaSet> mediaSetList = new ArrayList<AlbumMediaSet>();
        public ArrayList<AlbumMediaItem> mediaItemList = new ArrayList<AlbumMediaItem>();
        public int startUpdateIndex;
        public int size;
    }

    /**
     * Runs on the handler thread; returns null when the reloaded version equals the one already
     * applied. Otherwise it returns an info carrying the old version, so the worker's info.version
     * != version checks pass.
     */
    private class MediaSetGetUpdateInfo implements Callable<MediaSetUpdateInfo> {
        private final long mVersion;

        public MediaSetGetUpdateInfo(long version) {
            mVersion = version;
        }

        @Override
        public MediaSetUpdateInfo call() throws Exception {
            if (mVersion == mLastVersion) return null;
            MediaSetUpdateInfo info = new MediaSetUpdateInfo();
            info.version = mLastVersion;
            return info;
        }
    }

    /**
     * Applies the first, quick pass: replaces both lists and reports the per-album counts.
     */
    private class MediaSetUpdateContent implements Callable<Void> {
        // The updated info: do not modify this reference!
    	private final MediaSetUpdateInfo mUpdateInfo;

        public MediaSetUpdateContent(MediaSetUpdateInfo info) {
            mUpdateInfo = info;
        }

        @Override
        public Void call() {
            // A null mReloadTask means pause() ran while this was queued, so the result is
            // dropped.
            if (mReloadTask == null) return null;
            MediaSetUpdateInfo info = mUpdateInfo;
            mLastVersion = info.version;
            mMediaSetList.clear();
            for(int i=0; i<info.mediaSetList.size(); i++){
            	mMediaSetList.add(info.mediaSetList.get(i));            	
            }
            mList.clear();
            for(int i=0; i<info.mediaItemList.size(); i++){
            	mList.add(info.mediaItemList.get(i));
            }
                       
           boolean  isFirstAdd =false;
           // Only the change from empty to non-empty refreshes the active range here; later
           // reloads leave the refresh to the second pass.
           if(mSize == 0 && info.size >0){
        	   isFirstAdd = true;
           }
            mSize = info.size;
            
            if (mDataListener != null) {
                mDataListener.onSizeChanged(getCountList());
            }

            if (isFirstAdd) {                
                if (mContentEnd > mSize) mContentEnd = mSize;
                if (mActiveEnd > mSize) mActiveEnd = mSize;

                int start = mActiveStart >= 0 ? mActiveStart : 0;
                int end = mActiveEnd > mSize ? mSize : mActiveEnd;
                if (mDataListener != null) {
                    for (int i = start; i < end; ++i) {
                        mDataListener.onContentChanged(i); 
                    }
                }
                
                // Marks the positions already refreshed, so MediaItemUpdateContent starts its
                // refresh after them; on other reloads it stays 0 from the worker.
                info.startUpdateIndex = info.mediaItemList.size();
            }
            return null;
        }
    }
    /**
     * Applies the second pass: replaces the item list, clamps the windows to the new size and
     * refreshes active positions from startUpdateIndex onward.
     */
    private class MediaItemUpdateContent implements Callable<Void> {
        // The updated info: do not modify this reference!
    	private final MediaSetUpdateInfo mUpdateInfo;

        public MediaItemUpdateContent(MediaSetUpdateInfo info) {
            mUpdateInfo = info;
        }

        @Override
        public Void call() {
            if (mReloadTask == null) return null;
            MediaSetUpdateInfo info = mUpdateInfo;
            mLastVersion = info.version;
        
            mList.clear();
            for(int i=0; i<info.mediaItemList.size(); i++){
            	mList.add(info.mediaItemList.get(i));
            }

            // Here onSizeChanged gets the flat item count, unlike the per-album list sent after
            // the first pass.
            if (mSize != info.size) {
                mSize = info.size;
                if (mDataListener != null) mDataListener.onSizeChanged(mSize);
            }

            if (mContentEnd > mSize) mContentEnd = mSize;
            if (mActiveEnd > mSize) mActiveEnd = mSize;

            // Items before startUpdateIndex were already refreshed by the first pass
            int start = mActiveStart >= 0 ? mActiveStart : 0;
            start = start > info.startUpdateIndex ? start : info.startUpdateIndex;
            int end = mActiveEnd > mSize ? mSize : mActiveEnd;
            if (mDataListener != null) {
                for (int i = start; i < end; ++i) {
                    mDataListener.onContentChanged(i); 
                }
            }
            return null;
        }
    }
    
    /**
     * mCount is the item count capped at 21, mRealCount the full count from getMediaItemCount.
     */
    class AlbumMediaSet{
    	MediaSet mMediaSet;
    	int mCount;
    	public AlbumMediaSet(MediaSet mediaSet,int count,int realCount){
    		mMediaSet = mediaSet;
    		mCount = count;
    		mRealCount = realCount;
    	}
    	int mRealCount;
    }
    
    /**
     * mItemShowCount is how many items were fetched for its album, mItemRealCount the album's full
     * count, and mItemIndex the position within that album.
     */
    class AlbumMediaItem{
    	MediaItem mItem;
    	int mItemShowCount = 0;
    	int mItemRealCount = 0;
    	int mItemIndex = 0;
    	int mMediaSetIndex;
    	boolean mItemOverFlag = false;
    	public AlbumMediaItem(MediaItem item,int mediaSetIndex,int itemCount,int realCount,int index,boolean itemOverFlag){
    		mItem = item;
    		mMediaSetIndex = mediaSetIndex;
    		mItemShowCount = itemCount;
    		mItemIndex = index;
    		mItemOverFlag = itemOverFlag;
    		mItemRealCount = realCount;
    	}
    }
    /**
     * Worker loop: waits while idle, otherwise reloads the source and pushes two rounds of results
     * to the handler thread.
     */
    private class ReloadTask extends Thread {
    	
        private volatile boolean mActive = true;
        private volatile boolean mDirty = true;
        private volatile boolean mIsLoading = false;

        /**
         * Sends a message only on a change of state, so listeners see alternating start and finish
         * calls.
         */
        private void updateLoading(boolean loading) {
            if (mIsLoading != loading) {
                mIsLoading = loading;
                mMainHandler.sendEmptyMessage(loading ? MSG_LOAD_START : MSG_LOAD_FINISH);
            }
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            boolean updateComplete = false;
            while (mActive) {
                synchronized (this) {
                    // Sleeps only when nothing is dirty and the last round found no new version;
                    // loading is reported finished first unless the source still reports it is
                    // loading.
                    if (mActive && !mDirty && updateComplete) {
                    	
                    	if(!mSource.isLoading()){
                    		updateLoading(false);
                    	}
                        Utils.waitWithoutInterrupt(this);
                        continue;
                    }
                }
                // Cleared before the reload, so a notifyDirty arriving during the reload forces
                // another round.
                mDirty = false;
                updateLoading(true);
                long version;
                synchronized (DataManager.LOCK) {
                	long start = SystemClock.uptimeMillis();
                    version = mSource.reload();
                    Log.e("dev5", "version = "+ version);
                    long end = SystemClock.uptimeMillis();
                    if(end-start>20){
                    	Log.v("DebugLoadingTime", "finish reload - "+(end-start));
                    }
                }

                MediaSetUpdateInfo info = executeAndWait(
                        new MediaSetGetUpdateInfo(version));
                // A null info, from an unchanged version or an interrupted wait, ends this round's
                // work.
                updateComplete = info == null;
                if (!updateComplete) {
                	ArrayList<MediaSet> mediaSetListForTmpSave = null;
                	int i =0;
                	// First pass: collect the sets and load only the first items for a quick display
                	synchronized (DataManager.LOCK) {
                		// Builds the album list, counting each non-empty album capped at 21 into
                		// info.size.
                		if (info.version != version) {
                			info.mediaSetList.clear();
                			info.mediaItemList.clear();
                			int topSetCount = mSource.getSubMediaSetCount();
                			mediaSetListForTmpSave = new ArrayList<MediaSet>(topSetCount);
                			for(i =0;i < topSetCount;i++){
                				MediaSet mediaSet = mSource.getSubMediaSet(i);
                				mediaSetListForTmpSave.add(mediaSet);
                				int count = mediaSet.getMediaItemCount();
                				if(count>=21){
                					count = 21;
                				} 
                				if(count != 0){
                					info.mediaSetList.add(new AlbumMediaSet(mediaSet, count,mediaSet.getMediaItemCount()));
                					info.size +=count;
                				}
                			}
                			Log.e("dev5", "mediaSet.getMediaItem start~~~~~~~~");
                			// Budget for the quick first pass: at most 20 items in total across
                			// albums.
                			int loadCount = 20;
                			if(info.size < 20){
                				loadCount = info.size;
                			}
                			if(mediaSetListForTmpSave.size()>0){
                				for(i = 0;i < topSetCount;i++){
                					MediaSet mediaSet = mediaSetListForTmpSave.get(i);
                					int realCount = mediaSet.getMediaItemCount();
                					int count = 0;
                					// Example: real counts 5, 40, 3 give loadCount 20; the first
                					// album uses 5, leaving 15, and the second uses all 15,
                					// leaving 0, so the loop stops. Each request asks for
                					// loadCount items from position 0.
                					if(loadCount > realCount){
                						if(realCount>=21){
                							count = 21;
                						}else{
                							count = realCount;
                						}                					
                					}else{
                						count = loadCount;
                					}                               
                					ArrayList<MediaItem> itemList = mediaSet.getMediaItem(0, loadCount);
                					int setIndex = indexOfSet(info.mediaSetList, mediaSet);
                					for(int j=0 ;j<itemList.size();j++){
                						if(j == 0){
                							info.mediaItemList.add(new AlbumMediaItem(itemList.get(j), setIndex,itemList.size(),realCount,j,false));
                						}else{
                							// Only the first item of an album gets its set index,
                							// unless 21 items came back; the rest get -1, so
                							// getMediaSet and getTotalCount return null and -1 for
                							// them until the second pass.
                							if(itemList.size() == 21){
                								info.mediaItemList.add(new AlbumMediaItem(itemList.get(j), setIndex,itemList.size(),realCount,j,true));
                							}else{
                								info.mediaItemList.add(new AlbumMediaItem(itemList.get(j), -1,itemList.size(),realCount,j,false));
                							}

                						}
                					}
                					loadCount -=count;
                					if(loadCount == 0){
                						break;
                					}
                				}
                			}

                			Log.e("dev5", "mediaSet.getMediaItem end~~~~~~~~");
                			info.startUpdateIndex = 0;
                		}
                	}
                	executeAndWait(new MediaSetUpdateContent(info));
                	// Second pass: load up to 21 items of every set
                	synchronized (DataManager.LOCK) {
                		// Same condition as the first pass; setting info.version here carries the
                		// new version into mLastVersion when applied.
                		if (info.version != version) {              			
                			info.version = version;
                			info.mediaItemList.clear();
                			int topSetCount = mSource.getSubMediaSetCount();
                			if(mediaSetListForTmpSave.size()>0){
                				for(i = 0;i < topSetCount;i++){
                					MediaSet mediaSet = mediaSetListForTmpSave.get(i);
                					int realCount = mediaSet.getMediaItemCount();
                					int count = 20;
                					if(realCount>=21){
                						count = 21;
                					}else{
                						count = realCount;
                					}

                					// Requests up to 21 items per album; every item now carries
                					// its album's set index.
                					ArrayList<MediaItem> itemList = mediaSet.getMediaItem(0, count);
                					int setIndex = indexOfSet(info.mediaSetList, mediaSet);
                					for(int j=0 ;j<itemList.size();j++){
                						if(j == 0){
                							info.mediaItemList.add(new AlbumMediaItem(itemList.get(j), setIndex,itemList.size(),realCount,j,false));
                						}else{
                							if(itemList.size() == 21){
                								info.mediaItemList.add(new AlbumMediaItem(itemList.get(j), setIndex,itemList.size(),realCount,j,true));
                							}else{
                								info.mediaItemList.add(new AlbumMediaItem(itemList.get(j), setIndex,itemList.size(),realCount,j,false));
                							}

                						}
                					}         					
                				}
                			}
                			// The flat size becomes the number of items actually fetched, which
                			// can differ from the first pass's capped sum.
                			info.size = info.mediaItemList.size();                   
                		}
                	}
                	executeAndWait(new MediaItemUpdateContent(info));
                	// Counted only after both passes have been applied.
                	++mReloadTimes;
                }
            }
            updateLoading(false);
        }

        /**
         * Wakes the waiting loop; called from the content listener and from setContentWindow.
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
     * Forwards source changes to the current worker; pause() detaches it before clearing
     * mReloadTask.
     */
    private class MySourceListener implements ContentListener {
        @Override
        public void onContentDirty() {
        	mReloadTask.notifyDirty();
        }
    }

    /**
     * onSizeChanged(ArrayList) receives capped per-album counts after the first pass, and
     * onSizeChanged(int) the flat item count after the second.
     */
    public interface DataListener {
        public void onSizeChanged(int size);
        public void onSizeChanged(ArrayList<Integer> sizelist);        
        public void onContentChanged(int index);
    }
}
