/*
 * Names the Camera.Parameters keys and values for an "ex_feature" extension, buffer format codes,
 * and packed integer message codes, and decodes those codes. Every message code is a fixed
 * negative base plus an offset. getMsgType sorts a code into a class by the range it falls in. The
 * per-parameter getters subtract a range start to recover the value packed into the low bits, and
 * return -1 when the result is outside that parameter's width. checkExHalVersion compares the
 * version reported through Camera.Parameters with this class's own version constant. All members
 * are static and no call order is required.
 */
package com.lenovo.scg.exfeature;

import android.hardware.Camera;
import android.util.Log;

/**
 * All fields are static final primitives or strings, so the class holds no mutable state and is
 * used without an instance.
 */
public class ExFeature {

    private static final String TAG = "ExFeatureAPI";

    /**
     * Integer buffer format codes run from 0 to 10. getCallBackBufFormat can return any value from
     * 0 to 15, so a caller may receive a number with no constant here.
     */
    public static final int eBufFormat_UnKnown   = 0;
    public static final int eBufFormat_JpegStream= 1;
    public static final int eBufFormat_RGB888 	 = 2;
    public static final int eBufFormat_YUV420p 	 = 3;
    public static final int eBufFormat_YVU420p   = 4;
    public static final int eBufFormat_YUV420sp  = 5;
    public static final int eBufFormat_YVU420sp  = 6;
    public static final int eBufFormat_YUYV422   = 7;
    public static final int eBufFormat_YUV422p 	 = 8;
    public static final int eBufFormat_YUV422sp  = 9;
    public static final int eBufFormat_YVU422sp  = 10;

    /**
     * String names for buffer formats. RGBA8888 and YUV have no integer counterpart in the
     * eBufFormat_ set above.
     */
    public static final String DEF_BUFFER_FORMAT_RGBA8888 = "RGBA8888";
    public static final String DEF_BUFFER_FORMAT_RGB888   = "RGB888";
    public static final String DEF_BUFFER_FORMAT_YUV420p  = "YUV420p";
    public static final String DEF_BUFFER_FORMAT_YVU420p  = "YVU420p";
    public static final String DEF_BUFFER_FORMAT_YUV420sp = "YUV420sp";
    public static final String DEF_BUFFER_FORMAT_YVU420sp = "YVU420sp";
    public static final String DEF_BUFFER_FORMAT_YUV      = "YUV";
    public static final String DEF_BUFFER_FORMAT_YUYV422  = "YUYV422";
    public static final String DEF_BUFFER_FORMAT_YUV422p  = "YUV422p";
    public static final String DEF_BUFFER_FORMAT_YUV422sp = "YUV422sp";
    public static final String DEF_BUFFER_FORMAT_YVU422sp = "YVU422sp";
    public static final String DEF_BUFFER_FORMAT_JpegStream = "JpegStream";
    public static final String DEF_BUFFER_FORMAT_UnKnown  = "UnKnown";

    public static final String EX_FEATURE_CALLBACK_EX_TYPE_YUV  = "0";
    public static final String EX_FEATURE_CALLBACK_EX_TYPE_JPEG = "1";
    /*
     * Key for ex feature type
     * component: camera Application
     */
    public static final String EX_FEATURE_NORMAL               = "normal";
    public static final String EX_FEATURE_PANORAMA             = "panorama";
    public static final String EX_FEATURE_PANORAMA_GENERATION  = "panorama_generation";
    public static final String EX_FEATURE_HDR                  = "hdr";
    public static final String EX_FEATURE_NIGHT_PORTRAIT       = "night_portrait";
    public static final String EX_FEATURE_CONTINUOUS_SHOT      = "continuous";
    public static final String EX_FEATURE_ONESHOT              = "once";
    public static final String EX_FEATURE_LOWLIGHT             = "lowlit";
    public static final String EX_FEATURE_NIGHT_MOVIE          = "night_movie";
    public static final String EX_FEATURE_VIDEO_ANTISHAKE      = "video_antishake";
    public static final String EX_FEATURE_CUSTOMED_BURST       = "customed_burst";
    public static final String DEF_EX_FEATURE_VALUE_ON         = "on";
    public static final String DEF_EX_FEATURE_VALUE_OFF        = "off";

