/*
 * Wraps one SnailItem as a leaf set whose data version advances on the first reload after each
 * notifyChange.
 */
package com.lenovo.scg.data;

import java.util.ArrayList;

/**
 * A set of one SnailItem.
 */
public class SnailAlbum extends MediaSet {
    private final SnailItem mItem;
    private boolean mDirty;

    public SnailAlbum(Path path, SnailItem item) {
        super(path, nextVersionNumber());
        mItem = item;
    }

    @Override
    public int getMediaItemCount() {
        return 1;
    }

    @Override
    public ArrayList<MediaItem> getMediaItem(int start, int count) {
        ArrayList<MediaItem> result = new ArrayList<MediaItem>();
        // The item sits at index 0, so it is returned only when the range covers 0; e.g. (0, 1)
        // gives it and (1, 5) gives nothing.
        if (start <= 0 && start + count > 0) result.add(mItem);
        return result;
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }

    @Override
    public String getName() {
        return "SnailAlbum";
    }

    @Override
    public synchronized long reload() {
        // Several notifyChange calls before one reload bump the item's and the set's versions only
        // once.
        if (mDirty) {
            mDirty = false;
            mItem.updateVersion();
            mDataVersion = nextVersionNumber();
        }
        return mDataVersion;
    }

    /** Tells the viewers that the item's screen nail changed. */
    public void notifyChange() {
        synchronized (this) {
            mDirty = true;
        }
        // Listeners are called after the lock is released.
        notifyContentChanged();
    }
}
