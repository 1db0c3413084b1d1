/*
 * Keeps the single active focus group for the camera and forwards focus, touch and lifecycle calls
 * to it, answering with defaults while none exists. The listener, parameters, preview size,
 * display orientation and mirror are stored here even before a group exists, and are replayed onto
 * each newly built group. updateFocusGroup asks FocusGroupSelector for the wanted Group and
 * destroys and rebuilds the focus group only when that Group differs from the current one; a
 * preview-mode change alone keeps the instance. onCameraClosed and clearFocusGroup reset the
 * current Group so that the next update builds a fresh group.
 */
package com.lenovo.scg.camera.focus;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.util.Log;

import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.focus.FocusGroupFactory.Group;
import com.lenovo.scg.camera.focus.FocusOverlayManager.Listener;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;

import java.util.List;

public class FocusGroupManager {
	private static final String TAG = "FocusGroupManager";
	
	/**
	 * Eagerly created shared instance, so every caller sees the same current group and cached
	 * settings.
	 */
	private static FocusGroupManager mManager = new FocusGroupManager();
	
	private FocusGroupSelector mFocusGroupSelector = FocusGroupSelector.getInstance();
	
	/**
	 * Current focus group, or null before the first rebuild and after onCameraClosed; the
	 * forwarding methods check it before delegating.
	 */
	private FocusGroup mFocusGroup = null;

	private FocusOverlayManager.Listener mListener = null;

	private FoucsGroupPara mPara = null;
	
	/**
	 * Group kind that mFocusGroup was built for; nulling it forces the next update to rebuild even
	 * when the selector returns the same kind.
	 */
	private Group mGroup = null;

	private Context mContext ;
	
	private ParametersSync mParameters;

	private int mPreviewWidth;

	private int mPreviewHeight;

	private int mDisplayOrientation;
	
	private boolean mMirror;

	private FocusGroupManager(){}
	
	public static FocusGroupManager getInstance(){
		return mManager;
	}
	
	public FocusGroup getFocusGroup() {
		if (mFocusGroup == null) {
		}
		return mFocusGroup;
	}

	/**
	 * Rebuilds when the selector's Group differs from mGroup. When it matches, returns early
	 * unless the group reports a preview-mode change; in that case only the flag is cleared and
	 * the listener reapplies focus parameters. isGroupPreviewModeChanged treats a missing group as
	 * changed. mListener must be set before any call that reaches the listener.
	 */
	public void updateFocusGroup() {
		Group grp = mFocusGroupSelector.getGroup();
		if (grp == mGroup && !isGroupPreviewModeChanged()) {
			Log.d(TAG, "updateFocusGroup(): no group need update && return");
			return;
		} else if (grp == mGroup) {
			/* only preview mode changed and not need destroy origin focus group */
			Log.d(TAG, "updateFocusGroup() : only preview mode changed : mListener.setFocusParametersOnly();");
			mFocusGroup.setIsPreviewModeChanged(false);
			mListener.setFocusParametersOnly();
			return;
		}
		
		if (mFocusGroup != null) {
			Log.d(TAG, "mFocusGroup.destory()");
			mFocusGroup.destory();
		}
		mGroup = grp;
		mFocusGroup = FocusGroupFactory.create(mGroup);
		mFocusGroup.setIsPreviewModeChanged(false); /* reset */
		// Replays every cached setting onto the new group, so values given to the setters before
		// this group existed still take effect.
		mFocusGroup.setListener(mListener);
		mFocusGroup.setFocusGroupPara(mPara);
		mFocusGroup.handOverParameters(mParameters);
		mFocusGroup.setPreviewSize(mPreviewWidth, mPreviewHeight);
		mFocusGroup.setDisplayOrientation(mDisplayOrientation);
		mFocusGroup.setMirror(mMirror);
		
		Log.d(TAG, "FocusCheck updateFocusGroup() : mFocusGroup = " + mFocusGroup.getFocusGroupName());
		mFocusGroup.setIsPreviewModeChanged(false);
		Log.d(TAG, "updateFocusGroup() : mListener.setFocusParametersOnly();");
		mListener.setFocusParametersOnly();
	
	}
	/**
	 * Makes the same decision and rebuild as updateFocusGroup, but never calls the listener's
	 * setFocusParametersOnly. On a preview-mode-only change it just clears the flag.
	 */
	public void updateFocusGroupWithoutSetPara() {
		Group grp = mFocusGroupSelector.getGroup();
		if (grp == mGroup && !isGroupPreviewModeChanged()) {
			Log.d(TAG, "updateFocusGroupWithoutSetPara(): no group need update && return");
			return;
		} else if (grp == mGroup) {
			/* only preview mode changed and not need destroy origin focus group */
			Log.d(TAG, "updateFocusGroupWithoutSetPara() : only preview mode changed : mListener.setFocusParametersOnly();");
			mFocusGroup.setIsPreviewModeChanged(false);
			return;
		}
		
		if (mFocusGroup != null) {
			Log.d(TAG, "mFocusGroup.destory()");
			mFocusGroup.destory();
		}
		mGroup = grp;
		mFocusGroup = FocusGroupFactory.create(mGroup);
		mFocusGroup.setIsPreviewModeChanged(false); /* reset */
		mFocusGroup.setListener(mListener);
		mFocusGroup.setFocusGroupPara(mPara);
		mFocusGroup.handOverParameters(mParameters);
		mFocusGroup.setPreviewSize(mPreviewWidth, mPreviewHeight);
		mFocusGroup.setDisplayOrientation(mDisplayOrientation);
		mFocusGroup.setMirror(mMirror);
		
		Log.d(TAG, "updateFocusGroup() : mFocusGroup = " + mFocusGroup);
		mFocusGroup.setIsPreviewModeChanged(false);
	
	}

