/*
 * Stand-in for the KaKa native barcode decoder (com.cyrarex.kaka.decode.KakaDecode). The
 * decoding is handed on to ZXing (com.google.zxing:core): camera YUV frames through
 * PlanarYUVLuminanceSource, pictures through RGBLuminanceSource. Returns null when no code is
 * found, as the callers in com.alipay.code.scansdk.decode.Decoder expect.
 */
package com.cyrarex.kaka.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a mode bit mask into a ZXing format list, decodes the luminance source once, and maps the
 * text, format bit and bounding box of the result points back into a DecodeResult.
 */
public class KakaDecode {

    /** Scan mode bits (com.alipay.code.scansdk.decode.ScanMode) and the format each one names. */
    private static final int[] MODE_BITS = {1, 2, 4, 8, 16, 32, 64, 0x200};
    private static final BarcodeFormat[] MODE_FORMATS = {
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.QR_CODE};
    /**
     * OR of every MODE_BITS entry: 0x7F for the seven barcode bits plus 0x200 for QR.
     */
    private static final int ALL_MODES = 0x027F;

    /** Decodes the codes that mode allows inside rect of a camera frame (NV21/YV12: Y plane first). */
    public static DecodeResult yuvcodeDecode(YuvImage yuvImage, Rect rect, int mode) {
        int w = yuvImage.getWidth();
        int h = yuvImage.getHeight();
        // The rect is copied and clipped to the frame, and a rect wholly outside the frame gives
        // null.
        Rect r = rect != null ? new Rect(rect) : new Rect(0, 0, w, h);
        if (!r.intersect(0, 0, w, h)) {
            return null;
        }
        LuminanceSource source = new PlanarYUVLuminanceSource(yuvImage.getYuvData(), w, h,
                r.left, r.top, r.width(), r.height(), false);
        DecodeResult result = decode(source, mode);
        if (result != null) {
            // ZXing reports points inside the cropped area, so the crop origin is added back.
            result.x += r.left;
            result.y += r.top;
        }
        return result;
    }

    public static DecodeResult codeDecodePictureWithQr(String path) {
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        return bitmap == null ? null : codeDecodePictureWithQr(bitmap);
    }

    public static DecodeResult codeDecodePictureWithQr(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return decode(new RGBLuminanceSource(w, h, pixels), ALL_MODES);
    }

    private static DecodeResult decode(LuminanceSource source, int mode) {
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        for (int i = 0; i < MODE_BITS.length; i++) {
            if ((mode & MODE_BITS[i]) != 0) {
                formats.add(MODE_FORMATS[i]);
            }
        }
        if (formats.isEmpty()) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        Result zxing;
        try {
            zxing = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
        DecodeResult result = new DecodeResult();
        result.strCode = zxing.getText();
        int bit = MODE_BITS[indexOf(zxing.getBarcodeFormat())];
        result.subType = bit;
        result.type = bit == 0x200 ? 1 : 0;
        ResultPoint[] points = zxing.getResultPoints();
        if (points != null && points.length > 0) {
            float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = 0, maxY = 0;
            for (ResultPoint p : points) {
                if (p == null) continue;
                minX = Math.min(minX, p.getX());
                minY = Math.min(minY, p.getY());
                maxX = Math.max(maxX, p.getX());
                maxY = Math.max(maxY, p.getY());
            }
            result.x = (int) minX;
            result.y = (int) minY;
            result.width = (int) (maxX - minX);
            result.height = (int) (maxY - minY);
        }
        return result;
    }

    private static int indexOf(BarcodeFormat format) {
        for (int i = 0; i < MODE_FORMATS.length; i++) {
            if (MODE_FORMATS[i] == format) {
                return i;
            }
        }
        return MODE_FORMATS.length - 1;
    }
}
