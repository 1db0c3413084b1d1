/*
 * Computes the Adler-32 checksum of a file, a path or a byte array, as decimal text. Files are
 * read in 8 KB chunks, and the same bytes give the same text whichever overload is used.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.common.util;

import com.lenovo.leos.cloud.lcp.common.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Adler32;

/**
 * Adler-32 keys that identify a photo's content on the cloud, as decimal text.
 */
public final class CrcAdlerUtil {
    private CrcAdlerUtil() {
    }

    /** Null when the file can't be read. */
    public static String getAdlerByFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            Adler32 adler = new Adler32();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of file. With a non-empty buffer, 0 does not occur.
            while ((n = in.read(buf)) > 0) {
                adler.update(buf, 0, n);
            }
            // getValue is an unsigned 32-bit value held in a long, so the text runs from 0 to
            // 4294967295. An empty file gives "1".
            return String.valueOf(adler.getValue());
        } catch (IOException e) {
            return null;
        } finally {
            IOUtil.close(in);
        }
    }

    public static String getAdlerByFile(String path) {
        return getAdlerByFile(new File(path));
    }

    public static String getAdlerByFile(byte[] data) {
        Adler32 adler = new Adler32();
        adler.update(data);
        return String.valueOf(adler.getValue());
    }
}
