/*
 * Holds the settings and results of one intent-driven video capture: requested quality, size,
 * maximum duration, target URI, and the current output file's name and URI. Callers read and write
 * each value through a getter and setter pair, and clearValues puts every value except mIntentUri
 * back to its starting default.
 */
package com.lenovo.scg.common.utils;

import android.net.Uri;
import android.util.Log;

import com.lenovo.scg.camera.setting.SCGCamcorderProfile;

public class VideoIntentInfo {
    private static final String TAG = "VideoIntentInfo";

    private Uri mCurrentVideoUri;
    private String mCurrentVideoFilename;
    /**
     * The default quality is the integer parsed from the VGA quality string constant; clearValues
     * sets the same parsed value again.
     */
    private int mIntentQuality = Integer.parseInt(SCGCamcorderProfile.QUALITY_VGA);
    private long mIntentSize = -1;

    private int mMaxVideoDurationInMs = 0;

    private Uri mIntentUri;

    public VideoIntentInfo() {

    }

    public Uri getmCurrentVideoUri() {
        return mCurrentVideoUri;
    }

    public void setmCurrentVideoUri(Uri mCurrentVideoUri) {
        this.mCurrentVideoUri = mCurrentVideoUri;
    }

    public String getmCurrentVideoFilename() {
        return mCurrentVideoFilename;
    }

    public void setmCurrentVideoFilename(String mCurrentVideoFilename) {
        this.mCurrentVideoFilename = mCurrentVideoFilename;
    }

    public int getmIntentQuality() {
        return mIntentQuality;
    }

    public void setmIntentQuality(int mIntentQuality) {
        this.mIntentQuality = mIntentQuality;
    }

    public long getmIntentSize() {
        return mIntentSize;
    }

    public void setmIntentSize(long mIntentSize) {
        this.mIntentSize = mIntentSize;
    }

    public int getmMaxVideoDurationInMs() {
        return mMaxVideoDurationInMs;
    }

    public void setmMaxVideoDurationInMs(int mMaxVideoDurationInMs) {
        this.mMaxVideoDurationInMs = mMaxVideoDurationInMs;
    }

    /**
     * Resets five fields to the same values their initializers give; mIntentUri is not touched, so
     * it survives a clear.
     */
    public void clearValues() {
        Log.d(TAG, "clearValues");
        mIntentQuality = Integer.parseInt(SCGCamcorderProfile.QUALITY_VGA);
        mIntentSize = -1;

        mMaxVideoDurationInMs = 0;

        mCurrentVideoFilename = null;
        mCurrentVideoUri = null;
    }

    public Uri getmIntentUri() {
        return mIntentUri;
    }

    public void setmIntentUri(Uri mIntentUri) {
        this.mIntentUri = mIntentUri;
    }
}
