/*
 * Stand-in for the Baidu IDL SDK's statistics log file (com.baidu.idl.lib.statistics.LogFile):
 * one file a day, named by SDF, under the statistics folder.
 */
package com.baidu.idl.lib.statistics;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogFile {
    public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMdd", Locale.US);

    public File file;

    public LogFile(File dir) {
        file = new File(dir, SDF.format(new Date()) + ".log");
        try {
            if (dir.isDirectory() || dir.mkdirs()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            file = null;
        }
    }
}
