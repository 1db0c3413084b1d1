/*
 * Holds parameter tables for a native photo effect engine and drives two engine instances: one
 * that initialize sets up with the preview size and format, and one for still pictures that is
 * built and run with the picture-file format -1. An effect is chosen by its "ES_" name, and
 * setPictureFileParamIndex maps that name to a row of mPictureFileEffectParam. The mode and value
 * setters fill that row from preset tables or single values and push it to the engine picked by
 * the sign of their type argument. For a still picture the order is initializePictureFileParam,
 * then the setters, then applyLiveEffectToPictureFile, then finilizePictureFileParam; the
 * six-argument apply overload does its own initialize and finish. clear releases buffers and
 * engine references once use is over.
 */
package com.lenovo.scg.gallery3d.liveEffect;

import com.lenovo.scg.gallery3d.liveEffect.LeLiveEffectJNI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.lenovo.scg.LeCSCJNI.LeColorConvert;

/**
 * Parameters persist in mPictureFileEffectParam between calls: switching effects never resets a
 * row, so a row keeps earlier values until a setter overwrites them.
 */
public class LiveEffectManager {
    private static final String TAG = "LiveEffectManager";

    /**
     * Preview engine. initialize ends any earlier session with finish(2) before starting a new
     * one, and both setters send to it when type is zero or more.
     */
    private LeLiveEffectJNI mEffectNative;
    /**
     * Camera type passed to doEffectPicture by the two-argument applyLiveEffectToPictureFile; set
     * by initialize and by initializePictureFileParam.
     */
    private int mCurrentCameraType;

    /**
     * Written only by setPreviewSize and read by initialize. They stay 0 if setPreviewSize was
     * never called, and the format then defaults to 0, which is PREVIEW_DATA_FORMAT_YUV420P.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mPreviewFormat;

    /**
     * Size the kaleidoscope presets scale against: initialize copies the preview size here and
     * initializePictureFileParam the picture size.
     */
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Chooses which branch of clear runs; set by setFBMode and reset to false by clear's FB
     * branch.
     */
    private boolean mIsFB = false;

    /**
     * Format codes given to the engine's initialize. setPreviewSize accepts the raw values 0, 1
     * and 2 for the first three, and -1 is what every gallery initialize and finish call passes.
     */
    public static final int PREVIEW_DATA_FORMAT_YUV420P = 0;
    public static final int PREVIEW_DATA_FORMAT_YUV420SP = 1;
    public static final int PREVIEW_DATA_FORMAT_YVU420SP = 2;
    public static final int PREVIEW_DATA_FORMAT_PICTUREFILE = -1;

    public static final int MORPHO_OK = 0;

    /**
     * Frame sizes by aspect ratio: 1280x720 and 960x540 are 16:9, 960x720 and 800x600 are 4:3, and
     * 800x480 is 5:3.
     */
    public static final int WIDTH_16_9_K860 = 1280;
    public static final int WIDTH_4_3_K860 = 960;
    public static final int HIGHT_16_9_K860 = 720;
    public static final int HIGHT_4_3_K860 = 720;
    public static final int WIDTH_16_9 = 960;
    public static final int WIDTH_4_3 = 800;
    public static final int WIDTH_5_3 = 800;
    public static final int HIGHT_16_9 = 540;
    public static final int HIGHT_4_3 = 600;
    public static final int HIGHT_5_3 = 480;
    /**
     * Byte count of a YUV 4:2:0 frame: a full-size luma plane plus two quarter-size chroma planes
     * gives width*height*3/2. For 1280x720 that is 921600*3/2 = 1382400, and for 960x540 it is
     * 518400*3/2 = 777600.
     */
    public static final int DATASIZE_16_9_K860 = ((WIDTH_16_9_K860 * HIGHT_16_9_K860 *3)/2);
    public static final int DATASIZE_4_3_K860 = ((WIDTH_4_3_K860 * HIGHT_4_3_K860 *3)/2);
    public static final int DATASIZE_16_9 = ((WIDTH_16_9 * HIGHT_16_9 *3)/2);
    public static final int DATASIZE_4_3 = ((WIDTH_4_3 * HIGHT_4_3 *3)/2);
    public static final int DATASIZE_5_3 = ((WIDTH_5_3 * HIGHT_5_3 *3)/2);

    public static final int MAKEUP_SIZE = 457652;
    public static final int OUTLINE_SIZE = 1268480;

    /**
     * One int per picture pixel. initializePictureFileParam allocates it as width*height (800x600
     * gives 480000 ints), and finilizePictureFileParam drops it.
     */
    private int[] mArgb8888 = null;
    /**
     * Current effect as its "ES_" name, sent with every setEffectParam call; it starts as ES_NONE
     * and changes only through setPictureFileParamIndex.
     */
    private String mEffect = Effect.NONE.toString();

    /**
     * This buffer and the two below are released only by the FB branch of clear.
     */
    private byte[] mPreviewOutData = null;

    private byte[] mOutlineData= null;

    private byte[] mMakeupData= null;

