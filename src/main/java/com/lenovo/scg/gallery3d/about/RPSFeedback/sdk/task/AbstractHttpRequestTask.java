/*
 * Runs an HTTP request only when the SDK is enabled and the device is online, logging and
 * returning early otherwise. Subclasses put their request in processHttpRequest, which run calls
 * after both checks pass.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.task;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.api.RPSFeedback;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.PlusUtil;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.TLog;

public abstract class AbstractHttpRequestTask implements Runnable{
    
    private static final String TAG = "AbstractHttpRequestTask";
    
    protected abstract void processHttpRequest();
    
    @Override
    public void run() {
        if (!RPSFeedback.isEnabled()) {
            TLog.i(TAG, "SDK is not permitted.");
            return;
        }
        
        if (!PlusUtil.NetworkStatus.isOnline()) {
            TLog.i(TAG, "network is offline.");
            return;
        }
        processHttpRequest();
    }
}
