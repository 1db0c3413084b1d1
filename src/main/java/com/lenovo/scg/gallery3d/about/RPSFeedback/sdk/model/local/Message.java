/*
 * Plain data holder for one message: title, body and label text, server and latest-reply times,
 * three identifier strings, an extra string, sender details, an attached file, a file flag and a
 * vote count. No setter checks its argument, unlike UserInfo, so any object field may be null.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local;

public class Message {

    private String title;
    private String body;
    private String label;

    /**
     * Stored as given; this class applies no unit or conversion.
     */
    private long serverTime;

    private String messageID;
    private String topicID;
    private String replyToID;

    private String extra;

    private UserInfo userInfo;
    private MessageFile file;

    /**
     * Set independently of file; nothing here keeps the flag in step with whether file is null.
     */
    private boolean hasFile;

    // The Latest Reply Time
    private long latestReplyTime;

    /**
     * A plain int with no range check; negative values are stored as given.
     */
    private int vote;

    public String getBody() {
        return body;
    }

    public String getExtra() {
        return extra;
    }

    public String getLabel() {
        return label;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getReplyToID() {
        return replyToID;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getTitle() {
        return title;
    }

    public String getTopicID() {
        return topicID;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public void setReplyToID(String replyToID) {
        this.replyToID = replyToID;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicID(String topicID) {
        this.topicID = topicID;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public MessageFile getFile() {
        return file;
    }

    public void setFile(MessageFile file) {
        this.file = file;
    }

    public long getLatestReplyTime() {
        return latestReplyTime;
    }

    public void setLatestReplyTime(long latestReplyTime) {
        this.latestReplyTime = latestReplyTime;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public boolean isHasFile() {
        return hasFile;
    }

    public void setHasFile(boolean hasFile) {
        this.hasFile = hasFile;
    }

    @Override
    public String toString() {
        // userInfo and file are printed through their own toString; UserInfo does not override it,
        // so it appears as its class name and hash code.
        return "Message [title=" + title + ", body=" + body + ", label=" + label
                + ", serverTime=" + serverTime + ", messageID=" + messageID + ", topicID="
                + topicID + ", replyToID=" + replyToID + ", extra=" + extra + ", userInfo="
                + userInfo + ", file=" + file + ", hasFile=" + hasFile
                + ", latestReplyTime=" + latestReplyTime + ", vote=" + vote + "]";
    }

}
