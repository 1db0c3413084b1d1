package com.lenovo.scg.gallery3d.app;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Test host: Robolectric makes this application for every test, in place of the manifest's
 * GalleryAppImpl, because of its name ("Test" + that class). In NATIVE graphics mode the platform's
 * JNI helpers look up their classes once, on the first thread that asks, through a JNIEnv kept in
 * one global; two app threads asking at once can hand one the other's JNIEnv, which aborts the JVM
 * ("JniConstants: Class not found: java/nio/ShortBuffer"). So the main thread asks first: copying
 * pixels into a buffer takes that path.
 */
public class TestGalleryAppImpl extends GalleryAppImpl {
    @Override
    public void onCreate() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        super.onCreate();
    }
}
