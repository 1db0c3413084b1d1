/*
 * Static pass-throughs to the Baidu recognition library: each sends one frame's YUV bytes, with
 * its width and height, to an OCR, translation OCR, CD or book interface, and results arrive
 * through the given OnDecodeListener. decodeCover makes both the CD and the book request on the
 * same frame, each with its own listener.
 */
package com.lenovo.scg.minicamera.function.decode.baidu;

import android.content.Context;
import android.util.Log;

import com.baidu.idl.lib.DecodeUtils;
import com.baidu.idl.lib.OnDecodeListener;
import com.lenovo.scg.minicamera.function.decode.MiniCameraDecodeManagerBase;

public class MiniCameraBaiduDecodeManager extends MiniCameraDecodeManagerBase {
    
    private static String TAG = "MiniCameraBaiduDecodeManager";
    
    public static void decodeOCR(Context context, byte[] yuvData, int imgWidth, int imgHeight, OnDecodeListener listener) {
        DecodeUtils.ocrInterface(context, yuvData, imgWidth, imgHeight, listener);
    }
    
    public static void decodeOCRTrans(Context context, byte[] yuvData, int imgWidth, int imgHeight, OnDecodeListener listener) {
        // Both language arguments are fixed to "CHN".
        DecodeUtils.ocrTransInterface(context, yuvData, imgWidth, imgHeight, "CHN",
                "CHN", listener);
    }
    
    public static void decodeCD(Context context, byte[] yuvData, int imgWidth, int imgHeight, OnDecodeListener listener) {
        DecodeUtils.cdInterface(context, yuvData, imgWidth, imgHeight, listener);
    }
    
    public static void decodeBook(Context context, byte[] yuvData, int imgWidth, int imgHeight, OnDecodeListener listener) {
        // yuvData must not be null, since its length is read for the log before the call.
        Log.i(TAG, "decodeBook, width = " + imgWidth + ", height = " + imgHeight + ", data = " + yuvData.length);
        DecodeUtils.bookInterface(context, yuvData, imgWidth, imgHeight, listener);
    }
    
    public static void decodeCover(Context context, byte[] yuvData, int imgWidth, int imgHeight, OnDecodeListener listenerBook, OnDecodeListener listenerCD) {
        // The CD request is made before the book request, and both get the same byte array.
        decodeCD(context, yuvData, imgWidth, imgHeight, listenerCD);
        decodeBook(context, yuvData, imgWidth, imgHeight, listenerBook);
    }
}