    /**
     * clear calls Finish on the converter before it drops the reference.
     */
    private LeColorConvert mColorConvert = null;
    /**
     * Decides whether clear tears down the preview engine or drops the gallery engine; finish sets
     * it to false.
     */
    private boolean isPreviewProcess = false;

    /**
     * Still-picture engine. Both setters route here when type is negative, and clear drops it only
     * when no preview session is marked running.
     */
    private LeLiveEffectJNI mEffectNativeGallery =
            new LeLiveEffectJNI(PREVIEW_DATA_FORMAT_PICTUREFILE);

    /**
     * Column count of each table row. The longest presets copied into a row (NATURE, SELECTCOLOR
     * and the kaleidoscope values) have exactly 5 entries.
     */
    private static final int MAX_NUM_EFFECT_PARAM_PICTURE_FILE = 5;
    /**
     * Length of mPrettyEffectParam. The pretty presets fill entries 0 to 10, so entries 11 to 14
     * keep their initial 0.
     */
    private static final int MAX_NUM_PRETTY_EFFECT_PARAM_PICTURE_FILE = 15;

    /**
     * Column indices inside one effect's row, suited to the modeParam argument of
     * setPictureFileValueParam. Several are 0 because each effect owns its own row.
     * setPictureFileModeParam passes PRM_IDX_LIGHTEN_STRENGTH (0) as the index for every preset
     * row.
     */
    public static final int PRM_IDX_VIVID_STRENGTH = 0;
    public static final int PRM_IDX_OVEREXPOSE_THRES = 0;
    public static final int PRM_IDX_OVEREXPOSE_GAIN = 1;
    public static final int PRM_IDX_LIGHTEN_STRENGTH = 0;
    public static final int PRM_IDX_NEGATIVE_REVERSE_RED = 0;
    public static final int PRM_IDX_NEGATIVE_REVERSE_GREEN = 1;
    public static final int PRM_IDX_NEGATIVE_REVERSE_BLUE = 2;
    public static final int PRM_IDX_NEGATIVE_REVERSE_ALL = 3;
    public static final int PRM_IDX_PENCIL_TOUCH = 0;
    public static final int PRM_IDX_PENCIL_TOUCH_VALUE_HORIZONTAL = 0;
    public static final int PRM_IDX_PENCIL_TOUCH_VALUE_VERTICAL = 1;
    public static final int PRM_IDX_PENCIL_TOUCH_VALUE_HORIZONTAL_TO_EDGEL = 2;
    public static final int PRM_IDX_PENCIL_TOUCH_VALUE_RDIAGONAL_LEFT_UP = 3;
    public static final int PRM_IDX_PENCIL_TOUCH_VALUE_RDIAGONAL_RIGHT_UP = 4;
    public static final int PRM_IDX_PENCIL_TOUCH_VALUE_VERTICAL_TO_EDGE = 5;
    public static final int PRM_IDX_PENCIL_LINEDENSITY = 1;
    public static final int PRM_IDX_MIRROR_ORIENTATION = 0;
    public static final int PRM_IDX_BACKLIGHT_GAIN = 0;
    public static final int PRM_IDX_BAKE_RADIUS_IN = 0;
    public static final int PRM_IDX_BAKE_RADIUS_OUT = 1;
    public static final int PRM_IDX_SOLARIZE_THRES = 0;
    public static final int PRM_IDX_PINFOCUS_AREA = 0;
    public static final int PRM_IDX_DEFOCUS_STRENGTH = 0;
    public static final int PRM_IDX_FISHEYE1_DEFORM_RATIO = 0;

    //pictureeffect index
    private int mPictureFileEffectParamIndex;
    /**
     * Row numbers of mPictureFileEffectParam, one per effect that keeps still-picture parameters;
     * setPictureFileParamIndex picks one from the effect name.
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
     * Row count of the table, and also the sentinel index for effects without a row. Both setters
     * do nothing at all while the index equals it.
     */
    private static final int EFFECT_PRM_IDX_PICTURE_FILE_MAX = 22;

    /**
     * Last value returned by doEffectPicture; the two-argument apply logs and returns it.
     */
    private int pictureEffectTime;
    /**
     * Mode numbers that setPictureFileModeParam accepts under PRETTY; any other mode leaves
     * mPrettyEffectParam unchanged.
     */
    public static final int PRETTY_MODE_LOW = 0;
    public static final int PRETTY_MODE_MIDDLE = 1;
    public static final int PRETTY_MODE_HIGH = 2;
    /**
     * The three pretty presets differ only in entries 3 to 6, which rise from low to high; entry
     * 3, for example, goes 100, 140, 180.
     */
    public static final int[] PRM_PRETTY_LOW = {255, 255, 255, 100, 80, 60, 60, 0, 0, 1, 1};
    public static final int[] PRM_PRETTY_MIDDLE = {255, 255, 255, 140, 100, 75, 80, 0, 0, 1, 1};
    public static final int[] PRM_PRETTY_HIGH = {255, 255, 255, 180, 120, 90, 100, 0, 0, 1, 1};
    /**
     * Pretty values are kept apart from the table because the 11-entry presets do not fit its 5
     * columns.
     */
    private int[]  mPrettyEffectParam = new int[MAX_NUM_PRETTY_EFFECT_PARAM_PICTURE_FILE];

