/*
 * Uploads one camera bitmap as a JPEG to the recognition endpoint as the st_book kind, and hands
 * the reply to IDLBookResponse. execute stores the listener and gathers the form fields through
 * fillParams. It writes each field as a UTF-8 text part, adds the image as pic_file, and keeps the
 * finished HttpPost in the inherited mRequest. It then recycles and clears the bitmap, so execute
 * can run only once per instance and the caller must not use the bitmap afterwards.
 * AsyncHttpCloudClient is started last, and its result comes back through getResponse.
 */
package com.baidu.idl.lib.network.entity;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.idl.lib.network.AsyncHttpCloudClient;
import com.baidu.idl.lib.network.HttpRequest;
import com.baidu.idl.lib.network.HttpRequestWithToken;
import com.baidu.idl.lib.network.HttpResponse;
import com.baidu.idl.lib.network.ProgressMultiPartEntity;
import com.baidu.idl.lib.utils.PhoneBasicUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/************************************************
 * 拍照取书请求
 ***********************************************/
public class IDLBookRequest extends HttpRequestWithToken {

    /**
     * Sent as the mmtype field and selects the recognition kind. The other requests in this
     * package differ from this one mainly in this value.
     */
    public static final String ST_BOOK = "st_book"; // 拍照取书

    /**
     * Owned by this request once execute runs: it is recycled and set to null after its JPEG bytes
     * are taken.
     */
    private Bitmap bitmap;

    public IDLBookRequest(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected String getUrl() {
        // Reads the system property scg.recognition.url, falling back to the default. Every
        // request class here does the same lookup, so setting the property redirects all of them.
        return System.getProperty("scg.recognition.url",
                "https://recognition.example/mobileapp/analyse-multimedia");
    }

    @Override
    protected void fillParams(List<NameValuePair> params) {
        // The base class adds its fields first, so they come before these fixed fields in the
        // form.
        super.fillParams(params);
        params.add(new BasicNameValuePair("fromdevice", "android"));
        params.add(new BasicNameValuePair("appid", "10025"));
        // Looked up each time the params are built, not when the request is constructed.
        params.add(new BasicNameValuePair("clientip", PhoneBasicUtil.GetHostIp()));
        params.add(new BasicNameValuePair("encoding", "1"));
        params.add(new BasicNameValuePair("detecttype", "LocateRecognize"));
        params.add(new BasicNameValuePair("mmtype", ST_BOOK));
    }

    @Override
    protected HttpResponse getResponse(byte[] rst, Object tag) {
        // Called with the raw reply bytes and tag, and wraps them in the parser for this request
        // kind.
        return new IDLBookResponse(rst, tag);
    }

    @Override
    protected int postOrGet() {
        return 0;
    }

    @Override
    public void execute(HttpRequest.OnResponseListener listener) {
        // Set before any building step, so the listener is in place even when building fails
        // below.
        mOnResponseListener = listener;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        fillParams(params);
        // Logs exactly the list that is sent next, so the log matches the form fields.
        logPostParams(getUrl(), params);

        try {
            ProgressMultiPartEntity reqEntity = new ProgressMultiPartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE, null);

            StringBody body = null;
            for (NameValuePair mParam : params) {
                body = new StringBody(mParam.getValue(), Charset.forName("utf-8"));
                reqEntity.addPart(mParam.getName(), body);
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // JPEG at quality 80. A null bitmap throws here, and the catch below leaves mRequest
            // null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            byte[] data = bos.toByteArray();
            reqEntity.addPart("pic_file", new ByteArrayBody(data, "temp.jpg"));

            HttpPost mHttpPost = new HttpPost(getUrl());

            mHttpPost.setEntity(reqEntity);

            // Assigned only after the entity is complete, so the client never gets a half-built
            // post.
            mRequest = mHttpPost;
            // Safe to free here because the JPEG bytes are already held in data by the
            // ByteArrayBody.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building, such as in encoding or compressing, ends here with no
            // request.
            mRequest = null;
        }

        // The client is started even when building the entity threw. mRequest is then null, and
        // the client answers the listener with no body, as for a request that got no answer.
        mClient = new AsyncHttpCloudClient(this, mTag, mRequest);
        mClient.start();
    }
}
