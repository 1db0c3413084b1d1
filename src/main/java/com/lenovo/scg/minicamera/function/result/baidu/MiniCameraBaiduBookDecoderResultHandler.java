/*
 * Shows a Baidu book recognition response. The inherited handleDecodeSuccess stores the response
 * and shows the "not recognized" dialog when it is null. This class then casts it to
 * IDLBookResponse, takes the first BookEntity and shows a MiniCameraBookResultDialog with its
 * title, author and image URL. The detail button closes that dialog, notifies the dismiss listener
 * and opens MiniCameraWebViewActivity with the entry's html as "url" and type 0. Cancel closes the
 * dialog and notifies the listener.
 */
package com.lenovo.scg.minicamera.function.result.baidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.idl.lib.entity.BookEntity;
import com.baidu.idl.lib.network.entity.IDLBookResponse;
import com.lenovo.scg.R;
import com.lenovo.scg.minicamera.activity.MiniCameraWebViewActivity;
import com.lenovo.scg.minicamera.view.MiniCameraBookResultDialog;

import java.util.List;

public class MiniCameraBaiduBookDecoderResultHandler extends MiniCameraBaiduDecoderResultHandler {

    private static final String TAG = "MiniCameraBaiduDecoderResultHandler";
    
    private static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    private IDLBookResponse mIDLBookResponse;
    /**
     * html of the shown entry, read later by the detail button; it may be empty.
     */
    private String mHtml;
    /**
     * Own dialog, separate from the base one; showResultDialog2 dismisses the previous one, so at
     * most one is open.
     */
    private MiniCameraBookResultDialog mResultDialog2;

    public MiniCameraBaiduBookDecoderResultHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void handleDecodeSuccess(Object object) {
        // Must run first, because it stores the response that getDecodeResponse returns.
        super.handleDecodeSuccess(object);
        // An object that is neither null nor an IDLBookResponse makes this cast throw
        // ClassCastException.
        mIDLBookResponse = (IDLBookResponse) getDecodeResponse();
        // the base handler already showed the "not recognized" dialog
        if (mIDLBookResponse == null) {
            return;
        }

        List<BookEntity> datalist = mIDLBookResponse.mDataList;
        // Only the first entry is shown. With no entry, the "not recognized" dialog is shown.
        if (datalist == null || datalist.isEmpty()) {
            showResultDialogSimple(
                getActivity().getString(R.string.minicamera_alipay_result_is_not_qrcode));
            return;
        }
        BookEntity data = datalist.get(0);

        String author = data.author;
        String image = data.image;
        mHtml = data.html;
        String title = data.title;
        // isText is only logged here.
        boolean isText = TextUtils.isEmpty(mHtml);
        
        Log.i(TAG, "author = " + author + ", image = " + image + ", isText = " + isText);
        
        showResultDialog2(title, author, image);
    }
    
    private OnClickListener mCancelBtnListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            cancelResultDialog2();
            getAcitonAfterResultDialogDismissListener().acitonAfterResultDialogDismiss();
        }
    };
    
    private OnClickListener mDetailBtnListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            Log.i(TAG, "onClick, mHtml = " + mHtml);
            cancelResultDialog2();
            // The listener is notified before the web view activity starts.
            getAcitonAfterResultDialogDismissListener().acitonAfterResultDialogDismiss();
            final Intent intent = new Intent();
            intent.setClass(getActivity(), MiniCameraWebViewActivity.class);
            intent.putExtra("url", mHtml);
            // The CD handler passes type 1 to the same activity.
            intent.putExtra("type", 0);
            getActivity().startActivity(intent);
        }
    };
    
    private void cancelResultDialog2() {
        if (mResultDialog2 != null) {
            mResultDialog2.dismiss();
            mResultDialog2 = null;
        }
    }

    private void showResultDialog2(String content1, String content2, String url) {
        cancelResultDialog2();
        mResultDialog2 = new MiniCameraBookResultDialog(getActivity());
        mResultDialog2.setImageUrl(url);
        mResultDialog2.setContentTitle(content1);
        mResultDialog2.setContentName(R.string.minicamera_baidu_result_book_author, content2);
        mResultDialog2.setDetailListener(mDetailBtnListener);
        mResultDialog2.setCancelListener(mCancelBtnListener);
    }


}
