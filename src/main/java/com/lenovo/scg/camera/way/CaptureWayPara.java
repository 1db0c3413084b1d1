/*
 * Holder for what a capture way needs, set only in the constructor: the context for the countdown
 * UI, the CaptureListener that performs the capture, shared preferences and the PhotoModule. It is
 * passed to CaptureWayFactory.createWay() as a plain Object, and CaptureWay uses it only after an
 * instanceof check.
 */
package com.lenovo.scg.camera.way;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.scg.camera.PhotoModule;
import com.lenovo.scg.camera.mode.CaptureListener;

public class CaptureWayPara {
    private CaptureListener mCaptureListener;
    private  Context mContext;
    private SharedPreferences mPreferences;
    private PhotoModule mPhotoModule;

    public CaptureWayPara(Context context, CaptureListener captureListener,SharedPreferences preferences, PhotoModule pm) {
        mContext = context;
        mCaptureListener = captureListener;
        mPreferences = preferences;
        mPhotoModule = pm;
    }

    public CaptureListener getCaptureListener() {
        return mCaptureListener;
    }

    public Context getContext(){
        return mContext;
    }

    public SharedPreferences getPreferences() {
    	return mPreferences;
    }

    public PhotoModule getPhotoModule(){
        return mPhotoModule;
    }
}
