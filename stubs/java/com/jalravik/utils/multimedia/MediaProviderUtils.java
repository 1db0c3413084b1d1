/*
 * Replacement for the image library's media store helper (com.jalravik.utils.multimedia), which
 * can't be had: registers a saved picture in the external MediaStore.
 */
package com.jalravik.utils.multimedia;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public final class MediaProviderUtils {
    private MediaProviderUtils() {
    }

    /** Inserts the file at path (its type and orientation in degrees) and gives its uri. */
    public static Uri addImageExternal(ContentResolver resolver, String path, String mimeType,
            int orientation) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, dot > 0 ? name.substring(0, dot) : name);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.ORIENTATION, orientation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Newer media stores take the file's folder under the storage root, not its path.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        } else {
            values.put(MediaStore.Images.Media.DATA, path);
        }
        values.put(MediaStore.Images.Media.SIZE, file.length());
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
