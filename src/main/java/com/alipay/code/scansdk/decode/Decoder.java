/*
 * Static decode entry points that wrap KakaDecode. A YUV camera frame is decoded inside a square
 * region computed from the frame size, using the caller's ScanMode bits. A picture path or a
 * Bitmap goes through the QR picture decoder instead. Each method returns null for null or empty
 * input, or when KakaDecode returns null; otherwise it returns a DecoderResult that wraps the raw
 * result.
 */
package com.alipay.code.scansdk.decode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.text.TextUtils;

import com.alipay.code.scansdk.LogUtil;
import com.cyrarex.kaka.decode.DecodeResult;
import com.cyrarex.kaka.decode.KakaDecode;

public class Decoder {

	public static DecoderResult decode(YuvImage yuvImage, int scanMode) {
		DecoderResult result = null;
		if (yuvImage != null) {
			// The caller cannot choose the region, because it comes only from the frame's width
			// and height; scanMode is passed through unchanged.
			DecodeResult kakaDecodeResult = KakaDecode.yuvcodeDecode(yuvImage, getDefaultRectForPicture(yuvImage.getWidth(), yuvImage.getHeight()),
					scanMode);
			LogUtil.e("ScanSDK", "Decoder decode kakaDecodeResult " + kakaDecodeResult);
			if (kakaDecodeResult != null) {
				result = new DecoderResult(kakaDecodeResult);
			} 
		}
		return result;
	}
	
	public static DecoderResult decodeQr(String picPath) {
		DecoderResult result = null;
		if (!TextUtils.isEmpty(picPath)) {
			DecodeResult kakaDecodeResult = KakaDecode.codeDecodePictureWithQr(picPath);
			LogUtil.e("ScanSDK", "Decoder decode Qr pic kakaDecodeResult " + kakaDecodeResult);
			if (kakaDecodeResult != null) {
				result = new DecoderResult(kakaDecodeResult);
			} 
		}
		return result;
	}
	
	public static DecoderResult decodeQr(Bitmap bitmap) {
		DecoderResult result = null;
		if (bitmap != null) {
			DecodeResult kakaDecodeResult = KakaDecode.codeDecodePictureWithQr(bitmap);
			LogUtil.e("ScanSDK", "Decoder decode Qr from bitmap pic kakaDecodeResult " + kakaDecodeResult);
			if (kakaDecodeResult != null) {
				result = new DecoderResult(kakaDecodeResult);
			} 
		}
		return result;
	}
	
	/**
	 * 图片型识别的缺省扫描区域
	 * @param picWidth 图片宽
	 * @param picHeight 图片高
	 * @return 扫描区域
	 */
	private static Rect getDefaultRectForPicture(int picWidth, int picHeight) {
		Rect rect = null;
		// Example: a 1280x720 frame gives x = 280, y = 0 and side 720, so the rect is
		// (280,0)-(1000,720), centred horizontally. A 1000x750 frame gives x = 125 and side 744,
		// because 750/8*8 = 744.
		if (picWidth >= picHeight) {
			int x = Math.abs((picWidth - picHeight)/2);
			int y = 0;
			// Integer division followed by multiplication rounds the side down to a multiple of 8.
			int width = Math.min(picWidth, picHeight)/8*8;
			int height = width;
			rect = new Rect(x, y, x + width, y + height);
			LogUtil.e("ScanSDK", "Decoder decode default rect " + rect);
		} else {
			int x = 0;
			int y = Math.abs((picWidth - picHeight)/2);
			int width = Math.min(picWidth, picHeight)/8*8;
			int height = width;
			rect = new Rect(x, y, x + width, y + height);
			LogUtil.e("ScanSDK", "Decoder decode default rect (portrate) " + rect);
		}
		return rect;
	}
}
