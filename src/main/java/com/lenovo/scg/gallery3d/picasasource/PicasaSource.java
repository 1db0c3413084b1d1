package com.lenovo.scg.gallery3d.picasasource;

import android.content.Context;

import com.lenovo.scg.data.MediaObject;

/**
 * The web-album source. This build has no web albums: every picture is local, so none is a web
 * album picture and a crop of one is saved like a local picture's.
 */
public class PicasaSource {
    public static final String PREFIX = "picasa";
    private static Context sContext;

    private PicasaSource() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean isPicasaImage(MediaObject object) {
        return object != null && PREFIX.equals(object.getPath().getPrefix());
    }
}
