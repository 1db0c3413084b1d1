/*
 * Holds one group as a list of paths that its owning cluster set fills in, and turns them into
 * items through the DataManager only when asked. Its version follows the owning set: reload
 * reloads that set, which may regroup and replace the paths, name and cover.
 */
package com.lenovo.scg.data;

import java.util.ArrayList;

/**
 * One group of a ClusterAlbumSet: the pictures that its clustering put together.
 */
public class ClusterAlbum extends MediaSet implements ContentListener {
    private ArrayList<Path> mPaths = new ArrayList<Path>();
    private String mName = "";
    private final DataManager mDataManager;
    private final MediaSet mClusterAlbumSet;
    private MediaItem mCover;

    public ClusterAlbum(Path path, DataManager dataManager, MediaSet clusterAlbumSet) {
        super(path, nextVersionNumber());
        mDataManager = dataManager;
        mClusterAlbumSet = clusterAlbumSet;
        // Listening to the owning set lets a regroup there mark this album changed too.
        mClusterAlbumSet.addContentListener(this);
    }

    void setMediaItems(ArrayList<Path> paths) {
        mPaths = paths;
    }

    void setName(String name) {
        mName = name;
    }

    void setCoverMediaItem(MediaItem cover) {
        mCover = cover;
    }

    @Override
    public MediaItem getCoverMediaItem() {
        // With no cover given by the clustering, the MediaSet default is used.
        return mCover != null ? mCover : super.getCoverMediaItem();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public int getMediaItemCount() {
        return mPaths.size();
    }

    @Override
    public ArrayList<MediaItem> getMediaItem(int start, int count) {
        ArrayList<MediaItem> result = new ArrayList<MediaItem>();
        // The end is clamped to the list: start 8 and count 5 over 10 paths read indices 8 and 9,
        // and a path whose object is not a MediaItem is skipped, so fewer than count may come
        // back.
        int end = Math.min(start + count, mPaths.size());
        for (int i = start; i < end; i++) {
            MediaObject object = mDataManager.getMediaObject(mPaths.get(i));
            if (object instanceof MediaItem) result.add((MediaItem) object);
        }
        return result;
    }

    @Override
    public int getTotalMediaItemCount() {
        return mPaths.size();
    }

    @Override
    public long reload() {
        // Its own version moves on only when the owning set reports a newer one.
        if (mClusterAlbumSet.reload() > mDataVersion) {
            mDataVersion = nextVersionNumber();
        }
        return mDataVersion;
    }

    @Override
    public void onContentDirty() {
        notifyContentChanged();
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }
}
