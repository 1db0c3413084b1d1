/*
 * Keeps downloaded copies of urls as files in one folder, each named by the hex SHA-1 of its url.
 * A download goes to a temporary file that is renamed when complete, and the folder is then
 * trimmed to its capacity. Files least recently used go first, because a cache hit refreshes the
 * file's modified time.
 */
package com.lenovo.scg.data;

import android.util.Log;

import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.util.ThreadPool.JobContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Files downloaded for pictures that live on the network, kept in a folder up to a capacity;
 * the oldest files go first when it is full.
 */
public class DownloadCache {
    private static final String TAG = "DownloadCache";

    private final File mRoot;
    private final long mCapacity;

    public DownloadCache(GalleryApp application, File root, long capacity) {
        mRoot = root;
        mCapacity = capacity;
    }

    /** The cached copy of the url's content, downloaded first when there is none; null on failure. */
    public File download(JobContext jc, URL url) {
        File file = new File(mRoot, name(url.toString()));
        if (file.isFile()) {
            file.setLastModified(System.currentTimeMillis());
            return file;
        }
        File temp = new File(file.getPath() + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = url.openStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                // A cancelled job returns null; the finally block closes both streams and removes
                // the partial temporary file.
                if (jc.isCancelled()) return null;
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            // A failed rename counts as a failed download.
            if (!temp.renameTo(file)) return null;
            freeSomeSpaceIfNeed();
            return file;
        } catch (IOException e) {
            Log.w(TAG, "download fail: " + url, e);
            return null;
        } finally {
            close(in);
            close(out);
            temp.delete();
        }
    }

    private synchronized void freeSomeSpaceIfNeed() {
        File[] files = mRoot.listFiles();
        if (files == null) return;
        long total = 0;
        for (File f : files) total += f.length();
        // Oldest modified first. Example: capacity 10 MB and files of 4, 4 and 5 MB in that age
        // order total 13 MB; the first 4 MB file is deleted, leaving 9, and the loop stops.
        java.util.Arrays.sort(files, new java.util.Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; total > mCapacity && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static String name(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            // If the digest cannot be made, the url's hash code names the file instead.
            return String.valueOf(url.hashCode());
        }
    }

    private static void close(java.io.Closeable c) {
        // Null streams are ignored, and close failures are only logged.
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            Log.w(TAG, "close fail", e);
        }
    }
}
