package com.lenovo.scg.data;

import com.lenovo.scg.app.GalleryApp;

/**
 * The sets that join other sets: "/combo/{/local/all,...}" holds the folders of all the named
 * sets.
 */
class ComboSource extends MediaSource {
    private final GalleryApp mApplication;

    public ComboSource(GalleryApp application) {
        super("combo");
        mApplication = application;
    }

    @Override
    public MediaObject createMediaObject(Path path) {
        String[] segments = path.split();
        if (segments.length != 2) {
            throw new RuntimeException("bad path: " + path);
        }
        DataManager dataManager = mApplication.getDataManager();
        return new ComboAlbumSet(path, dataManager.getMediaSetsFromString(segments[1]));
    }
}
