/*
 * Operations a code-scanning screen exposes: choosing the scan mode, handling a decoded value,
 * picking a picture, zoom, torch and preview size.
 */
package com.lenovo.scg.minicamera.ui;

import android.graphics.Point;

import com.lenovo.scg.minicamera.ui.IMiniCameraPreviewController.PreviewScanMode;

public interface IMiniCameraQRandBarCodeUIController {
	public void setScanMode(PreviewScanMode previewScanMode);
	void handleCodeNumber(String codeValue);
	void handleSelectPicture();
	void finishActivity();
	int onZoomChanged(int requestedZoom);
	void setTorch(boolean on);
	Point getCameraPreviewPoint();
}
