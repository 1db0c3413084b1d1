/*
 * Wraps the account service calls to check login, obtain a service token for a fixed realm and
 * report the outcome through a Callback. Both public check methods start a worker thread that runs
 * checkThenDo. A logged-in account yields a token, read first from cache and then by forced
 * refresh. A logged-out account is either prompted for authentication on the UI thread or fails at
 * once. Every result reaches the Callback on the activity's UI thread through runOnUI, which drops
 * it when the activity is null or finishing.
 */
package com.lenovo.leos.cloud.lcp.wrap;

import android.app.Activity;
import android.util.Log;

import com.lenovo.lsf.account.PsAuthenServiceL;

/**
 * Lcp Account wrap for LSF(lenovo)
 */
public class LCPAccount {
    static final String TAG = "LCPAccount";

    /**
     * Codes handed to Callback.onFail: CONNECT when a logged-in account yields no usable token,
     * CANCEL when authentication returns "cancel", and SERVER when authentication fails or
     * checkLoginThenDo finds no login.
     */
    public final static int CODE_SUCCESS = 0;
    public final static int CODE_ERROR_CONNECT = 1;
    public final static int CODE_ERROR_CANCEL = 2;
    public final static int CODE_ERROR_SERVER = 3;
    public final static int CODE_ERROR_NONE = 4;

    Activity activity;
    /**
     * Realm used for every token request in this class; accountGUI passes the same literal
     * directly.
     */
    String realmId = "contact.cloud.lps.lenovo.com";

    public static interface Callback {
        /**
         * @param value
         *            lpsust
         */
        public void onSuccess(String value);

        /**
         * @param code
         *            CODE_ERROR_CONNECT, CODE_ERROR_CANCEL, CODE_ERROR_SERVER
         * @param details
         *            error message
         */
        public void onFail(int code, String details);
    }

    /**
     * Create an Account wrapper
     * 
     * @param activity
     */
    public LCPAccount(Activity activity) {
        this.activity = activity;
    }

    /**
     * Checks the login on a worker thread and asks for auth if not logged in.
     * 
     * @param callback
     *            LcpCallback, must not null.
     */
    public void checkLoginAndAuthThenDo(final Callback callback) {
        final String realmId = this.realmId;
        // A worker thread is used because checkThenDo makes synchronous token requests; only the
        // authentication prompt is moved back to the UI thread.
        new Thread() {
            @Override
            public void run() {
                statusCheckAndConfimThenDo(callback);
            }
        }.start();

    }

    /**
     * check and get login ok
     * 
     * @param callback
     *            LcpCallback must not null.
     */
    public void checkLoginThenDo(final Callback callback) {
        // Unlike checkLoginAndAuthThenDo, a logged-out account is not prompted here; it fails with
        // CODE_ERROR_SERVER and the service's last error text.
        new Thread() {
            @Override
            public void run() {
                statusCheckThenDo(callback);
            }
        }.start();
    }

    /**
     * isOnline
     */
    public boolean isOnline() {
        int status = PsAuthenServiceL.getStatus(activity);
        // Only status 2 counts as online here, whereas checkThenDo treats only status 1 as logged
        // out, so any other status takes the token path there but reports offline here.
        return 2 == status;
    }

    /**
     * show LSF login/account GUI
     */
    public void accountGUI() {
        PsAuthenServiceL.showAccountPage(activity, "contact.cloud.lps.lenovo.com");
    }

    /**
     * get LSF lenovo user's LPSUST
     */
    public String lpust() {
        return PsAuthenServiceL.getStData(activity, realmId);
    }
    /**
     * get LSF lenovo user's LPSUST
     */
    public String lpust(boolean force2refresh) {
        return PsAuthenServiceL.getStData(activity, realmId, force2refresh);
    }
    /**
     * get Lenovo user ID
     */
    public String userId() {
        return PsAuthenServiceL.getUserName(activity);
    }

    /**
     * Runs on the UI thread, posted by onAuthConfirm; the listener form of getStData reports
     * later, and onLsfGetSTFinished maps its result to the Callback.
     */
    void authConfirm(final Callback callback) {

        Log.d(TAG, "loginRequired");

        PsAuthenServiceL.getStData(activity, realmId, new PsAuthenServiceL.OnAuthenListener() {

            public void onFinished(boolean ok, String st) {
                Log.d(TAG, "getStData onFinished, getStData ok = " + ok);
                onLsfGetSTFinished(callback, ok, st);
            }
        }, false);
    }

    void onLsfGetSTFinished(Callback callback, boolean ok, String st) {
        // The "cancel" value is tested before ok, so a cancel maps to CODE_ERROR_CANCEL whatever
        // ok says.
        if ("cancel".equals(st)) {
            onOffline(CODE_ERROR_CANCEL, "", callback); // user cancel
        } else if (ok) {
            onOnline(st, callback);
        } else {
            String lastError = PsAuthenServiceL.getLastErrorString(activity);
            // A null last error becomes an empty string, so onFail never receives null details
            // from this path.
            if(lastError == null){
                lastError = "";
            }
            onOffline(CODE_ERROR_SERVER, lastError, callback);
        }
    }

    void statusCheckAndConfimThenDo(final Callback callback) {
        checkThenDo(new Runnable() {
            @Override
            public void run() {
                onAuthConfirm(callback);
            }
        }, callback);
    }

    void statusCheckThenDo(final Callback callback) {
        checkThenDo(new Runnable() {
            @Override
            public void run() {
                String lastError = PsAuthenServiceL.getLastErrorString(activity);
                onOffline(CODE_ERROR_SERVER, lastError == null ? "" : lastError, callback);
            }
        }, callback);
    }

    void checkThenDo(final Runnable confirmThenDo, final Callback callback) {
        int status = PsAuthenServiceL.getStatus(activity);
        // 1: not logged in
        if (1 == status) {
            confirmThenDo.run();
        } else {
            // A token is accepted only when non-null and at least 10 characters long; the cached
            // value (false) is tried first, and a forced refresh (true) only if that fails, e.g. a
            // 5-character cached value triggers the refresh.
            String st = PsAuthenServiceL.getStData(activity, realmId, false);
            if (st != null && st.length() >= 10) {
                onOnline(st, callback);
            } else {
                st = PsAuthenServiceL.getStData(activity, realmId, true);
                if (st != null && st.length() >= 10) {
                    onOnline(st, callback);
                } else {
                    onOffline(CODE_ERROR_CONNECT,
                            "The lenovo ID is online but can't get st. Try later or sign out login again.", callback);
                }
            }
        }
    }

    void onOnline(final String st, final Callback callback) {
        runOnUI(new Runnable() {

            @Override
            public void run() {
                callback.onSuccess(st);
            }
        });
    }

    void onOffline(final int error, final String errorMsg, final Callback callback) {
        runOnUI(new Runnable() {
            public void run() {
                callback.onFail(error, errorMsg);
            }
        });
    }

    void onAuthConfirm(final Callback callback) {
        runOnUI(new Runnable() {
            public void run() {
                authConfirm(callback);
            }
        });
    }

    /**
     * When the activity is null or finishing the runnable is discarded, so the Callback is never
     * called and the caller gets no result at all.
     */
    void runOnUI(Runnable something) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(something);
    }
}
