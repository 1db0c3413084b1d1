/*
 * Runs an asynchronous update query through the SUS library for one package and turns the reply
 * into toasts, a notification or an update-info activity. asyncCheckUpdate checks three things in
 * turn: the per-package UpdateStatus must be idle, a network must be connected, and the minimum
 * check interval must have passed. It then registers itself as the SUS listener, marks the status
 * as checking and sends the query. onUpdateNotification receives the reply, dispatches on the
 * result string to the on* hooks through UiTaskExcutor, and ends by unregistering and setting the
 * status back to idle. UpdatePrefHelper keeps the check time, the version codes and the cached
 * result between calls.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lenovo.lps.sus.EventType;
import com.lenovo.lps.sus.QueryResult;
import com.lenovo.lps.sus.SUS;
import com.lenovo.lps.sus.SUSListener;
import com.lenovo.lps.sus.SUSSetting;
import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.lenovoabout.LenovoUpdateInfoActivity;
import com.lenovo.scg.gallery3d.about.lenovoabout.api.AboutConfig;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.base.NetworkHelper;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.base.ToastHelper;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.base.UiTaskExcutor;
import com.lenovo.scg.gallery3d.about.lenovoabout.utils.UpdateInfo;

/**
 * onStart, onFinish and onUpdate have empty bodies here, so a subclass can override them to react
 * to the stages of a check.
 */
public class SusUpdateInspector implements UpdateInspector, SUSListener {

    Context mContext;
    String mPackageName;

    UpdateStatus mUpdateStatus;
    NetworkHelper mNetworkHelper;

    ToastHelper mToastHelper;
    NotificationHelper mNotificationHelper;

    UpdatePrefHelper mUpdatePrefHelper;
    AboutConfig mAboutConfig;

    /**
     * Created on first use by getLocalAppInfo and reused by every later query and notification.
     */
    LocalAppInfo mLocalAppInfo = null;

    /**
     * Both flags are set on each accepted asyncCheckUpdate call and read later by onUpdateInternal
     * when the reply arrives, so they belong to the most recent check.
     */
    boolean isShowNotification = false;
    boolean isShowDialog = false;

    /**
     * When true, onUpdateInternal skips the check on the last prompted version code; it stays set
     * across checks until setForceShowPromt changes it.
     */
    private boolean isForceShowPromt = false;

    UiTaskExcutor mUiTaskExcutor;

    /**
     * Tracks the context's own package.
     */
    public SusUpdateInspector(Context context) {
        this(context, context.getPackageName());
    }

    public SusUpdateInspector(Context context, String package_name) {
        // Only the application context is kept, so an Activity passed in is not retained;
        // showDialog therefore has to add FLAG_ACTIVITY_NEW_TASK.
        mContext = context.getApplicationContext();
        mPackageName = package_name;

        mUiTaskExcutor = new UiTaskExcutor();

        mNetworkHelper = new NetworkHelper(mContext);
        mToastHelper = new ToastHelper(mContext);
        mUpdatePrefHelper = new UpdatePrefHelper(mContext, package_name);
        mNotificationHelper = new NotificationHelper(mContext, package_name);

        // UpdateStatus is shared per package name, so two inspectors for the same package see each
        // other's checking state and cannot overlap.
        mUpdateStatus = UpdateStatus.getInstance(package_name);

        mAboutConfig = new AboutConfig(mContext);
    }

    @Override
    public void showToast() {
        mToastHelper.setEnable(true);
    }

    @Override
    public void hideToast() {
        mToastHelper.setEnable(false);
    }

    @Override
    public void enableToast(boolean enable) {
        mToastHelper.setEnable(enable);
    }

    @Override
    public void asyncCheckUpdate(boolean show_notification, boolean show_dialog) {
        if (!mUpdateStatus.canCheckingUpdate()) {
            Log.e("UpdateInspectorImpl", "checkUpdate: checking update.");
            return;
        }

        if (!mNetworkHelper.isConnected()) {
            Log.e("UpdateInspectorImpl", "checkUpdate: No available network.");
            return;
        }

        if (!shouldCheckingUpdateNow()) {
            Log.e("UpdateInspectorImpl", "checkUpdate: too soon to check update.");
            return;
        }

        // The status becomes "checking" before the query is sent, so a second call made while the
        // first is still in flight returns at the first guard.
        startCheckingUpdate();

        this.isShowNotification = show_notification;
        this.isShowDialog = show_dialog;

        LocalAppInfo localAppInfo = getLocalAppInfo();

        // Enable patch-update
        SUSSetting.setPatchUpdateEnableFlag(true);
        SUS.setAllPromptDisableFlag(true);
        SUS.setDebugModeFlag(true);
        // The reply comes back through onUpdateNotification, because startCheckingUpdate
        // registered this object as the SUS listener.
        SUS.AsyncQueryLatestVersionByPackageName(
                mContext,
                localAppInfo.package_name,
                localAppInfo.version_code,
                localAppInfo.app_channel);
    }

