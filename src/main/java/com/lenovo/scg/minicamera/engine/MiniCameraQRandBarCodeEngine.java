/*
 * Routes scan results from Alipay's QR decoder and Baidu's book, CD and OCR-translate recognizers
 * to matching result handlers, and drives the preview through the controller. The constructor
 * builds one MiniCameraQRandBarCodeCallback, registers the four listener fields on it, and creates
 * one result handler per source, all sharing mListener. Successful results go to a handler.
 * Failures hand the same callback back to updatePreview with true, and dismissing a result dialog
 * does so with false. Gallery images and bitmaps bypass the camera callback and are decoded
 * synchronously with Decoder.decodeQr.
 */
package com.lenovo.scg.minicamera.engine;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.alipay.code.scansdk.decode.Decoder;
import com.alipay.code.scansdk.decode.DecoderResult;
import com.baidu.idl.lib.DecodeResponse;
import com.baidu.idl.lib.OnDecodeListener;
import com.baidu.idl.lib.network.entity.IDLBookResponse;
import com.baidu.idl.lib.network.entity.IDLCDResponse;
import com.baidu.idl.lib.network.entity.IDLOCRResponse;
import com.baidu.idl.lib.utils.IDLInitializer;
import com.lenovo.scg.minicamera.callback.MiniCameraQRandBarCodeCallback;
import com.lenovo.scg.minicamera.camera.utils.MiniCameraUtil;
import com.lenovo.scg.minicamera.function.result.IMiniCameraDecodeResultCallback;
import com.lenovo.scg.minicamera.function.result.IMiniCameraDecodeResultHandleController2;
import com.lenovo.scg.minicamera.function.result.MiniCameraAbstractDecoderResultHandler;
import com.lenovo.scg.minicamera.function.result.alipay.MiniCameraAlipayDecoderResultHandler;
import com.lenovo.scg.minicamera.function.result.baidu.MiniCameraBaiduBookDecoderResultHandler;
import com.lenovo.scg.minicamera.function.result.baidu.MiniCameraBaiduCDDecoderResultHandler;
import com.lenovo.scg.minicamera.function.result.baidu.MiniCameraBaiduTransDecoderResultHandler;
import com.lenovo.scg.minicamera.ui.IMiniCameraPreviewController;

public class MiniCameraQRandBarCodeEngine implements IMiniCameraEngine {

	private static final String TAG = "MiniCameraAlipayQRandBarCodeEngine";
	/**
	 * Passed to the callback and to every result handler, each of which is created with it in the
	 * constructor.
	 */
	private FragmentActivity mAcivity;
	/**
	 * Owns the preview; every preview restart and mode switch in this class goes through it.
	 */
	private IMiniCameraDecodeResultHandleController2 mIQRandBarCodeController;
	/**
	 * A single callback object is passed to every updatePreview call, so the listeners registered
	 * on it once in the constructor apply to each restart.
	 */
	private MiniCameraQRandBarCodeCallback mQRandBarCodeCallback;

	// alipay
	private MiniCameraAlipayDecoderResultHandler mAlipayDecodeResultHandler;
	// baidu
	private MiniCameraBaiduTransDecoderResultHandler mBaiduTransDecodeResultHandler;
	private MiniCameraBaiduBookDecoderResultHandler mBaiduBookDecodeResultHandler;
	private MiniCameraBaiduCDDecoderResultHandler mBaiduCDDecodeResultHandler;

	/**
	 * Shared by all four result handlers: once a result dialog is dismissed, the preview resumes
	 * with the same callback, passing false, unlike the decode-failure paths.
	 */
	private MiniCameraAbstractDecoderResultHandler.Listener mListener = new MiniCameraAbstractDecoderResultHandler.Listener() {
		
		@Override
		public void acitonAfterResultDialogDismiss() {
			mIQRandBarCodeController.updatePreview(mQRandBarCodeCallback, false);
		}
	};
	
	// alipay
	private IMiniCameraDecodeResultCallback<DecoderResult> mDecodeResultCallback = new IMiniCameraDecodeResultCallback<DecoderResult>() {

		@Override
		public void decodeSuccess(DecoderResult result) {
			Log.i(TAG, "decodeSuccess, result = " + result.toString());
			mAlipayDecodeResultHandler.handleDecodeSuccess(result);
		}

		@Override
		public void decodeStart() {
			Log.i(TAG, "decodeStart");
			//do nothing
		}

		// The exception is not inspected; any failure just re-arms the preview via updatePreview
		// with true.
		@Override
		public void decodeFailed(Exception e) {
			mIQRandBarCodeController.updatePreview(mQRandBarCodeCallback, true);
		}
	};
	
