/*
 * Sends a picture post to each selected share manager and reports each result as a notification. A
 * client binds and hands over the two managers through the binder setters, which register this
 * service as their result listener. It then calls initShareManagers, then shareImage. shareImage
 * counts each started post in mShareResultCount, and onShareResult counts each reply in
 * mSharePlatformCount, stopping the service once the two counts match. Notification ids start at 0
 * and advance only on results, so the first result replaces the sending notice.
 */
package com.lenovo.scg.gallery3d.sharecenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.CommonConfig;
import com.lenovo.scg.common.utils.SCGUtils;

public class ShareService extends Service implements SendReportListener {

    private final static String TAG = "ShareCenter";
    private ShareManager[] mShareManagers = null;
    private Context mContext;
    private NotificationManager mNotificationManager;
    private SinaShareManager mSinaPlatformManager;
    private TencentShareManager mTencentPlatformManager;
    /**
     * Id for the next notification. The sending notice reuses the current value; each result posts
     * under it and then advances it.
     */
    private int mNotificationId = 0;
    /**
     * Number of results received so far, compared with mShareResultCount to decide when the
     * service stops.
     */
    private int mSharePlatformCount = 0;
    /**
     * These values are also the slot indices that initShareManagers uses in mShareManagers.
     */
    public static final int PLATFORM_SINA = 0;
    public static final int PLATFORM_TENCENT = 1;
    /**
     * Number of posts started across all shareImage calls. It is never reset, so it grows for the
     * lifetime of the service.
     */
    private int mShareResultCount = 0;

    /**
     * An inner class, so its methods write the service's fields directly.
     */
    public class ShareServiceBinder extends Binder {

        public void SetSinaShareManager(SinaShareManager sinaShareManager) {
            mSinaPlatformManager = sinaShareManager;
            mSinaPlatformManager.setSendReport(PLATFORM_SINA, ShareService.this);
        }

        public void setTencentShareManger(TencentShareManager tencentShareManager) {
            mTencentPlatformManager = tencentShareManager;
            mTencentPlatformManager.setSendReport(PLATFORM_TENCENT, ShareService.this);
        }

        /**
         * Must run after both setters and before shareImage, which iterates mShareManagers. The
         * array always has two slots: index PLATFORM_SINA and index PLATFORM_TENCENT. A later call
         * overwrites those slots in place instead of building a new array.
         */
        public void initShareManagers() {
            if (mShareManagers == null) {
                mShareManagers = new ShareManager[] {
                        mSinaPlatformManager, mTencentPlatformManager
                };
            } else {
                Log.i("sharedev", "mShareManagers != null+++++++++++++++++++++++++++++++++");
                mShareManagers[0] = mSinaPlatformManager;
                mShareManagers[1] = mTencentPlatformManager;
            }
        }

        /**
         * Starts a post on every selected manager and then shows one sending notice. If no manager
         * is selected it only shows a toast, and no result callback will follow.
         */
        public void shareImage(String content, String picturePath, String latitude, String lontitude) {
            int startedCount = 0;
            for (int i = 0; i < mShareManagers.length; i++) {
                boolean select = mShareManagers[i].isSelected();
                if (select) {
                    mShareResultCount++;
                    startedCount++;
                    String shareContent = content;
                    // When a manager has at-info and the content contains the fixed built-in text,
                    // the at-info replaces the whole content. Otherwise the at-info is appended. A
                    // manager with empty at-info gets the content unchanged.
                    if (!TextUtils.isEmpty(mShareManagers[i].getAtInfo())) {
                        if (content.contains("\u7528#\u8054\u60f3\u8d85\u7ea7\u76f8\u673a\u4e0e\u76f8\u518c#\u5206\u4eab\u4e86\u4e00\u5f20\u56fe\u7247")) {
                            shareContent = mShareManagers[i].getAtInfo();
                        } else {
                            shareContent = content + mShareManagers[i].getAtInfo();
                        }
                    }
                    // The longitude is passed ahead of the latitude here.
                    mShareManagers[i].shareWeibo(shareContent, picturePath, lontitude, latitude);
                }
            }
            if (startedCount == 0) {
                Toast.makeText(mContext, mContext.getString(R.string.sharecenter_select_share_site),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Posted under the current id without advancing it, so the first result
                // notification replaces this one.
                showNotification(mNotificationId, mContext.getString(R.string.sharecenter_send_loading),
                        -1000, false);

            }
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return new ShareServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initService();
        Log.i(TAG, "ShareService onCreate()");

    }

    /**
     * mContext is the service itself. The notification manager must exist before any binder call
     * reaches showNotification.
     */
    private void initService() {
        mContext = this;
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "ShareService onDestroy()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "ShareService onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onShareResult(ShareManager.ShareResultObject shareResultObj) {
        boolean mIsBGDataEnable = SCGUtils.isBGDataEnable();
        boolean isAvatarSuppored = CommonConfig.isAvatarSuppored();
        boolean isAvatarShareReportSuppored = CommonConfig.isAvatarShareReportSupported();
        Log.i(TAG, "onShareResult, mIsBGDataEnable=" + mIsBGDataEnable + ", isAvatarSuppored="
                + isAvatarSuppored + ", isAvatarShareReportSuppored=" + isAvatarShareReportSuppored);
        // Analytics reporting is turned off when avatar support is on and either background data
        // is off, or background data is on and share reporting is supported.
        if (isAvatarSuppored) {
            if ((mIsBGDataEnable) && isAvatarShareReportSuppored) {
                AnalyticsTracker.getInstance().disableReport();
            } else if (!mIsBGDataEnable) {
                AnalyticsTracker.getInstance().disableReport();
            }
        }
        mSharePlatformCount++;
        // The Sina label is the fallback for any platform other than the two handled in the
        // switch.
        String msg = getString(R.string.sharecenter_sina_weibo) +
                " : " + shareResultObj.resultMsg;
        switch (shareResultObj.sharePlatform) {
            case SINA: {
                msg = getString(R.string.sharecenter_sina_weibo) +
                        " : " + shareResultObj.resultMsg;
                break;
            }
            case TENCENT: {
                msg = getString(R.string.sharecenter_tencent_weibo) +
                        " : " + shareResultObj.resultMsg;
                break;
            }
            default:
                break;
        }
        showNotification(mNotificationId++, msg, Notification.DEFAULT_VIBRATE, shareResultObj.isSuccess);
        Log.i(TAG, "*************Sina Share End*************");
        if (mShareResultCount == mSharePlatformCount) {
            stopSelf();
        }
    }

    /**
     * Posts an auto-cancelling notification whose defaults come from vibrate. When cancelSelf is
     * true, the notification is removed right after posting; shareResultObj.isSuccess is passed
     * here, so successful results are removed at once.
     */
    private void showNotification(int notiId, String msg, int vibrate, boolean cancelSelf) {
        Notification notif = new Notification(R.drawable.sharecenter_notification_icon, msg,
                System.currentTimeMillis());
        notif.setLatestEventInfo(this, mContext.getString(R.string.scgcommon_app_name), msg, null);
        notif.flags = Notification.FLAG_AUTO_CANCEL;
        notif.defaults = vibrate;
        mNotificationManager.notify(notiId, notif);
        if (cancelSelf) {
            mNotificationManager.cancel(notiId);
        }
    }
}
