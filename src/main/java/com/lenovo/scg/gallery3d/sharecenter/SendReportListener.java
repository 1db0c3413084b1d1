/*
 * Callback that receives one share result: platform, success flag and message.
 */
package com.lenovo.scg.gallery3d.sharecenter;

public interface SendReportListener {
    public void onShareResult(ShareManager.ShareResultObject shareResult);
}
