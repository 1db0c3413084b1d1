package com.lenovo.scg.ui;

import com.lenovo.scg.app.GalleryActivity;
import com.lenovo.scg.data.MediaSet;
import com.lenovo.scg.data.Path;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The items (or sets) the user picked on a page, in the order picked, for the menu actions.
 */
public class SelectionManager {
    private final LinkedHashSet<Path> mClickedSet = new LinkedHashSet<Path>();
    private final boolean mIsAlbumSet;
    private MediaSet mSourceMediaSet;
    private boolean mInSelectionMode;

    public SelectionManager(GalleryActivity activity, boolean isAlbumSet) {
        mIsAlbumSet = isAlbumSet;
    }

    public void setSourceMediaSet(MediaSet set) {
        mSourceMediaSet = set;
    }

    public boolean inSelectionMode() {
        return mInSelectionMode;
    }

    public void leaveSelectionMode() {
        mInSelectionMode = false;
        mClickedSet.clear();
    }

    public void deSelectAll() {
        mClickedSet.clear();
    }

    /** Picks the path, or drops it when it was picked. */
    public void toggle(Path path) {
        if (!mClickedSet.remove(path)) {
            mInSelectionMode = true;
            mClickedSet.add(path);
        }
    }

    public boolean isItemSelected(Path itemId) {
        return mClickedSet.contains(itemId);
    }

    /** The picked paths; with expandSet, the items of picked sets instead of the sets. */
    public ArrayList<Path> getSelected(boolean expandSet) {
        ArrayList<Path> selected = new ArrayList<Path>();
        for (Path path : mClickedSet) {
            MediaSet set = mIsAlbumSet && expandSet ? (MediaSet) path.getObject() : null;
            if (set != null) {
                int total = set.getMediaItemCount();
                for (com.lenovo.scg.data.MediaItem item : set.getMediaItem(0, total)) {
                    selected.add(item.getPath());
                }
            } else {
                selected.add(path);
            }
        }
        return selected;
    }
}
