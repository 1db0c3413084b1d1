/*
 * Wraps a KakaDecode result, classifies it as QR or barcode from its type field, and hands it on
 * to CodeHandler. A QR string goes to handleQrCode; a barcode goes to handleBarCode with a type
 * name looked up in the static subtype table.
 */
package com.alipay.code.scansdk.decode;

import android.app.Activity;

import com.alipay.code.scansdk.process.CodeHandler;
import com.alipay.code.scansdk.process.ProcessException;
import com.cyrarex.kaka.decode.DecodeResult;

import java.io.Serializable;
import java.util.HashMap;

public class DecoderResult implements Serializable {

	private DecodeResult mDecodeResult;
	
	private static final long serialVersionUID = 8860173468293831435L;

	private static HashMap<Integer, String> sCodeSubTypeMap = new HashMap<Integer, String>();
	public static final int PROCESS_REQ = 31220;
	
	static {
		sCodeSubTypeMap.put(1, "EAN13");
		sCodeSubTypeMap.put(2, "EAN8");
		sCodeSubTypeMap.put(4, "UPC-A");
		sCodeSubTypeMap.put(8, "UPC-E");
		sCodeSubTypeMap.put(16, "CODE39");
		sCodeSubTypeMap.put(32, "CODE128");
		sCodeSubTypeMap.put(64, "ITF");
	}
	
	public static enum CodeResultType {
		QR, BARCODE;
	}
	
	/**
	 * 获取解码结果
	 * @return 码串
	 */
	public String getCodeString() {
		return mDecodeResult.strCode;
	}
	
	/**
	 * 获取码类型
	 * @return QR 二维码， BARCODE 条形码
	 */
	public CodeResultType getCodeType() {
		// Type values 0 and 2 count as barcode; every other value, including unexpected ones,
		// counts as QR.
		return mDecodeResult.type != 0
				&& mDecodeResult.type != 2 ? CodeResultType.QR : CodeResultType.BARCODE;
	}
	
	/**
	 * 处理码串结果：交由扫码服务包处理
	 * @param activity Activity
	 * @throws ProcessException 
	 */
	public void process(Activity activity) throws ProcessException {
		// Uses the same type test as getCodeType, so the handler chosen here always matches the
		// reported code type.
		if (mDecodeResult.type != 0
				&& mDecodeResult.type != 2) {
			CodeHandler.handleQrCode(activity, mDecodeResult.strCode);
		} else {
			CodeHandler.handleBarCode(activity, getBarCodeType(mDecodeResult.subType), mDecodeResult.strCode);
		}
	}
	
	DecoderResult(DecodeResult decodeResult) {
		mDecodeResult = decodeResult;
	}
	
	private String getBarCodeType(int subType) {
		// Returns null for a subtype that is not a key in the table, such as 3, and that null is
		// passed on as the barcode type.
		return sCodeSubTypeMap.get(subType);
	}
}