    public static final int NOSTALGY_MODE_ANTIQUE = 0;
    public static final int NOSTALGY_MODE_CLASSIC = 1;
    public static final int NOSTALGY_MODE_COLD = 2;
    public static final int NOSTALGY_MODE_WARM = 3;
    public static final int NOSTALGY_MODE_MEMORY = 4;
    /**
     * Four-entry presets for the same-named modes. They write columns 0 to 3 of the NOSTALGY row,
     * so column 4 keeps whatever it held before.
     */
    public static final int[] PRM_NOSTALGY_ANTIQUE = {133, 256, 256, 0};
    public static final int[] PRM_NOSTALGY_CLASSIC = {135, 90, 256, 0};
    public static final int[] PRM_NOSTALGY_COLD = {95, 256, 0, 0};
    public static final int[] PRM_NOSTALGY_WARM = {186, 78, 210, 0};
    public static final int[] PRM_NOSTALGY_MEMORY = {133, 256, 256, 1};

    public static final int COLORFILTER_MODE_RED = 0;
    public static final int COLORFILTER_MODE_BLUE = 1;
    public static final int COLORFILTER_MODE_YELLOW = 2;
    public static final int COLORFILTER_MODE_GREEN = 3;
    public static final int COLORFILTER_MODE_PINK = 4;
    /**
     * Three-entry presets, each value in 0..255, copied into columns 0 to 2 of the COLORFILTER row
     * by the mode of the same name.
     */
    public static final int[] PRM_COLORFILTER_RED = {255, 62, 62};
    public static final int[] PRM_COLORFILTER_BLUE = {124, 255, 255};
    public static final int[] PRM_COLORFILTER_YELLOW = {255, 255, 100};
    public static final int[] PRM_COLORFILTER_GREEN = {124, 255, 124};
    public static final int[] PRM_COLORFILTER_PINK = {255, 110, 152};

    public static final int COMIC_MODE_1 = 0;
    public static final int COMIC_MODE_2 = 1;
    public static final int COMIC_MODE_3 = 2;
    public static final int COMIC_MODE_4 = 3;
    public static final int COMIC_MODE_5 = 4;

    /**
     * Three-entry presets copied into columns 0 to 2 of the COMIC row; COMIC_MODE_n picks
     * PRM_COMIC_n+1 (mode 0 copies PRM_COMIC_1).
     */
    public static final int[] PRM_COMIC_1 = {255, 256, 100};
    public static final int[] PRM_COMIC_2 = {0, 142, 0};
    public static final int[] PRM_COMIC_3 = {0, 142, 100};
    public static final int[] PRM_COMIC_4 = {0, 1, 0};
    public static final int[] PRM_COMIC_5 = {255, 256, 22};

    public static final int POSTER_MODE_1 = 0;
    public static final int POSTER_MODE_2 = 1;
    public static final int POSTER_MODE_3 = 2;
    public static final int POSTER_MODE_4 = 3;
    public static final int POSTER_MODE_5 = 4;

    /**
     * Four-entry presets copied into columns 0 to 3 of the POSTER row, matched the same way as the
     * comic modes.
     */
    public static final int[] PRM_POSTER_1 = {90, 121, 138, 256};
    public static final int[] PRM_POSTER_2 = {90, 121, 138, 0};
    public static final int[] PRM_POSTER_3 = {90, 76, 249, 0};
    public static final int[] PRM_POSTER_4 = {179, 80, 249, 194};
    public static final int[] PRM_POSTER_5 = {256, 107, 249, 7};

    public static final int KALEIDOSCOPE_MODE_1 = 0;
    public static final int KALEIDOSCOPE_MODE_2 = 1;
    public static final int KALEIDOSCOPE_MODE_3 = 2;
    public static final int KALEIDOSCOPE_MODE_4 = 3;
    public static final int KALEIDOSCOPE_MODE_5 = 4;

    /**
     * Fractions rather than final values: setPictureFileModeParam multiplies entries 0 and 2 by
     * mImageWidth and entry 1 by mImageHeight, then truncates. Modes 4 and 5 share fractions and
     * differ only in the two constants the setter adds.
     */
    public static final double[] PRM_KALEIDOSCOPE_1 = {0.5, 0.5, 0.5};
    public static final double[] PRM_KALEIDOSCOPE_2 = {0.2555, 0.1083, 0.15};
    public static final double[] PRM_KALEIDOSCOPE_3 = {0.6361, 0.0668, 0.15};
    public static final double[] PRM_KALEIDOSCOPE_4 = {0.4861, 0.6181, 0.15};
    public static final double[] PRM_KALEIDOSCOPE_5 = {0.4861, 0.6181, 0.15};

    public static final int GLASS_MODE_1 = 0;
    public static final int GLASS_MODE_2 = 1;
    public static final int GLASS_MODE_3 = 2;
    public static final int GLASS_MODE_4 = 3;
    public static final int GLASS_MODE_5 = 4;

