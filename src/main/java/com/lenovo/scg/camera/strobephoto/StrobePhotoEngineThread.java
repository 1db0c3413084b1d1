/*
 * Runs a native strobe-photo engine on its own looper thread. Requests arrive as Messages, and
 * handleMessage dispatches them by their what code; each result goes back to mMainThreadHandler as
 * a Message with a return code. setEngineParameters and setMainThreadHandler must be called before
 * INIT_ENG, which creates the engine, decoder, colour converter and the native out_image buffer
 * from the stored sizes. ADD_IMG frames are scaled to preview-size YVU420sp on up to four worker
 * threads and fed to the engine. DETECT_IMG waits for those workers, then reports area counts,
 * object rectangles and the processed image list; quit or RELEASE_ENG frees the native state.
 */
package com.lenovo.scg.camera.strobephoto;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.lenovo.scg.LeCSCJNI.LeCSColorFormat;
import com.lenovo.scg.LeCSCJNI.LeColorConvert;
import com.lenovo.scg.LeImageJI.CLeImageColorFormat;
import com.lenovo.scg.LeImageJI.CLeImageDecoder;
import com.lenovo.scg.LeImageJI.CLeImageHead;
import com.lenovo.scg.LeImageJI.CLeImageJPEGTransformer;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ContinuousShotTool;
import com.lenovo.scg.loger.SCGLog;
import com.jalravik.core.StrobePhotoJNI;
import com.jalravik.utils.nio.NativeMemoryAllocator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class StrobePhotoEngineThread extends HandlerThread implements android.os.Handler.Callback {
    private static final String TAG = StrobePhotoEngineThread.class.getSimpleName();
    private static final String THREAD_NAME = StrobePhotoEngineThread.class.getSimpleName();
    /**
     * Codes 1-7, 12, 14, 17, 18 and 19 are requests handled by handleMessage; 8, 9, 10, 11, 13, 15
     * and 16 are the what codes this thread sends to mMainThreadHandler.
     */
    public static final int INIT_ENG = 1;
    public static final int ADD_IMG = 2;
    public static final int DETECT_IMG = 3;
    public static final int SET_AREA_ALPHA = 4;
    public static final int GET_OUTPUT_IMG = 5;
    public static final int SET_OUTPUT_IMG = 6;
    public static final int RELEASE_ENG = 7;
    public static final int AREA_NUMBER_RETURN = 8;
    public static final int PREIVEW_BP_RETURN = 9;
    public static final int FINAL_IMAGE_RETURN = 10;
    public static final int START_DETECT = 11;
    public static final int STOP_PREVIEW = 12;
    public static final int IMAGE_INDEX_RETURN = 13;
    public static final int SET_AREA_ALPHA_LIST = 14;
    public static final int TARGET_RECT_RETURN = 15;
    public static final int TARGET_BITMAP_RETURN = 16;
    public static final int GET_OBJECT_RECT = 17;
    public static final int GET_OBJECT_BITMAP = 18;
    public static final int GET_SELECT_IMG = 19;
    /**
     * Receives every result message; it must be set before any request that reports back, because
     * the send calls do not check it for null.
     */
    private Handler mMainThreadHandler;
    /**
     * Full-resolution output size; init crops mHeight down to a multiple of 16, so the height
     * getOutput reports later is the cropped one.
     */
    private int mWidth = 0;
    private int mHeight;
    private String mFormat;
    /**
     * Length of the int arrays handed to the engine for the area and image index lists.
     */
    private int mMaxNumOfImages;
    /**
     * Preview size used for the scaled input frames and the selected preview bitmap; divided by
     * three, it is also the scale for object rectangles.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    private StrobePhotoJNI mStrobePhotoEng = null;
    private CLeImageDecoder mLeImageDecoder = null;
    private LeColorConvert mLeColorConvert = null;
    /**
     * Guard flag set while init or release runs; a call that arrives while it is set is skipped
     * entirely, not queued.
     */
    private boolean isLocked = false;
    /**
     * When true, preview and object bitmaps are rotated 90 degrees before they are sent.
     */
    private boolean mIsLandScapeShooting = true;
    private ContinuousShotTool mTool = null;
    /**
     * Native YVU420sp buffer of mWidth*mHeight*3/2 bytes; setOutputImage writes into it and
     * getOutput copies from it. It exists only between init and release.
     */
    private ByteBuffer out_image = null;
    /**
     * Guards mThreadCount and is the monitor DETECT_IMG waits on until the worker threads finish.
     */
    private Object mLock = new Object();
    /**
     * Held around the engine addImage calls made by workers and around release, so a worker never
     * feeds an engine that is being finished and nulled.
     */
    private Object mLock_AddImage = new Object();
    /**
     * Number of ADD_IMG worker threads still running.
     */
    private int mThreadCount = 0;
    private int count = 0;
    /**
     * Set by quit; the next handled message, or run once the looper ends, releases the engine
     * instead of doing its normal work.
     */
    private boolean mWaitRelease = false;

    public StrobePhotoEngineThread(String name) {
        super(THREAD_NAME);
        mMainThreadHandler = null;
    }

    /**
     * Only stores the sizes and format that INIT_ENG later passes to the engine; nothing is
     * allocated here, so this must come before INIT_ENG.
     */
    public void setEngineParameters(int width, int height, int previewWidth, int previewHeight,
                                    String format, int maxNumberOfImages) {
        Log.w(TAG, "mWidth:" + width + "mHeight:" + height + "mPreviewWidth:" + previewWidth + "mPreviewHeight:"
                + previewHeight);
        mWidth = width;
        mHeight = height;
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        mFormat = format;
        mMaxNumOfImages = maxNumberOfImages;
    }

    public void setMainThreadHandler(Handler h) {
        mMainThreadHandler = h;
    }

    public void setTools(ContinuousShotTool t) {
        mTool = t;
    }

    /**
     * Creates the engine and its helper objects under this instance's monitor, then sizes
     * out_image from mWidth and the cropped mHeight. The engine itself is initialized with the
     * height as passed in, before cropping. Example: for 1920x1080, 1080 % 16 = 8, so mHeight
     * becomes 1072 and out_image holds 1920*1072*3/2 = 3,087,360 bytes.
     */
    private void initStrobePhotoEng(int width, int height, int previewWidth, int previewHeight,
                                    String format, int maxNumberOfImages) {
        if (!isLocked) {
            Log.w(TAG, "initStrobePhotoEng");
            isLocked = true;
            synchronized (this) {
                mStrobePhotoEng = new StrobePhotoJNI();
                mStrobePhotoEng.initialize(
                        width,
                        height,
                        previewWidth,
                        previewHeight,
                        format,
                        maxNumberOfImages);
                mLeImageDecoder = new CLeImageDecoder();
                mLeColorConvert = new LeColorConvert();
            }
            // Output height is cropped down to a multiple of 16
            if (mHeight % 16 != 0) {
                mHeight = mHeight - mHeight % 16;
            }
            // Uses 3/2 bytes per pixel: a full-size Y plane plus a half-size interleaved VU plane.
            out_image = NativeMemoryAllocator.allocateBuffer(mWidth * mHeight * 3 / 2);
            isLocked = false;
        }
    }

    private void stopPreview() {
        if (mStrobePhotoEng != null) {
            mStrobePhotoEng.stopPreview();
        }
    }

    /**
     * Finishes the engine and drops the helpers under mLock_AddImage, then frees out_image. After
     * this, each engine call in this class is skipped through its null check, and getOutput sends
     * a zero-filled array.
     */
    private void RleaseStrobePhotoEng() {
        if (!isLocked) {
            Log.w(TAG, "RleaseStrobePhotoEng");
            isLocked = true;
            synchronized (mLock_AddImage) {
                if (mStrobePhotoEng != null) {
                    mStrobePhotoEng.finish();
                }
                mLeImageDecoder = null;
                mStrobePhotoEng = null;
                mLeColorConvert = null;
            }
            if (out_image != null) {
                SCGLog.PrintStackTraces(true, TAG);
                NativeMemoryAllocator.freeBuffer(out_image);
                out_image = null;
            }
            isLocked = false;
            System.gc();
        }
    }

    /**
     * Passes null as the source data to the tool and feeds the result to the engine directly on
     * the calling thread, without taking mLock_AddImage.
     */
    private void addImageYUV(ContinuousShotTool tools) {
        byte[] y_byte = tools.getScaleYUVData(null, mPreviewWidth, mPreviewHeight, CLeImageColorFormat.YVU420sp, true);
        ByteBuffer in_image = NativeMemoryAllocator.allocateBuffer(mPreviewWidth * mPreviewHeight * 3 / 2);
        in_image.put(y_byte);
        if (mStrobePhotoEng != null) {
            mStrobePhotoEng.addImage(in_image);
        }
        NativeMemoryAllocator.freeBuffer(in_image);
    }

    /**
     * Converts one JPEG to preview-size YVU420sp and hands it to the engine. Example: with three
     * workers running, the count becomes four and a fourth thread starts; the next call sees four
     * and converts on the handler thread itself.
     */
    private void addImageYUV(final byte[] jpeg) {
        // Up to four images are converted in parallel worker threads; beyond that, inline
        if (mThreadCount < 4) {
            // The count is raised before the thread starts, so a DETECT_IMG handled right after
            // this message already sees it and waits.
            synchronized (mLock) {
                mThreadCount++;
            }
            new Thread() {
                @Override
                public void run() {
                    Log.d(TAG, "ADD_IMG thread enter!");
                    try {
                        byte[] y_byte = mTool.getScaleYUVData(jpeg,
                                mPreviewWidth, mPreviewHeight, CLeImageColorFormat.YVU420sp, true);
                        // Native buffer the engine reads from; a 640x480 preview needs 460,800
                        // bytes, and the buffer is freed once addImage returns.
                        ByteBuffer in_image = NativeMemoryAllocator.allocateBuffer(mPreviewWidth * mPreviewHeight * 3 / 2);
                        in_image.put(y_byte);
                        synchronized (mLock_AddImage) {
                            if (mStrobePhotoEng != null) {
                                mStrobePhotoEng.addImage(in_image);
                            }
                        }
                        NativeMemoryAllocator.freeBuffer(in_image);
                    } finally {
                        Log.d(TAG, "ADD_IMG thread exit!");
                        synchronized (mLock) {
                            mThreadCount--;
                            if (mThreadCount <= 0) {
                                mLock.notifyAll();
                            }
                        }
                    }
                }
            }.start();
        } else {
            // Runs inline on the handler thread once four workers are busy; the engine call
            // here is still under mLock_AddImage.
            byte[] y_byte = mTool.getScaleYUVData(jpeg,
                    mPreviewWidth, mPreviewHeight, CLeImageColorFormat.YVU420sp, true);
            ByteBuffer in_image = NativeMemoryAllocator.allocateBuffer(mPreviewWidth * mPreviewHeight * 3 / 2);
            in_image.put(y_byte);
            synchronized (mLock_AddImage) {
                if (mStrobePhotoEng != null) {
                    mStrobePhotoEng.addImage(in_image);
                }
            }
            NativeMemoryAllocator.freeBuffer(in_image);
        }

    }

    /**
     * Decodes a JPEG at its own size, not preview size, and feeds it to the engine on the calling
     * thread. If the header gives a width equal to mHeight and a height equal to mWidth, the JPEG
     * bytes are first rotated 90 degrees in place.
     */
    private void addImage(byte[] image) {
        if (mLeImageDecoder != null) {
            mLeImageDecoder.Init();
            CLeImageHead head = mLeImageDecoder.DecodeBufferHead(image);
            if (null == head) {
                Log.e(TAG, "addImage head is null");
            } else {
                Log.w(TAG, "addImage Head-width:" + head.w + "height:" + head.h);
                if (head.w == mHeight && head.h == mWidth) {
                    Log.w(TAG, "jpeg rotation is not as expection");
                    CameraUtil.rotate(image, head.h, head.w, CLeImageJPEGTransformer.eTransformType.TRANS_ROT_90);
                }
                ByteBuffer in_image = NativeMemoryAllocator.allocateBuffer(head.w * head.h * 3 / 2);
                byte[] y_byte = new byte[head.w * head.h * 3 / 2];
                mLeImageDecoder.DecodeImage(image, CLeImageColorFormat.YVU420sp, head.w, head.h, y_byte);
                mLeImageDecoder.Finish();
                in_image.put(y_byte);

                if (mStrobePhotoEng != null) {
                    mStrobePhotoEng.addImage(in_image);
                }
                NativeMemoryAllocator.freeBuffer(in_image);
            }

        }
    }

    /**
     * Gives the engine a full-resolution image for index so it can write the composited result
     * into out_image. When isHighResolution is 1, the bytes are taken as raw YVU420sp of
     * mWidth*mHeight*3/2 bytes; any other value makes them a JPEG to decode.
     */
    private void setOutput(int index, int isHighResolution, byte[] image) {
        if (1 == isHighResolution) {
            Log.w(TAG, "get from cache");
            ByteBuffer in_image = NativeMemoryAllocator.allocateBuffer(mWidth * mHeight * 3 / 2);
            // ByteBuffer.put throws BufferOverflowException if image is longer than the buffer.
            in_image.put(image);
            if (mStrobePhotoEng != null) {
                mStrobePhotoEng.setOutputImage(index, in_image, out_image);
            }
            NativeMemoryAllocator.freeBuffer(in_image);
        } else {
            if (mLeImageDecoder != null) {
                mLeImageDecoder.Init();
                CLeImageHead head = mLeImageDecoder.DecodeBufferHead(image);
                if (null == head) {
                    Log.e(TAG, "setOutput head is null");
                } else {
                    Log.w(TAG, "setOutput Head-width:" + head.w + "height:" + head.h);
                    if (head.w == mHeight && head.h == mWidth) {
                        Log.w(TAG, "jpeg rotation is not as expection");
                        CameraUtil.rotate(image, head.h, head.w, CLeImageJPEGTransformer.eTransformType.TRANS_ROT_90);
                    }
                    // Uses the same multiple-of-16 crop as init, so a 1080-line JPEG decodes at
                    // 1072 lines, the height init gave out_image.
                    if (head.h % 16 != 0) {
                        head.h = head.h - head.h % 16;
                    }
                    ByteBuffer in_image = NativeMemoryAllocator.allocateBuffer(head.w * head.h * 3 / 2);
                    byte[] y_byte = new byte[head.w * head.h * 3 / 2];
                    mLeImageDecoder.DecodeImage(image, CLeImageColorFormat.YVU420sp, head.w, head.h, y_byte);
                    mLeImageDecoder.Finish();
                    in_image.put(y_byte);
                    if (mStrobePhotoEng != null) {
                        mStrobePhotoEng.setOutputImage(index, in_image, out_image);
                    }
                    NativeMemoryAllocator.freeBuffer(in_image);
                }
            }
        }
    }

    /**
     * START_DETECT is posted before the engine call, so the main thread learns detection has begun
     * while this thread is still running detect.
     */
    private void detect(int baseImageNumber) {
        Log.w(TAG, "detect");
        mMainThreadHandler.sendEmptyMessage(START_DETECT);
        if (mStrobePhotoEng != null) {
            mStrobePhotoEng.detect(baseImageNumber);
        }
    }

    /**
     * Gets the area count from the engine and fills a per-image list. It then sends one
     * TARGET_RECT_RETURN per area before AREA_NUMBER_RETURN itself, so in send order the
     * rectangles reach the main thread first.
     */
    private void getTotalAreaNumber() {
        Log.w(TAG, "getTotalAreaNumber");
        int number = 0;
        int[] areaNumberList = new int[mMaxNumOfImages];
        if (mStrobePhotoEng != null) {
            number = mStrobePhotoEng.getTotalAreaNumber(areaNumberList);
        }
        Message result = Message.obtain();
        result.what = AREA_NUMBER_RETURN;
        result.arg1 = number;
        result.obj = areaNumberList;
        for (int index = 0; index < number; index++) {
            Log.w(TAG, "areaNumber" + index + ":" + areaNumberList[index]);
            getObjectRect(index);
        }
        mMainThreadHandler.sendMessage(result);
    }

    /**
     * Sends the engine's processed image indices, with their count in arg1; the log prints all
     * mMaxNumOfImages entries, not only the first count.
     */
    private void getProcessImageList() {
        Log.w(TAG, "getProcessImageList");
        int number = 0;
        int[] imageNumberList = new int[mMaxNumOfImages];
        if (mStrobePhotoEng != null) {
            number = mStrobePhotoEng.getProcessImageList(imageNumberList);
        }
        Message result = Message.obtain();
        result.what = IMAGE_INDEX_RETURN;
        result.arg1 = number;
        result.obj = imageNumberList;
        for (int index = 0; index < mMaxNumOfImages; index++) {
            Log.w(TAG, "imageNumber" + index + ":" + imageNumberList[index]);
        }
        mMainThreadHandler.sendMessage(result);
    }

    /**
     * Fetches the engine's currently selected composite at preview size, converts it from YVU420sp
     * into an ARGB_8888 bitmap and sends it as PREIVEW_BP_RETURN. The int array only supplies the
     * initial pixels for createBitmap; the converter then writes the image into the bitmap.
     */
    private void getSelectImage() {
        ByteBuffer select_image = NativeMemoryAllocator.allocateBuffer(mPreviewWidth * mPreviewHeight * 3 / 2);
        int[] ibmp = new int[mPreviewWidth * mPreviewHeight];
        if (mStrobePhotoEng != null) {
            mStrobePhotoEng.getSelectImage(select_image);
            byte[] byte_select_image = new byte[mPreviewWidth * mPreviewHeight * 3 / 2];
            select_image.get(byte_select_image, 0, mPreviewWidth * mPreviewHeight * 3 / 2);
            Bitmap bp = Bitmap.createBitmap(ibmp, mPreviewWidth, mPreviewHeight, Bitmap.Config.ARGB_8888);
            mLeColorConvert.Init();
            mLeColorConvert.ImageConvertToBitmap(byte_select_image, LeCSColorFormat.ColorFormat.LE_CLR_FMT_YVU420sp, bp);
            mLeColorConvert.Finish();
            // Rotating by 90 degrees swaps the sides, so a 640x480 preview arrives as a 480x640
            // bitmap.
            if (mIsLandScapeShooting) {
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.setRotate(90);
                bp = Bitmap.createBitmap(bp, 0, 0, mPreviewWidth, mPreviewHeight, matrix, true);
            }
            Message result = Message.obtain();
            result.what = PREIVEW_BP_RETURN;
            result.obj = bp;
            mMainThreadHandler.sendMessage(result);
            NativeMemoryAllocator.freeBuffer(select_image);
        } else {
            Log.e(TAG, "mStrobePhotoEng is NULL!!!");
            NativeMemoryAllocator.freeBuffer(select_image);
        }
    }

    private void setAreaAlpha(int index, int value) {
        Log.w(TAG, "setAreaAlpha index " + index + " alpha " + value);
        if (mStrobePhotoEng != null) {
            mStrobePhotoEng.setAreaAlpha(index, value);
        }
    }

    /**
     * Applies alpha values by position: entry i goes to area i.
     */
    private void setAreaAlphaList(int[] listAlpha) {
        for (int index = 0; index < listAlpha.length; index++) {
            if (mStrobePhotoEng != null) {
                mStrobePhotoEng.setAreaAlpha(index, listAlpha[index]);
            }
        }
    }

    /**
     * Copies all of out_image into a Java array and sends it with the width in arg1 and the height
     * in arg2. The rewind is needed because each get moves the buffer position, so a second call
     * would start at the end. If release has already run, the array is sent zero-filled.
     */
    private void getOutput() {
        Log.w(TAG, "getOutput");
        byte[] byte_output_image = new byte[mWidth * mHeight * 3 / 2];
        if (out_image != null) {
            out_image.rewind();
            out_image.get(byte_output_image, 0, mWidth * mHeight * 3 / 2);
        } else {
            SCGLog.PrintStackTraces(true, TAG);
        }
        Message result = Message.obtain();
        result.what = FINAL_IMAGE_RETURN;
        result.arg1 = mWidth;
        result.arg2 = mHeight;
        result.obj = byte_output_image;
        mMainThreadHandler.sendMessage(result);
    }

    /**
     * Requests one object's rectangle at a third of the preview size, for example 213x160 for a
     * 640x480 preview, and sends its four ints as TARGET_RECT_RETURN.
     */
    private void getObjectRect(int objectIndex) {
        Log.w(TAG, "getObjectRect");
        if (mStrobePhotoEng != null) {
            int[] objectRect = new int[4];
            mStrobePhotoEng.getObjectRect(objectIndex, objectRect, mPreviewWidth / 3, mPreviewHeight / 3);
            Message result = Message.obtain();
            result.what = TARGET_RECT_RETURN;
            result.arg1 = objectIndex;
            result.obj = objectRect;
            mMainThreadHandler.sendMessage(result);
        }
    }

    /**
     * Follows the same conversion path as getSelectImage but at a size the caller chooses. The
     * engine writes the object image into the native buffer, which becomes a bitmap, is rotated in
     * landscape and is sent as TARGET_BITMAP_RETURN with the index in arg1.
     */
    private void getObjectBitmapData(int objectIndex, int width, int height) {
        Log.w(TAG, "getObjectBitmapData");
        if (mStrobePhotoEng != null) {
            ByteBuffer object_image = NativeMemoryAllocator.allocateBuffer(width * height * 3 / 2);
            int[] ibmp = new int[width * height];
            mStrobePhotoEng.getObjectImage(objectIndex, object_image, width, height);
            byte[] byte_object_image = new byte[width * height * 3 / 2];
            object_image.get(byte_object_image, 0, width * height * 3 / 2);
            Bitmap bp = Bitmap.createBitmap(ibmp, width, height, Bitmap.Config.ARGB_8888);
            mLeColorConvert.Init();
            mLeColorConvert.ImageConvertToBitmap(byte_object_image, LeCSColorFormat.ColorFormat.LE_CLR_FMT_YVU420sp, bp);
            mLeColorConvert.Finish();
            if (mIsLandScapeShooting) {
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.setRotate(90);
                bp = Bitmap.createBitmap(bp, 0, 0, width, height, matrix, true);
            }
            Message result = Message.obtain();
            result.what = TARGET_BITMAP_RETURN;
            result.arg1 = objectIndex;
            result.obj = bp;
            mMainThreadHandler.sendMessage(result);
            NativeMemoryAllocator.freeBuffer(object_image);
        }
    }

    /**
     * Runs on this thread's looper. Once quit has set mWaitRelease, the incoming message is not
     * dispatched and the engine is released instead. Returning false lets the Handler that uses
     * this callback also run its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (mWaitRelease) {
            RleaseStrobePhotoEng();
            mWaitRelease = false;
        } else {
            switch (msg.what) {
                case INIT_ENG:
                    initStrobePhotoEng(mWidth, mHeight, mPreviewWidth, mPreviewHeight, mFormat,
                            mMaxNumOfImages);
                    break;
                case ADD_IMG:
                    addImageYUV((byte[]) msg.obj);
                    break;
                case DETECT_IMG:
                    // Wait for all pending ADD_IMG worker threads before detecting
                    synchronized (mLock) {
                        try {
                            while (mThreadCount > 0) {
                                mLock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The base image number arrives in arg1.
                    detect(msg.arg1);
                    // quit may have arrived while detect ran; in that case the engine is released
                    // here and the result queries are skipped.
                    if (mWaitRelease) {
                        RleaseStrobePhotoEng();
                        mWaitRelease = false;
                    } else {
                        getTotalAreaNumber();
                        getProcessImageList();
                    }
                    break;
                case SET_AREA_ALPHA:
                    // After a single alpha change, the preview and the index list are refreshed so
                    // the main thread sees the new composite.
                    setAreaAlpha(msg.arg1, msg.arg2);
                    getSelectImage();
                    getProcessImageList();
                    break;
                case SET_AREA_ALPHA_LIST:
                    setAreaAlphaList((int[]) msg.obj);
                    getSelectImage();
                    getProcessImageList();
                    break;
                case GET_OUTPUT_IMG:
                    getOutput();
                    break;
                case GET_OBJECT_RECT:
                    getObjectRect(msg.arg1);
                    break;
                case GET_OBJECT_BITMAP:
                    // arg1 is the object index, arg2 the width and obj an Integer height.
                    getObjectBitmapData(msg.arg1, msg.arg2, (Integer) msg.obj);
                    break;
                case GET_SELECT_IMG:
                    getSelectImage();
                    break;
                case SET_OUTPUT_IMG:
                    // arg1 is the output index, arg2 the high-resolution flag and obj the image
                    // bytes.
                    setOutput(msg.arg1, msg.arg2, (byte[]) msg.obj);
                    break;
                case RELEASE_ENG:
                    RleaseStrobePhotoEng();
                    break;
                case STOP_PREVIEW:
                    stopPreview();
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Writes bfile to filePath + fileName, creating the directory first. The path is joined by
     * plain concatenation, so filePath must end with a separator. Failures are only printed.
     */
    public static void saveFile(byte[] bfile, String filePath, String fileName) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            File dir = new File(filePath);
            if (!dir.exists()) {// 判断文件目录是否存在
                dir.mkdirs();
            }
            file = new File(filePath + fileName);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bfile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The buffered stream is closed first, which flushes its buffered bytes to the file
            // stream before that stream is closed as well.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public void setImageOriention(boolean isLandScapeShooting) {
        mIsLandScapeShooting = isLandScapeShooting;
    }

    /**
     * Once the looper stops, the engine is released on this thread, so native state is freed even
     * if no message arrives after quit.
     */
    @Override
    public void run() {
        super.run();
        RleaseStrobePhotoEng();
    }

    @Override
    public boolean quit() {
        super.quit();
        Log.w(TAG, "quit");
        mWaitRelease = true;
        return true;
    }

}
