/*
 * Stand-in for the Baidu IDL SDK's statistics recorder (com.baidu.idl.lib.statistics.LogStoreUtils):
 * appends one line per call to today's LogFile through SyncStoreLog, while statistics are on
 * (Config.getStatiticsDay() > 0).
 */
package com.baidu.idl.lib.statistics;

import android.os.Environment;

import java.io.File;

public class LogStoreUtils {
    public static void storeData(String event) {
        if (Config.getStatiticsDay() <= 0) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), ".baiduIDLSdk/statistics");
        SyncStoreLog.getInstance().setStoreLog(new LogFile(dir),
                System.currentTimeMillis() + "\t" + event);
    }
}
