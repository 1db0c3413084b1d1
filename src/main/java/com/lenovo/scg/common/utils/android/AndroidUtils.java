/*
 * Gathers static Android helpers for the camera app: soft-keyboard control, turning a content or
 * file Uri into an encoded path, build-type and location checks, screen and preview rectangle
 * math, dp conversion, and switching the MediaTek picture-quality mode through reflection. The
 * screen, location and picture-preview helpers take their context from
 * CameraAppImpl.getCameraAppContext(), so that context must be ready before they are called, and
 * getPreviewRect builds on getScreenRect. The picture-quality methods share two static reflection
 * handles that are filled lazily; enter and exit only pass 1 or 0 to one setter.
 */
package com.lenovo.scg.common.utils.android;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.app.CameraAppImpl;
import com.lenovo.scg.common.utils.camera.PreviewSizeFacade;

import java.lang.reflect.Method;

public class AndroidUtils {
    private static Class<?> mtkPQClass = null;
    private static Method methodMode = null;

    public static void showSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static void hideKeyBoard(Context mContext, View mView) {
        InputMethodManager manager = ((InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(mView.getWindowToken(), 0);
    }

    public static String getRealPath(Uri fileUri, Context context) {
        String realPath = null;
        Uri filePathUri = fileUri;
        Cursor cursor = null;
        if (null == filePathUri){
            return null;
        }
        // 媒体库
        if (filePathUri.getScheme().toString().compareTo("content") == 0) {
            // content://开头的uri
            cursor = context.getContentResolver().query(filePathUri, null,
                    null, null, null);
            try {
                // getColumnIndexOrThrow throws if the provider has no DATA column; the finally
                // block closes the cursor either way.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaColumns.DATA);
                    realPath = cursor.getString(column_index);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (filePathUri.getScheme().toString().startsWith("file")) {
            // file://开头的
            filePathUri.toString();
            realPath = filePathUri.toString()
                    .replace("file://", "");
        }
        // Slashes and spaces come back percent-encoded, for example "/sdcard/a b.jpg" becomes
        // "%2Fsdcard%2Fa%20b.jpg".
        return Uri.encode(realPath);
    }

    public static boolean isUSERType() {
        // True only for "user" builds, not for userdebug or eng.
        return "user".equals(getBuildType());
    }

    private static String getBuildType() {
        return Build.TYPE;
    }

    public static Rect getScreenRect() {
        WindowManager wm = (WindowManager) CameraAppImpl.getCameraAppContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point mPoint = new Point();
        display.getSize(mPoint);
        Rect mRect = new Rect();
        mRect.set(0, 0, mPoint.x, mPoint.y);
        return mRect;
    }

    public static Rect getPreviewRect(Camera.Size mPreviewSize) {
        Rect mtmpRect = AndroidUtils.getScreenRect();
        int w = mtmpRect.width();
        int h = mtmpRect.height();
        Rect mPreviewRect = new Rect();
        // A 16:9 preview fills the whole screen rectangle.
        boolean is16v9 = PreviewSizeFacade.is16v9(mPreviewSize);
        if (is16v9) {
            mPreviewRect.set(0, 0, w, h);

        } else {
            int chang = (int)CameraAppImpl.getCameraAppContext().getResources().getDimension(R.dimen.front_preview_topmargin);
            Log.d("getPreviewRect","chang: "+chang);
            // 4:3 preview height for the screen width
            int previewH = (int) (w * 4.0F / 3.0F);
            mPreviewRect.set(0, (h - previewH) / 2, w, (h + previewH) / 2);
            mPreviewRect.offset(0,(int)(-(chang/2.5)));
        }
        return mPreviewRect;
    }

    public static boolean isGpsOpened() {
        Log.d("cwh", "isGpsOpened");
        LocationManager locationManager = (LocationManager) CameraAppImpl.getCameraAppContext().getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsOpened = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Falls back to the network provider, so true means either provider is enabled.
        if (!isGpsOpened) {
            // 确定是否有从网络的位置信息，对应于 LocationManager.NETWORK_PROVIDER提供程序。
            isGpsOpened = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.d("cwh", "LocationManager.NETWORK_PROVIDER isGpsOpened = " + isGpsOpened);
        }
        return isGpsOpened;
    }
    public static int dpToPx(Resources res,int dp) {
        // Example: 16 dp at density 3.0 gives 48 px; the cast truncates any fraction.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
        return px;
    }

    /**
     * MediaTek's picture-quality setMode, looked up once by reflection; both stay null where the
     * platform has none, and the lookup is tried again on the next call.
     */
    @SuppressWarnings("rawtypes")
    private static Class sPictureQualityClass = null;
    private static java.lang.reflect.Method sSetMode = null;

    /**
     * Each handle is looked up only while it is null. If the class is missing, getMethod on null
     * throws, and the same catch logs it, so both handles stay null and the lookup repeats on the
     * next call.
     */
    private static void initPictureQuality() {
        try {
            if (sPictureQualityClass == null) {
                sPictureQualityClass = Class.forName("com.mediatek.pq.PictureQuality");
            }
            if (sSetMode == null) {
                sSetMode = sPictureQualityClass.getMethod("setMode", int.class);
            }
        } catch (Exception e) {
            android.util.Log.d("AndroidUtils", "no picture quality mode: " + e);
        }
    }

    /** Screens that show pictures turn the platform's picture-quality mode on while shown. */
    public static void enterPictureQualityMode() {
        setPictureQualityMode(1);
    }

    /**
     * Passes 0 to turn the mode off again.
     */
    public static void exitPictureQualityMode() {
        setPictureQualityMode(0);
    }

    private static void setPictureQualityMode(int mode) {
        initPictureQuality();
        try {
            // Nothing is invoked when the lookup failed, and errors from the call are logged and
            // swallowed, so callers never see an exception.
            if (sSetMode != null) sSetMode.invoke(sPictureQualityClass, mode);
        } catch (Exception e) {
            android.util.Log.d("AndroidUtils", "picture quality mode " + mode + ": " + e);
        }
    }
}
