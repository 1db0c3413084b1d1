/*
 * Performs blocking HTTP GET requests with one shared Apache DefaultHttpClient whose connection
 * and socket timeouts are both 6000 ms. get logs the URL and returns the response body as a string
 * when the status is 200. For any other status it aborts the request and throws.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update.base;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

    public static final int TIME_OUT_HTTP_CONNECTION = 6000;      // 6s
    public static final int TIME_OUT_SO = 6000;  // 6s

    HttpClient mHttpClient;

    public HttpHelper() {
        // Both timeouts are set on params before the client is built, because the client takes its
        // settings from this object.
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIME_OUT_HTTP_CONNECTION);
        HttpConnectionParams.setSoTimeout(params, TIME_OUT_SO);
        mHttpClient = new DefaultHttpClient(params);
    }

    /**
     * Using synchronize get method, and return the request data
     * If the return status code != 200, then an RuntimeException will be thrown.
     */
    public String get(String url) throws Exception {
        Log.d("HttpHelper", "Get: " + url);
        HttpGet httpGet = new HttpGet(url);
        // Blocks the calling thread until the response arrives or a timeout raises an exception.
        HttpResponse response = mHttpClient.execute(httpGet);
        if(response.getStatusLine().getStatusCode() != 200) { // failed
            // Aborting releases the connection, since the body of a failed response is never read.
            httpGet.abort();
            throw new RuntimeException("Fail to get url: " + url);
        }

        String result = EntityUtils.toString(response.getEntity());
        Log.d("HttpHelper", "Get.Result: " + result);
        return result;
    }
}
