/*
 * Stand-in for the KaKa library's picture CDN helper (com.cyrarex.kakalib.util.TbCdn): the
 * pictures are fetched from the URL as given.
 */
package com.cyrarex.kakalib.util;

public class TbCdn {
    public static String appendingCdnType(String url, int type) {
        return url;
    }
}
