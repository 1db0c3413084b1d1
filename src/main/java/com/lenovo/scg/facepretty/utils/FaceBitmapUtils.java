/*
 * Detects faces in Android bitmaps, guesses each face's gender, and runs a native beauty effect
 * over a face region. Detector and gender judger are created lazily by the init methods and freed
 * by the release methods. findFaceRects stores its detection result, which judgeGenderFromeBmp
 * then reuses to crop each face by index. initAccessEffectEngine sizes shared pixel buffers once,
 * and creatSingleEffectBitmap reuses them on every call, so the two must see bitmaps of equal
 * size. The rest downscales a bitmap by re-encoding it as PNG, and writes bitmaps to files.
 */
package com.lenovo.scg.facepretty.utils;

import com.lenovo.scg.gallery3d.facepretty.utils.SingleCommand;

import com.lenovo.scg.gallery3d.facepretty.utils.ArcSoftFaceBitmapUtils;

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
import com.lenovo.scg.utils.ImageConverterJNI;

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

public class FaceBitmapUtils extends ArcSoftFaceBitmapUtils {
    private final static String TAG = "BitmapUtils";
    public static final String FACE_PRETTY_FLAG = "ES_PRETTY";
    public static final String FORMAT = "RGB888";
    public static final int NAIL_MAX_WIDTH = 1440;
    public static final int NAIL_MAX_HEIGHT = 1080;
    public static final int FACE_OFFSET = 100;
    public static final int UNUSE_FACE_RECT = 0;// 不使用探测人脸矩形
    public static final int USE_FACE_RECT = 1;// 使用探测人脸矩形
    public static final int MINSEEKBAR_PORT = 30;
    public static final int MAXSEEKBAR_PORT = -30;
    public final static float STEP_VALUE = (float) 1.75;// 1.75
    public final static int DEF_VALUE = 0;
    public final static float RATIO = 12;
    public static final int MAXDETECTNUM = 5;
    public static boolean screenIsPort = true;
    /**** the effect paramter for man and male **/
    public final static int[] man_prarm = { 0xff,0xff,0xff, 40,20, 30,20,
            0,0, 1,1 };
    /**** the effect paramter for woman **/
    public final static int[] woman_prarm = { 0xff, 0xff, 0xff,61,93,64,49,
            0, 0, 1,1};

    /**** the effect paramter for other type **/
    public final static int[] other_prarm = { 0xff, 0xff, 0xff,50,50,45,40,
            0, 0, 1,1 };
  
    private static final int DEFAULT_COMPRESS_QUALITY = 90;
    /*
     * the image input and output requires argb8888 and rgb888. define the color order. the order is r-g-b-r-g-b -r-g-b
     */
    public static boolean DEBUG = true;
    public static final int COLOR_R = 0xff;
    public static final int COLOR_G = 0xff;
    public static final int COLOR_B = 0xff;
    // for gender detect
    private CLeGaGenderJudger mGenderJudger;

    private ImageConverterJNI myImageConverterJNI = null; // the image convert jni for argb8888 and rgb888
    private EffectLibrary myEffectLibraryJNI = null; // the effect engine to make beautification

    /**
     * Filled by creatSingleEffectBitmap from the percentage rect on each call and passed to the
     * effect engine; it is shared instance state, so concurrent calls would overwrite it.
     */
    int[] faceRect = new int[4]; // save x,y,w,h of face rect
    int[] mInARGB8888 = null; // the input bitmap pixels for argb8888
    int[] myOutArgb8888 = null; // to save the beautified image for argb8888
    byte[] mInRGB888 = null; // the converted rgb888 image for input
    byte[] mOutRGB888 = null; // the beautified out image for rgb888
    int[] mImageIds = null; // for shot mode
    /**
     * Made again when the bitmap's size changes and overwritten on every later call, so callers
     * only ever get copies of it.
     */
    private Bitmap effectBitmap = null; // to make the beautified image be displayed

    private Context context;
    
    public FaceBitmapUtils() {
        
    }

