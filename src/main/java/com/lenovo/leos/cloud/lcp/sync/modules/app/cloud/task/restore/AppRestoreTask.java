/*
 * Restores the apps in a list without their data, one after another, and reports progress as a
 * whole-number percentage. The list is read from the task parameters under a key different from
 * the one the data restore task uses. Each item goes through singleDowloadApp from
 * ParentRestoreTask, and the loop stops at the first nonzero result.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.cloud.task.restore;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.sync.modules.app.model.CloudAppInfo;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;

import java.io.IOException;
import java.util.List;

public class AppRestoreTask extends ParentRestoreTask {
    /** 前置任务需要传递列表数据在组装的时候 */
    public static final String PROBLEM_GET_APP_DATA_BACKUP_LIST = "PROBLEM_GET_APP_RESTORE_LIST";
    /**
     * Resolved lazily from the task parameters and kept for later runs.
     */
    private List<CloudAppInfo> backupList;

    public AppRestoreTask(TaskID taskId, Context context) {
        super(taskId, context);
    }

    public AppRestoreTask(Context context) {
        super(TaskID.RestoreTaskID.APP, context);
    }

    @Override
    protected void startTask() throws BusinessException, IOException {
        // Must run before startActionTask, which reads backupList without a null check.
        resolveData();
        startActionTask();
    }

    private void startActionTask() throws BusinessException, IOException {
        // An empty list succeeds with result 0 and no progress notification.
        if (backupList.size() == 0) {
            result = 0;
            return;
        }
        int total = backupList.size();
        for (int i = 0; i < total; i++) {
            CloudAppInfo appItem = backupList.get(i);
            // Downloads and installs only when the installed version differs; a nonzero result
            // stops the remaining items.
            result = this.singleDowloadApp(appItem);
            if (result != 0) {
                return;
            }
            // Integer progress after each item; for example, 4 items report 25, 50, 75, 100.
            notifyProgress((i + 1) * 100 / total);
        }
    }

    private void resolveData() {
        if (backupList == null) {
            Object param = getParamList(PROBLEM_GET_APP_DATA_BACKUP_LIST);
            // Null or a non-List value leaves the field null, which the next check rejects with
            // IllegalArgumentException.
            if (param instanceof List<?>) {
                backupList = (List<CloudAppInfo>) param;
            }
        }
        if (backupList == null) {
            throw new IllegalArgumentException("argument bakcupList is null");
        }
    }
}
