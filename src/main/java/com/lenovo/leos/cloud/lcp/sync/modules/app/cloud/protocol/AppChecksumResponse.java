/*
 * Walks the not_exist, exist and backuped arrays of a checksum response and hands each package
 * name to a Visitor together with a progress fraction. An absent array produces no callbacks.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.cloud.protocol;

import android.text.TextUtils;

import org.json.JSONArray;

/**
 * 应用备份预检查
 */
public class AppChecksumResponse extends AbsResultJson {

    public interface Visitor {
        void onVisitPkname(float progress, String pkname);
        void onVisitBackuped(float progress, String pkname, String dbt);
    }

    public AppChecksumResponse(String bodyString) {
        super(bodyString);
    }

    public void traverseAppNotExist(Visitor visitor) {
        traverse(root.optJSONArray("not_exist"), visitor);
    }

    public void traverseAppExist(Visitor visitor) {
        traverse(root.optJSONArray("exist"), visitor);
    }

    public void traverseAppBackuped(Visitor visitor) {
        traverseBackuped(root.optJSONArray("backuped"), visitor);
    }

    private void traverseBackuped(JSONArray array, Visitor visitor) {
        if (array == null) {
            return;
        }
        int len = array.length();
        for (int i = 0; i < len; i++) {
            String pkname = array.optString(i);
            if (!TextUtils.isEmpty(pkname)) {
                // Backuped entries are read as plain strings here, so dbt is always passed empty.
                visitor.onVisitBackuped(1F * (i + 1) / len, pkname, "");
            }
        }
    }
    
    private void traverse(JSONArray array, Visitor visitor) {
        if (array == null) {
            return;
        }
        int len = array.length();
        for (int i = 0; i < len; i++) {
            String pkname = array.optString(i);
            if (!TextUtils.isEmpty(pkname)) {
                // Progress is (i + 1) / len, so four entries give 0.25, 0.5, 0.75 and 1.0. An
                // empty name is skipped but still uses its slot, so the last callback can receive
                // less than 1.
                visitor.onVisitPkname(1F * (i + 1) / len, pkname);
            }
        }
    }

}
