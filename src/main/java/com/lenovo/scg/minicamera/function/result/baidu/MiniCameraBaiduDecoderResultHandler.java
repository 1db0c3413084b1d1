/*
 * Base for Baidu result handlers. handleDecodeSuccess stores the object as a DecodeResponse, which
 * subclasses read back through getDecodeResponse, and shows the "not recognized" dialog when it is
 * null. The dialog helpers fill in the shared cancel listener, which closes the base dialog and
 * notifies the dismiss listener. handleWhenNoNet shows the cannot-connect message.
 */
package com.lenovo.scg.minicamera.function.result.baidu;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.idl.lib.DecodeResponse;
import com.lenovo.scg.R;
import com.lenovo.scg.minicamera.function.result.MiniCameraAbstractDecoderResultHandler;

public class MiniCameraBaiduDecoderResultHandler extends MiniCameraAbstractDecoderResultHandler {

    private static final String TAG = "MiniCameraBaiduDecoderResultHandler";

    private DecodeResponse mDecoderResult;
    
    /**
     * Always returns false after showing the message.
     */
    public boolean handleWhenNoNet() {
        showResultDialogSimple(
                getActivity().getString(R.string.minicamera_baidu_result_cannot_connect_sever));
        return false;
    }

    public MiniCameraBaiduDecoderResultHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void handleDecodeSuccess(Object object) {

        // A non-null object that is not a DecodeResponse throws ClassCastException here.
        mDecoderResult = (DecodeResponse) object;

        if (mDecoderResult == null) {
            showResultDialogSimple(
                getActivity().getString(R.string.minicamera_alipay_result_is_not_qrcode));

        }

    }

    /**
     * Overload without a cancel argument: the cancel button always uses mCancelBtnListener.
     */
    public void showResultDialog(String content, String detailText, boolean isText,
                                    OnClickListener detailOnClickListener) {
        super.showResultDialog(content, detailText, isText, mCancelBtnListener,
            detailOnClickListener);
    }

    public void showResultDialogSimple(String content) {
        super.showResultDialog(content, null, true, mCancelBtnListener, null);
    }
    
    /**
     * The caller's listener replaces the shared one, so closing the dialog and notifying the
     * dismiss listener are up to the caller.
     */
    public void showResultDialogSimple(String content, OnClickListener listener) {
        super.showResultDialog(content, null, true, listener, null);
    }

    private OnClickListener mCancelBtnListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            cancelResultDialog();
            getAcitonAfterResultDialogDismissListener().acitonAfterResultDialogDismiss();
        }
    };

    public DecodeResponse getDecodeResponse() {
        return mDecoderResult;
    }

}
