/*
 * Holds the details of one media object as values keyed by the INDEX_ constants, kept in ascending
 * key order.
 */
package com.lenovo.scg.data;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * The details of a picture (title, time, size, place, ...) shown by the details view, by index.
 */
public class MediaDetails implements Iterable<Entry<Integer, Object>> {
    /**
     * A TreeMap, so iteration runs from INDEX_TITLE upward, and INDEX_PATH, at 200, comes last.
     */
    private final TreeMap<Integer, Object> mDetails = new TreeMap<Integer, Object>();

    public static final int INDEX_TITLE = 1;
    public static final int INDEX_DESCRIPTION = 2;
    public static final int INDEX_DATETIME = 3;
    public static final int INDEX_LOCATION = 4;
    public static final int INDEX_WIDTH = 5;
    public static final int INDEX_HEIGHT = 6;
    public static final int INDEX_ORIENTATION = 7;
    public static final int INDEX_DURATION = 8;
    public static final int INDEX_MIMETYPE = 9;
    public static final int INDEX_SIZE = 10;
    public static final int INDEX_PATH = 200;

    public void addDetail(int index, Object value) {
        // Adding the same index twice keeps only the later value.
        mDetails.put(index, value);
    }

    public Object getDetail(int index) {
        // Null when no value was added for the index.
        return mDetails.get(index);
    }

    public int size() {
        return mDetails.size();
    }

    @Override
    public Iterator<Entry<Integer, Object>> iterator() {
        return mDetails.entrySet().iterator();
    }
}
