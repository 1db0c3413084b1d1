/*
 * Backs up apps together with their data. For each app in the list supplied by the problem
 * resolver, it zips the app's data, uploads the archive to the appdata bucket through PilotAPI,
 * and then uploads or links the APK via ParentBackupTask. The loop stops at the first nonzero
 * result. Each archive carries callback arguments naming the package, version code and key hash.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.cloud.task.backup;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.LenovoId;
import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ServerRuntimeException;
import com.lenovo.leos.cloud.lcp.file.impl.PilotUtils;
import com.lenovo.leos.cloud.lcp.file.pilot2.PilotAPI;
import com.lenovo.leos.cloud.lcp.file.pilot2.pipe.FileInputPipe;
import com.lenovo.leos.cloud.lcp.sync.modules.app.model.LocalAppInfo;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用data备份任务
 */
public class AppDataBackupTask extends ParentBackupTask {
    
    protected static final String APPDATA_BUCKET_NAME = "appdata";
    
    public static final String PROBLEM_GET_APP_DATA_BACKUP_LIST   = "PROBLEM_GET_APP_DATA_BACKUP_LIST";
    
    private List<LocalAppInfo> backupList;
   
    public AppDataBackupTask(TaskID taskId, Context context) {
        super(TaskID.BackupTaskID.APP_DATA, context);
    }

    
    @Override
    protected void startTask() throws BusinessException, IOException {
        resolveData();
        startActionTask();
    }
    
    private void startActionTask() throws BusinessException, IOException {
        if (backupList.size() == 0) {
            result = 0;
            return;
        }

        for (LocalAppInfo appItem : backupList) {
            // The data step returns 0 or throws, so any nonzero result here comes from the APK
            // step. An exception from zipping or uploading ends the task before the APK is sent.
            result = singleUploadData(appItem);
            if (result == 0) { // 开始上传APK
                result = singleUploadApp(appItem);
            }
            if (result != 0) {
                break;
            }
        }

    }
    
    protected int singleUploadData(LocalAppInfo appItem) throws IOException, AuthenticationException,
                                                        ServerRuntimeException {
            // zipAppdata throws if copying or zipping fails, so uploadData2Pilot only ever
            // receives an existing, non-empty file.
            File zipFile = zipAppdata(appItem);
            return uploadData2Pilot(zipFile,appItem);
    }

    
    /**
     * 将已zip的文件上传
     * @param zipFile
     * @param appItem
     * @return
     * @throws AuthenticationException 
     * @throws IOException 
     * @throws ServerRuntimeException 
     */
    private int uploadData2Pilot(File zipFile,LocalAppInfo appItem) throws AuthenticationException, IOException, ServerRuntimeException {

        // 2. pilot upload
        try {
            PilotAPI pilot = PilotAPI.getInstance(APPDATA_BUCKET_NAME);
            LenovoId lenovoId = LcpConfigHub.init(mContext).getLenovoId();
            PilotUtils.loadPilotParameter(mContext);
            // Before every upload, the pilot parameters are loaded and ensureLogin is called with
            // the token that the stored LenovoId returns for the fixed service string.
            pilot.ensureLogin("contact.service.example", lenovoId.getSt("contact.service.example"));

            pilot.upload(new FileInputPipe(zipFile), buildCallbackArgs(appItem));
        } finally {
            // The temporary archive is deleted whether the upload succeeds or throws.
            zipFile.delete();
        }
        return 0;
    }
    private Map<String, String> buildCallbackArgs(LocalAppInfo appItem) { 
        Map<String, String> callbackdata = new HashMap<String, String>();
        callbackdata.put("callback_packageName", appItem.getPackageName());
        // Values are sent as text; concatenating with "" turns a null key hash into the string
        // "null".
        callbackdata.put("callback_versionCode", appItem.getVersionCode() + "");
        callbackdata.put("callback_publicKey", appItem.getPKMD5() + "");
        return callbackdata;
    }
    

    
    private void resolveData() {
        if(backupList == null) {
            
            Object param = getParamList(PROBLEM_GET_APP_DATA_BACKUP_LIST);
            
            if (param instanceof List<?>) {
                @SuppressWarnings("unchecked")
                List<LocalAppInfo> param_list = (List<LocalAppInfo>) param;
                // The resolver's list is used as is, not copied, unlike AppBackupTask, which
                // drains its list.
                backupList = param_list;
            }
        }
        
        if(backupList==null){
            // Without a supplied list this task has nothing to back up, so it fails at once.
            throw new IllegalArgumentException("argument bakcupList is null");
        }
    }

}
