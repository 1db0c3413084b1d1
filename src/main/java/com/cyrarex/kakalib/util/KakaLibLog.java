/*
 * Routes error, info and debug messages through static methods that each pass the tag and message
 * unchanged to LogUtil's e, i and d methods, so log output goes through one place.
 */
package com.cyrarex.kakalib.util;

import com.alipay.code.scansdk.LogUtil;

/**
 * KakaLibLog类的作用是对调试信息进行统一管理，以便于调试
 */
public class KakaLibLog {

    public static void Loge(String DebugLabel, String message) {
        LogUtil.e(DebugLabel, message);
    }
    public static void Logi(String DebugLabel, String message) {
        LogUtil.i(DebugLabel, message);
    }
    public static void Logd(String DebugLabel, String message) {
        LogUtil.d(DebugLabel, message);
    }
}
