package com.lenovo.scg.album.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.lenovo.scg.album.mode.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoAppScanAsyncTask extends AsyncTask<Object, Integer, List<AppInfo>>{
    private static final String TAG = VideoAppScanAsyncTask.class.getSimpleName();
	private Context context;
	
	public VideoAppScanAsyncTask(Context context) {
		Log.d(TAG, "VideoAppScanAsyncTask init");
		this.context = context; 
	}
	
	@Override
	protected List<AppInfo> doInBackground(Object... params) {
		Log.d(TAG, "VideoAppScanAsyncTask doInBackground");
		return getAppList();
	}

	@Override
	protected void onCancelled() {	
	    Log.d(TAG, "VideoAppScanAsyncTask onCancelled");
	}
	
	private List<AppInfo> getAppList() {
	    Log.d(TAG, "VideoAppScanAsyncTask getAppList");
	    List<AppInfo> appList = new ArrayList<AppInfo>();;
	    PackageManager packageManager = this.context.getPackageManager();
	    List<ResolveInfo> apps = getApps();
	    // A null result from getApps yields null rather than an empty list.
	    if (apps == null) {
	    	return null;
	    }
	    
        for (ResolveInfo resolveInfo : apps) {
            AppInfo appInfo = new AppInfo();
            appInfo.setAppPkgName(resolveInfo.activityInfo.packageName);
            appInfo.setAppLauncherClassName(resolveInfo.activityInfo.name);
            appInfo.setAppName(resolveInfo.loadLabel(packageManager).toString());
            appInfo.setAppIcon(resolveInfo.loadIcon(packageManager));
            appList.add(appInfo);
            // Logging both package and activity name tells apart several video activities that
            // come from one package.
            Log.d(TAG, "packageName:"+appInfo.getAppPkgName()+ " activityName:" + appInfo.getAppLauncherClassName());
        }     
        Log.d(TAG, "VideoApp size:" + appList.size());
        return appList;
	}
	
    public List<ResolveInfo> getApps(){
        List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
        Intent intent = new Intent(Intent.ACTION_VIEW,null);
        // Only activities whose intent filters include the DEFAULT category match, the same
        // category implicit startActivity calls require.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("video/*");
        PackageManager pManager = this.context.getPackageManager();
        mApps = pManager.queryIntentActivities(intent, 0);
        return mApps;
    }
}
