/*
 * Runs cloud album transfers as an Android started service, forwarding download and upload
 * requests to the TransmitLoader singleton and reporting their results. onStartCommand reads the
 * extras and queues albums, photos or paths on the loader. Broadcast actions from other
 * components, and from the notifications' cancel buttons, are turned by ActionReceiver into
 * private handler codes, and mHandler turns those into loader create, pause, resume and stop
 * calls. Loader callbacks come back through the listeners set in InitModelListener as handler
 * messages, which update one notification per direction and are rebroadcast under result actions.
 * The static finished flags, the show flags and the two throttle timestamps are shared by these
 * paths.
 */
package com.lenovo.scg.gallery3d.cloudalbum.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudDownloadActivity;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudUploadActivity;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudAlbum;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPath;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPhoto;
import com.lenovo.scg.gallery3d.cloudalbum.transmit.TransmitLoader;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudFileUtils;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudUtils;

import java.util.List;

/**
 * @description   This class is used for cloud album downloading and uploading
 */
public class CloudUpAndDownService extends Service {
    public static final int S_CLOUD_DOWNLOAD = 0x1;
    public static final int S_CLOUD_UPLOAD = 0x14;
    public static final int S_CLOUD_DOWNLOAD_STATE = 0x21;
    public static final int S_CLOUD_DOWNLOAD_COUNT = 0x22;
    /**
     * Extra key put as true on the intents that open the upload and download activities from the
     * notifications.
     */
    public static final String K_CLOUD_OPEN_DETAIL = "Cloud open detail key";
    /**
     * Extra key for the parcelable list read in onStartCommand: CloudAlbum items for an album
     * download, CloudPath items for an upload.
     */
    public static final String K_CLOUD_LIST = "Cloud upload list or download list key";
    /**
     * Extra key for an int in the start intent that picks the onStartCommand branch; it is
     * compared with the V_CLOUD_IS_* values.
     */
    public static final String K_CLOUD_KEY = "Cloud is upload or is download key";
    /**
     * Texts loaded once in onCreate and used for tickers, notification titles and the empty album
     * toast.
     */
    private CharSequence char_start_download;
    private CharSequence char_over_download;
    private CharSequence char_load_download;
    private CharSequence char_fail_download;
    private CharSequence char_start_upload;
    private CharSequence char_over_upload;
    private CharSequence char_load_upload;
    private CharSequence char_fail_upload;
    private CharSequence char_no_picture;
    /**
     * Values of K_CLOUD_KEY. A photo download takes its photos from CloudUtils.mSelectedPhotoList,
     * not from the intent's list extra.
     */
    public static final int V_CLOUD_IS_ALBUM_DOWNLOAD = 0x00000011;
    public static final int V_CLOUD_IS_PHOTO_DOWNLOAD = 0x00000012;
    public static final int V_CLOUD_IS_UPLOAD_PATH = 0x13;

    public static final String ACTION_SELECT_FOLDER = "cloud select folder to upload photo";
    public static final String K_CLOUD_COUNT_ALBUMSET = "Cloud count albumset key";
    public static final String K_CLOUD_COUNT_PHOTO = "Cloud count photo key";

    public static final String B_CLOUD_REFRESH = "Cloud refresh ui action";
    public static final String B_CLOUD_BACK = "Cloud back pressed action";
    public static final String B_CLOUD_INIT_STATE = "Cloud init login state action";
    public static final String B_CLOUD_INIT_COUNT = "Cloud init count photo action";
    public static final String B_CLOUD_CLOSE_UPLOAD_WINDOW_ACTION = "Cloud send close upload window action";
    public static final String B_CLOUD_CLOSE_DOWNLOAD_WINDOW_ACTION = "Cloud send close download window action";
    /**
     * Result actions sent by the handler after a loader callback, each carrying that callback's
     * bundle as extras.
     */
    public static final String B_CLOUD_PAUSE_DOWNLOAD = "Cloud pause download action";
    public static final String B_CLOUD_PROGRESS_DOWNLOAD = "Cloud progress download action";
    public static final String B_CLOUD_STOP_DOWNLOAD = "Cloud stop download action";
    public static final String B_CLOUD_UPDATE_DOWNLOAD = "Cloud update download action";
    public static final String B_CLOUD_FINISHED_DOWNLOAD = "Cloud finished download action";
    public static final String B_CLOUD_RESUME_DOWNLOAD = "Cloud resume download action";

    /**
     * Set to false when onStartCommand queues a transfer and back to true by the matching stop
     * callback; while true, a show request for that direction is ignored.
     */
    public static boolean mFinishedUpload = true;
    public static boolean mFinishedDownload = true;

    /**
     * Handler codes posted by the download listener in InitModelListener, one per callback method.
     */
    public static final int H_CLOUD_ALBUM_DOWNLOAD_CALLBACK = 0x00000010;
    public static final int H_CLOUD_CREATE_DOWNLOAD_CALLBACK = 0x9;
    public static final int H_CLOUD_RESUME_DOWNLOAD_CALLBACK = 0xa;
    public static final int H_CLOUD_PAUSE_DOWNLOAD_CALLBACK = 0xb;
    public static final int H_CLOUD_FINISHED_DOWNLOAD_CALLBACK = 0xc;
    public static final int H_CLOUD_STOP_DOWNLOAD_CALLBACK = 0xd;
    public static final int H_CLOUD_PROGRESS_DOWNLOAD_CALLBACK = 0xe;
    public static final int H_CLOUD_UPDATE_DOWNLOAD_CALLBACK = 0xf;

