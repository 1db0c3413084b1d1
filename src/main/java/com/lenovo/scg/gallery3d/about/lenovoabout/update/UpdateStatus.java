/*
 * Tracks one state per package name: idle, checking or downloading. getInstance shares a single
 * instance for each name. Starting a check or a download requires the idle state, and each finish
 * returns to idle, so a package can only check or download, one at a time.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update;

import java.util.HashMap;

public class UpdateStatus {
    static HashMap<String, UpdateStatus> sInstances = new HashMap<String, UpdateStatus>();

    public static final int STATUS_IDLE = 1;
    public static final int STATUS_CHECKING_UPDATE = 2;
    public static final int STATUS_DOWNLOADING = 3;

    int mStatus = STATUS_IDLE;
    private UpdateStatus() {}

    /**
     * Creates an instance on the first request for a name and keeps it in the static map for every
     * later caller.
     */
    public static UpdateStatus getInstance(String package_name) {
        UpdateStatus status = sInstances.get(package_name);
        if (status == null) {
            status = new UpdateStatus();
            sInstances.put(package_name, status);
        }
        return status;
    }

    public boolean canCheckingUpdate() {
        return mStatus == STATUS_IDLE;
    }

    public boolean canDownloadUpdate() {
        return mStatus == STATUS_IDLE;
    }

    public void markCheckingUpdate() {
        mStatus = STATUS_CHECKING_UPDATE;
    }

    public void markCheckingUpdateFinished() {
        mStatus = STATUS_IDLE;
    }

    public void markDownloadingUpdate() {
        mStatus = STATUS_DOWNLOADING;
    }

    public void markDownloadingUpdateFinished() {
        mStatus = STATUS_IDLE;
    }

    public int getStatus() {
        return mStatus;
    }
}
