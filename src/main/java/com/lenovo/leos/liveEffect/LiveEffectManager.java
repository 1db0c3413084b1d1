/*
 * Wraps two native effect engines: one for live camera preview frames and JPEG capture, and one
 * for effects on decoded picture bitmaps. It also keeps the per-effect parameter tables that are
 * fed to them. The constructor flag picks which engine exists: preview mode builds mEffectNative
 * with id 2 plus a worker HandlerThread, gallery mode builds mEffectNativeGallery with id -1, and
 * each finish call uses the same id. For preview, setPreviewSize must run before initialize; each
 * frame then goes to the worker thread while the caller blocks on an AtomicInteger until the
 * native call has drawn into a shared bitmap. Selecting an effect maps its key to a row of a 22×5
 * table (or a separate 15-slot array for pretty), and the mode and value setters fill that row and
 * push it to the engine chosen by their flag argument.
 */
package com.lenovo.leos.liveEffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.android.camera.Camera;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class of controlling effects of the camera preview or taking picture
 *
 */

public class LiveEffectManager {

    private static final String TAG = "LiveEffectManager";

    /**
     * Preview frame size from setPreviewSize; initialize passes it to the native engine and copies
     * it into the image size.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * Size used to scale kaleidoscope centre and radius; initialize sets it to the preview size
     * and initializePictureFileParam to the picture size.
     */
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Picture size from initializePictureFileParam; the two-argument applyLiveEffectToPictureFile
     * uses it as the getPixels stride and region, so it must match the mArgb8888 allocation.
     */
    private int mPictureWidth;
    private int mPictureHeight;
    /**
     * Largest preview buffer accepted when the preview width is 960: 960 × 540 × 3 / 2 = 777600
     * bytes, the size of a 12-bit-per-pixel YUV 4:2:0 frame.
     */
    public static final int DATASIZE_16_9 = 960 * 540 * 3 / 2;
    /**
     * Counterpart for width 800: 800 × 600 × 3 / 2 = 720000 bytes.
     */
    public static final int DATASIZE_4_3 = 800 * 600 * 3 / 2;
    public static final int WIDTH_16_9 = 960;
    public static final int WIDTH_4_3 = 800;
    public static final int HIGHT_16_9 = 540;
    public static final int HIGHT_4_3 = 600;
    /**
     * Frame handed from applyLiveEffectToPreviewData to EffectJob; it is written on the caller's
     * thread and read on the worker thread while the caller waits.
     */
    private byte[] mPreviewData;
    /**
     * One row per effect that has a parameter slot, indexed by the PICTURE_FILE_EFFECT_PRM_IDX_*
     * constants; each row is MAX_NUM_EFFECT_PARAM_PICTURE_FILE ints wide, and the selected row is
     * what both setters pass to native setEffectParam.
     */
    private int[][] mPictureFileEffectParam;
    /**
     * Row count of the table, and also the value stored in mPictureFileEffectParamIndex for
     * effects without a row, which turns both setters into no-ops.
     */
    private static final int EFFECT_PRM_IDX_PICTURE_FILE_MAX = 22;
    /**
     * Row indexes 0..21; setPictureFileParamIndex and both setters switch on them, so they must
     * stay distinct and below the row count.
     */
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_FISHEYE1 = 0;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_VIVID = 1;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_OVEREXPOSE = 2;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_LIGHTEN = 3;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_NEGATIVE = 4;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_PENCIL = 5;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_MIRROR = 6;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_BACKLIGHT = 7;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_BAKE = 8;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_SOLARIZE = 9;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_PINFOCUS = 10;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_DEFOCUS = 11;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_NOSTALGY = 12;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_WARM = 13;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_COLORFILTER = 14;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_COMIC = 15;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_POSTER = 16;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_KALEIDOSCOPE = 17;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_GLASS = 18;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_NATURE = 19;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_SELECTCOLOR = 20;
    private static final int PICTURE_FILE_EFFECT_PRM_IDX_PRETTY = 21;
    /**
     * Engine for picture bitmaps, built only when the constructor flag is false; it is initialized
     * with format -1 and finished with id -1.
     */
    private LeLiveEffectJNI mEffectNativeGallery;
    /**
     * Engine for preview frames and JPEG capture, built only when the flag is true and finished
     * with id 2; it stays null in gallery mode, so preview mode is a precondition for every method
     * that calls it.
     */
    private LeLiveEffectJNI mEffectNative;

    private String saveJpgFilePath;
    private String srcJpgFile;

    /**
     * Return values of the native doEffectPicture and doEffectCameraPreview calls;
     * pictureEffectTime is also what the two-argument picture method returns.
     */
    private int pictureEffectTime;
    private int previewEffectTime;
    /**
     * Output bitmap for preview frames, created at preview size by setPreviewSize; the native call
     * draws into it and the same instance is set on the ImageView every frame.
     */
    private Bitmap mCamBitmapDisp;
    /**
     * Buffer local to the six-argument applyLiveEffectToPictureFile, allocated and dropped within
     * each call.
     */
    private int[] mOutArgb8888 = null;
    /**
     * ARGB buffer of mPictureWidth × mPictureHeight ints, allocated by initializePictureFileParam
     * and reused by every two-argument applyLiveEffectToPictureFile call until
     * finilizePictureFileParam drops it.
     */
    private int[] mArgb8888 = null;

    /**
     * Values for the mode argument of setPictureFileModeParam; each group is numbered from 0 and
     * only has meaning while its own effect is selected.
     */
    public static final int NATURE_MODE = 0;
    public static final int PRETTY_MODE_LOW = 0;
    public static final int PRETTY_MODE_MIDDLE = 1;
    public static final int PRETTY_MODE_HIGH = 2;
    public static final int NOSTALGY_MODE_ANTIQUE = 0;
    public static final int NOSTALGY_MODE_CLASSIC = 1;
    public static final int NOSTALGY_MODE_COLD = 2;
    public static final int NOSTALGY_MODE_WARM = 3;
    public static final int NOSTALGY_MODE_MEMORY = 4;
    public static final int COLORFILTER_MODE_RED = 0;
    public static final int COLORFILTER_MODE_BLUE = 1;
    public static final int COLORFILTER_MODE_YELLOW = 2;
    public static final int COLORFILTER_MODE_GREEN = 3;
    public static final int COLORFILTER_MODE_PINK = 4;
    public static final int COMIC_MODE_1 = 0;
    public static final int COMIC_MODE_2 = 1;
    public static final int COMIC_MODE_3 = 2;
    public static final int COMIC_MODE_4 = 3;
    public static final int COMIC_MODE_5 = 4;
    public static final int POSTER_MODE_1 = 0;
    public static final int POSTER_MODE_2 = 1;
    public static final int POSTER_MODE_3 = 2;
    public static final int POSTER_MODE_4 = 3;
    public static final int POSTER_MODE_5 = 4;
    public static final int KALEIDOSCOPE_MODE_1 = 0;
    public static final int KALEIDOSCOPE_MODE_2 = 1;
    public static final int KALEIDOSCOPE_MODE_3 = 2;
    public static final int KALEIDOSCOPE_MODE_4 = 3;
    public static final int KALEIDOSCOPE_MODE_5 = 4;
    public static final int GLASS_MODE_1 = 0;
    public static final int GLASS_MODE_2 = 1;
    public static final int GLASS_MODE_3 = 2;
    public static final int GLASS_MODE_4 = 3;
    public static final int GLASS_MODE_5 = 4;
    public static final int SELECTCOLOR_MODE = 0;

