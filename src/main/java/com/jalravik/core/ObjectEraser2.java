/*
 * Wraps a native object-eraser library, keeping the native handle in nativeObject and passing it
 * to every native call. getBufferSize has to come first, because it is what creates the native
 * object. initialize then sets that object up and caches the sizes, format, count and pass in
 * fields. Images go in through addImage and detect takes a base frame. Results come back through
 * the label, confidence, mask, edge, preview and output getters, which fill arrays or buffers the
 * caller supplies, and finish finalizes and deletes the native object.
 */
package com.jalravik.core;

import android.graphics.Rect;

import com.jalravik.app.photocleardemotrial.DebugLog;

import java.nio.ByteBuffer;

public class ObjectEraser2 {
    static {
        try {
            System.loadLibrary("morpho_object_eraser2_jni");
        } catch (UnsatisfiedLinkError e) {
            DebugLog.d("Morpho Object Eraser2", e.getMessage());
            DebugLog.d("Morpho Object Eraser2", "can't loadLibrary");
        }

    }

    public static final String TAG = "Morpho Object Eraser2";
    /**
     * Native handle; it stays 0 until getBufferSize runs, and finish does not clear it.
     */
    private int nativeObject = 0;
    private int width;
    private int height;
    private String format;
    private int image_count;
    private int pass;
    private static final int MIN_THRESHOLD = 1;
    private static final int MAX_THRESHOLD = 10;
    private int base_frame;
    private boolean mIsFirstRender = true;
    private String[] files;

    /**
     * Native version query; the public overload always asks for index 0.
     */
    private static final native String getVersion(int index);

    public static String getVersion() {
        return getVersion(0);
    }

    private final native int createNativeObject();

    private final native int getBufferSize(int nativeObj, int width, int height, String format, int image_count, int pass);

    private final native int initialize(int nativeObj, int buffer_size, int width, int height, int preview_width, int preview_height, String format, int image_count, int pass);

    private final native int finalize(int nativeObj);

    private final native void deleteNativeObject(int nativeObj);

    private final native int addImage(int nativeObj, ByteBuffer image_data);

    private final native int detect(int nativeObj, int base_frame_index);

    private final native int getFailureCode(int nativeObj);

    private final native int getObjectLabel(int nativeObj, int x, int y, int preview_width, int preview_height);

    private final native int getRemovabilityConfidenceList(int nativeObj, int[] removability_confidence_list, int count);

    private final native int setArrayOfErasedObjectFlags(int nativeObj, int[] objectFlagList);

    private final native int getPreviewImage(int nativeObj, ByteBuffer previewImage);

    private final native int getMaskImage(int nativeObj, ByteBuffer maskImage);

    private final native int getEdgePointList(int nativeObj, int[] edge_x, int[] edge_y, int size);

    private final native int getOutputImage(int nativeObj, ByteBuffer outputImage);

    private final native int start(int nativeObject);

    /**
     * Unlike the other natives, these three are public and take the raw handle, which callers
     * obtain from getnativeObject.
     */
    public final native int addBigImageForSave(int nativeObj, ByteBuffer image_data, int num);

    public final native int prepareForSave(int nativeObj, int[] use_frame_number_list, ByteBuffer buffer);

    public final native int getNumberOfFoundObjects(int nativeObj, Rect[] foundObjectRectArray);

    public int getnativeObject() {
        return this.nativeObject;
    }

    public ObjectEraser2() {
    }

    public int getBufferSize(int width, int height, String format, int image_count, int pass) {
        // Each call creates a new native object and overwrites the stored handle, so it belongs
        // once, before initialize.
        this.nativeObject = this.createNativeObject();
        int ret = this.getBufferSize(this.nativeObject, width, height, format, image_count, pass);
        return ret;
    }

    public int initialize(int buffer_size, int width, int height, int preview_width, int preview_height, String format, int image_count, int pass) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.image_count = image_count;
        this.pass = pass;
        // The fields above cache the arguments, while buffer_size and the preview size go only to
        // the native side.
        int ret = this.initialize(this.nativeObject, buffer_size, width, height, preview_width, preview_height, format, image_count, pass);
        return ret;
    }

    public void finish() {
        // finalize runs before deleteNativeObject, and nativeObject keeps its old value
        // afterwards.
        int ret = this.finalize(this.nativeObject);
        DebugLog.d("Morpho Object Eraser2", "ObjEraser2 finalize() ret = " + ret);
        this.deleteNativeObject(this.nativeObject);
    }

    public int start() {
        int ret = this.start(this.nativeObject);
        return ret;
    }

    public int addImage(ByteBuffer image_data) {
        int ret = this.addImage(this.nativeObject, image_data);
        return ret;
    }

    public int detect(int base_frame_index) {
        // The base frame index is stored before detection, whatever detect returns.
        this.base_frame = base_frame_index;
        int ret = this.detect(this.nativeObject, base_frame_index);
        return ret;
    }

    public int getFailureCode() {
        int ret = this.getFailureCode(this.nativeObject);
        return ret;
    }

    public int getObjectLabel(int x, int y, int preview_width, int preview_height) {
        int label = this.getObjectLabel(this.nativeObject, x, y, preview_width, preview_height);
        DebugLog.d("Morpho Object Eraser2", "ObjEraser2 getObjectLabel() label = " + label);
        return label;
    }

    public int getRemovabilityConfidenceList(int[] confidence_list) {
        // The array length is passed as the count of entries.
        int ret = this.getRemovabilityConfidenceList(this.nativeObject, confidence_list, confidence_list.length);
        return ret;
    }

    public int setArrayOfErasedObjectFlags(int[] labelList) {
        int ret = this.setArrayOfErasedObjectFlags(this.nativeObject, labelList);
        DebugLog.d("Morpho Object Eraser2", "ObjEraser2 setArrayOfErasedObjectFlags() ret = " + ret);
        return ret;
    }

    public int getPreviewImage(ByteBuffer previewImage) {
        int ret = this.getPreviewImage(this.nativeObject, previewImage);
        return ret;
    }

    public int getMaskImage(ByteBuffer maskImage) {
        int ret = this.getMaskImage(this.nativeObject, maskImage);
        return ret;
    }

    public int getEdgePointList(int[] edge_x, int[] edge_y) {
        int ret;
        // Mismatched lengths return -2147483647 without a native call. For example, lengths 10 and
        // 8 fail, while 10 and 10 pass a size of 10.
        if (edge_x.length != edge_y.length) {
            ret = -2147483647;
            return ret;
        } else {
            ret = this.getEdgePointList(this.nativeObject, edge_x, edge_y, edge_x.length);
            return ret;
        }
    }

    public int getOutputImage(ByteBuffer outputImage) {
        int ret = this.getOutputImage(this.nativeObject, outputImage);
        return ret;
    }
}
