/*
 * Turns cluster paths into media sets: a path naming a kind of grouping over some base sets
 * becomes a ClusterAlbumSet, and a path one segment deeper becomes a single ClusterAlbum inside
 * it. The constructor registers each pattern with a path matcher under a numeric code;
 * createMediaObject matches the path, reads the wildcard after "/cluster/" as the base set string,
 * and dispatches on the code. Album paths get their parent set from the DataManager by the parent
 * path before the album is built.
 */
package com.lenovo.scg.gallery3d.data;

import com.lenovo.scg.data.ClusterAlbum;
import com.lenovo.scg.data.ClusterAlbumSet;
import com.lenovo.scg.data.Path;
import com.lenovo.scg.data.DataManager;
import com.lenovo.scg.data.MediaSet;
import com.lenovo.scg.data.MediaObject;
import com.lenovo.scg.data.MediaSource;

import com.lenovo.scg.app.GalleryApp;

public class ClusterSource extends MediaSource {

    /**
     * Codes for album-set paths, which end at the kind segment; they stay below 256, where the
     * album codes begin.
     */
    static final int CLUSTER_ALBUMSET_TIME = 0;
    static final int CLUSTER_ALBUMSET_LOCATION = 1;
    static final int CLUSTER_ALBUMSET_TAG = 2;
    static final int CLUSTER_ALBUMSET_SIZE = 3;
    static final int CLUSTER_ALBUMSET_TIMEALL_FORCAMERA = 9;
    static final int CLUSTER_ALBUMSET_FACE_GROUP = 10;
    static final int CLUSTER_ALBUMSET_LANDSCAPE = 11;

    static final int CLUSTER_ALBUM_TIME = 256;
    static final int CLUSTER_ALBUM_LOCATION = 257;
    static final int CLUSTER_ALBUM_TAG = 258;
    static final int CLUSTER_ALBUM_SIZE = 259;
    static final int CLUSTER_ALBUM_FACE = 260;
    static final int CLUSTER_FACE_AUTO_GROUP = 261;
    static final int CLUSTER_ALBUM_LANDSCAPE = 262;
    static final int CLUSTER_FACE_ONLY_GROUP = 263;
    static final int CLUSTER_FACE_GROUP_RENAME = 264;
    static final int CLUSTER_ALBUM_TIMEALL_FORCAMERA = 265;

    /**
     * Supplies the DataManager used to resolve the base sets and parent sets.
     */
    GalleryApp mApplication;
    PathMatcher mMatcher;

    public ClusterSource(GalleryApp application) {
        super("cluster");
        mApplication = application;
        mMatcher = new PathMatcher();
        // The first wildcard is the base set string, read later as var 0; e.g. "/cluster/X/time"
        // gives CLUSTER_ALBUMSET_TIME with X as var 0.
        mMatcher.add("/cluster/*/time", CLUSTER_ALBUMSET_TIME);
        mMatcher.add("/cluster/*/location", CLUSTER_ALBUMSET_LOCATION);
        mMatcher.add("/cluster/*/tag", CLUSTER_ALBUMSET_TAG);
        mMatcher.add("/cluster/*/size", CLUSTER_ALBUMSET_SIZE);
        mMatcher.add("/cluster/*/time_all", CLUSTER_ALBUMSET_TIMEALL_FORCAMERA);
        mMatcher.add("/cluster/*/face_group", CLUSTER_ALBUMSET_FACE_GROUP);
        mMatcher.add("/cluster/*/landscape", CLUSTER_ALBUMSET_LANDSCAPE);

        // One more segment names a single cluster; e.g. "/cluster/X/time/5" gives
        // CLUSTER_ALBUM_TIME, whose parent path "/cluster/X/time" names the album set.
        mMatcher.add("/cluster/*/time/*", CLUSTER_ALBUM_TIME);
        mMatcher.add("/cluster/*/location/*", CLUSTER_ALBUM_LOCATION);
        mMatcher.add("/cluster/*/tag/*", CLUSTER_ALBUM_TAG);
        mMatcher.add("/cluster/*/size/*", CLUSTER_ALBUM_SIZE);
        mMatcher.add("/cluster/*/face/*", CLUSTER_ALBUM_FACE);
        mMatcher.add("/cluster/*/face_group/*", CLUSTER_FACE_AUTO_GROUP);
        mMatcher.add("/cluster/*/landscape/*", CLUSTER_ALBUM_LANDSCAPE);
        mMatcher.add("/cluster/*/face_only_group/*", CLUSTER_FACE_ONLY_GROUP);
        mMatcher.add("/cluster/*/face_group_rename/*", CLUSTER_FACE_GROUP_RENAME);
        mMatcher.add("/cluster/*/time_all/*", CLUSTER_ALBUM_TIMEALL_FORCAMERA);
    }

    @Override
    public MediaObject createMediaObject(Path path) {
        // getVar(0) reads the wildcard captured by this match, so the two calls must stay in this
        // order.
        int matchType = mMatcher.match(path);
        String setsName = mMatcher.getVar(0);
        DataManager dataManager = mApplication.getDataManager();
        // Resolved for every match type, though only album sets use it, and only its first entry.
        MediaSet sets[] = dataManager.getMediaSetsFromString(setsName);
        MediaSet set = null;

        switch (matchType) {

            case CLUSTER_ALBUMSET_TIMEALL_FORCAMERA:
            case CLUSTER_ALBUMSET_FACE_GROUP:
            case CLUSTER_ALBUMSET_LANDSCAPE:
            case CLUSTER_ALBUMSET_TIME:
            case CLUSTER_ALBUMSET_LOCATION:
            case CLUSTER_ALBUMSET_TAG:
            case CLUSTER_ALBUMSET_SIZE: {
                set = new ClusterAlbumSet(path, mApplication, sets[0], matchType);
            } break;

            case CLUSTER_ALBUM_TIMEALL_FORCAMERA:
            case CLUSTER_ALBUM_TIME:
            case CLUSTER_ALBUM_LOCATION:
            case CLUSTER_ALBUM_TAG:
            case CLUSTER_ALBUM_SIZE:
            case CLUSTER_ALBUM_FACE:
            case CLUSTER_FACE_AUTO_GROUP:
            case CLUSTER_ALBUM_LANDSCAPE:
            case CLUSTER_FACE_ONLY_GROUP:
            case CLUSTER_FACE_GROUP_RENAME: {

                // The album is constructed with its parent set, looked up from the DataManager by
                // the parent path.
                MediaSet parent = dataManager.getMediaSet(path.getParent());
                set = new ClusterAlbum(path, dataManager, parent);
            } break;

            // Any path the matcher does not map to one of the codes above fails with an exception
            // instead of returning null.
            default: {
                throw new RuntimeException("bad path: " + path);
            }
        }

        return set;
    }
}