    // preview image format
    public static final int PREVIEW_DATA_FORMAT_YUV420P = 0;
    /**
     * Formats accepted by setPreviewSize and passed to the native initialize; any other value
     * leaves mPreviewFormat unchanged, which is 0 (YUV420P) before the first call.
     */
    public static final int PREVIEW_DATA_FORMAT_YUV420SP = 1;
    public static final int PREVIEW_DATA_FORMAT_YVU420SP = 2;
    /**
     * Format passed when the gallery engine is initialized for bitmap input instead of a camera
     * format.
     */
    public static final int PREVIEW_DATA_FORMAT_PICTUREFILE = -1;

    // return value
    public static final int MORPHO_OK = 0; // Normal return(processing executed and ended)

    // parameter indexes of each effect
    public static final int PRM_IDX_FISHEYE1_DEFORM_RATIO = 0; //PRM_IDX_FISHEYE1

    /**
     * Column indexes within an effect's row, for the index argument of setPictureFileValueParam;
     * numbering restarts at 0 for each effect, so the same number means different columns for
     * different effects.
     */
    public static final int PRM_IDX_VIVID_STRENGTH = 0; //PRM_IDX_VIVID

    public static final int PRM_IDX_OVEREXPOSE_THRES = 0; //PRM_IDX_OVEREXPOSE
    public static final int PRM_IDX_OVEREXPOSE_GAIN = 1; //PRM_IDX_OVEREXPOSE

    public static final int PRM_IDX_LIGHTEN_STRENGTH = 0; //PRM_IDX_LIGHTEN

    public static final int PRM_IDX_NEGATIVE_REVERSE_RED = 0; //PRM_IDX_NEGATIVE
    public static final int PRM_IDX_NEGATIVE_REVERSE_GREEN = 1; //PRM_IDX_NEGATIVE
    public static final int PRM_IDX_NEGATIVE_REVERSE_BLUE = 2; //PRM_IDX_NEGATIVE
    public static final int PRM_IDX_NEGATIVE_REVERSE_ALL = 3; //PRM_IDX_NEGATIVE

    public static final int PRM_IDX_PENCIL_TOUCH = 0; //PRM_IDX_PENCIL
    /**
     * These are values stored in the PENCIL touch column, not column indexes.
     */
    public static final int PRM_IDX_PENCIL_TOUCH_VALUE_HORIZONTAL = 0; //about PRM_IDX_PENCIL
    public static final int PRM_IDX_PENCIL_TOUCH_VALUE_VERTICAL = 1; //about PRM_IDX_PENCIL
    public static final int PRM_IDX_PENCIL_TOUCH_VALUE_HORIZONTAL_TO_EDGEL = 2; //about PRM_IDX_PENCIL
    public static final int PRM_IDX_PENCIL_TOUCH_VALUE_RDIAGONAL_LEFT_UP = 3; //about PRM_IDX_PENCIL
    public static final int PRM_IDX_PENCIL_TOUCH_VALUE_RDIAGONAL_RIGHT_UP = 4; //about PRM_IDX_PENCIL
    public static final int PRM_IDX_PENCIL_TOUCH_VALUE_VERTICAL_TO_EDGE = 5; //about PRM_IDX_PENCIL
    /**
     * Second PENCIL column; it is 1 because the touch constants above are values, not indexes.
     */
    public static final int PRM_IDX_PENCIL_LINEDENSITY = 1; //PRM_IDX_PENCIL

    public static final int PRM_IDX_MIRROR_ORIENTATION = 0; //PRM_IDX_MIRROR

    public static final int PRM_IDX_BACKLIGHT_GAIN = 0; //PRM_IDX_BACKLIGHT

    public static final int PRM_IDX_BAKE_RADIUS_IN = 0; //PRM_IDX_BAKE
    public static final int PRM_IDX_BAKE_RADIUS_OUT = 1; //PRM_IDX_BAKE

    public static final int PRM_IDX_SOLARIZE_THRES = 0; //PRM_IDX_SOLARIZE

    public static final int PRM_IDX_PINFOCUS_AREA = 0; //PRM_IDX_PINFOCUS

    public static final int PRM_IDX_DEFOCUS_STRENGTH = 0; //PRM_IDX_DEFOCUS

    /**
     * Pretty presets of 11 values, copied into slots 0..10 of mPrettyEffectParam; slots 11..14 are
     * left free for the face rectangle from setFaceRect.
     */
    public static final int[] PRM_PRETTY_LOW = {255, 255, 255, 100, 80, 60, 60, 0, 0, 1, 1}; //PRM_PRETTY
    public static final int[] PRM_PRETTY_MIDDLE = {255, 255, 255, 140, 100, 75, 80, 0, 0, 1, 1}; //PRM_PRETTY
    public static final int[] PRM_PRETTY_HIGH = {255, 255, 255, 180, 120, 90, 100, 0, 0, 1, 1}; //PRM_PRETTY

    /**
     * Nostalgy presets, copied into the first four columns of the NOSTALGY row; the fifth column
     * keeps whatever it held.
     */
    public static final int[] PRM_NOSTALGY_ANTIQUE = {133, 256, 256, 0}; //PRM_NOSTALGY
    public static final int[] PRM_NOSTALGY_CLASSIC = {135, 90, 256, 0}; //PRM_NOSTALGY
    public static final int[] PRM_NOSTALGY_COLD = {95, 256, 0, 0}; //PRM_NOSTALGY
    public static final int[] PRM_NOSTALGY_WARM = {186, 78, 210, 0}; //PRM_NOSTALGY
    public static final int[] PRM_NOSTALGY_MEMORY = {133, 256, 256, 1}; //PRM_NOSTALGY

