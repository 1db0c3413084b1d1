package com.jalravik.core;

import android.graphics.Rect;
import android.util.Log;

import com.lenovo.scg.common.utils.image.ConvertUtils;
import com.jalravik.app.photocleardemotrial.DebugLog;
import com.jalravik.utils.graphics.ImageConverter;
import com.jalravik.utils.nio.NativeMemoryAllocator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * This class includes the method for Object Eraser 2 JNI I/F.
 */
public class ObjectEraser2App {
    /** Shows the LOG. */
    private static final String TAG = "Morpho Object Eraser2";
    /**
     * Set only by initialize(), which creates a fresh instance each call. Every other instance
     * method dereferences it, so initialize() must run first or they throw NullPointerException.
     */
    ObjectEraser2 mEraser;
    /**
     * Stored by initialize() and switched on in detect(String[], int). A switch on a null enum
     * throws NullPointerException, so detect with files needs initialize() first.
     */
    private Pass pass;

    /**
     * Loads the shared library.
     */
    static {
        try {
            // A load failure is only logged. The class still loads, and the first native call
            // (writePgm here) throws UnsatisfiedLinkError instead.
            System.loadLibrary("morpho_object_eraser2_app");
        } catch (UnsatisfiedLinkError e) {
            DebugLog.d(TAG, e.getMessage());
            DebugLog.d(TAG, "can't loadLibrary");
        }
    }

    /**
     * @return Version of Object Eraser 2.
     */
    public static String getVersion() {
        return ObjectEraser2.getVersion();
    }

    /**
     * Pass of Object Eraser 2
     */
    public enum Pass {
        /** 1st Pass */
        ONE(1),
        /** 2nd Pass */
        TWO(2);

        /**
         * This method returns a value of Pass.
         *
         * @return
         */
        public int getValue() {
            // This number, not the enum, is what the native side receives: ONE gives 1, TWO gives
            // 2.
            return pass;
        }

        /** An pass of Object Eraser 2 */
        private int pass;

        /**
         * This constructor sets the pass to instance.
         *
         * @param pass
         */
        private Pass(final int pass) {
            this.pass = pass;
        }
    }

