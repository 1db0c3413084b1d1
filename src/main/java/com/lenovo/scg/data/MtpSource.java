package com.lenovo.scg.data;

/**
 * Pictures of cameras connected by MTP; their sets live under "/mtp".
 */
public class MtpSource {

    public static boolean isMtpPath(String s) {
        return s != null && Path.fromString(s).getPrefix().equals("mtp");
    }
}
