/*
 * Lists the About and feedback activities, receivers, meta-data keys and permissions that the
 * app's manifest is expected to declare. Each is registered through ManifestCheckerGroupItem's
 * check methods inside the constructor. The last step treats an empty child list as a passed
 * check.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.ui.debug;

import android.content.Context;

import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.base.ManifestCheckerGroupItem;

public class AboutManifestCheckerGroupItem extends ManifestCheckerGroupItem {

    public AboutManifestCheckerGroupItem(Context context) {
        // The checks are made against context.getPackageName(), which is the running app's own
        // package.
        super("About Manifest 检查", "检查AndroidManifest.xml 中About组件的配置信息", context, context.getPackageName());

        checkActivity("com.lenovo.scg.gallery3d.about.lenovoabout.LenovoAboutActivity");
        checkActivity("com.lenovo.scg.gallery3d.about.lenovoabout.LenovoUpdateInfoActivity");

        checkReceiver("com.lenovo.scg.gallery3d.about.lenovoabout.LenovoNetReceiver");
        checkReceiver("com.lenovo.scg.gallery3d.about.lenovoabout.UpdateAlarmReceiver");

        checkReceiver("com.lenovo.scg.gallery3d.about.feedback.FeedbackBroadcastReceiver");
        checkActivity("com.lenovo.scg.gallery3d.about.feedback.feedback.FeedbackActivity");
        checkActivity("com.lenovo.scg.gallery3d.about.feedback.feedback.query.MyFeedbackActivity");
        checkActivity("com.lenovo.scg.gallery3d.about.feedback.setting.SettingsActivity");
        checkActivity("com.lenovo.feedback.editimage.ImageEditActivity");
        checkActivity("com.lenovo.scg.gallery3d.about.feedback.feedback.im.FeedbackIMActivity");

        // Meta-data keys are checked by name only; their values are not compared here.
        checkMeta("SUS_APPKEY");
        checkMeta("SUS_CHANNEL");

        checkPermission("android.permission.INTERNET");
        checkPermission("android.permission.ACCESS_WIFI_STATE");
        checkPermission("android.permission.ACCESS_NETWORK_STATE");
        checkPermission("android.permission.MOUNT_UNMOUNT_FILESYSTEMS");
        checkPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        checkPermission("android.permission.READ_PHONE_STATE");
        checkPermission("android.permission.WAKE_LOCK");
        checkPermission("android.permission.GET_TASKS");
        checkPermission("android.permission.READ_EXTERNAL_STORAGE");
        checkPermission("android.permission.GET_ACCOUNTS");
        checkPermission("android.permission.USE_CREDENTIALS");
        checkPermission("android.permission.READ_LOGS");

        // This must come after every check call. The passing item is added only when none of the
        // checks added a child, so a group that already lists problems never also shows it.
        if (childs.isEmpty()) {
            addNormalChildItem("检查通过", "配置完整...");
        }
    }
}
