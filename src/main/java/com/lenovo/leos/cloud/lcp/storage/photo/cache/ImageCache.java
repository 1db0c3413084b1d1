/*
 * Contract for an image cache that maps string keys to byte arrays.
 */
package com.lenovo.leos.cloud.lcp.storage.photo.cache;

public interface ImageCache {
    final static String TAG = "ImageCache";
    boolean putData(String key, byte[] m);
    byte[] getData(String key);
}
