/*
 * Builds a debug group describing an installed package from PackageManager data, each fact as a
 * normal child item. It adds the label, version code and name, then the manifest meta-data
 * entries, activities, requested permissions and receivers. The one-argument constructor describes
 * the calling app's own package. All lookups happen in the constructor, so the group is a snapshot
 * taken at creation.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugGroupItem;

import java.util.Set;

public class LocalAppInfoGroupItem extends DebugGroupItem {
    Context mContext;
    PackageManager mPackageManager;

    public LocalAppInfoGroupItem(Context context) {
        this(context, context.getPackageName());
    }

    public LocalAppInfoGroupItem(Context context, String package_name) {
        super("本地应用程序", "应用程序相关信息");
        this.mContext = context;
        this.mPackageManager = context.getPackageManager();

        // Any exception, such as an unknown package name, is swallowed, leaving whatever children
        // were added before it.
        try {
            PackageInfo packageInfo = mPackageManager.getPackageInfo(package_name,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS);
            ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(package_name, PackageManager.GET_META_DATA);

            // The empty-string prefix turns the CharSequence label into a String. The title is
            // replaced here, so it only changes if both lookups above succeeded.
            String appName = "" + applicationInfo.loadLabel(mPackageManager);
            title = appName + "-应用信息";
            addNormalChildItem("Name", appName);
            addNormalChildItem("VERSION_CODE", "" + packageInfo.versionCode);
            addNormalChildItem("VERSION_NAME", packageInfo.versionName);

            if (applicationInfo.metaData != null) {
                Set<String> metaDataKeys = applicationInfo.metaData.keySet();
                for (String metaDataKey : metaDataKeys) {
                    // getString returns null for non-string values, and concatenation turns that
                    // into the text "null" rather than failing.
                    String value = "" + applicationInfo.metaData.getString(metaDataKey);
                    addNormalChildItem("metaData." + metaDataKey, value);
                }
            }

            if (packageInfo.activities != null) {
                for (ActivityInfo info : packageInfo.activities) {
                    addNormalChildItem(lastFragment(info.name), info.name);
                }
            }


            if (packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    addNormalChildItem(lastFragment(permission), permission);
                }
            }

            if (packageInfo.receivers != null) {
                for (ActivityInfo info : packageInfo.receivers) {
                    addNormalChildItem(lastFragment(info.name), info.name);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Returns the text after the last dot, so "android.permission.CAMERA" gives "CAMERA". With no
     * dot, lastIndexOf gives -1 and the whole name is returned.
     */
    String lastFragment(String name) {
        return name.substring(name.lastIndexOf(".") + 1);
    }
}
