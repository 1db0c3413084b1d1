/*
 * Receives one background camera YUV frame with its width and height.
 */
package com.lenovo.scg.camera.mode.bestlive;

public interface BgCameraCallbackListener {
    public void onBackgroundCameraCb(byte[] yuv, int width, int height);
}
