/*
 * Forwards the count, items and name to a base set picked anew on each call. The base is the set
 * at the path last given to setCameraAllPath, or the camera bucket under /local/all when no path
 * was given or the path finds no set. When the choice changes, the content listener moves to the
 * new set and the version is reset, so the next reload reports new data.
 */
package com.lenovo.scg.data;

import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.util.MediaSetUtils;

import java.util.ArrayList;

/**
 * The camera's pictures as the viewer opened from the camera browses them ("/local/camera"):
 * the items of the set that the camera named last, or else of the camera folder.
 */
public class LocalMergeAlbumForCamera extends MediaSet implements ContentListener {
    /**
     * The field is volatile so that a path set on one thread is seen by the next baseSet call on
     * another.
     */
    private static volatile String sCameraAllPath;

    private final GalleryApp mApplication;
    private MediaSet mBaseSet;

    public LocalMergeAlbumForCamera(Path path, GalleryApp application) {
        super(path, INVALID_DATA_VERSION);
        mApplication = application;
    }

    /** The set whose pictures the camera's viewer shows. */
    public static void setCameraAllPath(String path) {
        sCameraAllPath = path;
    }

    private synchronized MediaSet baseSet() {
        String wanted = sCameraAllPath;
        DataManager dataManager = mApplication.getDataManager();
        MediaSet set = wanted == null ? null : dataManager.getMediaSet(wanted);
        if (set == null) {
            set = dataManager.getMediaSet("/local/all/" + MediaSetUtils.CAMERA_BUCKET_ID);
        }
        if (set != mBaseSet) {
            if (mBaseSet != null) mBaseSet.removeContentListener(this);
            set.addContentListener(this);
            mBaseSet = set;
            mDataVersion = INVALID_DATA_VERSION;
        }
        return set;
    }

    @Override
    public int getMediaItemCount() {
        return baseSet().getMediaItemCount();
    }

    @Override
    public ArrayList<MediaItem> getMediaItem(int start, int count) {
        return baseSet().getMediaItem(start, count);
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }

    @Override
    public String getName() {
        return baseSet().getName();
    }

    @Override
    public long reload() {
        MediaSet set = baseSet();
        // A base version newer than this set's own means the base changed. Taking a fresh number
        // keeps this set's version rising even after the base set is swapped.
        if (set.reload() > mDataVersion) mDataVersion = nextVersionNumber();
        return mDataVersion;
    }

    @Override
    public void onContentDirty() {
        notifyContentChanged();
    }
}
