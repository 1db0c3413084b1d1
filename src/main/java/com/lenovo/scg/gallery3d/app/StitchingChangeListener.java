/*
 * Callbacks for a stitching job identified by uri: queued, progress and result.
 */
package com.lenovo.scg.gallery3d.app;

import android.net.Uri;

public interface StitchingChangeListener {

    void onStitchingQueued(Uri uri);

    void onStitchingProgress(Uri uri, int progress);

    void onStitchingResult(Uri uri);
}
