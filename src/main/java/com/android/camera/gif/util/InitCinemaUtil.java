package com.android.camera.gif.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.jalravik.app.cinemagraph.CinemaGraph;

import java.io.File;

/**
 * Makes the cinemagraph engine for the frames of a recording: sized as its first frame
 * (IMG_001.jpg) and working in the recording's folder.
 */
public class InitCinemaUtil {
    private static final String TAG = "InitCinemaUtil";
    public static final String FIRST_FRAME = "IMG_001.jpg";

    /** The engine, or null when there is no first frame or the engine can't start. */
    public static CinemaGraph getCinema(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(path, FIRST_FRAME).getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            Log.e(TAG, "no first frame in " + path);
            return null;
        }
        CinemaGraph cinema = new CinemaGraph();
        if (cinema.initialize(options.outWidth, options.outHeight) != 0) {
            cinema.finish();
            return null;
        }
        if (cinema.setWorkingPath(path) != 0) {
            cinema.finish();
            return null;
        }
        return cinema;
    }
}
