/*
 * Shows a Baidu CD recognition response. The inherited handleDecodeSuccess stores the response and
 * shows the "not recognized" dialog if it is null. This class then casts it to IDLCDResponse,
 * takes the first CDEntity and shows a MiniCameraCDResultDialog with its title, author, publish
 * time and small picture URL. The detail button closes the dialog, notifies the dismiss listener
 * and opens MiniCameraWebViewActivity with the music URL and type 1. Cancel closes the dialog and
 * notifies the listener.
 */
package com.lenovo.scg.minicamera.function.result.baidu;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.idl.lib.entity.CDEntity;
import com.baidu.idl.lib.network.entity.IDLCDResponse;
import com.lenovo.scg.R;
import com.lenovo.scg.minicamera.activity.MiniCameraWebViewActivity;
import com.lenovo.scg.minicamera.view.MiniCameraCDResultDialog;

import java.util.List;

public class MiniCameraBaiduCDDecoderResultHandler extends MiniCameraBaiduDecoderResultHandler {

    private static final String TAG = "MiniCameraBaiduCDDecoderResultHandler";
    
    private IDLCDResponse mIDLCDResponse;
    /**
     * Music URL of the shown entry, read later by the detail button; it may be empty.
     */
    private String mMusic_url;

    public MiniCameraBaiduCDDecoderResultHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void handleDecodeSuccess(Object object) {
        // Must run first, so that getDecodeResponse returns this call's object.
        super.handleDecodeSuccess(object);
        // A non-null object that is not an IDLCDResponse makes this cast throw ClassCastException.
        mIDLCDResponse = (IDLCDResponse) getDecodeResponse();
        // the base handler already showed the "not recognized" dialog
        if (mIDLCDResponse == null) {
            return;
        }

        List<CDEntity> datalist = mIDLCDResponse.mDataList;
        // Only the first entry is used. With no entry, the "not recognized" dialog is shown.
        if (datalist == null || datalist.isEmpty()) {
            showResultDialogSimple(
                getActivity().getString(R.string.minicamera_alipay_result_is_not_qrcode));
            return;
        }
        CDEntity data = datalist.get(0);

        String title = data.title;
        String author = data.author;
        mMusic_url = data.music_url;
        String pic_small = data.pic_small;
        String pic_big = data.pic_big;
        String time = data.publishtime;
        // isText only feeds the log.
        boolean isText = TextUtils.isEmpty(mMusic_url);

        Log.i(TAG, "title = " + title + ", author = " + author + ", time = " + time
        		+ ", isText = " + isText);
        
        // The publish time goes in as the third argument, and the small picture URL as the image.
        showResultDialog3(title, author, time, pic_small);
    }
    
    // for CD
    private OnClickListener mCancelBtnListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            cancelResultDialog3();
            getAcitonAfterResultDialogDismissListener().acitonAfterResultDialogDismiss();
        }
    };
    
    private OnClickListener mDetailBtnListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            cancelResultDialog3();
            // Notified before the web view activity starts, as in the book handler.
            getAcitonAfterResultDialogDismissListener().acitonAfterResultDialogDismiss();
            final Intent intent = new Intent();
            intent.setClass(getActivity(), MiniCameraWebViewActivity.class);
            intent.putExtra("url", mMusic_url);
            intent.putExtra("type", 1);
            getActivity().startActivity(intent);
        }
    };
    
    /**
     * At most one is open, because showResultDialog3 dismisses the previous one first.
     */
    private MiniCameraCDResultDialog mResultDialog3;
    
    private void cancelResultDialog3() {
        if (mResultDialog3 != null) {
            mResultDialog3.dismiss();
            mResultDialog3 = null;
        }
    }

    private void showResultDialog3(String content1, String content2, String content3, String url) {
        cancelResultDialog3();
        mResultDialog3 = new MiniCameraCDResultDialog(getActivity());
        mResultDialog3.setImageUrl(url);
        mResultDialog3.setContentTitle(content1);
        mResultDialog3.setContentName(R.string.minicamera_baidu_result_cd_name, content2);
        mResultDialog3.setContentTime(content3);
        mResultDialog3.setDetailListener(mDetailBtnListener);
        mResultDialog3.setCancelListener(mCancelBtnListener);
    }
}
