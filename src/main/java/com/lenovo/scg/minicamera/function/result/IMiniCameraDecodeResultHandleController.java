/*
 * Actions a result handler can trigger: start or stop the scan animation, play the success sound,
 * and animate the lock rectangle for a DecodeResult.
 */
package com.lenovo.scg.minicamera.function.result;

import com.cyrarex.kaka.decode.DecodeResult;

public interface IMiniCameraDecodeResultHandleController {

    public void playScanningAnim();
    public void stopScanningAnim();
    public void playDecodeSuccessSound();
    public void playDecodeSuccessLockRectAnim(DecodeResult decodeResult);

}
