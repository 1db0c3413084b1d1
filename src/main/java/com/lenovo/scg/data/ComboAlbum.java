/*
 * Shows the items of several sets as one list, the sets in the given order, by mapping a range
 * onto each set in turn. Counts are summed, and a change in any set reaches this album's
 * listeners.
 */
package com.lenovo.scg.data;

import java.util.ArrayList;

/**
 * The items of several sets, one set after another (such as the camera preview before the
 * camera's pictures).
 */
public class ComboAlbum extends MediaSet implements ContentListener {
    protected final MediaSet[] mSets;

    public ComboAlbum(Path path, MediaSet[] mediaSets) {
        super(path, nextVersionNumber());
        mSets = mediaSets;
        for (MediaSet set : mSets) {
            set.addContentListener(this);
        }
    }

    @Override
    public ArrayList<MediaItem> getMediaItem(int start, int count) {
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        for (MediaSet set : mSets) {
            int size = set.getMediaItemCount();
            if (count < 1) break;
            if (start < size) {
                // Example with sizes 3 then 5, start 4 and count 3: the first set is passed and
                // start becomes 1, then the second gives its items 1 to 3. count shrinks by what
                // came back, so a short result lets the next set fill the rest.
                int fetchCount = (start + count <= size) ? count : size - start;
                ArrayList<MediaItem> fetchItems = set.getMediaItem(start, fetchCount);
                items.addAll(fetchItems);
                count -= fetchItems.size();
                start = 0;
            } else {
                start -= size;
            }
        }
        return items;
    }

    @Override
    public int getMediaItemCount() {
        int count = 0;
        for (MediaSet set : mSets) {
            count += set.getMediaItemCount();
        }
        return count;
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }

    @Override
    public String getName() {
        // The name is the last set's, or empty with no sets.
        return mSets.length > 0 ? mSets[mSets.length - 1].getName() : "";
    }

    @Override
    public long reload() {
        boolean changed = false;
        // Every set is reloaded, not only up to the first change.
        for (MediaSet set : mSets) {
            if (set.reload() > mDataVersion) changed = true;
        }
        if (changed) mDataVersion = nextVersionNumber();
        return mDataVersion;
    }

    @Override
    public void onContentDirty() {
        notifyContentChanged();
    }
}
