package com.lenovo.scg.app;

import android.os.Bundle;

import com.lenovo.scg.data.FaceClusteringAutoGroup;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.data.MediaSet;
import com.lenovo.scg.face.FaceDataItem;
import com.lenovo.scg.face.FaceDataSrv;
import com.lenovo.scg.gallery3d.app.LoadingListener;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.ui.SlotView;

import java.util.ArrayList;

/**
 * The people page: one group for each person that the face library found in the pictures of
 * "media-path" (the face clusters), with its cover face, loaded by {@link FaceSetDataLoader}.
 * Tapping a group opens that person's pictures in an {@link AlbumPageFace}.
 */
public class FaceSetPage extends ActivityState {
    public static final String KEY_MEDIA_PATH = "media-path";
    /** Set before the page is started again after a rename, merge or regroup: load afresh. */
    public static boolean mReloadTag = false;
    private static final int CACHE_SIZE = 64;

    private MediaSet mMediaSet;
    private FaceSetDataLoader mDataLoader;
    private int mSize;
    private int mTotalFace;
    private int mFavorite;
    private SlotView mRootPane;

    @Override
    protected void onCreate(Bundle data, Bundle restoreState) {
        super.onCreate(data, restoreState);
        mMediaSet = mActivity.getDataManager().getMediaSet(data.getString(KEY_MEDIA_PATH));
        // each person shows the cover face's picture with the group's name and picture count
        mRootPane = new SlotView((AbstractGalleryActivity) mActivity, 3, new SlotView.Model() {
            public MediaItem getItem(int index) {
                return getCoverItem(index);
            }

            public String getLabel(int index) {
                MediaSet group = getMediaSet(index);
                return group == null ? null
                        : group.getName() + " (" + mDataLoader.getTotalCount(index) + ")";
            }
        });
        mRootPane.setListener(new SlotView.SimpleListener() {
            public void onSingleTapUp(int index) {
                FaceSetPage.this.onSingleTapUp(index);
            }

            // the loader holds the groups around those shown, the favourites' part in its own window
            public void onVisibleRangeChanged(int start, int end) {
                int from = Utils.clamp((start + end - CACHE_SIZE) / 2, 0,
                        Math.max(0, mSize - CACHE_SIZE));
                int to = Math.min(from + CACHE_SIZE, mSize);
                int favorites = FaceClusteringAutoGroup.nFavoritePhotos;
                mDataLoader.setActiveWindow(from, to, Math.min(from, favorites), Math.min(to, favorites));
            }
        });
        if (mReloadTag) {
            mReloadTag = false;
            mMediaSet.notifyContentChanged();
        }
        mDataLoader = new FaceSetDataLoader(mActivity, mMediaSet, CACHE_SIZE);
        mDataLoader.setModelListener(new FaceSetDataLoader.DataListener() {
            public void onSizeChanged(int size, int nTotal) {
                mSize = size;
                int end = Math.min(size, CACHE_SIZE);
                mRootPane.setSlotCount(size);
                mDataLoader.setActiveWindow(0, end, 0, end);
            }

            public void onContentChanged(int index) {
                mRootPane.invalidate();
            }
        });
        mDataLoader.setLoadingListener(new LoadingListener() {
            public void onLoadingStarted() {
            }

            public void onLoadingFinished(boolean loadingFailed) {
                ((AbstractGalleryActivity) mActivity).setEmptyViewVisible(mSize == 0);
            }
        });
        updateShowCount();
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

    /** How many people (face groups) the page shows. */
    public int getMediaSetCount() {
        return mSize;
    }

    public MediaSet getMediaSet(int index) {
        return mDataLoader.isActive(index) ? mDataLoader.getMediaSet(index) : null;
    }

    public MediaItem getCoverItem(int index) {
        return mDataLoader.isActive(index) ? mDataLoader.getCoverItem(index) : null;
    }

    /** Reads again how many faces and pictures of people the face library holds. */
    public void updateShowCount() {
        ArrayList<Integer> result = new ArrayList<Integer>();
        mTotalFace = FaceDataSrv.getInstance().getTotalFaceAndFavorite(result);
        if (result.size() > 1) {
            mTotalFace = result.get(0);
            mFavorite = result.get(1);
        }
    }

    public void setFaceCount(int nTotalFace, int nFavorite) {
        mTotalFace = nTotalFace;
        mFavorite = nFavorite;
    }

    public int getFaceCount() {
        return mTotalFace;
    }

    /** A face was removed from the library: the groups are read again. */
    public void removeImageItem(FaceDataItem item) {
        mMediaSet.notifyContentChanged();
    }

    /**
     * A tap on the group at slotIndex opens that person's pictures; a named person whose groups
     * were kept apart opens on the groups (an {@link AlbumSetPageFace}).
     */
    public void onSingleTapUp(int slotIndex) {
        MediaSet group = getMediaSet(slotIndex);
        if (group == null) return;
        Bundle data = new Bundle();
        data.putString(AlbumPage.KEY_MEDIA_PATH, group.getPath().toString());
        data.putString(AlbumPage.KEY_PARENT_MEDIA_PATH, mMediaSet.getPath().toString());
        MediaItem cover = getCoverItem(slotIndex);
        if (cover != null) data.putInt(AlbumPageFace.KEY_HEAD_IMAGE_ID, AlbumPageFace.imageIdOf(cover));
        String name = group.getName();
        if (name.length() > 0 && FaceDataSrv.getInstance().getFaceGroupsByName(name).size() > 1) {
            data.putString(AlbumSetPage.KEY_MEDIA_PATH, mMediaSet.getPath().toString());
            mActivity.getStateManager().startState(AlbumSetPageFace.class, data);
            return;
        }
        mActivity.getStateManager().startState(AlbumPageFace.class, data);
    }
}
