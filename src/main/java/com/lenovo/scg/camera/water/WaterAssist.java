/*
 * Relays face-detection results from a FaceManager to a single panel listener. After
 * setFaceManager, registFaceManagerListener hooks the internal FaceInfoListener into the manager;
 * each onFaceInfo call posts a message to the Handler, whose handleMessage runs process, which
 * forwards the FaceInfo to the OnFaceDetectDoneListener. The no-argument Handler binds to the
 * looper of the thread that creates this eager singleton, so that is where listener callbacks run.
 */
package com.lenovo.scg.camera.water;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.scg.camera.face.FaceInfo;
import com.lenovo.scg.camera.face.FaceInfoListener;
import com.lenovo.scg.camera.face.FaceManager;

public class WaterAssist {

    private final static String TAG = "WaterAssist";
    
    private static final int MSG_PROCESS = 0;
    
    private static WaterAssist mInstance = new WaterAssist();
    public static WaterAssist getInstance() {
        return mInstance;
    }
    private WaterAssist() {
        
    }
    
    /**
     * Guards against registering the same listener with the manager twice and lets unregister skip
     * when nothing is registered.
     */
    private boolean mFaceManagerRegisted;
    private boolean mPreviewCBRegisted;
    private FaceManager mFaceManager;
    private FaceInfo mFaceInfo;
    private OnFaceDetectDoneListener mOnDetectDoneListener;
    
    
    public static interface OnFaceDetectDoneListener {
        void onFaceDetectDone(FaceInfo faceInfo) ;
    }
    
    /**
     * Only one listener is kept; a later call replaces the earlier one, and null stops forwarding.
     */
    public void setOnFaceDetectDoneListener(OnFaceDetectDoneListener listener){
        mOnDetectDoneListener = listener;
    }
    
    /**
     * A null FaceInfo is logged and dropped; the face count is only logged, and the listener gets
     * the whole object.
     */
    private void process(FaceInfo faceInfo) {
        if (faceInfo == null) {
            Log.i(TAG, "faceInfo = null!!");
            return;
        }
        int number = faceInfo.mFaceNumber;
        Log.i(TAG, "process, face number = " + number);
        if (mOnDetectDoneListener != null){
            mOnDetectDoneListener.onFaceDetectDone(faceInfo);
        }
    }
    
    /**
     * Posting instead of calling process directly moves the listener call onto the Handler's
     * thread, whichever thread delivered the face info.
     */
    private void processWater(FaceInfo info) {
        mFaceInfo = info;
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_PROCESS;
        msg.obj = info;
        mHandler.sendMessage(msg);
    }
    
    
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
                case MSG_PROCESS:
                    FaceInfo info = (FaceInfo) msg.obj;
                    process(info);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Each getNeed method returns true, so this listener asks for every optional result the
     * interface names.
     */
    private FaceInfoListener mFaceInfoListener = new FaceInfoListener() {
        @Override
        public void onFaceInfo(FaceInfo info) {
            Log.i(TAG, "onPreviewBufferedFrame, info = " + info);
            processWater(info);
        }
        @Override
        public boolean getNeedAgender() {
            return true;
        }
        @Override
        public boolean getNeedSmile() {
            return true;
        }
        @Override
        public boolean getNeedFaceTrack() {
            return true;
        }
    };
    
    public void setFaceManager(FaceManager fm) {
        mFaceManager = fm;
    }
    
    /**
     * setFaceManager must be called first; once registered, further calls are no-ops until
     * unregistFaceManagerListener clears the flag.
     */
    public void registFaceManagerListener() {
        if (mFaceManager == null) {
            Log.i(TAG, "registFaceManagerListener, mFaceManager = null!!");
            return;
        }
        if (mFaceManagerRegisted) {
            Log.i(TAG, "registFaceManagerListener, mFaceManagerRegisted = true!!");
            return;
        }
        Log.i(TAG, "registPreviewCallback, active");
        mFaceManager.registerListener(mFaceInfoListener);
        mFaceManagerRegisted = true;
    }
    
    /**
     * Only unregisters when the flag shows a registration, then clears it so registering again
     * works.
     */
    public void unregistFaceManagerListener() {
        if (mFaceManager == null) {
            Log.i(TAG, "unregistPreviewCallback, mPreviewCallbackManager = null!!");
            return;
        }
        if (mFaceManagerRegisted == false) {
            Log.i(TAG, "unregistFaceManagerListener, mPreviewCBRegisted = true!!");
            return;
        }
        Log.i(TAG, "unregistFaceManagerListener, active");
        mFaceManager.unregisterListener(mFaceInfoListener);
        mFaceManagerRegisted = false;
    }
}
