package com.lenovo.scg.app;

import android.os.Bundle;

import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.data.MediaSet;
import com.lenovo.scg.gallery3d.ui.GLView;
import com.lenovo.scg.gallery3d.ui.SlotView;

import java.util.ArrayList;

/**
 * The folder page: one slot for each album of the set at "media-path" (the folder tab opens
 * "/local/all"). Tapping a slot opens the album in an {@link AlbumPage}.
 */
public class AlbumSetPage extends ActivityState {
    public static final String KEY_MEDIA_PATH = "media-path";

    private MediaSet mMediaSet;
    private final ArrayList<MediaSet> mAlbums = new ArrayList<MediaSet>();
    private final ArrayList<MediaItem> mCovers = new ArrayList<MediaItem>();
    private SlotView mRootPane;

    @Override
    protected void onCreate(Bundle data, Bundle restoreState) {
        super.onCreate(data, restoreState);
        mMediaSet = mActivity.getDataManager().getMediaSet(data.getString(KEY_MEDIA_PATH));
        // each album shows its cover with its name and how many pictures it holds
        mRootPane = new SlotView((AbstractGalleryActivity) mActivity, 2, new SlotView.Model() {
            public MediaItem getItem(int index) {
                return mCovers.get(index);
            }

            public String getLabel(int index) {
                MediaSet album = mAlbums.get(index);
                return album.getName() + " (" + album.getTotalMediaItemCount() + ")";
            }
        });
        mRootPane.setListener(new SlotView.SimpleListener() {
            public void onSingleTapUp(int index) {
                AlbumSetPage.this.onSingleTapUp(index);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setContentPane(getContentPane());
        reload();
    }

    /** The page's view in the GL root: its grid. */
    protected GLView getContentPane() {
        return mRootPane;
    }

    /** Reads the albums again, leaving out the empty ones. */
    public void reload() {
        mAlbums.clear();
        mCovers.clear();
        if (mMediaSet == null) return;
        mMediaSet.reload();
        for (int i = 0, n = mMediaSet.getSubMediaSetCount(); i < n; i++) {
            MediaSet album = mMediaSet.getSubMediaSet(i);
            if (album != null && album.getTotalMediaItemCount() > 0 && shows(album)) mAlbums.add(album);
        }
        for (MediaSet album : mAlbums) mCovers.add(album.getCoverMediaItem());
        mRootPane.setSlotCount(mAlbums.size());
        ((AbstractGalleryActivity) mActivity).setEmptyViewVisible(mAlbums.isEmpty());
    }

    /** Whether the page shows this album of its set (all of them here). */
    protected boolean shows(MediaSet album) {
        return true;
    }

    public int getAlbumCount() {
        return mAlbums.size();
    }

    public MediaSet getAlbum(int index) {
        return mAlbums.get(index);
    }

    /** A tap on the album at slotIndex opens it. */
    public void onSingleTapUp(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= mAlbums.size()) return;
        Bundle data = new Bundle();
        data.putString(AlbumPage.KEY_MEDIA_PATH, mAlbums.get(slotIndex).getPath().toString());
        data.putString(AlbumPage.KEY_PARENT_MEDIA_PATH, mMediaSet.getPath().toString());
        mActivity.getStateManager().startState(AlbumPage.class, data);
    }
}
