package com.lenovo.scg.gallery3d.about.feedback.util.avatar;

/**
 * Kept under the reply's message id and removed on the first result, so it fires at most once.
 */
public interface SendReplyListener {

        /**
         * Called when the reply is sent successfully.
         * @param messageID reply messageID
         */
        void onSendReplySuccess(String messageID);
        /**
         * Called when reply is sent fail.
         * @param messageID reply messageID
         * @param errorCode errorCode
         */
        void onSendReplyFail(String messageID, int errorCode);
}
