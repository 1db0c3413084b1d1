/*
 * Stand-in for the Taobao SDK's request queue (android.taobao.apirequest.ApiRequestMgr):
 * asyncConnect fetches the URL on its own thread and hands the answer to the listener there.
 */
package android.taobao.apirequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApiRequestMgr {
    private static ApiRequestMgr sInstance;

    public static synchronized ApiRequestMgr getInstance() {
        if (sInstance == null) {
            sInstance = new ApiRequestMgr();
        }
        return sInstance;
    }

    public ApiID asyncConnect(final String url, final AsyncDataListener listener) {
        Thread thread = new Thread("ApiRequestMgr") {
            @Override
            public void run() {
                ApiResult result = fetch(url);
                if (listener != null) {
                    listener.onDataArrive(result);
                }
            }
        };
        ApiID id = new ApiID(url, thread);
        thread.start();
        return id;
    }

    static ApiResult fetch(String url) {
        ApiResult result = new ApiResult();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            result.resultCode = conn.getResponseCode();
            if (result.resultCode == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                result.bytedata = out.toByteArray();
            }
        } catch (Exception e) {
            result.resultCode = -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }
}