    /**
     * The derived keys below are built by concatenation, so KEY_EX_FEATURE_VERSION becomes
     * "ex_feature-version". Changing KEY_EX_FEATURE renames every derived key at once.
     * checkExHalVersion is the only method here that reads one of them.
     */
    public static final String KEY_EX_FEATURE         = "ex_feature";
    public static final String KEY_EX_FEATURE_DEBUG   = KEY_EX_FEATURE + "-debug";
    public static final String KEY_EX_FEATURE_ENABLE  = KEY_EX_FEATURE + "-enable";
    public static final String KEY_EX_FEATURE_VERSION = KEY_EX_FEATURE + "-version";
    public static final String KEY_EX_ALGORITHM       = KEY_EX_FEATURE + "-algorithm";
    public static final String KEY_SUPPORTED_EX_FEATURE     = KEY_EX_FEATURE + "-values";
    public static final String KEY_CALLBACK_EX_TYPE         = KEY_EX_FEATURE + "-callback_ex_type";
    public static final String KEY_SET_CALLBACK_PICTURE_SIZE= KEY_EX_FEATURE + "-picture-size";
    public static final String KEY_CONTINUOUS_SHOT_SIZE     = KEY_EX_FEATURE + "-continuous_shot_max";
    public static final String KEY_SUPPORTED_CONTINUOUS_SHOT_SIZE  = KEY_EX_FEATURE + "-conitnuous_shot_size-values";
    public static final String KEY_CONTINUOUS_SHOT_BREAK    = KEY_EX_FEATURE + "-continuous_shot_break";
    public static final String KEY_PANORAMA_DIRECTION       = KEY_EX_FEATURE + "-panorama_direction";
    public static final String KEY_PANORAMA_FRAMEFACTOR     = KEY_EX_FEATURE + "-panorama_framefactor";
    public static final String KEY_PANORAMA_SCALERATE       = KEY_EX_FEATURE + "-panorama_scalerate";
    public static final String KEY_PANORAMA_BREAK           = KEY_EX_FEATURE + "-panorama_break";
    public static final String KEY_LOWLIGHT_ALGORITHM       = KEY_EX_FEATURE + "-lowlight-algorithm";
    public static final String KEY_EX_FEATURE_CALLBACK_LOSS_FOCUS_ENABLE = KEY_EX_FEATURE + "-lossfocus_enable";
    public static final String KEY_SET_CUR_FORMAT           = KEY_EX_FEATURE + "-set-cur-format";
    public static final String KEY_GET_CUR_YUV_FORMAT       = KEY_EX_FEATURE + "-get-cur-yuv-format";
    public static final String KEY_EX_FEATURE_SET_ZSD_STATE = KEY_EX_FEATURE + "-set-zsl-state";
    public static final String KEY_BURST_LENGTH       = KEY_EX_FEATURE + "-burst_length";
    public static final String KEY_BURST_SELECT       = KEY_EX_FEATURE + "-burst_select";
    public static final String KEY_BURST_MAX_FPS      = KEY_EX_FEATURE + "-burst_max_fps";
    public static final String KEY_EX_LOWLIT_BRIGHTNESS = KEY_EX_FEATURE + "-set-lowlight-light-intensity";
    public static final String KEY_EX_LOWLIT_DE_NOISE   = KEY_EX_FEATURE + "-set-lowlight-noise-intensity";
    public static final String KEY_EX_LOWLIT_SHARPNESS  = KEY_EX_FEATURE + "-set-lowlight-sharpness";
    public static final String KEY_EX_LOWLIT_SATURATION = KEY_EX_FEATURE + "-set-lowlight-saturation";
    public static final String KEY_EX_LOWLIT_CONTRAST   = KEY_EX_FEATURE + "-set-lowlight-contrast";
    public static final String KEY_EX_LOWLIT_INBUF_CNT  = KEY_EX_FEATURE + "-set-lowlight-input-buf-count";
    public static final String KEY_EX_HDR_TONE_LEVEL    = KEY_EX_FEATURE + "-set-hdr-tone";
    public static final String KEY_EX_HDR_BRIGHTNESS_LEVEL = KEY_EX_FEATURE + "-set-hdr-brightness";
    public static final String KEY_EX_HDR_EV_LEVEL      = KEY_EX_FEATURE + "-hdr_ev_level";
    public static final String KEY_EX_HDR_DUMP_SWITCHER = KEY_EX_FEATURE + "-set-hdr-dump";
    public static final String KEY_EX_FEATURE_VIDEO_NEED_MARGIN = KEY_EX_FEATURE + "-video-margin";
    public static final String KEY_EX_FEATURE_THUMBNAIL_WIDTH      = KEY_EX_FEATURE + "-thumbnail_width";
    public static final String KEY_EX_FEATURE_THUMBNAIL_HEIGHT     = KEY_EX_FEATURE + "-thumbnail_height";
    public static final String KEY_EX_FEATURE_THUMBNAIL_YUV_WIDTH  = KEY_EX_FEATURE + "-thumbnail_yuv_width";
    public static final String KEY_EX_FEATURE_THUMBNAIL_YUV_HEIGHT = KEY_EX_FEATURE + "-thumbnail_yuv_height";

