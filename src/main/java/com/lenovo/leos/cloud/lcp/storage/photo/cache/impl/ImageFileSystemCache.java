/*
 * Stores and loads byte arrays as files named by the key, under a "lcp_photo" folder in the app's
 * cache directory. One shared instance is used. putData writes the whole array and getData reads
 * it back in full. Both answer false or null on a null argument or an I/O error instead of
 * throwing.
 */
package com.lenovo.leos.cloud.lcp.storage.photo.cache.impl;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.util.IOUtil;
import com.lenovo.leos.cloud.lcp.storage.photo.cache.ImageCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Thumbnail bytes as files in the app's cache folder, one file per key.
 */
public final class ImageFileSystemCache implements ImageCache {
    private static final ImageFileSystemCache INSTANCE = new ImageFileSystemCache();

    private ImageFileSystemCache() {
    }

    public static ImageFileSystemCache getInstance() {
        return INSTANCE;
    }

    /**
     * The folder is made on every lookup, so a cleared cache directory is rebuilt. The key is used
     * unchanged as the file name.
     */
    private File fileOf(String key) {
        File dir = new File(LcpConfigHub.getInstance().getContext().getCacheDir(), "lcp_photo");
        dir.mkdirs();
        return new File(dir, key);
    }

    @Override
    public boolean putData(String key, byte[] m) {
        if (key == null || m == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so a put replaces the old bytes.
            out = new FileOutputStream(fileOf(key));
            out.write(m);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtil.close(out);
        }
    }

    @Override
    public byte[] getData(String key) {
        if (key == null) {
            return null;
        }
        File f = fileOf(key);
        // A missing file, or a directory with that name, counts as a miss.
        if (!f.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            IOUtil.close(in);
        }
    }
}
