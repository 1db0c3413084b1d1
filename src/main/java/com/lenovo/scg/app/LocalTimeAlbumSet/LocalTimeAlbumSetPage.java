package com.lenovo.scg.app.LocalTimeAlbumSet;

import android.os.Bundle;

import com.lenovo.scg.app.AbstractGalleryActivity;
import com.lenovo.scg.app.ActivityState;
import com.lenovo.scg.app.PhotoPage;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.gallery3d.app.LoadingListener;
import com.lenovo.scg.gallery3d.app.LocalTimeAlbumSet.LocalTimeAlbumSetDataLoader;
import com.lenovo.scg.data.MediaSet;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.ui.SlotView;

import java.util.ArrayList;

/**
 * The time page: the pictures of "media-path" (the time clusters of all local pictures), one
 * group for each day, newest first, loaded by {@link LocalTimeAlbumSetDataLoader}. Tapping a
 * picture views it in the {@link PhotoPage} in time order.
 */
public class LocalTimeAlbumSetPage extends ActivityState {
    public static final String KEY_MEDIA_PATH = "media-path";
    private static final int CACHE_SIZE = 256;

    private MediaSet mMediaSet;
    private LocalTimeAlbumSetDataLoader mDataLoader;
    private ArrayList<Integer> mCountList = new ArrayList<Integer>();
    private int mSize;
    private boolean mLoading;
    private SlotView mRootPane;

    @Override
    protected void onCreate(Bundle data, Bundle restoreState) {
        super.onCreate(data, restoreState);
        mMediaSet = mActivity.getDataManager().getMediaSet(data.getString(KEY_MEDIA_PATH));
        mDataLoader = new LocalTimeAlbumSetDataLoader(
                (AbstractGalleryActivity) mActivity, mMediaSet, CACHE_SIZE);
        // the pictures of each day under the day's name
        mRootPane = new SlotView((AbstractGalleryActivity) mActivity, 4, new SlotView.Model() {
            public MediaItem getItem(int index) {
                return LocalTimeAlbumSetPage.this.getItem(index);
            }

            public String getLabel(int index) {
                MediaSet day = mDataLoader.isActive(index) ? mDataLoader.getMediaSet(index) : null;
                return day == null ? null : day.getName();
            }
        });
        mRootPane.setListener(new SlotView.SimpleListener() {
            public void onSingleTapUp(int index) {
                LocalTimeAlbumSetPage.this.onSingleTapUp(index);
            }

            // the loader holds the pictures around those shown
            public void onVisibleRangeChanged(int start, int end) {
                int from = Utils.clamp((start + end - CACHE_SIZE) / 2, 0,
                        Math.max(0, mSize - CACHE_SIZE));
                mDataLoader.setActiveWindow(from, Math.min(from + CACHE_SIZE, mSize));
            }
        });
        mDataLoader.setModelListener(new LocalTimeAlbumSetDataLoader.DataListener() {
            // the loader reports its size with the day counts only
            public void onSizeChanged(ArrayList<Integer> countList) {
                mCountList = countList;
                mRootPane.setGroups(countList);
                onSizeChanged(mDataLoader.size());
            }

            public void onSizeChanged(int size) {
                mSize = size;
                mDataLoader.setActiveWindow(0, Math.min(size, CACHE_SIZE));
            }

            public void onContentChanged(int index) {
                mRootPane.invalidate();
            }
        });
        mDataLoader.setLoadingListener(new LoadingListener() {
            public void onLoadingStarted() {
                mLoading = true;
            }

            public void onLoadingFinished(boolean loadingFailed) {
                mLoading = false;
                ((AbstractGalleryActivity) mActivity).setEmptyViewVisible(mSize == 0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDataLoader.resume();
        setContentPane(mRootPane);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDataLoader.pause();
    }

    public boolean isLoading() {
        return mLoading;
    }

    /** How many pictures the page shows. */
    public int getItemCount() {
        return mSize;
    }

    /** How many pictures each day holds, newest day first. */
    public ArrayList<Integer> getGroupCounts() {
        return mCountList;
    }

    public MediaItem getItem(int index) {
        return mDataLoader.isActive(index) ? mDataLoader.getItem(index) : null;
    }

    /** A tap on the picture at slotIndex views it among the pictures in time order. */
    public void onSingleTapUp(int slotIndex) {
        MediaItem item = getItem(slotIndex);
        if (item == null) return;
        Bundle data = new Bundle();
        data.putString(PhotoPage.KEY_MEDIA_SET_PATH, mMediaSet.getPath().toString());
        data.putString(PhotoPage.KEY_MEDIA_ITEM_PATH, item.getPath().toString());
        data.putInt(PhotoPage.KEY_INDEX_HINT, slotIndex);
        data.putBoolean(PhotoPage.KEY_FROM_LocalTimeAlbumSetPage, true);
        mActivity.getStateManager().startState(PhotoPage.class, data);
    }
}
