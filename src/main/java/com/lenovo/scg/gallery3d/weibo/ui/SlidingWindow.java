/*
 * Keeps a cache of per-image entries for a window of adapter positions around the visible range,
 * and loads their bitmaps on a thread pool. setActiveWindow centres a content window of up to
 * CACHE_POS_SIZE positions on the visible range. setContentWindow frees positions that leave that
 * window and prepares the ones that enter it, then requestNonactiveImages starts loads just
 * outside the visible range. Finished loads are posted through mHandler, so updateEntry stores
 * each bitmap and calls the Listener on the handler's thread. The activity reports size and
 * content changes through WeiboDataListener, and mType picks which URL each slot loads.
 */
package com.lenovo.scg.gallery3d.weibo.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.BaseAdapter;

import com.lenovo.scg.app.AbstractGalleryActivity;
import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.util.Future;
import com.lenovo.scg.util.FutureListener;
import com.lenovo.scg.util.ThreadPool;
import com.lenovo.scg.gallery3d.weibo.activities.WeiboActivityBase;
import com.lenovo.scg.gallery3d.weibo.data.DataItem;
import com.lenovo.scg.gallery3d.weibo.util.ImageRequestJob;

import java.util.ArrayList;

public class SlidingWindow implements WeiboDataListener {
    private static final String TAG = "SlidingWindow";

    /**
     * Number of adapter positions kept in the content window, and also the highest position that
     * onContentChanged will prepare.
     */
    public static final int CACHE_POS_SIZE = 9;

    private static final int MSG_UPDATE = 1;

    private static final int TYPE_THUMAIL = 0;
    private static final int TYPE_MIDDLE = 1;
    private static final int TYPE_ORG = 2;

    /**
     * Copy of the fields of one DataItem slot that are needed for display; bm stays null until its
     * loader finishes and is set back to null when the slot is freed.
     */
    public class DataItemLite {
        public Bitmap bm;
        public String u_name;
        public String time;
        public long u_uid;
        public long s_uid;
        public boolean isretweeted;
        
        public String thumailurl;
        public String middleurl;
        public String orgurl;
    };
    
    /**
     * Receives content changes: onContentChanged gets the entry whose bitmap was loaded or freed,
     * and gets null from updateEntry when no cached entry matches the loader.
     */
    public interface Listener {
        public void onSizeChanged(int size);
        public void onContentChanged(CacheEntry entry);
    }
    
    /**
     * One cached image: pos is the adapter position and index is the slot within that position's
     * thumbnails, so a position with three thumbnails has three entries with index 0 to 2.
     */
    public class CacheEntry {
        public int pos;
        public int index;
        public DataItemLite item;
        private BitmapLoaderLite contentLoader;
    }
    
    /**
     * Which URL kind the next prepared slot and its ThumbnailLoader use; preparePositionContent
     * sets it again for each position, so it only holds meaning during that call chain.
     */
    private int mType = TYPE_THUMAIL;

    /**
     * Adapter item count reported through onSizeChanged; every position validity check compares
     * against it.
     */
    private int mSize;

    /**
     * Visible range, start inclusive and end exclusive.
     */
    private int mActivePosStart;
    private int mActivePosEnd;

    /**
     * Cached range, start inclusive and end exclusive, at most CACHE_POS_SIZE positions wide.
     */
    private int mContentPosStart;
    private int mContentPosEnd;

    private BaseAdapter mAdapter;
    private Context mActivity;
    private Listener mListener;

    /**
     * Entries are only removed by cleanAllCache; freeing a slot recycles its bitmap but leaves the
     * entry here, and every lookup scans this list linearly.
     */
    private ArrayList<CacheEntry> mDatas;

