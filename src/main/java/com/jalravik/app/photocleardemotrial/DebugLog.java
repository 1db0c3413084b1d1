/*
 * Holds a process-wide debuggable flag that is read from the installed app's flags. The flag stays
 * false until setDebuggable runs with a Context.
 */
package com.jalravik.app.photocleardemotrial;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class DebugLog {
    public static boolean isDebuggable = false;
    public static void setDebuggable(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the method returns here and the flag keeps its previous
            // value.
            return;
        }
        isDebuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }
	public static void d(String tag, String msg) {
		if (isDebuggable == true) {
		}
	}
}
