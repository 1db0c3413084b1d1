/*
 * A debug group that records manifest problems for a package. The constructor initialises an
 * AndroidManifestChecker for that package. Each check method adds an ERROR child only when the
 * checker reports the named activity, receiver, permission or meta-data as absent. Nothing is
 * added for items that pass, so an empty group means every check called so far passed.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.base;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugChildItem;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugGroupItem;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugItem;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.base.AndroidManifestChecker;

public class ManifestCheckerGroupItem extends DebugGroupItem {
    AndroidManifestChecker mAndroidManifestChecker;

    public ManifestCheckerGroupItem(String title, String summary, Context context, String package_name) {
        super(title, summary);
        mAndroidManifestChecker = new AndroidManifestChecker(context);
        mAndroidManifestChecker.init(package_name);
    }

    public void checkActivity(String activity_full_name) {
        if (!mAndroidManifestChecker.isActivityExited(activity_full_name)) {
            add(new DebugChildItem(lastFragment(activity_full_name), activity_full_name, DebugItem.LEVEL.ERROR));
        }
    }

    public void checkReceiver(String receiver_full_name) {
        if (!mAndroidManifestChecker.isReceiverExited(receiver_full_name)) {
            add(new DebugChildItem(lastFragment(receiver_full_name), receiver_full_name, DebugItem.LEVEL.ERROR));
        }
    }

    public void checkPermission(String full_name) {
        if (!mAndroidManifestChecker.isPermissionExited(full_name)) {
            add(new DebugChildItem(lastFragment(full_name), full_name, DebugItem.LEVEL.ERROR));
        }
    }

    /**
     * Meta-data counts as missing when its value is null or empty, not only when the key is
     * absent.
     */
    public void checkMeta(String full_name) {
        if (TextUtils.isEmpty(mAndroidManifestChecker.getMetaData(full_name))) {
            add(new DebugChildItem(lastFragment(full_name), full_name, DebugItem.LEVEL.ERROR));
        }
    }

    /**
     * Keeps the text after the last dot as the child title, so "com.a.MainActivity" gives
     * "MainActivity".
     */
    String lastFragment(String name) {
        return name.substring(name.lastIndexOf(".") + 1);
    }
}
