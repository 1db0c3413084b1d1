/*
 * Builds the list of bucket albums from MediaStore. Each base URI is queried for bucket id and
 * name, newest first, and buckets are kept in the order they are first seen. With images alone,
 * each bucket becomes a LocalAlbum; with both URIs it becomes a LocalMergeAlbum over that bucket's
 * image and video albums under /local/image and /local/video. reload rebuilds the list only when
 * the shared ChangeNotifier is dirty, then reloads every album.
 */
package com.lenovo.scg.data;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Video;
import android.util.Log;

import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.gallery3d.data.ImageFilterSettings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The folders (buckets) of MediaStore that hold pictures, each as a LocalAlbum; the folder of the
 * newest picture comes first. "/local/all" lists the videos beside them: a folder then holds its
 * pictures and its videos, newest first (a LocalMergeAlbum), and folders of videos alone come last.
 */
public class LocalAlbumSet extends MediaSet {
    private static final String TAG = "LocalAlbumSet";
    private static final Uri[] ALL_URIS = {Images.Media.EXTERNAL_CONTENT_URI, Video.Media.EXTERNAL_CONTENT_URI};

    private final Uri[] mBaseUris;
    private final GalleryApp mApplication;
    private final ChangeNotifier mNotifier;
    private final String mName;
    private ArrayList<MediaSet> mAlbums = new ArrayList<MediaSet>();

    public LocalAlbumSet(Path path, GalleryApp application) {
        super(path, nextVersionNumber());
        mApplication = application;
        // The second path segment chooses the URIs: "all" means images and then videos, and any
        // other value means images alone.
        mBaseUris = "all".equals(path.split()[1]) ? ALL_URIS : new Uri[] {ALL_URIS[0]};
        // One notifier watches every base URI, so a change in either table marks this set dirty.
        mNotifier = new ChangeNotifier(this, mBaseUris[0], application.getDataManager());
        for (int i = 1; i < mBaseUris.length; i++) {
            application.getDataManager().registerChangeNotifier(mBaseUris[i], mNotifier);
        }
        mName = "Local";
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
        return mName;
    }

    private ArrayList<MediaSet> loadSubMediaSets() {
        // Insertion order decides the album order. containsKey keeps the first name seen for a
        // bucket, which is the one from its newest image row.
        LinkedHashMap<Integer, String> buckets = new LinkedHashMap<Integer, String>();
        for (Uri uri : mBaseUris) {
            Cursor cursor = mApplication.getContentResolver().query(uri,
                    new String[] {ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME},
                    "1" + ImageFilterSettings.getInstance().getSizeRuleSelection(), null,
                    ImageColumns.DATE_TAKEN + " DESC");
            if (cursor == null) {
                Log.w(TAG, "cannot open local database: " + uri);
                // A failed query on either URI returns an empty list, which also drops the buckets
                // already read from the other URI.
                return new ArrayList<MediaSet>();
            }
            try {
                while (cursor.moveToNext()) {
                    int bucketId = cursor.getInt(0);
                    if (!buckets.containsKey(bucketId)) buckets.put(bucketId, cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        }
        DataManager dataManager = mApplication.getDataManager();
        ArrayList<MediaSet> albums = new ArrayList<MediaSet>();
        for (Map.Entry<Integer, String> bucket : buckets.entrySet()) {
            int id = bucket.getKey();
            String name = bucket.getValue();
            MediaSet album;
            // The lock covers both the peek and the creation, so an album already held for the
            // path is reused instead of duplicated.
            synchronized (DataManager.LOCK) {
                album = (MediaSet) dataManager.peekMediaObject(mPath.getChild(id));
                if (album == null) {
                    // For example, with mPath "/local/all", bucket 7 becomes a merge album at
                    // /local/all/7 over /local/image/7 and /local/video/7.
                    album = mBaseUris.length == 1 ? album(mPath.getChild(id), id, true, name)
                            : new LocalMergeAlbum(mPath.getChild(id), new MediaSet[] {
                                    album(Path.fromString("/local/image").getChild(id), id, true, name),
                                    album(Path.fromString("/local/video").getChild(id), id, false, name)});
                }
            }
            albums.add(album);
        }
        return albums;
    }

    private MediaSet album(Path path, int bucketId, boolean isImage, String name) {
        MediaSet album = (MediaSet) mApplication.getDataManager().peekMediaObject(path);
        return album != null ? album : new LocalAlbum(path, mApplication, bucketId, isImage, name);
    }

    @Override
    public synchronized long reload() {
        if (mNotifier.isDirty()) {
            mAlbums = loadSubMediaSets();
            mDataVersion = nextVersionNumber();
        }
        // Every album is reloaded even when the list was not rebuilt, so each one updates its own
        // version and count.
        for (MediaSet album : mAlbums) {
            album.reload();
        }
        return mDataVersion;
    }
}
