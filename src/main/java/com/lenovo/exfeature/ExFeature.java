/*
 * Defines the string keys and values for extended camera settings that are read from and written
 * to Camera.Parameters, plus integer message codes that carry a small parameter in their low bits.
 * A caller classifies a code with getMsgType, then passes it to the matching getter, which
 * subtracts that parameter's base and returns the offset, or -1 if the offset falls outside the
 * window. checkExHalVersion reads the version key from the parameters and compares it with the
 * version built into this class. Everything is static, so no state is shared between calls.
 */
package com.lenovo.exfeature;

import android.hardware.Camera;
import android.util.Log;

/** <p>Enapsulate some features of Lenovo camera</p>
 * 
 *
 */
public class ExFeature {
    
    /**
     * Log tag used only by checkExHalVersion.
     */
    private static final String TAG = "ExFeatureAPI";

    /** <p>字符串常量</p>
     * 
     * 
     */
    public static final String DEF_EX_FEATURE_VALUE_OFF             = "off";
    public static final String DEF_EX_FEATURE_VALUE_ON             = "on";
    
    public static final String EX_FEATURE_NORMAL = "normal";
    public static final String EX_FEATURE_NIGHT_PORTRAIT = "night_portrait";
    public static final String EX_FEATURE_LOWLIGHT = "lowlight";
    public static final String EX_FEATURE_HDR = "hdr";

	public static final String EX_FEATURE_CONTINUOUS_SHOT = "continuous_shot";
	public static final String EX_FEATURE_CUSTOMED_BURST = "customed_burst";
	public static final String EX_FEATURE_EFFECT = "customed_effect";
	
	public static final String EX_FEATURE_VIDEO_ANTISHAKE = "video_antishake";
	public static final String EX_FEATURE_PANORAMA_GENERATION = "panorama_generation";
	public static final String EX_FEATURE_PANORAMA_RREVIEW = "panorama_preview";
    
    /***************************************** define for photo *****************************************/
    
    public static final String KEY_EX_FEATURE = "ex_feature";
    /**
     * Pairs with KEY_EX_FEATURE in the way Camera.Parameters pairs a setting with its "-values"
     * list; the same suffix marks the other supported-list keys below.
     */
    public static final String KEY_SUPPORTED_EX_FEATURE = "ex_feature-values";
    
    /**
     * Read by checkExHalVersion; when this key is absent from the parameters, that check passes.
     */
    public static final String KEY_EX_FEATURE_VERSION = "ex_feature-version";
    /**
     * Only the part checkExHalVersion extracts, "1.1", takes part in the comparison.
     */
    public static final String LENOVO_HAL_EXF_EATURE_VERSION = "1.1.x";
    
    public static final String KEY_EX_FEATURE_ENABLE = "ex_feature-enable";
    public static final String KEY_EX_FEATURE_DEBUG = "ex_feature-debug";
    public static final String KEY_EX_FEATURE_CALLBACK_LOSS_FOCUS_ENABLE = "ex_feature-lossfocus_enable";
    public static final String KEY_EX_FEATURE_VIDEO_NEED_MARGIN = "ex_feature-video-margin";
    
    /**
     * Key text is matched character for character, so the spelling here and in the related keys
     * must stay as it is.
     */
    public static final String KEY_CONTINUOUS_SHOT_SIZE = "ex_feature-conitnuous_shot_size";
    public static final String KEY_SUPPORTED_CONTINUOUS_SHOT_SIZE = "ex_feature-conitnuous_shot_size-values";
    
	public static final String KEY_CONTINUOUS_SHOT_BREAK = "ex_feature-conitnuous_shot_break";
    
    public static final String KEY_BURST_SELECT = "ex_feature-burst_select";
    public static final String KEY_BURST_LENGTH = "ex_feature-burst_length";
    public static final String KEY_SUPPORTED_BURST_LENGTH = "ex_feature-burst_length-values";
    public static final String KEY_BURST_MAX_FPS = "ex_feature-burst_max_fps";
    public static final String KEY_SUPPORTED_BURST_MAX_FPS = "ex_feature-burst_max_fps-values";
    
    public static final String KEY_CALLBACK_EX_TYPE = "ex_feature-callback_ex_type";
    /**
     * Callback type values are decimal strings, not ints, because they travel as parameter text.
     */
    public static final String EX_FEATURE_CALLBACK_EX_TYPE_YUV = "0";
    public static final String EX_FEATURE_CALLBACK_EX_TYPE_JPEG = "1";
    public static final String KEY_SUPPORTED_CALLBACK_EX_TYPE = "ex_feature-callback_ex_type-values";
    
