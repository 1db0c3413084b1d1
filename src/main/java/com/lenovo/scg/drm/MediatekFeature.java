package com.lenovo.scg.drm;

/**
 * Which features of the MediaTek platform the device offers. DRM pictures and the platform's
 * GIF decoder exist only where the platform's classes are present.
 */
public class MediatekFeature {
    private static final String DRM_CLASS = "com.mediatek.drm.OmaDrmClient";

    /** What a media request hands back. */
    public static class DataBundle {
    }

    /** What a media request asks for. */
    public static class Params {
    }

    public static boolean isDrmSupported() {
        try {
            Class.forName(DRM_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
