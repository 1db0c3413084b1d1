/*
 * Keeps a random UUID string as a static secure id while a secure-mode instance is in the
 * foreground. onCreate reuses or creates the id when isSecureCamera() is true and clears it
 * otherwise, then caches the result in the instance. onResume copies the cached value back into
 * the static field, and onPause and onDestroy clear it. sThumbnailEnable is reset on each create
 * and set only for secure launches whose intent carries data.
 */
package com.lenovo.scg.camera;

import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

/**
 * Camera activity that keeps a secure id while running in secure mode.
 */
public class SecureCameraActivity extends CameraActivity {
    public static boolean sThumbnailEnable = false;
    private static String sSecureId = null;
    // Secure id of this instance, restored into sSecureId on resume
    private String mSecureId = null;
    private static final String TAG = "SCG_SecureCameraActivity";

    /**
     * Keeps an existing id instead of replacing it, and is synchronized so two callers cannot each
     * create a different UUID.
     */
    public synchronized static String createSecureId() {
        if (sSecureId == null) {
            UUID id = UUID.randomUUID();
            sSecureId = id.toString();
        }
        Log.d(TAG, "createSecureId: " + sSecureId);
        return sSecureId;
    }

    
    public static String getSecureIdString()
    {
    	Log.d(TAG, "getSecureId: " + sSecureId);
        return sSecureId;
    }

    private static void releaseSecureId() {
        Log.d(TAG, "releaseSecureId");
        sSecureId = null;
    }

    @Override
    public void onCreate(Bundle arg0) {
        sThumbnailEnable = false;
        super.onCreate(arg0);
        if (isSecureCamera()) {
            createSecureId();
            if (getIntent().getData() != null) {
                sThumbnailEnable = true;
            }
        } else {
            sSecureId = null;
        }
        mSecureId = sSecureId;
    }

    @Override
    public synchronized void onResume() {
        Log.d(TAG, "SecureCameraActivity onResume");
        sSecureId = mSecureId;
        super.onResume();
    }

    @Override
    public synchronized void onPause() {
        Log.d(TAG, "SecureCameraActivity onPause");
        super.onPause();
        sSecureId = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseSecureId();
    }
};
