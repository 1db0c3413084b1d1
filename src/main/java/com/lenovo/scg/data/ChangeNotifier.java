package com.lenovo.scg.data;

import android.net.Uri;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Marks a media set dirty when the content uris it watches change, and tells its listeners.
 */
public class ChangeNotifier {
    private final MediaSet mMediaSet;
    private final AtomicBoolean mContentDirty = new AtomicBoolean(true);

    public ChangeNotifier(MediaSet set, Uri uri, DataManager dataManager) {
        mMediaSet = set;
        dataManager.registerChangeNotifier(uri, this);
    }

    /** True once after each change (and at first): the set must reload. */
    public boolean isDirty() {
        return mContentDirty.compareAndSet(true, false);
    }

    public void fakeChange() {
        onChange(false);
    }

    protected void onChange(boolean selfChange) {
        if (mContentDirty.compareAndSet(false, true)) {
            mMediaSet.notifyContentChanged();
        }
    }
}
