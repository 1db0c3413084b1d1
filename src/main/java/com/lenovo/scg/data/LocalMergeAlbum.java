package com.lenovo.scg.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The items of several sets, each listed newest first, merged into one list newest first (a
 * folder's pictures and videos).
 */
public class LocalMergeAlbum extends ComboAlbum {
    private static final Comparator<MediaItem> NEWEST_FIRST = new Comparator<MediaItem>() {
        public int compare(MediaItem a, MediaItem b) {
            return Long.compare(b.getDateInMs(), a.getDateInMs());
        }
    };

    public LocalMergeAlbum(Path path, MediaSet[] mediaSets) {
        super(path, mediaSets);
    }

    @Override
    public ArrayList<MediaItem> getMediaItem(int start, int count) {
        // the first start + count items of the merge are among the first start + count of each set
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        for (MediaSet set : mSets) {
            items.addAll(set.getMediaItem(0, start + count));
        }
        Collections.sort(items, NEWEST_FIRST);
        int end = Math.min(start + count, items.size());
        return new ArrayList<MediaItem>(items.subList(Math.min(start, end), end));
    }
}
