/*
 * Passes the context to PsAuthenServiceL.getUserName and returns its result unchanged.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import android.content.Context;

import com.lenovo.lsf.account.PsAuthenServiceL;

public final class LSFUtil {
    private LSFUtil() {
    }

    public static String getUserName(Context context) {
        return PsAuthenServiceL.getUserName(context);
    }
}
