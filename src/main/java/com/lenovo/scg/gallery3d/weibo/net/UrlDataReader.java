/*
 * Fetches a URL's body with a GET and no parameters through the Weibo SDK helper. getNetBitmap
 * decodes those bytes.
 */
package com.lenovo.scg.gallery3d.weibo.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.util.Utility;

import java.io.IOException;

/**
 * Downloads pictures (avatars, status pictures) of the Weibo screens. Returns null when the
 * download fails.
 */
public class UrlDataReader {

    public static byte[] getNetBytes(String url) {
        if (url == null) {
            return null;
        }
        // SDK errors and I/O errors both give null, the same result as a null URL.
        try {
            return Utility.openUrlBinary(url, "GET", null).toByteArray();
        } catch (WeiboException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap getNetBitmap(String url) {
        byte[] bytes = getNetBytes(url);
        // decodeByteArray also returns null when the bytes are not a decodable image.
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