    /**
     * Colour filter presets, copied into columns 0..2 of the COLORFILTER row.
     */
    public static final int[] PRM_COLORFILTER_RED = {255, 62, 62}; //PRM_COLORFILTER
    public static final int[] PRM_COLORFILTER_BLUE = {124, 255, 255}; //PRM_COLORFILTER
    public static final int[] PRM_COLORFILTER_YELLOW = {255, 255, 100}; //PRM_COLORFILTER
    public static final int[] PRM_COLORFILTER_GREEN = {124, 255, 124}; //PRM_COLORFILTER
    public static final int[] PRM_COLORFILTER_PINK = {255, 110, 152}; //PRM_COLORFILTER

    /**
     * Comic presets, copied into columns 0..2 of the COMIC row.
     */
    public static final int[] PRM_COMIC_1 = {255, 256, 100};
    public static final int[] PRM_COMIC_2 = {0, 142, 0};
    public static final int[] PRM_COMIC_3 = {0, 142, 100};
    public static final int[] PRM_COMIC_4 = {0, 1, 0};
    public static final int[] PRM_COMIC_5 = {255, 256, 22};

    /**
     * Poster presets, copied into columns 0..3 of the POSTER row.
     */
    public static final int[] PRM_POSTER_1 = {90, 121, 138, 256};
    public static final int[] PRM_POSTER_2 = {90, 121, 138, 0};
    public static final int[] PRM_POSTER_3 = {90, 76, 249, 0};
    public static final int[] PRM_POSTER_4 = {179, 80, 249, 194};
    public static final int[] PRM_POSTER_5 = {256, 107, 249, 7};

    //center_x rate = 0, center_y rate = 1, radius rate = 2 color = 3, kalei_mode = 4
    public static final double[] PRM_KALEIDOSCOPE_1 = {0.5, 0.5, 0.5};
    /**
     * Fractions of the image size, not pixels: setPictureFileModeParam multiplies entries 0 and 2
     * by mImageWidth and entry 1 by mImageHeight, then truncates to int; it writes columns 3 and 4
     * itself.
     */
    public static final double[] PRM_KALEIDOSCOPE_2 = {0.2555, 0.1083, 0.15};
    public static final double[] PRM_KALEIDOSCOPE_3 = {0.6361, 0.0668, 0.15};
    public static final double[] PRM_KALEIDOSCOPE_4 = {0.4861, 0.6181, 0.15};
    public static final double[] PRM_KALEIDOSCOPE_5 = {0.4861, 0.6181, 0.15};

    /**
     * Glass presets, copied into columns 0 and 1 of the GLASS row.
     */
    public static final int[] PRM_GLASS_1 = {27, 41};
    public static final int[] PRM_GLASS_2 = {7, 13};
    public static final int[] PRM_GLASS_3 = {18, 13};
    public static final int[] PRM_GLASS_4 = {32, 90};
    public static final int[] PRM_GLASS_5 = {38, 159};

    /**
     * Copied unchanged for NATURE whatever mode is passed.
     */
    public static final int[] PRM_NATURE = {64, 22, 17, 47, 74};

    /**
     * Copied unchanged for SELECTCOLOR whatever mode is passed.
     */
    public static final int[] PRM_SELECTCOLOR = {0, 0, 0, 0, 0};

    private static final String JPEG_EXTENSION_L = ".jpg";
    private static final String JPEG_EXTENSION_U = ".JPG";
    /**
     * Width of each table row; every preset fits in it, and the index given to
     * setPictureFileValueParam must stay below it.
     */
    private static final int MAX_NUM_EFFECT_PARAM_PICTURE_FILE = 5;
    /**
     * Length of mPrettyEffectParam: 11 preset values plus the four face-rectangle slots 11..14.
     */
    private static final int MAX_NUM_PRETTY_EFFECT_PARAM_PICTURE_FILE = 15;

    private Context mContext;
    private int faceOrientation;
    /**
     * Pretty parameters, allocated only in preview mode; setPictureFileModeParam fills slots 0..10
     * and setFaceRect fills 11..14.
     */
    private int[] mPrettyEffectParam;
    /**
     * Camera type passed to doEffectCameraPreview and to the two-argument doEffectPicture;
     * initialize and initializePictureFileParam set it.
     */
    private int mCurrentCameraType;
    /**
     * Effect key sent with every setEffectParam call; while it equals ES_NONE, ignoring case,
     * preview frames are skipped.
     */
    private String mEffect = "ES_NONE";
    private int mPreviewFormat;
    /**
     * Table row of the current effect, or EFFECT_PRM_IDX_PICTURE_FILE_MAX when the effect has
     * none.
     */
    private int mPictureFileEffectParamIndex;
    private int mCurrentFilterId;

    private AsyncTask<Void, Void, Integer> mPictureSaveTask;
    /**
     * Chooses which branch clear takes; it is true from construction with the preview flag until
     * finish.
     */
    private boolean isPreviewProcess = false;

    /**
     * Effect keys passed to the native engine as strings. getIndexByKey and getStringByIndex
     * depend on declaration order, so inserting or reordering constants changes the numbers they
     * map to.
     */
    public enum Effect {
        GLASS("ES_GLASS"),
        COMIC("ES_COMIC"),
        PENCIL("ES_PENCIL"),
        STARBURST("ES_STARBURST"),
        NOSTALGY("ES_NOSTALGY"),
        MIRROR("ES_MIRROR"),
        WAVE("ES_WAVE"),
        SOLARIZE("ES_SOLARIZE"),
        BALLOON("ES_BALLOON"),
        KALEIDOSCOPE("ES_KALEIDOSCOPE"),
        PRETTY("ES_PRETTY"),
        MOZA("ES_MOZA"),
        POPART("ES_POPART"),
        NATURE("ES_NATURE"),
        WARM("ES_WARM"),
        BAKE("ES_BAKE"),
        COUNTRY("ES_COUNTRY"),
        MINIATURE("ES_MINIATURE"),
        NEGATIVE("ES_NEGATIVE"),
        FISHEYE1("ES_FISHEYE1"),
        PARTCOLOR("ES_PARTCOLOR"),
        VIVID("ES_VIVID"),
        REDSCALE("ES_REDSCALE"),
        SEPIAN("ES_SEPIAN"),
        INFRARED("ES_INFRARED"),
        THERMO("ES_THERMO"),
        COLORFILTER("ES_COLORFILTER"),
        HIGHCONTRAST("ES_HIGHCONTRAST"),
        LIGHTEN("ES_LIGHTEN"),
        POSTER("ES_POSTER"),
        STORM("ES_STORM"),
        OVEREXPOSE("ES_OVEREXPOSE"),
        BACKLIGHT("ES_BACKLIGHT"),
        PINFOCUS("ES_PINFOCUS"),
        DEFOCUS("ES_DEFOCUS"),
        SELECTCOLOR("ES_SELECTCOLOR"),
        NONE("ES_NONE");

