/*
 * Client-side entry points for four remote recognition requests: OCR, OCR with translation, book
 * cover and CD cover. Each byte[] overload turns the luminance plane of a camera preview into a
 * grey bitmap rotated 90 degrees clockwise, then forwards it to a Bitmap overload. The Bitmap path
 * stores a tag through LogStoreUtils, runs PackageSecurity.check, requires IDLInitializer to be
 * initialized, and validates its inputs. When offline it reports an empty response at once;
 * otherwise it shrinks the image to fit 200x200 and hands it to a request whose response reaches
 * the caller's OnDecodeListener. No method returns a result directly.
 */
package com.baidu.idl.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.baidu.idl.lib.file.ImageFile;
import com.baidu.idl.lib.network.HttpRequest;
import com.baidu.idl.lib.network.HttpResponse;
import com.baidu.idl.lib.network.entity.IDLBookRequest;
import com.baidu.idl.lib.network.entity.IDLBookResponse;
import com.baidu.idl.lib.network.entity.IDLCDRequest;
import com.baidu.idl.lib.network.entity.IDLCDResponse;
import com.baidu.idl.lib.network.entity.IDLOCRRequest;
import com.baidu.idl.lib.network.entity.IDLOCRResponse;
import com.baidu.idl.lib.network.entity.IDLOcrTransRequest;
import com.baidu.idl.lib.statistics.LogStoreUtils;
import com.baidu.idl.lib.utils.IDLInitializer;
import com.baidu.idl.lib.utils.PackageSecurity;
import com.baidu.idl.lib.utils.PhoneBasicUtil;

public class DecodeUtils {
    public static final String TRANS_AUTO = "AUTO";
    public static final String TRANS_CHN = "CHN";
    public static final String TRANS_ENG = "ENG";

    /**
     * 基本文字识别接口，适用于拍摄后的图片数据
     *
     * @param mContext
     * @param mData
     * @param previewWidth
     * @param previewHeight
     * @param mDecodeListener
     */
    public static void ocrInterface(Context mContext, byte[] mData, int previewWidth,
                                    int previewHeight, OnDecodeListener mDecodeListener) {
        // The byte entry stores its own tag, and the Bitmap overload it forwards to stores
        // another, so a single byte[] call stores two tags.
        LogStoreUtils.storeData("idl_ocr_byte");
        // A null bitmap, caused by null data or a zero dimension, ends the call silently: the
        // listener is never invoked.
        Bitmap mBitmap = changeyuv2Bitmap(mData, previewWidth, previewHeight);
        if (mBitmap != null) {
            ocrInterface(mContext, mBitmap, null, mDecodeListener);
        }
    }

    /**
     * 基本文字识别接口
     *
     * @param mContext
     * @param mBitmap
     * @param mDecodeListener
     */
    public static void ocrInterface(Context mContext, Bitmap mBitmap,
                                    OnDecodeListener mDecodeListener) {
        ocrInterface(mContext, mBitmap, null, mDecodeListener);
    }

