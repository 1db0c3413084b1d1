/*
 * Stand-in for the Baidu IDL SDK's statistics upload (com.baidu.idl.lib.statistics.LogPostUtils).
 * Analytics service: nothing is sent; with no address the answer is "not uploaded" (-1).
 */
package com.baidu.idl.lib.statistics;

import java.io.File;

public class LogPostUtils {
    public static int post2(String url, File file) {
        return -1;
    }
}
