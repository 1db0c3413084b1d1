/*
 * Uploads the APKs of a list of apps one at a time. The list comes from the problem resolver or,
 * failing that, from every app the device reports. The run stops at the first app whose upload
 * returns a nonzero result, which stays in result, and the successes are counted for getParams.
 * Per-app sub-progress and the current package name are published through progressBundle.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.cloud.task.backup;

import android.content.Context;
import android.os.Bundle;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.sync.modules.app.model.LocalAppInfo;
import com.lenovo.leos.cloud.lcp.sync.modules.app.model.SelectableAppInfo;
import com.lenovo.leos.cloud.lcp.sync.modules.app.util.Devices;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用apk备份任务
 */
public class AppBackupTask extends ParentBackupTask {

    public static final String PROBLEM_GET_APP_BACKUP_LIST = "PROBLEM_GET_APP_BACKUP_LIST";
    public static final String KEY_PACKAGE_NAME = "packageName";

    private List<LocalAppInfo> backupList;
    private int successCount = 0;
    /**
     * Holds the current app's package name under "pn"; it is replaced for each app and merged into
     * getParams.
     */
    private Bundle progressBundle;

    public AppBackupTask(Context context) {
        super(TaskID.BackupTaskID.APP, context); 
    }

    @Override
    protected void startTask() throws BusinessException, IOException {
        resolveData();
        startActionTask();
    }
    
    private void startActionTask() throws BusinessException, IOException {
        // An empty list counts as success with nothing sent.
        if(backupList.size()==0){
            result = 0;
            return;
        }
        notifySubProgress(-1,100);
        for(LocalAppInfo appItem : backupList){
            progressBundle = new Bundle();
            progressBundle.putString("pn", appItem.getPackageName());
            notifySubProgress(1,100);
            result = singleUploadApp(appItem);
            if(result == 0){
                notifySubProgress(99,100);
                try {
                        // A short pause between the 99 and 100 sub-progress steps; an interrupt
                        // only ends the pause early and the loop goes on.
                        Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                successCount++;
                notifySubProgress(100,100);
            }else{
                // The first failure ends the whole run: later apps are not tried, and result keeps
                // the failing code.
                break;
            }
        }
    }
    
    @Override
    protected Bundle getSubParams() {
        return progressBundle;
    }

    @Override
    public Bundle getParams() {
        Bundle bundle = super.getParams();
        bundle.putInt("countOfAdd", successCount);
        if (progressBundle != null) {
            bundle.putAll(progressBundle);
        }
        return bundle;
    }

    private void resolveData() {
        if (backupList == null) {
            Object param = getParamList(PROBLEM_GET_APP_BACKUP_LIST);
            if (param instanceof List<?>) {
                @SuppressWarnings("unchecked")
                List<LocalAppInfo> tmpBackupList = (List<LocalAppInfo>) param;
                // Entries are moved, not copied. remove(0) drains the resolver's list, so the
                // caller's list is empty afterwards.
                backupList = new ArrayList<LocalAppInfo>(tmpBackupList.size());
                for (int i = 0, size = tmpBackupList.size(); i < size; i++) {
                	backupList.add(tmpBackupList.remove(0));
                }
            }
        }

        if(backupList == null) {
        	List<SelectableAppInfo> localAppList = Devices.localAppList(mContext, false);
        	
        	backupList = new ArrayList<LocalAppInfo>(localAppList.size());

            for (int i = 0, size = localAppList.size(); i < size; i++) {
                // Each local app is cast to LocalAppInfo, so the device list must hold only that
                // subtype or a ClassCastException ends the task.
                backupList.add((LocalAppInfo) localAppList.remove(0));
            }
        }
        
        if(backupList==null){ 
            throw new IllegalArgumentException("argument bakcupList is null");
        }
    }
    
}