    /**
     * 基本文字识别接口
     *
     * @param mContext
     * @param mBitmap
     * @param mMaskBitmap
     * @param mDecodeListener
     */
    private static void ocrInterface(Context mContext, Bitmap mBitmap, Bitmap mMaskBitmap,
                                     OnDecodeListener mDecodeListener) {
        LogStoreUtils.storeData("idl_ocr");
        // The tag, the security check and the init check all run before the null checks, so a
        // missing init throws even when the context or bitmap is null.
        PackageSecurity.check(mContext);

        if (!IDLInitializer.isInit()) {
            // 如果未经过初始化就调用的话，直接抛出异常
            throw new RuntimeException("IDLInitializer is not init");
        }
        // A null context or null bitmap returns after a log line without calling the listener,
        // unlike the offline branch below, which always reports.
        if (mContext == null) {
            Log.w("IDLSDK", "mContext is null");
            return;
        }
        if (mBitmap == null) {
            Log.w("IDLSDK", "mBitmap is null");
            return;
        }
        // When offline, the listener at once receives an IDLOCRResponse built from two nulls, on
        // the calling thread, and no request is sent.
        if (!PhoneBasicUtil.isNetworkConnected(mContext)) {
            IDLOCRResponse mIDLOCRResponse = new IDLOCRResponse(null, null);
            if (mDecodeListener != null) {
                mDecodeListener.onDecodeResponse(mIDLOCRResponse);
            }
            return;
        }

        // The image, and the mask when one is given, are each shrunk separately by resizeBitmap to
        // fit within 200x200.
        Bitmap mTempBitmap = resizeBitmap(mBitmap, 200, 200);
        Bitmap mTempMaskBitmap = null;
        if (mMaskBitmap != null) {
            mTempMaskBitmap = resizeBitmap(mMaskBitmap, 200, 200);
        }
        // The result arrives through OnResponseListener rather than a return value. The response
        // is cast to IDLOCRResponse, so this request must deliver that type.
        new IDLOCRRequest(mContext, mTempBitmap, mTempMaskBitmap)
                .execute(new HttpRequest.OnResponseListener() {

                    @Override
                    public void onGetResponse(HttpResponse resp) {
                        IDLOCRResponse mIDLOCRResponse = (IDLOCRResponse) resp;
                        // Exceptions thrown by the caller's listener are caught and printed here,
                        // so they do not propagate into the request's callback code.
                        try {
                            if (mDecodeListener != null) {
                                mDecodeListener.onDecodeResponse(mIDLOCRResponse);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 带翻译的文字识别接口，适用于拍摄后的图片数据
     *
     * @param mContext
     * @param mData
     * @param previewWidth
     * @param previewHeight
     * @param from
     * @param to
     * @param mDecodeListener
     */
    public static void ocrTransInterface(Context mContext, byte[] mData, int previewWidth,
                                         int previewHeight, String from, String to, OnDecodeListener mDecodeListener) {
        LogStoreUtils.storeData("idl_ocr_trans_byte");
        // Uses the same preview-to-bitmap path as ocrInterface. from and to are passed through
        // unchanged, and null means no language is specified.
        Bitmap mBitmap = changeyuv2Bitmap(mData, previewWidth, previewHeight);
        if (mBitmap != null) {
            ocrTransInterface(mContext, mBitmap, null, from, to, mDecodeListener);
        }
    }

    /**
     * 带翻译的文字识别接口，适用于拍摄后的图片数据，不指定原文和译文语言
     *
     * @param mContext
     * @param mData
     * @param previewWidth
     * @param previewHeight
     * @param mDecodeListener
     */
    public static void ocrTransInterface(Context mContext, byte[] mData, int previewWidth,
                                         int previewHeight, OnDecodeListener mDecodeListener) {
        // Delegates with both languages set to null.
        ocrTransInterface(mContext, mData, previewWidth, previewHeight, null, null,
                mDecodeListener);
    }

    /**
     * 带翻译的文字识别接口，不指定原文和译文语言
     *
     * @param mContext
     * @param mBitmap
     * @param mDecodeListener
     */
    public static void ocrTransInterface(Context mContext, Bitmap mBitmap,
                                         OnDecodeListener mDecodeListener) {
        ocrTransInterface(mContext, mBitmap, null, null, null, mDecodeListener);
    }

    /**
     * 带翻译的文字识别接口
     *
     * @param mContext
     * @param mBitmap
     * @param from            原文语言
     * @param to              译文语言
     * @param mDecodeListener
     */
    public static void ocrTransInterface(Context mContext, Bitmap mBitmap, String from,
                                         String to, OnDecodeListener mDecodeListener) {
        ocrTransInterface(mContext, mBitmap, null, from, to, mDecodeListener);
    }

    /**
     * 带翻译的文字识别接口
     *
     * @param mContext
     * @param mBitmap
     * @param mMaskBitmap
     * @param from            原文语言
     * @param to              译文语言
     * @param mDecodeListener
     */
    private static void ocrTransInterface(Context mContext, Bitmap mBitmap, Bitmap mMaskBitmap,
                                          String from, String to, OnDecodeListener mDecodeListener) {
        // Same order of gates as ocrInterface: tag, security check, init check, null checks, then
        // the network check.
        LogStoreUtils.storeData("idl_ocr_trans");
        PackageSecurity.check(mContext);

        if (!IDLInitializer.isInit()) {
            // 如果未经过初始化就调用的话，直接抛出异常
            throw new RuntimeException("IDLInitializer is not init");
        }
        if (mContext == null) {
            Log.w("IDLSDK", "mContext is null");
            return;
        }
        if (mBitmap == null) {
            Log.w("IDLSDK", "mBitmap is null");
            return;
        }
        if (!PhoneBasicUtil.isNetworkConnected(mContext)) {
            // The offline reply uses IDLOCRResponse, the same type the translation request's
            // result is cast to, so one listener can handle both OCR variants.
            IDLOCRResponse mIDLOCRResponse = new IDLOCRResponse(null, null);
            if (mDecodeListener != null) {
                mDecodeListener.onDecodeResponse(mIDLOCRResponse);
            }
            return;
        }

        Bitmap mTempBitmap = resizeBitmap(mBitmap, 200, 200);
        Bitmap mTempMaskBitmap = null;
        if (mMaskBitmap != null) {
            mTempMaskBitmap = resizeBitmap(mMaskBitmap, 200, 200);
        }
        // from and to reach IDLOcrTransRequest exactly as given, and either may be null.
        new IDLOcrTransRequest(mContext, mTempBitmap, mTempMaskBitmap, from, to)
                .execute(new HttpRequest.OnResponseListener() {

                    @Override
                    public void onGetResponse(HttpResponse resp) {
                        // The translation response is also cast to IDLOCRResponse, not to a
                        // translation-specific type.
                        IDLOCRResponse mIDLOCRResponse = (IDLOCRResponse) resp;
                        try {
                            if (mDecodeListener != null) {
                                mDecodeListener.onDecodeResponse(mIDLOCRResponse);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 图书封面识别接口，适用于拍摄后的图片数据
     *
     * @param mContext
     * @param mData
     * @param previewWidth
     * @param previewHeight
     * @param mDecodeListener
     */
    public static void bookInterface(Context mContext, byte[] mData, int previewWidth,
                                     int previewHeight, OnDecodeListener mDecodeListener) {
        LogStoreUtils.storeData("idl_book_byte");
        // A null bitmap from the conversion ends the call without invoking the listener.
        Bitmap mBitmap = changeyuv2Bitmap(mData, previewWidth, previewHeight);
        if (mBitmap != null) {
            bookInterface(mContext, mBitmap, mDecodeListener);
        }
    }

    /**
     * 图书封面识别接口
     *
     * @param mContext
     * @param mBitmap
     * @param mDecodeListener
     */
    public static void bookInterface(Context mContext, Bitmap mBitmap,
                                     OnDecodeListener mDecodeListener) {
        LogStoreUtils.storeData("idl_book");
        // Follows the same gate order as the OCR paths: security check, init check, null checks,
        // then network.
        PackageSecurity.check(mContext);

        if (!IDLInitializer.isInit()) {
            // 如果未经过初始化就调用的话，直接抛出异常
            throw new RuntimeException("IDLInitializer is not init");
        }
        if (mContext == null) {
            Log.w("IDLSDK", "mContext is null");
            return;
        }
        if (mBitmap == null) {
            Log.w("IDLSDK", "mBitmap is null");
            return;
        }
        if (!PhoneBasicUtil.isNetworkConnected(mContext)) {
            // When offline, the listener receives an IDLBookResponse built from two nulls, and no
            // request is sent.
            IDLBookResponse mIDLBookResponse = new IDLBookResponse(null, null);
            if (mDecodeListener != null) {
                mDecodeListener.onDecodeResponse(mIDLBookResponse);
            }
            return;
        }

        // Only the cover image is resized; the book request takes no mask.
        Bitmap mTempBitmap = resizeBitmap(mBitmap, 200, 200);

        new IDLBookRequest(mContext, mTempBitmap).execute(new HttpRequest.OnResponseListener() {

            @Override
            public void onGetResponse(HttpResponse resp) {
                IDLBookResponse mIDLBookResponse = (IDLBookResponse) resp;
                // Listener exceptions are caught and printed, as in the OCR callbacks.
                try {
                    if (mDecodeListener != null) {
                        mDecodeListener.onDecodeResponse(mIDLBookResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * CD封面识别接口，适用于拍摄后的图片数据
     *
     * @param mContext
     * @param mData
     * @param previewWidth
     * @param previewHeight
     * @param mDecodeListener
     */
    public static void cdInterface(Context mContext, byte[] mData, int previewWidth,
                                   int previewHeight, OnDecodeListener mDecodeListener) {
        LogStoreUtils.storeData("idl_cd_byte");
        // A null bitmap from the conversion ends the call without invoking the listener.
        Bitmap mBitmap = changeyuv2Bitmap(mData, previewWidth, previewHeight);
        if (mBitmap != null) {
            cdInterface(mContext, mBitmap, mDecodeListener);
        }
    }

    /**
     * CD封面识别接口
     *
     * @param mContext
     * @param mBitmap
     * @param mDecodeListener
     */
    public static void cdInterface(Context mContext, Bitmap mBitmap,
                                   OnDecodeListener mDecodeListener) {
        LogStoreUtils.storeData("idl_cd");
        PackageSecurity.check(mContext);

        if (!IDLInitializer.isInit()) {
            // 如果未经过初始化就调用的话，直接抛出异常
            throw new RuntimeException("IDLInitializer is not init");
        }
        if (mContext == null) {
            Log.w("IDLSDK", "mContext is null");
            return;
        }
        if (mBitmap == null) {
            Log.w("IDLSDK", "mBitmap is null");
            return;
        }
        if (!PhoneBasicUtil.isNetworkConnected(mContext)) {
            // When offline, the listener receives an IDLCDResponse built from two nulls, and no
            // request is sent.
            IDLCDResponse mIDLCDResponse = new IDLCDResponse(null, null);
            if (mDecodeListener != null) {
                mDecodeListener.onDecodeResponse(mIDLCDResponse);
            }
            return;
        }

        // The CD cover is shrunk to fit 200x200 before the request is built, with no mask.
        Bitmap mTempBitmap = resizeBitmap(mBitmap, 200, 200);
        new IDLCDRequest(mContext, mTempBitmap).execute(new HttpRequest.OnResponseListener() {

            @Override
            public void onGetResponse(HttpResponse resp) {
                IDLCDResponse mIDLCDResponse = (IDLCDResponse) resp;
                try {
                    if (mDecodeListener != null) {
                        mDecodeListener.onDecodeResponse(mIDLCDResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads only the first previewWidth*previewHeight bytes, the luminance plane at the start of
     * the preview frame; any bytes after it are not read.
     */
    private static Bitmap changeyuv2Bitmap(byte[] mData, int previewWidth, int previewHeight) {
        Bitmap mBitmap = null;
        if (mData == null) {
            Log.w("IDLSDK", "mData is null");
            return null;
        }
        // A zero width or height returns null, so the public caller stops without calling its
        // listener.
        if (previewWidth == 0) {
            Log.w("IDLSDK", "previewWidth size error");
            return null;
        }
        if (previewHeight == 0) {
            Log.w("IDLSDK", "previewHeight size error");
            return null;
        }

        byte[] rawImage = null;

        // Rotate the luminance plane 90 degrees clockwise.
        rawImage = new byte[mData.length];

        // Source row x, column y lands at row y, column previewHeight-1-x of the result, a 90
        // degree clockwise turn. Example: for a 4-wide, 2-tall preview, source pixel (x=0, y=0)
        // goes to index 0*2+2-0-1 = 1, the top-right pixel of the 2-wide result.
        for (int x = 0; x < previewHeight; x++) {
            for (int y = 0; y < previewWidth; y++) {
                rawImage[y * previewHeight + previewHeight - x - 1] = mData[x * previewWidth
                        + y];
            }
        }

        // Rotation swaps the dimensions: a 640x480 preview becomes a bitmap 480 wide and 640 tall.
        int width = previewHeight;
        int height = previewWidth;

        mBitmap = renderCroppedGreyscaleBitmap(rawImage, width, height);
        return mBitmap;
    }

    /**
     * Reads width*height bytes row by row from the start of the array and writes one opaque grey
     * ARGB pixel per byte into a new ARGB_8888 bitmap.
     */
    private static Bitmap renderCroppedGreyscaleBitmap(byte[] array, int width, int height) {
        int[] pixels = new int[width * height];
        int offset = 0;
        for (int y = 0; y < height; ++y) {
            int outputOffset = y * width;
            for (int x = 0; x < width; ++x) {
                // & 0xff turns the signed byte into 0..255. For example, byte -1 becomes 255, and
                // 255 * 0x010101 = 0xFFFFFF sets red, green and blue equally; OR with 0xFF000000
                // adds full alpha, giving white.
                int grey = array[offset + x] & 0xff;
                pixels[outputOffset + x] = 0xFF000000 | (grey * 0x00010101);
            }
            offset += width;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Chooses the larger of the width and height ratios so that both sides fit inside the target
     * box, then passes that single ratio to ImageFile.scaleBitmap. Example: 800x400 into 200x200
     * gives ratios 4.0 and 2.0, so 4.0 is used.
     */
    private static Bitmap resizeBitmap(Bitmap mBitmap, int width, int height) {
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        float widthRatio = (float) w / width;
        float heightRatio = (float) h / height;
        float ratio = widthRatio > heightRatio ? widthRatio : heightRatio;

        // A ratio of exactly 1 is not below 1, so a 200x150 image (ratios 1.0 and 0.75) still goes
        // through ImageFile.scaleBitmap; below 1, the caller's bitmap itself is never passed on.
        if (ratio < 1) {
            // if bitmap is smaller than wanted, return a copy of the origin bitmap
            return mBitmap.copy(mBitmap.getConfig(), true);
        }
        return ImageFile.scaleBitmap(mBitmap, ratio);
    }
}
