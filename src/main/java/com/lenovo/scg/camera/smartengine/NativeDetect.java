/*
 * Declares static entry points implemented in a native library, covering scene and face-scene
 * detection, image and acceleration difference measures, medians, and code detection on raw frame
 * bytes. The class keeps no state of its own. The Java side only passes buffers, sizes, flags and
 * arrays across, and all computation happens in native code.
 */
package com.lenovo.scg.camera.smartengine;

public class NativeDetect {
    static {
        // Runs once, when the class is first initialized; if the library cannot be loaded, that
        // first use fails with UnsatisfiedLinkError.
        System.loadLibrary("ivc_codedetection_jni");
    }

    /**
     * Frame arguments are raw preview bytes together with width, height and the preview format;
     * being an array, type_result can be written by the native side in addition to the int return
     * value.
     */
    public native static int scenedetect(byte[] data, int width, int height, int previewFormat,
            int angle, int[] type_result);
    public native static int facescenedetect(byte[] data, int[] iaccval, int width, int height,
            int previewFormat, int previewAngle, int mode, int[] type_result);
    public native static long jniimgDiff(byte[] inputOld, int w, int h, int previewFormat);
    public native static float jniaccDiff(float x1,float y1,float z1,float x2,float y2,float z2);
    public native static float jnimedianAcc(float[] iaccval);
    public native static long jnimedianImgDiff(long[] inval);
    public native static int  jniK860InputMo(float sum,long inval);
    public native static int  jniLePhInputBiImgTransfer(byte input[], int width, int height, int previewFormat);
    public native static int  jniLePhInputFeatureExtraction(float floatArrayInput1[][], float floatArrayInput2[], float floatArrayInput3[], float floatArrayInput4[],float floatArrayInput5[],int size,int fix,float floatArrayOut[]);
    public native static int  jniLePhInputCodeDetect(byte input[], int width, int height,float floatArrayOut[]);
    public native static int  jniLePhInputQRCode(byte input[], int floatArrayOut[], int width, int height, int rotate, int previewFormat,int use_feature_extractor, int blank_border_width,int code_color[],boolean is1D, int length_qr[], int width_qr[]);
    public native static int  jniLePhInputBarCode(byte input[], int floatArrayOut[], int width, int height, int rotate, boolean use_feature_extractor);
    public native static int  jniLePhInputCodeDetectGPU(byte input[], int floatArrayOut[], int width, int height, int previewFormat, boolean gpu, boolean reset);

}
