/*
 * Builds the platform's GIF decoder by reflection, so this code still loads on devices without
 * that class. Each overload asks for the constructor whose parameter types match its arguments;
 * the params argument is not used.
 */
package com.lenovo.scg.drm;

import android.util.Log;

import java.io.FileDescriptor;
import java.io.InputStream;

/**
 * Makes the MediaTek platform's GIF decoder for a file, a buffer, a stream or a descriptor;
 * null where the platform has none.
 */
public class GifHelper {
    private static final String TAG = "GifHelper";
    private static final String DECODER_CLASS = "com.mediatek.gifdecoder.GifDecoder";

    public static Object createGifDecoder(Object params, String filePath) {
        return newDecoder(new Class<?>[] {String.class}, filePath);
    }

    public static Object createGifDecoder(Object params, byte[] data, int offset, int length) {
        return newDecoder(new Class<?>[] {byte[].class, int.class, int.class}, data, offset, length);
    }

    public static Object createGifDecoder(Object params, InputStream is) {
        return newDecoder(new Class<?>[] {InputStream.class}, is);
    }

    public static Object createGifDecoder(Object params, FileDescriptor fd) {
        return newDecoder(new Class<?>[] {FileDescriptor.class}, fd);
    }

    private static Object newDecoder(Class<?>[] types, Object... args) {
        try {
            // Any failure, whether a missing class or constructor or a constructor that throws,
            // ends in a logged null, so callers must check for null.
            return Class.forName(DECODER_CLASS).getConstructor(types).newInstance(args);
        } catch (Throwable t) {
            Log.v(TAG, "no platform gif decoder: " + t);
            return null;
        }
    }
}
