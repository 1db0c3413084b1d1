/*
 * Preview callback that sends each frame to a decoder chosen by the current scan mode. QR and BAR
 * frames are wrapped in a YuvImage for the Alipay decode manager. OCRTRANS, BOOK and CD frames go
 * to the matching Baidu decode call, each with its own listener. The base class runs first on
 * every frame, so the cached preview size and format are ready when the frame is decoded. The mode
 * and listeners are set from outside, and an exception during decoding is logged and that frame is
 * dropped.
 */
package com.lenovo.scg.minicamera.callback;

import android.content.Context;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Log;

import com.alipay.code.scansdk.decode.DecoderResult;
import com.baidu.idl.lib.OnDecodeListener;
import com.lenovo.scg.minicamera.function.decode.alipay.MiniCameraAlipayDecodeManager;
import com.lenovo.scg.minicamera.function.decode.baidu.MiniCameraBaiduDecodeManager;
import com.lenovo.scg.minicamera.function.result.IMiniCameraDecodeResultCallback;
import com.lenovo.scg.minicamera.ui.IMiniCameraPreviewController.PreviewScanMode;

public class MiniCameraQRandBarCodeCallback extends MiniCameraAbstractCallbackBase {

    private static final String TAG = "MiniCameraQRandBarCodeCallback";

    private MiniCameraAlipayDecodeManager mDecodeManager;

    /**
     * A new instance decodes QR codes until setScanMode changes it.
     */
    private PreviewScanMode mScanMode = PreviewScanMode.QR;

    private IMiniCameraDecodeResultCallback<DecoderResult> mDecodeResultCallback;

    private OnDecodeListener mListenerOCRTrans;
    private OnDecodeListener mListenerBook;
    private OnDecodeListener mListenerCD;

    public MiniCameraQRandBarCodeCallback(Context context) {
        super(context);

        mDecodeManager = MiniCameraAlipayDecodeManager.getInstance();

    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        // Must run first, because on the first frame it fills in the preview width, height and
        // format used below.
        super.onPreviewFrame(data, camera);

        // decode
        Log.i(TAG, "onPreviewFrame, date = " + data.length);

        try {
            // Exceptions are caught so a failed decode does not escape the camera callback.
            decodeFromMode(data);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "onPreviewFrame, Exception!! e = " + e);
        }
    }

    public void setAlipayDecodeResultCallbackListener(
            IMiniCameraDecodeResultCallback<DecoderResult> alipay) {
        mDecodeResultCallback = alipay;
    }

    public void setBaiduDecodeResultCallbackListener(OnDecodeListener decodelistenerOCRTrans,
            OnDecodeListener decodelistenerBook, OnDecodeListener decodelistenerCD) {
        mListenerOCRTrans = decodelistenerOCRTrans;
        mListenerBook = decodelistenerBook;
        mListenerCD = decodelistenerCD;
    }

    private void decodeFromMode(byte[] data) {

        Log.i(TAG, "decodeFromMode, mScanMode = " + mScanMode.toString() + ", context = " + getContext());

        // A mode that matches none of these branches decodes nothing for the frame.
        if (PreviewScanMode.QR == mScanMode
                || PreviewScanMode.BAR == mScanMode) {
            decodeFromAlipay(data);
        } else if (PreviewScanMode.OCRTRANS == mScanMode) {
            MiniCameraBaiduDecodeManager.decodeOCRTrans(getContext(), data,
                    getPreviewWidth(), getPreviewHeight(), mListenerOCRTrans);
        } else if (PreviewScanMode.BOOK == mScanMode) {
            MiniCameraBaiduDecodeManager.decodeBook(getContext(), data,
                    getPreviewWidth(), getPreviewHeight(), mListenerBook);
        } else if (PreviewScanMode.CD == mScanMode) {
            MiniCameraBaiduDecodeManager.decodeCD(getContext(), data,
                    getPreviewWidth(), getPreviewHeight(), mListenerCD);
        }
    }

    public void setScanMode(PreviewScanMode scanMode) {
        mScanMode = scanMode;
    }

    // scan mode flags passed to the Alipay decoder
    private int getAlipayScanMode() {
        return 639;
    }

    private void decodeFromAlipay(byte[] data) {
        // Null strides let YuvImage derive them from the format and width. YuvImage accepts only
        // NV21 and YUY2, so a frame in any other format throws here and is caught in
        // onPreviewFrame.
        YuvImage yuvImage = new YuvImage(data, getPreviewFormat(),
                getPreviewWidth(), getPreviewHeight(), null);

        mDecodeManager
                .decodeYuvImage(yuvImage, getAlipayScanMode(),
                        mDecodeResultCallback, false);
    }

    public void setIfsenddatatoetao(boolean b) {
    }

}
