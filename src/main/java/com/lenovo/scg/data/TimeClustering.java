/*
 * Splits every item of a set and its sub-sets into clusters by calendar day. Items are sorted
 * newest first by getDateInMs, and a new cluster starts whenever the day changes. run fills the
 * clusters, names and covers, and the getters read them back by the same index.
 */
package com.lenovo.scg.data;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Groups the pictures of a set by the day they were taken, newest day first; each group keeps
 * the set's order.
 */
public class TimeClustering extends Clustering {
    private final ArrayList<ArrayList<Path>> mClusters = new ArrayList<ArrayList<Path>>();
    private final ArrayList<String> mNames = new ArrayList<String>();
    private final ArrayList<MediaItem> mCovers = new ArrayList<MediaItem>();

    @Override
    public void run(MediaSet baseSet) {
        final ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        baseSet.enumerateTotalMediaItems(new MediaSet.ItemConsumer() {
            @Override
            public void consume(int index, MediaItem item) {
                items.add(item);
            }
        });
        java.util.Collections.sort(items, new java.util.Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem a, MediaItem b) {
                // Collections.sort is stable, so items with equal times keep the order in which
                // the set enumerated them.
                return Long.compare(b.getDateInMs(), a.getDateInMs());
            }
        });
        // Cleared so that a second run replaces the earlier clusters rather than appending to
        // them.
        mClusters.clear();
        mNames.clear();
        mCovers.clear();
        Calendar calendar = Calendar.getInstance();
        long currentDay = Long.MIN_VALUE;
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        for (MediaItem item : items) {
            calendar.setTimeInMillis(item.getDateInMs());
            // Year times 1000 plus day of year, in the default time zone; the day of year never
            // exceeds 366, so different days never share a key.
            long day = calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
            if (day != currentDay) {
                currentDay = day;
                mClusters.add(new ArrayList<Path>());
                mNames.add(format.format(new Date(item.getDateInMs())));
                // The first item of a cluster is its newest and becomes the cover; the name is
                // that day formatted in the default locale.
                mCovers.add(item);
            }
            mClusters.get(mClusters.size() - 1).add(item.getPath());
        }
    }

    @Override
    public int getNumberOfClusters() {
        return mClusters.size();
    }

    @Override
    public ArrayList<Path> getCluster(int index) {
        return mClusters.get(index);
    }

    @Override
    public String getClusterName(int index) {
        return mNames.get(index);
    }

    @Override
    public MediaItem getClusterCover(int index) {
        return mCovers.get(index);
    }
}