	/**
	 * Posts updateFocusGroup to the UI thread of the Activity given to setContext; with no
	 * context, or a context that is not an Activity, nothing runs.
	 */
	public void updateFocusGroupOnUiThread() {
		if (mContext != null && mContext instanceof Activity) {
			((Activity)mContext).runOnUiThread( new Runnable() {
				@Override
				public void run() {
					updateFocusGroup();
				}
			});
		}
	}
	
	public void setContext(Context context){
		this.mContext = context;
	}
	
	private boolean isGroupPreviewModeChanged() {
		return mFocusGroup == null ? true : mFocusGroup.isPreviewModeChanged();
	}
	
	public Group getGroup() {
		return mGroup;
	}
	
	/**
	 * Without a group, falls back to continuous-picture focus when CameraUtil.CameraId equals
	 * CAMERA_FACING_BACK, and to null for any other camera id.
	 */
	public String getFocusMode() {
		Log.d(TAG, "getFocusMode(): mFocusGroup = " + (mFocusGroup == null ? null : mFocusGroup.getFocusGroupName()));
		if (mFocusGroup == null) {
			if (CameraUtil.CameraId == CameraInfo.CAMERA_FACING_BACK) {
				return Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
			} else {
				return null;
			}
		}
		return mFocusGroup.getFocusMode();
	}

	/**
	 * This setter and those like it cache the value for future groups and also push it to the
	 * current group when one exists.
	 */
	public void setListener(Listener listener) {
		mListener = listener;
		if (mFocusGroup != null) {
			mFocusGroup.setListener(mListener);
		}
	}

	public void setFocusGroupPara(FoucsGroupPara para) {
		mPara = para;
		if (mFocusGroup != null) {
			mFocusGroup.setFocusGroupPara(mPara);
		}
	}

	/**
	 * Returns true when no focus group exists, otherwise the group's own result.
	 */
	public boolean onSingleTapUp(int x, int y){
		return mFocusGroup != null ? mFocusGroup.onSingleTapUp(x, y) : true;
	}
	
	public boolean onSingleTapUp(int x, int y , boolean isTouchQuichAction , boolean keepAeAfLock,boolean isTouchAeAf,boolean isTouchCapture, boolean isResetTouchFocus){
		return mFocusGroup != null ? mFocusGroup.onSingleTapUp(x, y,isTouchQuichAction,keepAeAfLock,isTouchAeAf,isTouchCapture,isResetTouchFocus) : true;
	}
	
	public void setComboSharedPreferences(ComboSharedPreferences comboSharedPreferences){
		mFocusGroupSelector.setComboSharedPreferences(comboSharedPreferences);
	}

	public boolean isLocked() {
		return false;
	}

	public boolean onPictrueTakenDone(int mCameraId) {
		if(mFocusGroup != null){
			mFocusGroup.onPictrueTakenDone(mCameraId);
		}
		return false;
	}

