package com.lenovo.scg.gallery3d.util;

import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.gallery3d.app.StitchingProgressManager;

/**
 * The panorama (light cycle) helpers of the gallery.
 */
public class LightCycleHelper {

    /** The manager that reports the progress of panoramas being stitched. */
    public static StitchingProgressManager createStitchingManagerInstance(GalleryApp app) {
        return new StitchingProgressManager(app);
    }
}
