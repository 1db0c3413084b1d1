package com.lenovo.scg.gallery3d.about.feedback.feedback;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.scg.gallery3d.about.feedback.db.DbHelper;
import com.lenovo.scg.gallery3d.about.feedback.db.FeedBackTopicDB;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.BaseReplyPacket;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.CommitFeedbackRequest;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.DownloadRequest;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.FeedbackInfo;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.QueryFeedbackRequest;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.QueryReplyRequest;
import com.lenovo.scg.gallery3d.about.feedback.network.feedback.ReplyFeedbackRequest;
import com.lenovo.scg.gallery3d.about.feedback.setting.UserModel;
import com.lenovo.scg.gallery3d.about.feedback.util.FileUtils;
import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The feedback screens' model: sends feedback and replies, queries the user's feedback and its
 * replies, keeps the topics read from the server in the local database and in a message file, and
 * remembers the flags the screens ask for (a feedback sent since the last list, topics whose replies
 * were opened, dialogs the user asked not to see again).
 */
public class FeedbackModel {
    private static final String PREFS = "feedback_model";
    private static final String KEY_NO_WARN = "no_warn_";
    private static final String KEY_UPDATED_TOPICS = "updated_topics";

    private static FeedbackModel sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;
    /** Listeners whose screens are gone: an answer that arrives later is not handed to them. */
    private final Set<QueryFeedbackRequest.QueryFeedbackListener> mRemoved = Collections.newSetFromMap(
            new WeakHashMap<QueryFeedbackRequest.QueryFeedbackListener, Boolean>());
    private boolean mCommit = false;
    private String mLastUserId;

    private FeedbackModel(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPrefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        DbHelper.init(mContext);
        mLastUserId = UserModel.getInstance(mContext).getUserId();
    }

