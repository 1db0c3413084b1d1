/*
 * Scan engine contract: start a scan, then handle a logistic number or a picture path.
 */
package com.lenovo.minicamera.engine;

public interface IMiniCameraQRandBarCodeEngine {

	void startScan();

	void handleExpress(String logisticNumber);

	void handlePicture(String path);
}
