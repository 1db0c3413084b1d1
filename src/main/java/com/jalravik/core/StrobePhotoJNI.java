package com.jalravik.core;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * This class includes the method for Strobe Photo JNI I/F.
 */
public class StrobePhotoJNI {

    /**
     * Handle of the native instance; 0 means none exists. Most wrappers check it and return a
     * sentinel. finish() does nothing when it is 0. stopPreview() passes it on unchecked.
     */
    private int mNativeObject = 0;
    /** Shows the LOG. */
    public static final String TAG = "Morpho Strobe Photo JNI";

    /**
     * Loads the shared library.
     */
    static {
        try {
            // A load failure is only logged. Any later native call, getVersion included, then
            // throws UnsatisfiedLinkError.
            System.loadLibrary("scg_strobe_photo_jni");
        } catch (final UnsatisfiedLinkError e) {
            Log.d(TAG, e.getMessage());
            Log.d(TAG, "can't loadLibrary");
        }
    }

    /**
     * @return Version of Strobe Photo.
     */
    public static String getVersion() {
        // Per its own doc, the native version query takes a placeholder argument of 0.
        return getVersion(0);
    }
     
    /**
     * This constructor creates the instance.
     */
    public StrobePhotoJNI() {
        super();
    }

    /**
     * Initializes the instance.
     *
     * @param width
     *            [pixel] width of the input image.
     * @param height
     *            [pixel] height of the input image.
     * @param preview_width
     *            [pixel] width of the preview.
     * @param preview_height
     *            [pixel] height of the preview.
     * @param format
     *            Format of the input image.
     * @param max_num_of_images
     *            Maximum number of the input images.
     * @return Result of initialization.
     */
     public int initialize(final int width, final int height, final int preview_width, final int preview_height,
            final String format, final int max_num_of_images) {
        // getVersion() is already a native call, so it needs the library before any native object
        // exists.
        Log.d(TAG, "StrobePhoto version " + getVersion());
        
        int ret = 0;
        mNativeObject = createNativeObject();
        if (mNativeObject == 0) {
            // Returned when createNativeObject yields 0. It is a distinct value from the
            // Integer.MIN_VALUE and -1 that the other wrappers return.
            ret = -2147483644;
        } else {
            // The initialize() result is only logged. The method returns the result of start(), so
            // a failed initialize shows to the caller only through start's value.
            ret = initialize(mNativeObject, width, height, preview_width, preview_height, format, max_num_of_images);
            Log.d(TAG, "StrobePhoto initialize() ret = " + ret);
            ret = start(mNativeObject);
            Log.d(TAG, "StrobePhoto start() ret = " + ret);
        }
        return ret;
    }

    /**
     * Releases the instance.
     */
    public void finish() {
        // finalize must run on the handle before deleteNativeObject releases it. The field is
        // reset to 0 afterwards.
        if (mNativeObject == 0) {
            return;
        }
        finalize(mNativeObject);
        Log.d(TAG, "ObjEraser2 finish()");
        deleteNativeObject(mNativeObject);
        mNativeObject = 0;
    }
	
	public int stopPreview() {
        return stopPreview(mNativeObject);
    }

    /**
     * This method sets the visibility of non-display area.
     *
     * @param is_visible
     *            visibility of non-display area in initialized screen
     * @return Result of the native call, or Integer.MIN_VALUE if there is no native object.
     */
    public int setNonDisplayAreaVisibility(final boolean is_visible) {
        // Boolean and setter wrappers signal a missing native object with Integer.MIN_VALUE. The
        // count and list getters use -1 instead.
        int ret = Integer.MIN_VALUE;
        if (mNativeObject == 0) {
            Log.d(TAG, "StrobePhoto jni is not existed !!");
        } else {
            ret = setNonDisplayAreaVisibility(mNativeObject, is_visible);
        }
        return ret;
    }

    /**
     * This method gets total area number and initialized area alpha.
     *
     * @param alpha
     *            transparency of areas
     * @return Total area number, or -1 if there is no native object.
     */
    public int getTotalAreaNumber(final int[] alpha) {
        // Here -1 means no native object, not a count. Callers cannot tell it apart from a native
        // -1.
        int ret = -1;
        if (mNativeObject == 0) {
            Log.d(TAG, "StrobePhoto jni is not existed !!");
        } else {
            ret = getTotalAreaNumber(mNativeObject, alpha);
        }
        return ret;
    }

    /**
     * This method gets the list of processed images.
     *
     * @param index
     *            Output: image indexes.
     * @return Result of the native call, or -1 if there is no native object.
     */
    public int getProcessImageList(final int[] index) {
        int ret = -1;
        if (mNativeObject == 0) {
            Log.d(TAG, "StrobePhoto jni is not existed !!");
        } else {
            ret = getProcessImageList(mNativeObject, index);
        }
        return ret;
    }

    /**
     * This method sets the visibility of frame line.
     *
     * @param index
     *            the area index of the object selected by the user
     * @param is_visible
     *            visibility of frame line
     * @return Result of the native call, or Integer.MIN_VALUE if there is no native object.
     */
    public int setBorderVisibility(final int index, final boolean is_visible) {
        int ret = Integer.MIN_VALUE;
        if (mNativeObject == 0) {
            Log.d(TAG, "StrobePhoto jni is not existed !!");
        } else {
            ret = setBorderVisibility(mNativeObject, index, is_visible);
        }
        return ret;
    }


    public int setAreaAlpha(final int index, final int alpha) {
        int ret = Integer.MIN_VALUE;
        if (mNativeObject == 0) {
            Log.d(TAG, "StrobePhoto jni is not existed !!");
        } else {
            ret = setAreaAlpha(mNativeObject, index, alpha);
        }
        return ret;
    }

