/*
 * Turns the backup-check response into one flat list of BackupStatus entries, after calling
 * HttpResult.parse on the same object. It reads up to four keyed arrays in KEYS order, so the list
 * holds not_exist entries first, then exist, backuped and new_version.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.cloud.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用备份预检结果响应
 */
public class BackupCheckResult extends HttpResult {
    private static final String[] KEYS = { "not_exist", "exist", "backuped", "new_version" };
    /**
     * Parallel to KEYS by index, so both arrays must keep the same order; the parser's index 2
     * check relies on backuped sitting third.
     */
    private static final Status[] KEYS_STATUS = { Status.NOT_EXISTS, Status.EXISTS, Status.BACKUPED, Status.NEW_VERSION };

    /** 保存应用状态 **/
    private List<BackupStatus> appstatus;

    public List<BackupStatus> getAppstatus() {
        return appstatus;
    }

    public void setAppstatus(List<BackupStatus> appstatus) {
        this.appstatus = appstatus;
    }
    
    @Override
    public HttpResult parse(JSONObject json) throws JSONException {
        /**
         * status(value)
         * not_exist : app_stat[NOT_EXISTS]
         * exist : app_stat[EXISTS]
         * backuped : app_stat[BACKUPED]
         * new_version : app_stat[NEW_VERSION]
         */
        super.parse(json);
        // A fresh list is made on each call, so parsing again replaces any earlier statuses.
        appstatus = new ArrayList<BackupStatus>();
        for (int i = 0; i < KEYS.length; i++) {
            String key = KEYS[i];
            if(!json.has(key)){
                continue;
            }
            
            JSONArray array = json.getJSONArray(key);
            if(array==null){
            	continue;
            }
            for(int j=0;j<array.length();j++){
    			// Example: {"backuped":[{"pn":"b","dbt":"t"}]} adds (b, BACKUPED, t). The other
    			// keys hold plain strings, so ["a"] under exist adds (a, EXISTS).
    			if(i==2){//app_stat[BACKUPED] 已上传的应用，要记录时间
    				JSONObject jsonObject=array.optJSONObject(j);
	        		String value=jsonObject.optString("pn");
                	String dbt=jsonObject.optString("dbt");
                    appstatus.add(new BackupStatus(value, KEYS_STATUS[i],dbt));
    			}else{
    				String value=array.getString(j);
    				appstatus.add(new BackupStatus(value,KEYS_STATUS[i]));
    			}

            }
        }
        return this;
    }

}
