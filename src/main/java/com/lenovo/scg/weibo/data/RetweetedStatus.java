package com.lenovo.scg.weibo.data;

/**
 * The status that a status reposts ("retweeted_status" of the Weibo API JSON).
 */
public class RetweetedStatus extends StatusesInfo {
}
