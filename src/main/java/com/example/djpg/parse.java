/*
 * Binds a native library and exposes its file-editing functions as static natives, along with the
 * integer and string constants those calls and Struct_Comp use. The library loads once, when the
 * class is first initialized, so the first field access or call triggers it. Components are
 * addressed by integer type IDs. Arrays passed in are the only way the native side can hand back
 * data beyond the int result.
 */
package com.example.djpg;

public final class parse
{
	static {
		// If loading throws UnsatisfiedLinkError, the class fails to initialize and every later
		// use of parse throws NoClassDefFoundError.
		System.loadLibrary("3DJPG");
	}
	
	/**
	 * The private constructor keeps the class a namespace for statics only.
	 */
	private parse() {}

	public static native int CleanEditor();
	public static native int InitEditor();
	public static native int Free3DMemory(Struct_Comp [] arrayStruct_Comp);
	public static native int CheckFileIntegrity(String Path3DFile, boolean [] booleanResult);
	public static native int Create3DFile(Struct_Comp [] arrayStruct_Comp, String Path3DFile);
	public static native int RemoveComponents(String Path3DFile,  int [] compNameList);
	public static native int ReplaceComponents(String Path3DFile, int [] compNameList, Struct_Comp [] arrayStruct_Comp);
	public static native int AppendComponents(String Path3DFile, Struct_Comp [] arrayStruct_Comp);
	public static native int CheckComponentExistence(String Path3DFile,  int [] compNameList, boolean [] booleanResult);
	public static native int ExtractComponents(String Path3DFile, int [] compNameList, int [] quality, Struct_Comp [] arrayStruct_Comp);
	public static native int Read3DFile(String Path3DFile, String Target, Struct_Comp [] arrayStruct_Comp);

	
	/* Macros */
	public static final String fileVerString                        = "";
	public static final String ONE_STRING                           = "KEY_PLACEHOLDER";
	/**
	 * Integer booleans for Struct_Comp's int flags, such as compressFlag and encryptFlag.
	 */
	public static final int    FALSE                                = 0;
	public static final int    TRUE                                 = 1;
	
	/* File integrity status */
	public static final int    BROKEN_STATUS                        = 2;
	public static final int    EXIST_STATUS                         = 1;
	public static final int    EMPTY_STATUS                         = 0;
	
	/* Component types */
	public static final int   DEPTH_MAP_TYPE                        = 6;
	public static final int   DEPTH_CONF_MAP_TYPE                   = 7;
	public static final int   FACE_DET_RESULT_TYPE                  = 8;
	public static final int   FILTERED_DEPTH_MAP_TYPE               = 9;
	public static final int   MTK_DEPTH_CFG_DAT_TYPE                = 13;
	public static final int   LARGE_APERT_TYPE                      = 10;
	public static final int   CUTOUT_ALPHA_MATTE_TYPE               = 12;
	public static final int   CUTOUT_MASK_TYPE                      = 11;
	public static final int   MST_IMG_ORI_SZ_TYPE                   = 1;
	public static final int   MST_IMG_DOWN_SZ_TYPE                  = 2;
	public static final int   MST_IMG_FACE_BEAU_TYPE                = 4;
	public static final int   MST_SLV_SIDE_BY_SIDE_IMG_TYPE         = 14;
	public static final int   SLV_IMG_DOWN_SZ_TYPE                  = 3;
	public static final int   SLV_IMG_FACE_BEAU_TYPE                = 5;
	public static final int   UNUSED_TYPE                           = 0;
	/**
	 * One past the largest ID, 14, so an array of this length has a slot for every type ID.
	 */
	public static final int   NUM_COMPONENT_TYPES_PLUS_ONE          = 15;
	
	/* compress methods */
	public static final int   JPG_CMPRSS_METHOD                     = 1;
	public static final int   PNG_CMPRSS_METHOD                     = 2;
	/**
	 * Counts all three method codes, 0 none, 1 JPG and 2 PNG, including none.
	 */
	public static final int   NUM_CMPRSS_METHODS                    = 3;
	  
	public static final int   NO_COMPRESSION                        = 0;
	
	/* encryption methods */
	public static final int   AES_ENCRYPT_METHOD                    = 1;
	/**
	 * Counts both encryption codes, 0 none and 1 AES.
	 */
	public static final int   NUM_ENCRYPT_METHODS                   = 2;
	
	public static final int   NO_ENCRYPTION                         = 0;
	
	public static final String keyStr                                 = "KEY_PLACEHOLDER";

	/**
	 * Integer pair 1 and 0 marking whether decoding is wanted, with the same values as TRUE and
	 * FALSE.
	 */
	public static final int nRequireDecode  = 1;
	public static final int nUnRequireDecode = 0;
	
	/* image channel types */
	public static final String IMAGE_CHANNEL_TYPE_RGB                  = "RGB";
	public static final String IMAGE_CHANNEL_TYPE_BGR                  = "BGR";
	public static final String IMAGE_CHANNEL_TYPE_GREY                 = "GREY";

	public static final String IMAGE_CHANNEL_TYPE_NONE                 = "";
	
}