    /**
     * These four keys are plain literals, not built from KEY_EX_FEATURE, so they keep their names
     * if that prefix changes.
     */
    public static final String KEY_EX_FEATURE_HARDWARE_ABILITY  = "lenovo_hardware_ability";
    public static final String KEY_EX_FEATURE_CAM_MODE_MTK      = "mtk-cam-mode";
    public static final String KEY_EX_FEATURE_ZSD_MODE_MTK      = "zsd-mode";
    public static final String KEY_EX_FEATURE_ZSD_QUALCOMM      = "zsl";

    /**
     * checkExHalVersion takes the app prefix up to the second dot of this constant, giving "2.0".
     * The constant must keep at least two dots. Otherwise the second indexOf returns -1 and
     * substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public static final String LENOVO_HAL_EXF_EATURE_VERSION = "2.0.x";

    /**
     * As a signed int this base is negative. Every code built from it by adding offsets up to
     * 0x110000 stays negative, and isValidMsg and getMsgType compare these codes with signed int
     * comparisons.
     */
    private static final int LESCF_MSG_BASE = -1895825408;

    // 0x8F000000
    public static final int LESCF_MSG_NOTIFY_BUF_INPUT                  = LESCF_MSG_BASE + 0x000000;
    // 0x8F000008
    public static final int LESCF_MSG_NOTIFY_ALIGN_FAILURE              = LESCF_MSG_BASE + 0x000008;
    /**
     * The notify and timer codes fill offsets 0 through 0x21 with no gaps or repeats, although
     * they are declared out of numeric order. All of them sit below LESCF_MSG_PARAM_DECIMAL_BASE,
     * so getMsgType reports them as LESCF_MSGTYPE_NORMAL.
     */
    public static final int LESCF_MSG_NOTIFY_ERROR_MEMORY_OVERFLOW      = LESCF_MSG_BASE + 0x000004;
    public static final int LESCF_MSG_NOTIFY_ERROR_UNKNOWN              = LESCF_MSG_BASE + 0x000005;
    public static final int LESCF_MSG_NOTIFY_STITCHING                  = LESCF_MSG_BASE + 0x000006;
    public static final int LESCF_MSG_NOTIFY_OUT_OF_MEMORY              = LESCF_MSG_BASE + 0x000007;
    public static final int LESCF_MSG_NOTIFY_RUN_START                  = LESCF_MSG_BASE + 0x000001;
    public static final int LESCF_MSG_NOTIFY_RUN_END                    = LESCF_MSG_BASE + 0x000002;
    public static final int LESCF_MSG_NOTIFY_RUN_ERROR                  = LESCF_MSG_BASE + 0x000003;
    public static final int LESCF_MSG_NOTIFY_STOPPED_BY_ERROR           = LESCF_MSG_BASE + 0x000009;
    public static final int LESCF_MSG_NOTIFY_WARNING_NEED_TO_STOP       = LESCF_MSG_BASE + 0x00000A;
    public static final int LESCF_MSG_NOTIFY_WARNING_SHAKE_TOO_BIG      = LESCF_MSG_BASE + 0x00000C;
    public static final int LESCF_MSG_NOTIFY_WARNING_TOO_FAST           = LESCF_MSG_BASE + 0x00000B;
    public static final int LESCF_MSG_NOTIFY_WARNING_ALIGN_FAILURE      = LESCF_MSG_BASE + 0x00000D;
    public static final int LESCF_MSG_NOTIFY_WARNING_SLOPE              = LESCF_MSG_BASE + 0x00000E;
    public static final int LESCF_MSG_NOTIFY_WARNING_WRONG_DIRECTION    = LESCF_MSG_BASE + 0x00000F;
    public static final int LESCF_MSG_NOTIFY_WHOLE_AREA_COMPLETE        = LESCF_MSG_BASE + 0x000010;
    public static final int LESCF_MSG_NOTIFY_CALLBACK_NO_NEXT           = LESCF_MSG_BASE + 0x000012;
    public static final int LESCF_MSG_NOTIFY_CALLBACK_HAS_NEXT          = LESCF_MSG_BASE + 0x000011;
    public static final int LESCF_MSG_NOTIFY_ERROR_SET_EXFEATURE        = LESCF_MSG_BASE + 0x000015;
    public static final int LESCF_MSG_NOTIFY_ERROR_SET_EXFEATURE_ENABLE = LESCF_MSG_BASE + 0x000014;
    public static final int LESCF_MSG_NOTIFY_ERROR_SET_PROPERTY         = LESCF_MSG_BASE + 0x000016;
    public static final int LESCF_MSG_NOTIFY_CALLBACK_LOSS_FOCUS        = LESCF_MSG_BASE + 0x000013;
    public static final int LESCF_MSG_NOTIFY_EV_DEBUG_GET_MAX           = LESCF_MSG_BASE + 0x000017;
    public static final int LESCF_MSG_NOTIFY_EV_DEBUG_GET_MAX_OVERLOOP  = LESCF_MSG_BASE + 0x000018;
    public static final int LESCF_MSG_NOTIFY_EV_DEBUG_GET_MIN           = LESCF_MSG_BASE + 0x000019;
    public static final int LESCF_MSG_NOTIFY_EV_DEBUG_GET_MIN_OVERLOOP  = LESCF_MSG_BASE + 0x00001A;
    public static final int LESCF_MSG_TIMER_ENCODE_JPEG					= LESCF_MSG_BASE + 0x00001F;
    public static final int LESCF_MSG_TIMER_TAKEPICTURE                 = LESCF_MSG_BASE + 0x00001B;
    public static final int LESCF_MSG_TIMER_NOTIFY_SHUTTER              = LESCF_MSG_BASE + 0x000021;
    public static final int LESCF_MSG_TIMER_CHANGE_FORMAT               = LESCF_MSG_BASE + 0x00001D;
    public static final int LESCF_MSG_TIMER_GET_YUV                     = LESCF_MSG_BASE + 0x00001C;
    public static final int LESCF_MSG_TIMER_RUN_ALGORITHM               = LESCF_MSG_BASE + 0x00001E;
    public static final int LESCF_MSG_TIMER_CALLBACK_DATA               = LESCF_MSG_BASE + 0x000020;
    /**
     * Each LESCF_MSG_PARAM_ constant is the start of a range, and the actual message is the start
     * plus a payload. This one accepts payloads 0 to 0xF, as checked in getCallBackBufFormat.
     */
    public static final int LESCF_MSG_PARAM_CALLBACK_BUF_FORMAT         = LESCF_MSG_BASE + 0x0D0000;
    /**
     * These five starts are 0x100 apart and each getter accepts payloads up to 0xFF, so their
     * ranges are adjacent but never overlap.
     */
    public static final int LESCF_MSG_PARAM_CONTINOUS_SHOT_BEGIN        = LESCF_MSG_BASE + 0x0E0000;
    public static final int LESCF_MSG_PARAM_CONTINOUS_SHOT_END          = LESCF_MSG_BASE + 0x0E0100;
    public static final int LESCF_MSG_PARAM_BURST_ROTATION              = LESCF_MSG_BASE + 0x0E0200;
    public static final int LESCF_MSG_PARAM_PANORAMA_INPUT_ROTATION     = LESCF_MSG_BASE + 0x0E0400;
    public static final int LESCF_MSG_PARAM_EV_DEBUG_Y          		= LESCF_MSG_BASE + 0x0E0300;
    /**
     * These starts are 0x1000 apart (0x0F0000 through 0x0F9000) and their getters accept payloads
     * up to 0xFFF. Each range ends just before the next one begins.
     */
    public static final int LESCF_MSG_PARAM_FPS                         = LESCF_MSG_BASE + 0x0F0000;
    public static final int LESCF_MSG_PARAM_THUMBNAIL_YUV_WIDTH         = LESCF_MSG_BASE + 0x0F3000;
    public static final int LESCF_MSG_PARAM_THUMBNAIL_YUV_HEIGHT        = LESCF_MSG_BASE + 0x0F4000;
    public static final int LESCF_MSG_PARAM_THUMBNAIL_WIDTH             = LESCF_MSG_BASE + 0x0F1000;
    public static final int LESCF_MSG_PARAM_THUMBNAIL_HEIGHT            = LESCF_MSG_BASE + 0x0F2000;
    public static final int LESCF_MSG_PARAM_THUMBNAIL_OFFSET_MINUS_X    = LESCF_MSG_BASE + 0x0F5000;
    public static final int LESCF_MSG_PARAM_THUMBNAIL_OFFSET_PLUS_X     = LESCF_MSG_BASE + 0x0F6000;
    public static final int LESCF_MSG_PARAM_THUMBNAIL_OFFSET_MINUS_Y    = LESCF_MSG_BASE + 0x0F7000;
    public static final int LESCF_MSG_PARAM_THUMBNAIL_OFFSET_PLUS_Y     = LESCF_MSG_BASE + 0x0F8000;
    public static final int LESCF_MSG_PARAM_MOVING_DIRECTION            = LESCF_MSG_BASE + 0x0F9000;
    /**
     * The picture width and height ranges are 0x10000 apart and accept payloads up to 0xFFFF.
     */
    public static final int LESCF_MSG_PARAM_PICTURE_WIDTH               = LESCF_MSG_BASE + 0x100000;
    public static final int LESCF_MSG_PARAM_PICTURE_HEIGHT              = LESCF_MSG_BASE + 0x110000;

