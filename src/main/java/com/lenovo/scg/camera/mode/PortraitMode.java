/*
 * Portrait capture mode that, on shutter press, points the focus manager at a face before the
 * shot. enter must run before the other calls: it takes the controller as both
 * PortraitModeController and PhotoModule, and registers a face listener whose callback stores the
 * latest FaceInfo. onShutterButtonClick refocuses on the touch point when focus areas exist.
 * Otherwise it uses the SmartEngine face position, falling back to the first detected face
 * rectangle mapped to screen coordinates, taps there if inside the screen, then clears focus and
 * metering areas.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.graphics.RectF;
import android.location.Location;
import android.util.Log;

import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.PhotoModule;
import com.lenovo.scg.camera.face.FaceInfo;
import com.lenovo.scg.camera.face.FaceInfoListener;
import com.lenovo.scg.camera.face.FaceManager;
import com.lenovo.scg.camera.mode.controller.PortraitModeController;
import com.lenovo.scg.camera.smartengine.SmartEngine;
import com.lenovo.scg.gallery3d.common.Utils;

public class PortraitMode extends CaptureMode {

    private final static String TAG = "PortraitMode";
    private final static boolean DEBUG = false;
    private PortraitModeController mModeController = null;
    private PhotoModule mPm;
    private boolean mIsOneShot = false;
    private byte[] mSync = new byte[0];
    /**
     * Latest result from mFaceCallback; null until the first face callback arrives.
     */
    private FaceInfo mFaceInfo = null;
    private FaceManager mFaceManager;
    /**
     * Scratch rectangle allocated in enter; the first face rect is copied into it and converted to
     * screen coordinates in place.
     */
    private RectF mRect;
    public PortraitMode() {
        Log.e(TAG, "PortraitMode construct.");
    }
    
    @Override
    protected void enter(Context context) {
        super.enter(context);
        Utils.TangjrLog("PortraintMode enter");
        
        // Both casts require the controller to implement both types; any other controller throws
        // ClassCastException here.
        mModeController = (PortraitModeController) mController;
        mPm = (PhotoModule) mController;
        mFaceManager = mPm.getFaceManager();
        mFaceManager.registerListener(mFaceCallback);
        mRect = new RectF();
    }
    @Override
    protected void exit() {
        super.exit();
        synchronized (mSync) {
            Utils.TangjrLog("PortraintMode exit");
            Log.d("devlog", "----------------exit");
           
        }
        mFaceManager.unregisterListener(null);
        mFaceManager = null;
        ModeManager.getInstance().clearCurrentMode();
    }
    
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void pause() {
        
    }

    @Override
    public void resume() {
        
    }
    
    @Override
    public boolean onShutterButtonClick() {
        Log.e(TAG, "onShutterButtonClick");
        //set focus area
        if (mPm.getFocusManager() != null && mPm.getFocusManager().getFocusAreas()!= null) {
            mPm.getFocusManager().onSingleTapUp(mPm.getTouchScreenX(), mPm.getTouchScreenY());
        } else if (mPm.getFocusManager() != null && mPm.getFocusManager().getFocusAreas()== null) {
            int x = SmartEngine.getInstance().getFacePositionX();
            int y = SmartEngine.getInstance().getFacePositionY();
            // Zero on either axis is treated as no SmartEngine face; then the first listener face
            // is used, but only if at least one was detected.
            if (SmartEngine.getInstance().getFacePositionX() == 0 || SmartEngine.getInstance().getFacePositionY() == 0) {
                if (mFaceInfo != null && mFaceInfo.mFaceNumber > 0) {
                    Log.d(TAG, "getFacePositionX == 0 mFaceNumber:" + mFaceInfo.mFaceNumber);
                    mRect.set(mFaceInfo.mFaceRectArray[0]);
                    Log.d(TAG, "begin mRect:" + mRect.toString());
                    mFaceManager.translatePreviewToScreen(mRect);
                    Log.d(TAG, "end mRect:" + mRect.toString());
                    // Center of the screen-space face rect, e.g. a rect from (100,200) to
                    // (300,400) gives x=200, y=300.
                    x = (int) mRect.centerX();
                    y = (int) mRect.centerY();
                }
            }
            Log.d(TAG, "onShutterButtonClick x:" + x + " y:" + y + " mScreenWidth:" + CameraUtil.mScreenWidth + " mScreenHeight:" + CameraUtil.mScreenHeight);
            // Strict bounds exclude zero and the screen edges, so a position still at 0 from both
            // sources never triggers a tap.
            if (x > 0 && x < CameraUtil.mScreenWidth && y > 0 && y < CameraUtil.mScreenHeight) {
                mPm.getFocusManager().onSingleTapUp(x, y);
            }
            // Runs whether or not a tap was issued, so focus and metering areas are always reset
            // after this path.
            mPm.getFocusManager().clearFocusAndMeterArea();
        }
        return false;
    }


    /**
     * Stamped just before capture so onPictureTaken can log how long the capture took.
     */
    private long mTime0;
    @Override
    public void onBeforeTakePicture() {
        mTime0 = System.currentTimeMillis();
    }

    @Override
    public boolean onPictureTaken(byte[] jpegData, Location loc) {
        Log.i(TAG, "time0-------------takePicture with time is " + (System.currentTimeMillis() - mTime0) + "ms");
        Utils.TangjrLog("PortraintMode onPictureTaken");
       return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void clearScreen(int[] viewId) {
        
    }

    @Override
    public void showScreen(int[] viewId) {
      
    }
    /**
     * Asks only for face rectangles: gender, smile and tracking data are all declined.
     */
    private FaceInfoListener mFaceCallback = new FaceInfoListener() {
        @Override
        public void onFaceInfo(FaceInfo info) {
        mFaceInfo = info;
            Log.d("FaceManager", "info :" + mFaceInfo.mFaceNumber);
        }
        
        @Override
        public boolean getNeedAgender() {
            return false;
        }

        @Override
        public boolean getNeedSmile() {
            return false;
        }
        @Override
        public boolean getNeedFaceTrack() {
            return false;
        }
    };
}
