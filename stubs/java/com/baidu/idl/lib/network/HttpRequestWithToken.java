/*
 * Stand-in for the Baidu IDL SDK's request base that identifies the client
 * (com.baidu.idl.lib.network.HttpRequestWithToken): adds the ids that IDLInitializer made.
 */
package com.baidu.idl.lib.network;

import com.baidu.idl.lib.utils.IDLInitializer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.List;

public abstract class HttpRequestWithToken extends HttpRequest {

    @Override
    protected void fillParams(List<NameValuePair> params) {
        super.fillParams(params);
        params.add(new BasicNameValuePair("guid", IDLInitializer.getGuid()));
        params.add(new BasicNameValuePair("imei", IDLInitializer.getImei()));
        params.add(new BasicNameValuePair("mac", IDLInitializer.getMacAddress()));
    }
}
