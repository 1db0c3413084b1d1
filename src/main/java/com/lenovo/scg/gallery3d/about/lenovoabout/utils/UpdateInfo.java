package com.lenovo.scg.gallery3d.about.lenovoabout.utils;

import com.lenovo.lps.sus.QueryResult;

/**
 * One answer of the update service. resultion is SUCCESS (a newer version exists),
 * LATESTVERSION, NOTFOUND or EXCEPTION; the other fields describe the newer version.
 */
public class UpdateInfo {
    public final QueryResult query_result;
    public String resultion;
    public String FileName;
    /** The full package size in bytes, as text. */
    public String Size;
    public String UpdateDesc;
    /** "Yes" when the update must be installed. */
    public String ForceUpdate;
    private int mVersionCode;
    private String mVersionName;

    public UpdateInfo(QueryResult result) {
        query_result = result;
        if (result != null) {
            resultion = result.resultion;
            FileName = result.fileName;
            Size = String.valueOf(result.newFullPKGSize);
            UpdateDesc = result.updateDesc;
            ForceUpdate = result.forceUpdate ? "Yes" : "No";
            mVersionCode = result.verCode;
            mVersionName = result.verName;
        }
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }
}
