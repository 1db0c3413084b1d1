package com.lenovo.scg.gallery3d.about.lenovoabout.update;

import java.io.File;

/**
 * Receives the events of one download, from start through progress to the finished APK.
 */
public interface UpdateDownloaderCallback {
    /**
     * Downloading is started
     */
    void onStart();

    /**
     * Downloading progress
     */
    void onProgress(int percent, long size);

    /**
     * Download completed
     */
    void onComplete(File apk);
}
