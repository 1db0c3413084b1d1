/*
 * Callbacks for location results: the first fix or failure arrives via onLocationGot, later
 * results via onLocationChanged.
 */
package com.lenovo.minicamera.function.etao.beans;

public interface MiniCameraLocationChangeListener {

	void onLocationChanged(MiniCameraLocationInfo locationInfo);

	void onLocationGot(boolean success, MiniCameraLocationInfo locationInfo);
}
