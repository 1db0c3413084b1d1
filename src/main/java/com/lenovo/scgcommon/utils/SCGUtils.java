/*
 * Collection of app helpers. It reports the SCG folder on external storage and the graphics
 * library and camera feature version strings. It runs an SUS update check that stores the offered
 * version name in shared preferences, and it checks connectivity. It loads two asset fonts once
 * into static fields and applies the main one to paints, views, dialogs and action bars, reaching
 * framework private fields by reflection where no public setter exists. It also parses hex colors
 * and switches a vendor picture-quality mode through a method looked up by class name. The font
 * setters need initSCGTypeface to have run first, or setContext for the TextView overload.
 */
package com.lenovo.scgcommon.utils;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.leos.lega.CLeGaVersion;
import com.lenovo.leos.lega.CLeGraphicAlgorithm;
import com.lenovo.lps.sus.EventType;
import com.lenovo.lps.sus.SUS;
import com.lenovo.lps.sus.SUSListener;
import com.lenovo.scg.R;
import com.lenovo.scg.app.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SCGUtils {
    public static final boolean DISABLE_REPORT = false;

    /**
     * Computed once when the class loads: the external storage root plus /.SCG/, ending in a slash
     * so callers can append file names.
     */
    private static final String mSCGPath = Environment.getExternalStorageDirectory().getPath()+"/.SCG/";
    private String mVersionName = "";
    /**
     * Stays 0 unless startUpdate reads the installed version code.
     */
    private int mVersionCode = 0;
    private String mApkName;
    private String mPackageName;
    private String mChannelName = "";
    private Context mContext;
    private SharedPreferences mPreferences;
    private static CLeGaVersion leGaVersion;
    
    public SCGUtils() {
    }
    
    public SCGUtils(Context mContext) {
        this.mContext = mContext;
    }

    public static String getSCGRootPath() {
        return mSCGPath;
    }

    public static String getLeGAVersion(){
        // The graphics algorithm singleton is obtained before the version object; the version
        // object is cached in a static field after the first call.
        CLeGraphicAlgorithm.GetInstance();
        if(leGaVersion == null) {
        	leGaVersion = CLeGaVersion.GetInstance();
        }
        return leGaVersion.GetVersionString();
    }
    
    public static String getLeSCFersion(Camera.Parameters cameraParam){
        // Returns the camera's "ex_feature-version" parameter as given, with no parsing.
        String SCFersion = cameraParam.get("ex_feature-version");
        return SCFersion;
    }

    public void startUpdate() {
        // Does nothing when an SUS update is already running. Otherwise it needs a non-null
        // mContext, so the Context constructor must be used; the listener is registered before the
        // asynchronous query is issued.
        if (!SUS.isVersionUpdateStarted()) {
            Toast.makeText(mContext, R.string.sus_check_update, Toast.LENGTH_SHORT).show();
            SUS.setSUSListener(new SUSListener(){
                @Override
                public void onUpdateNotification(EventType eventType, String message) {
                    switch (eventType) {
                        // Only query responses are handled. RES SUCCESS stores the URL-decoded
                        // VerName under the key VerName, or null when it is empty; LATESTVERSION,
                        // NOTFOUND and EXCEPTION each show a toast. Any other RES value does
                        // nothing, and a JSONException from malformed JSON or a missing key is
                        // only printed.
                        case SUS_QUERY_RESP:
                            if (message != null && message.length() > 0) {
                                try {
                                    JSONObject jsonObject = new JSONObject(message);
                                    String RES = jsonObject.getString("RES");
                                    if ("SUCCESS".equals(RES)) {
                                        String VerCode = jsonObject.getString("VerCode");
                                        if (VerCode != null && VerCode.length() > 0) {
                                            VerCode = URLDecoder.decode(VerCode);
                                        }
                                        String VerName = null;
                                        VerName = jsonObject.getString("VerName");
                                        if (VerName != null && VerName.length() > 0) {
                                            VerName = URLDecoder.decode(VerName);
                                        } else {
                                            VerName = null;
                                        }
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
            mPackageName = mContext.getPackageName();
            try {
                // If the package cannot be found, the query is sent with version code 0.
                mVersionCode = mContext.getPackageManager().getPackageInfo(mPackageName, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            SUS.AsyncQueryLatestVersionByPackageName(mContext, mPackageName, mVersionCode,mChannelName);
            SUS.finish();    
            SUS.AsyncStartVersionUpdate_IgnoreUserSettings(mContext);        
        }      
    }
    
    private void putStringToPreferences(String KEY, String value) {
        // The preferences file is opened on the first write and reused; commit writes
        // synchronously and its result is ignored.
        if (mPreferences == null) {
            mPreferences = mContext.getSharedPreferences(
                    "com.lenovo.scg_preferences", Context.MODE_PRIVATE);
        }
        mPreferences.edit().putString(KEY, value).commit();
    }

    //判断网络是否连接
     public static boolean isNetworkAvaliable(Context context) {
         ConnectivityManager cm = (ConnectivityManager) (ConnectivityManager) context
           .getSystemService(Context.CONNECTIVITY_SERVICE);
         // No active network, or one that reports it is not available, gives false.
         NetworkInfo networkinfo = cm.getActiveNetworkInfo();
         if (networkinfo == null || !networkinfo.isAvailable()) {
          return false;
         }
         return true;
     }

     /**
      * Static font caches shared by every setter below; they stay null until initSCGTypeface or
      * initHelveticaTypeface succeeds.
      */
     private static Typeface mTypeface = null; 
     private static Context mContext1;  
     /**
      * Loads each asset font at most once. A null context leaves both caches as they are, so a
      * later call with a real context can still fill them.
      */
     public static void initSCGTypeface(Context context) {
        if (mTypeface == null && context != null){
            mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/FZY1JF.TTF");
        }
        initHelveticaTypeface(context);
     }

     /**
      * Stored only for the TextView overload, which initializes the fonts from this context on
      * demand.
      */
     public static void setContext(Context context){
         mContext1 = context;
     }  
     
     public static Typeface getSCGTypeface(){
         return mTypeface;
     }
     
     public static TextPaint setSCGTypeface(TextPaint textPaint){
         textPaint.setTypeface(getSCGTypeface());
         return textPaint;
     }
     
     public static Paint setSCGTypeface(Paint paint){
         paint.setTypeface(getSCGTypeface());
         return paint;
     }
     
     /**
      * Walks the view tree depth-first, giving text views the cached font and recursing into
      * nested groups. The cached font is null if initSCGTypeface has not run.
      */
     public static void setSCGTypeface(ViewGroup root){
         int childCount = root.getChildCount();
         for (int i=0; i<childCount; i++){
             View v = root.getChildAt(i);
             if (v instanceof TextView){
                 ((TextView)v).setTypeface(mTypeface);
             }
             else if (v instanceof Button){
                 ((Button)v).setTypeface(mTypeface);
             }
             else if (v instanceof EditText){
                 ((EditText)v).setTypeface(mTypeface);
             }
             else if (v instanceof ViewGroup){
                 setSCGTypeface((ViewGroup)v);
             }
         }
         SystemClock.uptimeMillis();
     }
     
     public static void setSCGTypeface(RadioGroup mRadioGroup){
         int childCount = mRadioGroup.getChildCount();
         for (int i=0; i<childCount; i++){
             // Every child must be a RadioButton: each one is cast, and any other view type throws
             // ClassCastException.
             RadioButton mButton = (RadioButton) mRadioGroup.getChildAt(i);
             mButton.setTypeface(mTypeface);
         } 

     }
     
     public static void setSCGTypeface(RadioButton mRadioButton){
         if(mRadioButton != null){
             mRadioButton.setTypeface(mTypeface);
         }        
     }
     
     public static void setSCGTypeface(Button mButton){
         if(mButton != null){
             mButton.setTypeface(mTypeface);
         }        
     }

     public static void setSCGTypeface(TextView mView){
         // Unlike the other setters, this one loads the fonts itself from the context given to
         // setContext, and it leaves the view untouched while the font is still null.
         initSCGTypeface(mContext1);
         if(mTypeface != null){
             mView.setTypeface(mTypeface);
         }        
     }
     
     public static void setSCGTypeface(AlertDialog dialog){
         try {
            // Reaches the dialog's private mAlert controller and sets the font on its title,
            // message, positive button and negative button fields. All lookups share one try, so
            // if any field is missing the remaining ones are skipped and the error is only
            // printed. getDeclaredField sees only fields declared on the exact runtime class.
            Field mAlert = dialog.getClass().getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object obj = mAlert.get(dialog);
            Field mTitleView=obj.getClass().getDeclaredField("mTitleView");
            mTitleView.setAccessible(true);
            TextView title=(TextView)mTitleView.get(obj);
            if(title!=null){
                title.setTypeface(mTypeface);
            }
            
            Field mMessageView=obj.getClass().getDeclaredField("mMessageView");
            mMessageView.setAccessible(true);
            TextView message=(TextView)mMessageView.get(obj);
            if(message!=null){
                message.setTypeface(mTypeface);
            }
   
            Field mButtonPositive=obj.getClass().getDeclaredField("mButtonPositive");
            mButtonPositive.setAccessible(true);
            Button pButton=(Button)mButtonPositive.get(obj);
            if(pButton!=null){
                pButton.setTypeface(mTypeface);
            }
             
            Field mButtonNegative=obj.getClass().getDeclaredField("mButtonNegative");
            mButtonNegative.setAccessible(true);
            Button  nButton=(Button)mButtonNegative.get(obj);
            if(nButton!=null){
                nButton.setTypeface(mTypeface);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
     }

     public static void setSCGCustomDialogTypeface(AlertDialog dialog){
         try {
             // Same steps as setSCGTypeface(AlertDialog), but looks up mAlert on the superclass,
             // for dialogs that directly subclass the class declaring it. getDeclaredField does
             // not search inherited fields.
             Field mAlert = dialog.getClass().getSuperclass().getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object obj = mAlert.get(dialog);
            Field mTitleView=obj.getClass().getDeclaredField("mTitleView");
            mTitleView.setAccessible(true);
            TextView title=(TextView)mTitleView.get(obj);
            if(title!=null){
                title.setTypeface(mTypeface);
            }
            
            Field mMessageView=obj.getClass().getDeclaredField("mMessageView");
            mMessageView.setAccessible(true);
            TextView message=(TextView)mMessageView.get(obj);
            if(message!=null){
                message.setTypeface(mTypeface);
            }
   
            Field mButtonPositive=obj.getClass().getDeclaredField("mButtonPositive");
            mButtonPositive.setAccessible(true);
            Button pButton=(Button)mButtonPositive.get(obj);
            if(pButton!=null){
                pButton.setTypeface(mTypeface);
            }
             
            Field mButtonNegative=obj.getClass().getDeclaredField("mButtonNegative");
            mButtonNegative.setAccessible(true);
            Button  nButton=(Button)mButtonNegative.get(obj);
            if(nButton!=null){
                nButton.setTypeface(mTypeface);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
     }
     
     public static void setSCGTypeface(ActionBar mActionBar) {
        try {
            // Changes only the title of the action bar's private mActionView; a missing field or a
            // different action bar class is printed and ignored.
            Field mActionView = mActionBar.getClass().getDeclaredField("mActionView");
            mActionView.setAccessible(true);
            Object obj = mActionView.get(mActionBar);
            Field mTitleView=obj.getClass().getDeclaredField("mTitleView");
            mTitleView.setAccessible(true);
            TextView title=(TextView)mTitleView.get(obj);
            if(title!=null){
                title.setTypeface(mTypeface);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
     }
     
     public static int getColorFromRGB(String RGB){
         // Expects six hex digits with no leading #, e.g. "FF8000" becomes red 255, green 128,
         // blue 0. Shorter input throws StringIndexOutOfBoundsException, non-hex digits throw
         // NumberFormatException, and characters after the sixth are ignored.
         StringBuffer mBuffer = new StringBuffer();
         mBuffer.append(RGB);
         Log.d("88888", mBuffer.substring(1, 2));
         return Color.rgb(H2I(mBuffer.substring(0, 2)), H2I(mBuffer.substring(2, 4)), H2I(mBuffer.substring(4, 6)));               
     }
     
     public static int H2I(String str) {
         return Integer.parseInt(str, 16);
        }

     private static Typeface mHelveticaTypeface = null;

     public static void initHelveticaTypeface(Context context) {
         if (mHelveticaTypeface == null && context != null){
             mHelveticaTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica_LT_25_Ultra_Light.TTF");
         }
     }

     public static Typeface getHelveticaTypeface(){
         return mHelveticaTypeface;
     }
     
     @SuppressWarnings("rawtypes")
     private static Class mtkPQClass = null;
     private static Method  methodMode = null;
     
     // 通过反射获取MTK的PictureQuality.setMode方法
     public static void initMtkPQClass() {
             // Caches the class and its setMode(int) method in static fields. If the class is
             // absent or a lookup fails, the error is logged and whatever is still null is retried
             // on each later call.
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
                 // setMode(1) is invoked only when the method was found; any invocation error is
                 // logged and swallowed.
                 if (null != methodMode) {
                     methodMode.invoke(mtkPQClass,new Object[]{1});
                 }
             }catch (Exception e1) {

                   Log.d("TAG", " --enterPictureQualityMode----e = "+e1);
             }
      }

     public static void exitPictureQualityMode() {
             initMtkPQClass();
             try{
            	 // setMode(0) is invoked without a null check; if the lookup failed, the resulting
            	 // exception is caught and logged like any other invocation error.
            	 methodMode.invoke(mtkPQClass,new Object[]{0});
             }catch (Exception e2) {

                     Log.d("TAG", " --exitPictureQualityMode----e = "+e2);
             }
      }
}
