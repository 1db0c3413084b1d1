/*
 * Composes two images in two ways. Static ComposeImage merges two CLeGaImage handles synchronously
 * and returns the result code. The two instance methods each start a worker thread that composes
 * an asset image with either a file path or an in-memory buffer, then report JPEG bytes through
 * the callback given at construction. Both workers compose into a ByteArrayOutputStream, copy the
 * bytes only on code 0, call the callback, and log the elapsed time. The start methods return true
 * once a thread starts, so composing errors reach the caller only through the callback's code.
 */
package com.lenovo.leos.lega;

import android.content.res.AssetManager;
import android.graphics.Rect;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class CLeGaImageDeal {
    final String TAG = "CLeGaImageDeal";

    /**
     * Receives the composed bytes with 0 on success, or null with the non-zero code otherwise.
     */
    public interface CallbackImageCompose {
        void ImageComposeCB(byte[] byteArray, int iResultCode);
    }

    /**
     * 图像融合类型：纯Copy融合
     */
    public static final int COMPOSE_TYPE_COPY = 0;

    /**
     * 图像融合类型：Alpha融合
     */
    public static final int COMPOSE_TYPE_AlPHA = 1;

    /**
     * Set once in the constructor and read by every worker this instance starts. When it is null,
     * results are dropped.
     */
    private CallbackImageCompose m_cbImageCompose;

    public CLeGaImageDeal(CallbackImageCompose cbImageCompose) {
        m_cbImageCompose = cbImageCompose;
    }
    /**
     * 将存放于assets中的图像与存放于SD卡或ROM中的图像进行融合
     *
     * @param strPicInAssets 参与融合的存放于assets中的图像
     * @param strPicOnDisk 参与融合的存放于SD卡或ROM中的图像
     * @param nComposeType 融合类型:COPY - 将参与融合的图像clone过来产生融合后的图像;
     * ALPHA - 使用ALPHA方式将两图像进行融合
     * @return 是否调用成功
     */
    public boolean ComposeImageFileFile(AssetManager assetManager, String strPicInAssets, String strPicOnDisk,
                                        int nComposeType) {
        boolean bResult = false;

        // Null picture names return false before any thread starts; the asset manager is passed
        // along without a check.
        if ((null != strPicInAssets) && (null != strPicOnDisk)) {
            ThreadComposeImage threadLoadImage = new ThreadComposeImage(assetManager, strPicInAssets, strPicOnDisk, nComposeType);
            if (null != threadLoadImage) {
                threadLoadImage.start();
                bResult = true;
            }
        }

        return bResult;
    }

    /**
     * 将存放于assets中的图像与内存中的图像数据进行融合
     *
     * @param strPicInAssets 参与融合的存放于assets中的图像
     * @param dataPic 参与融合的图像数据
     * @param nComposeType 融合类型:COPY - 将参与融合的图像clone过来产生融合后的图像;
     * ALPHA - 使用ALPHA方式将两图像进行融合
     * @return 是否调用成功
     */
    public boolean ComposeImageFileBuffer(AssetManager assetManager, String strPicInAssets, byte[] dataPic,
                                          int nComposeType) {
        boolean bResult = false;

        // The buffer is handed to the worker by reference, so changing it before the thread runs
        // changes what gets composed.
        if ((null != strPicInAssets) && (null != dataPic)) {
            ThreadComposeImageFileBuffer threadLoadImage = new ThreadComposeImageFileBuffer(assetManager, strPicInAssets, dataPic, nComposeType);
            if (null != threadLoadImage) {
                threadLoadImage.start();
                bResult = true;
            }
        }

        return bResult;
    }




    /**
     * Runs on the calling thread and needs non-null dest and src, since their handles are read
     * directly.
     */
    public static int ComposeImage(CLeGaImage dest, Rect pSrcDestROI,
                                   CLeGaImage src, int eComposeType,
                                   int nAlphaValue, int nRedValue,
                                   int nGreenValue, int nBlueValue) {
        int result;

        // A null ROI sends -1 for all four edges. Otherwise Rect(10, 20, 110, 220) passes 10, 20,
        // 110 and 220 as left, top, right and bottom.
        if (null == pSrcDestROI) {
            result = CLeGraphicAlgorithm.ComposeImageC(dest.GetHandle(), -1, -1, -1, -1,
                    src.GetHandle(), eComposeType, nAlphaValue, nRedValue,
                    nGreenValue, nBlueValue);
        } else {
            result = CLeGraphicAlgorithm.ComposeImageC(dest.GetHandle(),
                    pSrcDestROI.left, pSrcDestROI.top, pSrcDestROI.right, pSrcDestROI.bottom,
                    src.GetHandle(), eComposeType, nAlphaValue, nRedValue,
                    nGreenValue, nBlueValue);
        }

        return result;
    }

    /**
     * Carries its inputs as fields because run takes no arguments. It reports through the outer
     * instance's m_cbImageCompose.
     */
    private class ThreadComposeImage extends Thread {

        AssetManager m_assetManager;
        String m_strPicInAssets;
        String m_strPicOnDisk;
        int m_type;

        public ThreadComposeImage(AssetManager assetManager, String strPicInAssets, String strPicOnDisk,
                                  int nComposeType) {
            super("ThreadComposeImage");
            m_assetManager = assetManager;
            m_strPicInAssets = strPicInAssets;
            m_strPicOnDisk = strPicOnDisk;
            m_type = nComposeType;
        }


        public void run() {
            long lStartTime = System.currentTimeMillis();
            // Starts at 1, so the result reads as failure unless the compose call supplies a code.
            int errorcode = 1;
            byte[] byteArray = null;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            if (null == outputStream) {
                errorcode = 1;
            } else {
                errorcode = CLeGraphicAlgorithm.ComposeImageFileFileC(m_assetManager, m_strPicInAssets, m_strPicOnDisk, m_type,
                        outputStream, new byte[4096]);
                // Bytes are copied only when the code is 0; any other code reaches the callback
                // with a null array.
                if (errorcode == 0) {
                    byteArray = outputStream.toByteArray();
                }
            }

            // The callback runs on this worker thread, not on the thread that called
            // ComposeImageFileFile.
            if (null != m_cbImageCompose) {
                m_cbImageCompose.ImageComposeCB(byteArray, errorcode);
            }

            // Measured after the callback returns, so the logged time includes the callback's own
            // work.
            long lJpegTime = System.currentTimeMillis() - lStartTime;
            Log.i(TAG, "ComposeImage finished!, time = " + lJpegTime + "");
        }
    }

    /**
     * Follows the same flow as ThreadComposeImage, but the second image comes from the held byte
     * array instead of a disk path.
     */
    private class ThreadComposeImageFileBuffer extends Thread {

        AssetManager m_assetManager;
        String m_strPicInAssets;
        byte[] m_dataPic;
        int m_type;

        public ThreadComposeImageFileBuffer(AssetManager assetManager, String strPicInAssets, byte[] dataPic,
                                            int nComposeType) {
            super("ThreadComposeImageFileBuffer");
            m_assetManager = assetManager;
            m_strPicInAssets = strPicInAssets;
            m_dataPic = dataPic;
            m_type = nComposeType;
        }


        public void run() {
            long lStartTime = System.currentTimeMillis();
            // Starts at 1 for the same reason as in the file-file worker: failure unless the
            // compose call returns a code.
            int errorcode = 1;
            byte[] byteArray = null;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            if (null == outputStream) {
                errorcode = 1;
            } else {
                // Passes the stored byte array in place of a disk path, with its own output stream
                // and a fresh 4096-byte array.
                errorcode = CLeGraphicAlgorithm.ComposeImageFileBufferC(m_assetManager, m_strPicInAssets, m_dataPic, m_type,
                        outputStream, new byte[4096]);
                // As in the other worker, a non-zero code leaves the array null for the callback.
                if (errorcode == 0) {
                    byteArray = outputStream.toByteArray();
                }
            }

            // Again invoked on this worker thread and skipped when no callback was given.
            if (null != m_cbImageCompose) {
                m_cbImageCompose.ImageComposeCB(byteArray, errorcode);
            }

            // The logged time covers composing plus the callback.
            long lJpegTime = System.currentTimeMillis() - lStartTime;
            Log.i(TAG, "ComposeImage finished!, time = " + lJpegTime + "");
        }
    }
}
