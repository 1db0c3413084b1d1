/*
 * Integer format codes kept as plain constants; the compressed codes are offsets above
 * COMPRESSED_BASE, so JPEG is 0x100001 and PNG 0x100002, well apart from the raw codes.
 */
package com.arcsoft.imageframeworkv20.common;

public class ATI_PixelFormat {
	// Common Image Format
	public final static int ASVL_PAF_YUYV = 0x501;
	public final static int ASVL_PAF_I420 = 0x601;
	public final static int ASVL_PAF_NV21 = 0x802;

	// Compressed Image Format
	public final static int COMPRESSED_BASE = 0x100000;
	public final static int COMPRESSED_JPEG = COMPRESSED_BASE + 1;
	public final static int COMPRESSED_PNG  = COMPRESSED_BASE + 2;
}
