/*
 * Returns the CRC-32 or Adler-32 checksum of a whole byte array, as an unsigned 32-bit value in a
 * long.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.contact.util;

import java.util.zip.Adler32;
import java.util.zip.CRC32;

public final class ChecksumUtil {
    private ChecksumUtil() {
    }

    public static long crc32(byte[] b) {
        CRC32 crc = new CRC32();
        crc.update(b);
        return crc.getValue();
    }

    public static long adler32(byte[] b) {
        Adler32 adler = new Adler32();
        adler.update(b);
        return adler.getValue();
    }
}
