/*
 * Turns a touch into a photo. A tap runs the base focus handling and then shows the capture
 * animation. When focus finishes, or when updateFocusUI finds the group idle with a metering area
 * set and input locked, MSG_CAPTURE is posted 500 ms later. The AE/AF lock listener is attached
 * only under the SFUNC function type.
 */
package com.lenovo.scg.camera.focus;

import android.hardware.Camera.CameraInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.focus.FocusOverlayManager.FocusUI;
import com.lenovo.scg.camera.function.FunctionUIFactory.FUNC;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;

public class TouchPhotoFocusGroup extends FocusGroup {
    private static final String TAG = "TouchPhotoFocusGroup";
    private static final int MSG_CAPTURE              = 0;
    
    Handler mTouchFocusGropHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case MSG_CAPTURE:
            	// A front camera with the 3 s delay on goes through the shutter click; every other
            	// case uses captureForFrontTouchNo3sDelay.
            	if(CameraUtil.CameraId == CameraInfo.CAMERA_FACING_FRONT && CaptureWayManager.getInstance().isCapture3sDelayOn()){
            		CaptureWayManager.getInstance().onShutterButtonClick(true);
            	}else{
            		CaptureWayManager.getInstance().captureForFrontTouchNo3sDelay();
            	}
                break;
            }
        }
    };
    public TouchPhotoFocusGroup() {
        if(FUNC.SFUNC== FunctionUIManager.getInstance().getCurFunctionType()){
            GestrueAssistantForAeAfLock.getInstance().setAeAfLockListenter(mAeAfLockListener);
        }else{
            GestrueAssistantForAeAfLock.getInstance().setAeAfLockListenter(null);
        }
    }

    @Override
    public boolean onSingleTapUp(int x, int y) {
        Log.d(TAG, "onSingleTapUp");
        // While SCGInputFilter holds input, taps are swallowed, so no second capture is started.
        if (SCGInputFilter.isInputLocked()) {
            Log.d(TAG, "onSingleTapUp(): input locked && return");
            return true;
        }

        // A true base result means the tap was consumed, and then no capture animation runs.
        if (super.onSingleTapUp(x, y)) {
            Log.d(TAG, "super.onSingleTapUp() return true && return");
            return true;
        }
        FocusUI mUI = mPara.getFocusUi();
        Log.d(TAG, "onSingleTapUp() mUI = " + mUI);
        mUI.showTouchCaptureAnim();
        return true;
    }

    @Override
    public boolean onAutoFocus(boolean focused) {
        if (mState == FocusGroup.STATE_FOCUSING) {
            if (focused) {
                setState(FocusGroup.STATE_SUCCESS);
            } else {
                setState(FocusGroup.STATE_FAIL);
            }
            updateFocusUI();
            // The capture is posted whether focus succeeded or failed.
            mTouchFocusGropHandler.sendEmptyMessageDelayed(MSG_CAPTURE, 500);
            mHandler.removeMessages(MSG_AUTOFOCUS_TIMEOUT_PROTECT);
            return true;
        }
        return super.onAutoFocus(focused);
    }
    
    @Override
    public void updateFocusUI() {
    	// Idle with a metering area set captures instead of drawing focus UI.
    	if(mState == FocusGroup.STATE_IDLE && mMeteringArea != null){
    		if(CaptureWayManager.getInstance().isCapture3sDelayOn()){
    			// With the 3 s delay on, the maximum lock timeout becomes 3000+5000 = 8000.
    			SCGInputFilter.setMaxLockTimeOut(3000+5000);
    		}
    		// If the lock fails, nothing is posted.
    		if(!SCGInputFilter.lockInput(TAG)){
    			Log.d(TAG, TAG+": lockInput failed"+" && return");
    		}else{
    			mTouchFocusGropHandler.sendEmptyMessageDelayed(MSG_CAPTURE, 500);
    		}
    	}else{
    		super.updateFocusUI();
    	}
    }
}
