package com.lenovo.scg.app;

import android.os.Bundle;

import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.data.MediaSet;
import com.lenovo.scg.gallery3d.ui.GLView;

/**
 * The scenery page: the pictures that the scenery cluster of "media-path" holds, panoramas first
 * and then the others, loaded by {@link LandscapeDataLoader}. Tapping one views it.
 */
public class LandscapePage extends ActivityState {
    public static final String KEY_MEDIA_PATH = "media-path";
    /** The slot last tapped: below the panorama count a panorama, above it another picture. */
    public static int mCurClickIndex = 0;
    private static final int WINDOW = 64;

    private MediaSet mMediaSet;
    private LandscapeDataLoader mDataLoader;
    private int mPanoCount;
    private int mNormalCount;
    private final GLView mRootPane = new GLView();

    @Override
    protected void onCreate(Bundle data, Bundle restoreState) {
        super.onCreate(data, restoreState);
        mMediaSet = mActivity.getDataManager().getMediaSet(data.getString(KEY_MEDIA_PATH));
        mDataLoader = new LandscapeDataLoader(mActivity, mMediaSet);
        mDataLoader.setDataListener(new LandscapeDataLoader.DataListener() {
            public void onContentChanged(int index) {
                mRootPane.invalidate();
            }

            public void onSizeChanged(int size0, int size2) {
                mPanoCount = size0;
                mNormalCount = size2;
                mDataLoader.setActiveWindow(0, Math.min(size0, WINDOW), size0,
                        size0 + Math.min(size2, WINDOW), size0 + size2);
                ((AbstractGalleryActivity) mActivity).setEmptyViewVisible(size0 + size2 == 0);
            }
        });
        setContentPane(mRootPane);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDataLoader.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDataLoader.pause();
    }

    public int getPanoramaCount() {
        return mPanoCount;
    }

    public int getItemCount() {
        return mPanoCount + mNormalCount;
    }

    public MediaItem getItem(int index) {
        return mDataLoader.isActive(index) ? mDataLoader.get(index) : null;
    }

    /** A tap on the picture at slotIndex views it. */
    public void onSingleTapUp(int slotIndex) {
        MediaItem item = getItem(slotIndex);
        if (item == null) return;
        mCurClickIndex = slotIndex;
        Bundle data = new Bundle();
        data.putString(PhotoPage.KEY_MEDIA_SET_PATH, mMediaSet.getPath().toString());
        data.putString(PhotoPage.KEY_MEDIA_ITEM_PATH, item.getPath().toString());
        data.putInt(PhotoPage.KEY_INDEX_HINT,
                slotIndex < mPanoCount ? slotIndex : slotIndex - mPanoCount);
        mActivity.getStateManager().startState(PhotoPage.class, data);
    }
}
