/*
 * Handles the boot broadcast, or a test action treated the same way. Unless the operator system
 * property is "ct", it starts FaceDataService with the boot action; on "ct" builds it kills its
 * own process instead.
 */
package com.lenovo.scg.face;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.burstcapture.SysProp;

public class FaceDataBootReceiver extends BroadcastReceiver {

    public static final String BOOT_ACTION = "android.intent.action.BOOT_COMPLETED";
    /**
     * Accepted exactly like BOOT_ACTION, so sending this action runs the boot path.
     */
    private static final String BOOT_ACTION_TEST = "android.intent.action.BOOT_COMPLETED_test1290";

    @Override
    public void onReceive(Context context, Intent intent) {
        
        Utils.TangjrLogEx("onReceive enter time:%d", System.currentTimeMillis());
        
        if(null == intent){
            Utils.TangjrLogEx("onReceive intent == null,will return");
            return ;
        }
        
        final String sAction = intent.getAction();
        Utils.TangjrLogEx("onReceive intent action=%s time:=%d",sAction, System.currentTimeMillis());
        // Actions are compared ignoring case; any other action does nothing.
        if(sAction.equalsIgnoreCase(BOOT_ACTION) || sAction.equalsIgnoreCase(BOOT_ACTION_TEST)){
            // On "ct" operator builds the process is killed instead of starting the service
            String sOperatorVersion = SysProp.get("ro.lenovo.operator", "");
            if("ct".equals(sOperatorVersion)){
                Utils.TangjrLogEx("ct version, will kill process");
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                Intent localIntent = new Intent();
                localIntent.setClass(context, FaceDataService.class);
                // The service always receives BOOT_ACTION, even when the test action arrived.
                localIntent.setAction(BOOT_ACTION);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startService(localIntent);
            }
        }
    }
    
}
