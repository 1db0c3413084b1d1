package com.lenovo.scg.weibo.data;

/**
 * One comment of the Weibo API JSON, with its author and the status it is on.
 */
public class CommentInfo {
    private long id;
    private String created_at;
    private String text;
    private String source;
    private UserInfo user;
    private StatusesInfo status;

    public long getId() {
        return id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getText() {
        return text;
    }

    public String getSource() {
        return source;
    }

    public UserInfo getUser() {
        return user;
    }

    public StatusesInfo getStatus() {
        return status;
    }
}
