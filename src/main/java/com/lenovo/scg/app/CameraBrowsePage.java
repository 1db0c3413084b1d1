package com.lenovo.scg.app;

import android.os.Bundle;

/**
 * The camera's own pictures, opened from the photo page of the camera (pickAlbum): the album of
 * the camera folder, whose pictures view in the photo page as camera data.
 */
public class CameraBrowsePage extends AlbumPage {
    private static boolean mIsFromCameraData = false;

    /** True while the pictures being viewed came from the camera's folder. */
    public static boolean getmIsFromCameraData() {
        return mIsFromCameraData;
    }

    public static void setmIsFromCameraData(boolean fromCameraData) {
        mIsFromCameraData = fromCameraData;
    }

    @Override
    protected void onCreate(Bundle data, Bundle restoreState) {
        super.onCreate(data, restoreState);
        mIsFromCameraData = true;
    }

    @Override
    protected void onBackPressed() {
        mIsFromCameraData = false;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        mIsFromCameraData = false;
        super.onDestroy();
    }
}