    /**
     * The numeric values do not follow range order. getMsgType maps each range to one of these
     * values, and callers should compare against the constants rather than the numbers.
     */
    public static final int LESCF_MSGTYPE_DECIMAL   = 2;
    public static final int LESCF_MSGTYPE_THOUSAND  = 4;
    public static final int LESCF_MSGTYPE_HUNDRED   = 3;
    public static final int LESCF_MSGTYPE_MYRIABIT  = 5;

    public static final int LESCF_MSGTYPE_ERROR     = 0;
    public static final int LESCF_MSGTYPE_NORMAL    = 1;

    /**
     * The class boundaries are aliases of the first parameter code in each class. Changing one of
     * those LESCF_MSG_PARAM_ constants also moves the boundary used by getMsgType.
     */
    private static final int LESCF_MSG_PARAM_DECIMAL_BASE   = LESCF_MSG_PARAM_CALLBACK_BUF_FORMAT;   //0x8f0d 0000
    private static final int LESCF_MSG_PARAM_HUNDRED_BASE   = LESCF_MSG_PARAM_CONTINOUS_SHOT_BEGIN;  //0x8f0e 0000
    private static final int LESCF_MSG_PARAM_THOUSAND_BASE  = LESCF_MSG_PARAM_FPS;                    //0x8f0f 0000
    private static final int LESCF_MSG_PARAM_MYRIABIT_BASE  = LESCF_MSG_PARAM_PICTURE_WIDTH;         //0x8f10 0000

