package com.lenovo.scg.weibo.data;

/**
 * The answer to a comment or repost: the new item, its author, the status it is on ("status") or
 * reposts ("retweeted_status").
 */
public class RepostInfo extends CommentInfo {
    private StatusesInfo retweeted_status;

    public StatusesInfo getRetweeted_status() {
        return retweeted_status;
    }
}
