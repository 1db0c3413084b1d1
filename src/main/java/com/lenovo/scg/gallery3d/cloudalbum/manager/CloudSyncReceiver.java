/*
 * Starts cloud uploads in response to system broadcasts, but only while the auto-sync preference
 * is on. A connectivity change starts a full automatic sync once an allowed network is up: Wi-Fi
 * alone when the Wi-Fi-only preference is set, otherwise Wi-Fi or mobile data. A new-picture
 * broadcast from the camera uploads just the one picture named by the intent's data URI, after
 * looking up its file path and size in the media store. TransmitLoader is the shared singleton
 * that does the transfer, and init(context) is called on it right before each sync call.
 */
package com.lenovo.scg.gallery3d.cloudalbum.manager;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;

import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPath;
import com.lenovo.scg.gallery3d.cloudalbum.transmit.TransmitLoader;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudSettingPreferences;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudUtils;

public class CloudSyncReceiver extends BroadcastReceiver {//接收cloud同步广播

    /**
     * Intent actions matched in onReceive; a broadcast with any other action does nothing.
     */
    private final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    private final String CAMERA_NEW_PICTURE = "com.android.camera.NEW_PICTURE";

    private final String HARDWARE_NEW_PICTURE = "android.hardware.action.NEW_PICTURE";

    @Override
	public void onReceive(Context context, Intent intent) {
        // With auto sync off every broadcast is dropped, new pictures included.
        boolean isAutoSync = CloudSettingPreferences.getInstance(context).isAutoSync();

        if(isAutoSync){
	        if(intent.getAction().equals(CONNECTIVITY_CHANGE)){

	            ConnectivityManager manager =
	                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	            NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	            boolean isJustWifi = CloudSettingPreferences.getInstance(context).isJustWifi();
	            // With Wi-Fi-only set, a mobile connection alone does not start a sync.
	            if(isJustWifi) {
	                if(wifiNetInfo.isConnected()) {
	                    TransmitLoader.getInstance().init(context);
	                    TransmitLoader.getInstance().syncAuto();
	                }
	            }else {
	                NetworkInfo mobileNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	                // The mobile NetworkInfo is null-checked because getNetworkInfo returns null
	                // for a network type the device does not support.
	                if(wifiNetInfo.isConnected() || (mobileNetInfo != null && mobileNetInfo.isConnected())) {
	                    TransmitLoader.getInstance().init(context);
	                    TransmitLoader.getInstance().syncAuto();
	                }
	            }
        	}else if(intent.getAction().equals(CAMERA_NEW_PICTURE) || intent.getAction().equals(HARDWARE_NEW_PICTURE)) {

        		boolean isJustWifi = CloudSettingPreferences.getInstance(context).isJustWifi();
                // When mobile data is allowed, any connection reported by checkNetworkConnection
                // uploads here. Otherwise the else branch runs, and it needs Wi-Fi. That includes
                // the case where Wi-Fi-only is off but no network is reported, where the Wi-Fi
                // check then decides.
                if(!isJustWifi && CloudUtils.checkNetworkConnection(context)) {
                    TransmitLoader.getInstance().init(context);
                    CloudPath path = new CloudPath();

                    ContentResolver cr = context.getContentResolver();
                    // Only the file path and size columns are asked for, from the media row behind
                    // the broadcast's URI.
                    Cursor cs = cr.query(intent.getData(),
                            new String[]{MediaStore.Images.Media.DATA,MediaStore.Images.Media.SIZE},
                                         null, null, null);

                    // If the query yields no cursor, no columns or no row, path keeps its default fields
                    // and is still handed to sync.
                    if(cs != null && cs.getColumnCount() > 0 && cs.moveToFirst()){
                        // Only the first row is read, and the id is set to CloudPath.mDefaultId
                        // rather than to a media store id.
                        path.setmId(CloudPath.mDefaultId);
                        path.setmPath(cs.getString(cs.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                        path.setSize(cs.getLong(cs.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
                    }
                    // The cursor is closed whether or not a row was read, and before sync is
                    // called.
                    if(cs != null){
                        cs.close();
                    }

                    TransmitLoader.getInstance().sync(path);
                }else{

                    // Same lookup and upload as the branch above, but it requires a Wi-Fi
                    // connection.
                    if(CloudUtils.checkWifiConnection(context)) {
                    	TransmitLoader.getInstance().init(context);
                    	CloudPath path = new CloudPath();

    	                ContentResolver cr = context.getContentResolver();
    	                Cursor cs = cr.query(intent.getData(),
                                new String[]{
                                        MediaStore.Images.Media.DATA,
                                        MediaStore.Images.Media.SIZE
                                	},
	                                     null, null, null);

                        if(cs != null && cs.getColumnCount() > 0 && cs.moveToFirst()){
	                        path.setmId(CloudPath.mDefaultId);
	                        path.setmPath(cs.getString(cs.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
	                        path.setSize(cs.getLong(cs.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
                        }
                        if(cs != null){
                            cs.close();
                        }

                        TransmitLoader.getInstance().sync(path);
                    }
                }
        	}
        }
    }
}
