package com.lenovo.minicamera.function.etao.decode;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kaka.decode.KakaDecode;
import com.cyrarex.kakalib.views.KakaLibProductNotInServerErrorDialogFragment;
import com.cyrarex.kakalib.views.KakaLibQRUrlDialogFragment;
import com.cyrarex.kakalib.views.KakaLibQrTextDialogFragment;
import com.cyrarex.kakalib.views.KakaLibServerErrorDialogFragment;
import com.lenovo.minicamera.function.etao.beans.MiniCameraProductInfo;
import com.lenovo.minicamera.function.etao.request.MiniCameraCodeApiResponse;
import com.lenovo.minicamera.function.etao.request.MiniCameraKaKaLibApiHelper;
import com.lenovo.minicamera.function.etao.request.MiniCameraKaKaLibAsyncDataListener;
import com.lenovo.minicamera.ui.MiniCameraProductDialogFragment;
import com.lenovo.scg.R;
import com.lenovo.scg.minicamera.callback.MiniCameraCallbackManager;
import com.lenovo.scg.minicamera.function.result.IMiniCameraDecodeResultHandleController;
import com.lenovo.scg.minicamera.function.utils.MiniCameraEtaoCodeType;

import android.taobao.apirequest.ApiResult;

/**
 * Looks up the product of a barcode (typed, scanned or found in a picture) on the Etao product API
 * and shows the answer: the product card, "not found" when the API knows no such product, or the
 * server error when the API could not be reached. A QR code found in a picture is shown as text or
 * as a URL.
 */
public class MiniCameraEtaoScanController {
	private static final String TAG = "MiniCameraEtaoScanController";
	private static final String DIALOG_TAG = "minicamera_etao_result";

	private final FragmentActivity mActivity;
	private final MiniCameraCallbackManager mCallbackManager;
	private final IMiniCameraDecodeResultHandleController mResultController;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public MiniCameraEtaoScanController(FragmentActivity activity,
			MiniCameraCallbackManager callbackManager,
			IMiniCameraDecodeResultHandleController resultController) {
		mActivity = activity;
		mCallbackManager = callbackManager;
		mResultController = resultController;
	}

	/** Hands the camera one buffer, so exactly one more preview frame is delivered. */
	public void requestOneFramePreviewCallback() {
		if (mCallbackManager != null) {
			mCallbackManager.setCallbackBuffer();
		}
	}

	/** A barcode number typed by the user. */
	public void handleExpressResult(String number) {
		requestProduct(barcodeType(number), number.trim());
	}

	/** A picture chosen by the user: its code is decoded and handled like a scanned one. */
	public void handlePictureResult(String path) {
		DecodeResult result = TextUtils.isEmpty(path) ? null : KakaDecode.codeDecodePictureWithQr(path);
		if (result == null) {
			show(KakaLibProductNotInServerErrorDialogFragment.newInstance(
					mActivity.getString(R.string.minicamera_alipay_result_is_not_qrcode), null));
		} else {
			handleDecodeResult(result);
		}
	}

	public void handleDecodeResult(DecodeResult result) {
		if (mResultController != null) {
			mResultController.playDecodeSuccessSound();
		}
		if (result.type == MiniCameraEtaoCodeType.QR) {
			String text = result.strCode;
			if (text.startsWith("http://") || text.startsWith("https://")) {
				show(KakaLibQRUrlDialogFragment.newInstance(text));
			} else {
				show(KakaLibQrTextDialogFragment.newInstance(text));
			}
		} else {
			requestProduct(barcodeType(result.strCode), result.strCode);
		}
	}

	/** The inner barcode type of a code by its length: 8 EAN8, 12 UPC-A, 13 EAN13, else CODE128. */
	static int barcodeType(String code) {
		switch (code.trim().length()) {
			case 8:
				return MiniCameraEtaoCodeType.EAN8;
			case 12:
				return MiniCameraEtaoCodeType.UPCA;
			case 13:
				return MiniCameraEtaoCodeType.EAN13;
			default:
				return MiniCameraEtaoCodeType.CODE128;
		}
	}

	private void requestProduct(int type, final String code) {
		Log.i(TAG, "requestProduct, type = " + type + ", code = " + code);
		MiniCameraKaKaLibApiHelper.requestBarCode(type, code, new MiniCameraKaKaLibAsyncDataListener(code) {
			@Override
			public void onDataArrive(ApiResult apiResult) {
				super.onDataArrive(apiResult);
				final MiniCameraCodeApiResponse response = getApiResponse();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showProduct(response, code);
					}
				});
			}
		});
	}

	private void showProduct(MiniCameraCodeApiResponse response, String code) {
		if (response.success && response.parseObj instanceof MiniCameraProductInfo) {
			show(MiniCameraProductDialogFragment.newInstance((MiniCameraProductInfo) response.parseObj));
		} else if (!TextUtils.isEmpty(response.errCode)) {
			show(KakaLibProductNotInServerErrorDialogFragment.newInstance(code, code));
		} else {
			show(KakaLibServerErrorDialogFragment.newInstance(response.errInfo, code));
		}
	}

	private void show(DialogFragment dialog) {
		if (dialog != null && !mActivity.isFinishing()) {
			mActivity.getSupportFragmentManager().beginTransaction().add(dialog, DIALOG_TAG).commitAllowingStateLoss();
		}
	}
}
