/*
 * Singleton that wraps Alipay scan SDK decoding into tasks for the inherited decode method.
 * decodeYuvImage builds a task whose decode() runs Decoder.decode on a camera frame with the given
 * scan mode. decodeQRPicture builds one that runs Decoder.decodeQr on an image file path. Each
 * task's decode() only calls the SDK, and the task and the callback are then handed together to
 * the base decode method.
 */
package com.lenovo.scg.minicamera.function.decode.alipay;

import android.graphics.YuvImage;

import com.alipay.code.scansdk.decode.Decoder;
import com.alipay.code.scansdk.decode.DecoderResult;
import com.cyrarex.kaka.decode.DecodeResult;
import com.lenovo.scg.minicamera.function.decode.MiniCameraAbstractDecodeTask;
import com.lenovo.scg.minicamera.function.decode.MiniCameraDecodeManagerBase;
import com.lenovo.scg.minicamera.function.result.IMiniCameraDecodeResultCallback;

public class MiniCameraAlipayDecodeManager extends MiniCameraDecodeManagerBase {
    
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final MiniCameraAlipayDecodeManager mAlipayDecodeManager = new MiniCameraAlipayDecodeManager();
    
    private MiniCameraAlipayDecodeManager() {
        super();
    }
    
    public static MiniCameraAlipayDecodeManager getInstance() {
        return mAlipayDecodeManager;
    }
    
    public void decodeYuvImage(final YuvImage yuvImage,
                               final int scanmode,
                               final IMiniCameraDecodeResultCallback<?> barcodeCallback,
                               final boolean forceSetTaskNull) {
        MiniCameraAbstractDecodeTask<DecoderResult> decodeTask = null;
        // With forceSetTaskNull true no task is built, and decode receives null along with the
        // callback.
        if (!forceSetTaskNull) {
            decodeTask = new MiniCameraAbstractDecodeTask<DecoderResult>() {
                
                @Override
                public DecoderResult decode() {
                    return Decoder.decode(yuvImage, scanmode);
                }
                
            };
        }
        
        decode(decodeTask, barcodeCallback);
    }
    
    public void decodeQRPicture(final String path,
                                final IMiniCameraDecodeResultCallback<?> barcodeCallback) {
        MiniCameraAbstractDecodeTask<DecoderResult> decodeTask;
        decodeTask = new MiniCameraAbstractDecodeTask<DecoderResult>() {
            
            @Override
            public DecoderResult decode() {
                return Decoder.decodeQr(path);
            }
            
        };
        
        decode(decodeTask, barcodeCallback);
    }
    
    
    
}
