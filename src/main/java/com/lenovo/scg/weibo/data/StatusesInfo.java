/*
 * Plain data holder bound from one status. Gson fills each field from the JSON key of the same
 * name, and the getters only read the fields back.
 */
package com.lenovo.scg.weibo.data;

import java.util.List;

/**
 * One status of the Weibo API JSON, bound by Gson; fields named as its keys.
 */
public class StatusesInfo {
    private long id;
    private long mid;
    private String created_at;
    private String text;
    private String source;
    private String thumbnail_pic;
    private String bmiddle_pic;
    private String original_pic;
    /**
     * getPicList and getPic_urls both return this same list. Gson leaves it null when the key is
     * absent.
     */
    private List<PicInfo> pic_urls;
    private UserInfo user;
    /**
     * Holds the reposted status, which is itself a StatusesInfo. It stays null when the JSON has
     * no such key.
     */
    private RetweetedStatus retweeted_status;
    /**
     * These counts stay 0 when their keys are absent.
     */
    private int reposts_count;
    private int comments_count;
    private int attitudes_count;

    public long getId() {
        return id;
    }

    public long getMid() {
        return mid;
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

    public String getThumbnail_pic() {
        return thumbnail_pic;
    }

    public String getBmiddle_pic() {
        return bmiddle_pic;
    }

    public String getOriginal_pic() {
        return original_pic;
    }

    public List<PicInfo> getPicList() {
        return pic_urls;
    }

    public List<PicInfo> getPic_urls() {
        return pic_urls;
    }

    public UserInfo getUser() {
        return user;
    }

    public RetweetedStatus getRetweeted_status() {
        return retweeted_status;
    }

    public int getReposts_count() {
        return reposts_count;
    }

    public int getComments_count() {
        return comments_count;
    }

    public int getAttitudes_count() {
        return attitudes_count;
    }
}