    public static final String KEY_EX_FEATURE_THUMBNAIL_WIDTH = "ex_feature-thumbnail_width";
    public static final String KEY_EX_FEATURE_THUMBNAIL_HEIGHT = "ex_feature-thumbnail_height";
    public static final String KEY_EX_FEATURE_THUMBNAIL_YUV_WIDTH = "ex_feature-thumbnail_yuv_width";
    public static final String KEY_EX_FEATURE_THUMBNAIL_YUV_HEIGHT = "ex_feature-thumbnail_yuv_height";
    
    /***************************************** define for photo *****************************************/
    
    
    
    
    
    public static final int LESCF_MSGTYPE_ERROR = 0;
    /**
     * Results of getMsgType, one for each band of message codes.
     */
    public static final int LESCF_MSGTYPE_NORMAL = 1;
    public static final int LESCF_MSGTYPE_DECIMAL = 2;
    public static final int LESCF_MSGTYPE_HANDRED = 3;
    public static final int LESCF_MSGTYPE_THOUSAND = 4;
    
    /**
     * Buffer format numbers 0 to 6; getCallBackBufFormat can return any offset from 0 to 15,
     * including numbers with no constant here.
     */
    public static final int eBufFormat_UnKnown = 0;
	public static final int eBufFormat_JpegStream = 1,
			eBufFormat_RGB888 = 2, eBufFormat_YUV420p = 3,
			eBufFormat_YVU420p = 4, eBufFormat_YUV420sp = 5,
			eBufFormat_YVU420sp = 6;
    
    /**
     * 0x8F000000 is larger than Integer.MAX_VALUE, so this int is negative, and every code below
     * is compared with signed int ordering.
     */
    private static final int LESCF_MSG_BASE                                       = 0x8F000000;
    /**
     * The plain notify codes take offsets 0 to 19 from the base, each used once, all below the
     * decimal band at base+0xD0000.
     */
    public static final int LESCF_MSG_NOTIFY_BUF_INPUT                           = LESCF_MSG_BASE + 0;
    public static final int LESCF_MSG_NOTIFY_RUN_START                           = LESCF_MSG_BASE + 1;
    public static final int LESCF_MSG_NOTIFY_RUN_END                             = LESCF_MSG_BASE + 2;
    public static final int LESCF_MSG_NOTIFY_RUN_ERROR                           = LESCF_MSG_BASE + 3;
    public static final int LESCF_MSG_NOTIFY_ERROR_MEMORY_OVERFLOW               = LESCF_MSG_BASE + 4;
    public static final int LESCF_MSG_NOTIFY_ERROR_UNKNOWN                       = LESCF_MSG_BASE + 5;
    public static final int LESCF_MSG_NOTIFY_STITCHING                           = LESCF_MSG_BASE + 6;
    public static final int LESCF_MSG_NOTIFY_OUT_OF_MEMORY                       = LESCF_MSG_BASE + 7;
    public static final int LESCF_MSG_NOTIFY_ALIGN_FAILURE                       = LESCF_MSG_BASE + 8;
    
    /**
     * Same value as the decimal base: buffer format f arrives as this code plus f, so base+0xD0003
     * decodes to 3.
     */
    public static final int LESCF_MSG_PARAM_CALLBACK_BUF_FORMAT                  = LESCF_MSG_BASE + 0xD0000;
    private static final int LESCF_MSG_PARAM_DECIMAL_BASE                        = LESCF_MSG_BASE + 0xD0000;
    
    public static final int LESCF_MSG_NOTIFY_WARNING_TOO_FAST                    = LESCF_MSG_BASE + 11;
    public static final int LESCF_MSG_NOTIFY_WARNING_TOO_FAR                     = LESCF_MSG_BASE + 12;
    public static final int LESCF_MSG_NOTIFY_WARNING_ALIGN_FAILURE               = LESCF_MSG_BASE + 13;
    public static final int LESCF_MSG_NOTIFY_WARNING_TOO_FAR_1                   = LESCF_MSG_BASE + 14;
    public static final int LESCF_MSG_NOTIFY_WARNING_TOO_FAR_2                   = LESCF_MSG_BASE + 15;
    public static final int LESCF_MSG_NOTIFY_CALLBACK_LOSS_FOCUS                 = LESCF_MSG_BASE + 19;
    
