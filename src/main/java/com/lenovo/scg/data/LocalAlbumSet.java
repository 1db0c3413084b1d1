package com.lenovo.scg.data;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;

import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.gallery3d.data.ImageFilterSettings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The folders (buckets) of MediaStore that hold pictures, each as a LocalAlbum; the folder of the
 * newest picture comes first.
 */
public class LocalAlbumSet extends MediaSet {
    private static final String TAG = "LocalAlbumSet";
    private static final Uri BASE_URI = Images.Media.EXTERNAL_CONTENT_URI;

    private final GalleryApp mApplication;
    private final ChangeNotifier mNotifier;
    private final String mName;
    private ArrayList<MediaSet> mAlbums = new ArrayList<MediaSet>();

    public LocalAlbumSet(Path path, GalleryApp application) {
        super(path, nextVersionNumber());
        mApplication = application;
        mNotifier = new ChangeNotifier(this, BASE_URI, application.getDataManager());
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
        LinkedHashMap<Integer, String> buckets = new LinkedHashMap<Integer, String>();
        Cursor cursor = mApplication.getContentResolver().query(BASE_URI,
                new String[] {ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME},
                "1" + ImageFilterSettings.getInstance().getSizeRuleSelection(), null,
                ImageColumns.DATE_TAKEN + " DESC");
        if (cursor == null) {
            Log.w(TAG, "cannot open local database: " + BASE_URI);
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
        DataManager dataManager = mApplication.getDataManager();
        ArrayList<MediaSet> albums = new ArrayList<MediaSet>();
        for (Map.Entry<Integer, String> bucket : buckets.entrySet()) {
            Path childPath = mPath.getChild(bucket.getKey());
            MediaSet album;
            synchronized (DataManager.LOCK) {
                album = (MediaSet) dataManager.peekMediaObject(childPath);
                if (album == null) {
                    album = new LocalAlbum(childPath, mApplication, bucket.getKey(), bucket.getValue());
                }
            }
            albums.add(album);
        }
        return albums;
    }

    @Override
    public synchronized long reload() {
        if (mNotifier.isDirty()) {
            mAlbums = loadSubMediaSets();
            mDataVersion = nextVersionNumber();
        }
        for (MediaSet album : mAlbums) {
            album.reload();
        }
        return mDataVersion;
    }
}
