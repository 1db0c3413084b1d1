/*
 * Process-wide holder for a flag and a file path about the real log, shared through one lazily
 * created instance whose setters and getters work on the same two fields.
 */
package com.lenovo.scg.gallery3d.about.feedback.logger;

public class LoggerInfoService {

    private boolean mHasCatchRealLog = false;
    /**
     * Empty string until setRealLogPath is called.
     */
    private String mRealLogFilePath = "";
    private static LoggerInfoService self;

    public static LoggerInfoService getInstance() {
        if (self == null) {
            self = new LoggerInfoService();
        }
        return self;
    }

    public void setCatchRealLogFlag(boolean hasCatchRealLog) {
        mHasCatchRealLog = hasCatchRealLog;
    }

    public boolean getCatchRealLogFlag() {
        return mHasCatchRealLog;
    }

    public void setRealLogPath(String path) {
        mRealLogFilePath = path;
    }

    public String getRealLogPath() {
        return mRealLogFilePath;
    }
}
