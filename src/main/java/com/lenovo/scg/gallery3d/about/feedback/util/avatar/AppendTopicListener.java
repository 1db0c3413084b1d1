package com.lenovo.scg.gallery3d.about.feedback.util.avatar;

/**
 * Result callback for appendTopic. AvatarApi keys it by topic id and calls it on the main thread.
 */
public interface AppendTopicListener {
    /**
     * Called when the topic is sent successfully.
     * @param topicID topic id
     */
    void onAppendTopicSuccess(String topicID);

    /**
     * Called when topic is sent fail.
     * @param topicID topic messageID
     * @param errorCode errorCode
     */
    void onAppendTopicFail(String topicID, int errorCode);
}
