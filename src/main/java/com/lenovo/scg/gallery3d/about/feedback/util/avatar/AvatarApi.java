/*
 * Wraps the RPSFeedback SDK as a process-wide singleton that sends feedback topics, replies and
 * image appends, queries topics and replies in pages, and votes. Each send scales picture
 * attachments to temporary files and calls the SDK. It then records the temporary paths and the
 * caller's listener under an id. One SDK send listener, registered in the constructor, later looks
 * that id up, deletes the temporary files and hands the result to whichever listener map holds the
 * id, all on the main thread. Topic metadata travels as a label string of key(value) pairs joined
 * by "/ /", built by generateLabel and read back by parseLabel. Query and vote callbacks are
 * likewise reposted to the main looper before they reach the caller.
 */
package com.lenovo.scg.gallery3d.about.feedback.util.avatar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.api.RPSFeedback;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.callbacklistener.OnQueryMessageListener;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.callbacklistener.OnSendMessageListener;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.callbacklistener.OnVoteListener;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.FetchFilter;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.FileAttachment;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.QueryMessageResult;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.UserInfo;
import com.lenovo.scg.gallery3d.about.feedback.setting.UserModel;
import com.lenovo.scg.gallery3d.about.feedback.util.BitmapUtil;
import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AvatarApi {

    /**
     * Separator between key(value) pairs in a label, also used as the split pattern in parseLabel,
     * where it contains no regex metacharacters and so splits literally.
     */
    private static final String DIVIDER_SYMBOL = "/ /";
    public static final String KEY_VER_CODE = "versionCode";
    public static final String KEY_VER_NAME = "versionName";
    public static final String KEY_TYPE = "type";
    public static final String KEY_APP_NAME = "appName";
    public static final String KEY_PKG = "pkg";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_IS_BUILT_IN = "isBuiltIn";
    public static final String KEY_INTERNAL_VER = "internalVer";

    /**
     * Always the application context, because getInstance passes context.getApplicationContext()
     * rather than the caller's context.
     */
    private Context mContext;
    private static AvatarApi sAvatarApi;
    // Pending result listeners, keyed by message id.
    private HashMap<String, SendTopicListener> mSendTopicListeners = new HashMap<String, SendTopicListener>();
    /**
     * A completed id is looked up in the topic, then reply, then append map, so only the first map
     * containing the id is notified.
     */
    private HashMap<String, SendReplyListener> mSendReplyListeners = new HashMap<String, SendReplyListener>();
    /**
     * Keyed by the topic id the caller passed to appendTopic, not by an id returned from the SDK.
     */
    private HashMap<String, AppendTopicListener> mAppendTopicListeners = new HashMap<String, AppendTopicListener>();

    /**
     * Temporary scaled image files per id, removed and deleted by deleteTmpImages when the send
     * callback for that id arrives.
     */
    private HashMap<String, List<String>> mTmpPics = new HashMap<String, List<String>>();
    /**
     * Used as the fetch limit for topic queries; it defaults to 13 and, being an instance field,
     * is back at 13 after destory drops the singleton and a new one is built.
     */
    private int ONE_TOPIC_PAGE_COUNT = 13;
    private int ONE_REPLY_PAGE_COUNT = 13;

    /**
     * Registers the single send listener with the SDK; an exception here is only logged and
     * construction still completes.
     */
    private AvatarApi(Context context) {
        this.mContext = context;
        try {
            RPSFeedback.setOnSendMessageListener(mContext, getOnSendMessageListener());
        } catch (Exception e) {
            LogUtil.error(getClass(), "AvatarApi", e);
        }
    }

    /**
     * Synchronized so concurrent first calls create one instance; user info is pushed to the SDK
     * on every call, not only on creation, so account changes reach the SDK the next time any
     * caller fetches the instance.
     */
    public static synchronized AvatarApi getInstance(Context context) {
        if (sAvatarApi == null) {
            sAvatarApi = new AvatarApi(context.getApplicationContext());
        }
        sAvatarApi.setUserInfo();
        return sAvatarApi;
    }

    /**
     * Finishes the SDK, drops the pending listeners and temp-path records, and clears the
     * singleton so the next getInstance builds a fresh instance and registers the send listener
     * again.
     */
    public void destory() {
        RPSFeedback.finish();
        mSendTopicListeners.clear();
        mSendReplyListeners.clear();
        mAppendTopicListeners.clear();
        mTmpPics.clear();
        sAvatarApi = null;
    }

    /**
     * Takes effect from the next query; the value is not range-checked and goes straight into the
     * fetch filter.
     */
    public void setOneTopicPageCount(int count) {
        ONE_TOPIC_PAGE_COUNT = count;
    }

    public void setOneReplyPageCount(int count) {
        ONE_REPLY_PAGE_COUNT = count;
    }

    public int getOneTopicPageCount() {
        return ONE_TOPIC_PAGE_COUNT;
    }

    public int getOneReplyPageCount() {
        return ONE_REPLY_PAGE_COUNT;
    }

    /**
     * Both callbacks repost to the main thread, where the id's temp images are deleted first and
     * its listener is removed from its map before being called, so each registered listener fires
     * at most once.
     */
    private OnSendMessageListener getOnSendMessageListener() {
        return new OnSendMessageListener() {
            @Override
            public void onSuccess(final String id) {
                LogUtil.log(AvatarApi.class, "send onSuccess:" + id);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs whether or not a listener was registered, so temp files are also
                        // cleaned up for sends made with a null listener.
                        deleteTmpImages(id);
                        if (mSendTopicListeners.containsKey(id)) {
                            SendTopicListener listener = mSendTopicListeners.remove(id);
                            listener.onSendTopicSuccess(id);
                        } else if (mSendReplyListeners.containsKey(id)) {
                            SendReplyListener listener = mSendReplyListeners.remove(id);
                            listener.onSendReplySuccess(id);
                        }else if(mAppendTopicListeners.containsKey(id)){
                            AppendTopicListener listener = mAppendTopicListeners.remove(id);
                            listener.onAppendTopicSuccess(id);
                        }
                    }
                });
            }

            @Override
            public void onFail(final String id, final int errorCode) {
                LogUtil.log(AvatarApi.class, "send onFail:" + id + "-" + errorCode);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deleteTmpImages(id);
                        if (mSendTopicListeners.containsKey(id)) {
                            SendTopicListener listener = mSendTopicListeners.remove(id);
                            listener.onSendTopicFail(id, errorCode);
                        } else if (mSendReplyListeners.containsKey(id)) {
                            SendReplyListener listener = mSendReplyListeners.remove(id);
                            listener.onSendReplyFail(id, errorCode);
                        }else if(mAppendTopicListeners.containsKey(id)){
                            AppendTopicListener listener = mAppendTopicListeners.remove(id);
                            listener.onAppendTopicFail(id, errorCode);
                        }
                    }
                });
            }

        };
    }

    /**
     * Appends each non-empty field as key(value), with "/ /" between pairs, in fixed order: pkg,
     * type, appName, versionCode, versionName, source, isBuiltIn, internalVer, then the extra map.
     * For pkg "a", type "b", appVerCode 5 and every other field empty, the result is "pkg(a)/
     * /type(b)/ /versionCode(5)". With nothing set it returns null rather than an empty string.
     */
    private String generateLabel(String pkg, String type, String appPkgName,
                                 int appVerCode, String appVerName, String source, String isBuiltIn,
                                 String internalVer, HashMap<String, String> others) {
        StringBuilder label = new StringBuilder();
        // Records whether any pair has been written, so a divider goes only between pairs and
        // never before the first one.
        boolean isMarked = false;
        if (!TextUtils.isEmpty(pkg)) {
            isMarked = true;
            label.append(getKeyValueLabel(KEY_PKG, pkg));
        }
        if (!TextUtils.isEmpty(type)) {
            if (isMarked) {
                label.append(DIVIDER_SYMBOL);
            }
            isMarked = true;
            label.append(getKeyValueLabel(KEY_TYPE, type));
        }

        if (!TextUtils.isEmpty(appPkgName)) {
            if (isMarked) {
                label.append(DIVIDER_SYMBOL);
            }
            isMarked = true;
            label.append(getKeyValueLabel(KEY_APP_NAME, appPkgName));
        }
        // -1 marks an absent version code; any other value, including 0, is written.
        if (appVerCode != -1) {
            if (isMarked) {
                label.append(DIVIDER_SYMBOL);
            }
            isMarked = true;
            label.append(getKeyValueLabel(KEY_VER_CODE, appVerCode));
        }
        if (!TextUtils.isEmpty(appVerName)) {
            if (isMarked) {
                label.append(DIVIDER_SYMBOL);
            }
            isMarked = true;
            label.append(getKeyValueLabel(KEY_VER_NAME, appVerName));
        }

        if (!TextUtils.isEmpty(source)) {
            if (isMarked) {
                label.append(DIVIDER_SYMBOL);
            }
            isMarked = true;
            label.append(getKeyValueLabel(KEY_SOURCE, source));
        }
        if (!TextUtils.isEmpty(isBuiltIn)) {
            if (isMarked) {
                label.append(DIVIDER_SYMBOL);
            }
            isMarked = true;
            label.append(getKeyValueLabel(KEY_IS_BUILT_IN, isBuiltIn));
        }

        if (!TextUtils.isEmpty(internalVer)) {
            if (isMarked) {
                label.append(DIVIDER_SYMBOL);
            }
            isMarked = true;
            label.append(getKeyValueLabel(KEY_INTERNAL_VER, internalVer));
        }

        // The extra map is rendered as its own divider-joined run and attached after one more
        // divider.
        String otherstr = generateLabel(others);
        if (!TextUtils.isEmpty(otherstr)) {

            if (isMarked) {
                label.append(DIVIDER_SYMBOL);
            }
            isMarked = true;
            label.append(otherstr);
        }

        return isMarked ? label.toString() : null;
    }

    /**
     * Two-field form used for query filters; it yields the same leading pkg and type pairs that
     * the full form writes.
     */
    private String generateLabel(String pkg, String type) {
        return generateLabel(pkg, type, null, -1, null, null, null, null, null);
    }

    /**
     * Skips entries whose key or value is empty. Pair order follows HashMap iteration and is
     * therefore not fixed. Returns null for a null or empty map, or when every entry is skipped.
     */
    public static String generateLabel(HashMap<String, String> map) {
        StringBuilder label = new StringBuilder();
        boolean isMarked = false;

        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                String value = map.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    if (isMarked) {
                        label.append(DIVIDER_SYMBOL);
                    }
                    isMarked = true;
                    label.append(getKeyValueLabel(key, value));
                }
            }
        }

        return isMarked ? label.toString() : null;

    }

    /**
     * Reverses generateLabel: splits on the divider and keeps each trimmed piece shaped
     * key(value). Pieces without that shape are dropped, and a repeated key keeps its last value.
     * Never returns null; an empty label gives an empty map.
     */
    public static HashMap<String, String> parseLabel(String label) {
        HashMap<String, String> map = new HashMap<String, String>();

        if (!TextUtils.isEmpty(label)) {
            String[] kvs = label.split(DIVIDER_SYMBOL);
            if (kvs != null && kvs.length > 0) {
                for (String kv : kvs) {
                    if (!TextUtils.isEmpty(kv)) {
                        // "key(value)"
                        String regex = "^(.+)\\((.+)\\)$";
                        Pattern p = Pattern.compile(regex);
                        Matcher m = p.matcher(kv.trim());
                        if (m.find()) {
                            MatchResult mr = m.toMatchResult();
                            String key = mr.group(1).trim();
                            String value = mr.group(2).trim();
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                map.put(key, value);
                            }
                        }
                    }
                }
            }
        }

        return map;
    }

    private static String getKeyValueLabel(String key, String value) {
        return key + "(" + value + ")";
    }

    private static String getKeyValueLabel(String key, int value) {
        return key + "(" + value + ")";
    }

    /**
     * Replaces the file path of each picture attachment in place with a screen-size compressed
     * copy, and returns those copy paths for later deletion. Non-picture attachments, and pictures
     * whose compression returns an empty path, keep their original path and add nothing to the
     * list.
     */
    private List<String> scaleImages(List<FileAttachment> attachments) {
        List<String> tmpPaths = new ArrayList<String>();
        if (attachments != null && attachments.size() > 0) {
            for (FileAttachment attachment : attachments) {
                if (attachment.getType() == FileAttachment.FileType.PIC) {
                    String tmpPath = BitmapUtil.compressBitmapWithScreenSize(mContext,
                            attachment.getFilePath());
                    if (!TextUtils.isEmpty(tmpPath)) {
                        attachment.setFilePath(tmpPath);
                        tmpPaths.add(tmpPath);
                    }
                }
            }
        }
        return tmpPaths;
    }

    /**
     * Removing the entry makes a second call for the same id a no-op; the boolean results of
     * delete are ignored.
     */
    private void deleteTmpImages(String id) {
        List<String> tmpImages = mTmpPics.remove(id);
        if (tmpImages != null) {
            File file = null;
            for (String tmpPath : tmpImages) {
                file = new File(tmpPath);
                file.delete();
            }
        }
    }


    /**
     * Builds the label from the metadata, sends it with an empty topic id, and returns the SDK
     * message id, or null if the SDK threw. Attachments are scaled before the send so the SDK
     * receives the compressed copies. The listener and temp paths are stored only under a
     * non-empty id, because the send callback finds them by that id.
     */
    public String sendTopic(String content, String pkg, String type, String appPkgName,
            int appVerCode, String appVerName, String source, String isBuiltIn, String internalVer,
            HashMap<String, String> others,
            List<FileAttachment> attachments, SendTopicListener listener) {
        String messageID = null;
        String label = generateLabel(pkg, type, appPkgName, appVerCode, appVerName, source, isBuiltIn, internalVer, others);
        LogUtil.log(getClass(), "sendTopic:"+ content + (label != null ? ("--" + label) : ""));
        try {
            if (attachments != null && !attachments.isEmpty()) {
                List<String> tmpPics = scaleImages(attachments);
                messageID = RPSFeedback.sendMessage(mContext, "", content, label, attachments);
                if (tmpPics != null && tmpPics.size() > 0 && !TextUtils.isEmpty(messageID)) {
                    mTmpPics.put(messageID, tmpPics);
                }
            } else {
                messageID = RPSFeedback.sendMessage(mContext, "", content, label);
            }
            if (listener != null && !TextUtils.isEmpty(messageID)) {
                mSendTopicListeners.put(messageID, listener);
            }
        } catch (Exception e) {
            LogUtil.error(getClass(), "sendTopic", e);
        }
        LogUtil.log(getClass(), "sendTopic:" + messageID);
        return messageID;
    }

    /**
     * reply topic.
     */
    public String sendReply(String topicId, String content,
            List<FileAttachment> attachments, SendReplyListener listener) {
        // Passes topicId with empty strings around the content. Otherwise it mirrors sendTopic,
        // storing the listener and temp paths only under a non-empty returned id.
        String messageID = null;
        try {
            if (attachments != null && !attachments.isEmpty()) {
                List<String> tmpPics = scaleImages(attachments);
                messageID = RPSFeedback.sendMessage(mContext, topicId, "", content, "", attachments);
                if (tmpPics != null && tmpPics.size() > 0 && !TextUtils.isEmpty(messageID)) {
                    mTmpPics.put(messageID, tmpPics);
                }
            } else {
                messageID = RPSFeedback.sendMessage(mContext, topicId, "", content, "");
            }
            if (listener != null && !TextUtils.isEmpty(messageID)) {
                mSendReplyListeners.put(messageID, listener);
            }
        } catch (Exception e) {
            LogUtil.error(getClass(), "sendReply", e);
        }
        return messageID;
    }

    /**
     * To append topic for uploading pics.
     * @param topicId topic id
     * @param attachments attachments
     * @param listener for process result
     * @return the topic id
     */
    public String appendTopic(String topicId, List<FileAttachment> attachments,
            AppendTopicListener listener){
        // The SDK's return value is not kept here: temp paths and the listener are filed under the
        // caller's topicId, which is also returned even when the send threw. With empty
        // attachments nothing is sent, but a non-null listener is still stored under the topic id.
        try {
            if (attachments != null && !attachments.isEmpty()) {
                List<String> tmpPics = scaleImages(attachments);
                RPSFeedback.sendMessage(mContext, topicId, attachments);
                if (tmpPics != null && tmpPics.size() > 0 && !TextUtils.isEmpty(topicId)) {
                    mTmpPics.put(topicId, tmpPics);
                }
            }
            if (listener != null && !TextUtils.isEmpty(topicId)) {
                mAppendTopicListeners.put(topicId, listener);
            }
        } catch (Exception e) {
            LogUtil.error(getClass(), "appendTopic", e);
        }
        return topicId;
    }

    /**
     * Account types 0, 1 and 2 map to three fixed login-id type strings. Any other value returns
     * before the SDK is called, so the SDK's user info is not updated on that call.
     */
    public void setUserInfo() {
        UserModel user = UserModel.getInstance(mContext);
        UserInfo userinfo = new UserInfo();
        int accountType = user.getAccountType();
        if (accountType == 0) {
            userinfo.setLoginIDType("itcode");
        } else if (accountType == 1) {
            userinfo.setLoginIDType("lenovoid");
        } else if (accountType == 2) {
            userinfo.setLoginIDType("anonymous");
        } else {
            return;
        }
        userinfo.setLoginID(user.getUserId());
        userinfo.setName(user.getUserName());
        userinfo.setEmail(user.getUserEmail());
        userinfo.setPhone(user.getUserPhone());
        userinfo.setQq(user.getUserQQ());
        RPSFeedback.setUserInfo(userinfo);
    }

    public void clearUserInfo() {
        RPSFeedback.clearUserInfo();
    }

    /**
     * Fetches one page of all topics, starting from fromMessageId with at most
     * ONE_TOPIC_PAGE_COUNT entries. When pkg or type is non-empty, the label built from them is
     * set as a LABEL match filter; with both empty, no match filter is set.
     */
    public void queryAllTopics(String fromMessageId, String pkg, String type,
            final QueryTopicListener listener) {
        try {
            FetchFilter fetchFilter = new FetchFilter();
            fetchFilter.setFromMessageID(fromMessageId);
            fetchFilter.setLimit(ONE_TOPIC_PAGE_COUNT);
            String label = generateLabel(pkg, type);
            if (!TextUtils.isEmpty(label)) {
                fetchFilter.setMatchField(FetchFilter.MatchField.LABEL);
                fetchFilter.setMatchValue(label);
            }
            // Results are reposted to the main looper so the listener runs on the main thread, and
            // a null listener is simply skipped there.
            RPSFeedback.queryAllTopic(mContext, fetchFilter, new OnQueryMessageListener() {

                @Override
                public void onSuccess(final QueryMessageResult result) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onQueryTopicSuccess(result);
                            }
                        }
                    });
                }

                @Override
                public void onFail(final int errorCode) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onQueryTopicFail(errorCode);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // An exception while building or starting the query is only logged, and the listener
            // then gets no callback.
            LogUtil.error(getClass(), "queryAllTopics", e);
        }

    }

    /**
     * Same page limit, start point and main-thread delivery as queryAllTopics, but through the
     * SDK's queryMyTopic call with no match filter set.
     */
    public void queryMyTopics(String fromMessageId, String pkg, String type,
            final QueryTopicListener listener) {
        try {
            FetchFilter fetchFilter = new FetchFilter();
            fetchFilter.setFromMessageID(fromMessageId);
            fetchFilter.setLimit(ONE_TOPIC_PAGE_COUNT);
            RPSFeedback.queryMyTopic(mContext, fetchFilter, new OnQueryMessageListener() {

                @Override
                public void onSuccess(final QueryMessageResult result) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onQueryTopicSuccess(result);
                            }
                        }
                    });
                }

                @Override
                public void onFail(final int errorCode) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onQueryTopicFail(errorCode);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            LogUtil.error(getClass(), "queryMyTopics", e);
        }
    }

    /**
     * Pages the replies of one topic from fromMessageId, limited by ONE_REPLY_PAGE_COUNT, and
     * delivers the result on the main thread.
     */
    public void queryReplies(String topicId, String fromMessageId,
            final QueryReplyListener listener) {
        try {
            FetchFilter fetchFilter = new FetchFilter();
            fetchFilter.setFromMessageID(fromMessageId);
            fetchFilter.setLimit(ONE_REPLY_PAGE_COUNT);
            RPSFeedback.queryTopicReply(mContext, topicId, fetchFilter, new OnQueryMessageListener() {

                @Override
                public void onSuccess(final QueryMessageResult result) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onQueryReplySuccess(result);
                            }
                        }
                    });
                }

                @Override
                public void onFail(final int errorCode) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onQueryReplyFail(errorCode);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            LogUtil.error(getClass(), "queryReplies", e);
        }

    }

    /**
     * Wraps the caller's vote listener so both outcomes are reposted to the main looper; the
     * caller's listener may be null, and exceptions are only logged.
     */
    public void vote(String topicId, final OnVoteListener onVoteListener) {
        try {
            RPSFeedback.vote(mContext, topicId, new OnVoteListener() {

                @Override
                public void onSuccess(final String messageID) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (onVoteListener != null) {
                                onVoteListener.onSuccess(messageID);
                            }
                        }
                    });
                }

                @Override
                public void onFail(final String messageID, final int errorCode) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (onVoteListener != null) {
                                onVoteListener.onFail(messageID, errorCode);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            LogUtil.error(getClass(), "vote", e);
        }
    }
}
