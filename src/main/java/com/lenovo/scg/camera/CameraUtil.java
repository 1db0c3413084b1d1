/*
 * A non-instantiable holder of static helpers and public mutable statics that the camera screens
 * read and write with no locking. initialize must run before the screen getters or dpToPixel;
 * until then they give 0 and a density of 1. openCamera goes through the process-wide CameraHolder
 * and records the id it opened in CameraId. The overloads that take ParametersSync unwrap it to
 * Camera.Parameters and share one code path with the plain versions. The orientation helpers turn
 * sensor and display angles into the values that preview, capture and JPEG rotation need.
 */
package com.lenovo.scg.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lenovo.scg.LeImageJI.CLeImageJPEGTransformer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers and the shared state of the camera screen: screen size, the open camera id,
 * device feature flags, orientation math, bitmaps and the gallery hand-off.
 */
public class CameraUtil {
    private static final String TAG = "CameraUtil";

    public static final int BACK_CAMERA = CameraInfo.CAMERA_FACING_BACK;
    public static final int FRONT_CAMERA = CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Degrees added to the 45-degree half step in roundOrientation, so the tilt must pass 50
     * degrees before the rounded value changes.
     */
    public static final int ORIENTATION_HYSTERESIS = 5;
    public static final String ACTION_NEW_PICTURE = "android.hardware.action.NEW_PICTURE";
    /**
     * The quoted IMG is literal text, followed by date and time down to the second, so two shots
     * taken in the same second get the same name.
     */
    private static final String JPEG_NAME_FORMAT = "'IMG'_yyyyMMdd_HHmmss";

    /** Id of the camera that is open now; PhotoModule sets it on every open and switch. */
    public static int CameraId = BACK_CAMERA;
    /**
     * Shorter side of the display in pixels, whatever the rotation, and 0 until initialize runs;
     * mScreenHeight holds the longer side.
     */
    public static int mScreenWidth;
    public static int mScreenHeight;
    /**
     * Pixel count, width times height.
     */
    public static int mScreen;
    public static float RATIO_4_3_DEFAULT_TRANS_Y;
    public static float RATIO_176_144_DEFAULT_TRANS_Y;
    public static boolean mIsModeButton;
    public static boolean mIsSupportSmart;
    public static boolean mIsSupportZsl;
    public static boolean mIsSupportfFrontZsl;
    public static boolean mIsCMCC;
    public static boolean mIsCMCC_CTA;
    public static boolean mIsAutoBrightness;
    public static boolean isUnableFlash;
    public static boolean isEffectChange;
    public static boolean isEffectFirstCheck = true;
    public static boolean isSupportedAudio = true;
    /** False while a two-finger gesture owns the preview, so the mode pages don't scroll. */
    public static boolean mScrollEnabled = true;

    /**
     * Stays 1 until initialize, so dpToPixel returns dp unchanged before then.
     */
    private static float sPixelDensity = 1f;
    /**
     * 0 until initialize; getScreenRealHeight then falls back to mScreenHeight.
     */
    private static int sScreenRealHeight;
    private static boolean sHasNavigationBar;
    private static long sCameraBootStartTime;
    private static long sCameraBootEndTime;

    private CameraUtil() {
    }

    /** Reads the screen metrics once, when the application starts. */
    public static void initialize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        sPixelDensity = metrics.density;
        // min and max make the values the same whether the app starts in portrait or in landscape.
        mScreenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        mScreenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        mScreen = mScreenWidth * mScreenHeight;
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        // Real metrics cover the whole display, including areas the system bars take, unlike
        // getMetrics.
        sScreenRealHeight = Math.max(real.widthPixels, real.heightPixels);
        // A navigation bar is assumed when the real height exceeds the usable height or when the
        // device has no hardware menu key.
        sHasNavigationBar = sScreenRealHeight > mScreenHeight
                || !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    public static int getScreenWidth() {
        return mScreenWidth;
    }

    public static int getScreenHeight() {
        return mScreenHeight;
    }

    public static int getScreenRealHeight() {
        return sScreenRealHeight == 0 ? mScreenHeight : sScreenRealHeight;
    }

    public static boolean hasNavigationBar() {
        return sHasNavigationBar;
    }

    public static float getDensity() {
        return sPixelDensity;
    }

    public static int dpToPixel(int dp) {
        // Rounds to the nearest pixel, with halves rounding up: density 3.0 and 16 dp give 48;
        // density 1.5 and 5 dp give 7.5, so 8.
        return Math.round(sPixelDensity * dp);
    }

