package com.lenovo.scg.data;

import com.lenovo.scg.app.GalleryApp;

/**
 * The sets that join other sets: "/combo/{/local/all,...}" holds the folders of all the named
 * sets, "/combo/item/{SET,SET}" their items.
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
        DataManager dataManager = mApplication.getDataManager();
        if (segments.length == 2) {
            return new ComboAlbumSet(path, dataManager.getMediaSetsFromString(segments[1]));
        }
        if (segments.length == 3 && "item".equals(segments[1])) {
            return new ComboAlbum(path, dataManager.getMediaSetsFromString(segments[2]));
        }
        throw new RuntimeException("bad path: " + path);
    }
}
