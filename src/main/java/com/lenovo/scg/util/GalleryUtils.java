package com.lenovo.scg.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.lenovo.scg.data.MediaItem;

import java.util.Locale;

/**
 * Gallery-wide helpers: the screen width, bucket ids of folders, starting the camera and
 * the editor checks.
 */
public class GalleryUtils {
    private static final String TAG = "GalleryUtils";
    // A picture at least this many times wider (or taller) than it is high counts as a panorama.
    private static final float PANORAMA_RATIO = 2f;

    /** The width of the default display in pixels, set by initialize(). */
    public static int WM_WIDTH;

    public static void initialize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        WM_WIDTH = metrics.widthPixels;
    }

    /** The bucket id that MediaStore gives the folder at this path. */
    public static int getBucketId(String path) {
        return path.toLowerCase(Locale.ROOT).hashCode();
    }

    public static void startCameraActivity(Context context) {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)
                .setPackage(context.getPackageName())
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no camera to start", e);
        }
    }

    public static boolean isEditorAvailable(Context context, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_EDIT).setType(mimeType);
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isPanorama(MediaItem item) {
        int w = item.getWidth();
        int h = item.getHeight();
        if (w <= 0 || h <= 0) return false;
        return (float) Math.max(w, h) / Math.min(w, h) >= PANORAMA_RATIO;
    }
}
