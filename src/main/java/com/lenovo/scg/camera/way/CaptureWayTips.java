/*
 * Singleton that shows a capture-way hint as a bottom RotateTips popup. A position indexes the
 * tips table, which maps it either to a string resource or to a skip marker. showTips() shows the
 * hint at once, while shwoTipsAfterSettingUiRemove() records a position that onSettingUiRemove()
 * shows once later. The popup is built lazily on the first show and reused until destory() drops
 * it.
 */
package com.lenovo.scg.camera.way;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.scg.common.ui.RotateTips;

import java.util.Locale;

public class CaptureWayTips {
    private static final String TAG = "CaptureWayTips";
    private static CaptureWayTips mCaptureWayTips = new CaptureWayTips();
    private int mOrientation = 0;
    private RotateTips mTip = null;
    private boolean isSettingUiRemoveShowTips = false;
    private int onSettingUiRemoveShowTipsId = -1;

    public static CaptureWayTips getInstance() {
        return mCaptureWayTips;
    }

    private CaptureWayTips() {
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    /**
     * pos must be non-negative. Values at or past the table end, and entries of -1 or -2, return
     * without showing anything.
     */
    public void showTips(Context context,  int pos) {
        Log.d(TAG, "showTips(): pos = " + pos);
        if (tips.length <= pos) {
            Log.d(TAG, "showTips(): tips.length <= pos && return");
            return;
        }
        if (tips[pos] == -2) {
            return;
        }
        if (tips[pos] == -1) {
            Log.d(TAG, "showTips(): tips[pos] == -1 && return");
            return;
        }
        // The context must be an Activity whose layout contains camera_controls. The popup takes
        // the orientation current at creation and is re-typed with the latest one below.
        if (mTip == null) {
            mTip = new RotateTips(context, (RelativeLayout) ((Activity) context).findViewById(R.id.camera_controls), mOrientation, true);
        }
        mTip.setType(RotateTips.TipsType.BOTTOM, mOrientation);
        String tipsString = context.getResources().getString( tips[pos]);
        if (tips[pos] == R.string.voice_tip) {
           tipsString = getVoiceTipsString(context);
        }

        mTip.showTips(tipsString, 1500,mOrientation);
    }

    /**
     * Only the last position recorded before the next onSettingUiRemove() is shown.
     */
    public void shwoTipsAfterSettingUiRemove( int pos) {
        Log.d(TAG, "shwoTipsAfterSettingUiRemove(): pos = " + pos);
        onSettingUiRemoveShowTipsId = pos;
        isSettingUiRemoveShowTips = true;
    }

    /**
     * Clears the flag, and the position after showing, so each recorded tip appears at most once.
     */
    public void onSettingUiRemove(Context context) {
        Log.d(TAG, "onSettingUiRemove()");
        if (isSettingUiRemoveShowTips) {
            isSettingUiRemoveShowTips = false;
            showTips(context,onSettingUiRemoveShowTipsId);
            onSettingUiRemoveShowTipsId = -1;
        }
    }

    public void onCameraOpened(SharedPreferences preferences, Context context) {
        Log.d(TAG, "onCameraOpened()");
    }

    public void destory(){
    	Log.d(TAG, "destory()");
    	mTip = null;
    }
    
    /**
     * Arabic locales get the voice_tip string unformatted. Other locales format it with a keyword
     * pair chosen by CameraConfig.isROW().
     */
    public static String getVoiceTipsString(Context context){
    	 String tipsString;
         if (isArabicLanguage( context)) {
        	 tipsString = context.getResources().getString(R.string.voice_tip);
         }else{
        	 String keyWordA;
             String KeyWordB;
             if (CameraConfig.getInstance(context).isROW()) {
                 keyWordA = "Snap";
                 KeyWordB = "Cheese";
             } else {
                 keyWordA = "茄子";
                 KeyWordB = "拍照";
             }
        	 String sAgeFormat1 = context.getResources().getString(R.string.voice_tip);
             tipsString = String.format(sAgeFormat1, keyWordA,KeyWordB);
         }
         return tipsString;
    }
    
    private static boolean isArabicLanguage(Context context) {
    	Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        Log.d(TAG, "isA_LA_BO: language = " + language);
        // Matches any language code ending in ar, such as ar itself.
        return language.endsWith("ar");
    }

    // -1: no tip, -2: skipped silently
    private int[] tips = {
        -1,
        R.string.touch_tip,
        -2,
        R.string.smile_tip,
    };

}
