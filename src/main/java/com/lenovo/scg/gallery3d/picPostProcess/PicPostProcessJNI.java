/*
 * Exposes native face-beautification routines through a reference-counted singleton. The first
 * createPicPostProcessJNI builds the instance and initialises the native side with two assets
 * loaded by PicPostProcessUtil. Later calls only raise the count, and destroyPicPostProcess
 * uninitialises and drops the instance when the count returns to zero. The byte-array entry points
 * trim face data to the parameter count before calling native code. The bitmap path needs
 * picPostProcess_PreProcessFace first, to record the output size.
 */
package com.lenovo.scg.gallery3d.picPostProcess;

import com.lenovo.scg.picPostProcess.FlasslessParam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.lenovo.scg.R;

import java.util.ArrayList;

public class PicPostProcessJNI {
	
	private static String TAG = "PicPostProcessJNI";
	
	/**
	 * These hold the shared instance and the number of create calls not yet matched by
	 * destroyPicPostProcess. The instance is built once and reused while the count is above zero.
	 */
	private static PicPostProcessJNI mPicPostProcessJni = null;
	private static int mRefCount = 0;
	private Context mContext = null;
    /**
     * These asset names are read by picPostProcess_Init and passed to the native init as outline
     * data and model data.
     */
    private String mOutLineFileName = "outline.dat";
    private String mModelDataFileName = "makeup_basic.dat";
	private final int FILE_MAX_SIZE = 51200;

	/**
	 * These hold the output bitmap from the last arcsoftProcessFace call, and the source size
	 * recorded by picPostProcess_PreProcessFace, which sets that bitmap's dimensions.
	 */
	private Bitmap mDstBitmap = null;
	private int mSrcPicWidth = 0;
	private int mSrcPicHeight = 0;
	private int mSrcDataLen = 0;
	private int mEyeLinerColorValue = 0;
	
	private PicPostProcessUtil mUtil = null;
	
	static {
	    // A missing library is only logged, so the class still loads; the first native call would
	    // then fail with UnsatisfiedLinkError.
	    try {
	    	System.loadLibrary("LeCSC");
	    	System.loadLibrary("Leskia");
	    	System.loadLibrary("LeImage");
	    	System.loadLibrary("arcsoft_flawless_face");
	    	System.loadLibrary("scg_facebeauty_jni");
	    } catch (UnsatisfiedLinkError e) {
	        Log.e(TAG, "can't loadLibrary \r\n" + e.getMessage());
	    }
	}
	
	private PicPostProcessJNI(Context ctx) {
		
		mContext = ctx;
		mUtil = new PicPostProcessUtil(mContext);
		
		// Integer.decode accepts decimal, 0x or # hex, or leading-zero octal text. A malformed
		// resource string throws NumberFormatException and aborts construction.
		mEyeLinerColorValue = Integer.decode(mContext.getResources().getString(R.string.eye_liner_color));
	} 
	
    public static PicPostProcessJNI createPicPostProcessJNI(Context context) {
    	
    	// Only the first creator, at count zero, builds the instance and runs the native init. The
    	// init status is not checked. Example: three calls leave the count at 3 after one init.
    	if (mRefCount == 0) {
    		
    		if (null == mPicPostProcessJni) {
    			mPicPostProcessJni = new PicPostProcessJNI(context);
    		}
    		
    		mPicPostProcessJni.picPostProcess_Init();
    		mRefCount++;
    		Log.i(TAG, "if createPicPostProcessJNI() mRefCount = " + mRefCount);
    	} else {
    		mRefCount++;
    		Log.i(TAG, "else createPicPostProcessJNI() mRefCount = " + mRefCount);
    	}

    	return mPicPostProcessJni;
    }

    /**
     * Each call undoes one create. The native side is uninitialised and the shared instance
     * cleared only when the count reaches exactly zero, so a reference held past the last destroy
     * must not be used.
     */
    public static void destroyPicPostProcess() {
    	
    	Log.i(TAG, "onDestroyPicPostProcess() mRefCount = " + mRefCount);
    	
    	mRefCount--;
    	Log.i(TAG, "onDestroyPicPostProcess() --mRefCount = " + mRefCount);
    	
    	if (mRefCount == 0) {
    		mPicPostProcessJni.picPostProcess_Uninit();
    		mPicPostProcessJni = null;
    	}
    	
    	Log.i(TAG, "onDestroyPicPostProcess() mRefCount = " + mRefCount);
    }
    
