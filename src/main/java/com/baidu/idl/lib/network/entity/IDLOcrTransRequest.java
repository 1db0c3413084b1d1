/*
 * Uploads a bitmap, with an optional mask, to the recognition endpoint for OCR with translation
 * (st_ocr_trans), and optionally sends source and target languages. The three constructors differ
 * only in what they set, and fields not given stay null. fillParams appends from and to only when
 * they are non-empty. execute builds the multipart body with the fields as UTF-8 parts, pic_file,
 * and mask when there is one, and stores the HttpPost in mRequest. It then recycles both bitmaps
 * and starts AsyncHttpCloudClient. The reply is parsed by IDLOCRResponse, the same class used for
 * general OCR.
 */
package com.baidu.idl.lib.network.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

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
 * 翻译Ocr
 ***********************************************/
public class IDLOcrTransRequest extends HttpRequestWithToken {

    /**
     * mmtype value for OCR with translation on the shared endpoint.
     */
    public static final String ST_OCR_TRANS = "st_ocr_trans"; // 翻译ocr

    private Bitmap bitmap;
    /**
     * Null unless a constructor sets it. When null, the mask part is skipped.
     */
    private Bitmap mMaskBitmap;
    /**
     * Language codes sent as the from and to fields. Left null by the shorter constructors, in
     * which case they are not sent.
     */
    private String from;
    private String to;

    /**
     * Only the picture is set: no mask and no languages.
     */
    public IDLOcrTransRequest(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public IDLOcrTransRequest(Context context, Bitmap bitmap, Bitmap mmaskbitmap) {
        this.bitmap = bitmap;
        this.mMaskBitmap = mmaskbitmap;
    }

    public IDLOcrTransRequest(Context context, Bitmap bitmap, Bitmap mmaskbitmap, String from, String to) {
        this.bitmap = bitmap;
        this.mMaskBitmap = mmaskbitmap;
        this.from = from;
        this.to = to;
    }

    @Override
    protected String getUrl() {
        // The same property lookup and default as the other requests here.
        return System.getProperty("scg.recognition.url",
                "https://recognition.example/mobileapp/analyse-multimedia");
    }

    @Override
    protected void fillParams(List<NameValuePair> params) {
        // Base fields come first, then the fixed fields, then the optional languages.
        super.fillParams(params);
        params.add(new BasicNameValuePair("fromdevice", "android"));
        params.add(new BasicNameValuePair("appid", "10025"));
        params.add(new BasicNameValuePair("clientip", PhoneBasicUtil.GetHostIp()));
        params.add(new BasicNameValuePair("encoding", "1"));
        params.add(new BasicNameValuePair("detecttype", "LocateRecognize"));
        params.add(new BasicNameValuePair("mmtype", ST_OCR_TRANS));
        // TextUtils.isEmpty covers both null and "", so with the shorter constructors neither
        // field is added.
        if (!TextUtils.isEmpty(from)) {
            params.add(new BasicNameValuePair("from", from));
        }
        if (!TextUtils.isEmpty(to)) {
            params.add(new BasicNameValuePair("to", to));
        }
    }

    @Override
    protected HttpResponse getResponse(byte[] rst, Object tag) {
        // The reply has the OCR shape, so it reuses IDLOCRResponse instead of its own class.
        return new IDLOCRResponse(rst, tag);
    }

    @Override
    protected int postOrGet() {
        return 0;
    }

    @Override
    public void execute(HttpRequest.OnResponseListener listener) {
        // Kept before building, so the client still has a listener if building throws.
        mOnResponseListener = listener;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        fillParams(params);
        logPostParams(getUrl(), params);

        try {
            ProgressMultiPartEntity reqEntity = new ProgressMultiPartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE, null);

            StringBody body = null;
            for (NameValuePair mParam : params) {
                // Every field, including from and to when present, becomes a UTF-8 part.
                body = new StringBody(mParam.getValue(), Charset.forName("utf-8"));
                reqEntity.addPart(mParam.getName(), body);
            }

            // 图片
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Quality 80. A null picture throws here, and the catch clears mRequest.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            byte[] data = bos.toByteArray();
            reqEntity.addPart("pic_file", new ByteArrayBody(data, "temp.jpg"));

            // mask图
            if (mMaskBitmap != null) {
                ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
                // Compressed the same way into its own stream, and sent as temp2.jpg under the
                // name mask.
                mMaskBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos2);
                byte[] data2 = bos2.toByteArray();
                reqEntity.addPart("mask", new ByteArrayBody(data2, "temp2.jpg"));
            }

            HttpPost mHttpPost = new HttpPost(getUrl());

            mHttpPost.setEntity(reqEntity);

            // Set only after both images are in the entity.
            mRequest = mHttpPost;
            // Freed only after a successful build. The caller must not use either bitmap after a
            // successful execute.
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
            // Any exception while building leaves no request object.
            mRequest = null;
        }

        // Runs even if the try block threw. mRequest is then null, and the listener gets no body.
        mClient = new AsyncHttpCloudClient(this, mTag, mRequest);
        mClient.start();
    }
}