	/**
	 * The answer depends only on the concrete class of the current group; the logged focus mode
	 * does not affect it.
	 */
	public boolean isVideoSmartFocusGroup() {
		if(mFocusGroup != null){
			Log.d(TAG, "isVideoSmartFocusGroup " + mFocusGroup.getFocusMode());
		}
		return mFocusGroup == null ? false : mFocusGroup instanceof VideoSmartFocusGroup;
	}

	public boolean isProFocusGroup() {
		return mFocusGroup == null ? false : mFocusGroup instanceof ProFocusGroup;
	}
	
	public boolean isTouchPhotoFocusGroup() {
		return mFocusGroup == null ? false : mFocusGroup instanceof TouchPhotoFocusGroup;
	}
	
	public boolean isFocusLocked() {
		return false;
	}

	public void setDisplayOrientation(int displayOrientation) {
		mDisplayOrientation = displayOrientation;
		if (mFocusGroup != null) {
			mFocusGroup.setDisplayOrientation(mDisplayOrientation);
		}
	}

	public void setMirror(boolean mirror) {
		mMirror = mirror;
		if(mFocusGroup != null) {
			mFocusGroup.setMirror(mMirror);
		}
	}

	public void loadMeteringLogicEnable() {
		if(mFocusGroup != null) {
			mFocusGroup.loadMeteringLogicEnable();
		}
	}

	public void handOverParameters(ParametersSync parameters) {
		mParameters = parameters;
		if (mFocusGroup != null) {
			mFocusGroup.handOverParameters(mParameters);
		}
	}

	public void setPreviewSize(int previewWidth, int previewHeight) {
		mPreviewWidth = previewWidth;
		mPreviewHeight = previewHeight;
		if (mFocusGroup != null) {
			mFocusGroup.setPreviewSize(previewWidth, previewHeight);
		}
	}

	public List<Object> getFocusAreas() {
		return mFocusGroup == null ? null : mFocusGroup.getFocusAreas();
	}

	public List getMeteringAreas() {
		return mFocusGroup == null ? null : mFocusGroup.getMeteringAreas();
	}

	public void overrideFocusMode(String focusMode) {
		if(mFocusGroup != null) {
			mFocusGroup.overrideFocusMode(focusMode);
		}
	}

	public void onPreviewStopped() {
		
	}
	
	/**
	 * Stops preview handling, drops pending messages and destroys the group, then clears both
	 * fields so the next updateFocusGroup builds a new group from the selector.
	 */
	public void onCameraClosed() {
		Log.d(TAG, "onCameraClosed()");
		if (mFocusGroup != null) {
			mFocusGroup.onPreviewStopped();
			mFocusGroup.removeMessages();
			mFocusGroup.destory();
		}
		mFocusGroup = null;
		mGroup = null;
	}

	public void onPause() {
		if (mFocusGroup != null) {
			mFocusGroup.onPause();
		}
	}

	/**
	 * Forwards the full-screen change, then releases any AE/AF lock on the group.
	 */
	public void onFullScreenChange() {
		if (mFocusGroup != null) {
			mFocusGroup.onFullScreenChange();
			mFocusGroup.unlockAeAf();
		}
	}

	public boolean isTouchFocusing() {
		return mFocusGroup == null ? false : mFocusGroup.isTouchFocusing();
	}
	
	public void onFocusKeyUp() {
		if (mFocusGroup != null) {
			mFocusGroup.onFocusKeyUp();
		}
	}

	public void showAeAfFocusOrClerar(int x, int y, boolean showorclear) {
		if (mFocusGroup != null) {
			mFocusGroup.showAeAfFocusOrClerar(x, y, showorclear);
		}
	}

	public boolean isInterruptFromBigWheel() {
		return mFocusGroup != null ? mFocusGroup.isInterruptFromBigWheel() : false;
	}

	public void clearFocusAndMeterArea() {
		if (mFocusGroup != null) {
			mFocusGroup.clearFocusAndMeterArea();
		}
	}

	public void resetPreViewCenter() {
		if (mFocusGroup != null) {
			mFocusGroup.resetPreViewCenter();
		}
	}
	
	/**
	 * Forgets only the Group kind and keeps mFocusGroup, so the next update sees a mismatch and
	 * destroys and rebuilds the group even if the selector returns the same kind.
	 */
	public void clearFocusGroup() {
		Log.d(TAG , "FocusCheck clearFocusGroup");
		mGroup = null;
	}
}
