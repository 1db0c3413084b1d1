/*
 * Callbacks a preview controller implements for surface lifecycle, taps and preview or scan
 * control, plus three integer preview states and the scan modes offered.
 */
package com.lenovo.scg.minicamera.ui;

import android.view.View;

public interface IMiniCameraPreviewController {
	public static final int PREVIEW_STOPPED = 0;
	public static final int IDLE = 1;
	public static final int FOCUSING = 2;

	public enum PreviewScanMode {QR, BAR, BOOK, CD, OCRTRANS}

	public void onSurfaceCreated();
	public void onSurfaceDestroy();
	public void onSingleTapUp(View view, int x, int y);
	public void startPreview();
	public void stopPreview();
	public void startScan();
}
