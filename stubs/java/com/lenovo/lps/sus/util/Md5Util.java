/*
 * Stand-in for the update service SDK's digest helper (com.lenovo.lps.sus.util.Md5Util, not
 * available): the MD5 of a file as lower-case hex, or null if it can't be read.
 */
package com.lenovo.lps.sus.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {
    private Md5Util() {
    }

    public static String getFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
