package com.lenovo.scg.gallery3d.boxcontrol;

import android.content.ContentResolver;

import java.util.WeakHashMap;

/**
 * Tells which worker threads may go on decoding pictures: a picker allows its worker when it
 * starts it and cancels it when the screen stops.
 */
public class BitmapManager {
    private static BitmapManager sManager;
    private final WeakHashMap<Thread, Boolean> mAllowed = new WeakHashMap<Thread, Boolean>();

    private BitmapManager() {
    }

    public static synchronized BitmapManager instance() {
        if (sManager == null) sManager = new BitmapManager();
        return sManager;
    }

    public synchronized void allowThreadDecoding(Thread t) {
        mAllowed.put(t, Boolean.TRUE);
    }

    public synchronized void cancelThreadDecoding(Thread t, ContentResolver cr) {
        mAllowed.put(t, Boolean.FALSE);
    }

    public synchronized boolean canThreadDecoding(Thread t) {
        Boolean allowed = mAllowed.get(t);
        return allowed == null || allowed;
    }
}
