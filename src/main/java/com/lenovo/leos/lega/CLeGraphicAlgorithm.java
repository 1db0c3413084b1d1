/*
 * A process-wide singleton that fronts native image routines for camera pictures: portrait blur
 * through a mask, simulated defocus around a face rectangle, and gender or age judging. Init
 * copies the model and config assets into the app's files folder and starts the native side, and
 * Finish undoes it once every Init has been matched. A push method decodes the JPEG into a native
 * bitmap handle held in m_pBitmapJpeg, draws a preview effect into Java bitmaps, and records the
 * mode and its parameters. A later GetJpegStreamToSave or GetJpegStreamToSaveSync applies the same
 * effect to the full-size handle, encodes it, and frees it; the sync path also restores the source
 * EXIF. Worker threads report through callback interfaces, and the async ones share state by
 * locking on this instance.
 */
package com.lenovo.leos.lega;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Obtained only through GetInstance, since the constructor is private. Its fields are shared
 * between caller threads and the worker threads below. The preview and encode threads lock on this
 * instance, but the sync push and save methods do not, so calls to them should not overlap with
 * those threads.
 */
public class CLeGraphicAlgorithm {
	private static final String TAG = "CLeGraphicAlgorithm_J";
	/**
	 * Count of Init calls minus Finish calls; resources are released only when Finish brings it
	 * back to exactly 0.
	 */
	private int m_nRefInit;
	/**
	 * Created lazily on the first GetInstance call and cleared by ReleaseInstance.
	 */
	static private CLeGraphicAlgorithm m_pThis = null;

	// The natives of this package (algorithm, version, classifier, JPEG head) live in libLeImage,
	// and the package's other classes are used once an instance of this one is had.
	static {
		System.loadLibrary("LeImage");
	}
	// 接口返回成功
	public static final int LE_GA_JI_OK               	= 0;
	// 接口初始化未执行
	public static final int LE_GA_JI_NONE             	= 1;
	// 文件不存在
	public static final int LE_GA_JI_FILE_NOT_EXISTED	= 2;
	// 内存不足
	public static final int LE_GA_JI_OUT_OF_MEMORY    	= 3;
	// JPEG解码出错
	public static final int LE_GA_JI_ERR_DECODE_PIC    	= 4;
	// JPEG编码出错
	public static final int LE_GA_JI_ERR_ENCODE_PIC    	= 5;
	// 调用参数非法
	public static final int LE_GA_JI_INVALID_PARAM    	= 6;
	// 未检测到人脸
	public static final int LE_GA_JI_NO_FACE_DETECTED 	= 7;
	// 重复初始化
	public static final int LE_GA_JI_REPEATLY_INIT 		= 8;
	// 未进行初始化
	public static final int LE_GA_JI_NOT_INIT 			= 9;
	
	// 不支持传入数据流
	public static final int LE_GA_JI_DATA_STREAM_NO_SURPPORT = 0;
	// 传入数据流为ARGB8888格式。
	public static final int LE_GA_JI_DATA_STREAM_ARGB8888 = 1;
	// 传入数据流为RGB565格式
	public static final int LE_GA_JI_DATA_STREAM_RGB565 = 2;
	
	
	// 图片保存模式
	enum eSavePictureMode {
		/**
		 * The initial NONE mode makes GetJpegStreamToSave return false and makes
		 * GetJpegStreamToSaveSync return null, because neither branch of either method matches it.
		 */
		PIC_SAVE_NONE,			// 什么也不做
		PIC_SAVE_BLUR,			// 遮罩模式
		PIC_SAVE_DEFOCUS		// 模拟散焦
	}	eSavePictureMode		m_PicSaveMode = eSavePictureMode.PIC_SAVE_NONE;
	
	
	// 需要加载到内存中的资源文件(在apk/assets中的相对路径)
	private static final String RES_FILE_GENDER_JUDGE_SVM = "LeGA/lbpsvm_gender.xml";
	private static final String RES_FILE_CHILD_ADULT_JUDGE_SVM = "LeGA/lbpsvm_child.xml";
	/**
	 * Each path serves both as an asset name and as a path relative to getFilesDir(), because
	 * CopyFileFromApk writes the copy to filesDir + "/" + name.
	 */
	private static final String RES_FILE_FIND_FACE_HAAR = "LeGA/haarcascade_frontalface_default.xml";
	private static final String RES_FILE_FIND_EYES_HAAR = "LeGA/haarcascade_eye_tree_eyeglasses.xml";
	private static final String RES_FILE_FIND_FACE_LBP = "LeGA/lbpcascade_frontalface.xml";

	// 模块句柄
	private Context	m_ctxApp = null;			// Application的Context
	// 本地数据处理控制
	public enum eLocalDataType {
		/**
		 * Each value maps to exactly one asset path in IsLocalDataAvailable.
		 */
		LOCAL_DATA_GENDER_JUDGE,			// 性别识别(成年判断)用的SVM数据
		LOCAL_DATA_CHILD_ADULT_JUDGE,		// 儿童/成年判断用的SVM数据
		LOCAL_DATA_FIND_FACE_HAAR,			// 脸部检测Haar数据
		LOCAL_DATA_FIND_EYES_HAAR,			// 眼睛检测Haar数据
		LOCAL_DATA_FIND_FACE_LBP,			// 脸部检测LBP数据
	}
	
	// ThreadDefocus
	private int m_nDefocusValueBlur = 0;	// 模糊的程度
	/**
	 * Read back by the defocus encode paths to repeat the preview effect on the full image.
	 */
	private int m_nDefocusValueFade = 0;	// 渐变的程度
	// 面部在屏幕中的区域(原点在坐上，坐标方向上为x正轴，右为y正轴)
	private Rect  m_rcFaceISPDetect;
	// 传入图片的旋转角度(顺时针为正方向)
	private int m_nDefocusRotateAngle = 0;
	// 预览图所对应同比屏幕的长、高
	private int	m_nDefocusScreenWidth = 0;
	/**
	 * Width is the divisor that rescales the blur value to the full image. It is the caller's
	 * screen width for PushDataForDefocus and bmpBitmap's width for PushDataForDefocusSync.
	 */
	private int m_nDefocusScreenHeight = 0;
	/**
	 * Substituted whenever a caller passes a null face rectangle, so the natives receive 0,0,0,0
	 * instead of dereferencing null.
	 */
	private Rect m_rcNULL;	// 空的矩形，不处理面部ISP
	// ThreadBlurMask
	private int m_nbmpBlurMaskMaxThreshold;
	/**
	 * Only a reference is stored, so the caller's mask must stay unrecycled until the full-size
	 * save has run.
	 */
	private Bitmap m_bmpBlurMask = null;	// 遮罩
	// GetJpegStreamToSave
	private int m_nJpegDataLength = 0;		// 通过遮罩模式或模拟散焦模式处理后Jpeg图片的长度
	/**
	 * Written only by the constructors of the two deprecated preview threads.
	 */
	private int m_nJpegDataOrientation;		// 通过遮罩或模拟散焦模式处理后Jpeg图片的方向(传入的，即处理后的方向与处理前方向是一样的)

	// 底层Bitmap对象，这个是原始图片解码来的
	private long 		m_pBitmapJpeg = 0;
	/**
	 * Set only by PreparePreviewBitmap. ThreadBlurJpegEncode divides by the width and falls back
	 * to the mask width while it is still 0.
	 */
	private int			m_nScreenWidth;
	private int			m_nScreenHeight;

	/**
	 * Preview bitmaps owned here: they are recycled when their size changes, by
	 * RecycleInternalBitmaps, and by the last Finish.
	 */
	private	Bitmap		m_bmpPreviewClear = null;
	private	Bitmap		m_bmpPreviewBlur = null;
	// 测试用回调函数
	private CallbackBlur m_cbBlur = null;
	private CallbackDefocus	m_cbDefocus = null;
	// 性别识别用回调函数
	private CallbackGenderJudge m_cbGenderJudge;
	// 保存文件用回调函数
	private CallbackSaveJpeg m_cbSaveJpeg;
	/**
	 * Invoked from the encode threads, so the callback runs on a worker thread, not the caller's.
	 */
	private CallbackGetJpegStreamToSave m_cbGetJpegStreamToSave;
	/**
	 * Native handle to the source JPEG's EXIF without thumbnail, set by PrepareExif; 0 means there
	 * is nothing to copy into the output.
	 */
	private long m_hExifSrc = 0;
	/**
	 * Source and destination header parsers, created lazily and reused across pictures; each reuse
	 * starts with Finish.
	 */
	private CLeJpegHeadMem m_JhMemSrc;
	private CLeJpegHeadMem m_JhMemDst;

	/**
	 * 创建模块实例
	 * 只能在库内调用
	 */
	private CLeGraphicAlgorithm () {
		// Calling into CLeGaVersion here relies on the native library already loaded by the static
		// block.
		Log.i(TAG, "CLeGraphicAlgorithm Create Instance");
		Log.i(TAG, CLeGaVersion.GetInstance().GetVersionString());
		// Rect.setEmpty sets all four edges to 0, which is the value handed to the natives for a
		// missing face.
		m_rcNULL = new Rect();
		m_rcNULL.setEmpty();
		m_nRefInit = 0;
	}
	
