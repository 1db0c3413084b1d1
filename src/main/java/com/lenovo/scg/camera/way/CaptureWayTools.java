/*
 * Loads an image-framework plugin by trying three sources in turn, stopping at the first that
 * returns 0.
 */
package com.lenovo.scg.camera.way;

import android.util.Log;

import com.arcsoft.imageframeworkv20.plugin.ATI_Plugin;

public class CaptureWayTools {
    private static final String TAG = "CaptureWayTools";
    public static final String PATH = "/system/lib/";
    public static final String PATH_L ="/system/priv-app/LenovoCamera/lib/arm/";
    /**
     * The order is lib<name>.so under PATH_L, then ATI_Plugin.loadPlugin by bare name, then
     * lib<name>.so under PATH; e.g. name foo tries PATH_L + libfoo.so first. Returns 0 on success,
     * else the last attempt's code.
     */
    public static int loadPlugin( int iPluginId, String sPluginName){

        String mPathString;
        int ret = 0;
         mPathString = PATH_L + "lib" +sPluginName +".so";
        ret = ATI_Plugin.loadPluginByFullPath( iPluginId, mPathString);
        if(ret != 0){
            Log.d(TAG,"load  " +mPathString + "   fail !!");
            ret = ATI_Plugin.loadPlugin( iPluginId, sPluginName);
        }else{
            return ret;
        }
        if(ret != 0 ){
            Log.d(TAG,"load  " +sPluginName + "   fail !!");
            mPathString = PATH + "lib" +sPluginName +".so";
            ret = ATI_Plugin.loadPluginByFullPath( iPluginId, mPathString);
        }else {
            return ret;
        }
        if(ret != 0){
            Log.d(TAG,"load  " +mPathString + "   fail !!");
        }
        return ret;
    }

    
}