    public static synchronized FeedbackModel getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FeedbackModel(context);
        }
        return sInstance;
    }

    /** Sends a feedback; a success marks the list as out of date (isCommit). */
    public void commitFeedback(CommitFeedbackRequest.ReqCommitFeedback packet,
            final CommitFeedbackRequest.CommitFeedbackListener listener) {
        new CommitFeedbackRequest(packet, new CommitFeedbackRequest.CommitFeedbackListener() {
            @Override
            public void onCommitedFeedback(BaseReplyPacket replyPacket) {
                if (replyPacket.ret == BaseReplyPacket.RET_OK) {
                    mCommit = true;
                }
                if (listener != null) {
                    listener.onCommitedFeedback(replyPacket);
                }
            }

            @Override
            public void onCommitedFail(BaseReplyPacket replyPacket) {
                if (listener != null) {
                    listener.onCommitedFail(replyPacket);
                }
            }

            @Override
            public boolean isCancel() {
                return listener != null && listener.isCancel();
            }
        }).execute();
    }

    /**
     * Asks the server for a page of the user's feedback. A first page that arrives clears the
     * commit and sign-in change flags; every page received is kept in the local database and handed
     * to the listener on the main thread.
     */
    public void queryFeedback(final QueryFeedbackRequest.ReqQueryFeedback packet,
            final QueryFeedbackRequest.QueryFeedbackListener listener) {
        mRemoved.remove(listener);
        new QueryFeedbackRequest(packet, new QueryFeedbackRequest.QueryFeedbackListener() {
            @Override
            public void onQueriedFeedback(final QueryFeedbackRequest.RspQueryFeedback rsp) {
                if (rsp != null && rsp.ret == BaseReplyPacket.RET_OK) {
                    if (packet.startId == null) {
                        mCommit = false;
                        mLastUserId = UserModel.getInstance(mContext).getUserId();
                        FeedBackTopicDB.clear(true);
                    }
                    if (rsp.feedbacks != null) {
                        FeedBackTopicDB.batchInsert(rsp.feedbacks, true);
                    }
                }
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null && !mRemoved.contains(listener)) {
                            listener.onQueriedFeedback(rsp);
                        }
                    }
                });
            }
        }).execute();
    }

    public void removeRequestCallback(QueryFeedbackRequest.QueryFeedbackListener listener) {
        if (listener != null) {
            mRemoved.add(listener);
        }
    }

    /** Asks the server for the replies of one feedback. */
    public void queryReply(String feedbackId, String startId,
            QueryReplyRequest.QueryReplyListener listener) {
        QueryReplyRequest.QueryReplyRequestPacket packet = new QueryReplyRequest.QueryReplyRequestPacket();
        packet.feedbackid = feedbackId;
        packet.startId = startId;
        new QueryReplyRequest(packet, listener).execute();
        removeUpdateTopic(feedbackId);
    }

    /** Sends the user's reply to one feedback. */
    public void replyFeedback(String feedbackId, String reply,
            ReplyFeedbackRequest.ReplyFeedbackListener listener) {
        ReplyFeedbackRequest.ReplyFeedbackRequestPacket packet =
                new ReplyFeedbackRequest.ReplyFeedbackRequestPacket();
        packet.feedbackid = feedbackId;
        packet.reply = reply;
        packet.time = System.currentTimeMillis();
        new ReplyFeedbackRequest(packet, listener).execute();
    }

    public void download(String url, String path, DownloadRequest.DownloadFileListener listener) {
        new DownloadRequest(url, path, listener).execute();
    }

    /** One page of the feedback kept in the local database, newest first. */
    public List<FeedbackInfo> getLocalData(int offset, boolean belongToMe) {
        return FeedBackTopicDB.query(mContext, offset, UserModel.getInstance(mContext).getUserId(),
                belongToMe);
    }

    /** The feedback list last saved in the named file of the log folder; empty when none. */
    public List<FeedbackInfo> parseFeedbackMessages(String fileName) {
        File file = new File(FileUtils.getLogDirectory(), fileName);
        List<FeedbackInfo> list = null;
        if (file.isFile()) {
            Reader reader = null;
            try {
                reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                list = new Gson().fromJson(reader, new TypeToken<List<FeedbackInfo>>() {
                }.getType());
            } catch (Exception e) {
                LogUtil.error(getClass(), "parseFeedbackMessages", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        // nothing to do
                    }
                }
            }
        }
        return list == null ? new ArrayList<FeedbackInfo>() : list;
    }

    /** Keeps the list shown on screen in the message file that parseFeedbackMessages reads. */
    public void saveFbInfoToSDCard(List<FeedbackInfo> infos) {
        String json = new Gson().toJson(infos);
        try {
            FileUtils.saveFile(json.getBytes("UTF-8"),
                    new File(FileUtils.getLogDirectory(), ".fb_message.json").getPath());
        } catch (Exception e) {
            LogUtil.error(getClass(), "saveFbInfoToSDCard", e);
        }
    }

    /** True after a feedback was sent, until the first page of the list is read again. */
    public boolean isCommit() {
        return mCommit;
    }

    /** True when the signed-in user changed since the list was last read. */
    public boolean isLoginStatChange() {
        String userId = UserModel.getInstance(mContext).getUserId();
        return mLastUserId == null ? userId != null : !mLastUserId.equals(userId);
    }

    public boolean isTopicUpdate(String fid) {
        return mPrefs.getStringSet(KEY_UPDATED_TOPICS, new HashSet<String>()).contains(fid);
    }

    public void removeUpdateTopic(String fid) {
        Set<String> topics = new HashSet<String>(mPrefs.getStringSet(KEY_UPDATED_TOPICS,
                new HashSet<String>()));
        if (topics.remove(fid)) {
            mPrefs.edit().putStringSet(KEY_UPDATED_TOPICS, topics).apply();
        }
    }

    public boolean isNoWarnFlow(String key) {
        return mPrefs.getBoolean(KEY_NO_WARN + key, false);
    }

    public void saveNoWarnFlow(String key) {
        mPrefs.edit().putBoolean(KEY_NO_WARN + key, true).apply();
    }

    /** The kinds a feedback can be filed under; none are defined in this build. */
    public List<BugType> getBugTypes() {
        return new ArrayList<BugType>();
    }
}