	// 判断指定文件是否存在
	private boolean isFileExists(String fileName) {
		// Returns false before Init has stored a context, whatever is on disk.
		if(m_ctxApp == null) return false;
		File pFile = new File(fileName);
		if(pFile == null) return false;
		return pFile.exists();
	}
	// 从Apk的资源（asset）复制文件到指定路径
	private boolean CopyFileFromApk(String fileName) {
		// An already existing file is kept as is, so the asset is not copied again.
		if(isFileExists(fileName)) return true;
		
		if(m_ctxApp == null) return false;
		InputStream is = null;
		try {
			is = m_ctxApp.getResources().getAssets().open(fileName);
		} catch (IOException e) {
			Log.w(TAG, "CopyFileFromApk : open fileName: " + fileName + " failed");
			return false;
		}
		
		if(is == null) {
			Log.w(TAG, "CopyFileFromApk : open fileName: " + fileName + " failed");
			return false;
		}
		else {
			Log.i(TAG, "CopyFileFromApk : open fileName: " + fileName + " success");
		}
		// 开始复制文件
		try {
			// available() is taken as the whole asset size, and the asset is read with a single
			// read call. The copy is written only when that call returns exactly nLen bytes; a
			// short read or an empty asset falls through to return false.
			int nLen = is.available();
			if (nLen > 0) {
				Log.i(TAG, "CopyFileFromApk " + fileName + " nLen = " + nLen);
				byte []bytes = new byte[nLen];
				if (bytes != null) {
					int n;
					n = is.read(bytes);
					Log.i(TAG, "CopyFileFromApk : n = " + n);
					if(n == nLen) {
						String strFileName;
						// A name such as "LeGA/x.xml" lands in <filesDir>/LeGA/x.xml, which needs
						// the LeGA folder that Init creates before copying.
						strFileName = m_ctxApp.getFilesDir().getAbsolutePath();
						strFileName += "/";
						strFileName += fileName;
						FileOutputStream out = new FileOutputStream(strFileName);
						try {
							out.write(bytes);
						} finally {
							// The output is closed even when write throws; that IOException then
							// reaches the outer catch and the method returns false.
							out.close();
						}
						Log.i(TAG, "CopyFileFromApk : write file : " + strFileName);
						return true;
					}
				}
			}
		} catch (IOException e) {
			Log.w(TAG, "CopyFileFromApk : open fileName: " + fileName + " failed");
		} finally {
			try {
				// Runs on every path after a successful open, so the asset stream is never left
				// open.
				is.close();
			} catch (IOException e) {
			}
		}
		return false;
	}
	
	/**
	 * 创建一个目录
	 * 
	 * @param strDirName
	 *          : 目录名
	 * @return void
	 */
	private void CreateDir(String strDirName) {
		Log.i(TAG, "CreateDir : " + strDirName);
		
		// getFileStreamPath resolves the name under the files folder, the same base
		// CopyFileFromApk writes to.
		File fDir = m_ctxApp.getFileStreamPath(strDirName);
		if (fDir.exists() == false) {
			if(fDir.mkdirs()) {
				Log.i(TAG, "CreateDir success");
			}
			else {
				Log.i(TAG, "CreateDir failed");
			}
		}
		else {
			Log.i(TAG, "CreateDir success, existed already");
		}
	}
	
	/**
	 * 获取模块的实例
	 * @return
	 */
	public static CLeGraphicAlgorithm GetInstance() {
		// First call creates the instance; later calls return the same one until ReleaseInstance
		// clears it.
		if(m_pThis == null) {
			m_pThis = new CLeGraphicAlgorithm();
		}
		return m_pThis;
	}
	
	/**
	 * 释放模块的资源
	 */
	private static void ReleaseInstance() {
		// 释放资源
		DestroyInstanceC();
		// The next GetInstance builds a fresh instance with a zero init count and no context.
		m_pThis = null;
	}
	
	// create instance (data bin file must be existed!!)
	private static native boolean CreateInstanceC(String strLeGaConfig, AssetManager mgrAssets);

	// Destroy instance
	private static native void DestroyInstanceC();

	/**
	 * CLeGraphicAlgorithm的Init方法用来创建您所要使用的各个模块的实例
	 * 
	 * @return true为创建所有功能的实例成功，false为取得功能失败
	 */
	public boolean Init(Context appContext) {
		// The count rises before the guard, so every Init, even one returning false because a
		// context is already set, needs its own Finish.
		m_nRefInit++;
		// A second Init keeps the first context and skips copying and native creation.
		if(m_ctxApp != null) return false;
		// 初始化并创建句柄
		m_ctxApp = appContext;
		// Native side gets <filesDir>/LeGA, the folder the copies below go into.
		String pStr = m_ctxApp.getFilesDir().getAbsolutePath();
		pStr += "/LeGA";
		
		// 复制资源文件
		CreateDir("LeGA");
		CopyFileFromApk(RES_FILE_FIND_EYES_HAAR);
		CopyFileFromApk(RES_FILE_FIND_FACE_HAAR);
		CopyFileFromApk(RES_FILE_FIND_FACE_LBP);
		CopyFileFromApk("LeGA/lbpknn_gender.xml");
		CopyFileFromApk("LeGA/lbpknn_child.xml");
		CopyFileFromApk("LeGA/lbpsvm_gender.xml");
		CopyFileFromApk("LeGA/lbpsvm_child.xml");
		CopyFileFromApk("LeGA/LeGaConfig.xml");
		CopyFileFromApk("LeGA/RFFprec_501.bmd");
		CopyFileFromApk("LeGA/RFFspeed_501.bmd");
		CopyFileFromApk("LeGA/RFFstd_501.bmd");
		return CreateInstanceC(pStr, m_ctxApp.getAssets());
	}

