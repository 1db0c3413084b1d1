/*
 * Wraps one shared face detector and face recognizer from the native algorithm library behind a
 * single lazily created instance. init must come first: it fetches the CLeGraphicAlgorithm
 * instance and starts a worker thread that initializes it with the stored Context. On the calling
 * thread, init then creates and initializes the detector and recognizer and sets the recognizer's
 * distance from FaceDataSrv. The other methods forward to the detector or recognizer, log any
 * Exception and swallow it, so callers get no error signal. uninit finishes all three objects and
 * clears them so init can rebuild them.
 */
package com.lenovo.scg.face;

import android.content.Context;
import android.graphics.Bitmap;

import com.lenovo.leos.lega.CLeGaFaceBitmap;
import com.lenovo.leos.lega.CLeGaFaceDetectParam;
import com.lenovo.leos.lega.CLeGaFaceDetector;
import com.lenovo.leos.lega.CLeGaFaceData;
import com.lenovo.leos.lega.CLeGaFaceRecognizer;
import com.lenovo.leos.lega.CLeGraphicAlgorithm;
import com.lenovo.scg.gallery3d.common.Utils;

/**
 * face detect system server
 */
public class FaceDetectSrv  {

	private static FaceDetectSrv mInstance = null;

    private CLeGraphicAlgorithm mLeGaImpl = null;
    private CLeGaFaceDetector.ILeGaFaceDetect mFaceDetector = null;
    private CLeGaFaceRecognizer mFaceRecognizer = null;

    
    /**
     * Set by init and read later by the worker thread, which passes it to mLeGaImpl.Init.
     */
    private Context mContext = null;
    
    public static FaceDetectSrv getInstance() {
    	if (mInstance == null)
    		mInstance = new FaceDetectSrv();
    	
    	return mInstance;
    }

    public void init(Context context) {
    	mContext = context;
    	
    	// Guarded by mLeGaImpl, so once it is set, later calls only replace mContext; a detector
    	// or recognizer that failed here is not retried until uninit clears mLeGaImpl.
    	if (mLeGaImpl == null) {
	    	try {
	            mLeGaImpl = CLeGraphicAlgorithm.GetInstance();     

	            // Initialize the algorithm library on a worker thread
	            Thread td = new Thread(mRunnableInitLeGaImpl);
	            // The thread runs at the same time as the detector and recognizer setup below, so
	            // nothing orders mLeGaImpl.Init against their Init calls.
	            td.start();
	            mFaceDetector = Utils.createFaceDetector();
	            // A nonzero return counts as failure; the thrown exception lands in the catch
	            // below, leaving mFaceDetector set but mFaceRecognizer null.
	            if (mFaceDetector.Init() != 0)
	            {
	            	throw new IllegalArgumentException("init face detector error!");
	            }
	            mFaceRecognizer = new CLeGaFaceRecognizer();
	            if (!mFaceRecognizer.Init())
	            {
	            	throw new IllegalArgumentException("init face recognizer error!");
	            }
	            Utils.TangjrLogEx("Recognizer set param=%g ", FaceDataSrv.DistinguishDistance);
	            mFaceRecognizer.SetDistinguishDistance(FaceDataSrv.DistinguishDistance);
	            
	        } catch (java.lang.UnsatisfiedLinkError exc) {
	            exc.printStackTrace();
	        } catch (java.lang.ExceptionInInitializerError exc) {
	            exc.printStackTrace();
	        } catch (java.lang.OutOfMemoryError exc) {
	            exc.printStackTrace();
	        } catch (Exception exc) {
	            exc.printStackTrace();
	        }
    	}
    }
    