    public static final int LESCF_MSG_NOTIFY_CALLBACK_HAS_NEXT                   = LESCF_MSG_BASE + 17;
    public static final int LESCF_MSG_NOTIFY_CALLBACK_NO_NEXT                    = LESCF_MSG_BASE + 18;
    public static final int LESCF_MSG_NOTIFY_WHOLE_AREA_COMPLETE                 = LESCF_MSG_BASE + 16;
    public static final int LESCF_MSG_NOTIFY_STOPPED_BY_ERROR                    = LESCF_MSG_BASE + 9;
    public static final int LESCF_MSG_NOTIFY_WARNING_NEED_TO_STOP                = LESCF_MSG_BASE + 10;
    
    /**
     * Hundred band: each parameter gets a 0x100 window, and the low byte carries a value from 0 to
     * 255.
     */
    private static final int LESCF_MSG_PARAM_HUNDRED_BASE                         = LESCF_MSG_BASE + 0xE0000;
    /**
     * A begin value of 5 arrives as base+0xE0005.
     */
    public static final int LESCF_MSG_PARAM_CONTINOUS_SHOT_BEGIN                 = LESCF_MSG_PARAM_HUNDRED_BASE+0x00;
    public static final int LESCF_MSG_PARAM_CONTINOUS_SHOT_END                   = LESCF_MSG_PARAM_HUNDRED_BASE+0x100;
    public static final int LESCF_MSG_PARAM_BURST_ROTATION                       = LESCF_MSG_PARAM_HUNDRED_BASE+0x200;
    /**
     * Thousand band: 0x1000 windows carrying 0 to 4095, with FPS at offset 0 and the thumbnail
     * sizes at 0x1000 to 0x4000.
     */
    private static final int LESCF_MSG_PARAM_THOUSAND_BASE                        = LESCF_MSG_BASE + 0xF0000;
    public static final int LESCF_MSG_PARAM_FPS                                  = LESCF_MSG_PARAM_THOUSAND_BASE+0x00;
    public static final int LESCF_MSG_PARAM_THUMBNAIL_YUV_WIDTH                  = LESCF_MSG_PARAM_THOUSAND_BASE+0x3000;
    public static final int LESCF_MSG_PARAM_THUMBNAIL_YUV_HEIGHT                 = LESCF_MSG_PARAM_THOUSAND_BASE+0x4000;
    public static final int LESCF_MSG_PARAM_THUMBNAIL_WIDTH                      = LESCF_MSG_PARAM_THOUSAND_BASE+0x1000;
    public static final int LESCF_MSG_PARAM_THUMBNAIL_HEIGHT                     = LESCF_MSG_PARAM_THOUSAND_BASE+0x2000;
    /**
     * Only a lower bound is checked, with signed comparison: any int at or above the negative base
     * passes, including every non-negative int.
     */
    public static boolean isValidMsg(int msg){
    	if(msg<LESCF_MSG_BASE)
    		return false;
    	return true;
    }
    /**
     * Returns true when the version key is missing; otherwise compares the text before the second
     * dot on each side.
     */
    public static boolean checkExHalVersion(Camera.Parameters params) {
        String LeExHal = params.get(KEY_EX_FEATURE_VERSION);
        // A missing key counts as compatible.
        if (LeExHal == null) {  // Not support ExHal
            return true;    // default true
        } else {
            // For "1.1.x" the second indexOf finds the dot at index 3 of the whole string, so
            // substring(0, 3) gives the major part "1.1".
            int position = LeExHal.indexOf('.');
            String LeExHalAfterFirstDotString = LeExHal.substring(position + 1);
            // The second dot is searched for starting just past the first one.
            position = LeExHal.indexOf('.', position + 1);
            // A value with fewer than two dots, such as "1.1", is its own major part.
            String LeExHalMajor = position < 0 ? LeExHal : LeExHal.substring(0, position);
            // Example: a reported "1.1.7" gives "1.1" and matches; "1.2.0" gives "1.2" and
            // "1.10.0" gives "1.10", and neither matches.
            String LeLibExHal = LENOVO_HAL_EXF_EATURE_VERSION;
            position = LeLibExHal.indexOf('.');
            String LeLibExHalAfterFirstDotString = LeLibExHal.substring(position + 1);
            position = LeLibExHal.indexOf('.', position + 1);
            // The built-in constant has two dots, so position is 3 here and never -1.
            String LeLibExHalMajor = LeLibExHal.substring(0, position);
            Log.i(TAG, "checkExHalVersion LeExHal = " + LeExHal + ", LeApp = " + LENOVO_HAL_EXF_EATURE_VERSION);
            // The major parts are compared ignoring case; the library side here always yields "1.1".
            return LeExHalMajor.equalsIgnoreCase(LeLibExHalMajor);
        }
    }
    
