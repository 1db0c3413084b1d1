/*
 * Runs image shares on two posting platforms and reports each outcome as a status-bar
 * notification. A client binds, gets a ShareServiceBinder, hands it the two platform managers,
 * calls initShareManagers, then calls shareImage. Each manager reports back through onShareResult,
 * because the binder registers this service as that manager's SendReportListener. The binder and
 * onShareResult share mShareResultCount (jobs started), mSharePlatformCount (replies received) and
 * mNotificationId, and the service stops itself once the two counts match.
 */
package com.lenovo.scgcommon.sharecenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import android.util.Log;
import com.lenovo.scgcommon.utils.CommonConfig;
import com.lenovo.scg.common.utils.SCGUtils;

public class ShareService extends Service implements SendReportListener{
	
    private static final String TAG = "ShareCenter";
    
    /**
     * Slot order matches PLATFORM_SINA (0) and PLATFORM_TENCENT (1); the array stays null until
     * initShareManagers runs.
     */
    private ShareManager[] mShareManagers = null;
    private SinaShareManager mSinaPlatformManager;
    private TencentShareManager mTencentPlatformManager;
    
    private NotificationManager mNotificationManager;
    /**
     * Id for the next notification; the sending notification and the first reply share it, and
     * each later reply takes the next value.
     */
    private int mNotificationId = 0;
    
    public static final int PLATFORM_SINA     = 0;
    public static final int PLATFORM_TENCENT  = 1;
    
    private int mSharePlatformCount = 0;//表示一共收到了多少平台的分享回复
    private int mShareResultCount = 0;//表示一共有多少平台要分享
    
    private Context mContext;
	
	@Override
	public IBinder onBind(Intent intent) {
		// A new local binder on every bind; its methods write straight into this service's fields,
		// so callers use it by casting within the same process.
		return new ShareServiceBinder();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		initService();
		Log.i(TAG, "ShareService onCreate()");
	}

