package com.lenovo.scg.data;

import java.util.ArrayList;

/**
 * A FilterDeleteSet over a set of groups (such as the days of the time view): its items are the
 * items of all the groups, one group after another.
 */
public class FilterDeleteSetTimeSurper extends FilterDeleteSet {

    public FilterDeleteSetTimeSurper(Path path, MediaSet baseSet) {
        super(path, baseSet);
    }

    @Override
    protected int getBaseCount() {
        return getBaseSet().getTotalMediaItemCount();
    }

    @Override
    protected ArrayList<MediaItem> getBaseItems(int start, int count) {
        final ArrayList<MediaItem> all = new ArrayList<MediaItem>();
        getBaseSet().enumerateTotalMediaItems(new ItemConsumer() {
            @Override
            public void consume(int index, MediaItem item) {
                all.add(item);
            }
        });
        int end = Math.min(all.size(), start + count);
        return start >= end ? new ArrayList<MediaItem>() : new ArrayList<MediaItem>(all.subList(start, end));
    }
}