    /**
     * Handler codes posted by the upload listener, one per callback method.
     */
    public static final int H_CLOUD_FINISHED_UPLOAD_CALLBACK = 0x1e;
    public static final int H_CLOUD_STOP_UPLOAD_CALLBACK = 0x1d;
    public static final int H_CLOUD_PAUSE_UPLOAD_CALLBACK = 0x1b;
    public static final int H_CLOUD_RESUME_UPLOAD_CALLBACK = 0x1c;
    public static final int H_CLOUD_UPDATE_UPLOAD_CALLBACK = 0x1f;
    public static final int H_CLOUD_PROGRESS_UPLOAD_CALLBACK = 0x20;

    public static final int H_CLOUD_REFRESH = 0x23;
    public static final int H_CLOUD_BACK_PRESSED_CALLBACK = 0x24;
    public static final int H_CLOUD_INIT_STATE = 0x25;
    public static final int H_CLOUD_INIT_COUNT = 0x26;
    public static final int H_CLOUD_CLOSE_UPLOAD_WINDOW_ACTION = 0x26;
    public static final int H_CLOUD_CLOSE_DOWNLOAD_WINDOW_ACTION = 0x27;
    public static final int H_CLOUD_SYNC_UPLOAD_CALLBACK = 0x28;

    /**
     * Upload counterparts of the download result actions, sent from the upload callback cases with
     * the loader's bundle.
     */
    public static final String B_CLOUD_FINISHED_UPLOAD = "Cloud finished upload action";
    public static final String B_CLOUD_UPDATE_UPLOAD = "Cloud update upload action";
    public static final String B_CLOUD_PROGRESS_UPLOAD = "Cloud progress upload action";
    public static final String B_CLOUD_STOP_UPLOAD = "Cloud stop upload action";
    public static final String B_CLOUD_PAUSE_UPLOAD = "Cloud pause upload action";
    public static final String B_CLOUD_RESUME_UPLOAD = "Cloud resume upload action";

    /**
     * Private handler codes produced only by ActionReceiver for incoming download actions, or
     * posted by the handler itself.
     */
    private static final int H_CLOUD_CREATE_DOWNLOAD = 3;
    private static final int H_CLOUD_RESUME_DOWNLOAD = 4;
    private static final int H_CLOUD_PAUSE_DOWNLOAD = 5;
    private static final int H_CLOUD_STOP_DOWNLOAD = 6;
    private static final int H_CLOUD_SHOW_DOWNLOAD = 7;
    private static final int H_CLOUD_HIDE_DOWNLOAD = 8;

    /**
     * Private handler codes for incoming upload actions; their values sit apart from the download
     * codes, so one switch can handle both.
     */
    private static final int H_CLOUD_CREATE_UPLOAD = 0x15;
    private static final int H_CLOUD_RESUME_UPLOAD = 0x17;
    private static final int H_CLOUD_PAUSE_UPLOAD = 0x16;
    private static final int H_CLOUD_STOP_UPLOAD = 0x18;
    private static final int H_CLOUD_SHOW_UPLOAD = 0x1a;
    private static final int H_CLOUD_HIDE_UPLOAD = 0x19;

    /**
     * Incoming actions registered in InitReceiver. The stop actions are also fired by the cancel
     * buttons in the notifications.
     */
    public static final String B_CLOUD_CREATE_DOWNLOAD_ACTION = "Cloud send create download action";
    public static final String B_CLOUD_PAUSE_DOWNLOAD_ACTION = "Cloud send pause download action";
    public static final String B_CLOUD_RESUME_DOWNLOAD_ACTION = "Cloud send resume download action";
    public static final String B_CLOUD_STOP_DOWNLOAD_ACTION = "Cloud send stop download action";
    public static final String B_CLOUD_HIDE_DOWNLOAD_ACTION = "Cloud send hide download action";
    public static final String B_CLOUD_SHOW_DOWNLOAD_ACTION = "Cloud send show download action";

    public static final String B_CLOUD_CREATE_UPLOAD_ACTION = "Cloud send create upload action";
    public static final String B_CLOUD_PAUSE_UPLOAD_ACTION = "Cloud send pause upload action";
    public static final String B_CLOUD_RESUME_UPLOAD_ACTION = "Cloud send resume upload action";
    public static final String B_CLOUD_STOP_UPLOAD_ACTION = "Cloud send stop upload action";
    public static final String B_CLOUD_HIDE_UPLOAD_ACTION = "Cloud send hide upload action";
    public static final String B_CLOUD_SHOW_UPLOAD_ACTION = "Cloud send show upload action";

    /**
     * Set in InitNotification and nulled in onDestroy; handleMessage treats null as "service
     * destroyed" and drops the message.
     */
    private NotificationManager mNotificationManager = null;
    private Notification mUpLoadNotification = null;
    /**
     * Fixed IDs, so each direction has one notification that is re-posted in place on each update
     * and cancelled by the same ID.
     */
    private final int mUpLoadNotificationId = 9999;
    private Notification mDownLoadNotification = null;
    private final int mDownLoadNotificationId = 9998;
    /**
     * These are the same objects assigned as contentView, so edits made through contentView change
     * them; each edit shows only after the next notify.
     */
    private RemoteViews mDownLoadRemoteViews = null;
    private RemoteViews mUpLoadRemoteViews = null;
    private ActionReceiver mActionReceiver = null;

    // for upload views
    private final int id_upload_finished = R.id.cloud_upload_finished;
    /**
     * View IDs inside the upload layout: finished count, "/total" text, progress bar, cancel
     * button and title.
     */
    private final int id_upload_total = R.id.cloud_upload_total;
    private final int id_upload_progress = R.id.cloud_upload_progress;
    private final int id_upload_cancel = R.id.cloud_upload_cancel;
    private final int id_upload_title = R.id.cloud_upload_title;

