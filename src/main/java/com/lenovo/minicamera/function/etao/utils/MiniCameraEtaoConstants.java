/*
 * Fixed strings for the remote lookup service: the API names for two-dimensional and linear code
 * searches, client identifiers, app credentials, the base request address, a log tag and an AUTO
 * flag.
 */
package com.lenovo.minicamera.function.etao.utils;

public class MiniCameraEtaoConstants {
    public static final String TAG = "KaKaLibApiProcesser_Constants";
    
    public static final String QR_API = "mtop.etao.kaka.dbarcode.search";  //二位码接口
    public static final String BAR_API = "mtop.etao.kaka.barcode.search";  //条码接口
    
    public static final String MTOP_TTID = "600164@huoyanSDK_android_1.0.0";
    /**
     * Matches the part of MTOP_TTID that comes before the '@'.
     */
    public static final String MTOP_TTID_KEY = "600164";
    
    public static final String MTOP_APPKEY = "YOUR_APP_KEY";
    public final static String MTOP_APPSECRET = "YOUR_APP_SECRET";
    public final static boolean AUTO = true;
    public final static String MTOP_API3BASE = "http://api.m.taobao.com/rest/api3.do?";
}
