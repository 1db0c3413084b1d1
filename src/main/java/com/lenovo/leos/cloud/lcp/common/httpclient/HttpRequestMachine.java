/*
 * Every public call goes through execute, which asks the roller for addresses one by one and
 * builds a GET, or a POST when a body maker is given. get hands the raw response back to its
 * caller. The byte and text calls pass the response to readOk, which rejects any status other than
 * 200 and reads the whole body. All calls share one client and its timeouts, and the optional
 * intercepter can stop the retries before any attempt.
 */
package com.lenovo.leos.cloud.lcp.common.httpclient;

import com.lenovo.leos.cloud.lcp.common.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Sends a request to the addresses of a URIRoller in turn: an I/O failure moves on to the next
 * address, and the last failure is thrown when none is left. A status other than 200 is an
 * IOException for the text and byte calls; get hands back the response as it is.
 */
public class HttpRequestMachine {
    /**
     * 30 seconds, used both for connecting and for waiting on data.
     */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * Sees every attempt. beforeRequest gets the failure that caused a retry (null the first
     * time); returning true stops the retries.
     */
    public interface RequestIntercepter {
        boolean beforeRequest(HttpRequestBase httpRequest, Exception retryReasonException);

        void afterRequest(HttpRequestBase httpRequest, HttpResponse httpResponse);
    }

    private RequestIntercepter intercepter;
    private final HttpClient client;

    public HttpRequestMachine() {
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        // A pooled connection manager lets the single client serve several requests at the same
        // time.
        client = new DefaultHttpClient(new org.apache.http.impl.conn.PoolingClientConnectionManager(), params);
    }

    public void setRequestIntercepter(RequestIntercepter intercepter) {
        this.intercepter = intercepter;
    }

    public HttpResponse get(URIRoller roller) throws IOException {
        // The status is not checked here; the caller gets the response as it is and must consume
        // its entity.
        return execute(roller, null);
    }

    public byte[] getForBytes(URIRoller roller) throws IOException {
        return readOk(execute(roller, null));
    }

    public byte[] postForBytes(URIRoller roller, final byte[] body) throws IOException {
        // A maker is passed rather than a finished entity, so each attempt gets a new entity built
        // from the same bytes.
        return readOk(execute(roller, new EntityMaker() {
            public HttpEntity make() {
                return new ByteArrayEntity(body);
            }
        }));
    }

    public String postForText(URIRoller roller, final List<BasicNameValuePair> parameters)
            throws IOException {
        byte[] data = readOk(execute(roller, new EntityMaker() {
            public HttpEntity make() throws IOException {
                return new UrlEncodedFormEntity(parameters, "UTF-8");
            }
        }));
        // The body is decoded as UTF-8 whatever charset the response declares.
        return new String(data, "UTF-8");
    }

    private interface EntityMaker {
        HttpEntity make() throws IOException;
    }

    private HttpResponse execute(URIRoller roller, EntityMaker body) throws IOException {
        if (roller == null) {
            throw new IOException("no address");
        }
        // Holds the latest I/O failure; it is passed to the intercepter as the reason for the
        // retry and thrown at the end.
        IOException last = null;
        URI uri;
        while ((uri = roller.nextURI()) != null) {
            HttpRequestBase request;
            if (body == null) {
                request = new HttpGet(uri);
            } else {
                HttpPost post = new HttpPost(uri);
                // An IOException from building the body is raised outside the try, so it leaves
                // execute at once without moving on to the next address.
                post.setEntity(body.make());
                request = post;
            }
            // A veto ends the loop; on the first attempt last is still null, so the result is
            // IOException("no address to request").
            if (intercepter != null && intercepter.beforeRequest(request, last)) {
                break;
            }
            try {
                // Only I/O failures move on to the next address; any HTTP status, even 500,
                // returns from here.
                HttpResponse response = client.execute(request);
                if (intercepter != null) {
                    intercepter.afterRequest(request, response);
                }
                return response;
            } catch (IOException e) {
                last = e;
            }
        }
        // With two addresses that both fail, the second address's exception is the one thrown.
        throw last != null ? last : new IOException("no address to request");
    }

    private static byte[] readOk(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        int status = response.getStatusLine().getStatusCode();
        if (status != HttpStatus.SC_OK) {
            // Consumes the body of a refused response, so its connection can go back to the pool.
            EntityUtils.consumeQuietly(entity);
            throw new IOException("HTTP status " + status);
        }
        if (entity == null) {
            return new byte[0];
        }
        InputStream in = entity.getContent();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when a read fails.
            IOUtil.close(in);
        }
    }
}
