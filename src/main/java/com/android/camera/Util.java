package com.android.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.scg.camera.CameraDisabledException;
import com.lenovo.scg.camera.CameraHardwareException;
import com.lenovo.scg.camera.CameraManager;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.gallery3d.tiltshift.Rotatable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * State and helpers the older camera screens share: the screen size and shape, the camera and
 * CPU in use, and small file, picture and view helpers.
 */
public class Util {
    private static final String TAG = "Util";

    /** The screen's long and short side in pixels, set by initialize. */
    public static int mScreenWidth;
    public static int mScreenHeight;
    /** Ten times the screen's long side over its short side: 17 for 16:9, 16 for 5:3. */
    public static int mScreenType;
    /** The CPU maker, one of AndroidCPUUtils' CPU_TYPE values. */
    public static int CPUType = AndroidCPUUtils.CPU_TYPE_UNKNOW;
    /** The camera in use: 0 back, 1 front. */
    public static int CameraId;
    /** Set while a capture is under way, so the controls ignore clicks. */
    public static boolean isUnClickAble;
    /** Whether the shortcut bar shows all its views. */
    public static boolean isShowShortcutAllView;

    /** Battery level (percent) at or below which the flash is not used. */
    private static final int FLASH_USEABLE_LEVEL = 15;

    private Util() {
    }

    public static void initialize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mScreenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        mScreenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        if (mScreenWidth > 0) {
            mScreenType = (int) ((float) mScreenHeight / mScreenWidth * 10);
        }
        CPUType = AndroidCPUUtils.getCPUType();
    }

    public static CameraManager.CameraProxy openCamera(Activity activity, int cameraId)
            throws CameraHardwareException, CameraDisabledException {
        CameraId = cameraId;
        return CameraUtil.openCamera(activity, cameraId);
    }

    public static boolean isCameraIdSupported(int cameraId) {
        return cameraId >= 0 && cameraId < Camera.getNumberOfCameras();
    }

    public static int getFlashUseAbleLevel(Context context) {
        return FLASH_USEABLE_LEVEL;
    }

    /** Turns the view, or each view under it, that can be turned to the orientation. */
    public static void setOrientation(View view, int orientation, boolean animation) {
        if (view == null) {
            return;
        }
        if (view instanceof Rotatable) {
            ((Rotatable) view).setOrientation(orientation, animation);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setOrientation(group.getChildAt(i), orientation, animation);
            }
        }
    }

    public static void setThreadName(String name) {
        Thread.currentThread().setName(name);
    }

    public static String createJpegName(long dateTaken) {
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date(dateTaken));
    }

    public static boolean isUriValid(Uri uri, ContentResolver resolver) {
        if (uri == null) {
            return false;
        }
        try {
            ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r");
            if (pfd == null) {
                Log.e(TAG, "Fail to open URI. URI=" + uri);
                return false;
            }
            pfd.close();
        } catch (IOException ex) {
            return false;
        }
        return true;
    }

    /** Writes the bytes to dir/name, making the directory first. */
    public static boolean saveImage(byte[] data, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name));
            out.write(data);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "can't save " + dir + "/" + name, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    /** The whole file's bytes, or null when it can't be read. */
    public static byte[] filesToByte(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "can't read " + path, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    /** The bitmap as a JPEG. */
    public static byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
