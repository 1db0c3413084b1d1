/*
 * Static helpers for the camera app: applying one shared typeface to views, dialogs and action
 * bars (partly by reflection on private framework fields), parsing hex colours, running an update
 * check through SUS, reading device properties, recycling view drawables, checking the network and
 * switching a picture-quality mode on a class loaded by name. The static mTypeface is set by
 * initSCGTypeface and read by every setSCGTypeface overload, and mContext1 from setContext feeds
 * the TextView overload. Instance state (a Context plus package, version and channel data) is
 * filled by updateVersionWithSUS before startUpdate sends it, so an instance must be built with
 * SCGUtils(Context) for the update path.
 */
package com.lenovo.scg.common.utils;

import android.net.NetworkInfo;
import android.net.ConnectivityManager;
import java.lang.reflect.Method;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lps.sus.EventType;
import com.lenovo.scg.LeCSCJNI.CLeCSCVersion;
import com.lenovo.scg.LeImageJI.CLeImageVersion;
import com.lenovo.scg.burstcapture.SysProp;

import com.lenovo.lps.sus.SUS;
import com.lenovo.lps.sus.SUSListener;
import com.lenovo.scg.R;
import java.net.URLDecoder;
import org.json.JSONObject;
import org.json.JSONException;
import java.lang.reflect.Field;

public class SCGUtils {
    private static final String VERSION_NUMBER_TRUNK = "0";
    /**
     * Hidden app directory under the external storage root, computed once at class load; the
     * trailing slash lets callers append a file name directly.
     */
    private static final String mSCGPath = Environment
            .getExternalStorageDirectory().getPath() + "/.SCG/";

    public static String getSCGRootPath() {
        return mSCGPath;
    }

    private static Typeface mTypeface = null;
    /**
     * External storage root with a trailing slash, also fixed at class load.
     */
    private static final String SDCARD_PATH = Environment
            .getExternalStorageDirectory().getPath() + '/';
    private static final int VERSION_NUMBER_SEVERAL = 4;

    private static final String MANUFACTURER_NAME = "lenovo";

    private Context mContext;

    public SCGUtils() {

    }

    public SCGUtils(Context context) {
        mContext = context;
    }

    public static String getSdcardPath() {
        return SDCARD_PATH;
    }

    public static String getLeGAVersion() {
        return null;
    }

    public static String getLeImageVersion() {
        return CLeImageVersion.GetInstance().GetVersionString();
    }

    public static String getLeCSCVersion() {
        return CLeCSCVersion.GetInstance().GetVersionString();
    }

    /**
     * The font asset is loaded and cached, but the shared typeface is then set to
     * Typeface.DEFAULT, so every setSCGTypeface overload applies the platform default and the
     * loaded font is reached only through getHelveticaTypeface.
     */
    public static void initSCGTypeface(Context context) {
        initHelveticaTypeface(context);
        mTypeface = Typeface.DEFAULT;
    }

    /**
     * Context used only by setSCGTypeface(TextView); while it is null the font asset is not
     * loaded, though mTypeface is still set.
     */
    private static Context mContext1;

    public static void setContext(Context context) {
        mContext1 = context;
    }

    /**
     * Returns null until initSCGTypeface has run at least once.
     */
    public static Typeface getSCGTypeface() {
        return mTypeface;
    }

    public static TextPaint setSCGTypeface(TextPaint paint) {
        paint.setTypeface(getSCGTypeface());
        return paint;
    }

    public static Paint setSCGTypeface(Paint paint) {
        paint.setTypeface(getSCGTypeface());
        return paint;
    }

