/*
 * Singleton that listens for weather broadcasts and, on each one, reads today's weather value from
 * a content provider and passes it to every registered listener. setContext must come first,
 * because registerWeatherReceiver, unRegisterWeatherReceiver and getLocalTodayDataFormDB only log
 * and return while the context is null. The receiver, the listener list and the context are held
 * on the one shared instance. A broadcast runs ForcastUpRec.onReceive, which re-queries the
 * provider and fans the result out to the listeners.
 */
package com.lenovo.scg.camera.water;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class LenovoWeatherAssist {

    private static final String TAG = "LenovoWeatherAssist";
    private Context mContext;
    
    private static final String AUTHORITY_SYN = "com.lenovo.acwea.ForcastWeaDBProvider"; //authority
    public static final String RECEIVER_ACTION_CITYFORCAST_UPDATE = "com.lenovo.acwea.cityforcastup.action";
    public static final String RECEIVER_ACTION_DATA_UPDATE = "com.lenovo.acwea.dataupdate.action";
    private static final String RECEIVER_ACTION_LOCALFORCAST_UPDATE = "com.lenovo.acwea.localforcastup.action";
    private ForcastUpRec mForcastUpReceiver;
    
    /**
     * Created eagerly, and the constructor is private, so every caller shares one context,
     * receiver and listener list.
     */
    private static LenovoWeatherAssist mInstance = new LenovoWeatherAssist();
    public static LenovoWeatherAssist getInstance() {
        return mInstance;
    }
    
    private LenovoWeatherAssist() {}
    
    private ArrayList<Listener> mListeners;
    
    public interface Listener {
        void onForcastUpdate(String mLatestForcastTag);
    }
    
    public void setContext(Context context) {
        mContext = context;
    }
    
    public void registerWeatherReceiver() {
        if (mContext == null) {
            Log.i(TAG, "registerWeatherReceiver, mContext == null!!");
            return;
        }
        // The null check makes repeated calls register only one receiver, covering all three
        // actions.
        if (mForcastUpReceiver == null) {
            mForcastUpReceiver = new ForcastUpRec();
            IntentFilter filter = new IntentFilter();
            filter.addAction(RECEIVER_ACTION_LOCALFORCAST_UPDATE);
            filter.addAction(RECEIVER_ACTION_CITYFORCAST_UPDATE);
            filter.addAction(RECEIVER_ACTION_DATA_UPDATE);
            mContext.registerReceiver(mForcastUpReceiver, filter);
        }
    }

    public void unRegisterWeatherReceiver() {
        if (mContext == null) {
            Log.i(TAG, "unRegisterWeatherReceiver, mContext == null!!");
            return;
        }
        if (mForcastUpReceiver == null) {
            return;
        }
        // unregisterReceiver throws if the receiver is not registered with this context; the
        // finally clears the field either way, so the next register call builds a fresh receiver.
        try {
            mContext.unregisterReceiver(mForcastUpReceiver);
        } catch (Exception e) {
            Log.i(TAG, "unRegisterWeatherReceiver, catch exception!!");
            e.printStackTrace();
        } finally {
            mForcastUpReceiver = null;
        }
    }
    
    
    /**
     * The list is created on first add; duplicates are not checked, so a listener added twice is
     * called twice per broadcast.
     */
    public void addListeners(Listener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<Listener>();
        }
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        if ((mListeners == null) || mListeners.isEmpty()) {
            return ;
        }
        mListeners.remove(listener);
    }
    
    /**
     * Returns null when there is no context, no cursor or no rows.
     */
    public String getLocalTodayDataFormDB() {
        String str = null;
        if (mContext == null) {
            Log.i(TAG, "getLocalTodayDataFormDB, mContext == null!!");
            return str;
        }
        Uri uri = Uri.parse("content://" + AUTHORITY_SYN + "/defToday");
        ContentResolver contentResolver = mContext.getContentResolver();  
        Cursor cursor = null;  
        String projecction[] = new String[] { "weatherDay" };
        try {  
            // Sorting on epochDate descending makes the first row the newest, and only the
            // weatherDay column is read from it.
            cursor = contentResolver.query(uri,projecction,  
                    null, null, "epochDate desc");  
      
            if (null != cursor && cursor.moveToFirst()) {  
                str = cursor.getString(0);  
                   
            }  
     
        }  
        finally {  
            if(cursor != null) {  
                cursor.close();  
            }  
        }
        return str;
    }

    private class ForcastUpRec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every one of the three actions leads to the same re-query; the action is only
            // logged, and listeners get null when the provider has no row.
            String mLatestForcastTag = null;
            String action = intent.getAction();
            Log.i(TAG, "收到广播:" + action);
            mLatestForcastTag = getLocalTodayDataFormDB();
            if (mListeners == null) {
                return;
            }
            for (Listener listener : mListeners){
                listener.onForcastUpdate(mLatestForcastTag);
            }
        }
    };
    
}
