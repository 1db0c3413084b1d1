/*
 * Callback handed a background camera frame's bytes together with its width and height.
 */
package com.lenovo.scg.camera.mode;

public interface BgCameraCallbackListener {
	public void onBackgroundCameraCb(byte[] data, int width, int height);
}