    /**
     * This constructor creates the instance.
     */
    public ObjectEraser2App() {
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
     * @param image_count
     *            Number of the input images.
     * @param pass
     *            Specifies the pass.
     * @return Result of initialization.
     */
    public int initialize(final int width, final int height, final int preview_width, final int preview_height,
            final String format, final int image_count, final Pass pass) {
        mEraser = new ObjectEraser2();
        // The buffer size comes from the same width, height, format, image_count and pass that go
        // to initialize, so both calls must get matching values.
        final int buffer_size = mEraser.getBufferSize(width, height, format, image_count, pass.getValue());
        this.pass = pass;
        return mEraser.initialize(buffer_size, width, height, preview_width, preview_height, format, image_count,
                pass.getValue());
    }

    /**
     * Releases the instance.
     */
    public void finish() {
        mEraser.finish();
    }

    /**
     * Adds the images read from the given files and runs the detection.
     *
     * @see    #getFailureCode()
     * @param files the paths of the input image files.
     * @param base_frame index of the base frame, clamped to the range of files.
     */
    public void detect(final String[] files, final int base_frame) {
        // Handling of base_frame
        int base_frame_int = 0;
        // Clamps base_frame into the file indexes: with 5 files, 7 becomes 4 and -1 becomes 0.
        // With an empty array any non-negative base_frame becomes -1, and pass TWO then fails on
        // files[-1].
        if (base_frame < 0) {
            base_frame_int = 0;
        } else if (base_frame > files.length - 1) {
            base_frame_int = files.length - 1;
        } else {
            base_frame_int = base_frame;
        }

        // Pass ONE adds every file and detects with the clamped index. Pass TWO leaves the base
        // file out of the add loop and detects with 0.
        switch (pass) {
        case ONE:
            mEraser.start();
            ByteBuffer byteBuf;
            // Each buffer is freed as soon as addImage returns, so it is valid only for the length
            // of that call.
            for (String file : files) {
                if (file.endsWith(".jpg")) {
                    final int[] size = new int[2];
                    byteBuf = NativeMemoryAllocator.allocateBuffer(size[0] * size[1] * 3 / 2);
                } else {
                    // This throws UncheckedIOException when the file cannot be opened or read.
                    byteBuf = readRawFile2ByteBufferNative(file);
                }
                mEraser.addImage(byteBuf);
                NativeMemoryAllocator.freeBuffer(byteBuf);
            }

            mEraser.detect(base_frame_int);
            break;
        case TWO:
        	final int[] size = new int[2];
            final String file_path = files[base_frame_int];
            if (file_path.endsWith(".jpg")) {
                byteBuf = NativeMemoryAllocator.allocateBuffer(size[0] * size[1] * 3 / 2);
            } else {
                byteBuf = readRawFile2ByteBufferNative(file_path);
            }
            mEraser.start();
            mEraser.addImage(byteBuf);
            NativeMemoryAllocator.freeBuffer(byteBuf);
            for (String file : files) {
                // Files are matched by path string, so every entry equal to the base path is
                // skipped, duplicates included.
                if (!file.equals(files[base_frame_int])) {
                    if (file.endsWith(".jpg")) {
                        byteBuf = NativeMemoryAllocator.allocateBuffer(size[0] * size[1] * 3 / 2);
                    } else {
                        byteBuf = readRawFile2ByteBufferNative(file);
                    }
                    mEraser.addImage(byteBuf);
                    NativeMemoryAllocator.freeBuffer(byteBuf);
                }
            }
            mEraser.detect(0);
            break;
        }
    }

    /**
     * Gets the failure code of the last failed operation.
     *
     * @see #detect(String[], int)
     *
     * @return Failure code, 0 if there is no error.
     */
    public int getFailureCode() {

        return mEraser.getFailureCode();
    }

    /**
     * Gets the areas of the found moving objects.
     *
     * @param rect
     *            Output: the rectangles of the found object areas.
     * @return The number of moving object areas.
     */
    public int getNumberOfFoundObjects(final Rect[] rect) {
        return mEraser.getNumberOfFoundObjects(mEraser.getnativeObject(), rect);
    }

    /**
     * This method gets the specified object label from the touched coordinates.
     *
     * @param x
     *            [pixel] Coordinate of the x position on screen.
     * @param y
     *            [pixel] Coordinate of the y position on screen.
     * @param screen_width
     *            [pixel] Width of screen.
     * @param screen_height
     *            [pixel] Height of screen.
     * @return The label of the object.
     */
    public int getObjectLabel(final int x, final int y, final int screen_width, final int screen_height) {
        return mEraser.getObjectLabel(x, y, screen_width, screen_height);
    }

    /**
     * This method sets the flags that show which labels were selected by the user.
     *
     * @param label_list
     *            Input: flags to indicate which objects were erased.
     * @return Result of the native call.
     */
    public int setArrayOfErasedObjectFlags(final int[] label_list) {
        return mEraser.setArrayOfErasedObjectFlags(label_list);
    }

    /**
     * Get a preview image made by ObjectEraser2
     *
     * @param width
     *            width of the image
     * @param height
     *            height of the image
     * @return ARGB pixels of the preview, or null on failure
     */
    public int[] getPreviewImage(final int width, final int height) {
        // YVU420 semi-planar data takes 1.5 bytes per pixel: 640x480 needs 460800 bytes.
        final ByteBuffer previewImageBuf = NativeMemoryAllocator.allocateBuffer(width * height * 3 / 2);
        final int ret = mEraser.getPreviewImage(previewImageBuf);
        final int[] previewImageArray;
        // A non-zero native result means failure. The buffer is freed on both paths, and the
        // caller gets null instead of pixels.
        if (0 != ret) {
            NativeMemoryAllocator.freeBuffer(previewImageBuf);
            previewImageArray = null;
        } else {
            previewImageArray = new int[width * height];
            final ImageConverter converter = new ImageConverter();
            converter.yvu420sp2argb8888(width, height, previewImageBuf, previewImageArray);
            NativeMemoryAllocator.freeBuffer(previewImageBuf);
        }
        return previewImageArray;

    }

    /**
     * Get a mask image in ARGB8888 made by ObjectEraser2
     *
     * @param width
     *            width of the image
     * @param height
     *            height of the image
     * @return ARGB pixels of the mask, or null on failure
     */
    public int[] getMaskImage(final int width, final int height) {
        // The mask has one byte per pixel: 640x480 needs 307200 bytes. The ARGB array has one int
        // per pixel.
        final ByteBuffer maskImageBuf = NativeMemoryAllocator.allocateBuffer(width * height);
        final int ret = mEraser.getMaskImage(maskImageBuf);
        final int[] maskImageArray;
        if (0 != ret) {
            NativeMemoryAllocator.freeBuffer(maskImageBuf);
            maskImageArray = null;
        } else {
            maskImageArray = new int[width * height];
            final ImageConverter converter = new ImageConverter();
            converter.alpha82argb8888(width, height, maskImageBuf, maskImageArray, 30, 0, 0, 255);
            NativeMemoryAllocator.freeBuffer(maskImageBuf);
        }

        return maskImageArray;
    }

    /**
     * Writes the mask image made by ObjectEraser2 as a PGM file.
     *
     * @param cameraname
     *            Format of the image (not used)
     * @param filename
     *            the path of the output file
     */
    public void writeMaskImage(final int width, final int height, final String cameraname, final String filename) {
        final ByteBuffer maskImageBuf = NativeMemoryAllocator.allocateBuffer(width * height * 3 / 2, 128);
        mEraser.getMaskImage(maskImageBuf);
        writePgm(maskImageBuf, width, height, filename);
        NativeMemoryAllocator.freeBuffer(maskImageBuf);
    }

    private final native int writePgm(ByteBuffer image, int width, int height, String filename);

    /**
     * This method gets the list of the edge point coordinates of erased area by the user's select for preview.
     *
     * @param x_array
     *            Output: array of the x index list of edge points.
     * @param y_array
     *            Output: array of the y index list of edge points.
     * @return The number of the edge points, or a negative value on failure.
     */
    public int getEdgePointList(final int[] x_array, final int[] y_array) {
        return mEraser.getEdgePointList(x_array, y_array);
    }

    /**
     * This method gets the removability confidence list of the areas.
     *
     * @param confidence_list
     *            Output: the confidence values.
     * @return Result of the native call.
     */
    public int getRemovabilityConfidenceList(final int[] confidence_list) {
        return mEraser.getRemovabilityConfidenceList(confidence_list);
    }


    /**
     * This method reads the raw data file and releases it again; no conversion is done.
     *
     * @param filename_raw
     *            The path of the input image data.
     * @param filename_jpeg
     *            The path of the output image data (not used).
     * @param height
     *            [pixel] Size of the input image.
     * @param width
     *            [pixel] Size of the input image.
     * @param cameraname
     *            Format of the image (not used).
     */
    public static void convertSaveRawData2Jpeg(final String filename_raw, final String filename_jpeg, final int height,
            final int width, final String cameraname) {
        final ByteBuffer inputImageBuf = readRawFile2ByteBufferNative(filename_raw);
        // The file is only read into native memory and released; nothing is converted or written.
        NativeMemoryAllocator.freeBuffer(inputImageBuf);
    }

    public static int decodeFileToArgb(final int screen_width, final int screen_height, final String file,
            final int[] argb) {
        // argb must hold at least screen_width * screen_height ints. The result is always 0; a
        // file that can't be read throws.
        final ByteBuffer imageBuf = readRawFile2ByteBufferNative(file);
        final ImageConverter converter = new ImageConverter();
        converter.yvu420sp2argb8888(screen_width, screen_height, imageBuf, argb);
        NativeMemoryAllocator.freeBuffer(imageBuf);
        return 0;
    }

    private static ByteBuffer readRawFile2ByteBuffer(final String filename) {
        ByteBuffer byteBuf = null;
        try {
            final FileInputStream f_in = new FileInputStream(filename);
            final FileChannel f_chan = f_in.getChannel();
            final long f_size = f_chan.size();
            byteBuf = ByteBuffer.allocate((int)f_size);
            f_chan.read(byteBuf);
            f_chan.close();
            f_in.close();
        } catch (final IOException e) {
            /* nothing to do */
        }
        return byteBuf;
    }

    /**
     * The buffer comes from NativeMemoryAllocator, so callers must release it with freeBuffer. An
     * IOException from opening or reading is thrown on as UncheckedIOException, never a null buffer.
     */
    private static ByteBuffer readRawFile2ByteBufferNative(final String filename) {
        ByteBuffer byteBuf = null;
        try {
            final FileInputStream f_in = new FileInputStream(filename);
            final FileChannel f_chan = f_in.getChannel();
            final long f_size = f_chan.size();
            Log.e("RemoveMode", "f_size = " + f_size);
            // The file size is narrowed to int, and the file is read with a single read call.
            byteBuf = NativeMemoryAllocator.allocateBuffer((int)f_size);
            f_chan.read(byteBuf);
            f_chan.close();
            f_in.close();
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
        return byteBuf;
    }

    public void start() {
        Log.e("RemoveMode", "start");
        mEraser.start();
    }

    public int detect() {
        Log.e("RemoveMode", "detect");
        return mEraser.detect(0);
    }

    public byte[] save(final int width, final int height, final String picture, final String cameraname) {
        // The output image uses 1.5 bytes per pixel, and the whole capacity is copied, so YUV2JPEG
        // always gets width * height * 3 / 2 bytes.
        final ByteBuffer outputImageBuf = NativeMemoryAllocator.allocateBuffer(width * height * 3 / 2);
        mEraser.getOutputImage(outputImageBuf);
        final byte[] dataFromBuffer = new byte[outputImageBuf.capacity()];
        // The buffer is fresh at position 0, so get() copies it from the start.
        outputImageBuf.get(dataFromBuffer);
        final byte[] ret = ConvertUtils.YUV2JPEG(dataFromBuffer, width, height);
        // Freed only after YUV2JPEG has produced its own byte array from the copy.
        NativeMemoryAllocator.freeBuffer(outputImageBuf);
        return ret;
    }

    public int addImage(final byte[] dataFromBuffer) {
        Log.e("RemoveMode", "addImage, data.length = " + dataFromBuffer.length);
        final ByteBuffer byteBuf = NativeMemoryAllocator.allocateBuffer(dataFromBuffer.length);
        // ByteBuffer.put returns the same buffer, so ret and byteBuf are one object, and freeing
        // byteBuf releases what addImage received.
        final ByteBuffer ret = byteBuf.put(dataFromBuffer);
        final int i = mEraser.addImage(ret);
        NativeMemoryAllocator.freeBuffer(byteBuf);
        return i;
    }

    public void prepareForSave(final int[] parameter, final ByteBuffer output_image) {
        mEraser.prepareForSave(mEraser.getnativeObject(), parameter, output_image);
    }

    public int addBigImage(final byte[] data, final int select_no) {
        Log.e("RemoveMode", "addBigImage, data.length = " + data.length);
        final ByteBuffer byteBuf = NativeMemoryAllocator.allocateBuffer(data.length);
        byteBuf.put(data);
        final int i = mEraser.addBigImageForSave(mEraser.getnativeObject(), byteBuf, select_no);
        // Freed after the native call returns; the buffer is only valid during that call.
        NativeMemoryAllocator.freeBuffer(byteBuf);
        return i;
    }
}
