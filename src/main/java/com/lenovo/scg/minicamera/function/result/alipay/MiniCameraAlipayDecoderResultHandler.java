package com.lenovo.scg.minicamera.function.result.alipay;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.alipay.code.scansdk.decode.DecoderResult;
import com.alipay.code.scansdk.decode.DecoderResult.CodeResultType;
import com.alipay.code.scansdk.process.ProcessException;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.scg.minicamera.camera.utils.AnalyticsTrackerUtilForMiniCamera;
import com.lenovo.scg.minicamera.function.result.MiniCameraAbstractDecoderResultHandler;

public class MiniCameraAlipayDecoderResultHandler extends MiniCameraAbstractDecoderResultHandler implements
    OnClickListener {

    private static final String TAG = "MiniCameraAlipayDecoderResultHandler";

    /**
     * Latest result; startAlipay processes it, so a non-null result must have been stored first.
     */
    private DecoderResult mDecoderResult;
    /**
     * False by default; when true, the single button finishes the activity.
     */
    private boolean mNeedFinish;

    public MiniCameraAlipayDecoderResultHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void handleDecodeSuccess(Object object) {

        mDecoderResult = (DecoderResult) object;

        if (mDecoderResult == null) {
            showResultDialog(
                getActivity().getString(R.string.minicamera_alipay_result_is_not_qrcode),
                null, true, this, this);

        } else {
            String text = mDecoderResult.getCodeString();
            CodeResultType codeType = mDecoderResult.getCodeType();
            Log.i(TAG, "handleDecodeSuccess, codeType = " + codeType);
            // These defaults hold for barcodes and plain-text QR codes; only http/https text
            // changes both values.
            boolean isText = true;
            int detailTextResId = R.string.minicamera_alipay_result_forward_detail;
            if (CodeResultType.BARCODE.equals(codeType)) {
                Log.i(TAG, "handleDecodeSuccess, BARCODE!!");
                // With isROW() true, a barcode falls through to the text dialog instead.
                if(!CameraConfig.getInstance(getActivity()).isROW()){
                    startAlipay();
                    return;
                }
            } else {
                Log.i(TAG, "handleDecodeSuccess, QRCODE!!");
                if (text.startsWith("http://")) {
                    isText = false;
                    detailTextResId = R.string.minicamera_alipay_result_forward_net;

                } else if (text.startsWith("https://")) {
                    isText = false;
                    detailTextResId = R.string.minicamera_alipay_result_forward_net;

                } else {
                    isText = true;
                }
            }
            showResultDialog(text,
                getActivity().getString(detailTextResId), isText, this, this);
        }

    }

    public void needFinish(boolean needFinish) {
        this.mNeedFinish = needFinish;
    }

    private void startAlipay() {
        Log.i(TAG, "result dialog onclick detail button!!");
        try {
            Log.i(TAG, "mActivity = " + getActivity());
            mDecoderResult.process(getActivity());
        } catch (ProcessException e) {
            // A ProcessException is logged and reported as a dialog dismissal, so setListener must
            // have been called.
            Log.i(TAG, "e=" + e);
            getAcitonAfterResultDialogDismissListener().acitonAfterResultDialogDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
        case R.id.minicamera_result_dialog_detail_btn:
            Log.i(TAG, "onClick, minicamera_result_dialog_detail_btn");
            AnalyticsTrackerUtilForMiniCamera.mainPageTraceEvent("click_result_button_detail");
            cancelResultDialog();
            startAlipay();
            break;
        case R.id.minicamera_result_dialog_single_btn:
            Log.i(TAG, "onClick, minicamera_result_dialog_cancel_btn");
            AnalyticsTrackerUtilForMiniCamera.mainPageTraceEvent("click_result_button_cancel");
            cancelResultDialog();
            if(mNeedFinish){
                getActivity().finish();
            }else{
            getAcitonAfterResultDialogDismissListener().acitonAfterResultDialogDismiss();
            }
            break;
        }
    }

}