        /**
         * Linear scan in declaration order that returns the position of the constant whose key
         * equals key; for example ES_COMIC passes GLASS at 0 and matches at 1. A key with no
         * match, including null, returns 0.
         */
        public static int getIndexByKey(String key) {

            int i = 0;

            for (Effect effect : Effect.values()) {

                if (effect.toString().equals(key))
                    return i;

                i++;

            }

            return 0;

        }

        /**
         * Same scan, returning the constant itself; unmatched keys, null included, fall back to
         * NONE, which is how setPictureFileParamIndex reaches its no-row branch for unknown
         * strings.
         */
        public static Effect toValueOfString(String key) {
            for (Effect effect : Effect.values()) {

                if (effect.toString().equals(key))
                    return effect;

            }
            return Effect.NONE;
        }

        /**
         * Inverse of getIndexByKey: walks in order until the counter reaches index; a negative
         * index, or one at or past the number of constants, returns an empty string.
         */
        public static String getStringByIndex(int index) {
            int i = 0;

            for (Effect effect : Effect.values()) {

                if (i == index)
                    return effect.toString();

                i++;

            }

            return "";
        }

        Effect(String str) {
            effectString = str;
        }

        /**
         * Returns the ES_ key, so the lookups above compare this string, not name().
         */
        @Override
        public String toString() {
            return effectString;
        }

        private String effectString;
    }

    /**
     * Builds only one engine. With previewFlg it starts the worker thread, whose field is
     * initialized before this body runs, and allocates the pretty array; without the flag only the
     * gallery engine exists. The parameter table is allocated in both modes.
     */
    public LiveEffectManager(Context context, boolean previewFlg) {
        mContext = context;

        if (previewFlg) {
            Log.d(TAG, "preview process start");
            isPreviewProcess = true;
            // Started here so its looper, and with it threadHandler, can be ready before the first
            // frame; until onLooperPrepared runs, doJob treats every job as already done.
            mProcessEffectThread.start();
            mPrettyEffectParam = new int[MAX_NUM_PRETTY_EFFECT_PARAM_PICTURE_FILE];//15
            mEffectNative = new LeLiveEffectJNI(2);
        } else {
            mEffectNativeGallery = new LeLiveEffectJNI(-1);
        }
        // init the effect param array of the picture file.
        mPictureFileEffectParam =
                new int[EFFECT_PRM_IDX_PICTURE_FILE_MAX][MAX_NUM_EFFECT_PARAM_PICTURE_FILE];
    }

    /**
     * initialize the effect
     *
     * @param effectString the type of effect
     * @param CameraType   type of Camera
     */
    public void initialize(String effectString, int CameraType) {
        // The order matters: setPictureFileParamIndex sets mEffect and the row index before the
        // engine starts, and setImageSize copies the preview size used later for kaleidoscope
        // scaling. The preview size and format come from setPreviewSize, so that call must come
        // first; the native result is only logged.
        mCurrentCameraType = CameraType;
        setPictureFileParamIndex(effectString);
        setImageSize(mPreviewWidth, mPreviewHeight);
        Log.d(TAG, "initialize before mEffectNative.initialize mPreviewWidth = " + mPreviewWidth + " and mPreviewHeight = " + mPreviewHeight + " effect = " + effectString);
        int ret = mEffectNative.initialize(effectString, mPreviewWidth, mPreviewHeight, mPreviewFormat);
        Log.d(TAG, "initialize ret = " + ret + " and effect = " + effectString);
    }

    /**
     * apply the effect to jpeg photo data
     *
     * @param width      photo width
     * @param height     photo height
     * @param length     length of the jpeg data
     * @param input      jpeg photo data
     * @param output     result object
     * @param cameraType type of camera
     */
    public int applyLiveEffectToJpegData(int width, int height, int length, byte[] input, Camera.RetObj output, int cameraType) {
        Log.d(TAG, "jpeg applyLiveEffectToJpegData start");
        // Delegates to the preview engine, so preview mode is required; the native return value is
        // passed back unchanged.
        int ret = mEffectNative.doEffectPictureJpeg(width, height, length, input, output, cameraType);
        Log.d(TAG, "jpeg applyLiveEffectToJpegData ret = " + ret);
        return ret;
    }

    /**
     * finish the picture file parameter array
     */
    public void finilizePictureFileParam() {
        // Drops the shared ARGB buffer and finishes the gallery engine with id -1, the id it was
        // built with; another two-argument applyLiveEffectToPictureFile call then needs
        // initializePictureFileParam again to reallocate the buffer.
        Log.d(TAG, "before mEffectNativeGallery.finish");
        if (mArgb8888 != null) {
            mArgb8888 = null;
        }
        mEffectNativeGallery.finish(-1);
    }

    /**
     * finish LeLiveEffectJNI instance
     */
    public void finish() {
        // Quits the worker looper first, so any later doJob post fails and is counted as done. It
        // then drops the preview bitmap and finishes the preview engine with id 2.
        Log.d(TAG, "preview process quit");
        mProcessEffectThread.quit();
        isPreviewProcess = false;

        if (mCamBitmapDisp != null) {
            mCamBitmapDisp = null;
        }

        mEffectNative.finish(2);
    }

    private void onJobDone() {
        // Counterpart of the wait in applyLiveEffectToPreviewData. The counter is 1 while a frame
        // is pending, so this single decrement reaches 0 and wakes the waiter; notify runs while
        // holding the monitor the waiter waits on, as Object.notify requires.
        if (mSyncInteger.decrementAndGet() == 0) {
            synchronized (mSyncInteger) {
                mSyncInteger.notify();
            }
        }
    }

    // Effect job
    private class EffectJob implements Runnable {
        /**
         * Runs on the worker thread. The native call reads mPreviewData and draws into
         * mCamBitmapDisp, and onJobDone comes last so the waiting caller resumes only after the
         * bitmap is written.
         */
        public void run() {

            Log.d(TAG, "start mPreviewData length is  " + mPreviewData.length);
            previewEffectTime = mEffectNative.doEffectCameraPreview(mPreviewData, mCamBitmapDisp, mCurrentCameraType);
            Log.d(TAG, "doEffectCameraPreview previewEffectTime = " + previewEffectTime);

            Log.d(TAG, "end doInBackground mCamBitmapDisp = " + mCamBitmapDisp);

            onJobDone();
        }
    }

