/*
 * Fetches a page of feedback topics. execute starts a thread that calls queryAllTopics when the
 * packet has no userid and queryMyTopics otherwise, passing startId, pkgName and type; userid
 * itself only picks the call. The QueryTopicListener turns each returned Message into a
 * FeedbackInfo and hands one RspQueryFeedback to the QueryFeedbackListener. Success carries
 * RET_OK, a next flag and the feedback list, and failure carries only the retcode.
 */
package com.lenovo.scg.gallery3d.about.feedback.network.feedback;

import android.text.TextUtils;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.FileAttachment;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.Message;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.QueryMessageResult;
import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;
import com.lenovo.scg.gallery3d.about.feedback.util.avatar.AvatarApi;
import com.lenovo.scg.gallery3d.about.feedback.util.avatar.QueryTopicListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryFeedbackRequest extends BaseAvatarRequest {
    private QueryFeedbackListener mListener;

    private ReqQueryFeedback mPacket;

    public QueryFeedbackRequest(ReqQueryFeedback packet, QueryFeedbackListener listener) {
        this.mPacket = packet;
        this.mListener = listener;
    }

    public static class ReqQueryFeedback {
        public String startId;
        public String userid;
        public String from;
        public String pkgName;
        public String type;
    }

    public interface QueryFeedbackListener {
        void onQueriedFeedback(RspQueryFeedback replyPacket);
    }

    /**
     * feedbacks stays null on failure and when a page has no messages, so check it before
     * iterating.
     */
    public static class RspQueryFeedback extends BaseReplyPacket {
        public ArrayList<FeedbackInfo> feedbacks;
        public int next;
        public static final int HAS_NEXT = 1;
        public static final int NO_NEXT = 0;
    }

    public static final String FROM_MY_FEEDBACK = "myfeedback";

    @Override
    public void execute() {
        // The callback is built first so the worker thread can pass it to whichever query runs.
        QueryTopicListener queryTopicListener = new QueryTopicListener() {
            
            @Override
            public void onQueryTopicSuccess(QueryMessageResult result) {
                if (mListener != null) {
                    RspQueryFeedback replyPacket = new RspQueryFeedback();
                    replyPacket.ret = BaseReplyPacket.RET_OK;
                    LogUtil.log(QueryFeedbackRequest.class.getName(), "onQueryTopicSuccess:"+replyPacket.ret);
                    // For example, a left count of 3 gives HAS_NEXT (1), and 0 gives NO_NEXT (0).
                    replyPacket.next = result.getLeftCount() > 0 ? RspQueryFeedback.HAS_NEXT
                            : RspQueryFeedback.NO_NEXT;
                    Message[] messages = result.getMessages();
                    if (messages != null && messages.length > 0) {
                        replyPacket.feedbacks = new ArrayList<FeedbackInfo>();
                        for (Message message : messages) {
                            FeedbackInfo info = new FeedbackInfo();
                            info.fmsg = message.getBody();
                            info.fid = message.getMessageID();
                            info.ftime = message.getServerTime();
                            info.latestReplyTime = message.getLatestReplyTime();
                            info.vote = message.getVote();
                            // The user fields stay null when the message has no user info.
                            if (message.getUserInfo() != null) {
                                info.fuid = message.getUserInfo().getLoginID();
                                info.fname = message.getUserInfo().getName();
                                info.fphone = message.getUserInfo().getPhone();
                                info.femail = message.getUserInfo().getEmail();
                                info.fLoginType = message.getUserInfo().getLoginIDType();
                            }
                            
                            // Known label keys are removed as they are read, so ext keeps only the
                            // rest. For example, labels pkg, type and foo leave ext holding only
                            // foo.
                            HashMap<String, String> dataMap = AvatarApi.parseLabel(message.getLabel());
                            info.pkgName = dataMap.remove("pkg");
                            info.ftype = dataMap.remove("type");
                            info.appName = dataMap.remove("appName");
                            info.versionName = dataMap.remove("versionName");
                            info.source = dataMap.remove("source");
                            info.isBuiltIn = dataMap.remove("isBuiltIn");
                            // A missing or non-numeric versionCode makes parseInt throw, which is
                            // caught, so versionCode stays 0.
                            try {
                                info.versionCode = Integer.parseInt(dataMap
                                        .remove("versionCode"));
                            } catch (NumberFormatException e) {

                            }
                            info.ext = dataMap;

                            // Images are built only when the type and URL lists are both non-empty
                            // and the same size, so index i pairs a type with its URL. Non-PIC
                            // entries are skipped, so images can be empty but non-null.
                            if (message.getFile() != null && message.getFile().getDataType() != null
                                    && message.getFile().getDataType().size() > 0
                                    && message.getFile().getUrl() != null
                                    && message.getFile().getUrl().size() > 0
                                    && message.getFile().getDataType().size() == message.getFile().getUrl().size()) {
                                int size = message.getFile().getDataType().size();
                                info.images = new ArrayList<ImageInfo>();
                                for (int i = 0; i < size; i++) {
                                    FileAttachment.FileType type = message.getFile().getDataType().get(i);
                                    String url = message.getFile().getUrl().get(i);
                                    if (type == FileAttachment.FileType.PIC) {
                                        ImageInfo imgInfo = new ImageInfo();
                                        imgInfo.image = url;
                                        info.images.add(imgInfo);
                                    }
                                }
                            }
                            // getString throws on the first missing key, leaving that field and
                            // later ones null. For example, if verName is absent, model and
                            // softwareVersion are set while fVersionName and resolution stay null.
                            String extra = message.getExtra();
                            if (extra != null) {
                                try {
                                    JSONObject object = new JSONObject(extra);
                                    info.model = object.getString("deviceModel");
                                    info.softwareVersion = object.getString("buildVersion");
                                    info.fVersionName = object.getString("verName");
                                    info.resolution = object.getString("resolution");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            replyPacket.feedbacks.add(info);
                            
                        }
                    }

                    // Called once per query with the full page.
                    mListener.onQueriedFeedback(replyPacket);
                }
            }
            
            @Override
            public void onQueryTopicFail(int retcode) {
                if (mListener != null) {
                    RspQueryFeedback replyPacket = new RspQueryFeedback();
                    replyPacket.ret = retcode;
                    LogUtil.log(QueryFeedbackRequest.class.getName(), "onQueryTopicFail:"+replyPacket.ret);
                    // No list or next flag is set, so next keeps its default of 0, which equals
                    // NO_NEXT.
                    mListener.onQueriedFeedback(replyPacket);
                }
            }
        };
        
        // The query runs on its own thread, so execute returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPacket.userid)) {
                    getAvatarApi().queryAllTopics(mPacket.startId, mPacket.pkgName, mPacket.type, queryTopicListener);
                } else {
                    getAvatarApi().queryMyTopics(mPacket.startId, mPacket.pkgName, mPacket.type, queryTopicListener);
                }
            }
        }).start();
    }
}
