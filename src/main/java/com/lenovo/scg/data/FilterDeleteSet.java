package com.lenovo.scg.data;

import java.util.ArrayList;

/**
 * The items of a set less those deleted but still undoable: the photo page hides a deleted
 * picture at once and deletes it for good when the user does not undo.
 */
public class FilterDeleteSet extends MediaSet implements ContentListener {
    private final MediaSet mBaseSet;
    private final ArrayList<Path> mCurrent = new ArrayList<Path>();

    public FilterDeleteSet(Path path, MediaSet baseSet) {
        super(path, INVALID_DATA_VERSION);
        mBaseSet = baseSet;
        mBaseSet.addContentListener(this);
    }

    protected MediaSet getBaseSet() {
        return mBaseSet;
    }

    @Override
    public String getName() {
        return mBaseSet.getName();
    }

    // the items of the base set, in order, before any are hidden
    protected int getBaseCount() {
        return mBaseSet.getMediaItemCount();
    }

    protected ArrayList<MediaItem> getBaseItems(int start, int count) {
        return mBaseSet.getMediaItem(start, count);
    }

    @Override
    public synchronized int getMediaItemCount() {
        return getBaseCount() - mCurrent.size();
    }

    @Override
    public synchronized ArrayList<MediaItem> getMediaItem(int start, int count) {
        // read enough base items to cover the hidden ones before and inside the range
        ArrayList<MediaItem> base = getBaseItems(0, start + count + mCurrent.size());
        ArrayList<MediaItem> result = new ArrayList<MediaItem>();
        int index = 0;
        for (MediaItem item : base) {
            if (isDeleted(item.getPath())) continue;
            if (index >= start && result.size() < count) result.add(item);
            index++;
        }
        return result;
    }

    private boolean isDeleted(Path path) {
        for (Path d : mCurrent) {
            if (d == path) return true;
        }
        return false;
    }

    @Override
    public synchronized long reload() {
        long version = mBaseSet.reload();
        if (version > mDataVersion) {
            // a deleted item that the base set no longer has needs no hiding
            ArrayList<MediaItem> base = getBaseItems(0, getBaseCount());
            ArrayList<Path> kept = new ArrayList<Path>();
            for (Path d : mCurrent) {
                for (MediaItem item : base) {
                    if (item.getPath() == d) {
                        kept.add(d);
                        break;
                    }
                }
            }
            mCurrent.clear();
            mCurrent.addAll(kept);
            mDataVersion = nextVersionNumber();
        }
        return mDataVersion;
    }

    @Override
    public void onContentDirty() {
        notifyContentChanged();
    }

    /** Hides the item (at this index of the set). */
    public synchronized void addDeletion(Path path, int index) {
        mCurrent.add(path);
        mDataVersion = nextVersionNumber();
        notifyContentChanged();
    }

    /** Shows the hidden item again (the deletion is undone). */
    public synchronized void removeDeletion(Path path) {
        for (int i = 0; i < mCurrent.size(); i++) {
            if (mCurrent.get(i) == path) {
                mCurrent.remove(i);
                mDataVersion = nextVersionNumber();
                notifyContentChanged();
                return;
            }
        }
    }

    public synchronized void clearDeletion() {
        if (mCurrent.isEmpty()) return;
        mCurrent.clear();
        mDataVersion = nextVersionNumber();
        notifyContentChanged();
    }

    public synchronized int getNumberOfDeletions() {
        return mCurrent.size();
    }
}