	// baidu
	private OnDecodeListener mIDLBookDecodeResultCallback = new OnDecodeListener() {

        @Override
        public void onDecodeResponse(DecodeResponse resp) {
            IDLBookResponse mIDLBookResponse = (IDLBookResponse)resp;
            String resultStr = mIDLBookResponse.toString();
            Log.i(TAG, "bookInterface : "
                            + resultStr);
            // err_id picks the branch: 10001 goes to the result handler, 10002 restarts the
            // preview, and 10003 calls handleWhenNoNet and switches the controller to QR mode. Any
            // other value is only logged and leaves the preview untouched.
            if (mIDLBookResponse.err_id == 10001) {
                mBaiduBookDecodeResultHandler.handleDecodeSuccess(resp);
            } else if(mIDLBookResponse.err_id == 10002) {
                mIQRandBarCodeController.updatePreview(mQRandBarCodeCallback, true);
            } else if(mIDLBookResponse.err_id == 10003) {
                mBaiduBookDecodeResultHandler.handleWhenNoNet();
                mIQRandBarCodeController.changeMode(IMiniCameraPreviewController.PreviewScanMode.QR);
            }
        }
    };
    private OnDecodeListener mIDLCDDecodeResultCallback = new OnDecodeListener() {

        @Override
        public void onDecodeResponse(DecodeResponse resp) {
            IDLCDResponse mIDLCDResponse = (IDLCDResponse)resp;
            String resultStr = mIDLCDResponse.toString();
            Log.i(TAG, "cdInterface : "
                            + resultStr);
            // Same err_id branching as the book listener, with success going to the CD handler.
            if (mIDLCDResponse.err_id == 10001) {
                mBaiduCDDecodeResultHandler.handleDecodeSuccess(resp);
            }  else if(mIDLCDResponse.err_id == 10002) {
                mIQRandBarCodeController.updatePreview(mQRandBarCodeCallback, true);
            } else if(mIDLCDResponse.err_id == 10003) {
                mBaiduBookDecodeResultHandler.handleWhenNoNet();
                mIQRandBarCodeController.changeMode(IMiniCameraPreviewController.PreviewScanMode.QR);
            }
        }
    };
    private OnDecodeListener mIDLOCRTransDecodeResultCallback = new OnDecodeListener() {

        @Override
        public void onDecodeResponse(DecodeResponse resp) {
            IDLOCRResponse mIDLOcrTransResponse = (IDLOCRResponse)resp;
            String resultStr = mIDLOcrTransResponse.toString();
            Log.i(TAG, "ocrTransInterface : "
                            + resultStr);
            // Same err_id branching again, with success going to the translation handler.
            if (mIDLOcrTransResponse.err_id == 10001) {
                mBaiduTransDecodeResultHandler.handleDecodeSuccess(resp);
            } else if(mIDLOcrTransResponse.err_id == 10002) {
                mIQRandBarCodeController.updatePreview(mQRandBarCodeCallback, true);
            } else if(mIDLOcrTransResponse.err_id == 10003) {
                mBaiduBookDecodeResultHandler.handleWhenNoNet();
                mIQRandBarCodeController.changeMode(IMiniCameraPreviewController.PreviewScanMode.QR);
            }
        }
    };
    
    public MiniCameraQRandBarCodeEngine(FragmentActivity activity, 
    		IMiniCameraDecodeResultHandleController2 controller) {
		mAcivity = activity;
		mIQRandBarCodeController = controller;
		// The callback is wired before the handlers exist; this order works because the listeners
		// read the handler fields only when they run.
		mQRandBarCodeCallback = new MiniCameraQRandBarCodeCallback(mAcivity);
		mQRandBarCodeCallback.setAlipayDecodeResultCallbackListener(mDecodeResultCallback);
		mQRandBarCodeCallback.setBaiduDecodeResultCallbackListener(mIDLOCRTransDecodeResultCallback, mIDLBookDecodeResultCallback, mIDLCDDecodeResultCallback);
		
		// Each handler gets mListener, so dismissing any result dialog resumes the preview.
		mAlipayDecodeResultHandler = new MiniCameraAlipayDecoderResultHandler(mAcivity);
		mAlipayDecodeResultHandler.setListener(mListener);
		
		mBaiduBookDecodeResultHandler = new MiniCameraBaiduBookDecoderResultHandler(mAcivity);
	    mBaiduBookDecodeResultHandler.setListener(mListener);
        mBaiduCDDecodeResultHandler = new MiniCameraBaiduCDDecoderResultHandler(mAcivity);
        mBaiduCDDecodeResultHandler.setListener(mListener);
        mBaiduTransDecodeResultHandler = new MiniCameraBaiduTransDecoderResultHandler(mAcivity);
        mBaiduTransDecodeResultHandler.setListener(mListener);
	}

	@Override
	public void startScan() {
		// Hands the prepared callback to the controller with true, the same call a decode failure
		// makes.
		mIQRandBarCodeController.updatePreview(mQRandBarCodeCallback, true);
		
	}

	@Override
	public void onCameraOpenedEngine() {
		// Runs on every camera open: Baidu statistics are initialised and Alipay is installed from
		// assets, both using the activity.
		IDLInitializer.statisticsInit(mAcivity);
        MiniCameraUtil.installAlipayFromAssets(mAcivity);
	}

	@Override
	public void handleExpress(String number) {
		// alipay or baidu has no support for express and card visit
	}


	@Override
	public void handlePicture(String path) {
	    //only alipay has pic-in(gallery) feature
	    Log.i(TAG, "handlePicture, path = " + path);
		// Decoding runs synchronously on the caller's thread, and whatever decodeQr returns goes
		// straight to the success handler.
		DecoderResult result = Decoder.decodeQr(path);
		mAlipayDecodeResultHandler.handleDecodeSuccess(result);
	}
	
	@Override
    public void handleBitmap(Bitmap bm) {
		Log.i(TAG, "handleBitmap, bm = " + bm);
		//only alipay has bitmap-in feature
		DecoderResult result = Decoder.decodeQr(bm);
		// The only difference from handlePicture is that needFinish(true) is set on the Alipay
		// handler before the result is delivered.
		mAlipayDecodeResultHandler.needFinish(true);
		mAlipayDecodeResultHandler.handleDecodeSuccess(result);
	}
	

	@Override
	public void setIfsenddatatoetao(boolean ifsedtoetao) {
		// The flag is stored on the shared camera callback, not in the engine.
		mQRandBarCodeCallback.setIfsenddatatoetao(ifsedtoetao);
	}

    @Override
    public void setScanMode(IMiniCameraPreviewController.PreviewScanMode mode) {
        // The mode is kept on the callback; the Baidu listeners separately switch the controller
        // to QR mode on their 10003 branch.
        mQRandBarCodeCallback.setScanMode(mode);
    }
}
