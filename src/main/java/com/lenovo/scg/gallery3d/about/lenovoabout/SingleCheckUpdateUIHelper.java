/*
 * Drives one list item that shows and starts update checks for a single package. The constructor
 * wires an UpdateManager and an update inspector whose start and finish callbacks call
 * refreshUpdateViews. refreshUpdateViews reads the package's UpdateStatus and the saved
 * last-update info, then sets mCheckUpdateStatus and the item's text. onCreate must run before any
 * click. It may start an automatic check, clears saved update info that is not newer than the
 * installed app, and installs the click listener that acts on mCheckUpdateStatus.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout;

import android.util.Log;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.lenovoabout.api.UpdateManager;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.ListItemView;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.LocalAppInfo;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.SusUpdateInspector;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.UpdateInspector;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.UpdatePrefHelper;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.UpdateStatus;
import com.lenovo.scg.gallery3d.about.lenovoabout.utils.UpdateInfo;

import java.io.File;

public class SingleCheckUpdateUIHelper implements CheckUpdateUIHelper {

    LenovoAboutActivity mActivity;
    UpdateStatus mUpdateStatus;
    UpdatePrefHelper mUpdatePrefHelper;
    UpdateInspector mUpdateInspector;
    UpdateManager mUpdateManager;
    ListItemView tivView;
    String mPackageName;

    LocalAppInfo mLocalAppInfo;

    public static final int CHECK_UPDATE_STATUS_NORMAL = 1;
    public static final int CHECK_UPDATE_STATUS_CHECKING = 2;
    public static final int CHECK_UPDATE_STATUS_DOWNLOADING = 3;
    public static final int CHECK_UPDATE_STATUS_HAS_NEW_VERSION = 4;

    /**
     * Set only by refreshUpdateViews from UpdateStatus and saved prefs. The click handler reads it
     * to choose between ignoring the click, downloading and checking. It starts at NORMAL.
     */
    int mCheckUpdateStatus = CHECK_UPDATE_STATUS_NORMAL;

    /**
     * When true, status text replaces the title and the summary is hidden. When false, the title
     * shows the app name and the summary shows the version name or the status text.
     */
    boolean isStatusOnTitle = true;

    public SingleCheckUpdateUIHelper(LenovoAboutActivity activity, ListItemView view,String packageName,boolean isStatusOnTitle)
    {
        this.mActivity = activity;
        this.tivView = view;
        this.mPackageName = packageName;
        this.isStatusOnTitle = isStatusOnTitle;
        // Status object looked up by package name; refreshUpdateViews switches on its getStatus
        // value.
        mUpdateStatus = UpdateStatus.getInstance(mPackageName);
        mUpdatePrefHelper = new UpdatePrefHelper(mActivity,mPackageName);

        mLocalAppInfo = new LocalAppInfo(activity,mPackageName);

        // Both callbacks only refresh the views, so the item's text follows the download's start
        // and completion.
        mUpdateManager = new UpdateManager(activity,mPackageName) {
            @Override
            public void onStart() {
                refreshUpdateViews();
            }

            @Override
            public void onComplete(File updateFile) {
                refreshUpdateViews();
            }
        };
        // The inspector's start and finish callbacks also only refresh, so the item shows
        // "checking" and then the result.
        mUpdateInspector = new SusUpdateInspector(activity,mPackageName) {
            @Override
            public void onStart() {
                refreshUpdateViews();
            }

            @Override
            public void onFinish() {
                refreshUpdateViews();
            }
        };
    }
    
    /**
     * Replaces the cached LocalAppInfo so that refreshUpdateViews compares saved version codes
     * against a freshly built version_code; the two-app helper calls this from onResume.
     */
    public void refreshLocalAppInfo()
    {
        mLocalAppInfo = new LocalAppInfo(mActivity,mPackageName);
        refreshUpdateViews();
    }

    @Override
    public void onCreate() {
        // The automatic check runs with the toast hidden and only when isAutoCheckUpdate allows
        // it.
        if (isAutoCheckUpdate()) {
            mUpdateInspector.hideToast();
            mUpdateInspector.asyncCheckUpdate(true, true);
        }
        UpdateInfo last_update_info = mUpdatePrefHelper.getLastUpdateInfo();
        // Saved update info is dropped when it is missing or not newer than the installed app. For
        // example, installed 12 and saved 12 clears it and stores code 0, so refreshUpdateViews's
        // test 0 > 12 fails and the item stays NORMAL.
        if (last_update_info == null
                || mLocalAppInfo.version_code >= last_update_info
                        .getVersionCode()) {
            mUpdatePrefHelper.clearLastLastUpdateInfo();
            mUpdatePrefHelper.setLastUpdateVersionCode(0);
        }
        refreshUpdateViews();
        tivView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Offline clicks only toast; the finally block still refreshes the views.
                    if (!mActivity.mNetworkHelper.isConnected()) {
                        mActivity.mToastHelper
                                .shortToast(R.string.SUS_MSG_FAIL_NETWORKUNAVAILABLE);
                        return;
                    }
                    // Clicks are ignored while a check or download is in progress, so a second one
                    // cannot start.
                    if (mCheckUpdateStatus == CHECK_UPDATE_STATUS_CHECKING
                            || mCheckUpdateStatus == CHECK_UPDATE_STATUS_DOWNLOADING) {
                        Log.d("LenovoAboutActivity", "tivCheckUpdate.onClick: in progress-" + mCheckUpdateStatus);
                        return;
                    }
                    // The action runs inside the prompt's Runnable, so mCheckUpdateStatus is read
                    // when run executes, not when the click happens.
                    mActivity.mCmccPromptHelper.prompt(
                            "cmcc_prompt_btn",
                            new Runnable() {
                                @Override
                                public void run() {
                                    // With a known newer version, the download starts only if the
                                    // saved info still exists. In NORMAL, a check starts with its
                                    // toast shown and the prompt forced.
                                    if (mCheckUpdateStatus == CHECK_UPDATE_STATUS_HAS_NEW_VERSION) {
                                        UpdateInfo update_info = mUpdatePrefHelper
                                                .getLastUpdateInfo();
                                        if (update_info != null) {
                                            mUpdateManager
                                                    .downloadUpdate();
                                        }
                                    } else if (mCheckUpdateStatus == CHECK_UPDATE_STATUS_NORMAL) {
                                        mUpdateInspector.showToast();
                                        mUpdateInspector.setForceShowPromt(true);
                                        mUpdateInspector.asyncCheckUpdate(true, true);
                                    }
                                }
                            });
                } finally {
                    // Runs on every path out of onClick, including both early returns.
                    refreshUpdateViews();
                }
            }
        });
        // In two-line mode the title and summary are seeded with the app name and version. The
        // refresh that follows may then overwrite the summary with status text.
        if(!isStatusOnTitle) {
            tivView.setTitle(mLocalAppInfo.app_name);
            tivView.setTitleVisibility(View.VISIBLE);
            tivView.setSummary(mLocalAppInfo.version_name);
            tivView.setSummaryVisibility(View.VISIBLE);
            refreshUpdateViews();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
	public void refreshUpdateViews() {
		// For CMCC or ROW configs, the method returns without touching the views or
		// mCheckUpdateStatus, which then keeps its previous value.
		if (mActivity.mAboutConfig.isCmcc() || mActivity.mAboutConfig.isRow()) {
			return;
		}
        int status = mUpdateStatus.getStatus();
        // 1 = normal, 2 = checking, 3 = downloading
        switch (status) {
            case 1:

                // NORMAL is the baseline. It is raised to HAS_NEW_VERSION only when the saved
                // version code exceeds the local one and the saved info exists. For example, saved
                // 15 and local 12 shows "update now".
                mCheckUpdateStatus = CHECK_UPDATE_STATUS_NORMAL;

                if (isStatusOnTitle) {
                    updateStatusInfo(R.string.lenovo_about_update);
                } else {
                    updateStatusInfo(mLocalAppInfo.version_name);
                }

                UpdateInfo update_info = mUpdatePrefHelper.getLastUpdateInfo();
                boolean has_new_version = mUpdatePrefHelper
                        .getLastUpdateVersionCode() > mLocalAppInfo.version_code ? true
                        : false;
                if (has_new_version) {
                    if (update_info != null) {
                        updateStatusInfo(R.string.lenovo_about_update_now);
                        mCheckUpdateStatus = CHECK_UPDATE_STATUS_HAS_NEW_VERSION;
                    }
                }

                break;
            case 2:

                mCheckUpdateStatus = CHECK_UPDATE_STATUS_CHECKING;

                updateStatusInfo(R.string.ab_checking_update);
                break;
            case 3:

                mCheckUpdateStatus = CHECK_UPDATE_STATUS_DOWNLOADING;

                updateStatusInfo(R.string.ab_downloading_update);
                break;
        }
    }
    
    /**
     * Same layout rule as the String overload below, but takes a string resource id.
     */
    void updateStatusInfo(int status)
    {
        tivView.setTitleVisibility(View.VISIBLE);
        if(isStatusOnTitle) {
            tivView.setTitle(status);
            tivView.setSummaryVisibility(View.GONE);
        } else {
            tivView.setSummary(status);
            tivView.setSummaryVisibility(View.VISIBLE);
        }
    }
    
    void updateStatusInfo(String info)
    {
        tivView.setTitleVisibility(View.VISIBLE);
        if(isStatusOnTitle) {
            tivView.setTitle(info);
            tivView.setSummaryVisibility(View.GONE);
        } else {
            tivView.setSummary(info);
            tivView.setSummaryVisibility(View.VISIBLE);
        }
    }

    /**
     * An automatic check needs the config flag, a connection, and the helper's package to be the
     * activity's own, so sub-app helpers never check automatically. A Wi-Fi-only config further
     * requires Wi-Fi.
     */
    boolean isAutoCheckUpdate()
    {
        boolean b = false;
        if (mActivity.mAboutConfig.isAutoCheckUpdateOnAboutActivityCreate()
                && mActivity.mNetworkHelper.isConnected()
                && mActivity.getPackageName().equals(mPackageName)) {
            b = true;
            if (mActivity.mAboutConfig.isAutoCheckUpdateOnlyWiFi()) {
                b = mActivity.mNetworkHelper.isWiFiConnected();
            }
        }
        return b;
    }
    
}
