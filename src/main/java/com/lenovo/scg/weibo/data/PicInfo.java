package com.lenovo.scg.weibo.data;

/**
 * One picture of a status ("pic_urls" of the Weibo API JSON).
 */
public class PicInfo {
    public String thumbnail_pic;
}
