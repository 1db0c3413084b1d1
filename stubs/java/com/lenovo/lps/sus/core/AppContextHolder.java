/*
 * Stand-in for the update service SDK's context holder (com.lenovo.lps.sus.core.AppContextHolder,
 * not available). The SDK that would set it is absent, so it holds no context.
 */
package com.lenovo.lps.sus.core;

import android.content.Context;

public class AppContextHolder {
    private static Context sContext;

    private AppContextHolder() {
    }

    public static Context getContext() {
        return sContext;
    }
}
