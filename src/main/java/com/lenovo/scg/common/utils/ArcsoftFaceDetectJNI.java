/*
 * Java side of a native face detector loaded from the scg_face_detect library. The load error is
 * swallowed, so a missing library only shows up as an UnsatisfiedLinkError when a native method is
 * first called. Callers set up detection with initFaceDetect, fill a FaceInfo through
 * detectFaceToFaceInfo or detectFaceRectsByBitmap, and release with uninitFaceDetect; the bitmap
 * path first converts the image to YVU420sp bytes.
 */
package com.lenovo.scg.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lenovo.scg.LeCSCJNI.LeCSColorFormat;
import com.lenovo.scg.LeCSCJNI.LeColorConvert;

public class ArcsoftFaceDetectJNI {

    static {
        try {
            System.loadLibrary("scg_face_detect");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    private native int init();

    private native FaceInfo detectFromYUV(byte[] data, int width, int height);

    private native FaceInfo detectFromBitmap(Bitmap bitmap);

    private native FaceInfo detectFromJpeg(byte[] data, int width, int height);

    private native void uninit();

    private native int initFace(int nScale);

    private native int detectFace(FaceInfo mFaceInfo, byte[] data, int image_w, int image_h);

    private native void uninitFace();

    private int initFaceDectect() {
        return init();
    }

    private FaceInfo detectFaceByYUV420sp(byte[] data, int width, int height) {
        return detectFromYUV(data, width, height);
    }

    private void uninitFaceDected() {
        uninit();
    }

    public int initFaceDetect(int nScale) {
        return initFace(nScale);
    }

    public void uninitFaceDetect() {
        uninitFace();
    }

    /**
     * The int returned by detectFace is discarded, so the caller sees only what the native side
     * writes into mFaceInfo.
     */
    public void detectFaceToFaceInfo(FaceInfo mFaceInfo, byte[] data, int image_w, int image_h) {
        detectFace(mFaceInfo, data, image_w, image_h);
    }

    /**
     * Creates and finishes a converter on every call. Returns null when Init fails; otherwise it
     * returns semi-planar 4:2:0 data of width*height*3/2 bytes, for example 1,166,400 bytes for
     * 1080x720.
     */
    private byte[] Bitmap2YUV(Bitmap mBitmap) {
        byte[] mResult = null;
        LeColorConvert mColorConvert = new LeColorConvert();
        if (mColorConvert.Init()) {
            mResult = mColorConvert.ColorConvertBitmapToYUV(mBitmap,
                        LeCSColorFormat.ColorFormat.LE_CLR_FMT_YVU420sp);
        }
        mColorConvert.Finish();
        return mResult;
    }

    /**
     * Returns the YUV bytes passed to the detector, or null for a null or recycled bitmap. For
     * example, 1082x721 becomes 1080x720: the bitmap is drawn at the origin onto the smaller
     * canvas, so its two rightmost columns and bottom row are cut off.
     */
    public byte[] detectFaceRectsByBitmap(FaceInfo mFaceInfo, Bitmap mBitmap) {
        byte[] src = null;
        if (mBitmap == null || mBitmap.isRecycled()) {
            return src;
        }
        // Crop to a width divisible by 4 and an even height
        int image_w = mBitmap.getWidth();
        int image_h = mBitmap.getHeight();
        int offsetW = image_w % 4;
        if (offsetW != 0) {
            image_w = image_w - offsetW;
        }
        int offsetH = image_h % 2;
        if (offsetH != 0) {
            image_h = image_h - offsetH;
        }

        Bitmap mOffsetBitmap = Bitmap.createBitmap(image_w, image_h,
                Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mOffsetBitmap);
        Paint p = new Paint();
        p.setAntiAlias(true);
        mCanvas.drawBitmap(mBitmap, 0, 0, null);

        src = Bitmap2YUV(mOffsetBitmap);
        detectFace(mFaceInfo, src, image_w, image_h);

        // Only the temporary cropped copy is recycled; the caller's bitmap is left as it was.
        if (mOffsetBitmap != null && !mOffsetBitmap.isRecycled()) {
            mOffsetBitmap.recycle();
            mOffsetBitmap = null;
        }
        return src;
    }

}
