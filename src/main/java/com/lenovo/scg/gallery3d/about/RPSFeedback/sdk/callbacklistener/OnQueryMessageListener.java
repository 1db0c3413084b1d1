package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.callbacklistener;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.QueryMessageResult;

/**
 * [Usage] Implements query system message result callback event.
 */
public interface OnQueryMessageListener {
    /**
     * Query message success.
     * 
     * @param result the query result
     */
    public void onSuccess(QueryMessageResult result);

    /**
     * Query message failed.
     * 
     * @param errorCode the error code
     */
    public void onFail(int errorCode);
}
