/*
 * Decodes images from a file path or a byte range into Bitmaps in one of two modes: a square
 * thumbnail taken straight from the image, or a full image downsampled to keep its short side and
 * pixel count near set limits. Every decode first reads only the bounds, then picks a crop
 * rectangle or inSampleSize from those dimensions and decodes a second time. Thumbnails use
 * BitmapRegionDecoder and fall back to a whole-image decode plus resizeAndCropCenter when no
 * region decoder can be created. The sample-size helpers turn a scale factor into a power of two
 * up to 8, or into a multiple of 8 above that.
 */
package com.lenovo.scg.common.utils.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.FloatMath;
import android.util.Log;

import com.lenovo.scg.gallery3d.common.Utils;

import java.io.IOException;

public class BitmapDecodeUtils {
    public static final int DECODETYPE_THUMBNAIL = 1;
    public static final int DECODETYPE_FULL = 2;
    /**
     * Short-side length in pixels that the full decode aims for when it picks inSampleSize.
     */
    private static final int MAXSIZE_THUMBNAIL = 2000;
    /**
     * Pixel-count cap for full decodes of files and for the four-argument byte-array form; the
     * six-argument form uses targetW*targetH instead.
     */
    private static final int MAX_PIXEL_COUNT = 2000000; // 2M pixel

