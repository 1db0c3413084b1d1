/*
 * Classifies camera face-detection results as none, portrait or group, and notifies FaceCallback
 * only when that class changes while the plugin is started. getValidFaces filters faces by
 * rectangle area and centre position, with mOrientation deciding whether the left bound on x
 * applies. start resets the remembered class to 0, and pause stops reporting.
 */
package com.lenovo.scg.camera.smartengine;

import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class SmartPluginPreview extends SmartPluginBase{
	private static final String TAG = "[smart_app]SmartPluginPreview";
    /**
     * Holds the last class returned by getValidFaces (0, 1 or 3); start resets it to 0, so the
     * first valid result is reported.
     */
    private int m_nFaceCount = 0;
    private FaceCallback mFaceCallback = null;
	private boolean m_bRuning = false;
	private Timer mTimer;
    private int mOrientation = 0;
	/**
	 * Minimum rectangle area in Camera.Face coordinates, which run from -1000 to 1000. A 120x120
	 * face (14400) passes, while a 119x119 face (14161) is rejected.
	 */
	private static final int MIN_FACE_SIZE			= 14285;
	/**
	 * The centre must have y within ±600 and x at most 600; x must also be at least -600 when
	 * mOrientation is nonzero.
	 */
	private static final int MIN_FACE_POSITION 		= 600;
    public interface FaceCallback {
        void onFaceDetection(int nFaceType);
    }
	
    public SmartPluginPreview() {
        Log.d(TAG, "SmartPluginPreview");
    }
    
    public void SetFaceCallback(FaceCallback faceCallback) {
		Log.d(TAG, "FaceCallback mFaceCallback="+faceCallback);
        mFaceCallback = faceCallback;
    }
    
    public void pause() {
        if (m_bRuning) {
        	Log.d(TAG, "pause");
            m_bRuning = false;
        }
    }

    public void start() {
        if (!m_bRuning) {
        	Log.d(TAG, "start");
			m_nFaceCount = 0;
			m_bRuning = true;
        }
    }

    private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
	        SystemClock.uptimeMillis();
		}
	}
    
    /**
     * faces must be non-null because its length is logged. The callback fires only when the class
     * differs from the last one reported.
     */
    public void onFaceDetection(Camera.Face[] faces) {
        if (m_bRuning && mFaceCallback != null) {
			Log.d(TAG, "onFaceDetection faces="+faces.length);
			int nRet = getValidFaces(faces);
			if (nRet != m_nFaceCount) {
				m_nFaceCount = nRet;
	 			mFaceCallback.onFaceDetection(nRet);
			}
        }
    }

    // Returns 0 for no valid face, 1 for portrait, 3 for group
    private int getValidFaces(Camera.Face[] faces) {
    	boolean bValidFace = false;
    	// A group means more than two faces. Only then are the largest and smallest areas tracked,
    	// and they are taken over every face, including those rejected below. Without a group the
    	// loop stops at the first valid face.
    	boolean bGroup = faces.length > 2;
    	Log.d(TAG, "getValidFaces length="+faces.length);
    	int nMaxSize = 0;
    	int nMinSize = Integer.MAX_VALUE;
    	int nRetType = 0;
    	for (Camera.Face rface : faces) {
    		int nNewSize = rface.rect.height()*rface.rect.width();
			Log.d(TAG, "getValidFaces id="+rface.id+", size="
                +nNewSize + ", w="+rface.rect.width()+", h="
                +rface.rect.height() + ", x=" + rface.rect.centerX()
                +", y="+rface.rect.centerY());
			if (bGroup) {
				if (nMaxSize < nNewSize) {
					nMaxSize = nNewSize;
				}
				if (nMinSize > nNewSize) {
					nMinSize = nNewSize;
				}
			}
    		if (MIN_FACE_SIZE > nNewSize) {
    			Log.d(TAG, "getValidFaces size="+nNewSize + " too small");
    			continue;
    		}
    		if (rface.rect.centerY() < -MIN_FACE_POSITION
					|| rface.rect.centerY() > MIN_FACE_POSITION) {
                Log.d(TAG, "getValidFaces centerY=" + rface.rect.centerY() + " ignore");
				continue;
			}
            // With mOrientation 0 the left bound is skipped, so a centre x of -900 still passes.
            if ((mOrientation == 0 || rface.rect.centerX() >= -MIN_FACE_POSITION)
                && rface.rect.centerX() <= MIN_FACE_POSITION) {
				bValidFace = true;
			} else {
                Log.d(TAG, "getValidFaces mOrientation="+mOrientation+",centerX=" + rface.rect.centerX() + " ignore");
				continue;
            }
			if (!bGroup) {
				break;
			}
    	}
		
		
		if (!bValidFace) {
			nRetType = 0;
			Log.d(TAG, "getValidFaces ret = none");
		} else if (bGroup && nMaxSize < 2 * nMinSize) {
			nRetType = 3;
			Log.d(TAG, "getValidFaces ret = group");
		} else {
			nRetType = 1;
			Log.d(TAG, "getValidFaces ret = portait");
		}
		return nRetType;
    }
    
    /**
     * Any nonzero value turns on the left bound on x in getValidFaces.
     */
    public void setOrientation(int nOrientation) {
        mOrientation = nOrientation;
        Log.d(TAG, "setOrientation mOrientation = "+ mOrientation);
    }
}