    /**
     * Bands are tested in rising order, each against its upper bound, so base+0xF2040 falls
     * through every test to THOUSAND; under signed order a non-negative int also ends up as
     * THOUSAND.
     */
    public static int getMsgType(int msg){
    	if(msg<LESCF_MSG_BASE){
    		return LESCF_MSGTYPE_ERROR;
    	}else if(msg<LESCF_MSG_PARAM_DECIMAL_BASE) return LESCF_MSGTYPE_NORMAL;
    	else if(msg<LESCF_MSG_PARAM_HUNDRED_BASE) return LESCF_MSGTYPE_DECIMAL;
    	else if(msg<LESCF_MSG_PARAM_THOUSAND_BASE) return LESCF_MSGTYPE_HANDRED;
    	else return LESCF_MSGTYPE_THOUSAND;
    }
    
    /**
     * Does not check the band itself: any msg whose offset from the base is between 0 and 15
     * decodes to that offset, and anything else gives -1.
     */
    public static int getCallBackBufFormat(int msg){
    	int i = msg - LESCF_MSG_PARAM_CALLBACK_BUF_FORMAT;
    	if(i>0xF || i < 0) i = -1;
    	return i;
    }
    
    /**
     * Window base+0xE0000 to +0xE00FF: base+0xE0005 gives 5, while an end code such as
     * base+0xE0100 gives offset 256 and therefore -1.
     */
    public static int getShotBegin(int msg){
    	int i = msg - LESCF_MSG_PARAM_CONTINOUS_SHOT_BEGIN;
    	if(i>0xff || i < 0) i = -1;
    	return i;
    }
    
    /**
     * Window starting at +0xE0100: base+0xE0103 gives 3.
     */
    public static int getShotEnd(int msg){
    	int i = msg - LESCF_MSG_PARAM_CONTINOUS_SHOT_END;
    	if(i>0xff || i < 0) i = -1;
    	return i;
    }
    
    /**
     * Window starting at +0xE0200; offsets above 0xFF, that is codes past +0xE02FF, give -1.
     */
    public static int getBurstRotation(int msg){
    	int i = msg - LESCF_MSG_PARAM_BURST_ROTATION;
    	if(i>0xff || i < 0) i = -1;
    	return i;
    }
    
    /**
     * base+0xF001E gives 30; a thumbnail code lands at offset 0x1000 or more here and returns -1.
     */
    public static int getFPS(int msg){
    	int i = msg - LESCF_MSG_PARAM_FPS;
    	if(i>0xFFF|| i<0) i = -1;
    	return i;
    }
    
    /**
     * Window starting at +0xF3000: base+0xF3140 gives 0x140, which is 320.
     */
    public static int getThumbnailYuvWidth(int msg){
    	int i = msg - LESCF_MSG_PARAM_THUMBNAIL_YUV_WIDTH;
    	if(i>0xFFF || i < 0) i = -1;
    	return i;
    }
    
    /**
     * Window starting at +0xF4000; sizes above 4095 cannot be carried and would decode to -1.
     */
    public static int getThumbnailYuvHeight(int msg){
    	int i = msg - LESCF_MSG_PARAM_THUMBNAIL_YUV_HEIGHT;
    	if(i>0xFFF || i < 0)i = -1;
    	return i;
    }
    
    /**
     * Window starting at +0xF1000: base+0xF11E0 gives 480.
     */
    public static int getThumbnailWidth(int msg){
    	int i = msg - LESCF_MSG_PARAM_THUMBNAIL_WIDTH;
    	if(i>0xFFF || i < 0)i = -1;
    	return i;
    }
    
    /**
     * Window starting at +0xF2000, ending at +0xF2FFF below the YUV width window.
     */
    public static int getThumbnailHeight(int msg){
    	int i = msg - LESCF_MSG_PARAM_THUMBNAIL_HEIGHT;
    	if(i>0xFFF||i<0) i =-1;
    	return i;
    }
}