    public FaceBitmapUtils(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The final true turns on bitmap filtering, so a scaling matrix gives a smoothed result.
     */
    private static Bitmap createBitmap(Bitmap bitmap, Matrix matrix) {
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Accepts null and only logs a failed close, so it can sit in finally blocks without masking
     * the real exception.
     */
    private void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private CLeGraphicAlgorithm mAlgorithm;
    
 
    /**
     * Stays -1 until the detector's Init runs; findFaceRects goes on only when it is exactly 0.
     */
    private int initStat = -1;// 初始化是否成功

    private CLeGaFaceDetector.ILeGaFaceDetect mFaceDetect;// 人脸检测库实例

    /**
     * Each instance is created once and reused by later calls. Without this call initStat stays -1
     * and findFaceRects returns null.
     */
    public void initFaceDetecter() {
        if (mAlgorithm == null) {
            mAlgorithm = CLeGraphicAlgorithm.GetInstance();
            mAlgorithm.Init(context);
        }

        if (mFaceDetect == null) {
            mFaceDetect = Utils.createFaceDetector();
            initStat = mFaceDetect.Init();
        }
    }
    
    /**
     * Rounds half away from zero on the absolute value: 2.45 gives 2; 2.56 gives 3; -2.56 gives
     * -3.
     */
    public static int float2IntByLow(float f){
    	 String data = Float.toString(f);
    	 Log.d("BitmapUtils float2IntByLow ","float : "+f+"\r\n");
    	 Log.d("BitmapUtils float2IntByLow ", "int : " + Integer.valueOf(data.split("\\.")[0]));
    	 return (int) Math.signum(f) * Math.round(Math.abs(f));
    	 
 }
    
    private boolean judgerStat = false;
    /**
     * As a side effect this creates and initialises the algorithm instance if missing; it stays
     * alive until a release method runs.
     */
    public boolean isHaveGenderLib(){
        if (mAlgorithm == null) {
            mAlgorithm = CLeGraphicAlgorithm.GetInstance();
            mAlgorithm.Init(context);
        }
        return mAlgorithm.IsLocalDataAvailable(CLeGraphicAlgorithm.eLocalDataType.LOCAL_DATA_GENDER_JUDGE);
    }
    
    private CLeGaGenderJudgeParam mGenderJudgeParam = null;// 性别信息
    /**
     * judgerStat takes the judger's Init result; judgeGenderFromeBmp returns null unless that was
     * true. Repeated calls do not re-run any Init.
     */
    public void initFaceDetectrtAndGenderJudger() {
        if (mAlgorithm == null) {
            mAlgorithm = CLeGraphicAlgorithm.GetInstance();
            mAlgorithm.Init(context);
        }

        if (mFaceDetect == null) {
            mFaceDetect = Utils.createFaceDetector();
            initStat = mFaceDetect.Init();
        }

        if (mGenderJudgeParam == null) {
            mGenderJudgeParam = new CLeGaGenderJudgeParam();
        }

        if (mGenderJudger == null) {
            mGenderJudger = new CLeGaGenderJudger();
            judgerStat = mGenderJudger.Init();
            Log.e("WDY:FacePrettyActivity", "judgerStat:" + judgerStat);
        }
    }
    
    /**
     * Frees the detector and the algorithm instance as well, so an init method must run again
     * before detection or judging.
     */
    public void relaseGenderJudger() {
        if (mAlgorithm != null) {
            mAlgorithm.Finish();
            mAlgorithm = null;
        }
        if (mFaceDetect != null) {
            mFaceDetect.Finish();
            mFaceDetect = null;
        }
        if (mGenderJudgeParam != null) {
            mGenderJudgeParam = null;
        }
        if (mGenderJudger != null) {
            mGenderJudger.Finish();
            mGenderJudger = null;
        }
        judgerStat = false;
    }

    /**
     * Uses faceRects only for its count; each face is cropped from the detection stored by the
     * last findFaceRects, so call that first on the same bitmap. Entry i of the list belongs to
     * faceRects[i]. Returns null when the judger is not initialised; an exception ends the loop
     * quietly and returns genders for the faces before it.
     */
    public List<Integer> judgeGenderFromeBmp(Bitmap inBitmap, Rect[] faceRects) {
        List<Integer> genderList = null;
        if (judgerStat) {
            genderList = new ArrayList<Integer>();
            if (mFaceDetect == null) {
                mFaceDetect = Utils.createFaceDetector();
                initStat = mFaceDetect.Init();
            }
            CLeGaFaceBitmap FaceBmpA;
            int i = 0;
            try {
                for (; i < faceRects.length; i++) {
                    FaceBmpA = mFaceDetect.GetFaceBitmap(inBitmap, getFaceDetectParam(), i);
                    try {
                        mGenderJudger.GetGender(FaceBmpA, mGenderJudgeParam);
                        // mGenderJudgeParam is one shared object that GetGender overwrites on each
                        // pass, so its value is boxed into the list before the next face.
                        genderList.add(mGenderJudgeParam.m_GenderType);
                    } finally {
                        mFaceDetect.ReleaseFaceBitmap(FaceBmpA);
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "judgeGenderFromeBmp failed at face " + i, e);
            }
        }

        return genderList;

    }
    
    /**
     * Null until the first successful detection; replaced on every success and kept after a later
     * failure.
     */
    private CLeGaFaceDetectParam mFaceDetectParam = null;

    public CLeGaFaceDetectParam getFaceDetectParam() {
        return mFaceDetectParam;
    }

    /**
     * Returns null when detector init failed, when detection throws, or when no face array was
     * filled. Otherwise it returns one enlarged rect per detected face.
     */
    public Rect[] findFaceRects(Bitmap mBitmap) {
        Rect[] faceRects = null;
        
        if (initStat != 0){
            Log.d("WDY:FacePrettyActivity", "BitmapUtils:findFaceRects is nulllllllllllllll");
            return faceRects;
        } // 初始化失败直接返回

        CLeGaFaceDetectParam detectParam = new CLeGaFaceDetectParam();
        // At most MAXDETECTNUM (5) faces are reported.
        detectParam.SetMaxFaceNum(MAXDETECTNUM);
        CLeGaFaceDetectParam param = detectParam;
        try
        {
            mFaceDetect.DetectFace(mBitmap, param);
        } catch (Exception e)
        {
            Log.d(TAG,"mFaceDetect is null ? " + (mFaceDetect == null));
            Log.d(TAG, "mBitmap is null ? " + (mBitmap == null));
            Log.d(TAG, "mDetectParam is null ? " + (detectParam == null));
            return null;
        }
        // Set only after detection succeeds, so gender judging crops from the matching result.
        mFaceDetectParam = param;
        Log.d("WDY:FacePrettyActivity", "BitmapUtils:findFaceRects not null");

        if ((param != null) && (param.m_rcFaces != null))
        {
            Log.d("WDY:FacePrettyActivity", "BitmapUtils:findFaceRects face number:" + param.m_rcFaces.length);
        }

        if (param.m_rcFaces == null)
        {
            faceRects = null;
        } else{
            faceRects = new Rect[param.m_rcFaces.length];

            int faceRectsLength = faceRects.length;

            for (int i = 0; i < faceRectsLength; ++i)
            {
                // Example: a face from (200,300) to (300,400) is 100 wide and becomes
                // (185,280)-(315,410). Integer division truncates, and the rect is not clamped, so
                // it may reach outside the bitmap.
                Rect tmpface = param.m_rcFaces[i];

                // widen the detected rect by 15% of its width on each side,
                // extend it up by 20% and down by 10% of its width
                faceRects[i] = new Rect(tmpface.left - (tmpface.width() * 15 / 100), tmpface.top - (tmpface.width() / 5),
                        tmpface.right + (tmpface.width() * 15 / 100),
                        tmpface.bottom + (tmpface.width() / 10));
            }
        }

        return faceRects;
    }

    /**
     * Same preconditions as findFaceRects; detector failure reads as no face.
     */
    public boolean isHaveFaceInPic(Bitmap inBitmap) {
    	Rect[] faceRects = findFaceRects(inBitmap);
        if (faceRects == null || faceRects.length == 0) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * The gender judger and its param are left alone here.
     */
    public void relaseFaceDetecter() {
        if (mFaceDetect != null) {
            mFaceDetect.Finish();
            mFaceDetect = null;
        }
        if (mAlgorithm != null) {
            mAlgorithm.Finish();
            mAlgorithm = null;
        }
    }
    /**
     * Steps run in list order, each output feeding the next. An empty list returns srcBitmap
     * itself, not a copy.
     */
    public Bitmap creatFaceEffectBitmap(Bitmap srcBitmap,List<SingleCommand> commandArrayList){
    	Bitmap tmpBitmap = srcBitmap;
    	for(int i=0;i<commandArrayList.size();i++){
    		tmpBitmap = creatSingleEffectBitmap(tmpBitmap, 
    				commandArrayList.get(i).getEffectParams(), commandArrayList.get(i).getRelativeFaceRect());
    	}
    	return tmpBitmap;
    }
    /**
     * beautification
     */
    public Bitmap creatSingleEffectBitmap(Bitmap srcBitmap,int[] effectParam,int[] infaceRelativeRect) {
    	
    	// Needs initAccessEffectEngine first with a bitmap of the same width and height, since the
    	// pixel buffers are only sized there. infaceRelativeRect holds x, y, width, height as
    	// percentages of the image.
    	long a_start = System.currentTimeMillis();
    	Log.d(TAG, "AAA StartTime: " + a_start);

        // Example: a 1000x800 image with {10,20,50,40} gives faceRect {100,160,500,320}.
        int srcImageWidth = srcBitmap.getWidth();
        int srcImageHeight = srcBitmap.getHeight();
        // for face pretty shot
        faceRect[0] = (int)(srcImageWidth * (float)infaceRelativeRect[0] / 100);
        faceRect[1] = (int)(srcImageHeight * (float)infaceRelativeRect[1] / 100);
        faceRect[2] = (int)(srcImageWidth * (float)infaceRelativeRect[2] / 100);
        faceRect[3] = (int)(srcImageHeight * (float)infaceRelativeRect[3] / 100);

        // All pixels are read into the ARGB buffer, then packed into 3 bytes each for the engine.
        srcBitmap.getPixels(mInARGB8888, 0, srcImageWidth, 0, 0, srcImageWidth, srcImageHeight);

        myImageConverterJNI.argb88882rgb888(srcImageWidth, srcImageHeight, mInARGB8888, mInRGB888);

        Bitmap reBitmap = null;
        // This path handles exactly one input image, so any other count the engine reports returns
        // null before anything is registered.
        int maxImageNum = myEffectLibraryJNI.getNeedsImageMaxNum(FACE_PRETTY_FLAG);
        int minImageNum = myEffectLibraryJNI.getNeedsImageMinNum(FACE_PRETTY_FLAG);
        if ((maxImageNum != 1) || (minImageNum != 1))
        {
            return reBitmap;
        }
        
        
        // The engine id is kept in mImageIds so it can be passed to the draw call and released
        // once drawing is done.
        mImageIds[0] = myEffectLibraryJNI.registerFacePrettyImage(srcImageWidth, srcImageHeight, mInRGB888);
        myEffectLibraryJNI.setEffectPrettyParam(effectParam, faceRect);
        long b_start = System.currentTimeMillis();
        Log.d(TAG,"8888->888 time"+(b_start - a_start));
        
        
        Log.d(TAG, "BBB StartTime " + b_start);

        // Renders the whole image, from the origin to full width and height, into mOutRGB888.
        myEffectLibraryJNI.drawFacePrettyOneShot(mImageIds, 1, srcImageWidth, srcImageHeight, mOutRGB888, 0,
                0, srcImageWidth, srcImageHeight, 0);
        long b_end = System.currentTimeMillis();
        Log.d(TAG, "BBB EndTime " + b_end);
        Log.d(TAG, "BBB UseTime " + (b_end - b_start));

        myImageConverterJNI.rgb8882argb8888(srcImageWidth, srcImageHeight, mOutRGB888, myOutArgb8888);

        long c_start = System.currentTimeMillis();
        Log.d(TAG, "888->8888 Time " + (c_start - b_end));
        
        if (effectBitmap == null || effectBitmap.getWidth() != srcImageWidth || effectBitmap.getHeight() != srcImageHeight)
        {
            effectBitmap = Bitmap.createBitmap(srcImageWidth, srcImageHeight, Bitmap.Config.ARGB_8888);
        }
        
        effectBitmap.setPixels(myOutArgb8888, 0, srcImageWidth, 0, 0, srcImageWidth, srcImageHeight);
        long c_end = System.currentTimeMillis();
        Log.d(TAG, "creat effect bmp time " + (c_end - c_start));

        myEffectLibraryJNI.releaseImage(mImageIds[0]);
        long a_end = System.currentTimeMillis();
        Log.d(TAG, "AAA EndTime :" + a_end);
        Log.d(TAG, "AAA UseTime :" + (a_end - a_start));
        Log.d(TAG,"--------------------------------------------\r\n");
        // Handing out a mutable copy keeps earlier results intact when the next call writes into
        // effectBitmap again.
        reBitmap = effectBitmap.copy(Bitmap.Config.ARGB_8888, true);

        return reBitmap;
    }

    /**
     * A null bitmap only logs. Buffers are made again when the bitmap's size changes: 1080x1500
     * gives two int arrays of 1,620,000 and two byte arrays of 4,860,000.
     * The engine is initialised on every call; a nonzero result is only logged in hex.
     */
    public void initAccessEffectEngine(Bitmap srcBitmap) {
        if (srcBitmap == null) {
            try {
                throw new Exception();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Error Code:"+e);
            }
        } else {

            int srcImageWidth = srcBitmap.getWidth();
            int srcImageHeight = srcBitmap.getHeight();
            if (myImageConverterJNI == null) {
                myImageConverterJNI = new ImageConverterJNI();
            }
            if (myEffectLibraryJNI == null) {
                myEffectLibraryJNI = new EffectLibrary();
            }
            if (mInARGB8888 == null || mInARGB8888.length != srcImageWidth * srcImageHeight) {
                mInARGB8888 = new int[srcImageWidth * srcImageHeight];
            }
            if (myOutArgb8888 == null || myOutArgb8888.length != srcImageWidth * srcImageHeight) {
                myOutArgb8888 = new int[srcImageWidth * srcImageHeight];
            }
            if (mInRGB888 == null || mInRGB888.length != srcImageWidth * srcImageHeight * 3) {
                mInRGB888 = new byte[srcImageWidth * srcImageHeight * 3];
            }
            if (mOutRGB888 == null || mOutRGB888.length != srcImageWidth * srcImageHeight * 3) {
                mOutRGB888 = new byte[srcImageWidth * srcImageHeight * 3];
            }
            if (mImageIds == null) {
                mImageIds = new int[1];
            }
            
            int ret = myEffectLibraryJNI.initializeForFacePretty(FACE_PRETTY_FLAG, FORMAT, srcImageWidth, srcImageHeight, srcImageWidth, srcImageHeight, 1, 0);
            String ERROR_CODE=Integer.toHexString(ret);
            if (ret != 0)
            {
            	try {
            		throw new Exception(ERROR_CODE);
				} catch (Exception e) {
					e.printStackTrace();
                    Log.e(TAG, "Error Code:" + ERROR_CODE);
				}
            }
        }
    }

    /**
     * Only the engine is finished; the engine object and the buffers stay assigned.
     */
    public void finishCreatEffect() {
        if (myEffectLibraryJNI != null) {
            myEffectLibraryJNI.finish();
        }
    }

    /**
     * The parent's picture hooks need no work in this class.
     */
    @Override
    protected void initPicPost() { }
    
    @Override
    protected void uninitPicPost() { }

	/**
	 * Reads the size by PNG-encoding the bitmap and decoding only the header; the rect starts at
	 * (0,0).
	 */
	private Rect getBitmapBounds(Bitmap uri) throws FileNotFoundException {
		InputStream is = null;
		Rect rect = new Rect();
		try {
			is = bitmap2IS(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			rect.right = options.outWidth;
			rect.bottom = options.outHeight;
		} finally {
			closeStream(is);
		}

		return rect;
	}
	
	/* 
	 * bitmap转流
	 * @param bm
	 * @return
	 */
	private InputStream bitmap2IS(Bitmap bm){
		// PNG is lossless, so the quality value has no effect; the whole encoded image is held in
		// memory.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
		return sbs;
	}

	/**
	 * Both orientations of the target are tried, and the smaller factor wins. Example: 4000x3000
	 * into 1080x1500 gives sample1 max(3,2)=3 and sample2 max(2,2)=2, so 2. A 2000x1500 decode
	 * then gets ratio1 min(0.54,1)=0.54 and ratio2 min(0.75,0.72)=0.72, and scaling by 0.72 yields
	 * 1440x1080.
	 */
	private Bitmap decodeBitmap(Bitmap uri, int width, int height) {
		InputStream is = null;

		Bitmap bitmap = null;
		try {
			Rect bounds = getBitmapBounds(uri);
			int sample1 = Math.max(bounds.width() / width,
					bounds.height() / height);
			int sample2 = Math.max(bounds.width() / height, bounds.height()
					/ width);
			int sampleSize = Math.min(sample1, sample2);
			sampleSize = Math.max(sampleSize, 1);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			is = bitmap2IS(uri);
			bitmap = BitmapFactory.decodeStream(is, null, options);
		} catch (FileNotFoundException e) {
			Log.e("BitmapUtils", "FileNotFoundException: " + uri);
		} finally {
			closeStream(is);
		}

		// Intermediate bitmaps are recycled once replaced; the caller's bitmap is only read, never
		// recycled.
		if (bitmap != null && bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
			Bitmap tmpBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			bitmap.recycle();
			bitmap = tmpBitmap;
		}

		if (bitmap != null) {
			float ratio1 = Math.min((float) width / bitmap.getWidth(),
					(float) height / bitmap.getHeight());
			float ratio2 = Math.min((float) height / bitmap.getWidth(),
					(float) width / bitmap.getHeight());
			float ratio = Math.max(ratio1, ratio2);
			// Only shrinks, never enlarges a bitmap already within the target.
			if (ratio < 1) {
				Matrix matrix = new Matrix();
				matrix.setScale(ratio, ratio);
				Bitmap resizeBitmap = createBitmap(bitmap, matrix);
				bitmap.recycle();
				bitmap = resizeBitmap;
			}
		}

		return bitmap;
	}

	// 初始化图片对象
	public Bitmap getBitmap(Bitmap inBitmap, int width, int height) {
		// Returns null when decoding yields nothing.
		Bitmap bitmap = decodeBitmap(inBitmap, width, height);
		return bitmap;
	}
	
	/**
     * 保存截图到本地
     * @param bitmap 要保存的bitmap
     * @param directory 保存bitmap到哪个目录
     * @param filename bitmap文件名,不需要包含后缀名
     * @param format bitmap保存成PNG或者JPEG
     * @return the target file, or null if the directory can't be created or the file can't be opened
     */
    public File saveBitmap(Bitmap bitmap,File directory,String filename,Bitmap.CompressFormat format){
        // A null directory means the app cache dir; a path that is not a directory is created, and
        // null is returned if that fails. PNG gets ".png", any other format ".jpg", saved at
        // quality 90.
        File file=null;
        OutputStream os=null;
        try{  
            //默认以应用的Cache目录作为缓存路径 
            if(directory==null){  
                directory=context.getCacheDir();  
            }else if(!directory.isDirectory()){  
                if(!directory.mkdirs()){  
                    return null;  
                }  
            }  
            String fileName=filename;  
            if(format==Bitmap.CompressFormat.PNG){  
                fileName+=".png";  
            }else{  
                fileName+=".jpg";  
            }     
            file = new File(directory,fileName);     
            os = new FileOutputStream(file);     
            bitmap.compress(format, DEFAULT_COMPRESS_QUALITY,os);
        } catch (FileNotFoundException e) {     
            e.printStackTrace();     
            file = null;
        }finally{
            closeStream(os); 
        }
        return file;  
    }
}
