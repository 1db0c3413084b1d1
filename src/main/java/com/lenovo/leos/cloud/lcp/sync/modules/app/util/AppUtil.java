/*
 * Holds two small helpers. One builds the URI roller for app-sync requests from the server address
 * given by LDSUtil, the app server value passed in, the account id from the config hub and a fixed
 * contact domain. The other turns any object's toString into UTF-8 bytes.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app.util;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.LenovoId;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.common.util.LDSUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;

import java.io.UnsupportedEncodingException;

public class AppUtil {
    private AppUtil() {
    }
    
    public static URIRoller getAppURIRoller(Context context, String appServer) {
        URIRoller uriRoller;
        LenovoId lenovoId = LcpConfigHub.init(context).getLenovoId();
        String contactDomain = "contact.cloud.lps.lenovo.com";
        uriRoller = new BizURIRoller(LDSUtil.getAppServer(context), appServer, lenovoId, contactDomain);
        return uriRoller;
    }
    
    public static byte[] getBytes(Object obj) {
        byte[] b = null;
        // A null object gives null rather than an empty array.
        if(null != obj)
            try {
                b = obj.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java runtime must support, so this branch is not
                // expected to run; if it does, it rethrows as unchecked.
                LogUtil.e(e);
                throw new IllegalArgumentException(e);
            }
        return b;
    }

}
