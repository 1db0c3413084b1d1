package com.lenovo.scg.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Where the camera writes its pictures: DCIM/Camera on the phone's storage or, when the user picks
 * the SD card ("exsd") and one is mounted, on the SD card.
 */
public class Storage {
    private static final String TAG = "CameraStorage";

    public static final String DCIM =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
    public static final String DIRECTORY = DCIM + "/Camera";
    /** The camera folder on a removable SD card; null when none was found. */
    public static String EXT_DIRECTORY = null;
    public static final String STORAGE_PHONE = "sd";
    public static final String STORAGE_SDCARD = "exsd";

    public static final long UNAVAILABLE = -1L;
    public static final long PREPARING = -2L;
    public static final long UNKNOWN_SIZE = -3L;
    public static final long LOW_STORAGE_THRESHOLD = 50000000;

    private static String sCurrentDirectory = DIRECTORY;
    /** Name of the last picture of a burst, which the album shows as the burst's cover. */
    private static String sContinuosPath;

    /** Finds the storages the camera can write to; returns how many there are. */
    public static int initStorageDirectory(Context context) {
        int count = 1;
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (int i = 1; i < dirs.length; i++) {
                if (dirs[i] == null) continue;
                // <volume>/Android/data/<package>/files -> <volume>
                File volume = dirs[i].getParentFile().getParentFile().getParentFile().getParentFile();
                if (volume != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[i]))) {
                    EXT_DIRECTORY = volume.getPath() + "/DCIM/Camera";
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    /**
     * Follows the storage setting; the phone is used when the SD card isn't there. Returns true
     * when the current directory changed.
     */
    public static boolean onStoragePreferenceChanged(String storageType, Context context) {
        String old = sCurrentDirectory;
        if (STORAGE_SDCARD.equals(storageType) && EXT_DIRECTORY == null) {
            initStorageDirectory(context);
        }
        if (STORAGE_SDCARD.equals(storageType) && EXT_DIRECTORY != null) {
            sCurrentDirectory = EXT_DIRECTORY;
        } else {
            sCurrentDirectory = DIRECTORY;
        }
        Log.d(TAG, "current directory: " + sCurrentDirectory);
        return !old.equals(sCurrentDirectory);
    }

    /** The top of the phone's shared storage. */
    public static String getRoot() {
        return Environment.getExternalStorageDirectory().toString();
    }

    public static String getCurrentDirectory() {
        return sCurrentDirectory;
    }

    /** The current directory, made on disk when it isn't there yet. */
    public static String generateCurrentDirectory() {
        File dir = new File(sCurrentDirectory);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "Failed to create " + dir.getPath());
        }
        return sCurrentDirectory;
    }

    /** MediaStore's bucket id of the current directory: the hash of its lower-cased path. */
    public static int getCurrentBucketId() {
        return generateBucketId(sCurrentDirectory);
    }

    public static int generateBucketId(String path) {
        return path.toLowerCase().hashCode();
    }

    public static String generateFilepath(String title) {
        return generateCurrentDirectory() + '/' + title + ".jpg";
    }

    /** Writes the JPEG into the current folder and its MediaStore row; gives the row's uri. */
    public static Uri addImage(ContentResolver resolver, String title, long date,
            Location location, int orientation, byte[] jpeg, int width, int height) {
        return MediaSaveService.addImage(resolver, title, date, location, orientation, null, jpeg,
                width, height, null);
    }

    public static void setContinuosPath(String title) {
        sContinuosPath = title;
    }

    public static String getContinuosPath() {
        return sContinuosPath;
    }

    public static long getAvailableSpace() {
        return getAvailableSpace(sCurrentDirectory);
    }

    /** Free bytes of the storage that holds the given directory (the current one for null). */
    public static long getAvailableSpace(String directory) {
        if (directory == null) directory = sCurrentDirectory;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_CHECKING.equals(state)) {
            return PREPARING;
        }
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return UNAVAILABLE;
        }
        File dir = new File(directory);
        dir.mkdirs();
        if (!dir.isDirectory() || !dir.canWrite()) {
            return UNAVAILABLE;
        }
        try {
            StatFs stat = new StatFs(directory);
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            Log.i(TAG, "Fail to access external storage", e);
        }
        return UNKNOWN_SIZE;
    }

    /**
     * OSX requires plugged-in USB storage to have path /DCIM/NNNAAAAA to be imported. This is a
     * workaround for PTP clients such as OSX that need the DCIM/100ANDRO folder.
     */
    public static void ensureOSXCompatible() {
        File nnnAAAAA = new File(DCIM, "100ANDRO");
        if (!(nnnAAAAA.exists() || nnnAAAAA.mkdirs())) {
            Log.e(TAG, "Failed to create " + nnnAAAAA.getPath());
        }
    }
}