    /**
     * The listener and the status change take effect right away. The timestamp write and onStart
     * are handed to UiTaskExcutor, so the throttle in shouldCheckingUpdateNow starts counting from
     * the moment that task runs.
     */
    void startCheckingUpdate() {
        Log.d("UpdateInspectorImpl", "startCheckingUpdate");
        SUS.setSUSListener(this);

        mUpdateStatus.markCheckingUpdate();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUpdatePrefHelper.setLastCheckUpdateTime(System.currentTimeMillis());
                onStart();
            }
        });
    }

    /**
     * Clearing the listener and returning to STATUS_IDLE is what lets the next asyncCheckUpdate
     * get past its first guard.
     */
    void finishCheckingUpdate() {
        Log.d("UpdateInspectorImpl", "finishCheckingUpdate");
        SUS.setSUSListener(null);

        mUpdateStatus.markCheckingUpdateFinished();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }

    @Override
    public void onStart() {
        // Do nothing
    }

    @Override
    public void onFinish() {
        // Do nothing
    }

    /**
     * Returns true if there has been no earlier check (-1), if the configured interval is
     * negative, or if strictly more than the interval has passed. Example: last check at 1000,
     * interval 3600000, now 3601000 gives a difference of 3600000, which is not greater, so the
     * check is refused. The interval comes from AboutConfig, not from UpdatePrefHelper.
     */
    public boolean shouldCheckingUpdateNow() {
        long last_checking_time = mUpdatePrefHelper.getLastCheckUpdateTime();
        long min_checking_interval = mAboutConfig.getMinCheckIntervalTime();
        return last_checking_time < 0 || min_checking_interval < 0
                || System.currentTimeMillis() - last_checking_time > min_checking_interval;
    }

    /**
     * Only four result strings trigger a callback. Any other value, including null, produces no
     * callback, but the caller still finishes the check afterwards.
     */
    void handleUpdateInfo(final UpdateInfo update_info) {
        if ("SUCCESS".equals(update_info.resultion)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onUpdateInternal(update_info);
                }
            });
        } else if ("LATESTVERSION".equals(update_info.resultion)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLatesVersion();
                }
            });
        } else if ("NOTFOUND".equals(update_info.resultion)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onNotFound();
                }
            });
        } else if ("EXCEPTION".equals(update_info.resultion)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onError("resultion is EXCEPTION.");
                }
            });
        }
    }

    @Override
    public void setForceShowPromt(boolean force) {
        isForceShowPromt = force;
    }

    /**
     * The newly found version code is always stored. A prompt appears only if prompting is enabled
     * and the code is newer than the last prompted one, or if forced. Example: last prompted 40,
     * new 42, so it prompts and stores 42; a later reply with 42 gives 42 > 42, which is false, so
     * there is no repeat. If neither display flag is set, the prompted code stays unchanged, so a
     * later check can still prompt.
     */
    void onUpdateInternal(UpdateInfo update_info) {
        int new_version_code = update_info.getVersionCode();
        mUpdatePrefHelper.setLastUpdateVersionCode(new_version_code);

        int lastPromtVersionCode = mUpdatePrefHelper.getLastPromtVersionCode();
        boolean isPromptNewVersion = mUpdatePrefHelper.isPromtNewVersion();
        if ((isPromptNewVersion && new_version_code > lastPromtVersionCode) || isForceShowPromt) {
            // Show notification
            if (this.isShowNotification) {
                showNotification(update_info);
                mUpdatePrefHelper.setLastPromtVersionCode(new_version_code);
            }

            // Show dialog
            if (this.isShowDialog) {
                showDialog(update_info);
                mUpdatePrefHelper.setLastPromtVersionCode(new_version_code);
            }
        }

        mUpdatePrefHelper.setLastUpdateInfo(update_info);
        mUpdatePrefHelper.setLastUpdateInfoFetchedTime(System.currentTimeMillis());
        onUpdate(update_info);
    }

    @Override
    public void onUpdate(UpdateInfo update_info) {
        // Do nothing
        Log.d("UpdateInspectorImpl", "onUpdate");
    }

    @Override
    public void onLatesVersion() {
        Log.d("UpdateInspectorImpl", "onLatesVersion");
        mToastHelper.shortToast(R.string.SUS_MSG_LATESTVERSION);
    }

    @Override
    public void onNotFound() {
        Log.d("UpdateInspectorImpl", "onNotFound");
        mToastHelper.shortToast(R.string.SUS_MSG_NOTFOUND);
    }

    @Override
    public void onError(String error) {
        Log.d("UpdateInspectorImpl", "onError: " + error);
        mToastHelper.shortToast(R.string.SUS_MSG_UPDATE_EXCEPTION);
    }

    protected void showNotification(UpdateInfo update_info) {
        Log.d("UpdateInspectorImpl", "showNotification");
        LocalAppInfo local_app = getLocalAppInfo();
        mNotificationHelper.notifyNewVersion(local_app, update_info);
    }

    /**
     * Only the package name is passed to the activity. Any exception thrown while starting it is
     * caught and ignored, so the rest of onUpdateInternal still runs.
     */
    protected void showDialog(UpdateInfo update_info) {
        Log.d("UpdateInspectorImpl", "showDialog");
        try {
            Intent intent = new Intent(mContext, LenovoUpdateInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("package_name", mPackageName);
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    void runOnUiThread(Runnable task) {
        mUiTaskExcutor.execute(task);
    }

    @Override
    public LocalAppInfo getLocalAppInfo() {
        if (mLocalAppInfo == null) {
            mLocalAppInfo = new LocalAppInfo(mContext, mPackageName);
        }
        return mLocalAppInfo;
    }

    /**
     * Only SUS_QUERY_RESP is parsed, and param2 is cast to QueryResult for it. Every event,
     * whether parsed or not, ends the current check through finishCheckingUpdate.
     */
    @Override
    public void onUpdateNotification(EventType eventType, String param1,
                                     Object param2, long param3) {
        switch (eventType) {
        case SUS_QUERY_RESP:
            Log.d("SusUpdateInspector", "onUpdateNotification: " + param1);
            final UpdateInfo update_info = new UpdateInfo((QueryResult) param2);
            handleUpdateInfo(update_info);
            break;
        }

        // All message is done for SUS.
        finishCheckingUpdate();
    }
}
