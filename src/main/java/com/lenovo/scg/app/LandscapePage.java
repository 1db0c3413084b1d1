package com.lenovo.scg.app;

import android.content.res.Resources;
import android.os.Bundle;

import com.lenovo.scg.R;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.data.MediaSet;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.ui.LandscapeView;
import com.lenovo.scg.gallery3d.ui.SlotView;

/**
 * The scenery page: the pictures that the scenery cluster of "media-path" holds, panoramas first
 * and then the others, loaded by {@link LandscapeDataLoader}. Tapping one views it.
 */
public class LandscapePage extends ActivityState {
    public static final String KEY_MEDIA_PATH = "media-path";
    /** The slot last tapped: below the panorama count a panorama, above it another picture. */
    public static int mCurClickIndex = 0;

    private MediaSet mMediaSet;
    private LandscapeDataLoader mDataLoader;
    private int mPanoCount;
    private int mNormalCount;
    private LandscapeView mRootPane;
    private SlotView.Thumbnails mThumbnails;

    @Override
    protected void onCreate(Bundle data, Bundle restoreState) {
        super.onCreate(data, restoreState);
        mMediaSet = mActivity.getDataManager().getMediaSet(data.getString(KEY_MEDIA_PATH));
        mDataLoader = new LandscapeDataLoader(mActivity, mMediaSet);
        // the panoramas' strip and the other pictures' grid, as the resources size them
        Resources res = ((AbstractGalleryActivity) mActivity).getResources();
        LandscapeView.Spec spec = new LandscapeView.Spec();
        spec.colsLand = spec.colsPort = res.getInteger(R.integer.pano_col);
        spec.rowsLand = spec.rowsPort = res.getInteger(R.integer.pano_row);
        spec.slotGap = res.getDimensionPixelSize(R.dimen.pano_bar_gap);
        mRootPane = new LandscapeView((AbstractGalleryActivity) mActivity, spec, spec, null);
        mThumbnails = new SlotView.Thumbnails((AbstractGalleryActivity) mActivity, mRootPane);
        mRootPane.setSlotRenderer(new LandscapeView.SlotRenderer() {
            public void prepareDrawing() {
            }

            public int renderSlot(GLCanvas canvas, int index, int pass, int width, int height) {
                mThumbnails.draw(canvas, getItem(index), width, height);
                return 0;
            }

            // the loader holds the pictures that the view shows
            public void onVisibleRangeChanged(int visibleStart, int visibleEnd,
                    int visibleStart2, int visibleEnd2, int panoramaCount) {
                mDataLoader.setActiveWindow(visibleStart, visibleEnd, visibleStart2, visibleEnd2,
                        mPanoCount + mNormalCount);
            }

            public void onSlotSizeChanged(int width, int height) {
            }
        });
        mRootPane.setListener(new LandscapeView.SimpleListener() {
            public void onSingleTapUp(int index) {
                LandscapePage.this.onSingleTapUp(index);
            }
        });
        mDataLoader.setDataListener(new LandscapeDataLoader.DataListener() {
            public void onContentChanged(int index) {
                mRootPane.invalidate();
            }

            public void onSizeChanged(int size0, int size2) {
                mPanoCount = size0;
                mNormalCount = size2;
                mRootPane.setSlotCount(size0, size2);
                ((AbstractGalleryActivity) mActivity).setEmptyViewVisible(size0 + size2 == 0);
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
        // the photo page goes through the panoramas or the other pictures, as the loader has them
        data.putString(PhotoPage.KEY_MEDIA_SET_PATH,
                mMediaSet.getSubMediaSet(slotIndex < mPanoCount ? 0 : 1).getPath().toString());
        data.putString(PhotoPage.KEY_MEDIA_ITEM_PATH, item.getPath().toString());
        data.putInt(PhotoPage.KEY_INDEX_HINT,
                slotIndex < mPanoCount ? slotIndex : slotIndex - mPanoCount);
        mActivity.getStateManager().startState(PhotoPage.class, data);
    }
}
