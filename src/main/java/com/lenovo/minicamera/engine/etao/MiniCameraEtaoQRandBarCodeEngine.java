/*
 * Forwards every engine call to a MiniCameraEtaoScanController that the constructor builds from
 * the activity, the callback manager and the decode-result controller. Starting a scan requests a
 * single preview-frame callback, and express numbers and picture paths go to the controller's
 * matching handlers.
 */
package com.lenovo.minicamera.engine.etao;

import android.support.v4.app.FragmentActivity;

import com.lenovo.scg.minicamera.callback.MiniCameraCallbackManager;
import com.lenovo.minicamera.engine.IMiniCameraQRandBarCodeEngine;
import com.lenovo.minicamera.function.etao.decode.MiniCameraEtaoScanController;
import com.lenovo.scg.minicamera.function.result.IMiniCameraDecodeResultHandleController;

public class MiniCameraEtaoQRandBarCodeEngine implements IMiniCameraQRandBarCodeEngine {

	private FragmentActivity mActivity;
	private MiniCameraCallbackManager mCallbackManager;
	private MiniCameraEtaoScanController mEtaoScanController;

	public MiniCameraEtaoQRandBarCodeEngine(FragmentActivity activity, MiniCameraCallbackManager callbackManager, IMiniCameraDecodeResultHandleController decodeResultHandleController) {
		mActivity = activity;
		mCallbackManager = callbackManager;
		mEtaoScanController = new MiniCameraEtaoScanController(mActivity, mCallbackManager, decodeResultHandleController);
	}

	@Override
	public void startScan() {
		if (mEtaoScanController != null) {
			mEtaoScanController.requestOneFramePreviewCallback();
		}
	}

	@Override
	public void handleExpress(String logisticNumber) {
		// Unlike startScan there is no null check here; the constructor always sets the
		// controller, so it is never null.
		mEtaoScanController.handleExpressResult(logisticNumber);
	}

	@Override
	public void handlePicture(String path) {
		mEtaoScanController.handlePictureResult(path);
	}

}
