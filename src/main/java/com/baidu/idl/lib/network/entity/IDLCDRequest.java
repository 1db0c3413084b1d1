/*
 * Uploads a bitmap as a JPEG to the recognition endpoint for the st_cd kind, and parses the reply
 * with IDLCDResponse. fillParams supplies the base fields and then fixed device and type fields.
 * execute turns every field into a UTF-8 part, adds the picture as pic_file, and stores the
 * HttpPost in mRequest before starting AsyncHttpCloudClient. The bitmap is recycled once its bytes
 * are copied, so an instance sends one request and the caller gives up the bitmap.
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
 * st_cd 识别请求
 ***********************************************/
public class IDLCDRequest extends HttpRequestWithToken {

    /**
     * mmtype value that picks this recognition kind on the shared endpoint.
     */
    public static final String ST_CD = "st_cd";

    /**
     * Consumed by execute: it is compressed, then recycled and nulled.
     */
    private Bitmap bitmap;

    public IDLCDRequest(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected String getUrl() {
        // The same property lookup as the other requests here, so one property setting points all
        // of them at another host.
        return System.getProperty("scg.recognition.url",
                "https://recognition.example/mobileapp/analyse-multimedia");
    }

    @Override
    protected void fillParams(List<NameValuePair> params) {
        // Base-class fields go in first, and the fields below are appended after them.
        super.fillParams(params);

        params.add(new BasicNameValuePair("fromdevice", "android"));
        params.add(new BasicNameValuePair("appid", "10025"));
        params.add(new BasicNameValuePair("clientip", PhoneBasicUtil.GetHostIp()));
        params.add(new BasicNameValuePair("encoding", "1"));
        params.add(new BasicNameValuePair("detecttype", "LocateRecognize"));
        params.add(new BasicNameValuePair("mmtype", ST_CD));
    }

    @Override
    protected HttpResponse getResponse(byte[] rst, Object tag) {
        // Parses the reply of this request kind and keeps the tag passed in by the client.
        return new IDLCDResponse(rst, tag);
    }

    @Override
    protected int postOrGet() {
        return 0;
    }

    @Override
    public void execute(HttpRequest.OnResponseListener listener) {
        // Stored first, so a failure while building still leaves the client a listener to answer.
        mOnResponseListener = listener;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        fillParams(params);
        logPostParams(getUrl(), params);

        try {
            ProgressMultiPartEntity reqEntity = new ProgressMultiPartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE, null);

            StringBody body = null;
            for (NameValuePair mParam : params) {
                // Values are encoded as UTF-8, and each part takes its field's name.
                body = new StringBody(mParam.getValue(), Charset.forName("utf-8"));
                reqEntity.addPart(mParam.getName(), body);
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Compressed at quality 80 into memory. A null or already recycled bitmap throws here
            // and is handled by the catch.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            byte[] data = bos.toByteArray();
            reqEntity.addPart("pic_file", new ByteArrayBody(data, "temp.jpg"));

            HttpPost mHttpPost = new HttpPost(getUrl());

            mHttpPost.setEntity(reqEntity);

            // Set only after the entity is complete. Until then mRequest keeps whatever value it
            // had before.
            mRequest = mHttpPost;
            if (bitmap != null) {
                // The encoded bytes already live in the body, so freeing the pixels cannot affect
                // the upload.
                bitmap.recycle();
                bitmap = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from building ends with no request object.
            mRequest = null;
        }

        // Runs even if the try block threw. mRequest is then null, and the client answers the
        // listener with no body.
        mClient = new AsyncHttpCloudClient(this, mTag, mRequest);
        mClient.start();
    }
}