    public static void enableScroll(boolean enable) {
        mScrollEnabled = enable;
    }

    public static boolean isChineseLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Compares the language code only, so every zh region matches.
        return locale != null && "zh".equals(locale.getLanguage());
    }

    public static String getProductName() {
        return Build.PRODUCT;
    }

    /** Products whose back camera pair supports refocus. */
    public static boolean isSisleyIIDevices() {
        String product = getProductName();
        // Lower-cased with Locale.US so the match ignores case and does not depend on the device
        // locale's case rules.
        return product != null && product.toLowerCase(Locale.US).startsWith("sisleyii");
    }

    /** This camera has the professional function (P) beside the simple one (S). */
    public static boolean isSupportPMode() {
        return true;
    }

    /** The phone has the hardware P/S switch, whose position the system property reports. */
    public static boolean isSupportPSKey() {
        // Any non-empty value of the property counts; an unset property yields the empty default
        // and so false.
        return !TextUtils.isEmpty(
                com.lenovo.scg.burstcapture.SysProp.get("persist.sys.camera.key", ""));
    }

    public static boolean exclude(int id, int[] exceptIds) {
        // A null list excludes nothing.
        if (exceptIds == null) return false;
        for (int except : exceptIds) {
            if (except == id) return true;
        }
        return false;
    }

    public static boolean equals(Object a, Object b) {
        // Null-safe: two nulls are equal and a null never equals a non-null.
        return (a == b) || (a == null ? false : a.equals(b));
    }

    public static void Assert(boolean cond) {
        if (!cond) {
            // Throws whether or not JVM assertions are enabled, unlike the assert keyword.
            throw new AssertionError();
        }
    }

    public static <T> T checkNotNull(T object) {
        if (object == null) throw new NullPointerException();
        return object;
    }

    public static int clamp(int x, int min, int max) {
        // Max is tested first, e.g. clamp(120, 0, 100) gives 100 and clamp(-5, 0, 100) gives 0.
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    public static void closeSilently(Closeable c) {
        if (c == null) return;
        try {
            // Any Throwable from close, Errors included, is swallowed.
            c.close();
        } catch (Throwable t) {
            // do nothing
        }
    }

    public static void printStackTrace(Throwable e, String where) {
        // Logs at error level with the full stack trace under the given label.
        Log.e(TAG, where, e);
    }

    // ---- fading ----
    // A view that is not made yet (e.g. the pro wheel before the pro function) is left alone.

    public static void fadeIn(View view) {
        // An already visible view is skipped, so calling again does not restart the fade.
        if (view == null || view.getVisibility() == View.VISIBLE) return;
        view.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(0F, 1F);
        animation.setDuration(400);
        view.startAnimation(animation);
    }

    public static void fadeOut(View view) {
        fadeOut(view, 400);
    }

    public static void fadeOut(View view, int duration) {
        // A view that is not visible is skipped, so there is no fade-out from nothing.
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        Animation animation = new AlphaAnimation(1F, 0F);
        animation.setDuration(duration);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }

    // ---- orientation ----

    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Maps the Surface rotation constants to degrees; any other value counts as 0.
        switch (rotation) {
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
            default: return 0;
        }
    }

    public static int getDisplayOrientation(int degrees, int cameraId) {
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int result;
        // Front example: sensor 270, display 90 gives (270+90)%360 = 0, then (360-0)%360 = 0. Back
        // example: sensor 90, display 270 gives (90-270+360)%360 = 180.
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    public static int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation;
        // With no earlier orientation, the rounded value is taken at once.
        if (orientationHistory == android.view.OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            // Takes the shorter way round the circle: 350 against 0 is 10 degrees apart, not 350.
            dist = Math.min(dist, 360 - dist);
            changeOrientation = (dist >= 45 + ORIENTATION_HYSTERESIS);
        }
        if (changeOrientation) {
            // Snaps to the nearest multiple of 90: 50 gives 95/90*90 = 90, and 330 gives 375/90*90
            // = 360, which %360 makes 0. With history 0, 49 is only 49 apart and keeps 0.
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    public static int getJpegRotation(int cameraId, int orientation) {
        int rotation = 0;
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (orientation != android.view.OrientationEventListener.ORIENTATION_UNKNOWN) {
            // Example with device orientation 90: a front sensor at 270 gives (270-90+360)%360 =
            // 180, and a back sensor at 90 gives (90+90)%360 = 180.
            if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
                rotation = (info.orientation - orientation + 360) % 360;
            } else {
                rotation = (info.orientation + orientation) % 360;
            }
        } else {
            // With an unknown device orientation, only the sensor's own mounting angle is used.
            rotation = info.orientation;
        }
        return rotation;
    }

    /** Maps driver coordinates (-1000..1000) to view coordinates of a preview of the given size. */
    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation,
            int viewWidth, int viewHeight) {
        // Order matters: mirror, rotate, scale the 2000-unit driver span to the view, then move
        // the origin to the view centre. For a 1000x800 view with no mirror or rotation,
        // (1000,1000) maps to (1000,800) and (-1000,-1000) maps to (0,0).
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

    public static void rectFToRect(RectF rectF, Rect rect) {
        // Each edge is rounded on its own, so the width can differ by one pixel from the rounded
        // float width.
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    // ---- bitmaps ----

    public static Bitmap rotate(Bitmap b, int degrees) {
        return rotateAndMirror(b, degrees, false);
    }

    /** The JPEG turned as the transform says, or the JPEG itself when it can't be turned. */
    public static byte[] rotate(byte[] jpeg, int width, int height,
            CLeImageJPEGTransformer.eTransformType type) {
        CLeImageJPEGTransformer transformer = new CLeImageJPEGTransformer();
        // Finish runs only when Init succeeded; on a failed Init the input is returned untouched.
        if (!transformer.Init()) {
            return jpeg;
        }
        try {
            byte[] out = transformer.TransformJpegToJpeg(jpeg, width, height, jpeg.length, type);
            return out != null ? out : jpeg;
        } finally {
            transformer.Finish();
        }
    }

    public static Bitmap rotateAndMirror(Bitmap b, int degrees, boolean mirror) {
        // With 0 degrees and no mirror, or a null bitmap, the input comes back as it is.
        if ((degrees != 0 || mirror) && b != null) {
            Matrix m = new Matrix();
            if (mirror) {
                // The flip sends x into -width..0; the shift below brings it back to positive
                // coordinates.
                m.postScale(-1, 1);
                // Normalises the angle, e.g. -90 becomes 270.
                degrees = (degrees + 360) % 360;
                if (degrees == 0 || degrees == 180) {
                    m.postTranslate(b.getWidth(), 0);
                } else {
                    m.postTranslate(b.getHeight(), 0);
                }
            }
            if (degrees != 0) {
                // Turns about the bitmap centre.
                m.postRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
            }
            try {
                Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                // createBitmap can return the source itself, so recycling it then would destroy
                // the result. Otherwise the input is recycled, and the caller must use only the
                // returned bitmap.
                if (b != b2) {
                    b.recycle();
                    b = b2;
                }
            } catch (OutOfMemoryError ex) {
                // keep the original
            }
        }
        return b;
    }

    /** Mirrors a JPEG left to right (for front-camera shots); orientation is the JPEG's rotation. */
    public static byte[] mirror(byte[] jpeg, int width, int height, int orientation) {
        if (jpeg == null) return null;
        Bitmap src = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Data that does not decode is returned unchanged.
        if (src == null) return jpeg;
        Matrix m = new Matrix();
        // For 0 or 180 degrees the stored columns flip. At 90 or 270 the stored image lies on its
        // side, so flipping its rows appears as a left-right flip once viewed upright.
        if (orientation % 180 == 0) {
            m.postScale(-1, 1);
        } else {
            m.postScale(1, -1);
        }
        Bitmap out = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The result is a new JPEG encoded from the pixels at quality 95, not an edit of the input
        // bytes.
        out.compress(Bitmap.CompressFormat.JPEG, 95, bos);
        return bos.toByteArray();
    }

    /** Decodes a JPEG scaled down so that it holds at most maxNumOfPixels pixels. */
    public static Bitmap makeBitmap(byte[] jpegData, int maxNumOfPixels) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
            // An outWidth or outHeight of -1 means the data could not be decoded.
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            int sample = 1;
            // Halves until the image fits: 4000x3000 with a maximum of 1,000,000 goes 12M, then
            // 3M, then 750k, so the sample is 4. The long cast keeps the product from overflowing
            // int.
            while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxNumOfPixels) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
        } catch (OutOfMemoryError ex) {
            Log.e(TAG, "Got oom exception ", ex);
            return null;
        }
    }

    // ---- files and media ----

    public static String createJpegName(long dateTaken) {
        // A new formatter on each call, so no SimpleDateFormat, which is not thread-safe, is
        // shared between threads.
        SimpleDateFormat format = new SimpleDateFormat(JPEG_NAME_FORMAT, Locale.US);
        return format.format(new Date(dateTaken));
    }

    public static boolean isUriValid(Uri uri, ContentResolver resolver) {
        if (uri == null) return false;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            // A URI is valid only when the query returns at least one row; query errors count as
            // invalid.
            return cursor != null && cursor.getCount() > 0;
        } catch (RuntimeException e) {
            Log.e(TAG, "Can't query " + uri, e);
            return false;
        } finally {
            // The cursor is closed on every path, including the error path.
            if (cursor != null) cursor.close();
        }
    }

    public static void broadcastNewPicture(Context context, Uri uri) {
        context.sendBroadcast(new Intent(ACTION_NEW_PICTURE, uri));
        // Keep the older action for compatibility.
        context.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
    }

    public static void viewUri(Uri uri, Context context) {
        if (uri == null || !isUriValid(uri, context.getContentResolver())) {
            Log.e(TAG, "Uri invalid. uri=" + uri);
            return;
        }
        try {
            // NEW_TASK is needed when the context is not an Activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, "review image fail. uri=" + uri, ex);
        }
    }

    public static String pathForNewCameraPhoto(String name) {
        // Builds the path only; no file is created.
        return new File(Storage.getCurrentDirectory(), name).getPath();
    }

    // ---- camera ----

    public static CameraManager.CameraProxy openCamera(Activity activity, int cameraId)
            throws CameraHardwareException, CameraDisabledException {
        android.app.admin.DevicePolicyManager dpm = (android.app.admin.DevicePolicyManager)
                activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // A device policy that disables the camera stops the open before the hardware is touched;
        // the null admin asks whether any admin has disabled it.
        if (dpm != null && dpm.getCameraDisabled(null)) {
            throw new CameraDisabledException();
        }
        try {
            CameraManager.CameraProxy proxy = CameraHolder.instance().open(cameraId);
            // CameraId changes only after a successful open.
            CameraId = cameraId;
            return proxy;
        } catch (CameraHardwareException e) {
            // On eng builds the failure becomes an unchecked crash; other builds rethrow the
            // checked exception for the caller to handle.
            if ("eng".equals(Build.TYPE)) {
                throw new RuntimeException("openCamera failed", e);
            }
            throw e;
        }
    }

    public static void showErrorAndFinish(final Activity activity, int msgId, boolean finish) {
        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        };
        // A finishing activity gets no dialog.
        if (activity.isFinishing()) return;
        // One string serves as both title and message. The dialog can't be cancelled, so only OK
        // closes it, and OK finishes the activity only when finish is true.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(activity.getString(msgId))
                .setMessage(msgId)
                .setNeutralButton(android.R.string.ok, finish ? buttonListener : null)
                .show();
    }

    /**
     * The preview size closest to the screen's shorter side among those with the target aspect
     * ratio (within 0.001); when none has that ratio, the one closest in height alone.
     */
    public static Camera.Size getOptimalPreviewSize(Activity currentActivity,
            List<Camera.Size> sizes, double targetRatio) {
        final double ASPECT_TOLERANCE = 0.001;
        if (sizes == null) return null;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        android.graphics.Point point = new android.graphics.Point();
        currentActivity.getWindowManager().getDefaultDisplay().getSize(point);
        // Targets the display's shorter side, which for landscape preview sizes is their height.
        int targetHeight = Math.min(point.x, point.y);
        // Example: display 1080x1920 and target 4/3 give target 1080; of 1440x1080, 1920x1080 and
        // 960x720, only the 4:3 sizes pass, and 1440x1080 matches exactly. On equal distance the
        // earlier size wins.
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        // No size had the ratio, so the ratio is dropped and only height counts. A non-empty list
        // always yields a size; an empty one yields null.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    public static boolean isSupported(String value, List<String> supported) {
        // A null list supports nothing.
        return supported == null ? false : supported.indexOf(value) >= 0;
    }

    public static boolean isFocusAreaSupported(Camera.Parameters params) {
        // Focus areas need both a positive area count and the auto focus mode.
        return params.getMaxNumFocusAreas() > 0
                && isSupported(Camera.Parameters.FOCUS_MODE_AUTO, params.getSupportedFocusModes());
    }

    public static boolean isFocusAreaSupported(ParametersSync params) {
        return isFocusAreaSupported(params.getCameraParameters());
    }

    public static boolean isMeteringAreaSupported(Camera.Parameters params) {
        return params.getMaxNumMeteringAreas() > 0;
    }

    public static boolean isMeteringAreaSupported(ParametersSync params) {
        return isMeteringAreaSupported(params.getCameraParameters());
    }

    public static boolean isAutoExposureLockSupported(ParametersSync params) {
        return params.getCameraParameters().isAutoExposureLockSupported();
    }

    public static boolean isAutoWhiteBalanceLockSupported(ParametersSync params) {
        return params.getCameraParameters().isAutoWhiteBalanceLockSupported();
    }

    public static boolean isCameraHdrSupported(ParametersSync params) {
        List<String> supported = params.getCameraParameters().getSupportedSceneModes();
        return (supported != null) && supported.contains("hdr");
    }

    public static void setGpsParameters(ParametersSync syncParams, Location loc) {
        Camera.Parameters parameters = syncParams.getCameraParameters();
        // Old GPS data is cleared first so no stale fix stays; the timestamp is set to now, in
        // seconds, and replaced below by the fix's own time when there is one.
        parameters.removeGpsData();
        parameters.setGpsTimestamp(System.currentTimeMillis() / 1000);
        if (loc != null) {
            double lat = loc.getLatitude();
            double lon = loc.getLongitude();
            // Exactly 0,0 counts as no fix, so only the timestamp is written.
            boolean hasLatLon = (lat != 0.0d) || (lon != 0.0d);
            if (hasLatLon) {
                parameters.setGpsLatitude(lat);
                parameters.setGpsLongitude(lon);
                // The provider name is upper-cased, e.g. gps becomes GPS.
                parameters.setGpsProcessingMethod(loc.getProvider().toUpperCase(Locale.US));
                // Altitude is 0 when the fix has none.
                parameters.setGpsAltitude(loc.hasAltitude() ? loc.getAltitude() : 0);
                if (loc.getTime() != 0) {
                    parameters.setGpsTimestamp(loc.getTime() / 1000);
                }
            }
        }
    }

    // ---- screen brightness ----

    /** True when the phone's own brightness is automatic; remembered for the camera's resume. */
    public static boolean getSystemAutoBrightnessStatus(ContentResolver resolver) {
        try {
            mIsAutoBrightness = Settings.System.getInt(resolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting counts as manual brightness.
            mIsAutoBrightness = false;
        }
        return mIsAutoBrightness;
    }

    /** Hands the window's brightness back to the system's automatic setting. */
    public static void startAutoBrightness(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
    }

    /** The front-camera fill light is on when the screen brightness is forced to full. */
    public static boolean getFillInLightFlag(Activity activity) {
        // The fill light counts as on only when the window's brightness equals the full override
        // exactly.
        return activity.getWindow().getAttributes().screenBrightness
                == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
    }

    public static String millisecondToTimeString(long milliSeconds, boolean displayCentiSeconds) {
        long seconds = milliSeconds / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long remainderMinutes = minutes - (hours * 60);
        long remainderSeconds = seconds - (minutes * 60);
        StringBuilder timeStringBuilder = new StringBuilder();
        // Hours appear only when there is at least one; minutes and seconds always take two
        // digits. 3,725,460 ms gives 01:02:05, and with centiseconds 01:02:05.46.
        if (hours > 0) {
            if (hours < 10) timeStringBuilder.append('0');
            timeStringBuilder.append(hours).append(':');
        }
        if (remainderMinutes < 10) timeStringBuilder.append('0');
        timeStringBuilder.append(remainderMinutes).append(':');
        if (remainderSeconds < 10) timeStringBuilder.append('0');
        timeStringBuilder.append(remainderSeconds);
        if (displayCentiSeconds) {
            timeStringBuilder.append('.');
            long remainderCentiSeconds = (milliSeconds - seconds * 1000) / 10;
            if (remainderCentiSeconds < 10) timeStringBuilder.append('0');
            timeStringBuilder.append(remainderCentiSeconds);
        }
        return timeStringBuilder.toString();
    }

    public static void setCameraBootStartTime() {
        sCameraBootStartTime = System.currentTimeMillis();
    }

    public static void setCameraBootEndTime() {
        sCameraBootEndTime = System.currentTimeMillis();
    }

    public static long getCameraBootTime() {
        // Meaningful only after setCameraBootStartTime and then setCameraBootEndTime; an end older
        // than the start gives a negative value.
        return sCameraBootEndTime - sCameraBootStartTime;
    }
}
