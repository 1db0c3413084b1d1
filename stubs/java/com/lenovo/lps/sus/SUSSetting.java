/*
 * Stand-in for the update service SDK's settings (com.lenovo.lps.sus.SUSSetting, not available).
 */
package com.lenovo.lps.sus;

public class SUSSetting {
    private static boolean sPatchUpdateEnabled;

    private SUSSetting() {
    }

    public static void setPatchUpdateEnableFlag(boolean enable) {
        sPatchUpdateEnabled = enable;
    }
}
