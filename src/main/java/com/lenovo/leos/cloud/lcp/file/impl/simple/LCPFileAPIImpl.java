/*
 * Posts an entity into one storage space on the photo servers listed by LDSUtil.getPhotoServer,
 * and maps the outcome to a result code. Once upload has a token, it opens the entity's stream.
 * post then sends a multipart request, with the metadata fields as text parts and the content as
 * the binary part "file". The content is wrapped by counting, which reports bytes read to the
 * listener. A network error moves on to the next server, and any other result ends the loop.
 * onStart and onFinish bracket the whole attempt and share one Bundle.
 */
package com.lenovo.leos.cloud.lcp.file.impl.simple;

import android.content.Context;
import android.os.Bundle;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.IOUtil;
import com.lenovo.leos.cloud.lcp.common.util.LDSUtil;
import com.lenovo.leos.cloud.lcp.file.entity.Entity;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Uploads entities into one storage space of the photo servers ("file/upload?space=..."), as a
 * multipart form: the metadata fields, then the content as "file". The servers are tried in turn.
 * upload returns 0 on success, else 1 server error, 2 network error, 3 not signed in, 4 cancelled,
 * 5 file not found, 6 no space left.
 */
public class LCPFileAPIImpl<E extends Entity<SimpleMetaInfo>> {
    public static final int RESULT_OK = 0;
    public static final int RESULT_SERVER = 1;
    public static final int RESULT_NETWORK = 2;
    public static final int RESULT_AUTH = 3;
    public static final int RESULT_NOT_FOUND = 5;

    private static final String REALM = "photo-service.example";
    /**
     * One instance per space for the life of the process. The context passed on the first call for
     * a space is the one kept.
     */
    private static final Map<String, LCPFileAPIImpl<?>> INSTANCES = new HashMap<String, LCPFileAPIImpl<?>>();

    private final Context context;
    private final String space;

    private LCPFileAPIImpl(Context context, String space) {
        this.context = context;
        this.space = space;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <E extends Entity<SimpleMetaInfo>> LCPFileAPIImpl<E> getInstance(
            Context context, String space) {
        LCPFileAPIImpl<?> api = INSTANCES.get(space);
        if (api == null) {
            api = new LCPFileAPIImpl<E>(context, space);
            INSTANCES.put(space, api);
        }
        return (LCPFileAPIImpl<E>) api;
    }

    public int upload(final ProgressListener listener, E entity) {
        final Bundle state = new Bundle();
        // Without a token no request can be signed, so this returns RESULT_AUTH before the
        // listener hears anything.
        String st = LcpConfigHub.getInstance().getLenovoId().getSt(REALM);
        if (st == null) {
            return RESULT_AUTH;
        }
        String[] servers = LDSUtil.getPhotoServer(context);
        if (listener != null) {
            listener.onStart(state);
        }
        // Starts as a network error, so an empty or null server list yields 2.
        int result = RESULT_NETWORK;
        try {
            for (int i = 0; servers != null && i < servers.length; i++) {
                InputStream in;
                try {
                    in = entity.openStream();
                } catch (IOException e) {
                    // Returning here still runs the outer finally, so onFinish is still called.
                    return RESULT_NOT_FOUND;
                }
                try {
                    result = post(servers[i], st, entity, counting(in, entity.getLength(), listener, state));
                } catch (IOException e) {
                    result = RESULT_NETWORK;
                } finally {
                    IOUtil.close(in);
                }
                // Only a network failure tries the next server. Success, auth and server errors
                // all stop the loop.
                if (result != RESULT_NETWORK) {
                    break;
                }
            }
        } finally {
            if (listener != null) {
                listener.onFinish(state);
            }
        }
        return result;
    }

    private int post(String server, String st, E entity, InputStream content) throws IOException {
        String url = server + (server.endsWith("/") ? "" : "/") + "file/upload?space="
                + URLEncoder.encode(space, "UTF-8") + "&lpsust=" + URLEncoder.encode(st, "UTF-8")
                + "&realm=" + REALM;
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
        if (entity.getMetaInfo() != null) {
            for (Map.Entry<String, String> e : entity.getMetaInfo().getData().entrySet()) {
                // A null metadata value is sent as an empty field.
                builder.addTextBody(e.getKey(), e.getValue() == null ? "" : e.getValue(), text);
            }
        }
        builder.addBinaryBody("file", content, ContentType.create(entity.getContentType()),
                entity.getName());
        HttpPost post = new HttpPost(url);
        post.setEntity(builder.build());
        DefaultHttpClient client = new DefaultHttpClient();
        HttpResponse response;
        String body;
        // The body is read before the connection manager shuts down, since it streams over the
        // connection. The shutdown runs even when execute throws.
        try {
            response = client.execute(post);
            body = EntityUtils.toString(response.getEntity(), "UTF-8");
        } finally {
            client.getConnectionManager().shutdown();
        }
        int status = response.getStatusLine().getStatusCode();
        // 401 and 403 map to RESULT_AUTH, and any other non-200 status maps to RESULT_SERVER.
        if (status == 401 || status == 403) {
            return RESULT_AUTH;
        }
        if (status != 200) {
            return RESULT_SERVER;
        }
        try {
            // On 200, the JSON body's "result" field becomes the result code. A missing field or
            // an unparsable body gives RESULT_SERVER.
            return new JSONObject(body).optInt("result", RESULT_SERVER);
        } catch (Exception e) {
            return RESULT_SERVER;
        }
    }

    /**
     * Wraps the content so each read adds to a running count passed to onSubProgress. When total
     * is unknown (-1) or 0, the count is passed as the total too. So after 4096 bytes it reports
     * (4096, 4096); with a total of 10000 it reports (4096, 10000).
     */
    private static InputStream counting(InputStream in, final long total,
            final ProgressListener listener, final Bundle state) {
        return new FilterInputStream(in) {
            private long count;

            @Override
            public int read() throws IOException {
                int b = super.read();
                // -1 marks the end of the stream and is not counted.
                if (b >= 0) {
                    report(1);
                }
                return b;
            }

            @Override
            public int read(byte[] buf, int off, int len) throws IOException {
                int n = super.read(buf, off, len);
                if (n > 0) {
                    report(n);
                }
                return n;
            }

            private void report(int n) {
                count += n;
                if (listener != null) {
                    listener.onSubProgress(count, total > 0 ? total : count, state);
                }
            }
        };
    }
}
