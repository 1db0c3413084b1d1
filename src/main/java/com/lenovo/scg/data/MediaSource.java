package com.lenovo.scg.data;

import android.net.Uri;

/**
 * Makes the media objects of the paths that start with its prefix ("local", "cluster", ...).
 */
public abstract class MediaSource {
    private final String mPrefix;

    protected MediaSource(String prefix) {
        mPrefix = prefix;
    }

    public String getPrefix() {
        return mPrefix;
    }

    /** The path of the object that this content uri names, or null. */
    public Path findPathByUri(Uri uri, String type) {
        return null;
    }

    public abstract MediaObject createMediaObject(Path path);

    public void pause() {
    }

    public void resume() {
    }
}
