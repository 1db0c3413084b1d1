/*
 * Holds fixed settings for a remote product lookup: app credentials, a tracking id, the request
 * base address, and API names for barcode and QR searches.
 */
package com.lenovo.scg.minicamera.function.utils;

public class MiniCameraEtaoConstants {
    public static final String TAG = "KaKaLibApiProcesser_Constants";
    public static final String MTOP_APPKEY = "YOUR_MTOP_APPKEY";
    public static final String MTOP_APPSECRET = "YOUR_MTOP_APPSECRET";

    public static final String MTOP_TTID_KEY = "YOUR_MTOP_TTID_KEY";
    /**
     * Built at compile time from MTOP_TTID_KEY plus a fixed SDK suffix, so changing the key also
     * changes this id.
     */
    public static final String MTOP_TTID = MTOP_TTID_KEY + "@huoyanSDK_android_1.0.0";

    public static final String MTOP_API3BASE = "http://api.m.taobao.com/rest/api3.do?";

    public static final String BAR_API = "mtop.etao.kaka.barcode.search";
    public static final String QR_API = "mtop.etao.kaka.dbarcode.search";

    public static final boolean AUTO = true;
}
