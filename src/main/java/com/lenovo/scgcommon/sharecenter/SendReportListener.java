/*
 * Callback that receives one share result: the platform, a success flag and a message.
 */
package com.lenovo.scgcommon.sharecenter;

public interface SendReportListener
{
    void onShareResult(ShareManager.ShareResultObject shareResultObject);
}
