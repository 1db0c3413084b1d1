/*
 * Shows a Baidu translation OCR response. The inherited handleDecodeSuccess stores the response
 * and shows the "not recognized" dialog if it is null. This class then casts it to IDLOCRResponse
 * and shows the first word of the first zone, with its translation, in a
 * MiniCameraTransResultDialog. That dialog has only a cancel listener, which closes it and
 * notifies the dismiss listener.
 */
package com.lenovo.scg.minicamera.function.result.baidu;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.idl.lib.entity.OCRWord;
import com.baidu.idl.lib.entity.OCRZone;
import com.baidu.idl.lib.network.entity.IDLOCRResponse;
import com.lenovo.scg.R;
import com.lenovo.scg.minicamera.view.MiniCameraTransResultDialog;

import java.util.List;

public class MiniCameraBaiduTransDecoderResultHandler extends MiniCameraBaiduDecoderResultHandler {
    
    private static final String TAG = "MiniCameraBaiduCDDecoderResultHandler";
    
    private IDLOCRResponse mIDLOCRResponse;
    
    public MiniCameraBaiduTransDecoderResultHandler(Activity activity) {
        super(activity);
    }
    
    @Override
    public void handleDecodeSuccess(Object object) {
        // Must run first, so that getDecodeResponse returns this call's object.
        super.handleDecodeSuccess(object);
        // A non-null object that is not an IDLOCRResponse makes this cast throw
        // ClassCastException.
        mIDLOCRResponse = (IDLOCRResponse) getDecodeResponse();
        // the base handler already showed the "not recognized" dialog
        if (mIDLOCRResponse == null) {
            return;
        }
        List<OCRZone> datalist = mIDLOCRResponse.mDataList;
        
        // Only the first zone and its first word are shown. With none, the "not recognized" dialog
        // is shown.
        if (datalist == null || datalist.isEmpty() || datalist.get(0).ocrWordList.isEmpty()) {
            showResultDialogSimple(
                getActivity().getString(R.string.minicamera_alipay_result_is_not_qrcode));
            return;
        }
        OCRZone data = datalist.get(0);
        List<OCRWord> ocrWordLists= data.ocrWordList;
        StringBuilder resultWord = new StringBuilder();
        
        OCRWord ocrword = ocrWordLists.get(0);
        String word = ocrword.word;
        String trans = ocrword.trans;
        
        // For example, zones [[w1, w2], [w3]] show only w1's word and trans.
        showResultDialog4(word, trans);
    }
    
    private OnClickListener mCancelBtnListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            cancelResultDialog4();
            getAcitonAfterResultDialogDismissListener().acitonAfterResultDialogDismiss();
        }
    };
    
    /**
     * At most one is open, because showResultDialog4 dismisses the previous one first.
     */
    private MiniCameraTransResultDialog mResultDialog4;
    
    private void cancelResultDialog4() {
        if (mResultDialog4 != null) {
            mResultDialog4.dismiss();
            mResultDialog4 = null;
        }
    }
    
    private void showResultDialog4(String content1, String content2) {
        cancelResultDialog4();
        mResultDialog4 = new MiniCameraTransResultDialog(getActivity());
        // Only cancel is wired; no detail listener is set.
        mResultDialog4.setContent(content1, content2);
        mResultDialog4.setCancelListener(mCancelBtnListener);
    }
}
