/*
 * Tells whether a package is installed by asking PackageManager for its info with no extra flags.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update.base;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageHelper {

    PackageManager mPackageManager;

    public PackageHelper(Context context) {
        mPackageManager = context.getPackageManager();
    }

    public boolean isPackageInstalled(String pName) {
        try {
            mPackageManager.getPackageInfo(pName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
