package com.lenovo.scg.data;

import com.lenovo.scg.app.GalleryApp;

import java.util.ArrayList;

/**
 * The pictures of a set grouped by a clustering, each group a ClusterAlbum at a child path
 * ("/cluster/{/combo/{/local/all}}/time/0", ...): by time, by person (face_group) or the
 * scenery pictures (landscape).
 */
public class ClusterAlbumSet extends MediaSet implements ContentListener {
    // the kinds that ClusterSource gives
    public static final int CLUSTER_TIME = 0;
    public static final int CLUSTER_TIMEALL_FORCAMERA = 9;
    // the people found by the face pass, and the scenery pictures
    public static final int CLUSTER_FACE_GROUP = 10;
    public static final int CLUSTER_LANDSCAPE = 11;

    private final GalleryApp mApplication;
    private final MediaSet mBaseSet;
    private final int mKind;
    private ArrayList<ClusterAlbum> mAlbums = new ArrayList<ClusterAlbum>();
    // set on each content change: the groups may change while the base set stays (a person
    // named, joined or split)
    private boolean mRegroup;

    public ClusterAlbumSet(Path path, GalleryApp application, MediaSet baseSet, int kind) {
        super(path, INVALID_DATA_VERSION);
        if (kind != CLUSTER_TIME && kind != CLUSTER_TIMEALL_FORCAMERA
                && kind != CLUSTER_FACE_GROUP && kind != CLUSTER_LANDSCAPE) {
            throw new IllegalArgumentException("no clustering of kind " + kind);
        }
        mApplication = application;
        mKind = kind;
        mBaseSet = baseSet;
        baseSet.addContentListener(this);
    }

    @Override
    public MediaSet getSubMediaSet(int index) {
        return mAlbums.get(index);
    }

    @Override
    public int getSubMediaSetCount() {
        return mAlbums.size();
    }

    @Override
    public String getName() {
        return mBaseSet.getName();
    }

    @Override
    public long reload() {
        if (mBaseSet.reload() > mDataVersion || mRegroup) {
            mRegroup = false;
            updateClusters();
            mDataVersion = nextVersionNumber();
        }
        return mDataVersion;
    }

    @Override
    public void onContentDirty() {
        notifyContentChanged();
    }

    /** The next reload groups the pictures again. */
    @Override
    public void notifyContentChanged() {
        mRegroup = true;
        super.notifyContentChanged();
    }

    /** Groups the base set's pictures again and makes the albums of the groups. */
    public void updateClusters() {
        Clustering clustering = mKind == CLUSTER_FACE_GROUP
                ? new FaceClusteringAutoGroup(mApplication.getAndroidContext())
                : mKind == CLUSTER_LANDSCAPE ? new LandscapeClustering() : new TimeClustering();
        clustering.run(mBaseSet);
        int n = clustering.getNumberOfClusters();
        DataManager dataManager = mApplication.getDataManager();
        ArrayList<ClusterAlbum> albums = new ArrayList<ClusterAlbum>();
        for (int i = 0; i < n; i++) {
            Path childPath = mPath.getChild(i);
            ClusterAlbum album;
            synchronized (DataManager.LOCK) {
                album = (ClusterAlbum) dataManager.peekMediaObject(childPath);
                if (album == null) {
                    album = new ClusterAlbum(childPath, dataManager, this);
                }
            }
            album.setMediaItems(clustering.getCluster(i));
            album.setName(clustering.getClusterName(i));
            album.setCoverMediaItem(clustering.getClusterCover(i));
            albums.add(album);
        }
        mAlbums = albums;
    }
}