    /**
     * This is a single signed comparison against the negative base. Every code from the base
     * upward counts as valid, including every non-negative int.
     */
    public static boolean isValidMsg(int msg){
        return (msg >= LESCF_MSG_BASE);
    }

    /**
     * Returns true when the major.minor prefixes match, ignoring case, or when the parameters
     * carry no version at all.
     */
    public static boolean checkExHalVersion(Camera.Parameters param) {
    	boolean compatible = true;
    	String exHalVersion = null;
        String exAppVersion = null;
        exHalVersion = param.get(KEY_EX_FEATURE_VERSION);
        exAppVersion = LENOVO_HAL_EXF_EATURE_VERSION;
    	// A missing version key is treated as compatible, so the comparison below runs only when
    	// the other side reports a version.
    	if (null == exHalVersion){
    		compatible = true;
    	} else {
            // The prefix runs up to the second dot; a version with fewer dots, such as "2.0", is
            // its own prefix.
            int index = exHalVersion.indexOf('.');
            index = exHalVersion.indexOf('.', index + 1);
            String halPrefix = index < 0 ? exHalVersion : exHalVersion.substring(0, index);

            // For "2.0.x" the first dot is at index 1 and the second at index 3, so the prefix is
            // substring(0, 3), which is "2.0".
            index = exAppVersion.indexOf('.');
            index = exAppVersion.indexOf('.', index + 1);
            String appPrefix = exAppVersion.substring(0, index);

            Log.i(TAG, "checkExHalVersion LeExHal = " + exHalVersion
                        + ", LeApp = " + LENOVO_HAL_EXF_EATURE_VERSION);
            // Example: a reported "2.0.7" gives the prefix "2.0", which matches. "2.1.0" gives
            // "2.1", which does not. A bare "2" has no dot, stays "2", and fails against "2.0".
            compatible = halPrefix.equalsIgnoreCase(appPrefix);
    	}
        return compatible;
    }

