/*
 * Night capture mode that only drives the default LeSCF stub. On enter it either resets the stub
 * or enters it with the cached camera parameters and copies the stub's ZSD support into
 * mIsSupportZSD. On exit it either resets or exits the stub, choosing by whether the controller's
 * camera state is 3 at that moment. Lifecycle callbacks only log, and the shutter, picture and
 * back handlers return false.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.hardware.Camera;
import android.location.Location;
import android.util.Log;

import com.lenovo.scg.camera.PhotoController;
import com.lenovo.scg.camera.lescf.LeSCFDefaultModeStub;
import com.lenovo.scg.camera.mode.controller.DynamicNightModeController;
import com.lenovo.scg.gallery3d.common.Utils;

public class DynamicNightMode extends CaptureMode {
    
    private final String TAG = "DynamicNightMode";

    private DynamicNightModeController mModeController = null;

    public DynamicNightMode(){}
    @Override
    protected void enter(Context context) {
        super.enter(context);

        // mController must be both a DynamicNightModeController and a PhotoController, since it is
        // cast to each; otherwise these casts throw ClassCastException.
        mModeController = (DynamicNightModeController)mController;
        LeSCFDefaultModeStub mLeSCFDefaultModeStub = mModeController.getDefaultModeStub();
        PhotoController mPhotoController = (PhotoController)mModeController;
        // In camera state 3 the stub is only reset: enter is skipped and mIsSupportZSD keeps its
        // earlier value.
        if(mPhotoController.getCameraState() == 3){
            mLeSCFDefaultModeStub.reset();
        } else {
            Camera.Parameters para = mModeController.getParametersInCache().getCameraParameters();
            mLeSCFDefaultModeStub.enter(para);
            
            // Read after stub.enter, so it reflects the parameters just passed in.
            mIsSupportZSD = mLeSCFDefaultModeStub.getSupportZSD();
            Utils.TangjrLog(TAG + " enter");
        }
    }
	
    @Override
    protected void exit() {
        super.exit();
        // These null checks cover exit being called before enter has assigned mModeController, or
        // a controller without a stub; the state-3 test then mirrors the one in enter.
        if (mModeController != null){
            LeSCFDefaultModeStub mLeSCFDefaultModeStub =  mModeController.getDefaultModeStub();
            if (mLeSCFDefaultModeStub != null) {
                PhotoController mPhotoController = (PhotoController)mModeController;
                if (mPhotoController.getCameraState() == 3) {
                    mLeSCFDefaultModeStub.reset();
                } else {
                    mLeSCFDefaultModeStub.exit();
                    Utils.TangjrLog(TAG + " exit");
                }
            }
        }
    }

    @Override
    public boolean onShutterButtonClick() {
        return false;
    }

    @Override
    public void onPause() {
        Log.e(TAG, "onPause()");
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume()");
    }

    @Override
    public void pause() {
        Log.e(TAG, "pause()");
    }

    @Override
    public void resume() {
        Log.e(TAG, "resume()");
    }

    @Override
    public boolean onPictureTaken(byte[] data, Location loc) {
        return false;
    }

    @Override
    public void clearScreen(int[] exception) {
    }

    @Override
    public void showScreen(int[] exception) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
