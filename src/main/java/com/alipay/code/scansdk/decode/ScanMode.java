/*
 * Bit masks for KakaDecode's scan mode; ALLCODE equals ONED | QRCODE (0x007F | 0x0200).
 */
package com.alipay.code.scansdk.decode;

public interface ScanMode {

	/**
	 * 所有支持的码识别
	 */
	public static final int ALLCODE = 0x027F;
	
	/**
	 * 一维码识别
	 */
	public static final int ONED = 0x007F;
	
	/**
	 * 二维码识别
	 */
	public static final int QRCODE = 0x0200;
}
