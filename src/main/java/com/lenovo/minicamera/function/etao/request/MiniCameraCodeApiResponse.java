/*
 * Code lookup response that also carries back the scanned code string.
 */
package com.lenovo.minicamera.function.etao.request;

public class MiniCameraCodeApiResponse extends MiniCameraKakaLibApiResponse {
	public String strCode;
}
