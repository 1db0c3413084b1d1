/*
 * Stand-in for the Baidu offline speech recogniser (com.baidu.speech.easr.easrNativeJni, a native
 * library that can't be had), used by the camera's voice shutter. The engine's licence check
 * always refuses (VerifyLicense returns -1), so the recogniser never starts; every other call
 * answers with an error code and no result.
 */
package com.baidu.speech.easr;

import android.content.Context;

public class easrNativeJni {
    private static final int ERROR = -1;

    public static int VerifyLicense(Context context, String appName, String licenseFile, byte[] appId) {
        return ERROR;
    }

    public static boolean CheckMD5(String path) {
        return false;
    }

    public static int SetLogLevel(int level) {
        return 0;
    }

    public static int Initial(String inputSymbol, String outputSymbol, String hclg, String frameMark,
            boolean flag) {
        return ERROR;
    }

    public static int ReadLM(String lm, String name, boolean flag) {
        return ERROR;
    }

    public static int ReadSlot(String slot) {
        return ERROR;
    }

    public static int ReadSlotLink(String clg) {
        return ERROR;
    }

    public static int BuildNet(int id, String basicModel) {
        return ERROR;
    }

    public static int InitialDecoder(int a, int b, int c, double d) {
        return ERROR;
    }

    public static int InitialVAD(int id, float a, float b) {
        return ERROR;
    }

    public static int ResetVAD(int id) {
        return ERROR;
    }

    public static int ResetDecoder(int id) {
        return ERROR;
    }

    public static int SetCurrNetTreeID(int a, int b, int c) {
        return ERROR;
    }

    public static int VADDetect(int id, short[] data, int len, boolean vadEnd) {
        return ERROR;
    }

    public static int Decode(int id, short[] data, int len, byte[][] sentences, int expect,
            boolean vadEnd) {
        return ERROR;
    }

    public static String GetImmeSentence(int id) {
        return null;
    }

    public static int GetVadSt(int id) {
        return 0;
    }

    public static int GetVadEd(int id) {
        return 0;
    }

    public static int Free() {
        return 0;
    }
}
