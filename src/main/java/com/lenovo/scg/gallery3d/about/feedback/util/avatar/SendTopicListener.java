package com.lenovo.scg.gallery3d.about.feedback.util.avatar;

/**
 * Registered only when sendTopic gets a non-empty id. It fires at most once, on the main thread.
 */
public interface SendTopicListener {
    /**
     * Called when the topic is sent successfully.
     * @param messageID topic messageID
     */
    void onSendTopicSuccess(String messageID);

    /**
     * Called when topic is sent fail.
     * @param messageID topic messageID
     * @param errorCode errorCode
     */
    void onSendTopicFail(String messageID, int errorCode);
}