    private ThreadPool mThreadPool;
    
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this SlidingWindow; loads finish on pool threads and are handed back here, so mDatas and the
     * listener are touched from that one thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ((ThumbnailLoader)msg.obj).updateEntry();
        }
    };
    
    /**
     * An activity that is not an AbstractGalleryActivity must be a WeiboActivityBase or the cast
     * throws ClassCastException, and the activity's application must be a GalleryApp to supply the
     * thread pool.
     */
    public SlidingWindow(Activity activity, BaseAdapter adapter, int cacheNum) {
        Log.i(TAG, "SlidingWindow create");
        mActivity = activity;
        Log.i(TAG, "SlidingWindow, mActivity=" + mActivity);
        
        if (activity instanceof AbstractGalleryActivity) {
            ((AbstractGalleryActivity) activity).setDataListener(this);
        } else {
            ((WeiboActivityBase)activity).setDataListener(this);
        }

        mAdapter = adapter;
        mDatas = new ArrayList<CacheEntry>();
        mThreadPool = ((GalleryApp) activity.getApplication()).getThreadPool();
        // The content window starts as [0, cacheNum), so the first setContentWindow treats those
        // positions as already prepared and prepares only positions outside them; onContentChanged
        // prepares the low positions as their data arrives.
        mContentPosEnd = cacheNum;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Creates one cache entry and its loader for a slot unless an entry already exists; item may
     * be null, in which case it is fetched from the adapter. Nothing is loaded here, because
     * requestSlotImage starts the loads.
     */
    private void prepareSlotContent(int pos, int slotIndex, DataItem item) {
        Log.i(TAG, "prepareSlotContent, pos=" + pos
                + ", slotIndex=" + slotIndex);

        // first check the data is in cache or not
        boolean isexist = isExistInCache(pos,slotIndex);

        if (!isexist) {
            CacheEntry entry = new CacheEntry();
            entry.item = new DataItemLite();
            
            if (item == null) {
                item = (DataItem) mAdapter.getItem(pos);
            }
            
            // The thumbnail case has no break, so it stores this slot's thumbnail URL and also the
            // middle URL; the original case stores only the original URL.
            switch(mType) {
            case TYPE_THUMAIL:
                entry.item.thumailurl = item.getmStrPicThumbnails().get(slotIndex);
            case TYPE_MIDDLE:
                entry.item.middleurl = item.getmStrPicMid();
                break;
            case TYPE_ORG:
                entry.item.orgurl = item.getmStrPicOriginal();
            default:
                break;
            }
            entry.item.u_name = item.getmStrScreenName();
            entry.item.u_uid = item.getmStrUserId();
            entry.item.s_uid = item.getStatusesId();
            entry.item.time = item.getCreatedTime();
            entry.item.isretweeted= item.ismIsTweeted();
            entry.pos = pos;
            entry.index = slotIndex;
            // The loader reads mType in its constructor, so it must be created after mType is set
            // for this position.
            entry.contentLoader = new ThumbnailLoader(pos, slotIndex,entry.item);
            mDatas.add(entry);
            Log.i(TAG,"add cache, mDatas size="+mDatas.size());
        }
    }

    /**
     * A position with no thumbnails still gets one slot. mType is set for each position, so a
     * position with thumbnails uses TYPE_THUMAIL and one without uses TYPE_MIDDLE.
     */
    private void preparePositionContent(int pos) {
        Log.i(TAG,"preparePositionContent, pos="+pos);

        if (!isPositionVaild(pos)) {
            Log.i(TAG,"preparePositionContent, position is not vaild,do nothing!! pos="+pos);
            return;
        }

        DataItem item = (DataItem) mAdapter.getItem(pos);

        if (item != null) {
            
            int size = item.getmStrPicThumbnailsSize();
            if (size == 0) {
                size = 1;
                mType = TYPE_MIDDLE;
            } else {
                mType = TYPE_THUMAIL;
            }

            // Example: an item with 3 thumbnails gets slots 0, 1 and 2; an item with none gets
            // slot 0 for its middle image.
            for (int i = 0; i < size; i++) {
                prepareSlotContent(pos, i,item);
            }
        }
    }

    /**
     * Walks outward from both edges of the visible range. Example: content 8..17 and visible
     * 10..14 give range max(3, 2) = 3, which requests 14, 15 and 16, then 9, 8 and 7; 7 lies
     * outside the content window, so requestSlotImage ignores it.
     */
    private void requestNonactiveImages() {
        int range = Math.max(mContentPosEnd - mActivePosEnd,
                mActivePosStart - mContentPosStart);

        // When the visible range reaches the content window on both sides, three positions on each
        // side are still tried, and requestSlotImage drops the ones outside the window.
        if (range == 0) {
            Log.i(TAG, "requestNonactiveImages, range=0!! set to 3!!!");
            range = 3;
        } else {
            Log.i(TAG, "requestNonactiveImages, range=" + range);
        }

        for (int i = 0; i < range; i++) {
            requestSlotImage(mActivePosEnd + i);
            requestSlotImage(mActivePosStart - 1 - i);
        }
    }

    private boolean isPositionVaild(int pos) {
        return pos < mSize && pos>= 0;
    }

    /**
     * Only positions inside both the adapter and the content window are loaded. Slots are checked
     * in order, and only the first slot without a bitmap is started; the result says whether that
     * load is in progress, and is false when nothing was started.
     */
    private boolean requestSlotImage(int pos) {
        boolean result = false;

        if (isPositionVaild(pos) && pos >= mContentPosStart
                && pos < mContentPosEnd) {
            DataItem item = (DataItem) mAdapter.getItem(pos);
            if (item != null) {
                int size = item.getmStrPicThumbnailsSize();
                if (size == 0) {
                    size = 1;
                }
                
                for (int j = 0; j < size; j++) {
                    CacheEntry entryTmp = null;
                    for (int i = 0; i < mDatas.size(); i++) {
                        CacheEntry entry = mDatas.get(i);

                        if (entry.pos == pos && entry.index == j) {
                            entryTmp = entry;
                        }
                    }

                    if (entryTmp != null
                            && (entryTmp.item == null || entryTmp.item.bm == null)) {
                        Log.i(TAG, "requestSlotImage,startload,pos="+pos);
                        entryTmp.contentLoader.startLoad();
                        return entryTmp.contentLoader.isRequestInProgress();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Cancels the loader of every cached entry, whether visible or not; cleanAllCache calls it
     * before clearing the list.
     */
    private void cancelNonactiveImages() {
        int size = mDatas.size();

        for (int i = 0; i < size; i++) {

            CacheEntry item = mDatas.get(i);

            if (item.contentLoader != null) {
                item.contentLoader.cancelLoad();
            }
        }
    }

    public void cleanAllCache() {
        if(mDatas!=null && !mDatas.isEmpty()) {
            cancelNonactiveImages();
            mDatas.clear();
        }
    }
    
    // used to avoid requesting a picture that is already in cache
    private boolean isExistInCache(int pos, int index) {
        // Freed entries still count as present, so preparing a position again reuses them rather
        // than adding a second entry.
        for (int i = 0; i < mDatas.size(); i++) {
            CacheEntry entry = mDatas.get(i);

            if (entry.item != null && entry.pos == pos && entry.index == index) {
                Log.i(TAG, "isExistInCache, exist!!");
                return true;
            }
        }
        Log.i(TAG, "isExistInCache, not exist!!");
        return false;
    }
    
    /**
     * True when the value lies in the visible range, start inclusive and end exclusive.
     */
    public boolean isActiveSlot(int slotIndex) {
        return slotIndex >= mActivePosStart && slotIndex < mActivePosEnd;
    }

    /**
     * Recycles the bitmap of the matching entry and notifies the listener so it can drop its
     * reference; the entry stays in mDatas with bm null, so requestSlotImage can start it again
     * later.
     */
    private void freeSlotContent(int pos, int slotIndex,DataItem item) {
      
        for (int i = 0; i < mDatas.size(); i++) {
            CacheEntry entry = mDatas.get(i);

            if (entry.pos == pos && entry.index == slotIndex) {
                Log.i(TAG, "freePositionContent, find pos, free it!! pos="
                        + pos);

                if (entry.contentLoader != null) {
                    entry.contentLoader.recycle();
                }

                // The bitmap is recycled here because the loader's recycleBitmap does nothing.
                if (entry.item != null && entry.item.bm != null) {
                    entry.item.bm.recycle();
                    entry.item.bm = null;
                }

                if (mListener != null) {
                    mListener.onContentChanged(entry);
                }
            }
        }
    }

    private void freePositionContent(int pos) {
        Log.i(TAG, "freePositionContent, pos=" + pos);

        if (!isPositionVaild(pos)) {
            Log.i(TAG,"freePositionContent, position is not vaild,do nothing!! pos="+pos);
            return;
        }

        DataItem item = (DataItem) mAdapter.getItem(pos);

        if (item != null) {
            
            int size = item.getmStrPicThumbnailsSize();
            if (size == 0) {
                size = 1;
                // Sets mType like preparePositionContent does, but only for items without
                // thumbnails.
                mType = TYPE_MIDDLE;
            }
            
            for (int j = 0; j < size; j++) {
                freeSlotContent(pos, j, item);
            }
        }
    }

    /**
     * Example with mSize 30, start 10 and end 14: the centre 12 minus 4 gives 8, which lies within
     * 0..21, so the content window is 8..17. With mSize 5 the upper clamp bound is 0, so the
     * window is 0..5.
     */
    public void setActiveWindow(int start, int end) {
        mActivePosStart = start;
        mActivePosEnd = end;
        int contentStart = Utils.clamp((start + end) / 2-CACHE_POS_SIZE/2, 0, Math.max(0, mSize - CACHE_POS_SIZE));
        int contentEnd =Math.min(contentStart + CACHE_POS_SIZE, mSize);
        setContentWindow(contentStart, contentEnd);
        requestNonactiveImages();
    }

    /**
     * The old bounds are overwritten only at the end, because the loops below need them to work
     * out which positions left and which entered.
     */
    private void setContentWindow(int contentStart, int contentEnd) {
        
        Log.i(TAG, "setContentWindow, 111111111111111, contentStart=" + contentStart 
                + ",contentEnd=" + contentEnd
                + ",mContentPosStart=" + mContentPosStart
                + ",mContentPosEnd=" + mContentPosEnd);

        if (contentStart == mContentPosStart && contentEnd == mContentPosEnd) {
            // No change
            return;
        }

        Log.i(TAG, "setContentWindow, 222222222222222, contentStart=" + contentStart 
                + ",contentEnd=" + contentEnd
                + ",mContentPosStart=" + mContentPosStart
                + ",mContentPosEnd=" + mContentPosEnd);
        
        // The ranges do not overlap: free every old position and prepare every new one.
        if (contentStart >= mContentPosEnd || mContentPosStart >= contentEnd) {
            Log.i(TAG, "setContentWindow, 3333333333333333, contentStart=" + contentStart 
                    + ",contentEnd=" + contentEnd
                    + ",mContentPosStart=" + mContentPosStart
                    + ",mContentPosEnd=" + mContentPosEnd);
            
            // New range does not overlap old range
            for (int i = mContentPosStart, n = mContentPosEnd; i < n; ++i) {
                freePositionContent(i);
            }
            for (int i = contentStart, n = contentEnd; i < n; ++i) {
                preparePositionContent(i);
            }
        } else {
            Log.i(TAG, "setContentWindow, 4444444444444444, contentStart=" + contentStart 
                    + ",contentEnd=" + contentEnd
                    + ",mContentPosStart=" + mContentPosStart
                    + ",mContentPosEnd=" + mContentPosEnd);
            
            // The ranges overlap: free the old parts before and after the new range, then prepare
            // the new parts before and after the old range. Example: moving from 8..17 to 10..19
            // frees 8 and 9, prepares 17 and 18, and the other two loops are empty.
            for (int i = mContentPosStart, n = contentStart; i < n; ++i) {
                freePositionContent(i);
            }
            for (int i = contentEnd, n = mContentPosEnd; i < n; ++i) {
                freePositionContent(i);
            }
            for (int i = contentStart, n = mContentPosStart; i < n; ++i) {
                preparePositionContent(i);
            }
            for (int i = mContentPosEnd, n = contentEnd; i < n; ++i) {
                preparePositionContent(i);
            }
        }
        mContentPosStart = contentStart;
        mContentPosEnd = contentEnd;
    }

    /**
     * Loads the bitmap for one cache slot; its URL is fixed at construction from the current
     * mType.
     */
    private class ThumbnailLoader extends BitmapLoaderLite {

        private final int mPos;
        private final int mSlotIndex;
        private final DataItemLite mItem;
        private String mUrl;
        
        public ThumbnailLoader(int pos, int slotIndex, DataItemLite item) {

            mPos = pos;
            mSlotIndex = slotIndex;
            mItem = item;
            switch(mType) {
            case TYPE_THUMAIL:
                mUrl = mItem.thumailurl;
                break;
            case TYPE_MIDDLE:
                mUrl = mItem.middleurl;
                break;
            case TYPE_ORG:
                mUrl = mItem.orgurl;
            default:
                break;
            }
        }

        @Override
        protected void recycleBitmap(Bitmap bitmap) {
        }

        @Override
        protected Future<Bitmap> submitBitmapTask(
                FutureListener<Bitmap> l) {
            Log.i(TAG,"submitBitmapTask, url="+mItem.middleurl+",pos="+mPos);
            return mThreadPool.submit(requestImage(),this);
        }

        @Override
        protected void onLoadComplete(Bitmap bitmap) {
            // Runs on a pool thread, so the result is posted to mHandler and applied in
            // updateEntry.
            mHandler.obtainMessage(MSG_UPDATE, this).sendToTarget();
        }

        /**
         * Stores the bitmap in the entry matching this loader's position and slot; if no entry
         * matches, the listener receives null. Does nothing when getBitmap returns null.
         */
        public void updateEntry() {
            Bitmap bitmap = getBitmap();
            if (bitmap != null) {
                CacheEntry entry = null;

                for (int i = 0; i < mDatas.size(); i++) {
                    CacheEntry entryTmp = mDatas.get(i);

                    if (entryTmp.pos == mPos
                            && entryTmp.index == mSlotIndex) {
                        entryTmp.item.bm = bitmap;
                        entry = entryTmp;
                    }
                }

                if (mListener != null) {
                    mListener.onContentChanged(entry);
                }
            }
        }

        public ThreadPool.Job<Bitmap> requestImage() {
            return new ImageRequestJob(mUrl,-1,-1,mItem.u_name);
        }
    }

    @Override
    public void onSizeChanged(int size) {
        Log.i(TAG, "mSize=" + size);

        if (mSize != size) {
            mSize = size;
        }
    }

    @Override
    public void onContentChanged(int pos) {
        if (pos <= CACHE_POS_SIZE) {
            preparePositionContent(pos);
            requestNonactiveImages();
        }
    }
}
