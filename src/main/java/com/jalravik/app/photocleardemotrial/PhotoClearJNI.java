/*
 * Drives a native object-removal library through one native handle. initialize creates the handle
 * and a work buffer sized for the frame geometry and pass. detect feeds a set of image files (JPEG
 * or raw) and returns the detected object rectangles. render applies an optional mask and
 * exclusion rectangles, then writes a JPEG. Calls must go initialize, detect, render (repeatable),
 * then finish, because all of them share the handle, geometry, format, pass, path list and base
 * frame kept in fields.
 */
package com.jalravik.app.photocleardemotrial;

import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PhotoClearJNI {

    /**
     * Chooses between two detect/render sequences; getValue is the integer (1 or 2) handed to the
     * native calls.
     */
    public enum Pass {
        ONE(1),
        TWO(2)
        ;
        private int pass;
        Pass(int pass) {this.pass = pass;}
        public int getValue() {return pass;}
    };

    public static final String TAG = "PhotoClearJNI";
    /**
     * Row count of the rectangle buffer given to the native getObjectRects; the copy loop trusts
     * the native count not to exceed it.
     */
    public static final int MAX_OBJ_RECTS = 20;

    static {
        // A load failure is caught so the class itself still loads; any later native call then
        // throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("morpho_object_remover_jni");
        } catch (UnsatisfiedLinkError e) {
            DebugLog.d(TAG, e.getMessage());
            DebugLog.d(TAG, "can't loadLibrary");
        }
    }

    /**
     * Native handle; 0 means initialize has not run, and detect returns null in that case.
     */
    private int nativeObject = 0;
    /**
     * One-element out-array that the native initialize fills; finish passes its value back to
     * finalize.
     */
    private int nativeBuffer[] = new int [] {0};
    private int width, height, max_num_of_images, base_frame;
    private String format;
    private String paths[];
    private Pass pass = Pass.TWO;
    private boolean mIsFirstRender = true;

    public static String getVersion() {
        return getVersion(0);
    }
    public int initialize(int width, int height, String format, int max_num_of_images, Pass pass) {
        nativeObject = createNativeObject();
        this.width = width; this.height = height;
        this.format = format; this.max_num_of_images = max_num_of_images;
        this.pass = pass;
        // The buffer size is computed from the same geometry, format, image count and pass that
        // initialize receives next.
        int buffer_size = getBufferSize(this.width, this.height, this.format, this.max_num_of_images, this.pass.getValue());
        return initialize(nativeObject, buffer_size, this.width, this.height, this.format, this.max_num_of_images, this.pass.getValue(), this.nativeBuffer);
    }
    public Rect[] detect(String[] paths, int base_frame) {
        if (nativeObject == 0) return null;
        // Clamps base_frame into 0..paths.length-1, e.g. 7 with 5 paths gives 4 and -2 gives 0.
        // With an empty array the result is -1, so paths must be non-empty.
        this.base_frame = base_frame < 0 ? 0 : base_frame > paths.length - 1 ? paths.length - 1 : base_frame;
        this.paths = paths;
        // Resetting here makes the next render run the full native render for this new detection.
        mIsFirstRender = true;
        switch (this.pass) {
            case ONE:
                start(nativeObject);
                for (String path : this.paths) {
                    DebugLog.d(TAG, "path: "+path);
                    // The file type is chosen only by a case-sensitive ".jpg" suffix; any other
                    // name, such as ".JPG", is read as raw using the stored width and height.
                    if (path.endsWith(".jpg")) {
                    	Log.e(TAG, "1111111111111111");
                        addImageByJpegFile(nativeObject, path, format);
                    } else {
                    	Log.e(TAG, "2222222222222222");
                        addImageByRawFile(nativeObject, path, width, height);
                    }
                }
                // In pass ONE every frame is added first, and then the base frame is named by its
                // index in the full list.
                setBaseFrame(nativeObject, this.base_frame);
                detect(nativeObject);
                return getObjectRects();
            case TWO:
                // In pass TWO the session starts from the base frame's file, and the remaining
                // files are added afterwards.
                if (this.paths[this.base_frame].endsWith(".jpg")) {
                    startByJpegFile(nativeObject, format, this.paths[this.base_frame]);
                } else {
                    startByRawFile(nativeObject, width, height, this.paths[this.base_frame]);
                }
                for (String path : this.paths) {
                    DebugLog.d(TAG, "path: "+path+" "+(path==this.paths[this.base_frame]));
                    // Compares by reference: only the very String object at the base index is
                    // skipped, so an equal path held in a separate object is still added.
                    if (path == this.paths[this.base_frame]) continue;
                    if (path.endsWith(".jpg")) {
                    	Log.e(TAG, "3333333333333333");
                        addImageByJpegFile(nativeObject, path, format);
                    } else {
                    	Log.e(TAG, "44444444444444444");
                        addImageByRawFile(nativeObject, path, width, height);
                    }
                }
                detect(nativeObject);
                return getObjectRects();
        }
        return null;
    }
    public int render(Rect[] exclusion_rects, String output_jpeg_path, int[] mask_argb, int mask_width, int mask_height) {
        int ret = 0;
        // Mask and rectangles are each optional; a null argument skips that native setter.
        if (mask_argb != null) {
            setExclusionImage(nativeObject, mask_argb, mask_width, mask_height, this.width, this.height);
        }
        if (exclusion_rects != null) {
            // Each Rect becomes a row of left, top, right, bottom, the order the native call
            // reads.
            int[][] i_rects = new int[exclusion_rects.length][4];
            for (int i=0; i<exclusion_rects.length; i++) {
                i_rects[i][0] = exclusion_rects[i].left;
                i_rects[i][1] = exclusion_rects[i].top;
                i_rects[i][2] = exclusion_rects[i].right;
                i_rects[i][3] = exclusion_rects[i].bottom;
            }
            setExclusionRects(nativeObject, i_rects, exclusion_rects.length);
        }
        switch (pass) {
        case ONE:
            // The native render runs only on the first call after each detect. Later calls only write
            // the output JPEG again.
            if (mIsFirstRender) {
                // OR-ing the status codes means a nonzero native result leaves ret nonzero.
                ret |= render(nativeObject);
                mIsFirstRender = false;
            }
            writeOutputImageToJpegFile(nativeObject, this.width, this.height, this.format, output_jpeg_path);
            break;
        case TWO:
            // Rebuilds the non-base list with the same reference comparison that detect used.
            List<String> path_list = new ArrayList<String>();
            for (String path : paths) {
                if (path == paths[base_frame]) {
                }
                else {
                    path_list.add(path);
                }
            }
            if (mIsFirstRender) {
                // The type of every other frame follows the first non-base path. With a single
                // path the list is empty and get(0) throws, so pass TWO needs at least two paths.
                if(path_list.get(0).endsWith(".jpg")) ret |= renderWithByJpegFile(nativeObject, format, path_list.toArray(new String[] {}));
                else ret |= renderWithByRawFile(nativeObject, width, height, path_list.toArray(new String[] {}));
                DebugLog.d(TAG, "render() done.");
                mIsFirstRender = false;
            }
            writeOutputImageToJpegFile(nativeObject, this.width, this.height, this.format, output_jpeg_path);
            DebugLog.d(TAG, "writeOutputImage() done.");
            break;
        default:
        }
        return ret;
    }
    public Rect[] getObjectRects() {
        int[] num_of_rects = new int [1];
        int[][] rects = new int [MAX_OBJ_RECTS][4];
        List<Rect> rects_list = new ArrayList<Rect>();
        // The native call fills the preallocated rows and writes the count into num_of_rects[0]; a
        // nonzero status returns null instead of an empty array.
        int ret = getObjectRects(nativeObject, rects, num_of_rects);
        if (ret != 0) {
            return null;
        }
        else {
            for (int i=0; i<num_of_rects[0]; i++) {
                rects_list.add(new Rect(rects[i][0], rects[i][1], rects[i][2], rects[i][3]));
            }
            return rects_list.toArray(new Rect[]{});
        }
    }
    public int getDetectThreshold() {
        int value[] = new int [1];
        // The native status is ignored, and the value is read from the out-array, which stays 0 if
        // nothing is written.
        getDetectThreshold(nativeObject, value);
        return value[0];
    }
    public int setDetectThreshold(int value) {
        // Accepts 1 to 64 inclusive; anything else returns the fixed code 0x80000001 without
        // reaching native code.
        if (1 <= value && value <= 64) {
            return setDetectThreshold(nativeObject, value);
        }
        else {
            return 0x80000001;
        }
    }
    public void finish() {
        // finalize receives the handle together with the buffer value from initialize, and runs
        // while the handle still exists, ahead of deleteNativeObject.
        finalize(nativeObject, nativeBuffer[0]);
        deleteNativeObject(nativeObject);
    }

    /**
     * Native entry points; every instance call takes the int handle from createNativeObject as its
     * first argument.
     */
    private static final native String getVersion(int buf);

    // PhotoClear
    private final native int createNativeObject();
    private final native int getBufferSize(int width, int height, String format, int max_num_of_images, int pass);
    private final native int initialize(int object, int buffer_size, int width, int height, String format, int max_num_of_images, int pass, int[] nativeBuffer);
    private final native int startByJpegFile(int object, String format, String baseImagePath);
    private final native int startByRawFile(int object, int width, int height, String baseImagePath);
    private final native int start(int object);
    private final native int addImageByJpegFile(int object, String addImagePath, String format);
    private final native int addImageByRawFile(int object, String addImagePath, int width, int height);
    private final native int setBaseFrame(int object, int base_frame);
    private final native int detect(int object);
    private final native int getObjectRects(int object, int[][] rect, int[] num);
    private final native int renderWithByJpegFile(int object, String format, String[] imagePathList);
    private final native int renderWithByRawFile(int object, int width, int height, String[] imagePathList);
    private final native int render(int object);
    private final native int writeOutputImageToJpegFile(int object, int width, int height, String format, String outputImagePath);
    private final native int setExclusionRects(int object, int[][] recs, int rect_num);
    private final native void deleteNativeObject(int object);
    private final native int finalize(int object, int nativeBuffer);
    private final native int setExclusionImage(int object, int[] mask_image, int mask_width, int mask_height, int width, int height);
    public static final native int decodeFileToArgb(int width, int height, String file, int[] argb);
    private final native int getOutputImageByArgbData(int object, int width, int height, int[] argb);
    public static final native int setDetectThreshold(int object, int th);
    public static final native int getDetectThreshold(int object, int[] th);
}
