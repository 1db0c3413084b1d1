/*
 * Builds the pickers' picture lists from MediaStore and answers a few storage questions through
 * static helpers only. makeImageList either picks the internal or the external image table or
 * returns an empty list that holds nothing. The other helpers check a picture's MIME type, whether
 * external storage is mounted, whether the media scanner is busy on the external volume, and clear
 * a marker file from the camera folder.
 */
package com.lenovo.scg.gallery3d.boxcontrol;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;

/**
 * Makes the pickers' image lists from MediaStore, and answers about the storage they read.
 */
public class ImageManager {
    public static final int INCLUDE_IMAGES = 1;

    public enum DataLocation { NONE, INTERNAL, EXTERNAL, ALL }

    private ImageManager() {
    }

    public static IImageList makeImageList(ContentResolver cr, DataLocation location,
            int inclusion, int sort, String bucketId) {
        // An empty list is returned when there is no resolver, when the location is NONE, or when
        // bit 1 is clear, so inclusion 3 continues while inclusion 2 does not.
        if (cr == null || location == DataLocation.NONE
                || (inclusion & INCLUDE_IMAGES) == 0) {
            return makeEmptyImageList();
        }
        // Only INTERNAL reads the internal table; EXTERNAL and ALL both read the external one.
        Uri uri = location == DataLocation.INTERNAL
                ? MediaStore.Images.Media.INTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return new ImageList(cr, uri, sort, bucketId);
    }

    public static IImageList makeEmptyImageList() {
        return new IImageList() {
            public int getCount() { return 0; }
            public IImage getImageAt(int i) { return null; }
            public int getImageIndex(IImage image) { return -1; }
            public IImage getImageForUri(Uri uri) { return null; }
            public boolean removeImage(IImage image) { return false; }
            public boolean removeImageAt(int i) { return false; }
            // Returns a new empty map on each call.
            public HashMap<String, String> getBucketIds() { return new HashMap<String, String>(); }
            public void close() { }
            public boolean isEmpty() { return true; }
        };
    }

    public static boolean isImage(IImage image) {
        if (image == null) return false;
        String mime = image.getMimeType();
        // A picture with no MIME type counts as an image; a null picture does not.
        return mime == null || mime.startsWith("image/");
    }

    public static boolean hasStorage() {
        // Read-only or unmounted storage counts as absent.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isMediaScannerScanning(ContentResolver cr) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = cr.query(MediaStore.getMediaScannerUri(),
                    new String[] { MediaStore.MEDIA_SCANNER_VOLUME }, null, null, null);
            // True only when exactly one row comes back and its volume is "external".
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                result = "external".equals(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            result = false;
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /** Makes sure the camera folder holds no stray "._" file that would hide it as a bundle. */
    public static void ensureOSXCompatibleFolder() {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File marker = new File(dcim, "._");
        // Deletes only a regular file of that name; the result of delete is ignored.
        if (marker.isFile()) marker.delete();
    }
}
