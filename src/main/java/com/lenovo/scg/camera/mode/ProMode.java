/*
 * Pro capture mode that uses the mode controller as a ProModeController. enter saves the flash
 * value and, on Qualcomm CPUs, the ZSL state, then shows the pro wheel view and, again only on
 * Qualcomm, turns ZSL off. exitMode writes the saved values back and clears mModeController;
 * because of that, a later exit only logs, and onResume has to enter again. onShutterButtonClick
 * and onPictureTaken only return false, and clearScreen and showScreen are empty.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.PhotoModule;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.mode.controller.ProModeController;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;

public class ProMode extends CaptureMode {
	
	private final String TAG="ProMode";
	private ProModeController mModeController = null;
	private String mSavedZSL;
	private View mProTop;

	@Override
	public boolean onShutterButtonClick() {
		return false;
	}

	@Override
	public boolean onPictureTaken(byte[] jpegData, Location loc) {
		Log.v(TAG,"onPictureTaken");
		return false;
	}

	protected void enter(Context context) {
		super.enter(context);
		Log.i(TAG, "enter()!");
		if(mController == null){
			Log.e(TAG, "enter, mController == null");
			return;
		}
		// The cast throws ClassCastException if the controller is not a ProModeController.
		mModeController = (ProModeController)mController;
		ParametersSync param = mModeController.getParametersInCache();
        if (param == null) {
        	Log.e(TAG, "param == null");
            return;
        }
        mModeController.initMaxShutter(param);
        // The wheel view is made once and reused on every later enter until exit removes it and
        // sets the field to null.
        if(mProTop == null){
        	Log.i(TAG, "enter, will init mProTop");
        	mProTop=((PhotoModuleSuperEx)mModeController).getSettingUI().initProButtonWheelView();
        	mProTop.setVisibility(View.VISIBLE);
        }else{
        	Log.i(TAG, "enter, mProTop != null");
        	mProTop.setVisibility(View.VISIBLE);        
        }
        // This must run before setProParamsToDevice so the saved ZSL is the state from before pro
        // mode turned it off.
        saveParams();
        if(AndroidCPUUtils.isQualcommCPU()){
        	setProParamsToDevice();
        }
        setOrientation(mModeController.getOrientation());
        Utils.TangjrLog("enter ProMode");
	}
	
	private void saveParams(){
		mFlashStatusSave=mModeController.getSCGCameraParameters().getDefFlashValue();
		// the ZSL state is saved only on Qualcomm CPUs
		if(AndroidCPUUtils.isQualcommCPU()){
			mSavedZSL=mModeController.getSCGCameraParameters().getZSDModeStatus();
			Log.e("devlog", "mFlashStatusSave = " +mFlashStatusSave + ", zsl = " + mSavedZSL);
		}
	}

	private void restoreParams(){
		Log.e("devlog", "restoreParams mFlashStatusSave = " +mFlashStatusSave);
        ParametersSync param = mModeController.getParametersInCache();
        if(param != null){
        	param.setFlashMode(mFlashStatusSave);
        	if(AndroidCPUUtils.isQualcommCPU()){
        		// mSavedZSL is read only on Qualcomm, so it is also written back only there.
        		param.set("zsl", mSavedZSL);
        	}
        	mModeController.setParametersToCameraDevices(param);
        }
	}
	
	private void setProParamsToDevice(){
		Log.i(TAG, "setProParamsToDevice");
		ParametersSync param = mModeController.getParametersInCache();
		if(param != null){
			param.set("zsl", "off");
		}
		mModeController.setParametersToCameraDevices(param);
	} 

	@Override
	public void onBeforeTakePicture() {
		super.onBeforeTakePicture();
		Log.v(TAG,"onBeforeTakePicture mMode = " + mMode);
	}
	
	public void onPause() {
		Log.w(TAG,"onPause");
   	 	if(mProTop != null){		
   	 		Log.i(TAG, "onPause, set mProTop gone");
   	 		mProTop.setVisibility(View.GONE);
   	 	}
        // This clears mModeController, so an exit after a pause skips super.exit and the wheel
        // removal.
        exitMode();
	}
	
	protected void exit() {
		 // A null controller means exitMode has already restored parameters, so the rest is
		 // skipped.
		 if(mModeController==null){
			 Log.e(TAG,"already exit!");
		 }else{
			 super.exit();
		     ModeManager.getInstance().clearCurrentMode();
		     Utils.TangjrLog("exit pro mode");
			 if(mProTop != null){
				 ((PhotoModuleSuperEx)mModeController).getSettingUI().reStorePDefault5Para();
				 Log.v(TAG, "exit Mode, remove mProTop");
				 ((PhotoModuleSuperEx)mModeController).getSettingUI().removeProButtonWheelView();
				 // Set to null so the next enter builds a new wheel view.
				 mProTop = null;
			 }
	         exitMode();
		 }
	}
	
	public void onResume() {
		Log.w(TAG,"onResume");
		enter(mContext);
        int[] filter={R.id.shutter_button, R.id.thumbnail};
        mModeController.clearUIScreen(filter);
	}
	
	/**
	 * Only logs; unlike onPause it neither hides the wheel nor restores parameters.
	 */
	public void pause() {
	    Log.w(TAG,"pause");
    }
	
	public void resume() {
	    Log.w(TAG,"resume");
	    final int[] filter={R.id.shutter_button, R.id.thumbnail};
        if(mModeController != null){
        	mModeController.clearUIScreen(filter);
        }
        
        // The wheel is shown again only while the controller is set and the setting UI's wheel is
        // not visible.
        if(mProTop != null&&mModeController!=null&&
        		!((PhotoModule)mModeController).getSettingUI().isWheelVisible()){
        	mProTop.setVisibility(View.VISIBLE);        
        }
	}
	
	@Override
	public void clearScreen(int[] filter) {
		
	}

	@Override
	public void showScreen(int[] filter) {
		
	}
	
	private void exitMode() {
		if(mModeController != null){
			Log.v(TAG,"Pro exitMode");
			restoreParams();
			mModeController = null;
		 }
	}
	
	public boolean onBackPressed(){
		exit();
		// exit always runs first, and the result is the inverse of CameraUtil.mIsModeButton.
		return !CameraUtil.mIsModeButton;
	}
}
