/*
 * Callbacks that drive scan feedback: the scanning animation on and off, outlining a decoded
 * region, and a success sound.
 */
package com.lenovo.minicamera.ui;

import com.cyrarex.kaka.decode.DecodeResult;

public interface IMiniCameraDecodeResultHandleController {
    public abstract void playScanningAnim();
    public abstract void stopScanningAnim();
    public abstract void playDecodeSuccessLockRectAnim(DecodeResult dr);
    public abstract void playDecodeSuccessSound();
}