    /**
     * This method adds a captured image.
     *
     * @param input_image
     *            input ByteBuffer image
     * @return Result of the native call, or Integer.MIN_VALUE if there is no native object.
     */
    public int addImage(final ByteBuffer input_image) {
        int ret = Integer.MIN_VALUE;
        if (mNativeObject == 0) {
            Log.d(TAG, "StrobePhoto cannot add Image !!");
        } else {
            ret = addImage(mNativeObject, input_image);
            Log.d(TAG, "StrobePhoto addImage() ret = " + ret);
        }
        return ret;
    }

    /**
     * This method sets ByteBuffer output image.
     *
     * @param process_mode
     *            Setting process mode
     * @param input_image
     *            Reading out background image
     * @param output_image
     *            Target ByteBuffer image for setting image
     * @return Result of the native call, or Integer.MIN_VALUE if there is no native object.
     */
    public int setOutputImage(final int process_mode, final ByteBuffer input_image, final ByteBuffer output_image) {
        int ret = Integer.MIN_VALUE;
        if (mNativeObject == 0) {
            Log.d(TAG, "StrobePhoto cannot setOutputImage !!");
        } else {
            ret = setOutputImage(mNativeObject, process_mode, input_image, output_image);
            Log.d(TAG, "StrobePhoto setOutputImage ret = " + ret);
        }
        return ret;
    }

    /**
     * This method runs the detection on the added images.
     *
     * @param base_frame_no
     *            Base frame number.
     * @return Result of the native call, or Integer.MIN_VALUE if there is no native object.
     */
    public int detect(final int base_frame_no) {
        int ret = Integer.MIN_VALUE;
        if (mNativeObject == 0) {
            Log.d(TAG, "StrobePhoto cannot detect !!");
        } else {
            ret = detect(mNativeObject, base_frame_no);
            Log.d(TAG, "StrobePhoto detect() ret = " + ret);
        }
        return ret;
    }

    /**
     * This method gets the selected image.
     *
     * @param select_image
     *            Output selected image
     * @return Result of the native call, or Integer.MIN_VALUE if there is no native object.
     */
    public int getSelectImage(final ByteBuffer select_image) {
        int ret = Integer.MIN_VALUE;
        // Unlike the wrappers above, the getters return Integer.MIN_VALUE without logging when no
        // native object exists.
        if (mNativeObject == 0) return ret;
        ret = getSelectImage(mNativeObject, select_image);
        Log.d(TAG, "StrobePhoto getSelectImage() ret = " + ret);
        return ret;
    }

    /**
     * This method gets the coordinate of the arbitrary area object.
     *
     * @param process_mode
     *            index of the object
     * @param coordinate
     *            x,y coordinate of the upper left corner & x,y coordinate of the lower right corner
     * @param width
     *            width of the image
     * @param height
     *            height of the image
     * @return Result of the native call, or Integer.MIN_VALUE if there is no native object.
     */
    public int getObjectRect(final int process_mode, final int[] coordinate, final int width, final int height) {
        int ret = Integer.MIN_VALUE;
        if (mNativeObject == 0) return ret;
        ret = getObjectRect(mNativeObject, process_mode, coordinate, width, height);
        Log.d(TAG, "StrobePhoto getObjectRect() ret = " + ret);
        return ret;
    }

    /**
     * This method gets the ByteBuffer image of an object.
     *
     * @param process_mode
     *            index of the object
     * @param background_image
     *            image buffer
     * @param width
     *            [pixel] size of the image
     * @param height
     *            [pixel] size of the image
     * @return Result of the native call, or Integer.MIN_VALUE if there is no native object.
     */
    public int getObjectImage(final int process_mode, final ByteBuffer background_image, final int width, final int height) {
        int ret = Integer.MIN_VALUE;
        if (mNativeObject == 0) return ret;
        ret = getObjectImage(mNativeObject, process_mode, background_image, width, height);
        Log.d(TAG, "StrobePhoto getObjectImage() ret = " + ret);
        return ret;
    }

   
    

    /**
     * Gets the version of "Strobe Photo".
     *
     * @param unused
     *            Passed as 0.
     * @return Version of "Strobe Photo".
     */
    private static final native String getVersion(int unused);
    
	private final native int createNativeObject();

    private final native void deleteNativeObject(int native_object);

    private final native int initialize(int native_object, int width, int height, int preview_width, int preview_height, String format, int max_num_of_images);

    private final native int start(int native_object);

    private final native int stopPreview(int native_object);

    private final native void finalize(int native_object);

    private final native int setNonDisplayAreaVisibility(int native_object, boolean is_visible);

    private final native int getTotalAreaNumber(int native_object, int[] alpha);

    private final native int getProcessImageList(int native_object, int[] index);

    private final native int setBorderVisibility(int native_object, int index, boolean is_visible);

    private final native int addImage(int native_object, ByteBuffer input_image);

    private final native int setOutputImage(int native_object, int process_mode, ByteBuffer input_image, ByteBuffer output_image);

    private final native int detect(int native_object, int base_frame_no);


    private final native int touchXY(int native_object, ByteBuffer inputImage, int[] zoomPoint, int width, int height);
    private final native int setAreaAlpha(int native_object, int index, int alpha);

    private final native int getOutputImage(int native_object, ByteBuffer output_image);


    private final native int getSelectImage(int native_object, ByteBuffer select_image);

    private final native int getObjectRect(int native_object, int process_mode, int[] coordinate, int width, int height);

    private final native int getObjectImage(int native_object, int process_mode, ByteBuffer image, int width, int height);


}
