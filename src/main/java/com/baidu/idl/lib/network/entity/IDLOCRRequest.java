/*
 * Uploads a bitmap, plus an optional mask bitmap, as JPEG parts to the recognition endpoint for
 * the st_ocr kind, and parses the reply with IDLOCRResponse. execute sets the listener and builds
 * the fields through fillParams, each sent as a UTF-8 part. It adds the picture as pic_file and
 * the mask, when one is given, as mask. The finished HttpPost goes into mRequest, after which both
 * bitmaps are recycled and nulled, so one instance sends one request. AsyncHttpCloudClient is then
 * started and answers through getResponse.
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
 * 通用OCR
 ***********************************************/
public class IDLOCRRequest extends HttpRequestWithToken {

    /**
     * mmtype value for general OCR on the shared endpoint.
     */
    public static final String ST_OCR = "st_ocr"; // 通用ocr

    private Bitmap bitmap;
    /**
     * Optional. When null, no mask part is sent. When present, it is recycled after execute like
     * the main bitmap.
     */
    private Bitmap mMaskBitmap;

    public IDLOCRRequest(Context context, Bitmap bitmap, Bitmap mmaskbitmap) {
        this.bitmap = bitmap;
        this.mMaskBitmap = mmaskbitmap;
    }

    @Override
    protected String getUrl() {
        // The same property and default as the other requests, so they all share one endpoint.
        return System.getProperty("scg.recognition.url",
                "https://recognition.example/mobileapp/analyse-multimedia");
    }

    @Override
    protected void fillParams(List<NameValuePair> params) {
        // Base-class fields are added before the fixed OCR fields.
        super.fillParams(params);
        params.add(new BasicNameValuePair("fromdevice", "android"));
        params.add(new BasicNameValuePair("appid", "10025"));
        params.add(new BasicNameValuePair("clientip", PhoneBasicUtil.GetHostIp()));
        params.add(new BasicNameValuePair("encoding", "1"));
        params.add(new BasicNameValuePair("detecttype", "LocateRecognize"));
        params.add(new BasicNameValuePair("mmtype", ST_OCR));
    }

    @Override
    protected HttpResponse getResponse(byte[] rst, Object tag) {
        // A reply is parsed into a list of OCRZone entries.
        return new IDLOCRResponse(rst, tag);
    }

    @Override
    protected int postOrGet() {
        return 0;
    }

    @Override
    public void execute(HttpRequest.OnResponseListener listener) {
        // Stored before building, so the client has a listener even if building fails.
        mOnResponseListener = listener;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        fillParams(params);
        logPostParams(getUrl(), params);

        try {
            ProgressMultiPartEntity reqEntity = new ProgressMultiPartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE, null);

            StringBody body = null;
            for (NameValuePair mParam : params) {
                // Each form field becomes a UTF-8 text part under its own name.
                body = new StringBody(mParam.getValue(), Charset.forName("utf-8"));
                reqEntity.addPart(mParam.getName(), body);
            }

            // 图片
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Main image at JPEG quality 80. If it is null, the whole build fails here and no mask
            // is added.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            byte[] data = bos.toByteArray();
            reqEntity.addPart("pic_file", new ByteArrayBody(data, "temp.jpg"));

            // mask图
            if (mMaskBitmap != null) {
                ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
                // Uses the same format and quality as the main image, with its own stream so the
                // two byte arrays stay separate.
                mMaskBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos2);
                byte[] data2 = bos2.toByteArray();
                reqEntity.addPart("mask", new ByteArrayBody(data2, "temp2.jpg"));
            }

            HttpPost mHttpPost = new HttpPost(getUrl());

            mHttpPost.setEntity(reqEntity);

            // Assigned only once both parts are in the entity.
            mRequest = mHttpPost;
            // Both bitmaps are freed only on success. If building threw, they are left as they
            // were.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            if (mMaskBitmap != null) {
                mMaskBitmap.recycle();
                mMaskBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in building, from the text parts to either image, leaves no request.
            mRequest = null;
        }

        // Starts even when building the entity threw, with mRequest then null, so the listener
        // gets no body.
        mClient = new AsyncHttpCloudClient(this, mTag, mRequest);
        mClient.start();
    }
}