	/**
	 * Reads both assets and passes them to the native init, returning its status. Both assets must
	 * exist: getInitData yields null on failure, and the length logs below dereference the arrays.
	 */
	private long picPostProcess_Init() {
		
		byte[] initOutlineData = mUtil.getInitData(mOutLineFileName);
		byte[] initModelData = mUtil.getInitData(mModelDataFileName);
		
		Log.w(TAG, "Pic_Post_Process_Init initOutlineData.length = " + initOutlineData.length);
		Log.w(TAG, "Pic_Post_Process_Init initModelData.length = " + initModelData.length);
		
		long res = arcsoftInit(initOutlineData, initModelData);
		
		Log.w(TAG, "arcsoftInit so return res = " + res);
		return res;
	}
    
	private long picPostProcess_Uninit() {
		
		long res = arcsoftUninit();
		
		Log.w(TAG, "Pic_Post_Process_Uninit so return res = " + res);
		return res;
	}
	
	/**
	 * Copies the first params.size() rectangles and roll angles, so faceRects and faceRoll need at
	 * least that many entries, or indexing throws ArrayIndexOutOfBoundsException. Example: three
	 * rects with two params gives two faces. The result bytes come from the native overload.
	 */
	public byte[] arcsoftProcessFaceFromJpegData(
			byte[] srcJpegData,
			int src_len,
			int width,
			int height,
			Rect[] faceRects,
			int [] faceRoll,
			ArrayList<FlasslessParam> params){
		
		int faceNumber = params.size();
		ArrayList<Rect> realFaceRects = new ArrayList<Rect>();
		for(int i = 0 ;i<faceNumber;i++){
			realFaceRects.add(faceRects[i]);
		}

		int [] realFaceRoll = new int[faceNumber];
		for(int i = 0; i<faceNumber;i++)
		{
			realFaceRoll[i] = faceRoll[i];
		}
		
		String mTAG = "Java--arcsoftProcessFaceFromJpegData()";
		Log.d(mTAG, "srcJpegData Len is " + srcJpegData.length);
		Log.d(mTAG, "src_len : " + src_len);
		Log.d(mTAG, "width : " + width);
		Log.d(mTAG, "height : " + height);
		Log.d(mTAG, "faceRects size : " + realFaceRects.size());
		int i = 0;
		for(Rect singleRect : realFaceRects){
			Log.d(mTAG, "第 " + i + " Rect left : " +singleRect.left);
			Log.d(mTAG, "第 " + i + " Rect right : " +singleRect.right);
			Log.d(mTAG, "第 " + i + " Rect top : " +singleRect.top);
			Log.d(mTAG, "第 " + i + " Rect bottom : " +singleRect.bottom);
			Log.d(mTAG, "===============================================");
			i++;
		}
		

		for (int j = 0; j < params.size(); j++) {
			Log.d(mTAG, "第 " + j + " 个 美白  : " + params.get(j).getMlSkinBrightLevel() + "  " + "磨皮 : " + params.get(j).getmSkinSoftenLevel());
		}

		byte[] mRLT = arcsoftProcessFaceFromJpegData(
				srcJpegData, 
				src_len, 
				width, 
				height, 
				realFaceRects, 
				realFaceRoll, 
				params,
				faceNumber);
		return mRLT;
	}
	
	/**
	 * Applies the same trimming and logging as the JPEG variant, then calls the native YUV routine
	 * with its leading boolean fixed to false.
	 */
	public byte[] arcsoftProcessFaceFromYUVData(
			byte[] srcYUVData,
			int src_len,
			int width,
			int height,
			Rect[] faceRects,
			int [] faceRoll,
			ArrayList<FlasslessParam> params){
		
		int faceNumber = params.size();
		ArrayList<Rect> realFaceRects = new ArrayList<Rect>();
		for(int i = 0 ;i<faceNumber;i++){
			realFaceRects.add(faceRects[i]);
		}

		int [] realFaceRoll = new int[faceNumber];
		for(int i = 0; i<faceNumber;i++)
		{
			realFaceRoll[i] = faceRoll[i];
		}
		
		String mTAG = "Java--arcsoftProcessFaceFromYUVData";
		Log.d(mTAG, "srcJpegData Len is " + srcYUVData.length);
		Log.d(mTAG, "src_len : " + src_len);
		Log.d(mTAG, "width : " + width);
		Log.d(mTAG, "height : " + height);
		Log.d(mTAG, "faceRects size : " + realFaceRects.size());
		int i = 0;
		for(Rect singleRect : realFaceRects){
			Log.d(mTAG, "第 " + i + " Rect left : " +singleRect.left);
			Log.d(mTAG, "第 " + i + " Rect right : " +singleRect.right);
			Log.d(mTAG, "第 " + i + " Rect top : " +singleRect.top);
			Log.d(mTAG, "第 " + i + " Rect bottom : " +singleRect.bottom);
			Log.d(mTAG, "===============================================");
			i++;
		}
		

		for (int j = 0; j < params.size(); j++) {
			Log.d(mTAG, "第 " + j + " 个 美白  : " + params.get(j).getMlSkinBrightLevel() + "  " + "磨皮 : " + params.get(j).getmSkinSoftenLevel());
		}

		byte[] mRLT = arcsoftProcessFaceFromYUVData(
				false,
				srcYUVData, 
				src_len, 
				width, 
				height, 
				realFaceRects, 
				realFaceRoll, 
				params,
				faceNumber);
		return mRLT;
	}
	
