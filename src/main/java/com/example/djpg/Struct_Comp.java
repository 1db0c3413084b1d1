/*
 * Mutable record describing one component for the parse native calls. Its defaults come from parse
 * constants, so a fresh instance reads as an unused, empty, uncompressed and unencrypted
 * component.
 */
package com.example.djpg;

import java.nio.ByteBuffer;

import org.opencv.core.Mat;

public class Struct_Comp
{
	public int          compName             = parse.UNUSED_TYPE;
    public int          compStatus           = parse.EMPTY_STATUS;
    public int          compressFlag         = parse.FALSE;
    public int          compressMethod       = parse.NO_COMPRESSION;
    public int          quality              = 0;
    public String       imgChnlType          = null;
    public int          encryptFlag          = parse.FALSE;
    public int          encryptMethod        = parse.NO_ENCRYPTION;
    public String       keyStr               = null;
    public long         pCompInfo            = (long)0;
    public int          compInfoSz           = 0;
    public long         pCompData            = (long)0;
    public int          compDataSz           = 0;
    public long         offset               = 0;
    /**
     * Each instance gets its own empty OpenCV Mat, while buf, keyStr and imgChnlType start null.
     */
    public Mat          decodedImage         = new Mat();
    public ByteBuffer   buf;
}
