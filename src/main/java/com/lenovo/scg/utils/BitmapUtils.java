/*
 * Wraps a native face toolkit and effect engine for face beautifying: it detects faces and widens
 * their rectangles, judges each face's gender, and runs lists of pretty-effect commands on a
 * bitmap. It also downsizes, saves and centre-crops bitmaps. One instance holds the detector, the
 * algorithm data and the gender judger with their init results, plus pixel buffers sized once per
 * image. Calls must follow an order: an init method before findFaceRects, findFaceRects before
 * judgeGenderFromeBmp (which reuses the detection parameters it stores), initEffectEngine before
 * any effect call, and the release or finish methods when done.
 */
package com.lenovo.scg.utils;

import com.lenovo.scg.gallery3d.facepretty.utils.SingleCommand;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

import com.lenovo.leos.lega.CLeGaFaceBitmap;
import com.lenovo.leos.lega.CLeGaFaceDetectParam;
import com.lenovo.leos.lega.CLeGaFaceDetector;
import com.lenovo.leos.lega.CLeGaGenderJudgeParam;
import com.lenovo.leos.lega.CLeGaGenderJudger;
import com.lenovo.leos.lega.CLeGraphicAlgorithm;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.effectengine.EffectLibrary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtils{
	private static final String LOG_TAG = "BitmapUtils";
	
	public static boolean screenIsPort = true;	// 坐标信息是否为竖屏状态, true为竖屏状态
	/********************************************************************************************************/
	public static boolean DEBUG = true; 
	
	private static final String TAG = "BitmapUtils";
	
	public static final float RATIO = 12.0f;
	
	public static final int MINSEEKBAR_PORT = 30;	// 人脸美容seekbar的最小刻度
	public static final int MAXSEEKBAR_PORT = -30;	// 人脸美容seekbar的最大刻度
	public static final float STEP_VALUE = 1.75f;
	public static final int DEF_VALUE = 0;
	
	public static final int FACE_OFFSET = 100;
	
	public static final String FACE_PRETTY_FLAG = "ES_PRETTY";
	public static final String FORMAT = "RGB888";
	
	public static final int COLOR_R = 255;
	public static final int COLOR_G = 255;
	public static final int COLOR_B = 255;
	
	public static final int UNUSE_FACE_RECT = 0;
	public static final int USE_FACE_RECT = 1;
	
	// 照片压缩存储的大小
	private static final int DEFAULT_COMPRESS_QUALITY = 90;  
	
	// 九宫格的最大宽/高
	public static final int NAIL_MAX_WIDTH = 1440;
	public static final int NAIL_MAX_HEIGHT = 1080;
	
	public static final int MAXDETECTNUM = 5;	//最多人脸个数的值
	
	public static final int[] man_prarm = { 255, 255, 255, 40, 20, 30, 20, 0, 0, 1, 1 };
	
	public static final int[] woman_prarm = {255,255,255,61,93,64,49,0,0,1,1};
	
	public static final int[] other_prarm = { 255, 255, 255, 50, 50,45,40,0,0,1,1 };
	/********************************************************************************************************/
	

	/********************************************************************************************************/
	private Context context;
	
	/**
	 * Leaves context null. mAlgorithm.Init and saveBitmap with a null directory both use it, so
	 * callers that need those must use the Context constructor.
	 */
	public BitmapUtils() {
	}
	
	public BitmapUtils(Context context){
		this.context = context;
	}
	/********************************************************************************************************/
	
	
	/********************************************************************************************************/
	//变换图片，主要用于保存图片时的旋转和缩放
	private static Bitmap createBitmap(Bitmap source, Matrix m) {
		// Applies m over the whole source with filtering on, giving a new bitmap whose size
		// follows the matrix; decodeBitmap uses it to scale down.
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
	}
	
	//自定义关闭输入流
	private void closeStream(Closeable stream) {
		// Null streams are skipped and close failures are only printed, so cleanup in a finally
		// block never throws.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/********************************************************************************************************/
	
	
	/********************************************************************************************************/
	public float getCircleSize(Context mContext,int mResId) {
		float circleSize;
		// getDimensionPixelSize rounds the resource dimension to whole pixels, so the float always
		// holds an integer value.
		circleSize = (float)(mContext.getResources().getDimensionPixelSize(mResId));
		return circleSize;
	}
	/********************************************************************************************************/

	
	/********************************************************************************************************/
	private CLeGraphicAlgorithm mAlgorithm = null;
	private CLeGaFaceDetector.ILeGaFaceDetect mFaceDetect = null;
	private int initStat = -1;  //底层人脸检测接口调用结果
	private boolean judgerStat = false;
	
	/**
	 * Lazily sets up the shared algorithm data and the face detector; repeat calls do nothing once
	 * both exist. initStat keeps the detector's Init result, and findFaceRects only detects when
	 * it is 0.
	 */
	public void initFaceDetecter(){
		if(mAlgorithm == null){
			mAlgorithm= CLeGraphicAlgorithm.GetInstance();				//底层Data数据准备
			mAlgorithm.Init(context);
		}
		
		if(mFaceDetect == null){
			mFaceDetect = Utils.createFaceDetector();
			initStat = mFaceDetect.Init();							// 底层人脸检测初始化接口调用
		}
	}
	/**
	 * Rounds half away from zero on the absolute value: 2.7f gives 3, 2.4f gives 2, -2.7f gives
	 * -3.
	 */
	public static int float2IntByLow(float mfloat) {
		String mString=Float.toString(mfloat);
		Log.d("BitmapUtils float2IntByLow ", "float : " + mfloat + "\r\n");
		Log.d("BitmapUtils float2IntByLow ", "int : " + Integer.valueOf(mString.split("\\.")[0]));
		// The cast binds to signum alone, so the sign (-1, 0 or 1) multiplies the int from
		// Math.round; 0f and -0f both give 0.
		return (int) Math.signum(mfloat) * Math.round(Math.abs(mfloat));
	}

	/**
	 * Makes sure the algorithm data is initialised, as initFaceDetecter does, then reports whether
	 * the gender-judge local data is present.
	 */
	public boolean isHaveGenderLib(){
		if(mAlgorithm == null){
			mAlgorithm= CLeGraphicAlgorithm.GetInstance();				//底层Data数据准备
			mAlgorithm.Init(context);
		}
		return mAlgorithm.IsLocalDataAvailable(CLeGraphicAlgorithm.eLocalDataType.LOCAL_DATA_GENDER_JUDGE);
	}
	/**
	 * Does the same lazy set-up as initFaceDetecter, plus the gender judger and its reusable
	 * result object. judgerStat keeps the judger's Init result and gates judgeGenderFromeBmp.
	 */
	public void initFaceDetectrtAndGenderJudger(){
		if(mAlgorithm == null){
			mAlgorithm= CLeGraphicAlgorithm.GetInstance();				//底层Data数据准备
			mAlgorithm.Init(context);
		}
		
		if(mFaceDetect == null){
			mFaceDetect = Utils.createFaceDetector();
			initStat = mFaceDetect.Init();							// 底层人脸检测初始化接口调用
		}
		
		if(mGenderJudgeParam == null){
			mGenderJudgeParam = new CLeGaGenderJudgeParam();		// 模块对象针对的检测对象
		}
		
		if(mGenderJudger == null){
			mGenderJudger = new CLeGaGenderJudger();				// 模块对象
			judgerStat = mGenderJudger.Init();						// 底层模块初始化接口调用
			Log.e("WDY:FacePrettyActivity", "judgerStat:"+judgerStat+"");
		}
	}
		
	/**
	 * Releases the detector and algorithm data as well as the judger, so face detection needs a
	 * fresh init after this too. Clearing judgerStat makes judgeGenderFromeBmp return null until
	 * initFaceDetectrtAndGenderJudger runs again.
	 */
	public void relaseGenderJudger(){
		if(mAlgorithm != null){
			mAlgorithm.Finish();
			mAlgorithm = null;
		}
		if(mFaceDetect != null){
			mFaceDetect.Finish();
			mFaceDetect = null;
		}
		if(mGenderJudgeParam != null){
			mGenderJudgeParam = null;
		}
		if(mGenderJudger != null){
			mGenderJudger.Finish();
			mGenderJudger = null;
		}
		judgerStat = false;
	}
	private CLeGaGenderJudger mGenderJudger = null;			// 性别检测模块
	private CLeGaGenderJudgeParam mGenderJudgeParam = null;	// 性别模块检测对象
	/**
	 * Returns null when the judger is not ready; otherwise it returns one gender type per rect, in
	 * order. Face i is cut out using the parameters stored by the last findFaceRects, so rects
	 * should be that call's result. Any exception ends the loop and is logged with its index,
	 * leaving the genders found so far, so the list can be shorter than rects.
	 */
	public List<Integer> judgeGenderFromeBmp(Bitmap mBitmap,Rect[] rects){
		
		List<Integer> genders = null;
		if(judgerStat){
			
			CLeGaFaceBitmap FaceBmpA = null;
			int i=0;
			genders = new ArrayList<Integer>();
			if(mFaceDetect == null){
				mFaceDetect = Utils.createFaceDetector();			// 底层检测模块创建
				initStat = mFaceDetect.Init();						// 底层人脸检测初始化接口调用
			}
			
			try {
				for(i=0;i<rects.length;i++){
					FaceBmpA= mFaceDetect.GetFaceBitmap(mBitmap,getFaceDetectParam(), i);	// 获得需要进行性别识别的BITMAP格式
					try {
						mGenderJudger.GetGender(FaceBmpA, mGenderJudgeParam);							// 底层性别检测接口调用
						// The judger writes into the single shared mGenderJudgeParam, so its type
						// is read right after each call, before the next face overwrites it.
						genders.add(mGenderJudgeParam.m_GenderType);									// 获取性别
					} finally {
						// Releasing in finally frees each face bitmap even when GetGender throws.
						mFaceDetect.ReleaseFaceBitmap(FaceBmpA);
					}
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "judgeGenderFromeBmp failed at face " + i, e);
			}
			
		}	
		return genders;
	}
	/********************************************************************************************************/
	
	private CLeGaFaceDetectParam mFaceDetectParam = null;					// 底层三个人脸检测策略
	/**
	 * Gives the parameters from the last findFaceRects run with a ready detector, or null before
	 * one.
	 */
	public CLeGaFaceDetectParam getFaceDetectParam(){
		return mFaceDetectParam;
	}
	/**
	 * Only runs when the detector initialised with 0; otherwise, or when no face array comes back,
	 * it returns null. It stores the detection parameters for judgeGenderFromeBmp. It then returns
	 * each face widened relative to its detected width: 15% on each side, 20% above and 10% below,
	 * using integer division. Example: face (200,300)-(300,400), width 100, becomes
	 * (185,280)-(315,410). The result is not clipped to the bitmap, so faces near an edge can
	 * reach negative coordinates.
	 */
	public Rect[] findFaceRects(Bitmap mBitmap) {

		Rect[] mRect = null;
		if(initStat == 0){
			CLeGaFaceDetectParam mDetectParam = new CLeGaFaceDetectParam();
			mDetectParam.SetMaxFaceNum(MAXDETECTNUM);
			mFaceDetect.DetectFace(mBitmap,mDetectParam);
			this.mFaceDetectParam = mDetectParam;
			Log.d("WDY:FacePrettyActivity", "BitmapUtils:findFaceRects not null");
			if(mDetectParam != null&&mDetectParam.m_rcFaces!=null){
				Log.d("WDY:FacePrettyActivity", "BitmapUtils:findFaceRects face number:"+mDetectParam.m_rcFaces.length);
			}
			if(mDetectParam.m_rcFaces != null){
				mRect = new Rect[mDetectParam.m_rcFaces.length];
				for(int i = 0;i<mRect.length;i++){
					
					Rect tmp=mDetectParam.m_rcFaces[i];
					mRect[i] = new Rect(tmp.left-(tmp.width()*15/100), tmp.top-(tmp.width()/5), tmp.right+tmp.width()*15/100, tmp.bottom+(tmp.width()/10));
				}
			}
		}else{
			Log.d("WDY:FacePrettyActivity", "BitmapUtils:findFaceRects is nulllllllllllllll");
		}
		return mRect;
	}

	/**
	 * Runs a full detection, so it also replaces the stored detection parameters. It returns true
	 * only when at least one face comes back, and false when the detector is not ready.
	 */
	public boolean isHaveFaceInPic(Bitmap srcBmp){
		boolean isHaveFace = false;		// 默认照片中不存在人脸
		Rect[] tFaceRects = findFaceRects(srcBmp);
		if(tFaceRects != null&&tFaceRects.length != 0)
			isHaveFace = true;
		return isHaveFace;
	}
	
	/**
	 * Frees the detector and algorithm data but keeps the gender judger.
	 */
	public void relaseFaceDetecter(){
		if(mFaceDetect != null){
			mFaceDetect.Finish();
			mFaceDetect = null;
		}
		if(mAlgorithm != null){
			mAlgorithm.Finish();
			mAlgorithm = null;
		}
	}
	
	/********************************************************************************************************/
	// 依次执行每个命令, 每一步的结果作为下一步的输入
	public Bitmap creatFaceEffectBitmap(Bitmap srcBitmap, List<SingleCommand> commands){

		// An empty list returns srcBitmap itself, not a copy; otherwise each step's returned copy
		// feeds the next step.
		Bitmap eichBitmap = srcBitmap;
		for(int i = 0; i < commands.size(); i++){
			eichBitmap = creatSingleEffectBitmap(eichBitmap, 
					commands.get(i).getEffectParams(), commands.get(i).getRelativeFaceRect());
		}
		return eichBitmap;
	}
	
	private ImageConverterJNI myImageConverterJNI = null; 	//图片格式转换
	private EffectLibrary myEffectLibraryJNI = null; 		//效果引擎
	
	/**
	 * Face rectangle in pixels, rewritten by every creatSingleEffectBitmap call. It and the
	 * buffers below are shared, so effect calls on one instance must not overlap.
	 */
	int[] faceRect = new int[4];
	
	int[] mInARGB8888 = null; 		//输入 argb8888格式数组
	int[] myOutArgb8888 = null; 	//输出 argb8888格式数组
	byte[] mInRGB888 = null; 		//输入 rgb888格式数组
	byte[] mOutRGB888 = null; 		//输出 rgb888格式数组
	/**
	 * A single slot holding the engine id of the image registered for the current draw.
	 */
	int[] mImageIds = null;
	/**
	 * Set only by a zero return from initializeForFacePretty; creatSingleEffectBitmap returns null
	 * while it is false.
	 */
	private boolean mEffectEngineReady = false;
	/**
	 * initEffectEngine must run first with a bitmap of this size, since all buffers are sized
	 * there; null is returned while the engine is not initialised. infaceRelativeRect is in
	 * percent: width 1000 and 25 give 250 pixels.
	 */
	public Bitmap creatSingleEffectBitmap(Bitmap srcBitmap,int[] effectParam,int[] infaceRelativeRect){
		if(!mEffectEngineReady){
			return null;
		}
		long a_start = System.currentTimeMillis();
		Log.d(LOG_TAG, "AAA StartTime: " + a_start);
		int srcImageWidth = srcBitmap.getWidth();
		int srcImageHeight = srcBitmap.getHeight();
		
		//单位是像素点
		faceRect[0] = (int)((float)srcImageWidth*infaceRelativeRect[0]/100.0f);
		faceRect[1] = (int)((float)srcImageHeight*infaceRelativeRect[1]/100.0f);
		faceRect[2] = (int)((float)srcImageWidth*infaceRelativeRect[2]/100.0f);
		faceRect[3] = (int)((float)srcImageHeight*infaceRelativeRect[3]/100.0f);
		
		Bitmap returnImg = null;
		// Fills the shared ARGB buffer, which must hold width*height ints as sized by
		// initEffectEngine; the converter then packs it into 3 bytes per pixel.
		srcBitmap.getPixels(mInARGB8888, 0, srcImageWidth, 0, 0, srcImageWidth, srcImageHeight);
		
		myImageConverterJNI.argb88882rgb888(srcImageWidth, srcImageHeight, mInARGB8888, mInRGB888);
		
		int maxImageNum = myEffectLibraryJNI.getNeedsImageMaxNum(FACE_PRETTY_FLAG);
		int minImageNum = myEffectLibraryJNI.getNeedsImageMinNum(FACE_PRETTY_FLAG);
		//人像美容参数检测
		if(maxImageNum != 1 || minImageNum != 1){
			return null;
		}
		mImageIds[0] = myEffectLibraryJNI.registerFacePrettyImage(srcImageWidth, srcImageHeight, mInRGB888);
		myEffectLibraryJNI.setEffectPrettyParam(effectParam, faceRect);
		
		long b_start = System.currentTimeMillis();
		Log.d(LOG_TAG, "8888->888 time" + (b_start - a_start));
		Log.d(LOG_TAG, "BBB StartTime " + b_start);
		
		// Draws the one registered image over the full frame into mOutRGB888, which the converter
		// then unpacks back to ARGB.
		myEffectLibraryJNI.drawFacePrettyOneShot(mImageIds, 1, srcImageWidth, srcImageHeight, mOutRGB888, 0, 0, srcImageWidth, srcImageHeight,0);//中间函数 处理消耗时间
		
		long b_end = System.currentTimeMillis();
		Log.d(LOG_TAG, "BBB EndTime " + b_end);
		Log.d(LOG_TAG, "BBB UseTime " + (b_end - b_start));
		
		myImageConverterJNI.rgb8882argb8888(srcImageWidth,srcImageHeight, mOutRGB888, myOutArgb8888);
		
		long c_start = System.currentTimeMillis();
		Log.d(LOG_TAG, "888->8888 Time " + (c_start - b_end)); 
		
		// effectBitmap is reused across calls and only reallocated when the size changes.
		if(effectBitmap==null || effectBitmap.getWidth()!=srcImageWidth || effectBitmap.getHeight()!=srcImageHeight){
		effectBitmap= Bitmap.createBitmap(srcImageWidth, srcImageHeight, Bitmap.Config.ARGB_8888);
		}
		effectBitmap.setPixels(myOutArgb8888, 0, srcImageWidth, 0, 0, srcImageWidth, srcImageHeight);//创建bitmap
				
		long c_end = System.currentTimeMillis();
		Log.d(LOG_TAG, "creat effect bmp time " + (c_end - c_start)); 
		
		// Each call registers a fresh image, so it is released here before returning.
		myEffectLibraryJNI.releaseImage(mImageIds[0]);

		long a_end = System.currentTimeMillis();
		Log.d(LOG_TAG, "AAA EndTime :" + a_end);
		Log.d(LOG_TAG, "AAA UseTime :" + (a_end - a_start));
		Log.d(LOG_TAG, "--------------------------------------------\r\n");
		// A mutable copy is returned because the next call overwrites effectBitmap; the caller
		// owns the copy.
		returnImg = effectBitmap.copy(Bitmap.Config.ARGB_8888, true);
		
		return  returnImg;
	}
	/********************************************************************************************************/
	
	
	/********************************************************************************************************/
	/**
	 * 初始化引擎 
	 */
	public void initEffectEngine(Bitmap srcBitmap){

		// A null bitmap only logs a stack trace from a thrown-and-caught exception and marks the
		// engine not ready; no buffers are touched.
		if(null == srcBitmap){
			try {
				throw new Exception();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(LOG_TAG, "Error Code:" + e);
				mEffectEngineReady = false;
			}
			
		}else{
			int srcImageWidth = srcBitmap.getWidth();
			int srcImageHeight = srcBitmap.getHeight();

			if(null == myImageConverterJNI){
				myImageConverterJNI = new ImageConverterJNI();
			}
			if(null == myEffectLibraryJNI){
				myEffectLibraryJNI = new EffectLibrary();
			}
			// Buffers are reallocated only when the pixel count changes. Example: 1000x800 gives
			// int arrays of 800000 and byte arrays of 2400000, at 3 bytes per RGB888 pixel.
			if(null == mInARGB8888 || mInARGB8888.length != srcImageWidth*srcImageHeight){
				mInARGB8888 = new int[srcImageWidth*srcImageHeight];
			}
			if(null == myOutArgb8888 || myOutArgb8888.length != srcImageWidth*srcImageHeight){
				myOutArgb8888 = new int[srcImageWidth*srcImageHeight];
			}
			if(null == mInRGB888 || mInRGB888.length != srcImageWidth*srcImageHeight*3){
				mInRGB888 = new byte[srcImageWidth*srcImageHeight*3];
			}
			if(null == mOutRGB888 || mOutRGB888.length != srcImageWidth*srcImageHeight*3){
				mOutRGB888 = new byte[srcImageWidth*srcImageHeight*3];
			}
			if(null == mImageIds){
				mImageIds = new int[1];
			}
			// Source and output sizes are both the bitmap's, with one input image, which matches
			// the single-image check in creatSingleEffectBitmap.
			int ret = myEffectLibraryJNI.initializeForFacePretty(FACE_PRETTY_FLAG, FORMAT, srcImageWidth, srcImageHeight,srcImageWidth, srcImageHeight, 1, 0);
			String ERROR_CODE = Integer.toHexString(ret);
			// Any nonzero return leaves the engine not ready and is logged in hex.
			mEffectEngineReady = (ret == 0);
			if(ret !=0){
				try {
					throw new Exception(ERROR_CODE);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(LOG_TAG, "Error Code:" + ERROR_CODE);
				}
			}
		}
	}
	
	/**
	 * Finishes the engine only when initEffectEngine created one.
	 */
	public void finishCreatEffect(){
		if(null != myEffectLibraryJNI){
			myEffectLibraryJNI.finish();
		}
	}
	/********************************************************************************************************/


	/********************************************************************************************************/
	private Bitmap effectBitmap = null;
	//	获取图片的宽高
	private Rect getBitmapBounds(Bitmap uri) throws FileNotFoundException {
		// Encodes the bitmap to PNG and decodes only the header, so the bounds equal the bitmap's
		// own width and height, with left and top at 0.
		Rect bounds = new Rect();
		InputStream is = null;
		try {
			is = bitmap2IS(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			bounds.right = options.outWidth;
			bounds.bottom = options.outHeight;
		} finally {
			closeStream(is);
		}
		
		return bounds;
	}
	private InputStream bitmap2IS(Bitmap bm){
		// Compresses the whole image into memory as PNG, where the quality value is ignored, and
		// wraps the bytes; each call makes a new encoding and a new stream.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();    
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);    
		InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
		return sbs;
	}
	
	//    加载图片
	private Bitmap decodeBitmap(Bitmap uri, int width, int height) {
		InputStream is = null;
		Bitmap bitmap = null;

		try {
			Rect bounds = getBitmapBounds(uri);
			// The sample size is the smaller of the shrink factors for the target box and for the
			// box turned sideways. Example: 4000x3000 into 1080x1500 gives max(3,2)=3 upright and
			// max(2,2)=2 sideways, so 2, decoding about 2000x1500. Width and height are divisors,
			// so they must be positive.
			int sampleSize = Math.max(bounds.width() / width, bounds.height() / height);
			sampleSize = Math.min(sampleSize, Math.max(bounds.width() / height, bounds.height() / width));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = Math.max(sampleSize, 1);
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			is = bitmap2IS(uri);
			bitmap = BitmapFactory.decodeStream(is, null, options);
		} catch (FileNotFoundException e) {
			Log.e(LOG_TAG, "FileNotFoundException: " + uri);
		} finally {
			closeStream(is);
		}

		// Guarantees ARGB_8888 output, recycling the decoded bitmap after copying it.
		if (bitmap != null && bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
			Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			bitmap.recycle();
			bitmap = copy;
		}

		if (bitmap != null) {
			// The scale is the larger of the upright and sideways fits, and is applied only when
			// below 1, so images are never enlarged. Example: 2000x1500 into 1080x1500 fits
			// upright at min(0.54,1)=0.54 and sideways at min(0.75,0.72)=0.72, so it is scaled by
			// 0.72 to 1440x1080.
			float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			scale = Math.max(scale, Math.min((float) height / bitmap.getWidth(), (float) width / bitmap.getHeight()));
			if (scale < 1) {
				Matrix m = new Matrix();
				m.setScale(scale, scale);
				Bitmap scaledBitmap = createBitmap(bitmap, m);
				bitmap.recycle();
				return scaledBitmap;
			}
		}
		
		return bitmap;
	}

	//得到bitmap 
	
	public Bitmap getBitmap(Bitmap uri, int width, int height) {
		
		// Returns null when decoding fails; the input bitmap is left unrecycled.
		Bitmap bitmap = decodeBitmap(uri, width, height);
	
		return bitmap;
	}
	
	/**得到bitmap在保存相关格式的照片
	 */
	public File saveBitmap(Bitmap bitmap, File directory, String filename, Bitmap.CompressFormat format) {
		OutputStream os = null;
		File file = null;
		try {
			//判断是否是一个路径
			if (directory == null) {
				// A null directory means the context's cache directory, which needs the Context
				// constructor.
				directory = context.getCacheDir();
			} else if (!directory.isDirectory()) {
				//创建一个新的路径
				if (!directory.mkdirs()) {
					// An existing path that is not a directory, or one mkdirs cannot create, gives
					// null.
					return null;
				}
			}
			
			// Only PNG gets .png; every other format is named .jpg.
			String suffix = (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg");
			file = new File(directory, filename + suffix);
			os = new FileOutputStream(file);
			//压缩文件，bitmap为面板的bitmap，compress为质量
			bitmap.compress(format, DEFAULT_COMPRESS_QUALITY, os);
		}catch(FileNotFoundException e){
			e.printStackTrace();
			// A file that cannot be opened gives null.
			file = null;
		} finally {
			closeStream(os);
		}
		return file;
	}
	/********************************************************************************************************/
	/**
	 * The centre width x height of the bitmap (no more than it has), as the effect thumbnails
	 * cut the kaleidoscope picture to the size of their buttons.
	 */
	public static Bitmap cutBitmap(int width, int height, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = Math.min(width, bitmap.getWidth());
		int h = Math.min(height, bitmap.getHeight());
		// Example: 400x300 cut to 200x500 takes w=200, h=300 from x=100, y=0.
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
	}
}