    public void uninit() {
    	try {
	    	// Detector and recognizer are finished before the library instance, and each field is
	    	// nulled so a second uninit does nothing and init can recreate all three.
	    	if (mFaceDetector != null) {
	    		mFaceDetector.Finish();
	    		
	    		mFaceDetector = null;	        
	    	}
	    	if (mFaceRecognizer != null) {
	    		mFaceRecognizer.Finish();
	    		
	    		mFaceRecognizer = null;	        
	    	}
	    	if (mLeGaImpl != null) {
	    		mLeGaImpl.Finish();
	    		
	    		mLeGaImpl = null;
	    	}

    	} catch (UnsatisfiedLinkError exc) {
            exc.printStackTrace();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
    
    
    public void addFaceData (int nFaceId, float[] fFaceData) {
    	try {
            CLeGaFaceData leFaceData = new CLeGaFaceData();
            leFaceData.m_nFaceLable = nFaceId;
            leFaceData.m_vFaceFeature = fFaceData;
            mFaceRecognizer.AddFaceData(leFaceData);
            
        } catch (Exception exc) {
            Utils.TangjrLogEx("addFaceData error: %s ", exc.getMessage());
            exc.printStackTrace();
        }
    }
    
    public void DetectFace(Bitmap bmpSrc, CLeGaFaceDetectParam faceParam) {
    	try {
            mFaceDetector.DetectFace(bmpSrc, faceParam);
            
        } catch (Exception exc) {
        	Utils.TangjrLogEx("DetectFace error: %s ", exc.getMessage());
            exc.printStackTrace();
        }
    }
    
    public void GetFaceData (Bitmap bmpSrc, CLeGaFaceDetectParam faceParam, CLeGaFaceData faceData) {
    	try {
            // Only the face at index 0 of faceParam is extracted; its feature is written into the
            // caller's faceData.
            CLeGaFaceBitmap bmpFace = mFaceDetector.GetFaceBitmap(bmpSrc, faceParam, 0);
            try {
                mFaceRecognizer.GetFaceData(bmpFace, faceData, false);
            } finally {
                mFaceDetector.ReleaseFaceBitmap(bmpFace);
            }
            
        } catch (Exception exc) {
        	Utils.TangjrLogEx("GetFaceData error: %s ", exc.getMessage());
        	exc.printStackTrace();
        }
    }
    
    public CLeGaFaceBitmap getFaceBitmap(Bitmap bmpSrc, CLeGaFaceDetectParam faceParam, int nIndex) {
    	CLeGaFaceBitmap bmpFace = null;
    	try {
    		// Returns null if the detector call throws.
    		bmpFace = mFaceDetector.GetFaceBitmap(bmpSrc, faceParam, nIndex);
            
        } catch (Exception exc) {
        	Utils.TangjrLogEx("getFaceBitmap error: %s ", exc.getMessage());
        	exc.printStackTrace();
        }
    	
    	return bmpFace;
    }
    
    public void releaseFaceBitmap(CLeGaFaceBitmap bmpFace) {
    	try {
    		mFaceDetector.ReleaseFaceBitmap(bmpFace);
    		
        } catch (Exception exc) {
        	Utils.TangjrLogEx("releaseFaceBitmap error: %s ", exc.getMessage());
        	exc.printStackTrace();
        }    	
    }
    
    public void AddFaceData (CLeGaFaceData faceData) {
    	try {
            mFaceRecognizer.AddFaceData(faceData);
            
        } catch (Exception exc) {
        	Utils.TangjrLogEx("AddFaceData error: %s ", exc.getMessage());
            exc.printStackTrace();
        }
    }
    
    //*******************************//
    // Create worker thread
    //*******************************//
    private Runnable mRunnableInitLeGaImpl = new Runnable() {
    	// Reads mLeGaImpl and mContext when the thread runs, not when it was started, so an uninit
    	// in between makes it skip Init.
    	public void run() {
            // Initialize the graphic algorithm instance
    		if (mLeGaImpl != null) {
		        try {
		            mLeGaImpl.Init(mContext);
		            
		        } catch (Exception exc) {
		            exc.printStackTrace();
		        }
    		}
		}     
    };
}
