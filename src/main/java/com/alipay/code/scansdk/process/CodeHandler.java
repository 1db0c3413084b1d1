package com.alipay.code.scansdk.process;

import android.app.Activity;
import android.content.Intent;

import com.alipay.code.scansdk.Constants;
import com.alipay.code.scansdk.SdkHelper;

public class CodeHandler {

	/**
	 * The request code goIntent starts the scan service with.
	 */
	public static final int PROCESS_REQ = 31220;
	
	public static final String CATEGORY_SCAN_APK = "com.alipay.mobile.SCAN_APK";
	
	public static final String KEY_APP_KEY = "appKey";
	
	public static final String KEY_CODE_TYPE = "codeType";
	
	public static final String KEY_BARCODE_TYPE = "barCodeType";
	
	public static final String KEY_CODE_STR = "codeStr";
	
	public static final String CODE_TYPE_QRCODE = "qrCode";
	
	public static final String CODE_TYPE_BARCODE = "barCode";
	
	/**
	 * action，路由用
	 */
	public static final String ACTION_ROUTE = "com.alipay.mobile.code.ROUTE";
	
	/**
	 * Intent resolved by action and category within the scan service package. The receiving
	 * activity must declare both.
	 */
	public static Intent getQrCodeHandleIntent(String codeStr) {
		Intent intent = new Intent(ACTION_ROUTE);
		intent.setPackage(Constants.SCAN_APK_PACKAGE_NAME);
		intent.addCategory(CATEGORY_SCAN_APK);
		intent.putExtra(KEY_CODE_TYPE, CODE_TYPE_QRCODE);
		intent.putExtra(KEY_CODE_STR, codeStr);
		// The app key is read at call time, so a later setAppKey affects later intents.
		intent.putExtra(KEY_APP_KEY, SdkHelper.getAppKey());
		return intent;
	}
	
	/**
	 * @param barCodeType
	 * 	<p>EAN13</p>
	 * 	<p>EAN8</p>
	 *  <p>UPC-A</p>
	 *  <p>UPC-E</p>
	 *  <p>CODE39</p>
	 *  <p>CODE128</p>
	 *  <p>ITF</p>
	 */
	public static Intent getBarCodeHandleIntent(String barCodeType, String codeStr) {
		Intent intent = new Intent(ACTION_ROUTE);
		intent.setPackage(Constants.SCAN_APK_PACKAGE_NAME);
		intent.addCategory(CATEGORY_SCAN_APK);
		
		intent.putExtra(KEY_CODE_TYPE, CODE_TYPE_BARCODE);
		// May be null when the subtype has no name in DecoderResult's map.
		intent.putExtra(KEY_BARCODE_TYPE, barCodeType);
		intent.putExtra(KEY_CODE_STR, codeStr);
		intent.putExtra(KEY_APP_KEY, SdkHelper.getAppKey());
		return intent;
	}
	
	/**
	 * 处理二维码
	 * @param activity
	 * @param codeStr
	 * @throws ProcessException
	 */
	public static void handleQrCode(Activity activity, String codeStr) throws ProcessException {
		goIntent(activity, getQrCodeHandleIntent(codeStr));
	}
	
	/**
	 * 处理一维码
	 * @param activity
	 * @param barCodeType
	 * 	<p>EAN13</p>
	 * 	<p>EAN8</p>
	 *  <p>UPC-A</p>
	 *  <p>UPC-E</p>
	 *  <p>CODE39</p>
	 *  <p>CODE128</p>
	 *  <p>ITF</p>
	 * @param codeStr
	 * @throws ProcessException
	 */
	public static void handleBarCode(Activity activity, String barCodeType, String codeStr) throws ProcessException {
		goIntent(activity, getBarCodeHandleIntent(barCodeType, codeStr));
	}
	
	/**
	 * Any failure to launch becomes ProcessException, including no activity matching the route.
	 * The original exception is only printed.
	 */
	private static void goIntent(Activity activity, Intent intent) throws ProcessException {
		try {
			// The result comes back to the activity's onActivityResult with request code PROCESS_REQ.
			activity.startActivityForResult(intent, PROCESS_REQ);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ProcessException();
		}
	}
}