	//===========================================================
	/**
	 * 初始化
	 */
	//===========================================================
	private void initService() {
	    mContext = this;//赋值
	    
	    mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
	/**
	 * 当Service被回收时调用
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
        Log.i(TAG, "ShareService onDestroy()");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "ShareService onStartCommand()");
		// Keeps the default start behaviour; in the shown code, work arrives through the binder,
		// not through start intents.
		return super.onStartCommand(intent, flags, startId);
	}
	
    //======================本地Service绑定Binder类===============
	/**
	 * 分享Binder类
	 */
	//=============================================================
	public class ShareServiceBinder extends Binder {
        
	    //===========================================================
		/**
		 * 绑定sina分享管理者
		 * @param sinaShareManager
		 */
	    //===========================================================
	    public void SetSinaShareManager(SinaShareManager sinaShareManager) {
	        mSinaPlatformManager = sinaShareManager;
	        // Registers this service, tagged with index PLATFORM_SINA, as the manager's result
	        // listener so that its reply reaches onShareResult.
	        mSinaPlatformManager.setSendReport(PLATFORM_SINA, ShareService.this);
	    }
	    
	    //===========================================================
        /**
         * 绑定tencent分享管理者
         * @param tencentShareManger
         */
	    //===========================================================
	    public void setTencentShareManger(TencentShareManager tencentShareManger) {
	        mTencentPlatformManager = tencentShareManger;
	        // Same registration for the second manager, under PLATFORM_TENCENT.
	        mTencentPlatformManager.setSendReport(PLATFORM_TENCENT, ShareService.this);
	    }
	    
	    //===========================================================
        /**
         * 所有的分享管理者绑定在一起
         */
	    //===========================================================
	    public void initShareManagers() {
	        // The array holds the references present at call time, so a manager set after this
	        // call is not used until initShareManagers runs again.
	        if (mShareManagers == null) {
    	        mShareManagers = new ShareManager[]{
    	                mSinaPlatformManager,  //0 sina 
    	                mTencentPlatformManager,  //1 tencent
    	                };
	        } else {
	            Log.i("sharedev", "mShareManagers != null+++++++++++++++++++++++++++++++++");
	            // An existing array is refilled in place rather than rebuilt.
	            mShareManagers[0] = mSinaPlatformManager;
	            mShareManagers[1] = mTencentPlatformManager;
	        }
	    }
	    
        //===========================================================
		/**
		 * 分享图片
		 * @param content
		 * @param picturePath
		 * @param latitude
		 * @param lontitde
		 */
		//===========================================================
		public void shareImage(String content, String picturePath,
				String latitude, String lontitde) {
	        // Must run after initShareManagers, because the loop below dereferences
	        // mShareManagers; the counter is reset here and counts only selected managers.
	        mShareResultCount = 0;
	        mSharePlatformCount = 0;
            for (int i = 0; i < mShareManagers.length; i++) {
                boolean select = mShareManagers[i].isSelected();
                if (select) {
                    mShareResultCount++;
                    String shareContent = content;
                    // A manager's at-info is merged into the text: if the content carries the
                    // fixed default phrase below, the at-info replaces the content entirely;
                    // otherwise it is appended, so content "Nice" with at-info " @x" becomes "Nice
                    // @x".
                    if ( !TextUtils.isEmpty(mShareManagers[i].getAtInfo())) {
                        if(content.contains("用#联想超级相机与相册#分享了一张图片")){
                            shareContent = mShareManagers[i].getAtInfo();
                        } else {
                            shareContent = content + mShareManagers[i].getAtInfo();
                        }
                    }
                    // 调用ShareManager的分享方法
                    mShareManagers[i].shareWeibo(shareContent, picturePath, lontitde, latitude);
                }
            }
            //没有选中分享站点
            if(mShareResultCount == 0){
                // Nothing is selected, so only a toast is shown; no notification is posted and the
                // service does not stop.
                Toast.makeText(mContext, mContext.getString(R.string.sharecenter_select_share_site),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Posted under the current mNotificationId and not cancelled, so it stays until
                // the first reply replaces it under the same id.
                showNotification(mNotificationId, mContext.getString (R.string.sharecenter_send_loading), -1000, false);
            }
		}
    };
    //======================本地Service绑定Binder类===============
	
    @Override
    public void onShareResult(ShareManager.ShareResultObject result) {
        // Analytics reporting is switched off only when avatar support is on and either background
        // data is off, or background data is on and share reporting is supported. For example,
        // avatar on, background data on and share reporting off leaves reporting untouched.
        boolean mIsBGDataEnable = SCGUtils.isBGDataEnable();
        boolean isAvatarSuppored = CommonConfig.getInstance().isAvatarSuppored();
        boolean isAvatarShareReportSuppored = CommonConfig.getInstance().isAvatarShareReportSupported();
        Log.i(TAG, "onShareResult, mIsBGDataEnable=" + mIsBGDataEnable
                + ", isAvatarSuppored=" + isAvatarSuppored
                + ", isAvatarShareReportSuppored=" + isAvatarShareReportSuppored);
        if (isAvatarSuppored) {
            if (mIsBGDataEnable && isAvatarShareReportSuppored) {
                AnalyticsTracker.getInstance().disableReport();
            } else if (!mIsBGDataEnable) {
                AnalyticsTracker.getInstance().disableReport();
            }
        }
        // Counts this reply toward the total checked at the end.
        mSharePlatformCount++;
        // Defaults to the first platform's label if the platform matches neither case below.
        String msg = getString(R.string.sharecenter_sina_weibo) + " : " + result.resultMsg;
        switch (result.sharePlatform) {
            case SINA:
                msg = getString(R.string.sharecenter_sina_weibo) + " : " + result.resultMsg;
                break;
            case TENCENT:
                msg = getString(R.string.sharecenter_tencent_weibo) + " : " + result.resultMsg;
                break;
            default:
                break;
        }
        // Post-increment: with mNotificationId at 0, this reply reuses id 0 and replaces the
        // sending notification, and the next reply gets id 1. A successful result is cancelled
        // right after posting, so only failures stay visible.
        showNotification(mNotificationId++, msg, Notification.DEFAULT_VIBRATE, result.isSuccess);
        Log.i(TAG, "*************Sina Share End*************");
        // Stops the service once every selected platform has replied; with two selected managers,
        // it stops on the second reply.
        if(mShareResultCount == mSharePlatformCount) {
            stopSelf();
        }
    }
    
    //===========================================================
    /**
     * 通知结果
     * @param notiId 通知的id
     * @param msg 结果信息
     * @param vibrate 通知的defaults值
     * @param cancelSelf 是否取消自身
     */
    //===========================================================
    private void showNotification(int notiId, String msg, int vibrate, boolean cancelSelf) {
        Notification notif = new Notification(R.drawable.sharecenter_notification_icon, msg, System.currentTimeMillis());
        notif.setLatestEventInfo(this, mContext.getString(R.string.scgcommon_app_name), msg, null);
        // Plain assignment replaces any other flags; auto-cancel removes the notification when
        // tapped.
        notif.flags = Notification.FLAG_AUTO_CANCEL;
        notif.defaults = vibrate;
        // Notifying with an id that is already showing replaces that notification instead of
        // adding another.
        mNotificationManager.notify(notiId, notif);
        if (cancelSelf) {
            mNotificationManager.cancel(notiId);
        }
    }
}
