/*
 * Shows a guide-tips overlay and removes it after a delay. addtoParentView() inflates both the
 * portrait and the landscape layout, attaches the one matching the orientation, schedules its
 * removal through the handler after SHOW_TIME (5000 ms), and stores false under the shown key.
 * needShow() reads that key and is true until the first display. Both add and remove synchronize
 * on the instance, and mAddView makes repeated adds or removes do nothing.
 */
package com.lenovo.scg.camera.smartengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

/**
 * this class use to tips for use guide
 */
public class SmartGuideTips {
    private LayoutInflater mInflater;
    private RelativeLayout mSmartGuideTipsPortait;
    private RelativeLayout mSmartGuideTipslandscape;
    private int mOrientation;
    private static final int REMOVE_VIEW = 1;
    private MyHandler mHandler;
    private boolean mAddView;
    private static int SHOW_TIME = 5000;
    public static final String SMART_GUIDE_TIPS_SHOWED_KEY = "smart_guide_tips_showed";

    private class MyHandler extends Handler {
        public void handleMessage(Message msg){
            switch(msg.what) {
                case REMOVE_VIEW:
                    removefromParentView();
                break;
            }
        }
    }

    public SmartGuideTips(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mAddView = false;
        mHandler = new MyHandler();
        mOrientation = 0;
    }

    /**
     * Defaults to true when the key is absent, but returns false if preferences are unavailable or
     * the read throws.
     */
    public static boolean needShow() {
        boolean needShow = false;
        try {
            SharedPreferences sp = SharedPreferenceUtils.getSCGPreferences();
            if (sp != null) {
                needShow = sp.getBoolean(SMART_GUIDE_TIPS_SHOWED_KEY, true);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return needShow;
    }

    public synchronized void addtoParentView(ViewGroup parent,int orientation) {
        if ((parent == null) || (mAddView == true)) {
            return;
        }
        mOrientation = orientation;

        mSmartGuideTipsPortait = (RelativeLayout)mInflater.inflate(R.layout.smart_guid_tips_portait,parent,false);
        // The same LayoutParams object is shared by both inflated layouts.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mSmartGuideTipsPortait.setLayoutParams(params);

        mSmartGuideTipslandscape = (RelativeLayout)mInflater.inflate(R.layout.smart_guid_tips_landscape,parent,false);
        mSmartGuideTipslandscape.setLayoutParams(params);
        // Orientation 0 or 180 attaches the portrait layout; 90 or 270 attaches the landscape one.
        parent.addView(mOrientation%180 == 0 ? mSmartGuideTipsPortait : mSmartGuideTipslandscape);
        mHandler.sendEmptyMessageDelayed(REMOVE_VIEW, SHOW_TIME);
        mAddView = true;

        try {
            SharedPreferences sp = SharedPreferenceUtils.getSCGPreferences();
            if (sp != null) {
                sp.edit().putBoolean(SMART_GUIDE_TIPS_SHOWED_KEY, false).apply();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void removefromParentView() {
        if (mAddView == true) {
            mAddView = false;
            // Cancels the timed removal when the view is removed early. The orientation saved at
            // add time selects the same layout that was attached.
            mHandler.removeMessages(REMOVE_VIEW);
            ViewGroup parent;
            if (mOrientation%180 == 0) {
                parent = (ViewGroup)(mSmartGuideTipsPortait.getParent());
                parent.removeView(mSmartGuideTipsPortait);
            }else {
                parent = (ViewGroup)(mSmartGuideTipslandscape.getParent());
                parent.removeView(mSmartGuideTipslandscape);
            }
        }
    }
}
