/*
 * Stand-in for the Lenovo ID sign-in service (com.lenovo.lsf.account.PsAuthenServiceL of the
 * maker's account SDK, not available). It is not rebuilt: nobody is signed in, a sign-in request
 * is refused, and no token is handed out. A test may hand in an account through the
 * package-private fields, from test code in this package.
 */
package com.lenovo.lsf.account;

import android.content.Context;

public class PsAuthenServiceL {
    /** 1: not signed in, 2: signed in (the values LCPAccount tests). */
    static int sStatus = 1;
    static String sUserName = null;
    static String sUserId = null;
    static String sToken = null;

    public interface OnAuthenListener {
        void onFinished(boolean ok, String st);
    }

    private PsAuthenServiceL() {
    }

    public static int getStatus(Context context) {
        return sStatus;
    }

    public static String getStData(Context context, String realm) {
        return getStData(context, realm, false);
    }

    public static String getStData(Context context, String realm, boolean refresh) {
        return sStatus == 2 ? sToken : null;
    }

    /** The sign-in page is not rebuilt: the listener hears at once that no token came. */
    public static void getStData(Context context, String realm, OnAuthenListener listener,
            boolean refresh) {
        String st = getStData(context, realm, refresh);
        if (listener != null) {
            listener.onFinished(st != null, st);
        }
    }

    public static String getUserName(Context context) {
        return sStatus == 2 ? sUserName : null;
    }

    public static String getUserId(Context context) {
        return sStatus == 2 ? sUserId : null;
    }

    public static String getLastErrorString(Context context) {
        return sStatus == 2 ? null : "Lenovo ID sign-in is not available";
    }

    public static void showAccountPage(Context context, String realm) {
        // no account page in this build
    }
}
