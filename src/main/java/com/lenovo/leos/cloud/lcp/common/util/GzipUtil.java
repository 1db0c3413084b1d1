/*
 * Compresses a byte array to gzip and expands gzip data back, in memory. Any IOException comes out
 * as an IllegalStateException wrapping it.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtil {
    private GzipUtil() {
    }

    public static byte[] gzip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gz = new GZIPOutputStream(out);
            gz.write(data);
            // Closing writes the gzip trailer, so the buffer is complete only after this call.
            gz.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Throws IllegalStateException when the data is not gzip. */
    public static byte[] ungzip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(data));
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the data, which stops the loop.
            while ((n = gz.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            gz.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