    /**
     * Subtracts the range start and keeps the difference only when it lies between 0 and 0xF;
     * anything else becomes -1. Example: LESCF_MSG_PARAM_CALLBACK_BUF_FORMAT + 5 returns 5, and +
     * 0x10 returns -1.
     */
    public static int getCallBackBufFormat(int msg){
        int type = msg - LESCF_MSG_PARAM_CALLBACK_BUF_FORMAT;
        if(type > 0xF || type < 0x0){
            type = -1;
        }
        return type;
    }

    /**
     * The width check also rejects neighbouring ranges. Passing LESCF_MSG_PARAM_CONTINOUS_SHOT_END
     * + 3 here gives a difference of 0x103, which exceeds 0xFF, so the result is -1.
     */
    public static int getShotBegin(int msg){
        int type = msg - LESCF_MSG_PARAM_CONTINOUS_SHOT_BEGIN;
        if(type > 0xFF || type < 0x0){
            type = -1;
        }
        return type;
    }

    public static int getShotEnd(int msg){
        int type = msg - LESCF_MSG_PARAM_CONTINOUS_SHOT_END;
        if(type > 0xFF || type < 0x0){
            type = -1;
        }
        return type;
    }

    /**
     * The same 0..0xFF check applies. The range sits 0x200 above the shot-begin start.
     */
    public static int getBurstRotation(int msg){
        int type = msg - LESCF_MSG_PARAM_BURST_ROTATION;
        if(type > 0xFF || type < 0x0){
            type = -1;
        }
        return type;
    }

    /**
     * The EV range starts at offset 0x0E0300, between the burst and panorama rotation ranges, and
     * also accepts 0..0xFF.
     */
    public static int getPicEv(int msg){
        int type = msg - LESCF_MSG_PARAM_EV_DEBUG_Y;
        if(type > 0xFF || type < 0x0){
            type = -1;
        }
        return type;
    }

    /**
     * The panorama rotation range is the highest of the 0x100-spaced group, at 0x0E0400.
     */
    public static int getPanoramaRotation(int msg){
        int type = msg - LESCF_MSG_PARAM_PANORAMA_INPUT_ROTATION;
        if(type > 0xFF || type < 0x0){
            type = -1;
        }
        return type;
    }

    /**
     * Example: LESCF_MSG_PARAM_FPS + 30 returns 30. Any payload above 4095 returns -1.
     */
    public static int getFPS(int msg){
        int type = msg - LESCF_MSG_PARAM_FPS;
        if(type > 0xFFF || type < 0x0){
            type = -1;
        }
        return type;
    }

    /**
     * The four thumbnail size getters share the 0..0xFFF check. Their starts are 0x1000 apart,
     * with the width and height starts below the YUV width and height starts.
     */
    public static int getThumbnailYuvWidth(int msg){
        int type = msg - LESCF_MSG_PARAM_THUMBNAIL_YUV_WIDTH;
        if(type > 0xFFF || type < 0x0){
            type = -1;
        }
        return type;
    }


    public static int getThumbnailYuvHeight(int msg){
        int type = msg - LESCF_MSG_PARAM_THUMBNAIL_YUV_HEIGHT;
        if(type > 0xFFF || type < 0x0){
            type = -1;
        }
        return type;
    }


