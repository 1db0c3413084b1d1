/*
 * Reads one installed package's manifest data through PackageManager and answers membership
 * questions about it. The constructor only stores the PackageManager, and init must run before any
 * lookup. init fills three name sets, for activities, requested permissions and receivers, and
 * keeps the PackageInfo so getMetaData can read from it. The three isXxxExited methods are plain
 * set lookups, so they return false until init has filled the matching set.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashSet;

/**
 * Check AndroidManifest.xml
 *
 */
public class AndroidManifestChecker {

    PackageManager mPackageManager;
    HashSet<String> mActivities = new HashSet<String>();
    HashSet<String> mPermissions = new HashSet<String>();
    HashSet<String> mReceivers = new HashSet<String>();
    PackageInfo mPackageInfo;

    public AndroidManifestChecker(Context context) {
        mPackageManager = context.getPackageManager();
    }

    public void init(String packageName) {
        try {
            // The flags request activities, receivers, requested permissions and meta-data in one
            // call. Without GET_META_DATA, applicationInfo.metaData would not be filled in for
            // getMetaData.
            mPackageInfo = mPackageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES
                    | PackageManager.GET_RECEIVERS
                    | PackageManager.GET_PERMISSIONS
                    | PackageManager.GET_META_DATA);
            // A set is cleared only when its array is non-null, so a package without that kind of
            // entry keeps whatever the set held from an earlier init.
            if(mPackageInfo.activities != null) {
                mActivities.clear();
                for(ActivityInfo activityInfo : mPackageInfo.activities) {
                    mActivities.add(activityInfo.name);
                }
            }

            if(mPackageInfo.requestedPermissions != null) {
                mPermissions.clear();
                for(String permission : mPackageInfo.requestedPermissions) {
                    mPermissions.add(permission);
                }
            }

            if(mPackageInfo.receivers != null) {
                mReceivers.clear();
                for(ActivityInfo receiver : mPackageInfo.receivers) {
                    mReceivers.add(receiver.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package skips every step above, leaving mPackageInfo and all three sets as
            // they were.
            e.printStackTrace();
        }
    }

    public boolean isActivityExited(String name) {
        return mActivities.contains(name);
    }

    public boolean isReceiverExited(String name) {
        return mReceivers.contains(name);
    }

    public boolean isPermissionExited(String name) {
        return mPermissions.contains(name);
    }

    /**
     * Reads a string entry from the application meta-data bundle of the package given to init.
     */
    public String getMetaData(String name) {
        return mPackageInfo.applicationInfo.metaData.getString(name);
    }
}
