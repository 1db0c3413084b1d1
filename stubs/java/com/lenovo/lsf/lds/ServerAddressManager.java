/*
 * Stand-in for the Lenovo service address lookup (com.lenovo.lsf.lds.ServerAddressManager of the
 * maker's account SDK, not available): it knows no addresses, so callers use their defaults.
 */
package com.lenovo.lsf.lds;

import android.content.Context;

public class ServerAddressManager {
    private ServerAddressManager() {
    }

    public static String[] getServerAddresses(Context context, String sid) {
        return null;
    }
}