    public static int getThumbnailWidth(int msg){
        int type = msg - LESCF_MSG_PARAM_THUMBNAIL_WIDTH;
        if(type > 0xFFF || type < 0x0){
            type = -1;
        }


        return type;
    }

    public static int getThumbnailHeight(int msg){
        int type = msg - LESCF_MSG_PARAM_THUMBNAIL_HEIGHT;
        if(type > 0xFFF || type < 0x0){
            type = -1;
        }


        return type;
    }

    /**
     * The four offset getters repeat the same subtraction and 0..0xFFF check, each against its own
     * start from 0x0F5000 to 0x0F8000.
     */
    public static int getThumbnailOffsetMinusX(int msg){
        int type = msg - LESCF_MSG_PARAM_THUMBNAIL_OFFSET_MINUS_X;
        if(type > 0xFFF || type < 0x0){
            type = -1;
        }

        return type;
    }

    public static int getThumbnailOffsetPlusX(int msg){
        int type = msg - LESCF_MSG_PARAM_THUMBNAIL_OFFSET_PLUS_X;
        if(type > 0xFFF || type < 0x0){
            type = -1;
        }

        return type;
    }

    public static int getThumbnailOffsetMinusY(int msg){
        int type = msg - LESCF_MSG_PARAM_THUMBNAIL_OFFSET_MINUS_Y;
        if(type > 0xFFF || type < 0x0){
            type = -1;
        }

        return type;
    }

    public static int getThumbnailOffsetPlusY(int msg){
        int type = msg - LESCF_MSG_PARAM_THUMBNAIL_OFFSET_PLUS_Y;
        if(type > 0xFFF || type < 0x0){
            type = -1;
        }

        return type;
    }

    /**
     * Unlike the other getters, a valid payload is reduced by one. Example: start + 1 returns 0
     * and start + 3 returns 2. A payload of 0 returns -1, the same value an out-of-range message
     * yields.
     */
    public static int getMovingDirection(int msg){
        int type = msg - LESCF_MSG_PARAM_MOVING_DIRECTION;
        if(type > 0xFFF || type < 0x0){
            type = -1;
        } else {
            type -= 1;
        }

        return type;
    }

    /**
     * Accepts payloads up to 0xFFFF. Example: LESCF_MSG_PARAM_PICTURE_WIDTH + 4160 returns 4160.
     */
    public static int getPictureWidth(int msg){
        int type = msg - LESCF_MSG_PARAM_PICTURE_WIDTH;
        if(type > 0xFFFF || type < 0x0){
            type = -1;
        }
        return type;
    }

    /**
     * The height range begins 0x10000 above the width range, so a width message passed here gives
     * a difference of at least 0x10000 and returns -1.
     */
    public static int getPictureHeight(int msg){
        int type = msg - LESCF_MSG_PARAM_PICTURE_HEIGHT;
        if(type > 0xFFFF || type < 0x0){
            type = -1;
        }
        return type;
    }

    /**
     * Walks the range starts in ascending order and returns the class of the first range whose
     * upper bound the code is below. Everything from LESCF_MSG_PARAM_MYRIABIT_BASE upward,
     * including all non-negative ints, falls into LESCF_MSGTYPE_MYRIABIT.
     */
    public static int getMsgType(int msg){
        int type = LESCF_MSGTYPE_ERROR;
        // Codes below the negative base are reported as errors. Because int comparisons are
        // signed, every non-negative int passes this test.
        if(msg < LESCF_MSG_BASE){
            type = LESCF_MSGTYPE_ERROR;
        }else if(msg < LESCF_MSG_PARAM_DECIMAL_BASE){
            type = LESCF_MSGTYPE_NORMAL;
        }else if(msg < LESCF_MSG_PARAM_HUNDRED_BASE){
            type = LESCF_MSGTYPE_DECIMAL;
        }else if(msg < LESCF_MSG_PARAM_THOUSAND_BASE){
            type = LESCF_MSGTYPE_HUNDRED;
        }else if(msg < LESCF_MSG_PARAM_MYRIABIT_BASE){
            type = LESCF_MSGTYPE_THOUSAND;
        }else{
            type = LESCF_MSGTYPE_MYRIABIT;
        }
        return type;
    }
}