    /**
     * Returns the decoded bitmap, or null when the bounds cannot be read, when decoding fails, or
     * when decodeType matches neither constant.
     */
    public static Bitmap decodeFile(String pathName, int decodeType) {
        Bitmap bitmap = null;

        // Decode bounds
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no pixels and only fills outWidth and
        // outHeight, so the size is known before any pixel memory is spent.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int b_w = options.outWidth;
        int b_h = options.outHeight;

        // Bounds that are zero or negative mean the file could not be read as an image, and the
        // method returns null without another attempt.
        if (b_w > 0 && b_h > 0) {
            Log.e("wwf", "options.inJustDecodeBounds == true w = " + b_w + " h = " + b_h);
            if (decodeType == DECODETYPE_THUMBNAIL) {
                BitmapRegionDecoder decoder = null;
                try {
                    // If creation throws, decoder stays null and the whole-image fallback below
                    // runs instead.
                    decoder = BitmapRegionDecoder.newInstance(pathName, true);
                } catch (IOException e) {
                    Utils.TangjrLogEx("BitmapDecodeUtils decoder error:%s", e.getLocalizedMessage());
                    e.printStackTrace();
                }
                if (decoder == null) {
                    Log.e("wwf", "BitmapRegionDecoder.newInstance == null");
                    // Fallback: decodes the whole image at full size and makes it square by
                    // cropping the middle.
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(pathName, options);
                    if (bitmap == null) {
                        Log.e("wwf", "BitmapFactory.decodeFile == null");
                        return null;
                    }
                    if (bitmap.getWidth() != bitmap.getHeight()) {
                        // For example, a 400x300 result gives size 300, so resizeAndCropCenter
                        // keeps scale 1 and trims 50 pixels from the left and right.
                        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                        bitmap = resizeAndCropCenter(bitmap, size, true);
                    }
                    return bitmap;
                }
                // The crop is decoded at full resolution in 32-bit color with no downsampling, so
                // the thumbnail's side equals the image's short side.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPreferQualityOverSpeed = true;
                options.inSampleSize = 1;
                options.inJustDecodeBounds = false;
                Rect rect = new Rect();
                // Portrait images keep the top square (rows 0 to width). Landscape and square
                // images keep a horizontally centered square: 4000x3000 gives left 500 and right
                // 3500, a 3000x3000 region.
                if (b_w < b_h) {
                    rect.left = 0;
                    rect.right = b_w;
                    rect.top = 0;
                    rect.bottom = b_w;
                } else {
                    rect.top = 0;
                    rect.bottom = b_h;
                    rect.left = (b_w - b_h) / 2;
                    rect.right = (b_w + b_h) / 2;
                }
                bitmap = decoder.decodeRegion(rect, options);
                // The decoder serves this single region decode and is released immediately
                // afterwards.
                decoder.recycle();
                if (bitmap != null) {
                    Log.e("wwf", "file decoder.decodeRegion width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
                }
            } else if (decodeType == DECODETYPE_FULL) {
                // Factor that would bring the short side down to 2000 pixels; for 4000x3000 it is
                // 2000/3000 ≈ 0.667.
                float scale = (float) MAXSIZE_THUMBNAIL / Math.min(b_w, b_h);
                // Flooring 1/scale keeps the decoded short side at or above about 2000: 1/0.667 =
                // 1.5 floors to 1, giving inSampleSize 1.
                options.inSampleSize = computeSampleSizeLarger(scale);
                // If the result still exceeds the 2M-pixel cap, the size is recomputed from the
                // pixel budget and rounded up so it fits: 4000x3000 at sample 1 is 12M,
                // sqrt(2M/12M) ≈ 0.408, ceil(2.45) = 3, next power of two 4, so about 1000x750 is
                // decoded.
                if ((b_w / options.inSampleSize) * (b_h / options.inSampleSize) > MAX_PIXEL_COUNT) {
                    options.inSampleSize = computeSampleSize(FloatMath.sqrt((float)MAX_PIXEL_COUNT / (b_w * b_h)));
                }
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(pathName, options);
                if (bitmap != null) {
                    Log.e("wwf", "file DECODETYPE_FULL width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
                } else {
                    Log.e("wwf", "file DECODETYPE_FULL BitmapFactory.decodeFile == null");
                }
            } else {
                // Any other decodeType leaves bitmap null; the assert acts only when assertions
                // are enabled.
                assert (false);
            }
            if (bitmap == null) {
                Log.e("wwf", "can not decode file: " + pathName);
            }
        }
        return bitmap;
    }

    /**
     * Full-mode decode of data[offset, offset+length) that caps the pixel count at targetW*targetH
     * instead of the 2M constant. Only DECODETYPE_FULL produces a bitmap.
     */
    public static Bitmap decodeByteArray(byte[] data, int offset, int length, int decodeType, int targetW, int targetH) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, length, options);

        int b_w = options.outWidth;
        int b_h = options.outHeight;

        if (b_w > 0 && b_h > 0) {
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;
            // set inSampleSize here
            if (!(b_w == 0 || b_h == 0 || targetW == 0 || targetH == 0)) {
                options.inSampleSize = (b_w / targetW + b_h / targetH) / 2;
            }
            options.inJustDecodeBounds = false;
            Log.d("decodeByteArray", "w : " + b_w + " h : " + b_h);
            if (decodeType == DECODETYPE_FULL) {
                float scale = (float) MAXSIZE_THUMBNAIL / Math.min(b_w, b_h);
                options.inSampleSize = computeSampleSizeLarger(scale);
                // For a 4000x3000 source with a 1000x1000 target, sample 1 gives 12M > 1M pixels,
                // 1/sqrt(1M/12M) ≈ 3.46 rounds up to 4, and 4 is already a power of two, so
                // 1000x750 is decoded.
                if ((b_w / options.inSampleSize) * (b_h / options.inSampleSize) > (targetW * targetH)) {
                    options.inSampleSize = computeSampleSize(FloatMath.sqrt((float) (targetW * targetH) / (b_w * b_h)));
                }
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(data, offset, length, options);
                if (bitmap != null) {
                    Log.e("wwf", "net DECODETYPE_FULL width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
                }
            } else {
                assert (false);
            }
        }
        return bitmap;
    }

    /**
     * Byte-array counterpart of decodeFile, with the same thumbnail and full paths and the same
     * 2000-pixel and 2M-pixel limits.
     */
    public static Bitmap decodeByteArray(byte data[], int offset, int length, int decodeType) {
        // Decode bounds
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, length, options);

        int b_w = options.outWidth;
        int b_h = options.outHeight;

        if (b_w > 0 && b_h > 0) {
            Log.d("decodeByteArray", "w : " + b_w + " h : " + b_h);
            if (decodeType == DECODETYPE_THUMBNAIL) {
                BitmapRegionDecoder decoder = null;                           
                try {
                    // An IOException here is ignored and leads to the whole-image fallback.
                    decoder = BitmapRegionDecoder.newInstance(data, offset, length, true);
                } catch (IOException e) {

                }
                if (decoder == null) {
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeByteArray(data, offset, length, options);
                    if (bitmap == null) {
                        return null;
                    }
                    if (bitmap.getWidth() != bitmap.getHeight()) {
                        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                        bitmap = resizeAndCropCenter(bitmap, size, true);
                    }
                    return bitmap;
                }

                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPreferQualityOverSpeed = true;
                options.inSampleSize = 1;
                options.inJustDecodeBounds = false;

                Rect rect = new Rect();
                // Same crop as the file path: the top square for portrait, a centered square
                // otherwise.
                if (b_w < b_h) {
                    rect.left = 0;
                    rect.right = b_w;
                    rect.top = 0;
                    rect.bottom = b_w;
                } else {
                    rect.top = 0;
                    rect.bottom = b_h;
                    rect.left = (b_w - b_h) / 2;
                    rect.right = (b_w + b_h) / 2;
                }
                bitmap = decoder.decodeRegion(rect, options);
                decoder.recycle();
                if (bitmap != null) {
                    Log.e("wwf", "net DECODETYPE_THUMBNAIL width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
                }
            } else if (decodeType == DECODETYPE_FULL) {
                float scale = (float) MAXSIZE_THUMBNAIL / Math.min(b_w, b_h);
                options.inSampleSize = computeSampleSizeLarger(scale);
                if ((b_w / options.inSampleSize) * (b_h / options.inSampleSize) > MAX_PIXEL_COUNT) {
                    options.inSampleSize = computeSampleSize(FloatMath.sqrt((float)MAX_PIXEL_COUNT / (b_w * b_h)));
                }
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(data, offset, length, options);
                if (bitmap != null) {
                    Log.e("wwf", "net DECODETYPE_FULL width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
                }
            } else {
                assert (false);
            }
        }
        return bitmap;
    }

    /**
     * Decodes with default options and no size limit.
     */
    public static Bitmap decodeResource(Resources resource, int id) {
        return BitmapFactory.decodeResource(resource, id);
    }

    /**
     * Turns a scale into a sample size that never shrinks more than 1/scale. It floors 1/scale,
     * then rounds down to a power of two up to 8 or to a multiple of 8 above. Scale 0.15 gives
     * 6.67, then 6, then 4; scale 0.05 gives 20, then 16. Any scale above 0.5 gives 1.
     */
    private static int computeSampleSizeLarger(float scale) {
        int initialSize = (int) FloatMath.floor(1f / scale);
        if (initialSize <= 1) return 1;

        return initialSize <= 8
                ? BitmapDecodeUtils.prevPowerOf2(initialSize)
                : initialSize / 8 * 8;
    }

    // Rounds 1/scale up to a power of two (up to 8) or to a multiple of 8.
    private static int computeSampleSize(float scale) {
        assert (scale > 0);
        // The ceiling makes the shrink at least 1/scale, and max(1, …) keeps scales above 1 from
        // giving 0. For example, 1/scale = 10 becomes (10+7)/8*8 = 16.
        int initialSize = Math.max(1, (int) FloatMath.ceil(1f / scale));

        return initialSize <= 8
                ? nextPowerOf2(initialSize)
                : (initialSize + 7) / 8 * 8;
    }
    // Returns the previous power of two.
    // Returns the input if it is already power of 2.
    // Throws IllegalArgumentException if the input is <= 0
    private static int prevPowerOf2(int n) {
        if (n <= 0) throw new IllegalArgumentException();
        // Keeps only the top set bit, so 6 becomes 4 and 8 stays 8.
        return Integer.highestOneBit(n);
    }
    // Returns the next power of two.
    // Returns the input if it is already power of 2.
    // Throws IllegalArgumentException if the input is <= 0 or
    // the answer overflows.
    private static int nextPowerOf2(int n) {
        if (n <= 0 || n > (1 << 30)) throw new IllegalArgumentException();
        // Subtracting 1 first makes exact powers of two map to themselves. The shifts then copy
        // the top set bit into every lower bit, so adding 1 gives the next power: 5 becomes 4 =
        // 100b, then 111b, then 8.
        n -= 1;
        n |= n >> 16;
        n |= n >> 8;
        n |= n >> 4;
        n |= n >> 2;
        n |= n >> 1;
        return n + 1;
    }
    /**
     * Draws the bitmap into a new size x size bitmap, scaled so its short side equals size and
     * centered, so the long side loses equal amounts at both ends. When recycle is true the source
     * is recycled, and callers must not use it afterwards. A bitmap that is already size x size is
     * returned as is and not recycled.
     */
    private static Bitmap resizeAndCropCenter(Bitmap bitmap, int size, boolean recycle) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == size && h == size) return bitmap;
        // scale the bitmap so the short side(Width or Height) is equal to target length
        float scale = (float) size / Math.min(w, h);
        Bitmap target = Bitmap.createBitmap(size, size, getConfig(bitmap));
        //scale the width and height
        int width = Math.round(scale * bitmap.getWidth());
        int height = Math.round(scale * bitmap.getHeight());

        Canvas canvas = new Canvas(target);
        // The translation comes before the scale, so the offset is in target pixels; a 400x300
        // source cropped to 300 at scale 1 moves left by 50.
        canvas.translate((size - width) / 2f, (size - height) / 2f);
        canvas.scale(scale, scale);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        if (recycle) bitmap.recycle();
        return target;
    }

    /**
     * Bitmap.getConfig returns null for configs that are not public, so ARGB_8888 is substituted
     * to give createBitmap a valid config.
     */
    private static Bitmap.Config getConfig(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        return config;
    }
}
