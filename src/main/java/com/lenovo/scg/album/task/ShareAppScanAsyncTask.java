/*
 * Lists the apps that can receive a shared item of a given MIME type and passes them to a
 * listener. doInBackground settles the type, getShareApps asks PackageManager for activities
 * handling ACTION_SEND, and getShareAppList turns each match into an AppInfo with package,
 * activity class, label and icon. onPostExecute delivers the list on the UI thread and clears
 * Constant.shareAppScanAsyncTaskRunning.
 */
package com.lenovo.scg.album.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.scg.album.mode.AppInfo;
import com.lenovo.scg.album.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class ShareAppScanAsyncTask extends AsyncTask<Object, Integer, List<AppInfo>>{
    public interface ShareAppScanCompletedListener {
		public void onShareAppScanSuccess(List<AppInfo> shareApps);
	}
    private static final String TAG = ShareAppScanAsyncTask.class.getSimpleName();
	private Context context;
	private ShareAppScanCompletedListener listener;
	
	public ShareAppScanAsyncTask(Context context, ShareAppScanCompletedListener listener) {
		Log.d(TAG, "ShareAppScanAsyncTask init");
		this.context = context;	
		this.listener = listener;
	}
	
	@Override
	protected List<AppInfo> doInBackground(Object... params) {
		Log.d(TAG, "ShareAppScanAsyncTask doInBackground");
		String type = (String) params[0];
		if (TextUtils.isEmpty(type)) {
		    type = "image/*";
		}
		return getShareAppList(type);
	}

	@Override
	protected void onPostExecute(List<AppInfo> shareApps) {
		Log.d(TAG, "ShareAppScanAsyncTask onPostExecute");
		if (listener != null) {
			listener.onShareAppScanSuccess(shareApps);
		}
		// Cleared only on normal completion; a cancelled task runs onCancelled instead, which
		// leaves the flag unchanged.
		Constant.shareAppScanAsyncTaskRunning = false;
	}
	
	@Override
	protected void onCancelled() {
		Log.d(TAG, "ShareAppScanAsyncTask onCancelled");
	}
	
	private List<AppInfo> getShareAppList(String type) {
	    Log.d(TAG, "ShareAppScanAsyncTask getShareAppList");
	    List<AppInfo> appList = new ArrayList<AppInfo>();;
	    PackageManager packageManager = this.context.getPackageManager();
	    List<ResolveInfo> shareApps = getShareApps(type);
	    // A null result from getShareApps makes the listener receive null rather than an empty
	    // list.
	    if (shareApps == null) {
	    	return null;
	    }
	    
        for (ResolveInfo resolveInfo : shareApps) {
            AppInfo appInfo = new AppInfo();
            appInfo.setAppPkgName(resolveInfo.activityInfo.packageName);
            appInfo.setAppLauncherClassName(resolveInfo.activityInfo.name);
            // Loading labels and icons here keeps this PackageManager work on the background
            // thread rather than the UI thread.
            appInfo.setAppName(resolveInfo.loadLabel(packageManager).toString());
            appInfo.setAppIcon(resolveInfo.loadIcon(packageManager));
            appList.add(appInfo);
        }     
        Log.d(TAG, "ShareApp size:" + appList.size());
        return appList;
	}
	
    /**
     * Public, so it can also be called directly, in which case the query runs on the caller's
     * thread; with flags 0 it returns the activities whose filters accept ACTION_SEND in the
     * DEFAULT category for this type, e.g. "video/mp4".
     */
    public List<ResolveInfo> getShareApps(String type){
        List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
        Intent intent = new Intent(Intent.ACTION_SEND,null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(type);
        PackageManager pManager = this.context.getPackageManager();
        mApps = pManager.queryIntentActivities(intent, 0);
        return mApps;
    }
}