    // for download views
    private final int id_download_finished = R.id.cloud_download_finished;
    /**
     * Same roles as the upload IDs, inside the download layout.
     */
    private final int id_download_total = R.id.cloud_download_total;
    private final int id_download_progress = R.id.cloud_download_progress;
    private final int id_download_cancel = R.id.cloud_download_cancel;
    private final int id_download_title = R.id.cloud_download_title;

    /**
     * True once a show request has posted that direction's notification; while false, callbacks
     * still broadcast but leave the notification untouched.
     */
    private boolean mShowUpload = false;
    private boolean mShowDownload = false;
    /**
     * Time in milliseconds when a progress message was last handled; used to let through at most
     * one progress update every 200 ms per direction.
     */
    private long download_time;
    private long upload_time;

    @Override
    public IBinder onBind(Intent intent) {
        // No binding: the service is driven only by start intents and broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        // Resolves all texts once, so the handler can reuse them without further resource lookups.
        char_start_download = getResources()
                .getText(R.string.sCloud_start_download);
        char_over_download = getResources()
                .getText(R.string.sCloud_over_download);
        char_load_download = getResources().getText(
                R.string.sCloud_download_titlebar_hint);
        char_fail_download = getResources().getText(
                R.string.sCloud_download_fail_titlebar_hint);
        char_start_upload = getResources()
                .getText(R.string.sCloud_start_upload);
        char_over_upload = getResources().getText(R.string.sCloud_over_upload);
        char_load_upload = getResources().getText(
                R.string.sCloud_upload_titlebar_hint);
        char_fail_upload = getResources().getText(
                R.string.sCloud_upload_fail_titlebar_hint);
        char_no_picture = getResources().getText(
                R.string.sCloud_no_picture_for_download);
        // Initialises the loader with the application context only when its storage API is still
        // null; InitModelListener later calls init again with the service itself.
        if (TransmitLoader.mPhotoStorageApi == null) {
            TransmitLoader.getInstance().init(getApplicationContext());
        }
        // Order of setup: receiver, then the notification objects, then the loader listeners, all
        // before any start command is delivered.
        InitReceiver();
        InitNotification();
        InitModelListener();
        super.onCreate();
    }

