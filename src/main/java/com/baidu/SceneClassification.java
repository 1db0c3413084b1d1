/*
 * Java wrapper over the native sceneclassify library. The static block loads the library, and the
 * constructor records whether the device can use it: the library must have loaded and the native
 * NEON check must pass. Calls must follow this order: construct, sceneModeInit to load the model
 * from assets, cdnnScoreRGB to score, then sceneModeRelease. Scoring without a successful init
 * throws IllegalAccessException.
 */
package com.baidu;

import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

public class SceneClassification {

    private static final String MODE_PATH = "model/sdk.64.1119.model.bin";
    private static final String MEAN_PATH = "mean/sdk.mean.data.64";

    private static boolean sLibraryLoaded;

    private boolean mInitialized;
    private boolean mSupportedNeon;

    public SceneClassification() {
        // The short-circuit order matters: the native checkNeonSupport is reached only after the
        // library has loaded, because a native call without its library throws
        // UnsatisfiedLinkError.
        mSupportedNeon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && sLibraryLoaded && checkNeonSupport() == 1;

        Log.w("IDLSDK", "Is the device supports neon? -- " + mSupportedNeon);
    }

    public void sceneModeInit(AssetManager am) {
        if (!mSupportedNeon) {
            Log.w("IDLSDK", "The device doesn't support neon.");
            return;
        }

        if (mInitialized) {
            Log.w("IDLSDK", "Please don't initialize twice.");
            return;
        }

        int ret = sceneModelInit(am, MODE_PATH, MEAN_PATH);
        // Only a native return of 0 counts as success. A failed init leaves mInitialized false, so
        // sceneModeInit can be tried again.
        mInitialized = ret == 0;
    }

    public float[] cdnnScoreRGB(byte[] data) throws IllegalAccessException {
        if (!mSupportedNeon) {
            Log.w("IDLSDK", "The device doesn't support neon.");
            throw new IllegalAccessException("The device doesn't support neon.");
        }

        if (!mInitialized) {
            Log.w("IDLSDK", "The scene module has initialized failed.");
            throw new IllegalAccessException("The scene module has initialized failed.");
        }

        return cdnnScoreRGB(data, 9408);
    }

    public void sceneModeRelease() {
        // Clearing the flag after release lets a later sceneModeInit load the model again; without
        // a successful init, this method does nothing.
        if (mInitialized) {
            sceneModelRelease();
            mInitialized = false;
        }
    }

    public boolean isSupportedNeon() {
        return mSupportedNeon;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    // @param data the raw and not resized image data
    private native float[] cdnnScoreRGB(byte[] data, int imgSize);

    private native int sceneModelInit(AssetManager am, String mPath, String mean);

    private native int sceneModelRelease();

    private native int checkNeonSupport();

    static {
        // Throwable is caught because a failed load throws UnsatisfiedLinkError, which is an
        // Error. sLibraryLoaded then stays false, and every instance reports no NEON support.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                System.loadLibrary("sceneclassify");
                sLibraryLoaded = true;
            }
        } catch(Throwable e) {
            Log.w("IDLSDK", "load sceneclassify library error");
        }
    }

}
