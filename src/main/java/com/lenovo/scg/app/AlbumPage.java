/*
 * onCreate looks up the set named by the "media-path" argument through the data manager and builds
 * a SlotView whose model reads mItems. Each onResume puts the content pane into the GL root and
 * reloads the set, so the pictures are read again every time the page resumes. reload copies the
 * whole set into mItems and sizes the grid to match. A tap passes the set path, item path and slot
 * index to PhotoPage. Subclasses override getContentPane to wrap the grid.
 */
package com.lenovo.scg.app;

import android.os.Bundle;

import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.data.MediaSet;
import com.lenovo.scg.gallery3d.ui.GLView;
import com.lenovo.scg.gallery3d.ui.SlotView;

import java.util.ArrayList;

/**
 * One album: a slot for each picture of the set at "media-path". Tapping a slot views the
 * picture in the {@link PhotoPage}, which comes back here with its up key.
 */
public class AlbumPage extends ActivityState {
    public static final String KEY_MEDIA_PATH = "media-path";
    public static final String KEY_PARENT_MEDIA_PATH = "parent-media-path";

    protected MediaSet mMediaSet;
    protected final ArrayList<MediaItem> mItems = new ArrayList<MediaItem>();
    protected SlotView mRootPane;

    @Override
    protected void onCreate(Bundle data, Bundle restoreState) {
        super.onCreate(data, restoreState);
        mMediaSet = mActivity.getDataManager().getMediaSet(data.getString(KEY_MEDIA_PATH));
        mRootPane = new SlotView((AbstractGalleryActivity) mActivity, 4, new SlotView.Model() {
            public MediaItem getItem(int index) {
                // The grid may ask for an index past the list, e.g. before the first reload, and
                // gets null.
                return index < mItems.size() ? mItems.get(index) : null;
            }

            public String getLabel(int index) {
                return null;
            }
        });
        mRootPane.setListener(new SlotView.SimpleListener() {
            public void onSingleTapUp(int index) {
                AlbumPage.this.onSingleTapUp(index);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before reload, so the pane shown is the one that reload fills.
        setContentPane(getContentPane());
        reload();
    }

    /** The page's view in the GL root: its grid. */
    protected GLView getContentPane() {
        return mRootPane;
    }

    public void reload() {
        mItems.clear();
        // A path the data manager doesn't find leaves the list empty.
        if (mMediaSet == null) return;
        mMediaSet.reload();
        // The whole set is read at once, from index 0 to its count.
        mItems.addAll(mMediaSet.getMediaItem(0, mMediaSet.getMediaItemCount()));
        // The slot count follows the list so the grid asks for no index beyond it.
        mRootPane.setSlotCount(mItems.size());
    }

    public MediaSet getMediaSet() {
        return mMediaSet;
    }

    public int getItemCount() {
        return mItems.size();
    }

    public MediaItem getItem(int index) {
        // Unlike the grid's model, this throws for an index outside the list.
        return mItems.get(index);
    }

    /** A tap on the picture at slotIndex views it. */
    public void onSingleTapUp(int slotIndex) {
        // Taps outside the list are ignored.
        if (slotIndex < 0 || slotIndex >= mItems.size()) return;
        mActivity.getStateManager().startState(PhotoPage.class, photoData(slotIndex));
    }

    protected Bundle photoData(int slotIndex) {
        Bundle data = new Bundle();
        data.putString(PhotoPage.KEY_MEDIA_SET_PATH, mMediaSet.getPath().toString());
        data.putString(PhotoPage.KEY_MEDIA_ITEM_PATH, mItems.get(slotIndex).getPath().toString());
        // The slot index is also the item's place in the list, e.g. the third slot passes 2.
        data.putInt(PhotoPage.KEY_INDEX_HINT, slotIndex);
        return data;
    }
}
