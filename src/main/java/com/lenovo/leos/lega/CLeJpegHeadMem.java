/*
 * Wraps a native JPEG header object kept as a long handle. Init creates it from a byte array, the
 * Exif and regeneration methods pass that handle to native code, and Finish destroys it.
 */
package com.lenovo.leos.lega;

public class CLeJpegHeadMem {
	public enum eJhType
	{
		HEAD_ONLY,
		ALL
	}
	
	/**
	 * A handle of 0 means creation failed; a null type calls no native code, so the result
	 * reflects whatever handle was already held.
	 */
	public boolean Init(byte[] jpegByteArray, eJhType type)
	{
		if(type == eJhType.HEAD_ONLY)
			m_hJpegHeadMemC = CreateJheadC(jpegByteArray, 1);
		else if(type == eJhType.ALL)
			m_hJpegHeadMemC = CreateJheadC(jpegByteArray, 3);
		
		if(m_hJpegHeadMemC==0)
			return false;
		else
			return true;
	}

	/**
	 * Resets the handle to 0 after destroying it, so a second call does nothing.
	 */
	public void Finish()
	{
		if(m_hJpegHeadMemC!=0)
		{
			DestoryJheadC(m_hJpegHeadMemC);
			m_hJpegHeadMemC = 0;
		}
	}
	
	/**
	 * Uses the current handle, which is 0 before a successful Init or after Finish.
	 */
	public long GetExifWithoutThumbnail()
	{
		return GetExifWithoutThumbnailC(m_hJpegHeadMemC);
	}
	
	/**
	 * Takes an Exif handle obtained from GetExifWithoutThumbnail, passed along with this object's
	 * handle.
	 */
	public void ReleaseExif(long handleExif)
	{
		ReleaseExifC(m_hJpegHeadMemC, handleExif);
	}
	
	public void ReplaceExif(long handleExif)
	{
		ReplaceExifC(m_hJpegHeadMemC, handleExif);
	}
	
	public byte[] GenerateWholeJpegDataArray()
	{		
		return GenerateWholeJpegDataArrayC(m_hJpegHeadMemC);
	}
	
	private native long CreateJheadC(byte[] buffer, int type);
	private native void DestoryJheadC(long pJheadC);
	private native long GetExifWithoutThumbnailC(long pJheadC);
	private native void ReleaseExifC(long pJheadC, long hExif);
	private native void ReplaceExifC(long pJheadC, long handleExif);
	private native byte[] GenerateWholeJpegDataArrayC(long pJheadC);
	
	private long m_hJpegHeadMemC = 0;
}