    /**
     * Two-entry presets, of which setPictureFileModeParam copies PRM_GLASS_3 for every GLASS mode.
     */
    public static final int[] PRM_GLASS_1 = {27, 41};
    public static final int[] PRM_GLASS_2 = {7, 13};
    public static final int[] PRM_GLASS_3 = {18, 13};
    public static final int[] PRM_GLASS_4 = {32, 90};
    public static final int[] PRM_GLASS_5 = {38, 159};

    public static final int NATURE_MODE = 0;
    /**
     * Fixed five-entry presets that fill a whole row whatever mode is given; the six-argument
     * apply loads them with mode 0.
     */
    public static final int[] PRM_NATURE = {64, 22, 17, 47, 74};

    public static final int SELECTCOLOR_MODE = 0;
    public static final int[] PRM_SELECTCOLOR = {0, 0, 0, 0, 0};

    /**
     * Each constant carries the "ES_" name the native engine takes as its effect key. toString
     * returns that name, not the constant name, so valueOf and toString do not round-trip.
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
        MONO("ES_MONO"),
        FLARE("ES_FLARE"),
        NONE("ES_NONE");

        private String effectname;
        Effect(String effectName) {
            this.effectname = effectName;
        }

        public String toString() {
            return effectname;

        }

        /**
         * Linear scan by "ES_" name. An unknown or null name gives NONE, so a caller cannot tell
         * it from "ES_NONE".
         */
        public static Effect toValueOfString(String effectName) {
            Effect[] effectArr = Effect.values();
            for (Effect effect: effectArr) {

                if (effect.toString().equals(effectName)) {
                    return effect;
                }
            }
            return Effect.NONE;
        }

        // Unknown keys fall back to index 0.
        public static int getIndexByKey(String effectName) {
            // The index is the declaration position, so "ES_COMIC" gives 1. Because GLASS is
            // declared first, an unknown key and "ES_GLASS" both yield 0.
            int index = 0;
            Effect[] effectArr = Effect.values();
            for (Effect effect: effectArr) {

                if (effect.toString().equals(effectName)) {
                    return index;
                }
                index++;
            }
            return 0;
        }