	/**
	 * Checks the asset inside the APK, not the copy in the files folder. It is true only if the
	 * asset opens and reports more than 0 bytes, and the stream is closed in every case.
	 */
	private boolean IsLocalResourceAvailable(String strFileName) {
		InputStream is = null;
		boolean bSucc = true;
		try {
			is = m_ctxApp.getResources().getAssets().open(strFileName);
		} catch (IOException e) {
			bSucc = false;
		}
		
		if(bSucc && (is != null)) {
			try {
				if (is.available() <= 0)
					bSucc = false;
			} catch (IOException e) {
				bSucc = false;
			}
		}
		else {
			bSucc = false;
		}
		if(is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return bSucc;
	}
	/**
	 * 判断指定本地数据文件是否处理完成可用的状态
	 * @param eDataType	需要判断的本地数据文件
	 * @return true为可用，false为不可用
	 */
	public boolean IsLocalDataAvailable(eLocalDataType eDataType) {
		// Every enum value has a case, so the false default only survives a failed resource check.
		boolean bSucc = false;
		switch (eDataType) {
		case LOCAL_DATA_GENDER_JUDGE:
			// 性别识别(成年判断)用的SVM数据
			bSucc = IsLocalResourceAvailable(RES_FILE_GENDER_JUDGE_SVM);
			break;
		case LOCAL_DATA_CHILD_ADULT_JUDGE:
			// 儿童/成年判断用的SVM数据
			bSucc = IsLocalResourceAvailable(RES_FILE_CHILD_ADULT_JUDGE_SVM);
			break;
		case LOCAL_DATA_FIND_FACE_HAAR:
			// 脸部检测Haar数据
			bSucc = IsLocalResourceAvailable(RES_FILE_FIND_FACE_HAAR);
			break;
		case LOCAL_DATA_FIND_EYES_HAAR:
			// 眼睛检测Haar数据
			bSucc = IsLocalResourceAvailable(RES_FILE_FIND_EYES_HAAR);
			break;
		case LOCAL_DATA_FIND_FACE_LBP:
			bSucc = IsLocalResourceAvailable(RES_FILE_FIND_FACE_LBP);
			break;
		}
		return bSucc;
	}

	/**
	 * CLeGraphicAlgorithm的Finish方法用来释放模块实例
	 */
	public void Finish() {
		// Each call lowers the count. At 0 the preview bitmaps and the native bitmap are freed,
		// and clearing m_ctxApp lets a later Init start over.
		m_nRefInit--;
		if(m_nRefInit == 0) {
			if(m_bmpPreviewClear != null) {
				m_bmpPreviewClear.recycle();
				m_bmpPreviewClear = null;
			}
			if(m_bmpPreviewBlur != null) {
				m_bmpPreviewBlur.recycle();
				m_bmpPreviewBlur = null;
			}
			if(0 != m_pBitmapJpeg) {
				DestroyBitmapC(m_pBitmapJpeg);
				m_pBitmapJpeg = 0;
			}
			if(m_rcFaceISPDetect != null) { 
				m_rcFaceISPDetect = null;
			}
			m_ctxApp = null;
		}
		else if(m_nRefInit < 0){
			Log.e(TAG, "LeGa Init ref count < 0");
		}
	}
	
	/**
	 * 回收底层已经生成（JavaBitmap->CBitmap->ProcessBitmap）的Bitmap
	 */
	public void RecycleInternalBitmaps() {
		// Same release as the last Finish but leaves the init count and context alone, so the
		// module stays usable.
		if(m_bmpPreviewClear != null) {
			m_bmpPreviewClear.recycle();
			m_bmpPreviewClear = null;
		}
		if(m_bmpPreviewBlur != null) {
			m_bmpPreviewBlur.recycle();
			m_bmpPreviewBlur = null;
		}
		if(0 != m_pBitmapJpeg) {
			DestroyBitmapC(m_pBitmapJpeg);
			m_pBitmapJpeg = 0;
		}
	}
	
	// *******************************************************************
	// 模糊测试用遮罩处理 --start

	// 准备预览图用Bitmap
	// 根据传入的尺寸创建预览图，存放在m_bmpPreviewClear和m_bmpPreviewBlur中
	@Deprecated
	private boolean PreparePreviewBitmap(int nScreenWidth, int nScreenHeight, Bitmap.Config BmpConfig, int nWidth, int nHeight) {
		// Existing previews are reused when their size matches. For example, going from 640x480 to
		// 800x600 recycles and recreates both. The screen size arguments are only logged and
		// stored, and only when both bitmaps exist.
		boolean bSucc = false;
			// 检测是否需要回收变化了的预览图
			if(m_bmpPreviewClear != null && (nWidth != m_bmpPreviewClear.getWidth() || nHeight != m_bmpPreviewClear.getHeight())) {
				m_bmpPreviewClear.recycle();
				m_bmpPreviewClear = null;
			}
			if(m_bmpPreviewBlur != null && (nWidth != m_bmpPreviewBlur.getWidth() || nHeight != m_bmpPreviewBlur.getHeight())) {
				m_bmpPreviewBlur.recycle();
				m_bmpPreviewBlur = null;
			}
			// 检测是否需要创建预览图
			if(m_bmpPreviewClear == null) {
				m_bmpPreviewClear = Bitmap.createBitmap(nWidth, nHeight, BmpConfig);
				if(m_bmpPreviewClear != null) {
					Log.i(TAG, "m_bmpPreviewClear create success.(w = " + nScreenWidth + ", h = " + nScreenHeight + ")");
				}
				if(m_bmpPreviewBlur != null) {
					Log.i(TAG, "m_bmpPreviewBlur create success.(w = " + nScreenWidth + ", h = " + nScreenHeight + ")");
				}
			}
			if(m_bmpPreviewBlur == null) {
				m_bmpPreviewBlur = Bitmap.createBitmap(nWidth, nHeight, BmpConfig);
			}
			
			if(m_bmpPreviewClear != null && m_bmpPreviewBlur != null) {
				m_nScreenWidth = nScreenWidth;
				m_nScreenHeight = nScreenHeight;
				bSucc = true;
			}
		return bSucc;
	}
	// 配置回调函数
	// PreparePreviewBitmap创建预览图
	@Deprecated
	public boolean SetCallbackBlur(int nScreenWidth,
								   int nScreenHeight,
								   Bitmap.Config BmpConfig,
								   int nPreviewWidth,
								   int nPreviewHeight,
								   CallbackBlur cb) {
		Log.i(TAG, "SetCallbackBlur in");
		boolean bSucc = false;
		// The callback is replaced only when both preview bitmaps are ready; otherwise the old
		// callback stays and false is returned.
		if(PreparePreviewBitmap(nScreenWidth, nScreenHeight, BmpConfig, nPreviewWidth, nPreviewHeight)) {
			// 创建完预览图，配置回调函数
			m_cbBlur = cb;
			bSucc = true;
		}
		Log.i(TAG, "SetCallbackBlur out");
		return bSucc;
	}

	// 模糊测试用遮罩数线程
	@Deprecated
	private class ThreadMaskBlur extends Thread {
		private byte[]  m_JpegData;
		private Bitmap m_bmpMask;
		private int m_nMaxThreshold;
		/**
		 * The constructor runs on the caller's thread and writes the shared length and orientation
		 * fields before the thread starts.
		 */
		public ThreadMaskBlur(byte []jpegData, Bitmap imgMask, int nMaxThreshold){
			super("ThreadMaskBlur");
			
			if(jpegData != null) {
				m_nJpegDataLength = jpegData.length;
				m_nJpegDataOrientation = getOrientation(jpegData);
			}
			m_bmpMask = imgMask;
			m_nMaxThreshold = nMaxThreshold;
			m_JpegData = jpegData;
		}
		public void run() {
			// Locking the outer instance serialises this thread with the defocus preview and
			// encode threads, which all replace or free m_pBitmapJpeg.
			synchronized (CLeGraphicAlgorithm.this) {
			int nStatus = CallbackBlur.Blur_INVALID_PARAM;
			if(m_cbBlur != null) {
				// 需要回调
				boolean bSucc = true;
				if(m_JpegData != null) {
					// 传入图片有效，先摧毁之前的Bitmap
					if(0 != m_pBitmapJpeg) {
						DestroyBitmapC(m_pBitmapJpeg);
					}
					m_pBitmapJpeg = CreateBitmapFromByteArrayC(m_JpegData);
					
				}
				else {
					bSucc = false;
				}
				if(0 == m_pBitmapJpeg) {
					// 底层创建Bitmap失败
					nStatus = CallbackBlur.Blur_OUT_OF_MEMORY;
				}
				else {
					// 先恢复清楚图
					if(m_bmpPreviewClear != null && bSucc) {
						if(ScaleCBitmapToJBitmapC(m_bmpPreviewClear, m_pBitmapJpeg)) {
							Log.i(TAG, "ScaleCBitmapToJBitmapC success");
						}
					}
					if(m_bmpPreviewBlur != null && m_bmpPreviewClear != null) {
						// With PorterDuff SRC the draw overwrites every pixel, alpha included, so
						// the blur bitmap starts as an exact copy of the clear one.
						Canvas cvs = new Canvas(m_bmpPreviewBlur);
						if(cvs != null) {
							nStatus = CallbackBlur.Blur_OK;
							// 清除当前预览图，恢复到清楚图
							// 创建一个画笔  
							Paint paint = new Paint();  ; 
							paint.setAntiAlias(true);  
							paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
							// 开始恢复
							cvs.drawBitmap(m_bmpPreviewClear, 0, 0, paint);
							// 开始遮罩模糊
							if(!BlurBitmapWithMaskC(m_bmpPreviewBlur, m_bmpMask, m_nMaxThreshold)) {
								nStatus = CallbackBlur.Blur_OUT_OF_MEMORY;
							}
						}
						else {
							nStatus = CallbackBlur.Blur_INVALID_PARAM;
						}	
					}
				}
				// 回调出去
				m_cbBlur.BlurCB(m_bmpPreviewClear, m_bmpPreviewBlur, nStatus);
			}
			// 数据使用完毕后为空
			m_JpegData = null;
			}
		}
	}
	// 遮罩模糊Jni
	private static native boolean BlurBitmapWithMaskC(Bitmap bmpBlur, Bitmap bmpMask, int nMaxThreshold);
					
	@Deprecated
	public boolean PushDataForBlur(byte []jpegData, Bitmap imgMask, int nMaxThreshold) {
		// Mode, mask and threshold are recorded before the thread runs, so a later
		// GetJpegStreamToSave picks BLUR. Its encode thread waits on the same lock. The return
		// value only reports that the thread was started, and the result comes through
		// CallbackBlur.
		boolean bSucc = false;
		
		ThreadMaskBlur threadBlur = new ThreadMaskBlur(jpegData, imgMask, nMaxThreshold);
		if(threadBlur != null) {
			m_PicSaveMode = eSavePictureMode.PIC_SAVE_BLUR;
			m_bmpBlurMask = imgMask;
			m_nbmpBlurMaskMaxThreshold = nMaxThreshold;
			threadBlur.start();
			bSucc = true;
		}
		return bSucc;
	}

	/**
	 * The source header parser is reset and reloaded with only the head of the new JPEG. The
	 * previous EXIF handle is released through it before a new one is taken, and the destination
	 * parser is created for GetJpegStreamToSaveSync.
	 */
	private void PrepareExif(byte[] jpegData){
		if(m_JhMemSrc == null){
			m_JhMemSrc = new CLeJpegHeadMem();
		}
		m_JhMemSrc.Finish();
		m_JhMemSrc.Init(jpegData, CLeJpegHeadMem.eJhType.HEAD_ONLY);
		if(m_hExifSrc != 0){
			m_JhMemSrc.ReleaseExif(m_hExifSrc);
			m_hExifSrc = 0;
		}
		m_hExifSrc = m_JhMemSrc.GetExifWithoutThumbnail();

		if(m_JhMemDst == null){
			m_JhMemDst = new CLeJpegHeadMem();
		}
	}
	
	/**
	 * Returns LE_GA_JI_NONE when no native bitmap exists or either Java bitmap is null,
	 * LE_GA_JI_OUT_OF_MEMORY when the native blur fails, and LE_GA_JI_OK otherwise. The decoded
	 * handle is kept for GetJpegStreamToSaveSync.
	 */
	public int  PushDataForBlurSync(byte []jpegData,
								 	Bitmap bmpMask,
								 	int nMaxThreshold,
								 	Bitmap bmpBitmap,
								 	Bitmap bmpJBitmap) {
		int nStatus = LE_GA_JI_NONE;
		// These are stored before any check, so even a call that fails switches the save mode to
		// BLUR.
		m_PicSaveMode = eSavePictureMode.PIC_SAVE_BLUR;
		m_bmpBlurMask = bmpMask;
		m_nbmpBlurMaskMaxThreshold = nMaxThreshold;
		boolean bSucc = true;
		if(jpegData != null) {
			// 传入图片有效，先摧毁之前的Bitmap
			if(0 != m_pBitmapJpeg) {
				DestroyBitmapC(m_pBitmapJpeg);
			}
			m_pBitmapJpeg = CreateBitmapFromByteArrayC(jpegData);
			PrepareExif(jpegData);
		}
		else {
			jpegData = null;
			bSucc = false;
		}
		if(0 != m_pBitmapJpeg) {
			// 先恢复清楚图
			if(bmpBitmap != null && bSucc) {
				// The decoded native image is drawn into bmpBitmap; a false result is only logged,
				// leaving bmpBitmap's previous pixels.
				if(ScaleCBitmapToJBitmapC(bmpBitmap, m_pBitmapJpeg)) {
					Log.i(TAG, "ScaleCBitmapToJBitmapC success");
				}
			}
			if(bmpJBitmap != null && bmpBitmap != null) {
				Canvas cvs = new Canvas(bmpJBitmap);
				if(cvs != null) {
					// 清除当前预览图，恢复到清楚图
					// 创建一个画笔  
					Paint paint = new Paint();  ; 
					paint.setAntiAlias(true);  
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
					// 开始恢复
					cvs.drawBitmap(bmpBitmap, 0, 0, paint);
					// 开始遮罩模糊
					bSucc = BlurBitmapWithMaskC(bmpJBitmap, bmpMask, nMaxThreshold);
					if(bSucc) {
						nStatus = LE_GA_JI_OK;
					}
					else {
						nStatus = LE_GA_JI_OUT_OF_MEMORY;
					}
				}
			}
		}

		return nStatus;
	}
	
	// 模糊测试用遮罩处理 --end
	
	private class ThreadBlurSaveFile_RealTime extends Thread {
		byte[]  		m_dataJpeg;		// 原图数据流
		Bitmap			m_bmpMask;		// mask图
		String   		m_strFileName;	// 存储文件名和ID
		String   		m_strFilePath;	// 存储路径
		Location 		m_location;
		
		public ThreadBlurSaveFile_RealTime(byte [] dataJpeg,
								 		   Bitmap bmpMask, 
								 		   String strFileName, 
								 		   String strFilePath, 
								 		   Location location) {
			super("ThreadBlurSaveFile_RealTime");
			m_dataJpeg = null;
			m_bmpMask = null;
			m_strFileName = null;
			m_strFilePath = null;
			m_location = null;
			m_dataJpeg 	  = dataJpeg;
			m_bmpMask 	  = bmpMask;
			m_strFileName = strFileName;
			m_strFilePath = strFilePath;
			m_location    = location;
		}
		/**
		 * Uses its own native handle and frees it, never m_pBitmapJpeg, so it takes no lock. The
		 * threshold is read from m_nbmpBlurMaskMaxThreshold at run time, which is the value left
		 * by the last blur push.
		 */
		public void run() {
			String strFileName;
			strFileName = m_strFilePath;
			// For example, "dir/IMG_x" becomes the file "dir/IMG_x.jpg".
			strFileName += ".jpg";
			long end, start = System.currentTimeMillis();
			
			if(m_dataJpeg != null &&
			   m_bmpMask != null &&
			   m_strFilePath != null) {
				long bmp = CreateBitmapFromByteArrayC(m_dataJpeg);
				if(0 != bmp) {
					// The file is saved and the gallery updated only when the blur succeeds. The
					// size recorded in the media store is the input JPEG's length, and the
					// orientation comes from its EXIF.
					if(BlurCBitmapWithMaskC(bmp, m_bmpMask, m_nbmpBlurMaskMaxThreshold))
					{
						SaveBitmapToJpegC(bmp, strFileName);
						NotifyGalleryUpdate(strFileName, m_strFileName, m_dataJpeg.length, m_location, getOrientation(m_dataJpeg), GetBitmapWidthC(bmp), GetBitmapHeightC(bmp));
					}
					// Freed whether or not the blur succeeded.
					DestroyBitmapC(bmp);
				}
			}
			
			end = System.currentTimeMillis();
			Log.i(TAG, "SaveJpeg finished!, time = " + (end - start));
		}
	}
	
	/**
	 * The name comes from the current local time down to the second, so two calls in the same
	 * second produce the same file name. The return value is always false; the work finishes on
	 * the thread.
	 */
	public boolean SaveBlurJpeg_RealTime(byte []dataJpeg,
									     Bitmap bmpMask, 
									     String PathName, 
									     Location location){
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String strFileName = mDateFormat.format(new Date());
		String strFilePath = PathName + "/IMG_" +    strFileName;
		
		ThreadBlurSaveFile_RealTime threadBlur = new ThreadBlurSaveFile_RealTime(dataJpeg,
																				 bmpMask, 
																				 "IMG_" + strFileName, 
																				 strFilePath, 
																				 location);
		if(threadBlur != null) {
			threadBlur.start();
		}
		return false;
	}
	
	public static boolean DrawRadialGradientCircle(Bitmap jBitmap, int x, int y, int r1, int r2, int nColor1, int nColor2) {
		return DrawRadialGradientCircleC(jBitmap, x, y, r1, r2, nColor1, nColor2);
	}
	
	// 将Bitmap以Jpeg格式保存到指定文件
	public static void SaveBitmapToJpegFile(Bitmap bmp, String strPathName) {
		// JPEG quality is 100. The stream is flushed only if compress succeeds and is closed in
		// every case, and IO errors are printed rather than thrown.
		long end, start = System.currentTimeMillis();
		File file = new File(strPathName);
		Log.i(TAG, "SaveBitmapToJpegFile : strPathName = " + strPathName);
		if(file != null) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					if(bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
						out.flush();
					}
				} finally {
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		end = System.currentTimeMillis();
		Log.i(TAG, "SaveBitmapToJpegFile finished!, time = " + (end - start));
	}
	
	// *****************************************************************
	// 模拟散焦测试处理 --start
	// 配置回调函数
	// PreparePreviewBitmap创建预览图
	@Deprecated
	public boolean SetCallbackDefocus(int nScreenWidth,
									  int nScreenHeight,
									  Bitmap.Config BmpConfig,
									  int nPreviewWidth,
									  int nPreviewHeight,
									  CallbackDefocus cb) {
		boolean bSucc = false;
		// Shares PreparePreviewBitmap with the blur path, so both callbacks draw into the same two
		// preview bitmaps.
		if(PreparePreviewBitmap(nScreenWidth, nScreenHeight, BmpConfig, nPreviewWidth, nPreviewHeight)) {
			// 创建完预览图，配置回调函数
			m_cbDefocus = cb;
			bSucc = true;
		}
		return bSucc;
	}
	// 模拟散焦
	@Deprecated
	public boolean PushDataForDefocus(byte []jpegData,
									  int nValueBlur,
								   	  int nValueFade,
								   	  Rect rcFaceISP,
								   	  int nScreenWidth,
								   	  int nScreenHeight) {
		boolean bSucc = false;
		if(rcFaceISP == null) {
			// rect为空
			rcFaceISP = m_rcNULL;
		}
		// Only the Rect reference is kept, so later changes to the caller's Rect are seen by the
		// full-size save.
		m_rcFaceISPDetect = rcFaceISP;
		// The orientation is read here for the saved parameters, and read again inside the thread
		// constructor for the shared orientation field.
		int nOrientation = getOrientation(jpegData);
		ThreadDefocus threadDefocus = new ThreadDefocus(jpegData, 
														nValueBlur, 
														nValueFade,
														rcFaceISP, 
														nOrientation, 
														nScreenWidth, 
														nScreenHeight);
		if(threadDefocus != null) {
			m_nDefocusValueBlur = nValueBlur;
			m_nDefocusValueFade = nValueFade;
			m_nDefocusRotateAngle = nOrientation;
			m_nDefocusScreenWidth = nScreenWidth;
			m_nDefocusScreenHeight = nScreenHeight;
			// From here a GetJpegStreamToSave call repeats the defocus on the full image using the
			// fields above.
			m_PicSaveMode = eSavePictureMode.PIC_SAVE_DEFOCUS;
			threadDefocus.start();
			bSucc = true;
		}
		return bSucc;
	}
	// 模拟散焦线程
	@Deprecated
	private class ThreadDefocus extends Thread {
		private byte[]  	m_JpegData;
		int					m_nValueBlur = 0;	// 模糊的程度
		int					m_nValueFade = 0;	// 渐变的程度
		// 面部在屏幕中的区域(原点在坐上，坐标方向上为x正轴，右为y正轴)
		Rect	m_rcFaceISP = null;
		// 传入图片的旋转角度(顺时针为正方向)
		int					m_nRotateAngle;
		// 预览图所对应同比屏幕的长、高
		int					m_nScreenWidth;
		int					m_nScreenHeight;
		public ThreadDefocus(byte []jpegData,
				  			 int nValueBlur,
				  			 int nValueFade,
						  	 Rect rcFaceISP,
						  	 int nRotateAngle,
						  	 int nScreenWidth,
						  	 int nScreenHeight) {
			// As in ThreadMaskBlur, the shared length and orientation fields are written on the
			// caller's thread.
			super("ThreadDefocus");
			
			if(jpegData != null) {
				m_nJpegDataLength = jpegData.length;
				m_nJpegDataOrientation = getOrientation(jpegData);
			}
			m_JpegData = jpegData;
			m_nValueBlur = nValueBlur;
			m_nValueFade = nValueFade;
			// 面部在屏幕中的区域(原点在坐上，坐标方向上为x正轴，右为y正轴)
			m_rcFaceISP = rcFaceISP;
			// 传入图片的旋转角度(顺时针为正方向)
			m_nRotateAngle = nRotateAngle;
			// 预览图所对应同比屏幕的长、高
			m_nScreenWidth = nScreenWidth;
			m_nScreenHeight = nScreenHeight;
		}
		public void run() {
			// Same lock as the other preview and encode threads, which guards the swap of
			// m_pBitmapJpeg.
			synchronized (CLeGraphicAlgorithm.this) {
			int nStatus = CallbackDefocus.Defocus_INVALID_PARAM;
			if(m_cbDefocus != null) {
				// 需要回调
				boolean bSucc = true;
				if(m_JpegData != null) {
					// 传入图片有效，先摧毁之前的Bitmap
					if(0 != m_pBitmapJpeg) {
						DestroyBitmapC(m_pBitmapJpeg);
					}
					m_pBitmapJpeg = CreateBitmapFromByteArrayC(m_JpegData);	
				}
				else {
					bSucc = false;
				}
				if(0 == m_pBitmapJpeg) {
					// 底层创建Bitmap失败
					nStatus = CallbackDefocus.Defocus_OUT_OF_MEMORY;
				}
				else {
					// 先恢复清楚图
					if(m_bmpPreviewClear != null && bSucc) {
						if(ScaleCBitmapToJBitmapC(m_bmpPreviewClear, m_pBitmapJpeg)) {
							Log.i(TAG, "ScaleCBitmapToJBitmapC success");
						}
					}
					if(m_bmpPreviewBlur != null && m_bmpPreviewClear != null) {
						Canvas cvs = new Canvas(m_bmpPreviewBlur);
						if(cvs != null) {
							nStatus = CallbackDefocus.Defocus_OK;
							// 清除当前预览图，恢复到清楚图
							// 创建一个画笔  
							Paint paint = new Paint();  ; 
							paint.setAntiAlias(true);  
							paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
							// 开始恢复
							cvs.drawBitmap(m_bmpPreviewClear, 0, 0, paint);
							// 开始散焦处理
							if(!DefocusBitmapC(m_bmpPreviewBlur, 
												m_nValueBlur, 
												m_nValueFade,
												m_rcFaceISP.left, 
												m_rcFaceISP.top, 
												m_rcFaceISP.right, 
												m_rcFaceISP.bottom,
												m_nRotateAngle, 
												m_nScreenWidth, 
												m_nScreenHeight)) {
								// Any false from the native defocus is reported as no face
								// detected.
								nStatus = CallbackDefocus.Defocus_NO_FACE_DETECTED;
							}
						}
						else {
							nStatus = CallbackDefocus.Defocus_INVALID_PARAM;
						}	
					}
				}
				// Called inside the lock on this worker thread with the status reached above.
				m_cbDefocus.DefocusCB(m_bmpPreviewClear, m_bmpPreviewBlur, nStatus);
			}
			// 数据使用完毕后为空
			m_JpegData = null;
			}
		}
	}
	
	/**
	 * bmpBitmap is dereferenced for its size before any null check, so it must not be null.
	 * Returns LE_GA_JI_INVALID_PARAM without a decoded image, LE_GA_JI_NONE when bmpJBitmap is
	 * null, and otherwise OK or NO_FACE_DETECTED from the native defocus.
	 */
	public int  PushDataForDefocusSync(byte []jpegData,
									   int nValueBlur,
									   int nValueFade,
									   Rect rcFaceISP,
									   Bitmap bmpBitmap,
									   Bitmap bmpJBitmap) {
		
		int nStatus = LE_GA_JI_NONE;
		if(rcFaceISP == null) {
			// rect为空
			rcFaceISP = m_rcNULL;
		}
		m_rcFaceISPDetect = rcFaceISP;
		int nOrientation = getOrientation(jpegData);
		m_nDefocusValueBlur = nValueBlur;
		m_nDefocusValueFade = nValueFade;
		m_nDefocusRotateAngle = nOrientation;
		// The preview bitmap's size serves as the screen size for the blur rescale at save time.
		m_nDefocusScreenWidth = bmpBitmap.getWidth();
		m_nDefocusScreenHeight = bmpBitmap.getHeight();
		m_PicSaveMode = eSavePictureMode.PIC_SAVE_DEFOCUS;
		
		boolean bSucc = true;
		if(jpegData != null) {
			// 传入图片有效，先摧毁之前的Bitmap
			if(0 != m_pBitmapJpeg) {
				DestroyBitmapC(m_pBitmapJpeg);
			}
			m_pBitmapJpeg = CreateBitmapFromByteArrayC(jpegData);
			PrepareExif(jpegData);
		}
		else {
			jpegData = null;
			bSucc = false;
		}
		// Unlike the blur sync push, a missing decoded image gives INVALID_PARAM here rather than
		// LE_GA_JI_NONE.
		if(0 == m_pBitmapJpeg) {
			// 底层创建Bitmap失败
			nStatus = LE_GA_JI_INVALID_PARAM;
		}
		else {
			// 先恢复清楚图
			if(bmpBitmap != null && bSucc) {
				if(ScaleCBitmapToJBitmapC(bmpBitmap, m_pBitmapJpeg)) {
					Log.i(TAG, "ScaleCBitmapToJBitmapC success");
				}
			}
			
			if(bmpJBitmap != null && bmpBitmap != null) {
				Canvas cvs = new Canvas(bmpJBitmap);
				if(cvs != null) {
					// 清除当前预览图，恢复到清楚图
					// 创建一个画笔  
					Paint paint = new Paint();  ; 
					paint.setAntiAlias(true);  
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
					// 开始恢复
					cvs.drawBitmap(bmpBitmap, 0, 0, paint);
					// 开始散焦处理
					bSucc = DefocusBitmapC(bmpJBitmap, 
											nValueBlur, 
											nValueFade,
											m_rcFaceISPDetect.left, 
											m_rcFaceISPDetect.top, 
											m_rcFaceISPDetect.right, 
											m_rcFaceISPDetect.bottom,
											m_nDefocusRotateAngle, 
											m_nDefocusScreenWidth, 
											m_nDefocusScreenHeight);
					if(bSucc) {
						nStatus = LE_GA_JI_OK;
					}
					else {
						nStatus = LE_GA_JI_NO_FACE_DETECTED;
					}
				}
			}
		}

		return nStatus;
	}
	
	// 模拟散焦Jni(cbBlur,重构函数需要)
	private static native boolean DefocusBitmapC(Bitmap bmpDefocus, 
													int	nValueBlur,
											   		int nValueFade,
											   		int face_left,
											   		int face_top, 
											   		int face_right, 
											   		int face_bottom,
											   		int rotate_angle, 
											   		int nScreenWidth, 
											   		int nScreenHeight);
	/**
	 * Handle-based variant used on the full-size image held in m_pBitmapJpeg when saving.
	 */
	private static native boolean DefocusCBitmapC(long bmpBlurDst,
													int	nValueBlur,
													int nValueFade,
													int face_left,
													int face_top, 
													int face_right, 
													int face_bottom,
													int rotate_angle, 
													int nScreenWidth, 
													int nScreenHeight);

	// 通过RAW数据进行Defocus
	public boolean PushDataForDefocusCommon(ByteBuffer dataRGB,
											int dataFormatIn,
											int nWidth, 
											int nHeight,
											int nValueBlur,
											int nValueFade,
											Rect rcFaceISP,
											int nRotateAngle,
											int nScreenWidth,
											int nScreenHeight,
											CallbackDefocusCommon cb) {
		// Does not touch m_pBitmapJpeg or the save mode, only m_rcFaceISPDetect. The return value
		// only reports that the thread was started; the outcome comes through cb.
		boolean bSucc = false;
		if(rcFaceISP == null) {
			// rect为空
			rcFaceISP = m_rcNULL;
		}
		m_rcFaceISPDetect = rcFaceISP;

		ThreadDefocusCommon threadDefocus = new ThreadDefocusCommon(dataRGB, 
																	dataFormatIn,
																	nWidth,
																	nHeight,
																	nValueBlur, 
																	nValueFade,
																	rcFaceISP, 
																	nRotateAngle, 
																	nScreenWidth, 
																	nScreenHeight,
																	cb);
		if(threadDefocus != null) {
			threadDefocus.start();
			bSucc = true;
		}
		return bSucc;
	}
	// 模拟散焦Jni(cbBlur,重构函数需要)
	private static native boolean DefocusARGBC(ByteBuffer dataRGB, 
											   int dataFormatIn,
											   int nWidth,
											   int nHeight,
											   int	nValueBlur,
											   int nValueFade,
											   int face_left,
											   int face_top, 
											   int face_right, 
											   int face_bottom,
											   int rotate_angle, 
											   int nScreenWidth, 
											   int nScreenHeight);
	// 数据线程
	private class ThreadDefocusCommon extends Thread {
        private ByteBuffer  m_dataRGB;
        private final int m_dataFormatIn;
        private final int  m_nWidth;
        private final  int m_nHeight;
		int					m_nValueBlur = 0;	// 模糊的程度
		int					m_nValueFade = 0;	// 渐变的程度
		Rect	m_rcFaceISP = null;	// 面部在屏幕中的区域(原点在坐上，坐标方向上为x正轴，右为y正轴)
		int					m_nRotateAngle;		// 传入图片的旋转角度(顺时针为正方向)
		int					m_nScreenWidth;		// 预览图所对应同比屏幕的长、高
		int					m_nScreenHeight;
		CallbackDefocusCommon m_cbDefocusCommon;
		public ThreadDefocusCommon(ByteBuffer data,
								   int dataFormat,
								   int nWidth,
								   int nHeight,
				  			 int nValueBlur,
				  			 int nValueFade,
						  	 Rect rcFaceISP,
						  	 int nRotateAngle,
						  	 int nScreenWidth,
						  	 int nScreenHeight,
						  	 CallbackDefocusCommon cb) {
			super("ThreadDefocusCommon");
			m_dataRGB = data;
			m_dataFormatIn = dataFormat;
			m_nWidth = nWidth;
			m_nHeight = nHeight;
			m_nValueBlur = nValueBlur;
			m_nValueFade = nValueFade;
			m_rcFaceISP = rcFaceISP;
			m_nRotateAngle = nRotateAngle;
			m_nScreenWidth = nScreenWidth;
			m_nScreenHeight = nScreenHeight;
			m_cbDefocusCommon = cb;
		}
		public void run() {
			// With no data or no callback the thread ends without any notification.
			if(m_dataRGB == null) return;
			if(m_cbDefocusCommon == null) return;
			int nStatus = LE_GA_JI_OK;
			// The face rectangle is never null here, because PushDataForDefocusCommon substitutes
			// m_rcNULL.
			boolean bSucc = DefocusARGBC(m_dataRGB, m_dataFormatIn, m_nWidth, m_nHeight,
											m_nValueBlur, m_nValueFade,
											m_rcFaceISP.left, m_rcFaceISP.top, m_rcFaceISP.right, m_rcFaceISP.bottom,
											m_nRotateAngle, m_nScreenWidth, m_nScreenHeight);
			if(!bSucc) {
				nStatus = LE_GA_JI_NO_FACE_DETECTED;
			}
			// The same buffer object goes back to the caller along with the format value it came
			// with; the status is LE_GA_JI_OK or LE_GA_JI_NO_FACE_DETECTED.
			m_cbDefocusCommon.DefocusCommonCB(m_dataRGB, m_dataFormatIn, nStatus);
			m_dataRGB = null;
		}
	}
	// Defocus回调接口
	public interface CallbackDefocusCommon {
		// 参数 dataRGB表示rgb数据, dataFormatReturn表示rgb数据的格式(可自行定义), nStatus表示底层执行成功（成功为0，其它不成功）
		void DefocusCommonCB(ByteBuffer dataRGB, int dataFormatReturn, int nStatus);
	}
	
	// 模拟散焦回调接口
	@Deprecated
	public interface CallbackDefocus {
		/**
		 * These codes are separate from the LE_GA_JI_ constants: here no face is 3, while
		 * LE_GA_JI_NO_FACE_DETECTED is 7.
		 */
		final int Defocus_OK 				= 0;
		final int Defocus_INVALID_PARAM 	= 1;
		final int Defocus_OUT_OF_MEMORY	    = 2;
		final int Defocus_NO_FACE_DETECTED 	= 3;
		
		//参数bmpPreview表示预览图，bmpBlur表示散焦后的预览图，nStatus表示处理状态
		void DefocusCB(Bitmap bmpPreview, Bitmap bmpBlur, int nStatus);
	}
	
	// 遮罩模糊回调接口
	public interface CallbackBlur {
		/**
		 * Status codes for BlurCB only, separate from the LE_GA_JI_ constants used by the sync
		 * methods.
		 */
		final int Blur_OK 					= 0;
		final int Blur_INVALID_PARAM 		= 1;
		final int Blur_OUT_OF_MEMORY	    = 2;
		final int Blur_CANNOT_WRITE_FILE 	= 3;
		
		//参数bmpPreview表示预览图，bmpBlur表示模糊后的预览图，nStatus表示处理状态
		void BlurCB(Bitmap bmpPreview, Bitmap bmpBlur, int nStatus);
	}
	
	// 模拟散焦测试处理 --end
	// *****************************************************************

	// *****************************************************************
	// 性别识别(年龄)回调
	// 性别识别(年龄)回调接口
	public interface CallbackGenderJudge {
		/**
		 * The int returned by GenderJudgeByByteArrayC is forwarded to the callback unchanged, so
		 * callers compare it with these values.
		 */
		final int GenderJudge_NO_FACE_DETECTED 	= 1;
		final int GenderJudge_MALE	 			= 2;
		final int GenderJudge_FEMALE			= 3;
		final int GenderJudge_CHILD				= 4;
		final int GenderJudge_UNKNOWN			= 5;
		
		//参数为性别检测结果
		void GenderJudgeCB(int nGender);
	}
	// 设置回调对象
	public void SetCallbackGenderJudge(CallbackGenderJudge cb) {
		// Read only when a judge thread finishes, so a callback set after a push but before that
		// point still receives the result.
		m_cbGenderJudge = cb;
	}
	// 输入图片进行性别(年龄)识别
	public boolean PushDataForGenderJudge(byte[] jpegData, Rect rcFaceISP, int nScreenWidth, int nScreenHeight) {
		// Null JPEG data returns false and starts no thread; otherwise true only means the thread
		// was started.
		boolean bSucc = false;
		if(jpegData != null) {
			if(rcFaceISP == null) {
				// rect为空
				rcFaceISP = m_rcNULL;
			}
			m_rcFaceISPDetect = rcFaceISP;
			// 性别识别(年龄)结果
			Thread threadGenderJudge = new ThreadGenderJudge(jpegData, rcFaceISP, nScreenWidth, nScreenHeight);
			if(threadGenderJudge != null) {
				threadGenderJudge.start();
				bSucc = true;
			}
		}
		return bSucc;
	}
	// 性别识别(年龄)线程
	private class ThreadGenderJudge extends Thread {
		byte[] 		m_pDataJpeg;			// 原图数据流
		Rect  		m_rcFaceISP = null;		// 面部在屏幕中的区域(原点在坐上，坐标方向上为x正轴，右为y正轴)
		final int	m_nScreenWidth;			// 预览图所对应同比屏幕的长、高
		final int	m_nScreenHeight;
		
		public ThreadGenderJudge(byte[] pDataJpeg, Rect rcFaceISP, int nScreenWidth, int nScreenHeight) {
			super("ThreadGenderJudge");
			m_pDataJpeg = pDataJpeg;
			m_rcFaceISP = rcFaceISP;
			m_nScreenWidth = nScreenWidth;
			m_nScreenHeight = nScreenHeight;
		}
		public void run() {
			if(m_pDataJpeg != null) {
				// Orientation comes from the JPEG's own EXIF and goes to the native judge together
				// with the face rectangle and screen size.
				int nOrientation = getOrientation(m_pDataJpeg);
				// 性别识别(年龄)结果
				int gender = GenderJudgeByByteArrayC(m_pDataJpeg, 
														nOrientation,
														m_rcFaceISP.left, 
														m_rcFaceISP.top, 
														m_rcFaceISP.right, 
														m_rcFaceISP.bottom, 
														m_nScreenWidth, 
														m_nScreenHeight);

				// 回调
				if(m_cbGenderJudge != null) {
					m_cbGenderJudge.GenderJudgeCB(gender);
				}
				// 数据使用完毕后为空
				m_pDataJpeg = null;
			}
		}
	}
	// 性别识别JNI
	private static native int GenderJudgeByByteArrayC(byte[] jpegData, int nOrientation, int left, int top, int right, int bottom, int scrW, int scrH);
	private static native int GenderJudgeC(Bitmap bmpJBitmap, int left, int top, int right, int bottom, int scrW, int scrH);

	/**
	 * Native objects travel as long handles. Every Create native in this group is paired with a
	 * Destroy counterpart that takes the same handle.
	 */
	static native long CreateFaceBitmapC(long hFD, Bitmap bitmap, int x, int y, int w, int h, int nSrcAngle, int nDstW, int nDstH, int nFlag);	// 从Bitmap创建图片
	static native void DestroyFaceBitmapC(long pFaceBitmap);
	static native long CreateFaceRecognizerC();
	static native void DestoryFaceRecognizerC(long faceRecognizer);
	static native long CreateFaceDetectorC(int nMiniFaceWidth);
	static native boolean DestroyFaceDetectorC(long faceDectector);
	static native long CreateGenderJudgerC();
	static native void DestroyGenderJudgerC(long genderJudger);
	static native void SetDistinguishDistanceC(long faceRec, float fDstPrec);
	// *******************************************************************
	// 性别识别(年龄)回调 --end
	// *****************************************************************
	
	static native int DetectFaceC(long faceDectector, Bitmap bmpJBitmap, CLeGaFaceDetectParam faceDetParam);
	static native int AddFaceDataC(long faceRecognizer, CLeGaFaceData faceDatas);
	static native int GetFaceDataC(long hFD, long hFB, CLeGaFaceData faceData, boolean bIsDetectData);
	static native int GetGenderC(long hFR, long hFB);
	
	
	// *******************************************************************
	// 保存图片信号接口 --start
	// 保存图片信号接口
	public interface CallbackSaveJpeg {
		final int SaveJpeg_OK	           = 0;
		final int SaveJpeg_INVALID_PARAM   = 1;
		final int SaveJpeg_OUT_OF_MEMORY   = 2;
		final int SaveJpeg_CANNOT_WRITE_FILE	= 3;
		
		//参数 nStatus表示底层执行成功（成功为0，其它不成功）
		void SaveJpegCB(int nStatus);
	}
	// 设置回调对象
	public void SetSaveJpegCallback(CallbackSaveJpeg cb) {
		m_cbSaveJpeg = cb;
	}
	
	// 保存图片（已废弃，不执行任何操作）
	@Deprecated
	public boolean SaveJpeg(String strFileName, Location location) {
		// Does nothing and always returns false.
		return false;
	}
	
	private static native boolean BlurCBitmapWithMaskC(long bmpDefocus, Bitmap bmpMask, int nMaxThreshold);
	private static native boolean SaveBitmapToJpegC(long bmp, String pFileName);
	/**
	 * Returns 0 when decoding fails, and every caller in this class treats 0 as no picture.
	 */
	static native long CreateBitmapFromByteArrayC(byte[] blob);
	private static native int GetBitmapWidthC(long bitmap);
	private static native int GetBitmapHeightC(long bitmap);
	static native boolean DestroyBitmapC(long bmpDefocus);
	private static native boolean ScaleCBitmapToJBitmapC(Bitmap bmpJBitmap, long bmp);
	/**
	 * Encodes the native bitmap into the given stream, using a caller-supplied scratch array; the
	 * callers here pass a new 4096-byte array each time.
	 */
	static native boolean EncodeCBitmapToJpegStreamC(long bmp, OutputStream stream, byte[] tempStorage);
	static native int ComposeImageC(long bmpMinigraph, int graphRectX, int graphRectY, int graphRectWidth, int graphRectHeight, long bmpBackground, int beginx, int beginy, int width, int height, int nMaxThreshold);
	static native int ComposeImageFileFileC(AssetManager assets, String fileSmallImage, String fileBackground, int nSaveType, OutputStream streamSave, byte[] tempStorage);
	static native int ComposeImageFileBufferC(AssetManager assets, String fileSmallImage, byte []streamBackground, int nSaveType, OutputStream streamSave, byte[] tempStorage);
	private static native boolean DrawRadialGradientCircleC(Bitmap jBitmap, int x, int y, int r1, int r2, int nColor1, int nColor2);
	public static native int GetCurProcessMemoryUsageC();
	
	private class ThreadBlurJpegEncode extends Thread {
		public ThreadBlurJpegEncode (){
			super("ThreadBlurJpegEncode");
		}
		public void run() {
			long startTime = System.currentTimeMillis();
			int  nStatus = CallbackGetJpegStreamToSave.GetJpegStreamToSave_INVALID_PARAM;
			ByteArrayOutputStream pDataBlob = null;
			byte []jpeg = null;
			// The threshold is read before taking the lock, so a push that finishes while this
			// thread waits changes only the bitmap and mask it uses, not the threshold.
			int nMaxThreshold = m_nbmpBlurMaskMaxThreshold;
			synchronized (CLeGraphicAlgorithm.this) {
			pDataBlob = new ByteArrayOutputStream();
			if(pDataBlob != null) {
				if(m_pBitmapJpeg != 0){
					// 执行模糊处理
					int nThreshold = GetBitmapWidthC(m_pBitmapJpeg) * nMaxThreshold /(m_nScreenWidth != 0 ? m_nScreenWidth : m_bmpBlurMask.getWidth());	//当前显示图的mask阀值与有效图片的阀值比例要与其宽高比例一致
					// The threshold is scaled by full image width over the preview width stored by
					// PreparePreviewBitmap, or over the mask width when none was stored. For example,
					// threshold 20, image 3264 and preview 816 give 80.
					boolean bSucc = BlurCBitmapWithMaskC(m_pBitmapJpeg, m_bmpBlurMask, nThreshold);
					// A failed blur keeps the handle and reports OUT_OF_MEMORY.
					if(bSucc) {
						// 执行压缩Jpeg
						bSucc = EncodeCBitmapToJpegStreamC(m_pBitmapJpeg, pDataBlob, new byte[4096]);
						if(bSucc)
						{
							jpeg = pDataBlob.toByteArray();
							nStatus = CallbackGetJpegStreamToSave.GetJpegStreamToSave_OK;
						}
						else {
							nStatus = CallbackGetJpegStreamToSave.GetJpegStreamToSave_ENCODE_FAILED;
						}
						// After a blur succeeds, the handle is freed whether or not encoding
						// worked, so a second save needs a new push.
						DestroyBitmapC(m_pBitmapJpeg);
						m_pBitmapJpeg = 0;
					}
					else {
						nStatus = CallbackGetJpegStreamToSave.GetJpegStreamToSave_OUT_OF_MEMORY;
					}
				}
			}
			}
			long endTime = System.currentTimeMillis();
			Log.i(TAG, "JpegStream encode finished!, time = " + (endTime-startTime));
			// 发送消息出去的
			if(m_cbGetJpegStreamToSave != null) {
				m_cbGetJpegStreamToSave.GetJpegStreamToSaveCB(jpeg, nStatus);
			}
		}
	}

	private class ThreadDefocusJpegEncode extends Thread {
		ThreadDefocusJpegEncode() {
			super("ThreadDefocusJpegEncode");
		}
		public void run() {
			long startTime = System.currentTimeMillis();
			int  nStatus = CallbackGetJpegStreamToSave.GetJpegStreamToSave_INVALID_PARAM;
			ByteArrayOutputStream pDataBlob = null;
			byte []jpeg = null;
			// Read before the lock, as in the blur encode thread.
			int nValueBlur = m_nDefocusValueBlur;
			boolean bSucc = false;
			synchronized (CLeGraphicAlgorithm.this) {
			pDataBlob = new ByteArrayOutputStream();
			if(pDataBlob != null) {
				// 执行散焦处理
				nValueBlur = GetBitmapWidthC(m_pBitmapJpeg) * nValueBlur /m_nDefocusScreenWidth;	//当前显示图的mask阀值与有效图片的阀值比例要与其宽高比例一致
				bSucc = DefocusCBitmapC(m_pBitmapJpeg, 
										 nValueBlur, 
										 m_nDefocusValueFade, 
										 m_rcFaceISPDetect.left, 
										 m_rcFaceISPDetect.top, 
										 m_rcFaceISPDetect.right, 
										 m_rcFaceISPDetect.bottom,
										 m_nDefocusRotateAngle, 
										 m_nDefocusScreenWidth, 
										 m_nDefocusScreenHeight);
				if(bSucc) {
					// 执行压缩Jpeg
					bSucc = EncodeCBitmapToJpegStreamC(m_pBitmapJpeg, pDataBlob, new byte[4096]);
					if(bSucc)
					{
						jpeg = pDataBlob.toByteArray();
						nStatus = CallbackGetJpegStreamToSave.GetJpegStreamToSave_OK;
					}
					else {
						nStatus = CallbackGetJpegStreamToSave.GetJpegStreamToSave_ENCODE_FAILED;
					}
					DestroyBitmapC(m_pBitmapJpeg);
					m_pBitmapJpeg = 0;
				}
				else {
					nStatus = CallbackGetJpegStreamToSave.GetJpegStreamToSave_OUT_OF_MEMORY;
				}
			}
			}
			long endTime = System.currentTimeMillis();
			Log.i(TAG, "SaveJpeg finished!, time = " + (endTime - startTime));
			// 发送消息出去的
			if(m_cbGetJpegStreamToSave != null) {
				m_cbGetJpegStreamToSave.GetJpegStreamToSaveCB(jpeg, nStatus);
			}
		}
	}
	
	public interface CallbackGetJpegStreamToSave {
		final int GetJpegStreamToSave_OK	           = 0;
		final int GetJpegStreamToSave_INVALID_PARAM   = 1;
		final int GetJpegStreamToSave_OUT_OF_MEMORY   = 2;
		final int GetJpegStreamToSave_ENCODE_FAILED	= 3;
		
		//参数 nStatus表示底层执行成功（成功为0，其它不成功），pDataBlob为生成模糊化后的Jpeg数据流,如果nStatus不为GetJpegStreamToSave_OK返回null
		void GetJpegStreamToSaveCB(byte [] pDataBlob, int nStatus);
	}
	
	// 设置回调对象
	public void SetGetJpegStreamToSaveCallback(CallbackGetJpegStreamToSave cb) {
		m_cbGetJpegStreamToSave = cb;
	}
	// 执行模糊算法,获得IJPEGStream数据流
	public boolean GetJpegStreamToSave() {
		// Returns false when there is no decoded picture or the mode is NONE. Otherwise it starts
		// the matching encode thread and returns true, and the JPEG arrives through the callback.
		boolean bSucc = false;
		
		if(0 != m_pBitmapJpeg) {
			if(m_PicSaveMode == eSavePictureMode.PIC_SAVE_DEFOCUS) {
				// 推判断是散焦模式模式还是遮罩模式
				ThreadDefocusJpegEncode threadDefocusJpegEncode = new ThreadDefocusJpegEncode();
				if(threadDefocusJpegEncode != null) {
					threadDefocusJpegEncode.start();
					bSucc = true;
				}
			}
			else if(m_PicSaveMode == eSavePictureMode.PIC_SAVE_BLUR) {
				ThreadBlurJpegEncode threadBlurJpegEncode = new ThreadBlurJpegEncode();
				if(threadBlurJpegEncode != null) {
					threadBlurJpegEncode.start();
					bSucc = true;
				}
			}
		}
		else {
			// 没有接受到要存储Jpeg
		}
		return bSucc;
	}

	/**
	 * 同步执行模糊算法,获得IJPEGStream数据流
	 * @return 模糊化后的Jpeg数据流
	 * @throws CLeGaException 模糊处理或编码失败时抛出
	 */
	public byte[] GetJpegStreamToSaveSync() throws CLeGaException{
		byte[] pDataBlob = null;
		boolean bSucc = false;
		long startTime = System.currentTimeMillis();
		if(0 != m_pBitmapJpeg){
			OutputStream os = new ByteArrayOutputStream();
			
			if(m_PicSaveMode == eSavePictureMode.PIC_SAVE_DEFOCUS) {
				// 推判断是散焦模式模式还是遮罩模式
				int nValueBlur = m_nDefocusValueBlur;
				// Same rescale as the async path; for example, blur 10, image width 4000 and
				// screen width 1000 give 40.
				nValueBlur = nValueBlur * GetBitmapWidthC(m_pBitmapJpeg) /m_nDefocusScreenWidth;	//当前显示图的mask阀值与有效图片的阀值比例要与其宽高比例一致
				bSucc = DefocusCBitmapC(m_pBitmapJpeg, 
										 nValueBlur, 
										 m_nDefocusValueFade, 
										 m_rcFaceISPDetect.left, 
										 m_rcFaceISPDetect.top, 
										 m_rcFaceISPDetect.right, 
										 m_rcFaceISPDetect.bottom, 
										 m_nDefocusRotateAngle, 
										 m_nDefocusScreenWidth, 
										 m_nDefocusScreenHeight);
				// On either throw the handle stays in m_pBitmapJpeg and no EXIF work is done.
				if(!bSucc){
					throw new CLeGaException(LE_GA_JI_OUT_OF_MEMORY);
				}

				bSucc = EncodeCBitmapToJpegStreamC(m_pBitmapJpeg,os, new byte[4096]);
				if(!bSucc){
					throw new CLeGaException(LE_GA_JI_ERR_ENCODE_PIC);
				}
				pDataBlob = ((ByteArrayOutputStream)os).toByteArray();
				DestroyBitmapC(m_pBitmapJpeg);
				m_pBitmapJpeg = 0;
			}
			else if(m_PicSaveMode == eSavePictureMode.PIC_SAVE_BLUR) {
				// 执行模糊处理
				int nMaxThreshold = m_nbmpBlurMaskMaxThreshold;
				if(m_pBitmapJpeg != 0){
					// A mask wider than the image is scaled down to the image size without
					// filtering. The threshold still uses the original mask width: for example,
					// image 1000, mask 2000 and threshold 30 give 15.
					if(m_bmpBlurMask.getWidth() > GetBitmapWidthC(m_pBitmapJpeg)){
						// 此种情况比较少见，JNI端添加较大图片模糊处理，JAVA修改有问题可修改
						Bitmap bmpScaled = Bitmap.createScaledBitmap(m_bmpBlurMask, 
																	 GetBitmapWidthC(m_pBitmapJpeg), 
																	 GetBitmapHeightC(m_pBitmapJpeg), 
																	 false);
						int nThreshold = GetBitmapWidthC(m_pBitmapJpeg) *nMaxThreshold /m_bmpBlurMask.getWidth();
						bSucc = BlurCBitmapWithMaskC(m_pBitmapJpeg, bmpScaled, nThreshold);
						if(!bSucc){
							throw new CLeGaException(LE_GA_JI_OUT_OF_MEMORY);
						}
						bSucc = EncodeCBitmapToJpegStreamC(m_pBitmapJpeg, os, new byte[4096]);
						if(!bSucc){
							throw new CLeGaException(LE_GA_JI_ERR_ENCODE_PIC);
						}
						pDataBlob = ((ByteArrayOutputStream)os).toByteArray();
						bmpScaled.recycle();
					}
					else {
						// 执行模糊处理
						int nThreshold = GetBitmapWidthC(m_pBitmapJpeg) *nMaxThreshold /m_bmpBlurMask.getWidth();
						bSucc = BlurCBitmapWithMaskC(m_pBitmapJpeg, m_bmpBlurMask, nThreshold);
						if(!bSucc){
							throw new CLeGaException(LE_GA_JI_OUT_OF_MEMORY);
						}
						bSucc = EncodeCBitmapToJpegStreamC(m_pBitmapJpeg, os, new byte[4096]);
						if(!bSucc){
							throw new CLeGaException(LE_GA_JI_ERR_ENCODE_PIC);
						}
						pDataBlob = ((ByteArrayOutputStream)os).toByteArray();
					}
				}
			}
			
			// The handle is released here for the BLUR path, and for a NONE mode, which arrives
			// with pDataBlob still null.
			DestroyBitmapC(m_pBitmapJpeg);
			m_pBitmapJpeg = 0;
		}
		long endTime = System.currentTimeMillis();
		Log.i(TAG, "JpegStream encode finished!, time = " + (endTime-startTime));
		// The encoded JPEG is parsed in full, the source EXIF is swapped in, and the whole file is
		// rebuilt. m_hExifSrc is set only by the sync pushes through PrepareExif. When it is 0 the
		// encoded bytes are returned as they are.
		if(m_JhMemDst == null){
			m_JhMemDst = new CLeJpegHeadMem();
		}
		m_JhMemDst.Finish();
		if(pDataBlob != null) {
			m_JhMemDst.Init(pDataBlob, CLeJpegHeadMem.eJhType.ALL);
			if(m_hExifSrc != 0){
				m_JhMemDst.ReplaceExif(m_hExifSrc);
				pDataBlob = m_JhMemDst.GenerateWholeJpegDataArray();
			}
		}
		return pDataBlob;
	}
	
	// 通知媒体库更新信息
	private boolean NotifyGalleryUpdate(String strFilePath, String strFileName, int nFileSize, Location location, int nOrientation, int width, int height){
			// Does nothing without a context, that is before Init or after the last Finish; it
			// returns false either way.
			if(m_ctxApp != null) {
				long nTime = java.lang.System.currentTimeMillis();
				// Seven fixed columns, plus latitude and longitude when a location is given.
				// DATE_TAKEN is the insert time in milliseconds, not the capture time.
				ContentValues v = new ContentValues(7);
				v.put(MediaStore.Images.Media.TITLE, strFileName);
				v.put(MediaStore.Images.Media.DISPLAY_NAME, strFileName + ".jpg");
				v.put(MediaStore.Images.Media.DATE_TAKEN, nTime);
				v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				v.put(MediaStore.Images.Media.ORIENTATION, nOrientation);
				v.put(MediaStore.Images.Media.DATA, strFilePath);
				v.put(MediaStore.Images.Media.SIZE, nFileSize);
				if (location != null) {
		            v.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
		            v.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
		        }
					ContentResolver cr = m_ctxApp.getContentResolver();
					try {
						Uri result = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
						// Broadcasts the inserted Uri. Any failure, including from insert, is
						// caught and only logged.
						Intent broadcast = new Intent("com.android.camera.NEW_PICTURE", result);
						m_ctxApp.sendBroadcast(broadcast);
						
					} catch (Throwable e) {
						Log.e(TAG, "Failed to write MediaStore" + e);
					}
				}
		return false;
	}
	
	/**
	 * Returns the clockwise rotation in degrees, 0, 90, 180 or 270, from the EXIF orientation tag.
	 * Null input, a malformed header, a missing tag or an unsupported value all give 0.
	 */
	private static int getOrientation(byte[] jpeg) {
		if(jpeg == null) {
			return 0;
		}

		int offset = 0;
		int length = 0;

		// ISO/IEC 10918-1:1993(E) CCITT Recommendation T.81 (1992 E)
		// Section B.1.1.6 (Marker Assignments) says, "All markers are assigned
		// two-byte codes: an X’FF’ byte followed by a byte which is not equal
		// to 0 or FF."
		while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF) {
			int marker = jpeg[offset] & 0xFF;

			// Check if the marker is a padding.
			if (marker == 0xFF) {
				continue;
			}
			offset++;

			// Check if the marker is SOI or TEM.
			if (marker == 0xD8 || marker == 0x01) {
				continue;
			}
			// Check if the marker is EOI or SOS.
			if (marker == 0xD9 || marker == 0xDA) {
				break;
			}

			// Get the length and check if it is reasonable.
			length = pack(jpeg, offset, 2, false);
			if (length < 2 || offset + length > jpeg.length) {
				Log.e(TAG, "Invalid length");
				return 0;
			}

			// Break if the marker is EXIF in APP1.
			if (marker == 0xE1 && length >= 8 &&
					pack(jpeg, offset + 2, 4, false) == 0x45786966 &&
					pack(jpeg, offset + 6, 2, false) == 0) {
				// Skips the length field, the four identifier bytes and the two zero bytes, so
				// offset points at the EXIF header. For example, a segment length of 256 leaves
				// 248 bytes.
				offset += 8;
				length -= 8;
				break;
			}

			// Skip other markers.
			offset += length;
			length = 0;
		}
		// JEITA CP-3451 Exif Version 2.2
		if (length > 8) {
			// Identify the byte order.
			int tag = pack(jpeg, offset, 4, false);
			boolean littleEndian;
			if (tag == 0x49492A00) {
				littleEndian = true;
			} else if (tag == 0x4D4D002A) {
				littleEndian = false;
			} else {
				Log.e(TAG, "Invalid byte order");
				return 0;
			}

			// Get the offset and check if it is reasonable.
			int count = pack(jpeg, offset + 4, 4, littleEndian) + 2;
			if (count < 10 || count > length) {
				Log.e(TAG, "Invalid offset");
				return 0;
			}
			offset += count;
			length -= count;

			// Get the count and go through all the elements.
			count = pack(jpeg, offset - 2, 2, littleEndian);
			// Each directory entry is 12 bytes: tag 2, type 2, count 4, value 4. The orientation
			// value is the short at +8.
			while (count-- > 0 && length >= 12) {
				// Get the tag and check if it is orientation.
				tag = pack(jpeg, offset, 2, littleEndian);
				if (tag == 0x0112) {
					int orientation = pack(jpeg, offset + 8, 2, littleEndian);
					switch (orientation) {
						case 1:
							return 0;
						case 3:
							return 180;
						case 6:
							return 90;
						case 8:
							return 270;
					}
					Log.i(TAG, "Unsupported orientation");
					return 0;
				}
				offset += 12;
				length -= 12;
			}
		}

		Log.i(TAG, "Orientation not found");
		return 0;
	}

	/**
	 * Reads length bytes as an unsigned big-endian number, or from the last byte backwards when
	 * littleEndian is set. For example, bytes 0x12 0x34 give 0x1234 big-endian and 0x3412
	 * little-endian. length is at most 4 here.
	 */
	private static int pack(byte[] bytes, int offset, int length, boolean littleEndian) {
		int step = 1;
		if (littleEndian) {
			offset += length - 1;
			step = -1;
		}

		int value = 0;
		while (length-- > 0) {
			value = (value << 8) | (bytes[offset] & 0xFF);
			offset += step;
		}
		return value;
	}
	
	// for test
	public static native void FillBitmapRed(Bitmap  outImg);
}
