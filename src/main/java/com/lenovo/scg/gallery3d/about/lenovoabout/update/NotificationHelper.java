/*
 * Posts update notifications for one package: a new-version notice that opens
 * LenovoUpdateInfoActivity, and a download-progress notification built by the caller. Both ids
 * come from the shared NotificationId registry keyed by package name. Helpers made for the same
 * package therefore reuse the same ids and replace each other's notifications, while different
 * packages get separate ids. Posting and cancelling go straight to the system NotificationManager.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.lenovoabout.LenovoUpdateInfoActivity;
import com.lenovo.scg.gallery3d.about.lenovoabout.api.AboutConfig;
import com.lenovo.scg.gallery3d.about.lenovoabout.utils.UpdateInfo;
import com.lenovo.scg.gallery3d.about.lenovoabout.v4.NotificationCompat;

public class NotificationHelper {

    /**
     * Base from which NotificationId hands out ids; the first package registered gets 7800 and
     * 7801.
     */
    public static final int ID_FIRST = 7800;

    public static final int ID_NEW_VERSION = ID_FIRST + 1;

    public static final int ID_DOWNLOAD_PROGRESS = ID_FIRST + 2;

    Context mContext;

    int mNewVersionNotificationId;

    int mDownloadProgressNotificationId;

    NotificationManager mNotificationManager;

    AboutConfig mAboutConfig;
    
    NotificationId mNotificationId = NotificationId.getInstance();

    String mPackageName;

    public NotificationHelper(Context context) {
        this(context, context.getPackageName());
    }

    public NotificationHelper(Context context, String packageName) {
        mContext = context;
        mPackageName = packageName;
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mAboutConfig = new AboutConfig(context);
        // Both lookups register the package on first use, and whichever runs first allocates the
        // id pair.
        mNewVersionNotificationId = mNotificationId.getNewVersionNotificationId(packageName);
        mDownloadProgressNotificationId = mNotificationId.getDownloadProgressNotificationId(packageName);
    }

    /**
     * The title is the app label followed by the found-new-version string. The text is the
     * new-version string, a colon, and the update's version name. Auto-cancel removes the notice
     * when tapped, and setDefaults(0) turns off default sound, vibration and lights.
     */
    public void notifyNewVersion(LocalAppInfo local_app, UpdateInfo update_info) {

        String contentTitle = local_app.app_name
                + getString(R.string.SUS_FIND_NEW_VERSION);
        String contentText = getString(R.string.SUS_NEW_VERSION) + ":"
                + update_info.getVersionName();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                mContext);

        builder.setAutoCancel(true)
                .setSmallIcon(
                        mAboutConfig.getUpdateNotificationSmallIcon())
                .setWhen(System.currentTimeMillis())
                .setContentTitle(contentTitle).setContentText(contentText)
                .setTicker(contentTitle).setDefaults(0);
        Intent intent = new Intent(mContext, LenovoUpdateInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // The target activity reads package_name to know which app's update to show.
        intent.putExtra("package_name", mPackageName);
        // Using the notification id as the request code keeps the pending intents of different
        // packages apart. Without it, intents that differ only in extras would resolve to one
        // PendingIntent. FLAG_IMMUTABLE stops senders from changing the intent.
        final PendingIntent contentIntent = PendingIntent.getActivity(
                mContext, mNewVersionNotificationId
                , intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(contentIntent);
        notify(mNewVersionNotificationId, builder.build());
    }

    /**
     * Posting again under the same id replaces the previous progress notification rather than
     * adding another.
     */
    public void notifyDownloadProgress(Notification notification) {
        notify(mDownloadProgressNotificationId, notification);
    }

    String getString(int resId) {
        return mContext.getString(resId);
    }

    public void notify(int id, Notification notification) {
        mNotificationManager.notify(id, notification);
    }

    /**
     * Cancels any id, not only the two this helper owns.
     */
    public void cancel(int id) {
        mNotificationManager.cancel(id);
    }

    public void cancelDownloadProgress() {
        mNotificationManager.cancel(mDownloadProgressNotificationId);
    }
}
