/*
 * Loads the native face-beauty libraries and drives them through three native calls. The
 * constructor reads two bundled data assets into fixed-size buffers and passes them to init. reset
 * then processes one frame per call between two native buffer handles, and releaseFaceBeautyJNI
 * frees the native state and drops the buffers.
 */
package com.lenovo.scg.camera.facebeauty;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class FaceBeautyJNI {
    public static final int OUTLINE_SIZE = 1268480;
    public static final int MAKEUP_SIZE = 457652;
    private Context mContext;
    private byte[] mOutlineData;
    private byte[] mMakeupData;
    private final static String TAG = "FaceBeauty";

    static {
        // A load failure is only logged, so the class still loads, and any native method called
        // later throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("arcsoft_flawless_face");
            System.loadLibrary("scg_facebeauty_jni");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "UnsatisfiedLinkError : " + e.toString());
        }
    }

    public FaceBeautyJNI(Context context) {
        mContext = context;
        mOutlineData = new byte[OUTLINE_SIZE];
        mMakeupData = new byte[MAKEUP_SIZE];
        AssetManager am = mContext.getAssets();
        // If opening or reading either asset throws, the error is logged and init still runs below
        // with whatever bytes were read.
        try {
            InputStream is = am.open("outline.dat",
                    AssetManager.ACCESS_STREAMING);
            readFully(is, mOutlineData, OUTLINE_SIZE);
            is.close();

            is = am.open("makeup_basic.dat",
                    AssetManager.ACCESS_STREAMING);
            readFully(is, mMakeupData, MAKEUP_SIZE);
            is.close();
        } catch (IOException e) {
            Log.e(TAG, "FlawLess_Native getOutlineAndMakeupData exception");
            e.printStackTrace();
        }
        init(mOutlineData, mMakeupData);
    }

    public void releaseFaceBeautyJNI() {
        release();
        mOutlineData = null;
        mMakeupData = null;
    }

    /**
     * A single read may return fewer bytes than asked for, so this loops until size bytes are in.
     * If the stream ends early, it stops, and the rest of the buffer stays zero.
     */
    private static void readFully(InputStream is, byte[] buffer, int size) throws IOException {
        int offset = 0;
        while (offset < size) {
            int count = is.read(buffer, offset, size - offset);
            if (count < 0) {
                break;
            }
            offset += count;
        }
    }

    public native final int init(byte[] outlineData, byte[] makeupData);

    public native final int release();

    /**
     * inHandle and outHandle are native buffer handles; the per-face arrays must hold at least
     * faceNumber entries each.
     */
    public native final int reset(long inHandle, long outHandle, int width,
            int height, int faceNumber, Rect[] faceRect, int[] faceOriention,
            int[] skinSoften, int[] skinBright);
}
