/*
 * Sends one reply to a feedback item through the avatar API on a background thread and forwards
 * the outcome to a two-method listener. Only the packet's feedbackid and reply text are passed to
 * sendReply, with null as the third argument. Success and failure are reported through separate
 * methods, each wrapped in a BaseReplyPacket that holds a result code and the uuid the API
 * returns.
 */
package com.lenovo.scg.gallery3d.about.feedback.network.feedback;

import com.lenovo.scg.gallery3d.about.feedback.util.avatar.SendReplyListener;

public class ReplyFeedbackRequest extends BaseAvatarRequest {
    public static interface ReplyFeedbackListener {
        public void onRepliedFeedback(BaseReplyPacket reply);

        public void onRepliedFail(BaseReplyPacket reply);
    }

    public static class ReplyFeedbackRequestPacket {
        public String feedbackid;
        public String userid;
        public String userName;
        public String email;
        public String phone;
        public long time = -1L;
        public String reply;
    }

    private ReplyFeedbackRequestPacket mPacket;
    private ReplyFeedbackListener mListener;

    public ReplyFeedbackRequest(ReplyFeedbackRequestPacket mPacket,
            ReplyFeedbackListener mListener) {
        super();
        this.mPacket = mPacket;
        this.mListener = mListener;
    }

    @Override
    public void execute() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                SendReplyListener listener = new SendReplyListener() {

                    @Override
                    public void onSendReplySuccess(String uuid) {
                        if (mListener != null) {
                            // Success is reported with result code 0 together with the uuid of the
                            // sent reply.
                            mListener.onRepliedFeedback(new BaseReplyPacket(0, uuid));
                        }
                    }

                    @Override
                    public void onSendReplyFail(String uuid, int errorCode) {
                        if (mListener != null) {
                            // Failure passes along the uuid as well as errorCode, which becomes
                            // the packet's result code.
                            mListener.onRepliedFail(new BaseReplyPacket(errorCode, uuid));
                        }
                    }
                };

                getAvatarApi().sendReply(mPacket.feedbackid, mPacket.reply, null, listener);
            }
        }).start();
    }
}
