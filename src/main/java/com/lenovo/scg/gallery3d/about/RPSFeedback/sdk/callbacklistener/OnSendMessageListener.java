package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.callbacklistener;

/**
 * [Usage] Implements feedback message result callback event.
 */
public interface OnSendMessageListener {
    /**
     * Send the feedback message to remote server successfully.
     * 
     * @param feedbackId The identification of the feedback message.
     */
    public void onSuccess(String feedbackId);

    /**
     * Sending the feedback message to remote servers failed.
     * 
     * @param feedbackId The identification of the feedback message.
     * @param errorCode the error code
     */
    public void onFail(String feedbackId, int errorCode);

}
