/*
 * Holds size-category and aspect-ratio enums for camera sizes, and classifies a "WIDTHxHEIGHT"
 * string by its ratio.
 */
package com.lenovo.scg.common.utils.camera;

public class BaseSizeFacade {

    public enum SuiteSizeType {
        ULTRA_SIZE,
        MAX_SIZE,
        MID_SIZE,
        MIN_SIZE,
        FRONT_FACE_BEAUTY,
        DEFAULT,
        PSIZE_720P,
        PSIZE_1080P,
        PREVIEW_SIZE_THRED_VIDEO,
        STD_SIZE
    }

    public enum SizeRatioType {
        PSIZE_4_3,
        PSIZE_5_3,
        PSIZE_16_9,
    }

    /**
     * Truncates width*10/height to an int: 1920x1080 gives 17 (16:9), 1280x960 gives 13 (4:3), and
     * 800x480 gives 16 (5:3). Any other value also maps to PSIZE_16_9. Input without "x" and two
     * integers throws.
     */
    public static SizeRatioType judgeTypeBySizeString(String mSizeString){
        String[] whString = mSizeString.split("x");
        int mSizeW = Integer.valueOf(whString[0]);
        int mSizeH = Integer.valueOf(whString[1]);
        int mSizeRatio = (int) ((mSizeW*10.0f)/mSizeH);

        return mSizeRatio == 17 ? SizeRatioType.PSIZE_16_9 :
                (mSizeRatio == 13 ? SizeRatioType.PSIZE_4_3 :
                        (mSizeRatio == 16 ? SizeRatioType.PSIZE_5_3 :
                                SizeRatioType.PSIZE_16_9));
    }

}
