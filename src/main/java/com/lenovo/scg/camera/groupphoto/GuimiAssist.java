/*
 * Keeps one shared instance that holds a FaceManager and passes face-info listener registration on
 * to it. A single flag lets one registration through until an unregister clears it. Both calls do
 * nothing until setFaceManager has supplied a manager.
 */
package com.lenovo.scg.camera.groupphoto;

import android.graphics.Rect;
import android.util.Log;

import com.lenovo.scg.camera.face.FaceInfoListener;
import com.lenovo.scg.camera.face.FaceManager;

public class GuimiAssist {

    private static final String TAG = "GuimiAssist";
    private boolean mFaceInfoListenerRegisted = false;
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static GuimiAssist mInstance = new GuimiAssist();

    public static GuimiAssist getInstance() {
        return mInstance;
    }

    private FaceManager mFaceManager;

    public void setFaceManager(FaceManager faceManager) {
        mFaceManager = faceManager;
    }

    public void registFaceInfoListener(FaceInfoListener faceInfoListener) {
        if(mFaceManager == null) {
            Log.i(TAG, "registFaceInfoListener,mFaceManager=null!");
            return;
        }
        // The flag is not tied to a particular listener: while any listener is registered, a
        // second one is dropped with only a log line.
        if(mFaceInfoListenerRegisted == true) {
            Log.i(TAG, "registFaceInfoListener,mFaceInfoListenerRegisted=true!");
            return;
        }
        Log.i(TAG, "registFaceInfoListener, active.");
        mFaceManager.registerListener(faceInfoListener);
        mFaceInfoListenerRegisted = true;
    }

    public void unregistFaceInfoListener(FaceInfoListener faceInfoListener) {
        if(mFaceManager == null) {
            Log.i(TAG, "unregistFaceInfoListener, mFaceManager=null!");
            return;
        }
        if(mFaceInfoListenerRegisted == false) {
            Log.i(TAG, "unregistFaceInfoListener, mFaceInfoListenerRegisted=false!");
            return;
        }
        Log.i(TAG, "unregistFaceInfoListener, active.");
        mFaceManager.unregisterListener(faceInfoListener);
        mFaceInfoListenerRegisted = false;
    }

    private OnFaceDetectDoneListener mOnDetectDoneListener;

    private static final int MSG_GUIMI_PROCESS = 0;

    /**
     * Callback carrying the number of detected faces and one rectangle per face.
     */
    public static interface OnFaceDetectDoneListener {
        public void onFaceDetectDone(int faceCount, Rect[] coordinates);
    }

}