        /**
         * Inverse of getIndexByKey: walks the constants in order and returns the name at position
         * index, so 1 gives "ES_COMIC". A negative index, or one past the last constant, gives an
         * empty string.
         */
        public static String getStringByIndex(int index) {
            int idx = 0;
            Effect[] effectArr = Effect.values();
            for (Effect effect: effectArr) {
                if (index == idx) {
                    return effect.toString();
                }
                idx++;
            }
            return "";
        }
    }
    /**
     * One row per effect index with five ints per row. Java zeroes the rows at construction, and
     * nothing here resets them afterwards.
     */
    private int[][] mPictureFileEffectParam =
            new int[EFFECT_PRM_IDX_PICTURE_FILE_MAX][MAX_NUM_EFFECT_PARAM_PICTURE_FILE];
    /**
     * Stored by setFilter and read back by getCurrentFilterId; no other method here uses it.
     */
    private int mCurrentFilterId;
    /**
     * Face data released only in clear's FB branch.
     */
    private Rect mFaceRect;
    private int[] mFaceBeautyRectValue;

    /**
     * Engine sessions start later, in initialize or initializePictureFileParam.
     */
    public LiveEffectManager(Context context, boolean isPreview) {
    }

    public void initialize(String effect, int cameraType) {
        mCurrentCameraType = cameraType;
        // mEffect and the row index are set first, so setter calls after initialize address this
        // effect's row.
        setPictureFileParamIndex(effect);
        // The image size follows the preview size, so setPreviewSize must come first. If it has
        // not been called, both sizes are 0 and every kaleidoscope position computes to 0.
        setImageSize(mPreviewWidth, mPreviewHeight);
        // Ending the previous preview session first means repeated initialize calls, such as on an
        // effect change, start from a finished engine.
        mEffectNative.finish(2);
        int ret;
        Log.d(TAG, "initialize before mEffectNative.initialize mPreviewWidth = "
                + mPreviewWidth + " and mPreviewHeight = " + mPreviewHeight
                + " effect = " + effect);
        // The engine's return code is logged, not returned to the caller.
        ret = mEffectNative.initialize(effect, mPreviewWidth, mPreviewHeight, mPreviewFormat);
        Log.d(TAG, "initialize ret = " + ret + " and effect = " + effect);
    }


    /**
     * Only clear reads this flag, which makes it free the FB buffers instead of engine state.
     */
    public void setFBMode(boolean mode) {
        mIsFB = mode;
    }

    public void setFBEngineCameraMode(boolean bFront) {
    }

    // A negative type routes the parameters to the gallery engine, otherwise to the preview engine.
    public void setPictureFileModeParam(int modeParam, int type) {
        // Effects without a row carry the sentinel index, so for them the whole method does
        // nothing, not even an engine call.
        if (mPictureFileEffectParamIndex < EFFECT_PRM_IDX_PICTURE_FILE_MAX) {
            Log.d(TAG, "mPictureFileEffectParamIndex = " + mPictureFileEffectParamIndex
                    + " and mode = " + modeParam);
            // PRETTY stores into mPrettyEffectParam instead of a table row.
            if (PICTURE_FILE_EFFECT_PRM_IDX_PRETTY == mPictureFileEffectParamIndex) {
                // An unknown mode leaves the previous pretty values in place.
                switch (modeParam) {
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
                // Pretty values go only to the preview engine. With a negative type they are
                // stored but nothing is sent.
                if (type >= 0) {
                    mEffectNative.setEffectParam(mEffect, mPrettyEffectParam,
                            LiveEffectManager.PRM_IDX_LIGHTEN_STRENGTH, type);
                }
            } else {
                // Each branch overwrites only as many leading columns as its preset holds, and the
                // rest of the row keeps its old values. An unknown mode, or a row with no case
                // here (WARM, VIVID and the other value-driven rows), leaves the row unchanged,
                // yet it is still sent below.
                switch (mPictureFileEffectParamIndex) {
                    case PICTURE_FILE_EFFECT_PRM_IDX_NOSTALGY:
                        switch (modeParam) {
                            case NOSTALGY_MODE_ANTIQUE:
                                // CLASSIC, for example, writes 135, 90, 256, 0 into columns 0 to
                                // 3.
                                for (int i = 0; i < PRM_NOSTALGY_ANTIQUE.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                            PRM_NOSTALGY_ANTIQUE[i];
                                }
                                break;
                            case NOSTALGY_MODE_CLASSIC:
                                for (int i = 0; i < PRM_NOSTALGY_CLASSIC.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                            PRM_NOSTALGY_CLASSIC[i];
                                }
                                break;
                            case NOSTALGY_MODE_COLD:
                                for (int i = 0; i < PRM_NOSTALGY_COLD.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                            PRM_NOSTALGY_COLD[i];
                                }
                                break;
                            case NOSTALGY_MODE_WARM:
                                for (int i = 0; i < PRM_NOSTALGY_WARM.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                            PRM_NOSTALGY_WARM[i];
                                }
                                break;
                            case NOSTALGY_MODE_MEMORY:
                                for (int i = 0; i < PRM_NOSTALGY_MEMORY.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                            PRM_NOSTALGY_MEMORY[i];
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case PICTURE_FILE_EFFECT_PRM_IDX_COLORFILTER:
                        switch (modeParam) {
                            case COLORFILTER_MODE_RED:
                                for (int i = 0; i < PRM_COLORFILTER_RED.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                            PRM_COLORFILTER_RED[i];
                                }
                                break;
                            case COLORFILTER_MODE_BLUE:
                                for (int i = 0; i < PRM_COLORFILTER_BLUE.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                            PRM_COLORFILTER_BLUE[i];
                                }
                                break;
                            case COLORFILTER_MODE_YELLOW:
                                for (int i = 0; i < PRM_COLORFILTER_YELLOW.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                            PRM_COLORFILTER_YELLOW[i];
                                }
                                break;
                            case COLORFILTER_MODE_GREEN:
                                for (int i = 0; i < PRM_COLORFILTER_GREEN.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                            PRM_COLORFILTER_GREEN[i];
                                }
                                break;
                            case COLORFILTER_MODE_PINK:
                                for (int i = 0; i < PRM_COLORFILTER_PINK.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                            PRM_COLORFILTER_PINK[i];
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case PICTURE_FILE_EFFECT_PRM_IDX_COMIC:
                        switch (modeParam) {
                            case COMIC_MODE_1:
                                for (int i = 0; i < PRM_COMIC_1.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                            PRM_COMIC_1[i];
                                }
                                break;
                            case COMIC_MODE_2:
                                for (int i = 0; i < PRM_COMIC_2.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                            PRM_COMIC_2[i];
                                }
                                break;
                            case COMIC_MODE_3:
                                for (int i = 0; i < PRM_COMIC_3.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                            PRM_COMIC_3[i];
                                }
                                break;
                            case COMIC_MODE_4:
                                for (int i = 0; i < PRM_COMIC_4.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                            PRM_COMIC_4[i];
                                }
                                break;
                            case COMIC_MODE_5:
                                for (int i = 0; i < PRM_COMIC_5.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                            PRM_COMIC_5[i];
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case PICTURE_FILE_EFFECT_PRM_IDX_POSTER:
                        switch (modeParam) {
                            case POSTER_MODE_1:
                                for (int i = 0; i < PRM_POSTER_1.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                            PRM_POSTER_1[i];
                                }
                                break;
                            case POSTER_MODE_2:
                                for (int i = 0; i < PRM_POSTER_2.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                            PRM_POSTER_2[i];
                                }
                                break;
                            case POSTER_MODE_3:
                                for (int i = 0; i < PRM_POSTER_3.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                            PRM_POSTER_3[i];
                                }
                                break;
                            case POSTER_MODE_4:
                                for (int i = 0; i < PRM_POSTER_4.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                            PRM_POSTER_4[i];
                                }
                                break;
                            case POSTER_MODE_5:
                                for (int i = 0; i < PRM_POSTER_5.length; i++) {
                                    mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                            PRM_POSTER_5[i];
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // Worked case: with an 800x600 image, mode 2 gives 800*0.2555 = 204.4 -> 204,
                    // 600*0.1083 = 64.98 -> 64, and 800*0.15 = 120, followed by the constants 15
                    // and 1. The int cast truncates toward zero.
                    case PICTURE_FILE_EFFECT_PRM_IDX_KALEIDOSCOPE:
                        switch (modeParam) {
                            case KALEIDOSCOPE_MODE_1:
                                // With an 800x600 image, mode 1 writes 400, 300, 400, 0, 0.
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][0] =
                                        (int) (mImageWidth * PRM_KALEIDOSCOPE_1[0]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][1] =
                                        (int) (mImageHeight * PRM_KALEIDOSCOPE_1[1]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][2] =
                                        (int) (mImageWidth * PRM_KALEIDOSCOPE_1[2]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][3] = 0;
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][4] = 0;
                                break;
                            case KALEIDOSCOPE_MODE_2:
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][0] =
                                        (int) (mImageWidth * PRM_KALEIDOSCOPE_2[0]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][1] =
                                        (int) (mImageHeight * PRM_KALEIDOSCOPE_2[1]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][2] =
                                        (int) (mImageWidth * PRM_KALEIDOSCOPE_2[2]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][3] = 15;
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][4] = 1;
                                break;
                            case KALEIDOSCOPE_MODE_3:
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][0] =
                                        (int) (mImageWidth * PRM_KALEIDOSCOPE_3[0]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][1] =
                                        (int) (mImageHeight * PRM_KALEIDOSCOPE_3[1]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][2] =
                                        (int) (mImageWidth * PRM_KALEIDOSCOPE_3[2]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][3] = 15;
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][4] = 2;
                                break;
                            case KALEIDOSCOPE_MODE_4:
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][0] =
                                        (int) (mImageWidth * PRM_KALEIDOSCOPE_4[0]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][1] =
                                        (int) (mImageHeight * PRM_KALEIDOSCOPE_4[1]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][2] =
                                        (int) (mImageWidth * PRM_KALEIDOSCOPE_4[2]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][3] = 15;
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][4] = 3;
                                break;
                            case KALEIDOSCOPE_MODE_5:
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][0] =
                                        (int) (mImageWidth * PRM_KALEIDOSCOPE_5[0]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][1] =
                                        (int) (mImageHeight * PRM_KALEIDOSCOPE_5[1]);
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][2] =
                                        (int) (mImageWidth * PRM_KALEIDOSCOPE_5[2]);
                                // Mode 5 reuses mode 4's fractions. Only columns 3 and 4 differ:
                                // 248 and 4 here, against 15 and 3.
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][3] = 248;
                                mPictureFileEffectParam[mPictureFileEffectParamIndex][4] = 4;
                                break;
                            default:
                                break;
                        }
                        break;
                    // GLASS copies PRM_GLASS_3 for any mode, writing 18 and 13 into columns 0 and
                    // 1.
                    case PICTURE_FILE_EFFECT_PRM_IDX_GLASS:
                        for (int i = 0; i < PRM_GLASS_3.length; i++) {
                           mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_GLASS_3[i];

                        }
                        break;
                    // NATURE and SELECTCOLOR also ignore the mode, and each fills all five
                    // columns.
                    case PICTURE_FILE_EFFECT_PRM_IDX_NATURE:
                        for (int i = 0; i < PRM_NATURE.length; i++) {
                            mPictureFileEffectParam[mPictureFileEffectParamIndex][i] = PRM_NATURE[i];

                        }
                        break;
                    case PICTURE_FILE_EFFECT_PRM_IDX_SELECTCOLOR:
                        for (int i = 0; i < PRM_SELECTCOLOR.length; i++) {
                            mPictureFileEffectParam[mPictureFileEffectParamIndex][i] =
                                    PRM_SELECTCOLOR[i];

                        }
                        break;
                    default:
                        break;
                }
                // The whole row is sent with column 0 as the parameter index. The sign of type
                // picks the engine, and type itself is passed on unchanged.
                if (type < 0) {
                    Log.d(TAG, "0327 setPictureFileModeParam flag = " + type);
                    mEffectNativeGallery.setEffectParam(mEffect,
                            mPictureFileEffectParam[mPictureFileEffectParamIndex],
                            PRM_IDX_LIGHTEN_STRENGTH, type);
                } else {
                    mEffectNative.setEffectParam(mEffect,
                            mPictureFileEffectParam[mPictureFileEffectParamIndex],
                            PRM_IDX_LIGHTEN_STRENGTH, type);
                }
            }
        }
    }

    /**
     * Sets one column of the current effect's row: modeParam is the column and viewType the value.
     * For rows 0 to 11, modeParam must lie in 0..4 or the array store throws. type picks the
     * engine as in setPictureFileModeParam.
     */
    public void setPictureFileValueParam(int modeParam, int viewType, int type) {
        if (mPictureFileEffectParamIndex < EFFECT_PRM_IDX_PICTURE_FILE_MAX) {
            Log.d(TAG, "index = " + modeParam + " and value = " + viewType
                    + " effect = " + mEffect
                    + " and mPictureFileEffectParamIndex = " + mPictureFileEffectParamIndex);
            // Only rows 0 to 11 take single values. For preset-driven rows such as NOSTALGY or
            // PRETTY the switch falls to default, and the existing row is resent unchanged. Worked
            // case: under ES_NEGATIVE, the call (PRM_IDX_NEGATIVE_REVERSE_GREEN, 1, 0) stores 1 in
            // row 4, column 1, and sends that row to the preview engine with index 1.
            switch (mPictureFileEffectParamIndex) {
                case PICTURE_FILE_EFFECT_PRM_IDX_FISHEYE1:
                    mPictureFileEffectParam[mPictureFileEffectParamIndex][modeParam] = viewType;
                    break;
                case PICTURE_FILE_EFFECT_PRM_IDX_VIVID:
                    mPictureFileEffectParam[mPictureFileEffectParamIndex][modeParam] = viewType;
                    break;
                case PICTURE_FILE_EFFECT_PRM_IDX_OVEREXPOSE:
                    mPictureFileEffectParam[mPictureFileEffectParamIndex][modeParam] = viewType;
                    break;
                case PICTURE_FILE_EFFECT_PRM_IDX_LIGHTEN:
                    mPictureFileEffectParam[mPictureFileEffectParamIndex][modeParam] = viewType;
                    break;
                case PICTURE_FILE_EFFECT_PRM_IDX_NEGATIVE:
                    mPictureFileEffectParam[mPictureFileEffectParamIndex][modeParam] = viewType;
                    break;
                case PICTURE_FILE_EFFECT_PRM_IDX_PENCIL:
                    mPictureFileEffectParam[mPictureFileEffectParamIndex][modeParam] = viewType;
                    break;
                case PICTURE_FILE_EFFECT_PRM_IDX_MIRROR:
                    mPictureFileEffectParam[mPictureFileEffectParamIndex][modeParam] = viewType;
                    break;
                case PICTURE_FILE_EFFECT_PRM_IDX_BACKLIGHT:
                    mPictureFileEffectParam[mPictureFileEffectParamIndex][modeParam] = viewType;
                    break;
                case PICTURE_FILE_EFFECT_PRM_IDX_BAKE:
                    mPictureFileEffectParam[mPictureFileEffectParamIndex][modeParam] = viewType;
                    break;
                case PICTURE_FILE_EFFECT_PRM_IDX_SOLARIZE:
                    mPictureFileEffectParam[mPictureFileEffectParamIndex][modeParam] = viewType;
                    break;
                case PICTURE_FILE_EFFECT_PRM_IDX_PINFOCUS:
                    mPictureFileEffectParam[mPictureFileEffectParamIndex][modeParam] = viewType;
                    break;
                case PICTURE_FILE_EFFECT_PRM_IDX_DEFOCUS:
                    mPictureFileEffectParam[mPictureFileEffectParamIndex][modeParam] = viewType;
                    break;
                default:
                    break;
            }
            // Unlike the mode setter, this call passes modeParam as the parameter index, naming
            // the single column that changed.
            if (type < 0) {
                Log.d(TAG, "0327 setPictureFileValueParam flag = " + type);
                mEffectNativeGallery.setEffectParam(mEffect,
                        mPictureFileEffectParam[mPictureFileEffectParamIndex],
                        modeParam, type);
            } else {
                mEffectNative.setEffectParam(mEffect,
                        mPictureFileEffectParam[mPictureFileEffectParamIndex],
                        modeParam, type);
            }
        }
    }

    private void setPictureFileParamIndex(String effect) {
        // mEffect is updated even when the name has no row, so later setEffectParam calls carry
        // the new name.
        setEffect(effect);
        // Names are matched through toValueOfString, so an unknown name becomes NONE and ends in
        // default.
        switch (Effect.toValueOfString(effect)) {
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
            // Effects with no parameter row, among them ES_NONE and ES_MONO, get the sentinel that
            // turns both setters into no-ops.
            default:
                mPictureFileEffectParamIndex = EFFECT_PRM_IDX_PICTURE_FILE_MAX;
                Log.d(TAG, "effect = " + effect
                        + " and mPictureFileEffectParamIndex = "
                        + mPictureFileEffectParamIndex);
                break;
        }
    }

    public int setOrientation(String effect, int orientationParam, int value) {

        // Passes straight to the preview engine and returns its result unchanged.
        int ret = mEffectNative.setOrientation(effect, orientationParam, value);
        Log.d(TAG, "LiveEffectManager after mEffectNative.setOrientation "
                + "ret = " + ret);
        return ret;
    }

    public void finish() {
        Log.d(TAG, "preview process quit");
        // With the flag cleared, a later clear takes the branch that drops the gallery engine
        // instead of finishing the preview engine again.
        isPreviewProcess = false;
        Log.d(TAG, "==%d" + mEffectNative);
        // 2 is the argument both preview-engine finish calls use; gallery finishes pass -1
        // instead.
        mEffectNative.finish(2);
    }

    /**
     * Counterpart of initializePictureFileParam: drops the pixel buffer and ends the gallery
     * session, but keeps the engine reference, unlike clear.
     */
    public void finilizePictureFileParam() {
        Log.d(TAG, "before mEffectNativeGallery.finish");
        if (null != mArgb8888) {
            mArgb8888 = null;
        }
        mEffectNativeGallery.finish(PREVIEW_DATA_FORMAT_PICTUREFILE);
    }

    public void initializePictureFileParam(String effect, int width, int height, int cameraType) {
        mCurrentCameraType = cameraType;
        // The image size is set before the row index, so the kaleidoscope fractions scale against
        // this picture's width and height.
        setPictureSize(width, height);
        setImageSize(width, height);
        int ret = 0;
        setPictureFileParamIndex(effect);
        mArgb8888 = new int[width * height];
        // The result is only logged.
        ret = mEffectNativeGallery.initialize(effect, width, height, PREVIEW_DATA_FORMAT_PICTUREFILE);
        Log.d(TAG, "initializePictureFileParam ret = " + ret);
    }

    /**
     * Runs the effect prepared by initializePictureFileParam with mCurrentCameraType. It returns
     * doEffectPicture's value, which is also kept in pictureEffectTime.
     */
    public int applyLiveEffectToPictureFile(Bitmap bmpIn, Bitmap bmpOut) {
        pictureEffectTime = mEffectNativeGallery.doEffectPicture(bmpIn, bmpOut, mCurrentCameraType);
        Log.d(TAG, "pictureEffectTime = " + pictureEffectTime);
        return pictureEffectTime;
    }


    /**
     * Self-contained run: it starts a gallery session for currentEffect, applies it and finishes
     * it. The return value is finish's result, not the effect's, which is only logged.
     */
    public int applyLiveEffectToPictureFile(String currentEffect, int width, int height, Bitmap bmpIn,
                                                 Bitmap bmpOut, int cameraType) {
        int ret = 0;
        mEffectNativeGallery.initialize(currentEffect, width, height, PREVIEW_DATA_FORMAT_PICTUREFILE);
        // Only SELECTCOLOR and NATURE get parameters pushed here, from their fixed presets through
        // mode 0 and type -1. Other effects run with no setEffectParam call in this method, and
        // mEffect and the row index keep their earlier values.
        if ((currentEffect.equals(Effect.SELECTCOLOR.toString()))
                || (currentEffect.equals(Effect.NATURE.toString()))) {
            setPictureFileParamIndex(currentEffect);
            setPictureFileModeParam(0, PREVIEW_DATA_FORMAT_PICTUREFILE);
        }
        // The cameraType argument is used directly; mCurrentCameraType is left as it was.
        pictureEffectTime = mEffectNativeGallery.doEffectPicture(bmpIn, bmpOut, cameraType);
        ret = mEffectNativeGallery.finish(PREVIEW_DATA_FORMAT_PICTUREFILE);
        Log.d(TAG, "applyEffectToPicture pictureEffectTime = " + pictureEffectTime
                + " and ret = " + ret);
        return ret;
    }

    public void clear() {
        Log.d(TAG, "LiveEffectManager clear");
        // FB mode drops only the FB buffers and resets the flag; the engines and the parameter
        // table stay as they are.
        if (mIsFB) {
            if (mPreviewOutData != null) {
                mPreviewOutData = null;
            }
            if (mOutlineData != null) {
                mOutlineData = null;
            }
            if (mMakeupData != null) {
                mMakeupData = null;
            }
            if (mColorConvert !=null) {
                mColorConvert.Finish();
                mColorConvert = null;
            }
            if (mFaceRect != null) {
                mFaceRect = null;
            }
            if (mFaceBeautyRectValue != null) {
                mFaceBeautyRectValue = null;
            }
            mIsFB = false;
        } else {
            // Only one engine reference is dropped per call: the preview engine if a preview
            // session is marked running, otherwise the gallery engine.
            if (isPreviewProcess) {
                // finish runs before mEffectNative is nulled, so the session ends while the
                // reference is still set.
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
            // Both non-FB branches drop the parameter table. After this the setters would index a
            // null table, so clear belongs at the end of use.
            if (mPictureFileEffectParam != null) {
                mPictureFileEffectParam = null;
            }
        }
    }

    public void setPreviewSize(int width, int height, int previewFormat) {
        mPreviewWidth = width;
        mPreviewHeight = height;
        // Raw values 0, 1 and 2 map to the same-numbered constants. Any other value leaves
        // mPreviewFormat as it was, while width and height are still stored.
        switch (previewFormat) {
            case 0:
                mPreviewFormat = PREVIEW_DATA_FORMAT_YUV420P;
                break;
            case 1:
                mPreviewFormat = PREVIEW_DATA_FORMAT_YUV420SP;
                break;
            case 2:
                mPreviewFormat = PREVIEW_DATA_FORMAT_YVU420SP;
                break;
            default:
                break;
        }

    }


    private void setPictureSize(int width, int height) {
    }

    private void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    public void setFaceDirection(int angle) {

    }

    public void setFilter(int filterId){
        mCurrentFilterId = filterId;
    }

    private void setEffect(String effect) {
        mEffect = effect;
    }

    public int getCurrentFilterId() {
        return mCurrentFilterId;
    }
}
