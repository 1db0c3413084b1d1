/*
 * Reports whether a package is installed by asking the package manager for its info; any lookup
 * failure, such as a missing package, yields false. The constants name the video-edit package and
 * its launch activity.
 */
package com.lenovo.scg.goldbox;

import android.content.Context;
import android.content.pm.PackageInfo;

public class GoldBoxUtil {
    public static final String PACKAGE_VIDEO_EDIT = "com.highandes.TrakAx";
    public static final String CLASS_VIDEO_EDIT = "com.highandes.TrakAx.MainActivity";

    public static boolean hasVideoEditApp(Context context, String packageName) {
        boolean hasPackage = false;
        PackageInfo mPackageInfo = null;
        try {
            mPackageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {

        }
        if(mPackageInfo != null) {
            hasPackage = true;
        }
        return hasPackage;
    }
}
