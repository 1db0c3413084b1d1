/*
 * Submits one feedback entry. execute turns the packet's log, big log and image paths into file
 * attachments, then calls AvatarApi.sendTopic with the packet fields on a new thread.
 * SendTopicListener results become a BaseReplyPacket for the CommitFeedbackListener: success
 * carries RET_OK with the topic id in msg, and failure carries the service retcode. The listener's
 * isCancel is checked before sending and again before reporting a failure.
 */
package com.lenovo.scg.gallery3d.about.feedback.network.feedback;

import android.text.TextUtils;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.FileAttachment;
import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;
import com.lenovo.scg.gallery3d.about.feedback.util.avatar.SendTopicListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommitFeedbackRequest extends BaseAvatarRequest {

    private CommitFeedbackListener mListener;

    private ReqCommitFeedback mPacket;

    public CommitFeedbackRequest(ReqCommitFeedback packet, CommitFeedbackListener listener) {
        this.mPacket = packet;
        this.mListener = listener;
    }

    /**
     * Input for one submission. time and versionCode use -1 when they are not set.
     */
    public static class ReqCommitFeedback {
        public String feedback;
        public String userid;
        public String userName;
        public String phone;

        public String email;

        public long time = -1;

        public String type;

        public String pkgName;
        public int versionCode = -1;
        public String versionName;
        public String model;
        public String hardwareVersion;

        public String log;
        public String bigLog;
        public ArrayList<String> image;

        public HashMap<String, String> ext;

        public String appName;
        public String entry;
        public String source;

        public String isBuiltIn;
        public String internalVer;

        /**
         * Copies field by field. image and ext are shared references, so editing the list or map
         * through the copy also changes the original.
         */
        public ReqCommitFeedback copy() {
            ReqCommitFeedback copy = new ReqCommitFeedback();
            copy.feedback = feedback;
            copy.userid = userid;
            copy.time = time;
            copy.type = type;
            copy.userName = userName;
            copy.phone = phone;
            copy.email = email;
            copy.pkgName = pkgName;
            copy.versionCode = versionCode;
            copy.versionName = versionName;
            copy.model = model;
            copy.hardwareVersion = hardwareVersion;
            copy.log = log;
            copy.bigLog = bigLog;
            copy.image = image;
            copy.ext = ext;
            copy.appName = appName;
            copy.entry = entry;
            copy.source = source;
            copy.isBuiltIn = isBuiltIn;
            copy.internalVer = internalVer;
            return copy;
        }
    }

    /**
     * isCancel is polled before the send and on failure. A success is still reported after
     * cancelling.
     */
    public interface CommitFeedbackListener {
        void onCommitedFeedback(BaseReplyPacket replyPacket);

        void onCommitedFail(BaseReplyPacket replyPacket);

        boolean isCancel();
    }

    /**
     * Used only to log how long the send took.
     */
    long mBeginTime = 0;
    long mEndTime = 0;

    @Override
    public void execute() {

        mBeginTime = System.currentTimeMillis();
        // The attachment list is built on the calling thread before the worker starts, and the
        // worker's Runnable captures it.
        List<FileAttachment> fileAttachments = new ArrayList<FileAttachment>();
        // A null or empty log path is skipped. Both log paths are attached as LOG type.
        if (!TextUtils.isEmpty(mPacket.log)) {
            FileAttachment attachment = new FileAttachment();
            attachment.setFilePath(mPacket.log);
            attachment.setType(FileAttachment.FileType.LOG);
            fileAttachments.add(attachment);
        }

        if (!TextUtils.isEmpty(mPacket.bigLog)) {
            FileAttachment attachment = new FileAttachment();
            attachment.setFilePath(mPacket.bigLog);
            attachment.setType(FileAttachment.FileType.LOG);
            fileAttachments.add(attachment);
        }

        // Each image path becomes a PIC attachment after the logs, in list order. For example, a
        // log set, an empty big log and two images give three attachments: LOG, PIC, PIC.
        if (mPacket.image != null && mPacket.image.size() > 0) {
            for (String name : mPacket.image) {
                FileAttachment attachment = new FileAttachment();
                attachment.setFilePath(name);
                attachment.setType(FileAttachment.FileType.PIC);
                fileAttachments.add(attachment);
            }
        }

        // The send runs on its own thread, so execute returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // If cancelled before the thread runs, nothing is sent and no callback fires.
                if (mListener != null && mListener.isCancel()) {
                    return ;
                }
                getAvatarApi().sendTopic(mPacket.feedback, mPacket.pkgName, mPacket.type,
                        mPacket.appName, mPacket.versionCode, mPacket.versionName, mPacket.source,
                        mPacket.isBuiltIn, mPacket.internalVer, mPacket.ext, fileAttachments,
                        new SendTopicListener() {

                            @Override
                            public void onSendTopicSuccess(String topicID) {
                                if (mListener != null) {
                                    mEndTime = System.currentTimeMillis();
                                    // Elapsed time is end minus mBeginTime. For example, a start
                                    // at 1000 and an end at 1450 logs 450ms.
                                    long tempTime = mEndTime;
                                    LogUtil.log(CommitFeedbackRequest.class,
                                            "onCommitedFeedback(onSendTopicSuccess)"
                                                    + " \uff0ctakes time\uff1a"
                                                    + (tempTime - mBeginTime) + "ms");
                                    // The topic id travels in msg with RET_OK.
                                    mListener.onCommitedFeedback(new BaseReplyPacket(
                                            BaseReplyPacket.RET_OK, topicID));
                                }
                            }

                            @Override
                            public void onSendTopicFail(String topicID, int retcode) {
                                if (mListener != null) {
                                    // A failure is dropped silently once the request is cancelled.
                                    if (mListener.isCancel()) {
                                        return;
                                    }
                                    mListener.onCommitedFail(new BaseReplyPacket(retcode,
                                            topicID));
                                }
                            }
                        });
            }
        }).start();
    }
}
