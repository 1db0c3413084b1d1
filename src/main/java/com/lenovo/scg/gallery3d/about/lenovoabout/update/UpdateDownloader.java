/*
 * Starts downloading an update and reports progress through the inherited callback methods.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update;

import com.lenovo.scg.gallery3d.about.lenovoabout.utils.UpdateInfo;

public interface UpdateDownloader extends UpdateDownloaderCallback {
    void start(UpdateInfo update_info);
}