    /**
     * Registers one receiver for all twelve incoming actions, six for download and six for upload.
     */
    private void InitReceiver() {
        mActionReceiver = new ActionReceiver();
        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction(B_CLOUD_CREATE_DOWNLOAD_ACTION);
        intFilter.addAction(B_CLOUD_PAUSE_DOWNLOAD_ACTION);
        intFilter.addAction(B_CLOUD_RESUME_DOWNLOAD_ACTION);
        intFilter.addAction(B_CLOUD_STOP_DOWNLOAD_ACTION);
        intFilter.addAction(B_CLOUD_HIDE_DOWNLOAD_ACTION);
        intFilter.addAction(B_CLOUD_SHOW_DOWNLOAD_ACTION);
        intFilter.addAction(B_CLOUD_CREATE_UPLOAD_ACTION);
        intFilter.addAction(B_CLOUD_PAUSE_UPLOAD_ACTION);
        intFilter.addAction(B_CLOUD_RESUME_UPLOAD_ACTION);
        intFilter.addAction(B_CLOUD_STOP_UPLOAD_ACTION);
        intFilter.addAction(B_CLOUD_SHOW_UPLOAD_ACTION);
        intFilter.addAction(B_CLOUD_HIDE_UPLOAD_ACTION);
        // From Android 13 (TIRAMISU) a runtime receiver must state whether it is exported.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app, which includes the cancel
        // buttons' pending intents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mActionReceiver, intFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mActionReceiver, intFilter);
        }
    }

    /**
     * Only translates each action into a private handler code and does no work itself, so every
     * transfer step runs in handleMessage. Unknown actions fall through all branches and are
     * ignored.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(B_CLOUD_CREATE_DOWNLOAD_ACTION)) {
                mHandler.sendEmptyMessage(H_CLOUD_CREATE_DOWNLOAD);
            } else if (intent.getAction().equals(B_CLOUD_PAUSE_DOWNLOAD_ACTION)) {
                mHandler.sendEmptyMessage(H_CLOUD_PAUSE_DOWNLOAD);
            } else if (intent.getAction().equals(B_CLOUD_RESUME_DOWNLOAD_ACTION)) {
                mHandler.sendEmptyMessage(H_CLOUD_RESUME_DOWNLOAD);
            } else if (intent.getAction().equals(B_CLOUD_STOP_DOWNLOAD_ACTION)) {
                mHandler.sendEmptyMessage(H_CLOUD_STOP_DOWNLOAD);
            } else if (intent.getAction().equals(B_CLOUD_SHOW_DOWNLOAD_ACTION)) {
                mHandler.sendEmptyMessage(H_CLOUD_SHOW_DOWNLOAD);
            } else if (intent.getAction().equals(B_CLOUD_HIDE_DOWNLOAD_ACTION)) {
                mHandler.sendEmptyMessage(H_CLOUD_HIDE_DOWNLOAD);
            } else if (intent.getAction().equals(B_CLOUD_CREATE_UPLOAD_ACTION)) {
                mHandler.sendEmptyMessage(H_CLOUD_CREATE_UPLOAD);
            } else if (intent.getAction().equals(B_CLOUD_PAUSE_UPLOAD_ACTION)) {
                mHandler.sendEmptyMessage(H_CLOUD_PAUSE_UPLOAD);
            } else if (intent.getAction().equals(B_CLOUD_RESUME_UPLOAD_ACTION)) {
                mHandler.sendEmptyMessage(H_CLOUD_RESUME_UPLOAD);
            } else if (intent.getAction().equals(B_CLOUD_STOP_UPLOAD_ACTION)) {
                mHandler.sendEmptyMessage(H_CLOUD_STOP_UPLOAD);
            } else if (intent.getAction().equals(B_CLOUD_HIDE_UPLOAD_ACTION)) {
                mHandler.sendEmptyMessage(H_CLOUD_HIDE_UPLOAD);
            } else if (intent.getAction().equals(B_CLOUD_SHOW_UPLOAD_ACTION)) {
                mHandler.sendEmptyMessage(H_CLOUD_SHOW_UPLOAD);
            }
        }
    }

    /**
     * Builds both notifications once; they are posted only when a show request arrives. Tapping
     * the body opens the matching activity as single top with K_CLOUD_OPEN_DETAIL set. Tapping the
     * cancel view broadcasts that direction's stop action, which comes back through
     * ActionReceiver.
     */
    private void InitNotification() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mUpLoadNotification = new Notification();
        // Request code 20 is used for upload and 1 for download. FLAG_UPDATE_CURRENT refreshes the
        // extras of an existing matching intent, and FLAG_IMMUTABLE is required for pending
        // intents when targeting Android 12 and later.
        mUpLoadNotification.contentIntent = PendingIntent.getActivity(this,
                20,
                new Intent(this, CloudUploadActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra(K_CLOUD_OPEN_DETAIL, true),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mUpLoadRemoteViews = new RemoteViews(getPackageName(), R.layout.cloud_titlebar_upload);
        mUpLoadRemoteViews.setOnClickPendingIntent(id_upload_cancel,
                PendingIntent.getBroadcast(this, 20,
                        new Intent(B_CLOUD_STOP_UPLOAD_ACTION),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        mUpLoadNotification.contentView = mUpLoadRemoteViews;

        mDownLoadNotification = new Notification();
        mDownLoadNotification.contentIntent = PendingIntent.getActivity(this,
                1,
                new Intent(this, CloudDownloadActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra(K_CLOUD_OPEN_DETAIL, true),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mDownLoadRemoteViews = new RemoteViews(getPackageName(), R.layout.cloud_titlebar_download);
        mDownLoadRemoteViews.setOnClickPendingIntent(id_download_cancel,
                PendingIntent.getBroadcast(this, 1,
                        new Intent(B_CLOUD_STOP_DOWNLOAD_ACTION),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        mDownLoadNotification.contentView = mDownLoadRemoteViews;
    }

    /**
     * Built with no Looper argument, so it binds to the thread that creates the service, the main
     * thread. Notification, toast and flag changes therefore all happen on that thread, whichever
     * thread the loader calls back from.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After onDestroy has nulled the manager, messages still queued would otherwise
            // dereference null. Such messages are dropped instead.
            if (mNotificationManager == null) {
                return;
            }
            switch (msg.what) {
                // Request cases only forward to the loader. Their effects come back later as
                // *_CALLBACK messages from the listeners.
                case H_CLOUD_CREATE_DOWNLOAD:
                    Log.i("CloudTransfer", "Create download action");
                    TransmitLoader.getInstance().downloadCreate();
                    break;
                case H_CLOUD_RESUME_DOWNLOAD:
                    Log.i("CloudTransfer", "Resume download action");
                    TransmitLoader.getInstance().downloadResume();
                    break;
                case H_CLOUD_PAUSE_DOWNLOAD:
                    Log.i("CloudTransfer", "Pause download action");
                    TransmitLoader.getInstance().downloadPause();
                    break;
                case H_CLOUD_STOP_DOWNLOAD:
                    Log.i("CloudTransfer", "Stop download action");
                    TransmitLoader.getInstance().downloadStop();
                    break;
                // Marks the download done, so the next show request is ignored, then rebroadcasts
                // and removes the notification. mShowDownload keeps its value.
                case H_CLOUD_STOP_DOWNLOAD_CALLBACK:
                    Log.i("CloudTransfer", "Stop download callback");
                    mFinishedDownload = true;
                    sendBroadcast(new Intent(B_CLOUD_STOP_DOWNLOAD)
                            .putExtras(msg.getData()));
                    mNotificationManager.cancel(mDownLoadNotificationId);
                    break;
                case H_CLOUD_PROGRESS_DOWNLOAD_CALLBACK:
                    // Throttle: with download_time at 0, callbacks at 1000, 1050 and 1250 ms are
                    // handled, skipped and handled. A skipped progress message is neither drawn
                    // nor broadcast.
                    if (System.currentTimeMillis()
                            - download_time >= 200) {
                        download_time = System.currentTimeMillis();
                        Bundle bundle = msg.getData();
                        if (mShowDownload) {
                            // getLong values pass through Math.round(float) to become ints, so a
                            // value beyond int range is clamped to Integer.MAX_VALUE.
                            int mMaxProgress = Math
                                    .round(bundle
                                            .getLong("Cloud download long max progress key"));
                            int mCurrentProgress = Math.round(bundle
                                    .getLong("Cloud download long progress key"));
                            // keep the bar between 2% and 98% of its range
                            if ((mMaxProgress * 0.02) > mCurrentProgress) {
                                // Example: max 1000 and current 5 gives 20 > 5, so the bar is
                                // drawn at 1000 / 50 = 20. A max of 0 leaves both values at 0.
                                mCurrentProgress = mMaxProgress / 50;
                            }
                            if ((mMaxProgress * 0.98) < mCurrentProgress) {
                                // Example: max 1000 and current 995 gives 980 < 995, so the bar is
                                // drawn at 1000 * 49 / 50 = 980. Only the drawn value changes.
                                mCurrentProgress = mMaxProgress * 49 / 50;
                            }
                            mDownLoadNotification.contentView.setProgressBar(
                                    id_download_progress,
                                    mMaxProgress, mCurrentProgress, false);
                            mNotificationManager.notify(
                                    mDownLoadNotificationId, mDownLoadNotification);
                        }
                        // The broadcast carries the original unclamped bundle and is sent even
                        // when the notification is hidden.
                        sendBroadcast(new Intent(B_CLOUD_PROGRESS_DOWNLOAD)
                                .putExtras(bundle));
                    }
                    break;
                // The loader reports an album expanded into its photos. Each photo is queued for
                // download, then the download activity is opened.
                case H_CLOUD_ALBUM_DOWNLOAD_CALLBACK:
                    List<CloudPhoto> cloudPhoto_list = msg.getData()
                            .getParcelableArrayList("Cloud download parcelable cloudphoto list key");
                    for (CloudPhoto cloudPhoto : cloudPhoto_list) {
                        TransmitLoader.getInstance().download(cloudPhoto);
                    }
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
                    // context. CLEAR_TOP reuses an existing instance in the task and finishes the
                    // activities above it.
                    startActivity(new Intent(CloudUpAndDownService.this,
                            CloudDownloadActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    break;
                // Updates only the finished-count text; the total and the bar are left as last
                // drawn.
                case H_CLOUD_UPDATE_DOWNLOAD_CALLBACK:
                    Bundle bundle = msg.getData();
                    if (mShowDownload) {
                        mDownLoadNotification.contentView.setTextViewText(id_download_finished, ""
                                + bundle.getInt("Cloud download int current key"));
                        mNotificationManager.notify(mDownLoadNotificationId, mDownLoadNotification);
                    }
                    sendBroadcast(new Intent(B_CLOUD_UPDATE_DOWNLOAD)
                            .putExtras(bundle));
                    break;
                // Redraws the whole download view: white title with the in-progress text, counts
                // and the clamped bar. A resume may follow a pause that turned the title red.
                case H_CLOUD_RESUME_DOWNLOAD_CALLBACK:
                    Log.i("CloudTransfer", "Resume download callback");
                    Bundle bundle0 = msg.getData();
                    if (mShowDownload) {
                        mDownLoadNotification.contentView.setTextColor(id_download_title,
                                Color.WHITE);
                        mDownLoadNotification.contentView.setTextViewText(id_download_title,
                                char_load_download);
                        // The total is drawn with a leading slash, so a current of 3 and a total
                        // of 10 read as "3" followed by "/10".
                        mDownLoadNotification.contentView.setTextViewText(id_download_total, "/"
                                + bundle0.getInt("Cloud download int total key"));
                        mDownLoadNotification.contentView.setTextViewText(id_download_finished, ""
                                + bundle0.getInt("Cloud download int current key"));
                        int mMaxProgress = Math.round(bundle0
                                .getLong("Cloud download long max progress key"));
                        int mCurrentProgress = Math.round(bundle0
                                .getLong("Cloud download long progress key"));
                        // keep the bar between 2% and 98% of its range
                        if ((mMaxProgress * 0.02) > mCurrentProgress) {
                            mCurrentProgress = mMaxProgress / 50;
                        }
                        if ((mMaxProgress * 0.98) < mCurrentProgress) {
                            mCurrentProgress = mMaxProgress * 49 / 50;
                        }
                        mDownLoadNotification.contentView.setProgressBar(id_download_progress,
                                mMaxProgress, mCurrentProgress, false);
                        mNotificationManager.notify(
                                mDownLoadNotificationId, mDownLoadNotification);
                    }
                    sendBroadcast(new Intent(B_CLOUD_RESUME_DOWNLOAD)
                            .putExtras(bundle0));
                    break;
                // A pause is shown as a failure: red title with the fail text. The bar and the
                // counts are redrawn as in the resume case.
                case H_CLOUD_PAUSE_DOWNLOAD_CALLBACK:
                    Log.i("CloudTransfer", "Pause download callback");
                    Bundle bundle1 = msg.getData();
                    if (mShowDownload) {
                        mDownLoadNotification.contentView.setTextColor(id_download_title,
                                Color.RED);
                        mDownLoadNotification.contentView.setTextViewText(id_download_title,
                                char_fail_download);
                        mDownLoadNotification.contentView.setTextViewText(id_download_total, "/"
                                + bundle1.getInt("Cloud download int total key"));
                        mDownLoadNotification.contentView.setTextViewText(id_download_finished, ""
                                + bundle1.getInt("Cloud download int current key"));
                        int mMaxProgress = Math.round(bundle1
                                .getLong("Cloud download long max progress key"));
                        int mCurrentProgress = Math.round(bundle1
                                .getLong("Cloud download long progress key"));
                        // keep the bar between 2% and 98% of its range
                        if ((mMaxProgress * 0.02) > mCurrentProgress) {
                            mCurrentProgress = mMaxProgress / 50;
                        }
                        if ((mMaxProgress * 0.98) < mCurrentProgress) {
                            mCurrentProgress = mMaxProgress * 49 / 50;
                        }
                        mDownLoadNotification.contentView.setProgressBar(id_download_progress,
                                mMaxProgress, mCurrentProgress, false);
                        mNotificationManager.notify(mDownLoadNotificationId, mDownLoadNotification);
                    }
                    // Shown whether or not the notification is visible.
                    Toast.makeText(CloudUpAndDownService.this, getResources().
                            getString(R.string.sCloud_download_and_upload_slow_hint), Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent(B_CLOUD_PAUSE_DOWNLOAD)
                            .putExtras(msg.getData()));
                    break;
                // Broadcasts first, then, if shown, swaps in the done icon and ticker and fills
                // the bar to max/max without clamping.
                case H_CLOUD_FINISHED_DOWNLOAD_CALLBACK:
                    Log.i("CloudTransfer", "Finish download callback");
                    Bundle bundle2 = msg.getData();
                    sendBroadcast(new Intent(B_CLOUD_FINISHED_DOWNLOAD)
                            .putExtras(bundle2));
                    if (mShowDownload) {
                        mDownLoadNotification.icon = android.R.drawable.stat_sys_download_done;
                        mDownLoadNotification.tickerText = char_over_download;
                        mDownLoadNotification.contentView.setProgressBar(
                                id_download_progress,
                                Math.round(bundle2
                                        .getLong("Cloud download long max progress key")),
                                Math.round(bundle2
                                        .getLong("Cloud download long max progress key")),
                                false);
                        mNotificationManager.notify(mDownLoadNotificationId, mDownLoadNotification);
                    }
                    // The toast appends the cloud download folder path from CloudFileUtils to the
                    // hint text.
                    Toast.makeText(CloudUpAndDownService.this,
                            getResources().getString(R.string.sCloud_download_tip_hint)
                                    + CloudFileUtils.getCloudPath(),
                            Toast.LENGTH_SHORT).show();
                    // Posts a stop request to the loader; the handler runs it after this message
                    // returns.
                    sendEmptyMessage(H_CLOUD_STOP_DOWNLOAD);
                    break;
                // Acts only while a download queued by onStartCommand is pending. It posts the
                // notification with the in-progress icon, enables notification updates, then posts
                // a create request to the loader.
                case H_CLOUD_SHOW_DOWNLOAD:
                    Log.i("CloudTransfer", "Show download callback");
                    if (!mFinishedDownload) {
                        mDownLoadNotification.icon = android.R.drawable.stat_sys_download;
                        mDownLoadNotification.tickerText = char_start_download;
                        mNotificationManager.notify(mDownLoadNotificationId, mDownLoadNotification);
                        mShowDownload = true;
                        sendEmptyMessage(H_CLOUD_CREATE_DOWNLOAD);
                    }
                    break;
                // Removes the notification and stops further notification updates without calling
                // the loader; callbacks keep being broadcast.
                case H_CLOUD_HIDE_DOWNLOAD:
                    Log.i("CloudTransfer", "Hide download callback");
                    mShowDownload = false;
                    mNotificationManager.cancel(mDownLoadNotificationId);
                    break;

                // Upload requests forward to the loader in the same way as the download ones.
                case H_CLOUD_CREATE_UPLOAD:
                    Log.i("CloudTransfer", "Create upload action");
                    TransmitLoader.getInstance().uploadCreate();
                    break;
                case H_CLOUD_PAUSE_UPLOAD:
                    Log.i("CloudTransfer", "Pause upload action");
                    TransmitLoader.getInstance().uploadPause();
                    break;
                case H_CLOUD_RESUME_UPLOAD:
                    Log.i("CloudTransfer", "Resume upload action");
                    TransmitLoader.getInstance().uploadResume();
                    break;
                case H_CLOUD_STOP_UPLOAD:
                    Log.i("CloudTransfer", "Stop upload action");
                    TransmitLoader.getInstance().uploadStop();
                    break;
                // Same gating as the download show case: ignored unless an upload queued by
                // onStartCommand is still pending.
                case H_CLOUD_SHOW_UPLOAD:
                    Log.i("CloudTransfer", "Hide upload callback");
                    if (!mFinishedUpload) {
                        mUpLoadNotification.icon = android.R.drawable.stat_sys_upload;
                        mUpLoadNotification.tickerText = char_start_upload;
                        mNotificationManager.notify(mUpLoadNotificationId, mUpLoadNotification);
                        mShowUpload = true;
                        sendEmptyMessage(H_CLOUD_CREATE_UPLOAD);
                    }
                    break;
                // Hides only the notification; the loader is not called.
                case H_CLOUD_HIDE_UPLOAD:
                    mShowUpload = false;
                    Log.i("CloudTransfer", "Hide upload callback");
                    mNotificationManager.cancel(mUpLoadNotificationId);
                    break;
                // Marks the upload done, rebroadcasts and removes the notification. mShowUpload
                // keeps its value.
                case H_CLOUD_STOP_UPLOAD_CALLBACK:
                    Log.i("CloudTransfer", "Stop upload callback");
                    mFinishedUpload = true;
                    sendBroadcast(new Intent(B_CLOUD_STOP_UPLOAD)
                            .putExtras(msg.getData()));
                    mNotificationManager.cancel(mUpLoadNotificationId);
                    break;
                case H_CLOUD_PROGRESS_UPLOAD_CALLBACK:
                    // The same 200 ms throttle as for download, kept separately in upload_time, so
                    // the two directions don't suppress each other.
                    if (System.currentTimeMillis() - upload_time >= 200) {
                        upload_time = System.currentTimeMillis();
                        Bundle bundle3 = msg.getData();
                        if (mShowUpload) {
                            int mMaxProgress = Math
                                    .round(bundle3
                                            .getLong("Cloud upload long max progress key"));
                            int mCurrentProgress = Math.round(bundle3
                                    .getLong("Cloud upload long progress key"));
                            // keep the bar between 2% and 98% of its range
                            if ((mMaxProgress * 0.02) > mCurrentProgress) {
                                mCurrentProgress = mMaxProgress / 50;
                            }
                            if ((mMaxProgress * 0.98) < mCurrentProgress) {
                                mCurrentProgress = mMaxProgress * 49 / 50;
                            }
                            // Draws the value clamped to 2% to 98%, as in the download case; the
                            // broadcast below keeps the raw bundle.
                            mUpLoadNotification.contentView.setProgressBar(id_upload_progress,
                                    mMaxProgress, mCurrentProgress, false);
                            mNotificationManager.notify(
                                    mUpLoadNotificationId, mUpLoadNotification);
                        }
                        sendBroadcast(new Intent(B_CLOUD_PROGRESS_UPLOAD)
                                .putExtras(bundle3));
                    }
                    break;
                // Refreshes only the finished-count text of the upload view.
                case H_CLOUD_UPDATE_UPLOAD_CALLBACK:
                    Bundle bundle4 = msg.getData();
                    if (mShowUpload) {
                        mUpLoadNotification.contentView.setTextViewText(id_upload_finished, ""
                                + bundle4.getInt("Cloud upload int current key"));
                        mNotificationManager.notify(mUpLoadNotificationId, mUpLoadNotification);
                    }
                    sendBroadcast(new Intent(B_CLOUD_UPDATE_UPLOAD)
                            .putExtras(bundle4));
                    break;
                // Restores the white in-progress title and redraws counts and the bar, undoing the
                // red state a pause leaves.
                case H_CLOUD_RESUME_UPLOAD_CALLBACK:
                    Log.i("CloudTransfer", "Resume upload callback");
                    Bundle bundle5 = msg.getData();
                    if (mShowUpload) {
                        mUpLoadNotification.contentView.setTextColor(id_upload_title, Color.WHITE);
                        mUpLoadNotification.contentView.setTextViewText(id_upload_title,
                                char_load_upload);
                        mUpLoadNotification.contentView.setTextViewText(id_upload_total, "/"
                                + bundle5.getInt("Cloud upload int total key"));
                        mUpLoadNotification.contentView.setTextViewText(id_upload_finished, ""
                                + bundle5.getInt("Cloud upload int current key"));

                        int mMaxProgress = Math.round(bundle5
                                .getLong("Cloud upload long max progress key"));
                        int mCurrentProgress = Math.round(bundle5
                                .getLong("Cloud upload long progress key"));
                        // keep the bar between 2% and 98% of its range
                        if ((mMaxProgress * 0.02) > mCurrentProgress) {
                            mCurrentProgress = mMaxProgress / 50;
                        }
                        if ((mMaxProgress * 0.98) < mCurrentProgress) {
                            mCurrentProgress = mMaxProgress * 49 / 50;
                        }
                        mUpLoadNotification.contentView.setProgressBar(id_upload_progress,
                                mMaxProgress, mCurrentProgress, false);
                        mNotificationManager.notify(mUpLoadNotificationId, mUpLoadNotification);
                    }
                    sendBroadcast(new Intent(B_CLOUD_RESUME_UPLOAD)
                            .putExtras(bundle5));
                    break;
                // Red title with the fail text, then counts and the clamped bar, as in the
                // download pause case.
                case H_CLOUD_PAUSE_UPLOAD_CALLBACK:
                    Log.i("CloudTransfer", "Pause upload callback");
                    Bundle bundle6 = msg.getData();
                    if (mShowUpload) {
                        mUpLoadNotification.contentView.setTextColor(id_upload_title, Color.RED);
                        mUpLoadNotification.contentView.setTextViewText(id_upload_title,
                                char_fail_upload);
                        mUpLoadNotification.contentView.setTextViewText(id_upload_total, "/"
                                + bundle6.getInt("Cloud upload int total key"));
                        mUpLoadNotification.contentView.setTextViewText(id_upload_finished, ""
                                + bundle6.getInt("Cloud upload int current key"));

                        int mMaxProgress = Math.round(bundle6
                                .getLong("Cloud upload long max progress key"));
                        int mCurrentProgress = Math.round(bundle6
                                .getLong("Cloud upload long progress key"));
                        // keep the bar between 2% and 98% of its range
                        if ((mMaxProgress * 0.02) > mCurrentProgress) {
                            mCurrentProgress = mMaxProgress / 50;
                        }
                        if ((mMaxProgress * 0.98) < mCurrentProgress) {
                            mCurrentProgress = mMaxProgress * 49 / 50;
                        }
                        mUpLoadNotification.contentView.setProgressBar(id_upload_progress,
                                mMaxProgress, mCurrentProgress, false);
                        mNotificationManager.notify(mUpLoadNotificationId, mUpLoadNotification);
                    }
                    // getInt returns 0 when the key is absent, so a bundle without an error type
                    // gets the slow-transfer toast.
                    int error_type = bundle6.getInt("Cloud upload error type key");
                    // error type 6: not enough cloud space
                    if (error_type == 6) {
                        Toast.makeText(CloudUpAndDownService.this,
                                getResources().getString(R.string.sCloud_cloud_not_enough), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CloudUpAndDownService.this, getResources().
                                getString(R.string.sCloud_download_and_upload_slow_hint), Toast.LENGTH_SHORT).show();
                    }
                    sendBroadcast(new Intent(B_CLOUD_PAUSE_UPLOAD)
                            .putExtras(msg.getData()));
                    break;
                // Mirrors the download finish, but the toast has no folder path. A stop request is
                // posted to the loader afterwards.
                case H_CLOUD_FINISHED_UPLOAD_CALLBACK:
                    Log.i("CloudTransfer", "Finish upload callback");
                    Bundle bundle7 = msg.getData();
                    sendBroadcast(new Intent(B_CLOUD_FINISHED_UPLOAD)
                            .putExtras(bundle7));
                    if (mShowUpload) {
                        mUpLoadNotification.icon = android.R.drawable.stat_sys_upload_done;
                        mUpLoadNotification.tickerText = char_over_upload;
                        mUpLoadNotification.contentView.setProgressBar(id_upload_progress,
                                Math.round(bundle7
                                        .getLong("Cloud upload long max progress key")),
                                Math.round(bundle7
                                        .getLong("Cloud upload long max progress key")),
                                false);
                        mNotificationManager.notify(mUpLoadNotificationId, mUpLoadNotification);
                    }
                    Toast.makeText(CloudUpAndDownService.this,
                            getResources().getString(R.string.sCloud_upload_tip_hint),
                            Toast.LENGTH_SHORT).show();
                    sendEmptyMessage(H_CLOUD_STOP_UPLOAD);
                    break;
                default:
                    // Any other code is ignored.
                    break;
            }
        }
    };

    /**
     * Connects loader callbacks to the handler. Each listener method copies its bundle into a
     * pooled Message with the matching *_CALLBACK code and posts it, so all handling runs on the
     * handler's thread in arrival order.
     */
    private void InitModelListener() {
        // Runs even if onCreate already initialised the loader with the application context.
        TransmitLoader.getInstance().init(this);
        TransmitLoader.getInstance().setOnDownloadListener(new TransmitLoader.OnDownloadListener() {
            public void onUpdatePage(Bundle bundle) {
                Message msg = mHandler.obtainMessage(H_CLOUD_UPDATE_DOWNLOAD_CALLBACK);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            public void onFinished(Bundle bundle) {
                Message msg = mHandler.obtainMessage(H_CLOUD_FINISHED_DOWNLOAD_CALLBACK);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            public void onResume(Bundle bundle) {
                Message msg = mHandler.obtainMessage(H_CLOUD_RESUME_DOWNLOAD_CALLBACK);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            public void onStop(Bundle bundle) {
                Message msg = mHandler.obtainMessage(H_CLOUD_STOP_DOWNLOAD_CALLBACK);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            public void onPause(Bundle bundle) {
                Message msg = mHandler.obtainMessage(H_CLOUD_PAUSE_DOWNLOAD_CALLBACK);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            public void onProgress(Bundle bundle) {
                Message msg = mHandler.obtainMessage(H_CLOUD_PROGRESS_DOWNLOAD_CALLBACK);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            // The album-to-photo callback exists only on the download side; the upload listener
            // has no counterpart.
            public void onAlbumToPhoto(Bundle bundle) {
                Message msg = mHandler.obtainMessage(H_CLOUD_ALBUM_DOWNLOAD_CALLBACK);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });

        // Upload callbacks map to the upload *_CALLBACK codes in the same way.
        TransmitLoader.getInstance().setOnUploadListener(new TransmitLoader.OnUploadListener() {
            public void onUpdatePage(Bundle bundle) {
                Message msg = mHandler.obtainMessage(H_CLOUD_UPDATE_UPLOAD_CALLBACK);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            public void onFinished(Bundle bundle) {
                Message msg = mHandler.obtainMessage(H_CLOUD_FINISHED_UPLOAD_CALLBACK);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            public void onResume(Bundle bundle) {
                Message msg = mHandler.obtainMessage(H_CLOUD_RESUME_UPLOAD_CALLBACK);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            public void onStop(Bundle bundle) {
                Message msg = mHandler.obtainMessage(H_CLOUD_STOP_UPLOAD_CALLBACK);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            public void onPause(Bundle bundle) {
                Message msg = mHandler.obtainMessage(H_CLOUD_PAUSE_UPLOAD_CALLBACK);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            public void onProgress(Bundle bundle) {
                Message msg = mHandler.obtainMessage(H_CLOUD_PROGRESS_UPLOAD_CALLBACK);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any exception is caught and logged, so a null intent, a missing extra or a missing list
        // ends the call without stopping the service. getInt defaults to 0, which matches no
        // branch.
        try {
            Bundle bundle = intent.getExtras();
            int key = bundle.getInt(K_CLOUD_KEY);
            if (key == V_CLOUD_IS_ALBUM_DOWNLOAD) {
                List<CloudAlbum> album_list = bundle.getParcelableArrayList(K_CLOUD_LIST);
                // Example: albums with 0 and 3 photos sum to 3, so the download flag is cleared
                // and only the second album's id is queued. A sum of 0 shows a toast and leaves
                // the flag unchanged.
                int photo_chount = 0;
                for (CloudAlbum item : album_list) {
                    photo_chount += item.getmPhotosCount();
                }
                if (photo_chount < 1) {
                    Toast.makeText(this, char_no_picture, Toast.LENGTH_SHORT).show();
                } else {
                    mFinishedDownload = false;
                    for (CloudAlbum item : album_list) {
                        if (item.getmPhotosCount() > 0) {
                            TransmitLoader.getInstance().download(item.getmAlbumId());
                        }
                    }
                }
            } else if (key == V_CLOUD_IS_PHOTO_DOWNLOAD) {
                // The photo list is read from a static field in CloudUtils, which must be filled
                // before this start request.
                List<CloudPhoto> photo_list = CloudUtils.mSelectedPhotoList;
                mFinishedDownload = false;
                for (CloudPhoto cloudPhoto : photo_list) {
                    TransmitLoader.getInstance().download(cloudPhoto);
                }
            } else if (key == V_CLOUD_IS_UPLOAD_PATH) {
                // Clears the upload flag before queueing, so a show request arriving after this
                // call is honoured.
                List<CloudPath> path_list = bundle.getParcelableArrayList(K_CLOUD_LIST);
                mFinishedUpload = false;
                for (CloudPath item : path_list) {
                    TransmitLoader.getInstance().upload(item);
                }
            }
        } catch (Exception e) {
            Log.i("CloudTransfer", "CloudUpAndDownService e = " + e);
        }
        // The base implementation returns a sticky result, so the system may restart the service
        // and call this method again with a null intent, which the catch block absorbs.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Both notifications are removed so none is left showing after the service is gone. The
        // manager is nulled and queued messages are removed, so later callbacks are dropped in
        // handleMessage.
        mHandler.removeCallbacksAndMessages(null);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(mUpLoadNotificationId);
            mNotificationManager.cancel(mDownLoadNotificationId);
            mNotificationManager = null;
        }
        // Unregistering stops further actions arriving from ActionReceiver. Nulling the field
        // keeps a second pass from unregistering twice, which would throw.
        if (mActionReceiver != null) {
            unregisterReceiver(mActionReceiver);
            mActionReceiver = null;
        }
        super.onDestroy();
    }

}
