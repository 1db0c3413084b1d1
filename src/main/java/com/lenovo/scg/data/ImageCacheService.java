/*
 * Stores and loads thumbnail bytes as one file per entry in the imgcache folder of the app's cache
 * directory. Each file is named by the MD5 hex of the path, modification time and type joined by
 * "+", so the same three values always map to the same file. getImageData reads the whole file or
 * returns null. putImageData writes through a temporary file and renames it into place, and
 * clearImageData deletes the file.
 */
package com.lenovo.scg.data;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The thumbnails that were decoded before, kept as JPEG files in the app's cache folder under a
 * key made of the item's path, its modification time and the thumbnail type.
 */
public class ImageCacheService {
    private static final String TAG = "ImageCacheService";
    private static final String IMAGE_CACHE_FILE = "imgcache";

    private final File mCacheDir;

    public ImageCacheService(Context context) {
        mCacheDir = new File(context.getCacheDir(), IMAGE_CACHE_FILE);
        mCacheDir.mkdirs();
    }

    /** The cached thumbnail bytes, or null when there are none. */
    public byte[] getImageData(Path path, long timeModified, int type) {
        File file = fileOf(path, timeModified, type);
        if (!file.isFile()) return null;
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // If the stream ends before the buffer is full, the file shrank after its length
                // was taken; the partial data is dropped and the call is treated as a miss.
                if (n < 0) return null;
                read += n;
            }
            return data;
        } catch (IOException ex) {
            Log.w(TAG, "cannot read " + file, ex);
            return null;
        } finally {
            closeSilently(in);
        }
    }

    public void putImageData(Path path, long timeModified, int type, byte[] value) {
        File file = fileOf(path, timeModified, type);
        // Writing to a ".tmp" file and renaming it means the real name never holds a half-written
        // entry; if the rename fails, the temporary file is removed and the entry stays as it was.
        File temp = new File(file.getPath() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(value);
            out.close();
            // out is cleared after a successful close so that the finally block does not close the
            // stream a second time.
            out = null;
            if (!temp.renameTo(file)) temp.delete();
        } catch (IOException ex) {
            Log.w(TAG, "cannot write " + file, ex);
            temp.delete();
        } finally {
            closeSilently(out);
        }
    }

    public void clearImageData(Path path, long timeModified, int type) {
        fileOf(path, timeModified, type).delete();
    }

    private File fileOf(Path path, long timeModified, int type) {
        return new File(mCacheDir, md5(path + "+" + timeModified + "+" + type));
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Each of the 16 digest bytes becomes two lowercase hex digits, which gives a
            // 32-character file name.
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static void closeSilently(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            Log.w(TAG, "close fail", e);
        }
    }
}