	/**
	 * Records the source width and height, then runs native pre-processing. A null bitmap leaves
	 * the recorded size unchanged and returns -1 without a native call.
	 */
	public long picPostProcess_PreProcessFace(Bitmap srcBitmap) {
		
	    long res = -1;
		
		if (null != srcBitmap) {
			mSrcPicWidth = srcBitmap.getWidth();
			mSrcPicHeight = srcBitmap.getHeight();
			res = arcsoftPreProcessFace(srcBitmap);
			Log.w(TAG, "picPostProcess_PreProcessFace so return res = " + res);
	    }
		return res;
	}
	
	/**
	 * Allocates a fresh ARGB_8888 output at the recorded size and lets native code fill it; any
	 * non-zero status yields null. Without a prior pre-process call the size is zero, and
	 * createBitmap throws IllegalArgumentException.
	 */
	public Bitmap arcsoftProcessFace(ArrayList<Rect> faceRect, int[] faceRoll,
			ArrayList<FlasslessParam> arrParam, int faceNum) {
		
		mDstBitmap = Bitmap.createBitmap(mSrcPicWidth, mSrcPicHeight, Bitmap.Config.ARGB_8888);
		if (null != mDstBitmap) {
			Log.i(TAG, "init mDstBitmap.getWidth() = " + mDstBitmap.getWidth());
			Log.i(TAG, "init mDstBitmap.getHeight() = " + mDstBitmap.getHeight());
		}
		
		for (int i = 0; i < faceRect.size(); i++) {
			Log.i(TAG, "faceRect.left = "   + faceRect.get(i).left);
			Log.i(TAG, "faceRect.top  = "   + faceRect.get(i).top);
			Log.i(TAG, "faceRect.right  = "   + faceRect.get(i).right);
			Log.i(TAG, "faceRect.bottom  = "   + faceRect.get(i).bottom);
		}
		
	    int res = (int)arcsoftProcessFace(mDstBitmap, faceRect, faceRoll, arrParam, faceNum);
	    if (res != 0) {
	    	return null;
	    }
	    
	    if (null != mDstBitmap) {
			Log.i(TAG, "return mDstBitmap.getWidth() = " + mDstBitmap.getWidth());
			Log.i(TAG, "return mDstBitmap.getHeight() = " + mDstBitmap.getHeight());
		}
	    
	    return mDstBitmap;
	}
	
	private final native long arcsoftInit(byte []outlineData, byte []modelData);
	private final native long arcsoftUninit();

	/**
	 * 预处理
	 */
	private final native long arcsoftPreProcessFace(Bitmap srcBitmap);
	
	/**
	 * 人脸处理，结果写入 dstBitmap
	 */
	private final native long arcsoftProcessFace(
			Bitmap dstBitmap, 
			ArrayList<Rect> faceRects, 
			int[] faceRoll,
		    ArrayList<FlasslessParam> params, 
		    int faceNum);
	
	private final native byte[] arcsoftProcessFaceFromJpegData(
			byte[] SrcJpegData,
			int src_len,
			int width,
			int height,
			ArrayList<Rect> faceRects,
			int[] faceRoll,
			ArrayList<FlasslessParam> params, 
			int faceNum);
	
	private final native byte[] arcsoftProcessFaceFromYUVData(
			boolean first,
			byte[] SrcJpegData,
			int src_len,
			int width,
			int height,
			ArrayList<Rect> faceRects,
			int[] faceRoll,
			ArrayList<FlasslessParam> params, 
			int faceNum);
}
