/*
 * Joins the sub-sets of several sets into one list, the sets in the given order; counting, loading
 * and reload look at every set, and a change in any of them is passed on to listeners.
 */
package com.lenovo.scg.data;

/**
 * The sub-sets of several sets, one after another.
 */
public class ComboAlbumSet extends MediaSet implements ContentListener {
    private final MediaSet[] mSets;

    public ComboAlbumSet(Path path, MediaSet[] mediaSets) {
        super(path, nextVersionNumber());
        mSets = mediaSets;
        for (MediaSet set : mSets) {
            set.addContentListener(this);
        }
    }

    @Override
    public MediaSet getSubMediaSet(int index) {
        // Index 4 over sets with 3 and 2 sub-sets: 4 is past the first set and becomes 1, so the
        // second set's sub-set 1 is returned; an index past the end gives null.
        for (MediaSet set : mSets) {
            int size = set.getSubMediaSetCount();
            if (index < size) {
                return set.getSubMediaSet(index);
            }
            index -= size;
        }
        return null;
    }

    @Override
    public int getSubMediaSetCount() {
        int count = 0;
        for (MediaSet set : mSets) {
            count += set.getSubMediaSetCount();
        }
        return count;
    }

    @Override
    public String getName() {
        // The name is the first set's, or empty with no sets.
        return mSets.length > 0 ? mSets[0].getName() : "";
    }

    @Override
    public boolean isLoading() {
        for (MediaSet set : mSets) {
            if (set.isLoading()) return true;
        }
        return false;
    }

    @Override
    public long reload() {
        boolean changed = false;
        for (MediaSet set : mSets) {
            long version = set.reload();
            if (version > mDataVersion) changed = true;
        }
        if (changed) mDataVersion = nextVersionNumber();
        return mDataVersion;
    }

    @Override
    public void onContentDirty() {
        notifyContentChanged();
    }
}