    /**
     * Completion counter shared by the caller and the worker: 1 while a frame is in flight, 0 once
     * it is done, and reset to 1 by the caller after each frame.
     */
    private final AtomicInteger mSyncInteger = new AtomicInteger(1);
    /**
     * One Runnable reused for every frame; it holds no data of its own and reads the shared
     * fields.
     */
    private final Runnable job = new EffectJob();

    /**
     * Synchronous per frame: the calling thread is blocked until the worker finishes, then the
     * result bitmap is shown. Frames are skipped when no effect is set, or when a 960- or 800-wide
     * preview delivers more bytes than that size's 4:2:0 frame. For example, at width 960 a
     * 777600-byte frame passes and a 777601-byte one is dropped; other widths get no size check.
     */
    public void applyLiveEffectToPreviewData(byte[] previewData, ImageView previewEffectView) {

        Log.d(TAG, "applyLiveEffectToPreviewData preview data size is " + previewData.length);
        if (!mEffect.equalsIgnoreCase("ES_NONE") && ((960 != mPreviewWidth) || previewData.length <= DATASIZE_16_9) && ((800 != mPreviewWidth) || previewData.length <= DATASIZE_4_3)) {
            mPreviewData = previewData;
            mProcessEffectThread.doJob(job);
            // wait until the effect job on the handler thread is done
            while (mSyncInteger.get() > 0) {
                // The count is read again inside the lock because the worker may reach 0 between
                // the outer check and entering the monitor; waiting at that point would miss the
                // only notify.
                synchronized (mSyncInteger) {
                    if (mSyncInteger.get() > 0) {
                        try {
                            // An interrupt is logged and the loop continues, so the call still
                            // returns only after the job is done.
                            mSyncInteger.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // With a null view the bitmap is still updated but not displayed.
            if (previewEffectView != null) {
                try {
                    Log.d(TAG, "mCamBitmapDisp = " + mCamBitmapDisp);
                    previewEffectView.setImageBitmap(mCamBitmapDisp);
                } catch (OutOfMemoryError e) {
                    Log.e(TAG, "Error OutOfMemoryError");
                    e.printStackTrace();
                }
            }
            // Re-arms the counter for the next frame. It has to come after the wait, and because
            // it sits inside the effect branch, skipped frames leave the counter at 1 untouched.
            mSyncInteger.set(1);
        }
    }

    /**
     * set the mode parameter of the picture file
     *
     * @param mode mode of the effect
     * @param flag negative for the picture file, otherwise for the camera
     */
    public void setPictureFileModeParam(int mode, int flag) {

        // An index at or past 22 means the current effect has no row, so nothing is stored or
        // sent.
        if (mPictureFileEffectParamIndex < EFFECT_PRM_IDX_PICTURE_FILE_MAX) {
            Log.d(TAG, "mPictureFileEffectParamIndex = " + mPictureFileEffectParamIndex + " and mode = " + mode);
            // Pretty uses its own 15-slot array instead of a table row. The mode selects one of
            // three 11-value presets, and an unknown mode keeps the previous values. The array is
            // sent only to the preview engine, and only when flag is non-negative; it never goes
            // to the gallery engine.
            if (PICTURE_FILE_EFFECT_PRM_IDX_PRETTY == mPictureFileEffectParamIndex) {
                switch (mode) {
                    case PRETTY_MODE_LOW:
                        for (int i = 0; i < PRM_PRETTY_LOW.length; i++) {
                            mPrettyEffectParam[i] = PRM_PRETTY_LOW[i];
                            Log.d(TAG, "mPrettyEffectParam = " + mPrettyEffectParam[i] + " ");
                        }
                        break;
                    case PRETTY_MODE_MIDDLE:
                        for (int i = 0; i < PRM_PRETTY_MIDDLE.length; i++) {
                            mPrettyEffectParam[i] = PRM_PRETTY_MIDDLE[i];
                            Log.d(TAG, "mPrettyEffectParam = " + mPrettyEffectParam[i] + " ");
                        }
                        break;
                    case PRETTY_MODE_HIGH:
                        for (int i = 0; i < PRM_PRETTY_HIGH.length; i++) {
                            mPrettyEffectParam[i] = PRM_PRETTY_HIGH[i];
                            Log.d(TAG, "mPrettyEffectParam = " + mPrettyEffectParam[i] + " ");
                        }
                        break;
                    default:
                        break;
                }
                if (flag >= 0) {
                    // Passes 0 as the index argument; the full array is sent, including any face
                    // rectangle from setFaceRect.
                    mEffectNative.setEffectParam(mEffect, mPrettyEffectParam, 0, flag);
                }
            } else {
                // Other effects copy a preset into their row. Rows with no case here, such as WARM
                // or the single-value effects, are left as they are but are still sent below.
                switch (mPictureFileEffectParamIndex) {
                    case PICTURE_FILE_EFFECT_PRM_IDX_NOSTALGY:
                        switch (mode) {
                            case NOSTALGY_MODE_ANTIQUE:
                                for (int i = 0; i < PRM_NOSTALGY_ANTIQUE.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_NOSTALGY_ANTIQUE[i];
                                }
                                break;
                            case NOSTALGY_MODE_CLASSIC:
                                for (int i = 0; i < PRM_NOSTALGY_CLASSIC.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_NOSTALGY_CLASSIC[i];
                                }
                                break;
                            case NOSTALGY_MODE_COLD:
                                for (int i = 0; i < PRM_NOSTALGY_COLD.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_NOSTALGY_COLD[i];
                                }
                                break;
                            case NOSTALGY_MODE_WARM:
                                for (int i = 0; i < PRM_NOSTALGY_WARM.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_NOSTALGY_WARM[i];
                                }
                                break;
                            case NOSTALGY_MODE_MEMORY:
                                for (int i = 0; i < PRM_NOSTALGY_MEMORY.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_NOSTALGY_MEMORY[i];
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case PICTURE_FILE_EFFECT_PRM_IDX_COLORFILTER:
                        switch (mode) {
                            case COLORFILTER_MODE_RED:
                                for (int i = 0; i < PRM_COLORFILTER_RED.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_COLORFILTER_RED[i];
                                }
                                break;
                            case COLORFILTER_MODE_BLUE:
                                for (int i = 0; i < PRM_COLORFILTER_BLUE.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_COLORFILTER_BLUE[i];
                                }
                                break;
                            case COLORFILTER_MODE_YELLOW:
                                for (int i = 0; i < PRM_COLORFILTER_YELLOW.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_COLORFILTER_YELLOW[i];
                                }
                                break;
                            case COLORFILTER_MODE_GREEN:
                                for (int i = 0; i < PRM_COLORFILTER_GREEN.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_COLORFILTER_GREEN[i];
                                }
                                break;
                            case COLORFILTER_MODE_PINK:
                                for (int i = 0; i < PRM_COLORFILTER_PINK.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_COLORFILTER_PINK[i];
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case PICTURE_FILE_EFFECT_PRM_IDX_COMIC:
                        switch (mode) {
                            case COMIC_MODE_1:
                                for (int i = 0; i < PRM_COMIC_1.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_COMIC_1[i];
                                }
                                break;
                            case COMIC_MODE_2:
                                for (int i = 0; i < PRM_COMIC_2.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_COMIC_2[i];
                                }
                                break;
                            case COMIC_MODE_3:
                                for (int i = 0; i < PRM_COMIC_3.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_COMIC_3[i];
                                }
                                break;
                            case COMIC_MODE_4:
                                for (int i = 0; i < PRM_COMIC_4.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_COMIC_4[i];
                                }
                                break;
                            case COMIC_MODE_5:
                                for (int i = 0; i < PRM_COMIC_5.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_COMIC_5[i];
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case PICTURE_FILE_EFFECT_PRM_IDX_POSTER:
                        switch (mode) {
                            case POSTER_MODE_1:
                                for (int i = 0; i < PRM_POSTER_1.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_POSTER_1[i];
                                }
                                break;
                            case POSTER_MODE_2:
                                for (int i = 0; i < PRM_POSTER_2.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_POSTER_2[i];
                                }
                                break;
                            case POSTER_MODE_3:
                                for (int i = 0; i < PRM_POSTER_3.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_POSTER_3[i];
                                }
                                break;
                            case POSTER_MODE_4:
                                for (int i = 0; i < PRM_POSTER_4.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_POSTER_4[i];
                                }
                                break;
                            case POSTER_MODE_5:
                                for (int i = 0; i < PRM_POSTER_5.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_POSTER_5[i];
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case PICTURE_FILE_EFFECT_PRM_IDX_KALEIDOSCOPE:
                        switch (mode) {
                            case KALEIDOSCOPE_MODE_1:
                                // Worked example with an 800×600 image: mode 1 gives centre (400,
                                // 300) and radius 400; mode 2 gives (204, 64) and radius 120,
                                // because 800 × 0.2555 = 204.4 and 600 × 0.1083 = 64.98 truncate
                                // down. Before any size is set both dimensions are 0, so every
                                // position comes out 0.
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][0] = (int) (mImageWidth * PRM_KALEIDOSCOPE_1[0]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][1] = (int) (mImageHeight * PRM_KALEIDOSCOPE_1[1]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][2] = (int) (mImageWidth * PRM_KALEIDOSCOPE_1[2]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][3] = (int) 0;
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][4] = (int) 0;
                                break;
                            case KALEIDOSCOPE_MODE_2:
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][0] = (int) (mImageWidth * PRM_KALEIDOSCOPE_2[0]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][1] = (int) (mImageHeight * PRM_KALEIDOSCOPE_2[1]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][2] = (int) (mImageWidth * PRM_KALEIDOSCOPE_2[2]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][3] = (int) 0x0f;
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][4] = (int) 1;
                                break;
                            case KALEIDOSCOPE_MODE_3:
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][0] = (int) (mImageWidth * PRM_KALEIDOSCOPE_3[0]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][1] = (int) (mImageHeight * PRM_KALEIDOSCOPE_3[1]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][2] = (int) (mImageWidth * PRM_KALEIDOSCOPE_3[2]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][3] = (int) 0x0f;
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][4] = (int) 2;
                                break;
                            case KALEIDOSCOPE_MODE_4:
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][0] = (int) (mImageWidth * PRM_KALEIDOSCOPE_4[0]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][1] = (int) (mImageHeight * PRM_KALEIDOSCOPE_4[1]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][2] = (int) (mImageWidth * PRM_KALEIDOSCOPE_4[2]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][3] = (int) 0x0f;
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][4] = (int) 3;
                                break;
                            case KALEIDOSCOPE_MODE_5:
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][0] = (int) (mImageWidth * PRM_KALEIDOSCOPE_5[0]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][1] = (int) (mImageHeight * PRM_KALEIDOSCOPE_5[1]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][2] = (int) (mImageWidth * PRM_KALEIDOSCOPE_5[2]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][3] = (int) 0xf8;
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][4] = (int) 4;
                                break;
                            default:
                                break;
                        }
                        break;
                    case PICTURE_FILE_EFFECT_PRM_IDX_GLASS:
                        switch (mode) {
                            case GLASS_MODE_1:
                                for (int i = 0; i < PRM_GLASS_1.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_GLASS_1[i];
                                }
                                break;
                            case GLASS_MODE_2:
                                for (int i = 0; i < PRM_GLASS_2.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_GLASS_2[i];
                                }
                                break;
                            case GLASS_MODE_3:
                                for (int i = 0; i < PRM_GLASS_3.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_GLASS_3[i];
                                }
                                break;
                            case GLASS_MODE_4:
                                for (int i = 0; i < PRM_GLASS_4.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_GLASS_4[i];
                                }
                                break;
                            case GLASS_MODE_5:
                                for (int i = 0; i < PRM_GLASS_5.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_GLASS_5[i];
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case PICTURE_FILE_EFFECT_PRM_IDX_NATURE:
                        // The mode is ignored; the fixed preset is copied on every call.
                        for (int i = 0; i < PRM_NATURE.length; i++) {
                            mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_NATURE[i];
                        }
                        break;
                    case PICTURE_FILE_EFFECT_PRM_IDX_SELECTCOLOR:
                        for (int i = 0; i < PRM_SELECTCOLOR.length; i++) {
                            mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_SELECTCOLOR[i];
                        }
                        break;
                    default:
                        break;
                }
                // The sign of flag picks the engine: negative goes to the gallery engine, zero or
                // positive to the preview engine. The flag must match the mode this object was
                // built in.
                if (flag < 0) {
                    Log.d(TAG, "0327 setPictureFileModeParam flag = " + flag);
                    mEffectNativeGallery.setEffectParam(mEffect, mPictureFileEffectParam[mPictureFileEffectParamIndex], 0, flag);
                } else {
                    mEffectNative.setEffectParam(mEffect, mPictureFileEffectParam[mPictureFileEffectParamIndex], 0, flag);
                }
            }
        }
    }

    /**
     * set parameter value of the picture
     *
     * @param index index of the parameter
     * @param value parameter value
     * @param flag  negative for the picture file, otherwise for the camera
     */
    public void setPictureFileValueParam(int index, int value, int flag) {

        // Writes one column of the current row, then sends the whole row together with that
        // column's index.
        if (mPictureFileEffectParamIndex < EFFECT_PRM_IDX_PICTURE_FILE_MAX) {
            Log.d(TAG, "index = " + index + " and value = " + value + " effect = " + mEffect + " and mPictureFileEffectParamIndex = " + mPictureFileEffectParamIndex);
            // Only the twelve single-value effects, rows 0..11, accept a direct write; for other
            // effects the row is left alone but still sent. index must be below 5, the row width,
            // or the array write throws.
            switch (mPictureFileEffectParamIndex) {
                case PICTURE_FILE_EFFECT_PRM_IDX_FISHEYE1:
                case PICTURE_FILE_EFFECT_PRM_IDX_VIVID:
                case PICTURE_FILE_EFFECT_PRM_IDX_OVEREXPOSE:
                case PICTURE_FILE_EFFECT_PRM_IDX_LIGHTEN:
                case PICTURE_FILE_EFFECT_PRM_IDX_NEGATIVE:
                case PICTURE_FILE_EFFECT_PRM_IDX_PENCIL:
                case PICTURE_FILE_EFFECT_PRM_IDX_MIRROR:
                case PICTURE_FILE_EFFECT_PRM_IDX_BACKLIGHT:
                case PICTURE_FILE_EFFECT_PRM_IDX_BAKE:
                case PICTURE_FILE_EFFECT_PRM_IDX_SOLARIZE:
                case PICTURE_FILE_EFFECT_PRM_IDX_PINFOCUS:
                case PICTURE_FILE_EFFECT_PRM_IDX_DEFOCUS:
                    mPictureFileEffectParam[mPictureFileEffectParamIndex][index] = value;
                    break;
                default:
                    break;
            }
            // Engine chosen by the sign of flag, as in setPictureFileModeParam.
            if (flag < 0) {
                Log.d(TAG, "0327 setPictureFileValueParam flag = " + flag);
                mEffectNativeGallery.setEffectParam(mEffect, mPictureFileEffectParam[mPictureFileEffectParamIndex], index, flag);
            } else {
                mEffectNative.setEffectParam(mEffect, mPictureFileEffectParam[mPictureFileEffectParamIndex], index, flag);
            }
        }

    }


    /**
     * set the current effect and its parameter index
     *
     * @param curEffect the type of effect
     */
    private void setPictureFileParamIndex(String curEffect) {
        // Sets mEffect before the lookup, so the key sent by the setters matches the selected row;
        // unknown keys become NONE and land in the default branch.
        setEffect(curEffect);
        Effect currentEffect = Effect.toValueOfString(curEffect);
        switch (currentEffect) {
            case FISHEYE1:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_FISHEYE1;
                break;
            case VIVID:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_VIVID;
                break;
            case OVEREXPOSE:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_OVEREXPOSE;
                break;
            case LIGHTEN:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_LIGHTEN;
                break;
            case NEGATIVE:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_NEGATIVE;
                break;
            case PENCIL:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_PENCIL;
                break;
            case MIRROR:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_MIRROR;
                break;
            case BACKLIGHT:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_BACKLIGHT;
                break;
            case BAKE:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_BAKE;
                break;
            case SOLARIZE:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_SOLARIZE;
                break;
            case PINFOCUS:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_PINFOCUS;
                break;
            case DEFOCUS:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_DEFOCUS;
                break;
            case NOSTALGY:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_NOSTALGY;
                break;
            case WARM:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_WARM;
                break;
            case COLORFILTER:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_COLORFILTER;
                break;
            case COMIC:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_COMIC;
                break;
            case POSTER:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_POSTER;
                break;
            case KALEIDOSCOPE:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_KALEIDOSCOPE;
                break;
            case GLASS:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_GLASS;
                break;
            case NATURE:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_NATURE;
                break;
            case SELECTCOLOR:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_SELECTCOLOR;
                break;
            case PRETTY:
                mPictureFileEffectParamIndex = PICTURE_FILE_EFFECT_PRM_IDX_PRETTY;
                break;
            default:
                // Sentinel 22, one past the last row, which both setters test before touching the
                // table.
                mPictureFileEffectParamIndex = EFFECT_PRM_IDX_PICTURE_FILE_MAX;
                Log.d(TAG, "effect = " + curEffect + " and mPictureFileEffectParamIndex = " + mPictureFileEffectParamIndex);
                break;
        }
    }

    /**
     * Appears after the constructor in the source, but is initialized with the other fields before
     * the constructor body runs, so start() there finds it built. It is created in gallery mode
     * too, but start() is called on it only in the preview branch.
     */
    private EffectHandlerThread mProcessEffectThread = new EffectHandlerThread("process effect thread");

    /**
     * set the orientation of the effect
     *
     * @param effect      the type of effect
     * @param orientation screen orientation
     * @param cpuType     type of the CPU
     */
    public int setOrientation(String effect, int orientation, int cpuType) {
        // Preview engine only; the result is logged and returned unchanged.
        int ret = mEffectNative.setOrientation(effect, orientation, cpuType);
        Log.d(TAG, "LiveEffectManager after mEffectNative.setOrientation ret = " + ret);
        return ret;
    }

    /**
     * initialize effect of the picture file
     *
     * @param effect        the type of effect
     * @param picureWidth   picture width
     * @param pictureHeight picture height
     * @param CameraType    type of camera
     */
    public void initializePictureFileParam(String effect, int picureWidth, int pictureHeight, int CameraType) {

        // Sets the picture size (the getPixels stride) and the image size (kaleidoscope scaling)
        // to the picture dimensions, chooses the row, then allocates the ARGB buffer. For
        // kaleidoscope, setPictureFileModeParam has to follow this call so positions use these
        // dimensions.
        mCurrentCameraType = CameraType;
        setPictureSize(picureWidth, pictureHeight);
        setImageSize(picureWidth, pictureHeight);
        setPictureFileParamIndex(effect);
        // Buffer of width × height ints; for example 4000 × 3000 needs 12 000 000 ints, about 48
        // MB, held until finilizePictureFileParam.
        mArgb8888 = new int[picureWidth * pictureHeight];
        int ret = mEffectNativeGallery.initialize(effect, picureWidth, pictureHeight, PREVIEW_DATA_FORMAT_PICTUREFILE);
        Log.d(TAG, "initializePictureFileParam ret = " + ret);
    }

    /**
     * Uses the state prepared by initializePictureFileParam: the buffer, the picture size and the
     * camera type. src must be at least mPictureWidth × mPictureHeight, or getPixels throws.
     * Returns the native result.
     */
    public int applyLiveEffectToPictureFile(Bitmap src, Bitmap target) {
        src.getPixels(mArgb8888, 0, mPictureWidth, 0, 0, mPictureWidth, mPictureHeight);
        pictureEffectTime = mEffectNativeGallery.doEffectPicture(mArgb8888, target, mCurrentCameraType);
        Log.d(TAG, "pictureEffectTime = " + pictureEffectTime);
        return pictureEffectTime;
    }

    /**
     * Does the whole sequence in one call: initializes the gallery engine, applies the effect and
     * finishes it, then returns the result of finish rather than the effect result. Only
     * SELECTCOLOR and NATURE get parameters, through mode 0 with flag -1; that also changes
     * mEffect and the row index shared with the other methods, while for other keys mEffect stays
     * as it was.
     */
    public int applyLiveEffectToPictureFile(String effect, int pictureWidth, int pictureHeight, Bitmap src, Bitmap target, int cameraType) {

        mEffectNativeGallery.initialize(effect, pictureWidth, pictureHeight, PREVIEW_DATA_FORMAT_PICTUREFILE);
        if (effect.equals("ES_SELECTCOLOR") || effect.equals("ES_NATURE")) {
            setPictureFileParamIndex(effect);
            setPictureFileModeParam(0, -1);
        }
        // Fresh buffer per call, sized by the arguments rather than mPictureWidth, and dropped
        // after finish.
        mOutArgb8888 = new int[pictureWidth * pictureHeight];
        src.getPixels(mOutArgb8888, 0, pictureWidth, 0, 0, pictureWidth, pictureHeight);
        pictureEffectTime = mEffectNativeGallery.doEffectPicture(mOutArgb8888, target, cameraType);
        int ret = mEffectNativeGallery.finish(-1);
        mOutArgb8888 = null;
        Log.d(TAG, "applyEffectToPicture pictureEffectTime = " + pictureEffectTime + " and ret = " + ret);
        return ret;
    }

    private void setEffect(String ef) {
        mEffect = ef;
    }

    /**
     * Allocates a new ARGB_8888 output bitmap at the preview size on every call, for example 960 ×
     * 540 × 4 = 2073600 bytes. initialize must follow so the native engine uses the same size.
     */
    public void setPreviewSize(int width, int height, int format) {

        mPreviewWidth = width;
        mPreviewHeight = height;
        mCamBitmapDisp = Bitmap.createBitmap(mPreviewWidth, mPreviewHeight, Bitmap.Config.ARGB_8888);

        // Unknown format values are ignored and the previous format is kept.
        switch (format) {
            case PREVIEW_DATA_FORMAT_YUV420P:
                mPreviewFormat = PREVIEW_DATA_FORMAT_YUV420P;
                break;
            case PREVIEW_DATA_FORMAT_YUV420SP:
                mPreviewFormat = PREVIEW_DATA_FORMAT_YUV420SP;
                break;
            case PREVIEW_DATA_FORMAT_YVU420SP:
                mPreviewFormat = PREVIEW_DATA_FORMAT_YVU420SP;
                break;
            default:
                break;
        }
    }

    private void setPictureSize(final int pictureWidth, final int pictureHeight) {
        this.mPictureWidth = pictureWidth;
        this.mPictureHeight = pictureHeight;
    }

    private void setImageSize(final int imageWidth, final int imageHeight) {
        this.mImageWidth = imageWidth;
        this.mImageHeight = imageHeight;
    }

    private void setJpgFilePath(String filePath, String saveJpgFilePath) {
        this.srcJpgFile = filePath;
        this.saveJpgFilePath = saveJpgFilePath;
    }

    /**
     * Handler whose handleMessage does nothing, so only post()ed Runnables run on it; the
     * no-argument constructor binds to the calling thread's looper.
     */
    private class EffectHandler extends Handler {

        public EffectHandler(Looper looper) {
            super(looper);
        }

        public EffectHandler() {
        }

        public void handleMessage(Message msg) {
        }
    }

    /**
     * Worker thread for preview frames. threadHandler is created on this thread in
     * onLooperPrepared, so it stays null from start() until the looper is ready.
     */
    private class EffectHandlerThread extends HandlerThread {
        private Handler threadHandler;

        public EffectHandlerThread(String name) {
            super(name);
        }

        protected void onLooperPrepared() {
            threadHandler = new EffectHandler(getLooper());
        }

        /**
         * Runs the job on the worker. When the handler is not ready yet, or post fails because the
         * looper has quit, the job is counted as done at once so the waiter is released, and the
         * bitmap keeps its previous content.
         */
        public void doJob(Runnable job) {
            if (threadHandler == null || !threadHandler.post(job)) {
                onJobDone();
            }
        }
    }

    public void setFaceDirection(int orientation) {
        faceOrientation = orientation;
    }

    public void setFilter(int index) {
        mCurrentFilterId = index;
    }

    public int getCurrentFilterId() {
        return mCurrentFilterId;
    }

    /**
     * Writes the face box into slots 11..14 of the pretty array, the ones the presets leave alone;
     * it needs preview mode, since the array exists only there. The values reach native code on
     * the next PRETTY setPictureFileModeParam call with a non-negative flag.
     */
    public void setFaceRect(Rect rect) {
        mPrettyEffectParam[11] = rect.left;
        mPrettyEffectParam[12] = rect.top;
        mPrettyEffectParam[13] = rect.right;
        mPrettyEffectParam[14] = rect.bottom;
    }


    /**
     * Tears down according to the mode. Preview mode finishes the worker and the preview engine
     * and drops their objects; gallery mode only drops the gallery reference, whose finish(-1)
     * call is in finilizePictureFileParam. The table is dropped in both modes, so the parameter
     * setters cannot be used after this.
     */
    public void clear() {
        Log.d(TAG, "LiveEffectManager clear");
        if (isPreviewProcess) {
            finish();
            if (mPrettyEffectParam != null) {
                mPrettyEffectParam = null;
            }

            if (mEffectNative != null) {
                mEffectNative = null;
            }
        } else {
            if (mEffectNativeGallery != null) {
                mEffectNativeGallery = null;
            }
        }

        if (mPictureFileEffectParam != null) {
            mPictureFileEffectParam = null;
        }
    }
}
