/*
 * Static helpers of the mini camera. They cover timing of the camera start, checks of parameter
 * support, and the matrix and orientation math that maps driver coordinates and the sensor to the
 * screen. They also build photo paths and crop requests, and install the bundled scan package.
 * installAlipayFromAssets writes the cache copy that MiniCameraScanPackageProvider serves.
 */
package com.lenovo.scg.minicamera.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.widget.TextView;

import com.alipay.code.scansdk.SdkHelper;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.minicamera.camera.hardware.MiniCameraDisabledException;
import com.lenovo.minicamera.camera.hardware.MiniCameraHardwareException;
import com.lenovo.minicamera.camera.hardware.MiniCameraHolder;
import com.lenovo.minicamera.camera.hardware.MiniCameraManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class MiniCameraUtil {
    private static final String TAG = "MiniCameraUtil";

    /** Scan service package shipped in the assets, installed when the device has none. */
    static final String ALIPAY_SCAN_ASSET = "alipay_scan.apk";

    /**
     * Wall-clock marks of one camera start; the start mark is set before the end mark.
     */
    private static long sCameraBootStartTime;
    private static long sCameraBootEndTime;

    public static void setCameraBootStartTime() {
        sCameraBootStartTime = System.currentTimeMillis();
    }

    public static void setCameraBootEndTime() {
        sCameraBootEndTime = System.currentTimeMillis();
    }

    /**
     * Difference of the last two marks. It is 0 before either is set, and negative if start was
     * set again after end.
     */
    public static long getCameraBootTime() {
        return sCameraBootEndTime - sCameraBootStartTime;
    }

    public static void Assert(boolean cond) {
        if (!cond) {
            throw new AssertionError();
        }
    }

    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    /**
     * The upper bound is checked first: clamp(120, 0, 100) is 100 and clamp(-5, 0, 100) is 0.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    public static boolean isSupported(String value, List<String> supported) {
        // A null list counts as not supported.
        return supported != null && supported.indexOf(value) >= 0;
    }

    public static boolean isFocusAreaSupported(Camera.Parameters params) {
        // Requires both a nonzero number of focus areas and FOCUS_MODE_AUTO in the supported
        // modes.
        return params.getMaxNumFocusAreas() > 0
                && isSupported(Camera.Parameters.FOCUS_MODE_AUTO, params.getSupportedFocusModes());
    }

    public static boolean isMeteringAreaSupported(Camera.Parameters params) {
        return params.getMaxNumMeteringAreas() > 0;
    }

    /** The first of the wanted values that the camera supports, or null. */
    public static String findSettableStringValue(List<String> supported, String... wanted) {
        if (supported != null) {
            // The wanted values are tried in order, so the caller lists the preferred one first; a
            // null list or no match gives null.
            for (String value : wanted) {
                if (supported.contains(value)) {
                    return value;
                }
            }
        }
        return null;
    }

    public static int getBestSupportImageFormat(List<Integer> supported) {
        // Returns JPEG when it is listed or when the list is null or empty; otherwise the first
        // format listed.
        if (supported == null || supported.isEmpty() || supported.contains(ImageFormat.JPEG)) {
            return ImageFormat.JPEG;
        }
        return supported.get(0);
    }

    /** Maps the driver's (-1000,-1000)-(1000,1000) coordinates to the view and back. */
    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation,
            int viewWidth, int viewHeight) {
        // Flips x for a mirrored preview, then rotates, then scales 2000 driver units to the view
        // size and moves the origin to the view centre. Example: in a 1000x2000 view with no
        // mirror or rotation, point (1000, 1000) scales to (500, 1000) and moves to (1000, 2000),
        // the bottom-right corner.
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

    public static void rectFToRect(RectF rectF, Rect rect) {
        // Each edge rounds to the nearest pixel on its own.
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
            // ROTATION_0, or any other value, gives 0.
            default: return 0;
        }
    }

    public static int getCameraDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getDisplayRotation(activity);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front sensor is mirrored, so the sum is inverted: orientation 270 with display
            // rotation 90 gives (360 - 0) % 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back sensor: orientation 90 with display rotation 0 gives 90; adding 360 keeps the
        // result from going negative.
        return (info.orientation - degrees + 360) % 360;
    }

    public static MiniCameraManager.CameraProxy openCamera(Activity activity, int cameraId)
            throws MiniCameraHardwareException, MiniCameraDisabledException {
        // The activity is not used. The holder opens the camera, and failures come as its hardware
        // or disabled exceptions.
        return MiniCameraHolder.instance().open(cameraId);
    }

    public static String pathForNewCameraPhoto(String fileName) {
        // The DCIM/Camera folder on external storage is created if missing; the file at the
        // returned path is not created.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }

    /** Extras of a crop request: a square crop written to croppedPhotoUri. */
    public static void addGalleryIntentExtras(Context context, Intent intent, Uri croppedPhotoUri) {
        intent.putExtra("crop", "true");
        // Asks for a square 1:1 crop, scaled up if small, written as JPEG to croppedPhotoUri
        // rather than returned in the intent. The write grant lets the cropper write there.
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, croppedPhotoUri);
        intent.putExtra("outputFormat", "JPEG");
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /** The app's shared typeface (SCGUtils), when it has been set up. */
    public static void setTypeface(Context context, TextView view) {
        Typeface typeface = SCGUtils.getSCGTypeface();
        // Nothing changes for a null view or when no typeface is set.
        if (view != null && typeface != null) {
            view.setTypeface(typeface);
        }
    }

    /**
     * Offers the scan service package from the assets for installation when it is missing;
     * does nothing when it is installed or not shipped.
     */
    public static void installAlipayFromAssets(Context context) {
        // A negative scan package version is taken as not installed; any other value means there
        // is nothing to do.
        if (SdkHelper.getVersion(context).scanApkVersion() >= 0) {
            return;
        }
        File apk = new File(context.getCacheDir(), ALIPAY_SCAN_ASSET);
        // Copies the asset to the cache in 8 KiB chunks; try-with-resources closes both streams,
        // also on failure.
        try (InputStream in = context.getAssets().open(ALIPAY_SCAN_ASSET);
             OutputStream out = new FileOutputStream(apk)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // Any copy failure ends here, without starting the installer.
            Log.i(TAG, "installAlipayFromAssets, no scan package in assets");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(apk);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // the installer reads the private copy through a content link and its read grant
            uri = MiniCameraScanPackageProvider.URI;
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before N the installer opens the file path itself, so the copy is made readable by
            // all.
            apk.setReadable(true, false);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Starting an activity from a context that may not be an activity needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
