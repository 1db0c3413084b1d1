/*
 * Stand-in for the Lenovo service address lookup (com.lenovo.lsf.lds.ServerAddressManager of the
 * maker's account SDK, not available). It knows no service of its own: a setting gives the
 * addresses of a service, the system property "lcp.server.SID" (comma-separated), such as
 * -Dlcp.server.rpcp001=http://127.0.0.1:PORT/ for the photo service. Without it the answer is
 * null and callers use their defaults.
 */
package com.lenovo.lsf.lds;

import android.content.Context;

public class ServerAddressManager {
    private ServerAddressManager() {
    }

    public static String[] getServerAddresses(Context context, String sid) {
        String addresses = System.getProperty("lcp.server." + sid);
        return addresses == null || addresses.length() == 0 ? null : addresses.split(",");
    }
}
