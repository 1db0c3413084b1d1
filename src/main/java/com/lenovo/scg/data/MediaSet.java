package com.lenovo.scg.data;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * A set of media items and of other sets (an album, a folder list, a cluster). reload() brings
 * it up to date and returns its data version; listeners hear when its content changes.
 */
public abstract class MediaSet extends MediaObject {
    public static final int MEDIAITEM_BATCH_FETCH_COUNT = 500;
    public static final int INDEX_NOT_FOUND = -1;

    public MediaSet(Path path, long version) {
        super(path, version);
    }

    public int getMediaItemCount() {
        return 0;
    }

    /**
     * Returns the media items in the range [start, start + count); fewer if the set has fewer.
     */
    public ArrayList<MediaItem> getMediaItem(int start, int count) {
        return new ArrayList<MediaItem>();
    }

    public MediaItem getCoverMediaItem() {
        ArrayList<MediaItem> items = getMediaItem(0, 1);
        if (items.size() > 0) return items.get(0);
        for (int i = 0, n = getSubMediaSetCount(); i < n; i++) {
            MediaItem cover = getSubMediaSet(i).getCoverMediaItem();
            if (cover != null) return cover;
        }
        return null;
    }

    public int getSubMediaSetCount() {
        return 0;
    }

    public MediaSet getSubMediaSet(int index) {
        throw new IndexOutOfBoundsException();
    }

    public boolean isLeafAlbum() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public int getTotalMediaItemCount() {
        int total = getMediaItemCount();
        for (int i = 0, n = getSubMediaSetCount(); i < n; i++) {
            total += getSubMediaSet(i).getTotalMediaItemCount();
        }
        return total;
    }

    public abstract String getName();

    private final WeakHashMap<ContentListener, Object> mListeners =
            new WeakHashMap<ContentListener, Object>();

    // NOTE: The MediaSet only keeps a weak reference to the listener. The
    // listener is automatically removed when there is no other reference to
    // the listener.
    public void addContentListener(ContentListener listener) {
        synchronized (mListeners) {
            mListeners.put(listener, null);
        }
    }

    public void removeContentListener(ContentListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    // This should be called by subclasses when the content is changed.
    public void notifyContentChanged() {
        ArrayList<ContentListener> listeners;
        synchronized (mListeners) {
            listeners = new ArrayList<ContentListener>(mListeners.keySet());
        }
        for (ContentListener listener : listeners) {
            listener.onContentDirty();
        }
    }

    /** Brings the set up to date (may block) and returns its data version. */
    public abstract long reload();

    public static interface ItemConsumer {
        void consume(int index, MediaItem item);
    }

    /**
     * Hands every item of the set and of its sub-sets to the consumer, in order; returns the
     * number of items.
     */
    public int enumerateTotalMediaItems(ItemConsumer consumer) {
        return enumerateTotalMediaItems(consumer, 0);
    }

    protected int enumerateMediaItems(ItemConsumer consumer, int startIndex) {
        int total = getMediaItemCount();
        int start = 0;
        while (start < total) {
            int count = Math.min(MEDIAITEM_BATCH_FETCH_COUNT, total - start);
            ArrayList<MediaItem> items = getMediaItem(start, count);
            if (items.isEmpty()) break;
            for (int i = 0, n = items.size(); i < n; i++) {
                consumer.consume(startIndex + start + i, items.get(i));
            }
            start += count;
        }
        return total;
    }

    protected int enumerateTotalMediaItems(ItemConsumer consumer, int startIndex) {
        int start = 0;
        start += enumerateMediaItems(consumer, startIndex);
        int m = getSubMediaSetCount();
        for (int i = 0; i < m; i++) {
            start += getSubMediaSet(i).enumerateTotalMediaItems(consumer, startIndex + start);
        }
        return start;
    }
}
