package com.lenovo.scg.LeImageJI;

/**
 * Wraps a natively parsed JPEG header. init parses the buffer and stores the native pointer in
 * mJpegHeadMem, and every other method passes that pointer back. Exif is fetched into mPExif on
 * demand. The thumbnail replace methods fetch Exif, swap the thumbnail, write the Exif back and
 * release it. finish releases any fetched Exif and then the header memory, so init must come first
 * and finish last.
 */
public class CLeJpegHead {
	private long mJpegHeadMem=0;
	private long mThumbNailLen=0;
	private long mPExif=0;
	private long pThumbNail=0;
	private native long CreateJPGInfoC(byte[] jpegByte,int offset,int readMode);
	private native void ReleaseJpegMemC(long currentC);
	private native void ReleaseExifC(long currentC,long pExif);
	private native long GetExifC(long currentC);
	private native void ReplaceExifC(long currentC,long pExif);
	private native void ReplaceExifThumbnailC(long currentC,long pExif, long pThumbnail);
	private native void ReplaceExifThumbnailByteC(long currentC,long pExif, byte[] pThumbnail,int ThumbNailLen);
	private native byte [] GetExifThumbnailC(long currentC);
	private native int ReleaseExifThumbnailC(long currentC, long pExif);
	private native int GetWholeFileSizeC(long currentC);
	private native void GenerateWholeFileSizeC(long currentC,byte[] inputArray,int offset);
	public void init(byte[] jpegByte,int offset,LeReadJpegMode.ReadMode rmode)
	{
		// The mode is turned into the native int through GetValue, and parsing starts at the given
		// offset in the buffer.
		mJpegHeadMem = CreateJPGInfoC(jpegByte, offset,rmode.GetValue());
	}
	
	public void finish(){
		// Exif is released before the header memory it was taken from.
		if (mPExif != 0){
			ReleaseExifC(mJpegHeadMem, mPExif);
		}
		ReleaseJpegMemC(mJpegHeadMem);
	};

	public void ReleaseExif(){
		ReleaseExifC(mJpegHeadMem, mPExif);
	}
	
	public void GetJpegExif(){
		mPExif = GetExifC(mJpegHeadMem);
	};
	
	public long GetJpegExifForOut(){
		
		// The pointer is also kept in mPExif, so finish releases it along with the header.
		GetJpegExif();
		
		return mPExif;
		
	};
	
	public void ReplaceExif(){
		GetJpegExif();
		
		ReplaceExifC(mJpegHeadMem, mPExif);
	};
	public void ReplaceExif(long exif){
		
		// This overload writes an Exif pointer supplied by the caller, for example one from
		// another header's GetJpegExifForOut, and leaves mPExif untouched.
		ReplaceExifC(mJpegHeadMem, exif);
	};
	
	public byte[]  GetExifThumbnail(){
		byte []exifThumb = null;
		exifThumb = GetExifThumbnailC(mJpegHeadMem);
		return exifThumb;
	};
	
	public void ReplaceExifThumbnail(byte[] jpegare){
		
		GetJpegExif();
		
		// The thumbnail length is taken from the array, so a null array throws
		// NullPointerException before the native call. The Exif is written back before it is
		// released.
		ReplaceExifThumbnailByteC(mJpegHeadMem, mPExif,jpegare,jpegare.length);
		ReplaceExifC(mJpegHeadMem,mPExif);
		ReleaseExifC(mJpegHeadMem, mPExif);
		mPExif = 0;
	};

	public void ReplaceExifThumbnail(long rawData){
		
		GetJpegExif();
		
		ReplaceExifThumbnailC(mJpegHeadMem, mPExif,rawData);
		ReplaceExifC(mJpegHeadMem,mPExif);
		ReleaseExifC(mJpegHeadMem, mPExif);
		mPExif = 0;
	};
	
	public int GetWholeFileSize(){
		return GetWholeFileSizeC(mJpegHeadMem);
	};
	
	public void GenerateWholeFileSize(byte[] jpegBuffer){
		// The given buffer is scanned from offset 0, unlike init, which accepts an offset.
		GenerateWholeFileSizeC(mJpegHeadMem,jpegBuffer,0);
	};
	static
	{
		System.loadLibrary("LeCSC");
		System.loadLibrary("Lejpeg");
		System.loadLibrary("Leskia");
		System.loadLibrary("LeImage");
		System.loadLibrary("LeImageJni");
	}

}