    /**
     * Sets the typeface on every TextView child (buttons and edit texts are TextView subclasses,
     * so the first test catches them) and recurses into nested groups; other views are left
     * unchanged.
     */
    public static void setSCGTypeface(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(mTypeface);
            } else if (v instanceof Button) {
                ((Button) v).setTypeface(mTypeface);
            } else if (v instanceof EditText) {
                ((EditText) v).setTypeface(mTypeface);
            } else if (v instanceof ViewGroup) {
                setSCGTypeface((ViewGroup) v);
            }
        }
        SystemClock.uptimeMillis();
    }

    /**
     * Precondition: every child must be a RadioButton, or the cast throws ClassCastException.
     */
    public static void setSCGTypeface(RadioGroup mRadioGroup) {
        int childCount = mRadioGroup.getChildCount();
        RadioButton mButton = null;
        for (int index = 0; index < childCount; index++) {
            mButton = (RadioButton) mRadioGroup.getChildAt(index);
            mButton.setTypeface(mTypeface);
        }
    }

    public static void setSCGTypeface(RadioButton mRadioButton) {
        if (mRadioButton != null) {
            mRadioButton.setTypeface(mTypeface);
        }
    }

    public static void setSCGTypeface(Button mButton) {
        if (mButton != null) {
            mButton.setTypeface(mTypeface);
        }
    }

    public static void setSCGTypeface(TextView mView) {
        // Runs on every call; the asset load is cached, so only the first call with a non-null
        // context reads the font file.
        initSCGTypeface(mContext1);
        if (mTypeface != null && mView != null) {
            mView.setTypeface(mTypeface);
        }
    }

    /**
     * Reads the dialog's private mAlert field, then the title, message, positive and negative
     * views from the object it holds, by field name. Lookup uses getDeclaredField on the runtime
     * class, so mAlert must be declared on that exact class. The first missing field throws
     * NoSuchFieldException, which skips the remaining views and is printed, not rethrown.
     */
    public static void setSCGTypeface(AlertDialog dialog) {
        String mTitle = "mTitleView";
        String mMessage = "mMessageView";
        String mPBibutton = "mButtonPositive";
        String mNBibutton = "mButtonNegative";
        String mAlert = "mAlert";
        try {
            Field AlertField = dialog.getClass().getDeclaredField(mAlert);
            AlertField.setAccessible(true);
            Object mAlerObj = AlertField.get(dialog);

            Field titleFild = mAlerObj.getClass().getDeclaredField(mTitle);
            titleFild.setAccessible(true);
            TextView titleViwe = (TextView) titleFild.get(mAlerObj);
            if (titleViwe != null) {
                titleViwe.setTypeface(mTypeface);
            }

            Field mMessageFild = mAlerObj.getClass().getDeclaredField(mMessage);
            mMessageFild.setAccessible(true);
            TextView mMessageView = (TextView) mMessageFild.get(mAlerObj);
            if (mMessageView != null) {
                mMessageView.setTypeface(mTypeface);
            }

            Field mPositiveButtFild = mAlerObj.getClass().getDeclaredField(
                    mPBibutton);
            mPositiveButtFild.setAccessible(true);
            Button BPositiveButton = (Button) mPositiveButtFild.get(mAlerObj);
            if (BPositiveButton != null) {
                BPositiveButton.setTypeface(mTypeface);
            }

            Field mNegativeButtFild = mAlerObj.getClass().getDeclaredField(
                    mNBibutton);
            mNegativeButtFild.setAccessible(true);
            Button mNegativeButton = (Button) mNegativeButtFild.get(mAlerObj);
            if (mNegativeButton != null) {
                mNegativeButton.setTypeface(mTypeface);
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as setSCGTypeface(AlertDialog), but mAlert is looked up one level up on the
     * superclass, for dialogs whose runtime class directly extends the class declaring it.
     */
    public static void setSCGCustomDialogTypeface(AlertDialog dialog) {
        String mTitle = "mTitleView";
        String mMessage = "mMessageView";
        String mPBibutton = "mButtonPositive";
        String mNBibutton = "mButtonNegative";
        String mAlert = "mAlert";
        try {
            Field AlertField = dialog.getClass().getSuperclass()
                    .getDeclaredField(mAlert);
            AlertField.setAccessible(true);
            Object mAlerObj = AlertField.get(dialog);

            Field titleFild = mAlerObj.getClass().getDeclaredField(mTitle);
            titleFild.setAccessible(true);
            TextView titleViwe = (TextView) titleFild.get(mAlerObj);
            if (titleViwe != null) {
                titleViwe.setTypeface(mTypeface);
            }

            Field mMessageFild = mAlerObj.getClass().getDeclaredField(mMessage);
            mMessageFild.setAccessible(true);
            TextView mMessageView = (TextView) mMessageFild.get(mAlerObj);
            if (mMessageView != null) {
                mMessageView.setTypeface(mTypeface);
            }

            Field mPositiveButtFild = mAlerObj.getClass().getDeclaredField(
                    mPBibutton);
            mPositiveButtFild.setAccessible(true);
            Button BPositiveButton = (Button) mPositiveButtFild.get(mAlerObj);
            if (BPositiveButton != null) {
                BPositiveButton.setTypeface(mTypeface);
            }

            Field mNegativeButtFild = mAlerObj.getClass().getDeclaredField(
                    mNBibutton);
            mNegativeButtFild.setAccessible(true);
            Button mNegativeButton = (Button) mNegativeButtFild.get(mAlerObj);
            if (mNegativeButton != null) {
                mNegativeButton.setTypeface(mTypeface);
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the private mActionView field of the runtime ActionBar class, then that object's
     * mTitleView, and sets the typeface on the title; a missing field is printed and ignored.
     */
    public static void setSCGTypeface(ActionBar mActionBar) {
        String mActionViewName = "mActionView";
        String mTitleViewName = "mTitleView";
        try {
            Field titleViewField = mActionBar.getClass().getDeclaredField(
                    mActionViewName);
            titleViewField.setAccessible(true);
            Object titleViewobj = titleViewField.get(mActionBar);
            Field mTitleField = titleViewobj.getClass().getDeclaredField(
                    mTitleViewName);
            mTitleField.setAccessible(true);
            TextView titleViwe = (TextView) mTitleField.get(titleViewobj);
            if (titleViwe != null) {
                titleViwe.setTypeface(mTypeface);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects six hex digits with no '#': characters 0-1 are red, 2-3 green, 4-5 blue. "FF8000"
     * gives rgb(255, 128, 0). "#FF8000" fails in H2I with NumberFormatException on "#F", and fewer
     * than six characters throw StringIndexOutOfBoundsException.
     */
    public static int getColorFromRGB(String color) {
        StringBuffer mStringBuffer = new StringBuffer();
        mStringBuffer.append(color);
        Log.d("88888", mStringBuffer.substring(1, 2));
        int mColor = Color.rgb(H2I(mStringBuffer.substring(0, 2)),
                H2I(mStringBuffer.substring(2, 4)),
                H2I(mStringBuffer.substring(4, 6)));
        return mColor;
    }

    /**
     * Base-16 parse: "80" gives 128, "ff" gives 255; non-hex input throws NumberFormatException.
     */
    public static int H2I(String color) {
        return Integer.parseInt(color, 16);
    }

    private static Typeface mHelveticaTypeface = null;

    /**
     * Loads the asset at most once; a call with a null context leaves it null, and a later call
     * with a context loads it.
     */
    public static void initHelveticaTypeface(Context context) {
        if (mHelveticaTypeface == null && context != null) {
            mHelveticaTypeface = Typeface.createFromAsset(
                    context.getAssets(),
                    "fonts/Helvetica_LT_25_Ultra_Light.TTF");
        }
    }

    public static Typeface getHelveticaTypeface() {
        return mHelveticaTypeface;
    }

    static Toast mNetWorkTost = null;

    public static interface SUSProcessCallback {
        public void onUpdateNotification(EventType eventType, String message);
    }

    /**
     * Static, so setSUSProcessCallback on any instance replaces the callback for all of them.
     */
    private static SUSProcessCallback mSUSProcessCallback;

    public static final boolean DISABLE_REPORT = false;

    public void setSUSProcessCallback(SUSProcessCallback callback) {
        mSUSProcessCallback = callback;
    }

    /**
     * Opened lazily by putStringToPreferences on the first write.
     */
    private SharedPreferences mPreferences;
    private String mVersionName = "";
    /**
     * Filled by updateVersionWithSUS; if startUpdate is called without it, the defaults 0 and ""
     * and a null package name are sent.
     */
    private int mVersionCode = 0;
    private String mPackageName;
    private String mChannelName = "";
    private String mApkName;

    private static final String TRUNK_VERSION_EXTRA = "_trunk";
    private static final String TAG = "SCGUtils";

    /**
     * The isVersionUpdateStarted guard keeps a second check from starting while one is running.
     * The listener is installed before the asynchronous query so that the query's response reaches
     * it.
     */
    public void startUpdate() {
        if (!SUS.isVersionUpdateStarted()) {
            Toast.makeText(mContext, R.string.sus_check_update, Toast.LENGTH_SHORT).show();
            SUS.setSUSListener(new SUSListener(){
                @Override
                public void onUpdateNotification(EventType eventType, String message) {
                    switch (eventType) {
                        case SUS_QUERY_RESP:
                            // Only a non-empty SUS_QUERY_RESP message is handled. Its JSON "RES"
                            // value decides the outcome: SUCCESS stores the decoded version code
                            // and name, LATESTVERSION, NOTFOUND and EXCEPTION each show a toast,
                            // and any other value does nothing. A missing key throws
                            // JSONException. For example, on SUCCESS with no "VerName", the
                            // exception is thrown before either value is stored, so nothing is
                            // saved.
                            if (message != null && message.length() > 0) {
                                try {
                                    JSONObject jsonObject = new JSONObject(message);
                                    String RES = jsonObject.getString("RES");
                                    if ("SUCCESS".equals(RES)) {
                                        String VerCode = jsonObject.getString("VerCode");
                                        if (VerCode != null && VerCode.length() > 0) {
                                            // Single-argument URLDecoder.decode uses the platform
                                            // default charset; "2%2E1" becomes "2.1".
                                            VerCode = URLDecoder.decode(VerCode);
                                        }
                                        String VerName = null;
                                        VerName = jsonObject.getString("VerName");
                                        if (VerName != null && VerName.length() > 0) {
                                            VerName = URLDecoder.decode(VerName);
                                        } else {
                                            // An empty name is stored as null rather than "".
                                            VerName = null;
                                        }
                                        // isNeedUpdateVersionName reads the "VerCode" key written
                                        // here.
                                        putStringToPreferences("VerCode", VerCode);
                                        putStringToPreferences("VerName",VerName);
                                    }else if("LATESTVERSION".equals(RES)) {
                                        Toast.makeText(mContext, R.string.SUS_MSG_LATESTVERSION, Toast.LENGTH_SHORT).show();
                                    }else if("NOTFOUND".equals(RES)) {
                                        Toast.makeText(mContext, R.string.SUS_MSG_NOTFOUND, Toast.LENGTH_SHORT).show();
                                    }else if("EXCEPTION".equals(RES)) {
                                        Toast.makeText(mContext, R.string.sus_query_exception, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } 
                            break;                     
                        default:
                            break;
                    }                   
                }
                
            });
            SUS.AsyncQueryLatestVersionByPackageName(mContext, mPackageName, mVersionCode,mChannelName);
            SUS.finish();    
            SUS.AsyncStartVersionUpdate_IgnoreUserSettings(mContext);        
        }      
    }
    
    private void putStringToPreferences(String KEY, String value) {
        // Needs mContext, so the instance must have come from SCGUtils(Context).
        if (mPreferences == null) {
            mPreferences = mContext.getSharedPreferences(
                    "com.lenovo.scg_preferences", Context.MODE_PRIVATE);
        }
        // commit writes synchronously on the calling thread.
        mPreferences.edit().putString(KEY, value).commit();
    }

    /**
     * The about screen's check: asks the update service about this package, its version code and
     * its SUS_CHANNEL meta-data, and answers as startUpdate does (a prompt, or the newer version
     * stored for the about screen).
     */
    public void updateVersionWithSUS(boolean isNewVersionRemindChecked,
            boolean isShowUpdateDialog, boolean isShowPromp,
            int orientation) {
        // If the package is not found, the warning is logged, earlier values are kept and the
        // check still runs. If the meta-data has no SUS_CHANNEL entry, Bundle.getString returns
        // null, which becomes the channel name.
        mPackageName = mContext.getPackageName();
        try {
            android.content.pm.PackageManager pm = mContext.getPackageManager();
            mVersionName = pm.getPackageInfo(mPackageName, 0).versionName;
            mVersionCode = pm.getPackageInfo(mPackageName, 0).versionCode;
            android.os.Bundle meta = pm.getApplicationInfo(mPackageName,
                    android.content.pm.PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                mChannelName = meta.getString("SUS_CHANNEL");
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no package info", e);
        }
        startUpdate();
    }

    /** True when the update service stored a version code above the installed one. */
    public static boolean isNeedUpdateVersionName(SharedPreferences pref,
            int versionCode) {
        try {
            // A stored "25" against an installed 24 gives true. With no stored value the default
            // "0" gives false for any non-negative code, and a non-numeric value gives false.
            return Integer.parseInt(pref.getString("VerCode", "0")) > versionCode;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Only the exact value "false" disables background data; a missing property (default "true"),
     * an empty value or any other text yields true.
     */
    public static boolean isBGDataEnable() {
        boolean bStatus = true;
        String mStatus = "persist.backgrounddata.enable";
        String mBgdataFlag = SysProp.get(mStatus, "true");

        Log.i(TAG, "property=" + mBgdataFlag);
        if (!TextUtils.isEmpty(mBgdataFlag)) {
            if (mBgdataFlag.equals("false")) {
                bStatus = false;
            }
        }

        return bStatus;
    }

    /**
     * Model-name fragments matched by substring in isProProject; the arrays are public and
     * mutable.
     */
    public static String[] proArm = new String[] { "K910", "K920" };
    public static String[] proX86 = new String[] {"K900"};

    /**
     * Case-sensitive substring test against the list for the given arch: ("arm", "K920w") is true
     * because it contains "K920". ("x86", "K910") is false, and any arch other than "arm" or "x86"
     * is false.
     */
    public static boolean isProProject(String arch, String projectName) {
        boolean isPro = true;
        if (arch.equals("arm")) {
            for (int i = 0; i < proArm.length; i++) {
                if (projectName.contains(proArm[i])) {
                    return isPro;
                }
            }
        } else if(arch.equals("x86")) {
            for (int i = 0; i < proX86.length; i++) {
                if (projectName.contains(proX86[i])) {
                    return isPro;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    private static void recycleDrawable(View v, Drawable drawable) {
        if (drawable != null) {
            drawable.setCallback(null);
            v.unscheduleDrawable(drawable);
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
                Bitmap bmp = bmpDrawable.getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    Log.i("ReleaseDrawable", "bmp recycle : w = "
                            + bmp.getWidth() + ", h = " + bmp.getHeight());
                    bmp.recycle();
                }
            }
        }
    }

    /**
     * Depth-first: children are released before their parent's own background. Only backgrounds
     * are touched; other drawables a view holds are left alone.
     */
    public static void recycleViewDrawable(View vRoot) {
        if (vRoot != null) {
            if (vRoot instanceof ViewGroup) {
                ViewGroup vGroup = (ViewGroup) vRoot;
                int nViewNum = vGroup.getChildCount();
                for (int i = 0; i < nViewNum; i++) {
                    View v = vGroup.getChildAt(i);
                    recycleViewDrawable(v);
                }
                Drawable drawable = vGroup.getBackground();
                recycleDrawable(vRoot, drawable);
            } else {
                Drawable drawable = vRoot.getBackground();
                recycleDrawable(vRoot, drawable);
            }
        }
    }

    //判断网络是否连接
     public static boolean isNetworkAvaliable(Context context) {
         // No active network, for example with all radios off, gives false; the test is
         // isAvailable, not isConnected.
         ConnectivityManager cm = (ConnectivityManager) context
           .getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo networkinfo = cm.getActiveNetworkInfo();
         if (networkinfo == null || !networkinfo.isAvailable()) {
          return false;
         }
         return true;
     }

     @SuppressWarnings("rawtypes")
     private static Class mtkPQClass = null;
     private static Method  methodMode = null;
     
     // 通过反射获取MTK的PictureQuality.setMode方法
     public static void initMtkPQClass() {
             // Looks up only what is still null, so repeated calls are cheap. If the class cannot
             // be found, both fields stay null, and the failure is logged and swallowed.
             try {
                 if (null == mtkPQClass) {
                     String  className = "com.mediatek.pq.PictureQuality";
                     mtkPQClass = Class.forName(className);
                  }
                 
                 if(null == methodMode){
                     methodMode = mtkPQClass.getMethod("setMode",new Class[]{
                       int.class});
                      }         
                  Log.d("TAG", " --initMtkPQClass---method "+methodMode.getName());

             } catch (Exception e) {

            	  Log.d("TAG", " --initMtkPQClass----e = "+e);
                 e.printStackTrace();
             }
    }
     
     public static void enterPictureQualityMode() {
             initMtkPQClass();
             try{
                 if (null != methodMode) {
                     // Mode 1 here, mode 0 in exitPictureQualityMode; the Class object is passed
                     // as the receiver, and invocation errors are logged only.
                     methodMode.invoke(mtkPQClass,new Object[]{1});
                 }
             }catch (Exception e1) {

                   Log.d("TAG", " --enterPictureQualityMode----e = "+e1);
             }
      }

     public static void exitPictureQualityMode() {
             initMtkPQClass();
             try{
            	 // Any failure is caught and logged, including a method that never resolved.
            	 methodMode.invoke(mtkPQClass,new Object[]{0});
             }catch (Exception e2) {

                     Log.d("TAG", " --exitPictureQualityMode----e = "+e2);
             }
      }

    /** Whether a network is up (the share center and Weibo screens check before a request). */
    public static boolean checkNetWorkIsAvaliable(Context context) {
        return com.lenovo.scg.common.utils.net.NetUtilitys.isNetworkAvaliable(context);
    }
}
