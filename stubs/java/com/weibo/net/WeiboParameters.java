/*
 * Stand-in for the older Sina Weibo SDK's request parameters (com.weibo.net); the same ordered
 * key/value list as com.weibo.sdk.android.WeiboParameters.
 */
package com.weibo.net;

public class WeiboParameters extends com.weibo.sdk.android.WeiboParameters {
}
