package com.lenovo.leos.cloud.lcp.common.util;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtil {
    private IOUtil() {
    }

    /** Closes quietly; null is ignored. */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                LogUtil.e(e);
            }
        }
    }

    /**
     * Closes on another thread, for network streams whose close may block until the rest of the
     * body has been read.
     */
    public static void asynchronousClose(final Closeable c) {
        if (c != null) {
            new Thread("IOUtil-close") {
                @Override
                public void run() {
                    close(c);
                }
            }.start();
        }
    }
}
