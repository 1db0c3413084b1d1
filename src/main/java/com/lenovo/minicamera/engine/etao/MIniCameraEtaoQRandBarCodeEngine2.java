/*
 * Drives a scan by asking the decode-result controller for preview frames through a
 * MiniCameraQRandBarCodeCallback, then reacting to the decode events that callback reports to
 * mDecodeResultCallback. Each event updates the controller's status hint and background color. A
 * success hands the result to MiniCameraEtaoDecodeResultHandler. When that handler's result dialog
 * is dismissed, mListener asks for preview frames again, so scanning resumes. A failure asks for
 * frames again at once.
 */
package com.lenovo.minicamera.engine.etao;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.cyrarex.kaka.decode.DecodeResult;
import com.lenovo.minicamera.callback.MiniCameraQRandBarCodeCallback;
import com.lenovo.minicamera.engine.IMiniCameraQRandBarCodeEngine;
import com.lenovo.minicamera.function.etao.decode.IMiniCameraEtaoDecodeResultCallback;
import com.lenovo.minicamera.function.etao.decode.MiniCameraEtaoDecodeResultHandler;
import com.lenovo.minicamera.mode.IMiniCameraDecodeResultHandleController2;

public class MIniCameraEtaoQRandBarCodeEngine2 implements IMiniCameraQRandBarCodeEngine {

	private final static String TAG = "EtaoQRandBarCodeEngine2";

	private FragmentActivity mAcivity;
	private MiniCameraQRandBarCodeCallback mQRandBarCodeCallback;
	private MiniCameraEtaoDecodeResultHandler mEtaoDecodeResultHandler;
	private IMiniCameraDecodeResultHandleController2 mIQRandBarCodeController;

	/**
	 * mListener and mDecodeResultCallback are field initializers, which Java runs before this
	 * constructor body, so both are already set when they are registered here.
	 */
	public MIniCameraEtaoQRandBarCodeEngine2(FragmentActivity acivity, IMiniCameraDecodeResultHandleController2 controller) {
		mAcivity = acivity;
		mIQRandBarCodeController = controller;

		mQRandBarCodeCallback = new MiniCameraQRandBarCodeCallback(mAcivity);
		mQRandBarCodeCallback.setEtaoDecodeResultCallbackListener(mDecodeResultCallback);

		mEtaoDecodeResultHandler = new MiniCameraEtaoDecodeResultHandler(mAcivity);
		mEtaoDecodeResultHandler.setListener(mListener);
	}

	@Override
	public void startScan() {
		mIQRandBarCodeController.updatePreview(mQRandBarCodeCallback, false);
	}

	@Override
	public void handleExpress(String logisticNumber) {

	}

	@Override
	public void handlePicture(String path) {

	}

	private MiniCameraEtaoDecodeResultHandler.Listener mListener = new MiniCameraEtaoDecodeResultHandler.Listener() {
		@Override
		public void acitonAfterResultDialogDismiss() {
			mIQRandBarCodeController.updatePreview(mQRandBarCodeCallback, false);
		}
	};

	private IMiniCameraEtaoDecodeResultCallback<DecodeResult> mDecodeResultCallback = new IMiniCameraEtaoDecodeResultCallback<DecodeResult>() {
		@Override
		public void decodeSuccess(DecodeResult result) {
			Log.i(TAG, "decodeSuccess      " + result.toString());
			mIQRandBarCodeController.onStatusHintChanged("解码成功" + result.strCode);
			// 0xFF0000FF is opaque blue in Android's ARGB color form; the start and failure paths
			// use 0x000000, whose alpha is zero.
			mIQRandBarCodeController.onStatusBackGroundColorChanged(0xFF0000FF);
			mEtaoDecodeResultHandler.handleDecodeSuccess(result);
		}

		@Override
		public void decodeStart() {
			Log.i(TAG, "decodeStart");
			mIQRandBarCodeController.onStatusHintChanged("扫码中....");
			mIQRandBarCodeController.onStatusBackGroundColorChanged(0x000000);
		}

		@Override
		public void decodeFailed(Exception e) {
			Log.i(TAG, "decodeFailed, Exception=" + e);
			mIQRandBarCodeController.onStatusHintChanged("扫码失败！！！！");
			mIQRandBarCodeController.onStatusBackGroundColorChanged(0x000000);
			// Asks for frames again right away, passing true, whereas startScan and the dismiss
			// listener pass false.
			mIQRandBarCodeController.updatePreview(mQRandBarCodeCallback, true);
		}
	};
}
