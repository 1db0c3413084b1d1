/*
 * Fetches the replies to one feedback item through the avatar API on a new background thread and
 * turns the SDK result into a QueryReplyReplyPacket for the caller's listener. execute first
 * builds an adapter listener that maps each SDK Message to a FeedbackReplyInfo. It then starts a
 * thread that passes the packet's feedbackid and startId to queryReplies. Both success and failure
 * reach the caller through the single onQueriedReply method, told apart by ret.
 */
package com.lenovo.scg.gallery3d.about.feedback.network.feedback;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.Message;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.QueryMessageResult;

import java.util.ArrayList;

public class QueryReplyRequest extends BaseAvatarRequest {
    public interface QueryReplyListener {
        public void onQueriedReply(QueryReplyReplyPacket reply);
    }

    /**
     * A ret of 0 means success. On failure, ret holds the SDK error code and replies stays null.
     * next is 1 when the server reports more messages left, otherwise 0.
     */
    public static class QueryReplyReplyPacket extends BaseReplyPacket {
        public ArrayList<FeedbackReplyInfo> replies;
        public int next;
    }

    public static class QueryReplyRequestPacket {
        public String feedbackid;
        public String startId;
        public int page = -1;
    }

    private QueryReplyRequestPacket mPacket;
    private QueryReplyListener mListener;

    public QueryReplyRequest(QueryReplyRequestPacket packet, QueryReplyListener listener) {
        this.mPacket = packet;
        this.mListener = listener;
    }

    @Override
    public void execute() {
        
        final com.lenovo.scg.gallery3d.about.feedback.util.avatar.QueryReplyListener queryReplyListener = new com.lenovo.scg.gallery3d.about.feedback.util.avatar.QueryReplyListener() {
            
            @Override
            public void onQueryReplySuccess(QueryMessageResult queryMessageResult) {
                // With a null listener the result is dropped, although the query itself still
                // runs.
                if (mListener != null) {
                    QueryReplyReplyPacket packet = new QueryReplyReplyPacket();
                    packet.ret = 0;
                    // Reduces the remaining count to a flag: a left count of 5 gives next = 1, and
                    // 0 gives next = 0.
                    packet.next = queryMessageResult.getLeftCount() > 0 ? 1 : 0;
                    Message[] msgs = queryMessageResult.getMessages();
                    // With no messages, replies stays null rather than becoming an empty list, so
                    // callers must null-check it.
                    if (msgs != null && msgs.length > 0) {
                        packet.replies = new ArrayList<FeedbackReplyInfo>();
                        for (Message msg : msgs) {
                            FeedbackReplyInfo info = new FeedbackReplyInfo();
                            info.rmsg = msg.getBody();
                            info.rid = msg.getMessageID();
                            info.rtime = msg.getServerTime();
                            // Sender fields are copied only when the message carries user info;
                            // otherwise they are left unset on the FeedbackReplyInfo.
                            if (msg.getUserInfo() != null) {
                                info.ruserid = msg.getUserInfo().getLoginID();
                                info.rname = msg.getUserInfo().getName();
                                info.rphone = msg.getUserInfo().getPhone();
                                info.remail = msg.getUserInfo().getEmail();
                                info.rusertype = msg.getUserInfo().getLoginIDType();
                            }
                            packet.replies.add(info);
                        }
                    }
                    mListener.onQueriedReply(packet);
                }
            }
            
            @Override
            public void onQueryReplyFail(int errorCode) {
                if (mListener != null) {
                    // The failure packet carries only the error code, so next stays 0 and replies
                    // stays null.
                    QueryReplyReplyPacket packet = new QueryReplyReplyPacket();
                    packet.ret = errorCode;
                    mListener.onQueriedReply(packet);
                }
            }
        };
        
        // execute returns before the query finishes, and the result arrives later through the
        // adapter listener.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                getAvatarApi().queryReplies(mPacket.feedbackid, mPacket.startId, queryReplyListener);
            }
        }).start();
    }

}
