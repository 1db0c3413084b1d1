package com.lenovo.scg.weibo.data;

/**
 * Gson bean of the Weibo API JSON; fields named as its keys.
 */
public class CountsInfo {
}
