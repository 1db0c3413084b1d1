/*
 * Gives one shared instance, created on first call, that reports a fixed version string; the
 * getter is synchronized so two threads can't create two instances.
 */
package com.lenovo.scg.LeCSCJNI;

/**
 * Version of the colour converter.
 */
public class CLeCSCVersion {
    private static final String VERSION = "1.0.0";
    private static CLeCSCVersion sInstance;

    public static synchronized CLeCSCVersion GetInstance() {
        if (sInstance == null) {
            sInstance = new CLeCSCVersion();
        }
        return sInstance;
    }

    public String GetVersionString() {
        return VERSION;
    }
}
