/*
 * Collects app-wide constants for the cloud album (intent extra keys, request codes and message
 * codes), public mutable static fields that hold the current photo, album and selection lists, and
 * static helpers. initImageLoader configures the shared image loader and must run before that
 * loader is used. The check methods query ConnectivityManager and TelephonyManager to tell whether
 * Wi-Fi or mobile data can be used, and checkNetworkConnection combines the Wi-Fi and mobile-data
 * checks.
 */
package com.lenovo.scg.gallery3d.cloudalbum.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lenovo.leos.cloud.lcp.storage.photo.Album;
import com.lenovo.leos.cloud.lcp.storage.photo.Photo;
import com.lenovo.leos.cloud.lcp.storage.photo.PhotoStorage;
import com.lenovo.leos.cloud.lcp.storage.photo.po.OutsidePhotoInfo;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPhoto;
import com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core.ImageLoader;
import com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lenovo.scg.gallery3d.cloudalbum.imageloader.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class CloudUtils {
    public static final String STAG = "HWJ";
    public static final String TAG = "WYJ";
    /**
     * Two adjacent, distinct request codes, so a result handler can tell an upload request from a
     * pick request.
     */
    public static final int S_REQUEST_CODE_UPLOAD = 0x9998;
    public static final int S_REQUEST_CODE_PICK = 0x9999;
    public static final String KEY_PHOTOS_PATH = "photos-path";
    public static final String KEY_GETMULTI_ID = "get multi folder id";
    public static final String KEY_GETMULTI_NAME = "get multi folder name";
    public static final String ACTION_SELECT_FOLDER = "cloud select folder to upload photo";
    /** List limit to get the contacts for the case of large contacts */
        public static final String S_CLOUD_PICK_LIMITS_KEY = "limit";
        public static final int S_CLOUD_PICK_COUNT = 20;
        public static final String S_CLOUD_CLICK_ID_KEY = "cloud click album id";
        public static final String S_CLOUD_CLICK_NAME_KEY = "cloud click album name";
        public static final String S_CLOUD_CLICK_SAME_KEY = "cloud click same id";
        public static final String S_CLOUD_SMS_RECEIVER_KEY = "Sms receicer key";
    /** The shared url key. */
    public static final String S_CLOUD_SHARE_URL_KEY = "Sms receicer shared url key";
    public static final String S_CLOUD_PICK_MULTI_CONTACTS = "android.intent.action.contacts.list.PICKMULTIPHONEANDEMAILS";
    public static final String S_CLOUD_UPLOAD_PHOTO_KEY = "cloud upload photo from local";
    public static final String S_CLOUD_PHOTO_UPLOAD_KEY = "cloud click to upload photo";
    public static final int S_MAX_INPUT_LENGTH = 20;
    /**
     * Shared by every user of the class and open to any caller to read or replace; the three lists
     * start empty, but mOutsideInfoList and mPhotoStorageApi start null, so readers must check for
     * null.
     */
    public static boolean mIsFromShared = false;
    public static boolean mIsSameUserId = false;
    public static List<OutsidePhotoInfo> mOutsideInfoList = null;
    public static PhotoStorage mPhotoStorageApi = null;
    public static List<Photo> mSCloudPhotoList = new ArrayList<Photo>();
    public static List<Album> mSCloudAlbumsList = new ArrayList<Album>();
    public static List<CloudPhoto> mSelectedPhotoList = new ArrayList<CloudPhoto>();
    public static final String S_USER_ID_KEY = "user id";
        /** cloud message type */
    public static final String S_CLOUD_PAGE_TYPE_KEY = "cloud_page_type_id";
    /**
     * Codes 4 to 21 are all distinct from one another; 19 and 20 are declared out of numeric
     * order, and S_NOTIFICATION_ID below has the same value as S_CLOUD_UPLOAD_FINISHED.
     */
    public static final int S_CLOUD_LOADING_FINISHED = 4;
    public static final int S_CLOUD_NOT_LOGIN_ERROR = 5;
    public static final int S_CLOUD_NETWORK_BUSY = 6;
    public static final int S_CLOUD_ILLEGA_ARGUMENT = 7;
    public static final int S_CLOUD_IO_ERROR = 8;
    public static final int S_CLOUD_EMPTY = 9;
    public static final int S_CLOUD_LCP_ERROR = 10;
    public static final int S_CLOUD_MALFORM_ERROE = 11;
    public static final int S_CLOUD_GET_OUTSIDE_URL_FINISHED = 12;
    public static final int S_CLOUD_DEL_FINISHED = 13;
    public static final int S_CLOUD_RENAME_FINISHED = 14;
    public static final int S_CLOUD_NETWORK_NOT_CONNTECT = 15;
    public static final int S_CLOUD_BACK_SERVER_ERROR = 16;
    public static final int S_CLOUD_LOADING_ERR = 17;
    public static final int S_CLOUD_UPLOAD_FINISHED = 18;
    public static final int S_CLOUD_SHOW_SYNC_BAR = 20;
    public static final int S_CLOUD_DOWNLOAD_FINISHED = 19;
    public static final String S_SYNC_FINISH_KEY = "sync finish";
    public static final String S_ERROR_KEY = "cloud_error";
    public static final int S_CLOUD_NOT_NETWORK = 21;
    public static final String S_CLOUD_CLICK_PHOTO_POS_KEY = "cloud click photo position id";
    public static final String S_CLOUD_CLICK_PHOTO_KEY = "cloud click photo id";
    public static final int S_NOTIFICATION_ID = 18;

    // Initializes the shared image loader
    public static void initImageLoader(Context context) {
        // Loads run at Thread.NORM_PRIORITY - 2, which is 3, so they yield to normal-priority
        // threads; only one decoded size per image is kept in memory; disc cache files are named
        // by an MD5 hash; and LIFO queueing serves the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs() // Remove for release app
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public static boolean checkMobileConnection(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connMgr
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // True as soon as the mobile network is available, even if it is not connected; a null
        // NetworkInfo, as on a device with no mobile network type, gives false.
        if (mobNetInfo != null && mobNetInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    public static boolean checkMobileDataConnection(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getApplicationContext().getSystemService(
                        Context.TELEPHONY_SERVICE);
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Stricter than checkMobileConnection: the telephony data state must be DATA_CONNECTED and
        // the mobile network must also be available. A missing TelephonyManager or mobile
        // NetworkInfo gives false.
        if (mTelephonyManager != null
                && mTelephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED
                && mobNetInfo != null && mobNetInfo.isAvailable()) {
            return true;
        }

        return false;
    }

    public static boolean checkWifiConnection(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = connMgr
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi needs both availability and an actual connection, unlike the mobile checks, which
        // only ask isAvailable.
        if (wifiNetInfo != null && wifiNetInfo.isAvailable()
                && wifiNetInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static boolean checkDataConnection(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getApplicationContext().getSystemService(
                        Context.TELEPHONY_SERVICE);

        if (mTelephonyManager == null) {
            return false;
        }

        // Looks only at the telephony data state, with no ConnectivityManager lookup, so an
        // available-but-idle mobile network counts as false here.
        if (mTelephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED) {
            return true;
        }

        return false;
    }

    public static boolean checkNetworkConnection(Context context) {
        // Short-circuits: when Wi-Fi is connected the mobile-data check never runs. For example,
        // with Wi-Fi off and mobile data connected and available, the second call returns true.
        boolean isDataConnected = checkWifiConnection(context)
                || checkMobileDataConnection(context);
        return isDataConnected;
    }
}
