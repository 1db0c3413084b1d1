/*
 * Turns "filter" paths into filter sets. A path of three segments with "delete" second wraps the
 * set named by the third in a FilterDeleteSet. A path of four segments with "delete" and "time"
 * wraps the fourth in a FilterDeleteSetTimeSurper, and any other path throws.
 */
package com.lenovo.scg.data;

import com.lenovo.scg.app.GalleryApp;

/**
 * Sets that hide deleted items of another set: "/filter/delete/{SET}", and
 * "/filter/delete/time/{SET}" for a set of groups.
 */
class FilterSource extends MediaSource {
    private final GalleryApp mApplication;

    public FilterSource(GalleryApp application) {
        super("filter");
        mApplication = application;
    }

    @Override
    public MediaObject createMediaObject(Path path) {
        String[] segments = path.split();
        DataManager dataManager = mApplication.getDataManager();
        if (segments.length == 3 && "delete".equals(segments[1])) {
            // Only the first set that getMediaSetsFromString returns is wrapped; any others are
            // ignored.
            return new FilterDeleteSet(path, dataManager.getMediaSetsFromString(segments[2])[0]);
        }
        if (segments.length == 4 && "delete".equals(segments[1]) && "time".equals(segments[2])) {
            return new FilterDeleteSetTimeSurper(path, dataManager.getMediaSetsFromString(segments[3])[0]);
        }
        throw new RuntimeException("bad path: " + path);
    }
}
