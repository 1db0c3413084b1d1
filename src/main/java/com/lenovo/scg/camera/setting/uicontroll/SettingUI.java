/*
 * Drives the camera's settings surfaces: an expandable settings list opened by a back-camera
 * button, a big professional wheel toggled by vertical flings on the shutter, a button wheel, an
 * effect dialog, a square mask, and the composition line and water level overlays. Shutter touches
 * feed a GestureDetector whose onDown and onScroll record startY and endY. onFling then starts a
 * shutter animation, and its end posts SHOW_ANIM to mMainHandler, which shows or hides the big
 * wheel according to mWheelIsShowed. mWheelIsShowed becomes true only in mAnimEnd, which also
 * releases the input lock taken in onFling. The flags bInShowAnim, bInShowProWheel, isAnimed and
 * isSettingViewShowed are shared between the click and gesture listeners and the handler. Hiding
 * the list posts a delayed MSG_REMOVE_SETTING that detaches it, and showing the list cancels that
 * message.
 */
package com.lenovo.scg.camera.setting.uicontroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.hardware.Camera.CameraInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.PhotoModule;
import com.lenovo.scg.camera.function.FunctionUIFactory.FUNC;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeFactory.MODE;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.ExpandableSettingListLayout;
import com.lenovo.scg.camera.setting.OnPopViewCheckChanged;
import com.lenovo.scg.camera.setting.SettingStatusReader;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.amin.ProWheelShutterButtonAnim;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.setting.view.RotateEffectDialog;
import com.lenovo.scg.camera.setting.view.RotateEffectDialog.OnSCGSeekBarChangeListener;
import com.lenovo.scg.camera.setting.view.SettingItem;
import com.lenovo.scg.camera.setting.view.SquareMaskView;
import com.lenovo.scg.camera.shortcut.ShortcutView;
import com.lenovo.scg.camera.smartengine.SmartEngine;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.camera.way.CaptureWayTips;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.loger.SCGLog;

public class SettingUI implements OnDragListener, OnClickListener,
		OnPopViewCheckChanged, OnTouchListener, AnimationListener,
		ExpandableSettingListLayout.OnVideoSettingGroupClickedListener {

	private final static boolean LOG = true;
	private final static String TAG = "SettingUI";
	private static final int MSG_REMOVE_SETTING = 0;
	/**
	 * Sent only to mHandler, so it does not share a queue with the codes handled by mMainHandler.
	 */
	private final static int MSG_ROTATION_VIEW = 4;
	/**
	 * Posted 1000 ms after the settings button opens the list; it clears bInShowAnim even if
	 * ExpandAnimListener has not yet done so.
	 */
	private final static int RESET_EXPAND_STATE = 4386;
	/**
	 * Delay before MSG_REMOVE_SETTING detaches the list, so the hide animation started just before
	 * it can play on an attached view.
	 */
	private static final int DELAY_MSG_REMOVE_SETTING_MS = 300;
	/**
	 * Static, so every SettingUI instance shares it. showCameraSettingUI sets it whichever branch
	 * runs, and hideCameraSettingUI clears it.
	 */
	private static boolean isCameraSettingUIVisible = false;

	private CameraActivity mCameraActivity;
	private CameraSettingController mCameraSettingController;

	/**
	 * True from showExpandableSetting until hideProExpandSetting; while it is set, showCameraLine
	 * and showCameraWaterLevel return early.
	 */
	private boolean isSettingViewShowed = false;
	/**
	 * These view references are looked up again on every initExpandableSettingListLayoutPopup
	 * call, because the list layout can be recreated.
	 */
	private RotateLayout mExpandListViewLayout = null;
	private RotateImageView mSettingPhoto = null;
	private RotateImageView mSettingVideo = null;
	private RotateImageView mSettingMore = null;
	private ExpandableListView mExpandableListView = null;

	/**
	 * Becomes null once MSG_REMOVE_SETTING removes it, and initExpandableSettingListLayoutPopup
	 * then inflates a new one.
	 */
	public ExpandableSettingListLayout mExpandableSettingListLayout = null;
	public RotateImageView mCameraBackSettingbutton;
	private RotateEffectDialog mEffectDialog;

	private RelativeLayout mQuareMaskLayout = null;
	private GestureDetector mGestureDetector = null;
	private CameraSettingGestureListener mGestureListener = null;
	private ProSettingWheelUI mProSettingWheelUI = null;
	private CameraLineWaterLevelUI mCameraLineWaterLevelUI = null;

	private ProWheelShutterButtonAnim shutterButtonAnimSet = null;
	private ViewGroup bigWheelRootLayout = null;
	private ProSettingButtonWheelUI proButtonWheelUI = null;
	private ViewGroup buttonWheelRootLayout = null;

	private CaptureWayManager mCaptureWayManager = CaptureWayManager.getInstance();
	
	/**
	 * Ensures initPreferences runs only on the first successful settings-button click.
	 */
	private boolean isFirstSettingClicked = true;

	public SettingUI(CameraSettingController controller) {

		this.mCameraActivity = controller.getCameraActivity();
		this.mCameraSettingController = controller;
		SCGLog.LogI(LOG, TAG + "-Create");
		this.mGestureListener = new CameraSettingGestureListener();
		this.mGestureDetector = new GestureDetector(mCameraActivity,
				mGestureListener);
		
		// Registering here lets every shutter touch reach mGestureDetector through onTouch.
		mCameraActivity.getShutterButton().setOnTouchListener(this);
		if (shutterButtonAnimSet == null) {
			shutterButtonAnimSet = new ProWheelShutterButtonAnim();
		}

	}
	
	

	/**
	 * Lazily creates the big wheel and adds its root, hidden, to the control layout; later calls
	 * do nothing.
	 */
	private void initProSettingWheelUI() {
		if (mProSettingWheelUI == null) {
			mProSettingWheelUI = new ProSettingWheelUI(mCameraSettingController);
			SCGLog.LogI(LOG, TAG + "-Create-ProSettingWheelUI");
			if (mProSettingWheelUI != null) {
				bigWheelRootLayout = mProSettingWheelUI.getRootRelativeLayout();
				bigWheelRootLayout.setVisibility(View.INVISIBLE);
				mCameraSettingController.addView2CameraCotrolLayout(bigWheelRootLayout);
			}
		}
	}
	/**
	 * The big wheel is created first because the button wheel is built with it. The root goes to
	 * addView2CameraCotrolLayout on every call, not only when it is created.
	 */
	public View initProButtonWheelView() {
		if (proButtonWheelUI == null) {
			initProSettingWheelUI();
			proButtonWheelUI = new ProSettingButtonWheelUI(
					mCameraSettingController,mProSettingWheelUI);
		}
		buttonWheelRootLayout = proButtonWheelUI.getRootRelativeLayout();
		mCameraSettingController.addView2CameraCotrolLayout(buttonWheelRootLayout);
		proButtonWheelUI.initButtonWheelView();
		return buttonWheelRootLayout;
	}
	/**
	 * Returns null until initProButtonWheelView has run.
	 */
	public View getProButtonWheelView() {
		return buttonWheelRootLayout ;
	}

	/** The professional mode takes its dials away when it ends. */
	public void removeProButtonWheelView() {
		removeProButtonWheel();
	}

	/** Whether the big professional dial is showing. */
	public boolean isWheelVisible() {
		return mWheelIsShowed;
	}

	/** The professional mode's five values go back to their defaults when it ends. */
	public boolean reStorePDefault5Para() {
		return reStorePDefault5ParaByPS();
	}

	/**
	 * Only hides the root, so the button wheel object and its views stay in place for the next
	 * show.
	 */
	public void removeProButtonWheel() {
		Log.d(TAG, "removeProButtonWheel");
		if(buttonWheelRootLayout != null){
			buttonWheelRootLayout.setVisibility(View.INVISIBLE);
		}else{
			Log.d(TAG, "removeProButtonWheel, buttonWheelRootLayout == null");
		}
	}

	/**
	 * Runs when the shutter property animation ends. It clears bInShowProWheel and posts
	 * SHOW_ANIM, which toggles the big wheel according to mWheelIsShowed.
	 */
	AnimatorListenerAdapter mAdapter = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			bInShowProWheel = false;
			mMainHandler.sendEmptyMessage(SHOW_ANIM);
		}
	};

	@Override
	public void onAnimationEnd(Animation arg0) {
		// Only clears bInShowProWheel; for this listener the SHOW_ANIM toggle is posted in
		// onAnimationStart instead.
		bInShowProWheel = false;

		Log.d("CameraSettingGestureListener", "onAnimationEnd");
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		Log.d("CameraSettingGestureListener", "onAnimationRepeat");
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		Log.d("CameraSettingGestureListener", "onAnimationStart");
		// Posts SHOW_ANIM, so the handler toggles the big wheel at the
		// start of this view animation rather than at its end.
		mMainHandler.sendEmptyMessage(SHOW_ANIM);
	}

	/**
	 * Wheel shows the big wheel and then the list; Expand shows only the list.
	 */
	enum ProSettingMode {
		Wheel, Expand;
	}

	private boolean isSmartFunction() {
		return mCameraSettingController.getCurrentFunction() == FUNC.SFUNC;
	}

	private boolean isProFunction() {
		return mCameraSettingController.getCurrentFunction() == FUNC.PFUNC;
	}

	private boolean isNormalOrHDRMode() {
		Log.d("getCurrentMode", mCameraSettingController.getCurrentMode() + "");
		return ((mCameraSettingController.getCurrentMode() == MODE.NORMAL) ||
				(mCameraSettingController.getCurrentMode() == MODE.HDR));
	}

	private boolean isVideoRecording() {
 		return ModeManager.getInstance().isVideoRecording(); 
	}

	/**
	 * Only mode[0] is read, so a call without arguments fails with an index error when the smart
	 * or pro function is active. For any other function nothing is shown.
	 */
	private void showCameraSettingUI(ProSettingMode... mode) {
		if (isSmartFunction()) {
			showProSetting(mode[0]);
		} else if (isProFunction()) {
			// The pro function recentres the preview before its settings appear.
			if(mCameraSettingController != null && mCameraSettingController.getFocusOverlayManager() != null){
				mCameraSettingController.getFocusOverlayManager().resetPreViewCenter();
			}
			showProSetting(mode[0]);
		}
		isCameraSettingUIVisible = true;
	}

	private void showProSetting(ProSettingMode mode) {
		// Other popups and screen elements are cleared first. STATUS_POPUP stays set until a hide
		// method restores STATUS_NORMAL.
		mCameraSettingController.clearAllPopupWindow();
		mCameraSettingController.clearScreenExcept(null);
		
		mCameraSettingController.setModeStatus(ModeBaseController.WindowStatus.STATUS_POPUP);
		switch (mode) {
		case Expand:
			showExpandableSetting();
			break;
		case Wheel:
			showProBigWheelSetting();
			showExpandableSetting();
			break;
		}
	}

	public void showExpandableSetting() {
		this.removeCameraLine();
		this.removeCameraWaterLevel();
		// Cancels a pending removal, so reopening soon after a hide does not have the just-shown
		// layout detached and nulled 300 ms later.
		mMainHandler.removeMessages(MSG_REMOVE_SETTING);
		// Must run before setVisibility, because the layout may be null after an earlier removal.
		this.initExpandableSettingListLayoutPopup();
		mExpandableSettingListLayout.setVisibility(View.VISIBLE);
		mExpandableSettingListLayout.init(mCameraSettingController,new ExpandAnimListener());

		// Reloads the preference values so the list shows the current settings.
		mCameraSettingController.getPreferenceGroup().reloadValue();
		
		isSettingViewShowed = true;
	}

	public boolean isExpandableSettingShowed() {
		return isSettingViewShowed;
	}

	private void showProBigWheelSetting() {
		this.removeCameraLine();
		this.removeCameraWaterLevel();
		// Order matters: the overlays and the button wheel go first, then everything except the
		// shutter is cleared, and only then does the wheel animate in.
		mCameraSettingController.getFocusOverlayManager().onFullScreenChange();
		
		removeProButtonWheel();

		mCameraSettingController.clearScreenExcept(new int[] { mCameraActivity.getShutterButton().getId() });
		initProSettingWheelUI();
		if (mCaptureWayManager != null) {
			mCaptureWayManager.clearScreen();
		}
		
		if (mProSettingWheelUI != null) {
			// mWheelIsShowed stays false until mAnimEnd runs at the end of this animation.
			mProSettingWheelUI.showWheelSeekBarViewWithAnim(mAnimEnd);
		}
		SettingStatusReader.setBigWheelShow(true);
	}

	/**
	 * Returns true when any settings surface was actually hidden. Outside the smart and pro
	 * functions it only clears the static flag and returns false.
	 */
	public boolean hideCameraSettingUI() {
		Log.d(TAG, "hideCameraSettingUI");
		isCameraSettingUIVisible = false;
		boolean isHide = false;
		if (isSmartFunction()) {
			String enableDraft = getCurrentString("camera_setting_smart_goutu_key", mCameraActivity.getString(R.string.camera_setting_smart_goutu_default));
			Log.d(TAG, "hideCameraSettingUI enableDraft:" + enableDraft);
			// Undoes the enableDraft(false) made when the settings button opened the list, if the
			// draft preference is "on" (case ignored) or SmartEngine asks for it.
			if ((enableDraft != null && enableDraft.equalsIgnoreCase("on")) || SmartEngine.notShowSmartDraftMenuWhenTry()) {
				SmartEngine.enableDraft(true);
			}
			isHide = hideProSetting();
		} else if (isProFunction()) {
			isHide = hideProSetting();
		}

		return isHide;
	}

	public boolean hideProSetting() {

		// All three hide calls run before the results are combined, so each surface is hidden even
		// when an earlier one reports true.
		boolean mProBigWheelIsShowed = hideProBigWheelSetting();
		boolean mProExpandIsShowed = hideProExpandSetting();
		boolean mProButtonWheelIsShowed = false;
		
		if(proButtonWheelUI != null){
			mProButtonWheelIsShowed = proButtonWheelUI.hideOneWheelView();
		}
		CaptureWayTips.getInstance().onSettingUiRemove(mCameraActivity);

		return (mProBigWheelIsShowed || mProExpandIsShowed || mProButtonWheelIsShowed);
	}

	public boolean hideProExpandSetting() {
		boolean mProExpandIsShowed = false;
		// If the 200 ms input lock is not granted, nothing is hidden and false is returned, even
		// while the list is showing.
		if (isSettingViewShowed && SCGInputFilter.lockInput("hideProExpandSetting",200)) {
			this.showCameraLine();
			this.showCameraWaterLevel();
			
			if (isSettingViewShowed) {
				if (mExpandableSettingListLayout != null && mExpandableSettingListLayout.getVisibility() == View.VISIBLE){
					mExpandableSettingListLayout.hideAnimation(new ExpandAnimListener());
				}
				isSettingViewShowed = false;
				// The list is removed only after the delay; isSettingViewShowed is already false,
				// so a new show within that time cancels the removal.
				mMainHandler.sendEmptyMessageDelayed(MSG_REMOVE_SETTING,DELAY_MSG_REMOVE_SETTING_MS);
				// Update the shortcut ui
				mCameraActivity.sendBroadcast(new Intent(ShortcutView.UPDATE));
				mCameraSettingController.onProSettingShow(false);
			}
			mCameraSettingController.setModeStatus(ModeBaseController.WindowStatus.STATUS_NORMAL);
			mProExpandIsShowed = true;
			SCGInputFilter.unlockInput();
		}
		return mProExpandIsShowed;
	}

	private boolean hideProBigWheelSetting() {
		Log.d(TAG,"hideProBigWheelSetting"); 
		boolean mProBigWheelIsShowed = false;
		this.showCameraLine();
		this.showCameraWaterLevel();
		// Hiding runs only while the wheel is marked shown and the 200 ms input lock is granted;
		// otherwise the result is false.
		if (mWheelIsShowed) {
			Log.d(TAG,"mWheelIsShowed"); 
			Log.d(TAG,"Hide mProSettingWheelUI"); 
			if(SCGInputFilter.lockInput("hideProBigWheelSetting",200)){ 
				
			shutterButtonAnimSet.shutterButtonHideBigWheel(
					mCameraActivity.getShutterButton(), 0, 1);
			// Clearing isAnimed makes the next upward fling count as a request to show the wheel.
			isAnimed = false;
			if(bigWheelRootLayout != null){
				bigWheelRootLayout.setVisibility(View.INVISIBLE);
			}
			
			mCameraSettingController.showProUI();
			proButtonWheelUI.updateButtonDrawable();
			if(mCaptureWayManager != null){
				mCaptureWayManager.displayScreen();
			}
			
			mCameraSettingController.setModeStatus(ModeBaseController.WindowStatus.STATUS_NORMAL); 
			// The overlays are requested again below, after this flag is cleared, because
			// showCameraLine and showCameraWaterLevel return early while it is true.
			mWheelIsShowed = false;
			if (mCameraSettingController.getSettingStatusReader().isWaterLevelShowed()) {
				this.showCameraWaterLevel();
			}
			if (mCameraSettingController.getSettingStatusReader().readGouTuLineStatus().isShowed()) {
				this.showCameraLine();
			}
			
			SettingStatusReader.setBigWheelShow(false);
			mProBigWheelIsShowed = true;
			SCGInputFilter.unlockInput();
		  }
		}
		return mProBigWheelIsShowed;

	}

	/**
	 * init Expandable Setting List Layout popup window
	 */
	public void initExpandableSettingListLayoutPopup() {
            if (mExpandableSettingListLayout == null) {
                mExpandableSettingListLayout = (ExpandableSettingListLayout) mCameraSettingController.
                        inflate(R.layout.camera_setting_expandable_setting_layout);
                mCameraSettingController.addView2CameraCotrolLayout(mExpandableSettingListLayout);
                mExpandableSettingListLayout.setOnVideoSettingGroupClickedListener(this);
            }
            mExpandListViewLayout = (RotateLayout) mExpandableSettingListLayout.findViewById(R.id.ExpandableListView01_layout);
            mSettingPhoto = (RotateImageView) mExpandableSettingListLayout.findViewById(R.id.camera_setting_photo_riv);
            mSettingVideo = (RotateImageView) mExpandableSettingListLayout.findViewById(R.id.camera_setting_video_riv);
            mSettingMore = (RotateImageView) mExpandableSettingListLayout.findViewById(R.id.camera_setting_more_riv);
            mExpandableListView = (ExpandableListView) mExpandableSettingListLayout.findViewById(R.id.ExpandableListView01);

                // The outer layout always gets a fixed 270 rotation; setOrientation then rotates
                // and sizes the inner views for the current device rotation.
                SettingUtils.setOrientation(mExpandableSettingListLayout,270,true);
            setOrientation(mCameraSettingController.getOrientation());
	}

	/**
	 * The dialog is created once and reused. Its slider listeners are replaced on every open, so
	 * each open follows the current function.
	 */
	public void onCameraEffectClicked() {
		if (mEffectDialog == null) {
			mEffectDialog = new RotateEffectDialog(mCameraActivity,
					mCameraSettingController);
		}
		mEffectDialog.showAlertDialog(null, null, null);
		mEffectDialog.setOrientation(mCameraSettingController.getOrientation(),true);
		// The pro function writes three pro_ keys; the other functions write to pref_ keys and
		// also wire the exposure slider.
		if (FunctionUIManager.getInstance().getCurFunctionType() == FUNC.PFUNC) {

			mEffectDialog
					.setOnBaoHeDuChangeListener(new OnSCGSeekBarChangeListener() {

						@Override
						public void onScgSeekBarChange(String progress) {
							SCGLog.LogI(true, "PRO " + TAG + "_BaoHeDu_"
									+ "onScgSeekBarChange " + progress);
							mCameraSettingController.updateCameraParameter(
									"pro_camera_setting_saturation_key",
									progress + "");
						}
					});
			mEffectDialog
					.setOnDuiBiDuChangeListener(new OnSCGSeekBarChangeListener() {

						@Override
						public void onScgSeekBarChange(String progress) {
							SCGLog.LogI(true, "PRO " + TAG + "_DuiBiDu_"
									+ "onScgSeekBarChange " + progress);
							mCameraSettingController.updateCameraParameter(
									"pro_camera_setting_contrast_key",
									progress + "");
						}
					});

			mEffectDialog
					.setOnRuiDuChangeListener(new OnSCGSeekBarChangeListener() {

						@Override
						public void onScgSeekBarChange(String progress) {
							SCGLog.LogI(true, "PRO " + TAG + "_RuiDu_"
									+ "onScgSeekBarChange " + progress);
							mCameraSettingController.updateCameraParameter(
									"pro_camera_setting_sharpness_key",
									progress + "");
						}
					});

		} else {
			mEffectDialog
					.setOnBaoHeDuChangeListener(new OnSCGSeekBarChangeListener() {

						@Override
						public void onScgSeekBarChange(String progress) {
							SCGLog.LogI(true, TAG + "_BaoHeDu_"
									+ "onScgSeekBarChange " + progress);
							mCameraSettingController.updateCameraParameter(
									"pref_camera_saturation_key",
									progress + "");
						}
					});
			mEffectDialog
					.setOnDuiBiDuChangeListener(new OnSCGSeekBarChangeListener() {

						@Override
						public void onScgSeekBarChange(String progress) {
							SCGLog.LogI(true, TAG + "_DuiBiDu_"
									+ "onScgSeekBarChange " + progress);
							mCameraSettingController.updateCameraParameter(
									"pref_camera_contrast_key",
									progress + "");
						}
					});

			mEffectDialog
					.setOnRuiDuChangeListener(new OnSCGSeekBarChangeListener() {

						@Override
						public void onScgSeekBarChange(String progress) {
							SCGLog.LogI(true, TAG + "_RuiDu_"
									+ "onScgSeekBarChange " + progress);
							mCameraSettingController.updateCameraParameter(
									"pref_camera_sharpness_key",
									progress + "");
						}
					});

			mEffectDialog
					.setOnBaoGuangChangeListener(new OnSCGSeekBarChangeListener() {

						@Override
						public void onScgSeekBarChange(String progress) {
							SCGLog.LogI(true, TAG + "_BaoGuang_"
									+ "onScgSeekBarChange " + progress);
							mCameraSettingController.updateCameraParameter(
									"pref_camera_exposure_key",
									progress + "");
						}
					});

		}
		mEffectDialog.initRotateEffectDialog();
		mEffectDialog.setEnterTouch(true);

	}

	/**
	 * The wheels and the dialog follow every rotation. For 180 and 90 the method returns early, so
	 * the list keeps its last rotation and size.
	 */
	public void setOrientation(int currentRotation) {

		if (mProSettingWheelUI != null) {
			mProSettingWheelUI.setOrientation(currentRotation);
		}
		if (proButtonWheelUI != null) {
			proButtonWheelUI.setOrientation(currentRotation);
		}
                if (mEffectDialog != null) {
                    mEffectDialog.setOrientation(currentRotation,true);
                }

		// Example: rotation 270 gives the inner views orientation 0 and list parameters of the
		// dimension width by MATCH_PARENT. Rotation 0 gives orientation 90 and MATCH_PARENT by the
		// dimension height.
		if (currentRotation == 180 || currentRotation == 90) {
			return;
		}
		Log.d("SettingUI-setOrientation", currentRotation+"");
		if (mExpandListViewLayout != null){
			SettingUtils.setOrientation(mExpandListViewLayout, currentRotation,true);
		}
		Log.d(TAG, "current rotation : " + currentRotation);

		if (mExpandListViewLayout != null) {
                    mExpandListViewLayout.setOrientation(
                            currentRotation==0?90:0,true);
		} else {
			Log.d(TAG, "mExpandListViewLayout is null ?  " + (mExpandListViewLayout == null));
		}
		if (mSettingPhoto != null) {
			mSettingPhoto.setOrientation(currentRotation==0?90:0, true);
		}

		if (mSettingVideo != null) {
			mSettingVideo.setOrientation(currentRotation==0?90:0, true);
		}

		if (mSettingMore != null) {
			mSettingMore.setOrientation(currentRotation==0?90:0, true);
		}

		if (mExpandableListView != null) {
			LayoutParams lp = null;
			int widthexpandableview;
			int heightexpandableview;
			if (currentRotation==0){
				widthexpandableview=LayoutParams.MATCH_PARENT;
			}else {
				widthexpandableview =mCameraActivity.getResources().getDimensionPixelSize(R.dimen.camera_setting_expandable_view_width);
			}
			if (currentRotation==0){
				heightexpandableview=mCameraActivity.getResources().getDimensionPixelSize(R.dimen.camera_setting_expandable_view_height);
			}else {
				heightexpandableview=LayoutParams.MATCH_PARENT;
			}
			lp = new LayoutParams(widthexpandableview,heightexpandableview);
			mExpandableListView.setLayoutParams(lp);
		}
	}

	/**
	 * Clicks are ignored while the big wheel animates or in B_MEN mode. A click that does not get
	 * the 400 ms lock resets bInShowAnim and opens nothing.
	 */
	class BackSettingbuttonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (bInShowProWheel) {
				return;
			}
			MODE mode = ModeManager.getInstance().getCurrentMode();
			if (mode == ModeFactory.MODE.B_MEN) {
				return;
			}
			Log.e("lnliu2", "BackSettingbuttonOnClickListener");
			// Set before the lock is tried. It blocks flings until ExpandAnimListener ends, the
			// RESET_EXPAND_STATE timeout clears it, or no list is shown.
			bInShowAnim = true;
			if(mCameraSettingController != null && SCGInputFilter.lockInput("BackSettingbuttonOnClickListener.onClick",400)){
				// The cast requires the controller to be a PhotoModule; any other controller
				// throws ClassCastException here.
				PhotoModule pModule = (PhotoModule)mCameraSettingController;
				pModule.loadSettingLayout();
				if(isFirstSettingClicked){
					pModule.initPreferences();
					isFirstSettingClicked = false;
				}
				
				// Without a preference group there is nothing to list, so the flag and the lock
				// are released before returning.
				if(mCameraSettingController.getPreferenceGroup() == null){
					bInShowAnim = false;
					SCGInputFilter.unlockInput();
					return;
				}
				if (isSmartFunction()) {
					SmartEngine.enableDraft(false);
				}
				showCameraSettingUI(ProSettingMode.Expand);
				
				mMainHandler.sendEmptyMessageDelayed(RESET_EXPAND_STATE, 1000);
				SCGInputFilter.unlockInput();
			} else {
				bInShowAnim = false;
			}
		}
	}

	/**
	 * Resizes the list the same way setOrientation does, skipping 180 and 90. It expects
	 * initExpandableSettingListLayoutPopup to have set mExpandableListView.
	 */
	@Override
	public void onVideoSettingGroupClicked() {
		if (mCameraSettingController.getOrientation() == 180 ||
				mCameraSettingController.getOrientation() == 90) {
			return;
		}

		int width = (mCameraSettingController.getOrientation() == 0)?LayoutParams.MATCH_PARENT:mCameraActivity.getResources().getDimensionPixelSize(R.dimen.camera_setting_expandable_view_width);
		int height = (mCameraSettingController.getOrientation() == 0)?mCameraActivity.getResources().getDimensionPixelSize(R.dimen.camera_setting_expandable_view_height):LayoutParams.MATCH_PARENT;
		LayoutParams lp = new LayoutParams(width, height);
		mExpandableListView.setLayoutParams(lp); 
	}

	@Override
	public void onPictureSettingGroupClicked() {
		if (mCameraSettingController.getOrientation() == 180 ||
				mCameraSettingController.getOrientation() == 90) {
			return;
		}
		
		int width = (mCameraSettingController.getOrientation() == 0)?LayoutParams.MATCH_PARENT:mCameraActivity.getResources().getDimensionPixelSize(R.dimen.camera_setting_expandable_view_width);
		int height = (mCameraSettingController.getOrientation() == 0)?mCameraActivity.getResources().getDimensionPixelSize(R.dimen.camera_setting_expandable_view_height):LayoutParams.MATCH_PARENT;
							LayoutParams lp = new LayoutParams(width, height);
							mExpandableListView.setLayoutParams(lp);
	}

	@Override
	public void onOtherSettingGroupClicked() {
		if (mCameraSettingController.getOrientation() == 180 ||
				mCameraSettingController.getOrientation() == 90) {
			return;
		}
		
		int width = (mCameraSettingController.getOrientation() == 0)?LayoutParams.MATCH_PARENT:mCameraActivity.getResources().getDimensionPixelSize(R.dimen.camera_setting_expandable_view_width);

		int height = (mCameraSettingController.getOrientation() == 0)?mCameraActivity.getResources().getDimensionPixelSize(R.dimen.camera_setting_expandable_view_height):LayoutParams.MATCH_PARENT;
							LayoutParams lp = new LayoutParams(width, height);
							mExpandableListView.setLayoutParams(lp);

	}

	/**
	 * The orientation argument is only logged; the list layout always gets the fixed 270 rotation.
	 */
	public void onOrientationChanged(int orientation) {
		Log.v(TAG, "onOrientationChanged()   orientation = " + orientation);
		SettingUtils.setOrientation(mExpandableSettingListLayout, 270, true);
	}


	/**
	 * The button is visible only for the back camera in NORMAL or SMART mode, or when no mode is
	 * set yet. Each call attaches a new click listener.
	 */
	public void initSettingBtn() {

		mCameraBackSettingbutton = (RotateImageView) mCameraActivity
				.findViewById(R.id.camera_back_setting_button_id);

		if (CameraUtil.CameraId == CameraInfo.CAMERA_FACING_BACK) {
			MODE mode = ModeManager.getInstance().getCurrentMode();
			if (mode == null || (mode == ModeFactory.MODE.NORMAL || mode == ModeFactory.MODE.SMART)) {
				mCameraBackSettingbutton.setVisibility(View.VISIBLE);
			}else{
				mCameraBackSettingbutton.setVisibility(View.GONE);
			}
		} else {
			mCameraBackSettingbutton.setVisibility(View.GONE);
		}

		mCameraBackSettingbutton
				.setOnClickListener(new BackSettingbuttonOnClickListener());

	}

	/**
	 * The shutter button's touches also reach the settings gestures, so a fling that starts on
	 * the shutter opens or closes the settings; the shutter still gets its click.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		onCameraOnTouch(event);
		return false;
	}

	/**
	 * Public entry point, so touches from views other than the shutter can drive the same fling
	 * gestures.
	 */
	public void onCameraOnTouch(MotionEvent event) {
		Log.d(TAG, "onCameraOnTouch");
		mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Returns hideCameraSettingUI's result, which is true only when something was hidden.
	 */
	public boolean onBackPressed() {
		boolean b = this.hideCameraSettingUI();

		return b;
	}

	/**
	 * In the pro function, any call hides the settings, even with no event. Otherwise a touch
	 * hides them only if it lies in the lower 55% of the screen and is within mDelta of the last
	 * ACTION_DOWN.
	 */
	public boolean removeSettingUI(MotionEvent... motionEvent) {

		boolean isDo = false;
		if (isProFunction())
			isDo = hideCameraSettingUI();
		else {
			if(motionEvent == null || motionEvent.length == 0){
				return isDo;
			}
			final int y = (int) motionEvent[0].getY();

			int mScreenHeight = AndroidUtils.getScreenRect().height();
			// camera region
			if (motionEvent[0].getAction() == MotionEvent.ACTION_DOWN) {
				mOldX = motionEvent[0].getX();
				mOldY = motionEvent[0].getY();
			}
			// Example: for a screen height of 2000 the limit is 900, so a touch at y 800 is
			// ignored, while one at y 1500 that moved 4 px from its down point hides the settings.
			if (y < mScreenHeight * 0.45f)
				return isDo;
			float x1 = motionEvent[0].getX();
			float y1 = motionEvent[0].getY();
			if (Math.abs(mOldX - x1) >= mDelta || Math.abs(mOldY - y1) >= mDelta)
				return isDo;
			isDo = hideCameraSettingUI();
		}

		return isDo;
	}

	/**
	 * Same height rule as the MotionEvent overload, but with no movement check, so any point in
	 * the lower 55% hides the settings.
	 */
	public boolean removeSettingUI(float x, float y) {
		boolean isDo;
		if (isProFunction())
			isDo = hideCameraSettingUI();
		else {
			final int y1 = (int) y;
			int mScreenHeight = AndroidUtils.getScreenRect().height();
			// camera region
			if (y1 < mScreenHeight * 0.45f)
				return (isDo = false);

			isDo = hideCameraSettingUI();
		}

		return isDo;
	}

	/**
	 * Adds the view at index 0, behind the other children, unless a child with the same id already
	 * exists. A view with no id matches any child that also has no id and is then not added.
	 */
	public void addView2CameraAppRoot(View v) {
		ViewGroup mViewGroup = mCameraSettingController
				.getCameraAppRootFrameLayout();
		if (mViewGroup != null) {
			int num = mViewGroup.getChildCount();
			int maskViewID = v.getId();
			int childID = 0;
			boolean isHaveMaskView = false;
			for (int i = 0; i < num; i++) {
				childID = mViewGroup.getChildAt(i).getId();
				if (childID == maskViewID)
					isHaveMaskView = true;
			}
			if (isHaveMaskView == false)
				mViewGroup.addView(v, 0);
		}
	}

	public void removeViewFromCameraAppRoot(View v) {
		ViewGroup mViewGroup = mCameraSettingController
				.getCameraAppRootFrameLayout();
		if (mViewGroup != null) {
			mViewGroup.removeView(v);
		}
	}

	/**
	 * The mask layout is inflated once and reused. The mask colour is reset except in the
	 * FRONT_CAMERA function, and the line and water level are hidden while the mask is up.
	 */
	public SquareMaskView showSquareMaskView() {
		Log.d(TAG, "showSquareMaskView");
		if (mQuareMaskLayout == null) {
			mQuareMaskLayout = (RelativeLayout) mCameraSettingController
					.inflate(R.layout.camera_setting_square_mask_layout);
		}
		this.addView2CameraAppRoot(mQuareMaskLayout);
		SquareMaskView maskView = (SquareMaskView) mQuareMaskLayout
				.findViewById(R.id.square_mask);
		if (FunctionUIManager.getInstance().getCurFunctionType() != FUNC.FRONT_CAMERA)
			maskView.resetMaskColor();

		this.removeCameraLine();
		this.removeCameraWaterLevel();
		return maskView;
	}

	/**
	 * When the mask goes, the line and water level are restored from preferences, using the pro_
	 * keys in the pro function; a missing value counts as "off".
	 */
	public void removeSquareMaskView() {
		Log.d(TAG, "removeSquareMaskView");

		if (mQuareMaskLayout != null) {
			this.removeViewFromCameraAppRoot(mQuareMaskLayout);

			if (FunctionUIManager.getInstance().getCurFunctionType() == FUNC.PFUNC) {
				String str = mCameraSettingController.getDefaultPreferences()
						.getString("pro_camera_setting_goutu_line_key", "off");
				if (str.equals("off")) {
					this.removeCameraLine();
				}else{
					this.showCameraLine();
				}
				str = mCameraSettingController
						.getDefaultPreferences().getString(
								"pro_camera_setting_shui_ping_yi_key", "off");
				if (str.equals("off")) {
					this.removeCameraWaterLevel();
				} else {
					this.showCameraWaterLevel();
				}
			} else {
				String str = mCameraSettingController.getDefaultPreferences()
						.getString("camera_setting_goutu_line_key", "off");
				if (str.equals("off")) {
					this.removeCameraLine();
				}else{
					this.showCameraLine();
				}
				str = mCameraSettingController
						.getDefaultPreferences().getString(
								"camera_setting_shui_ping_yi_key", "off");
				if (str.equals("off")) {
					this.removeCameraWaterLevel();
				} else {
					this.showCameraWaterLevel();
				}

			}

		}

	}

	/**
	 * The item position comes from the key_position tag; with no tag, position 0 is used.
	 */
	static private SettingItem getSettingItemInfo(View v, BaseAdapter ba) {
		int id = 0;
		Object o = null;
		if ((o = v.getTag(R.id.key_position)) != null)
			id = (Integer) o;
		return (SettingItem) ba.getItem(id);
	}

	private ComboSharedPreferences getCurrentPreferences() {
		return mCameraSettingController.getDefaultPreferences();
	}

	private String getCurrentString(String key, String defaultValue) {
		return getCurrentPreferences().getString(key, defaultValue);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Returning true for ACTION_DRAG_STARTED asks the platform to keep sending this drag's events
	 * to the view; every other action returns false.
	 */
	@Override
	public boolean onDrag(View v, DragEvent event) {
		boolean isDispose = false;
		switch (event.getAction()) {
		case DragEvent.ACTION_DRAG_STARTED:
			Log.d(TAG, "onDrag()");
			isDispose = true;
			break;
		default:
			break;
		}
		return isDispose;
	}

	@Override
	public void onPopViewCheckedChanged(int iconID, int commonID) {

	}

	/**
	 * Gesture positions are reset to -1 after every SHOW_ANIM toggle, so values from an old
	 * gesture do not decide the next fling.
	 */
	float startY = -1;
	float endY = -1;
	/**
	 * True from a wheel fling until its shutter animation ends; while set, the settings-button
	 * click is ignored.
	 */
	boolean bInShowProWheel = false;
	/**
	 * True after the shutter was moved to show the wheel and false after it was moved back; it
	 * decides which fling direction counts.
	 */
	private boolean isAnimed = false;

	class CameraSettingGestureListener extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean isDo = true;
			Log.d(TAG, "       startY:      " + startY + "    endY:        "
					+ endY);
			// Wheel flings are handled only when CameraUtil.CameraId is 0, no list animation is
			// running and no video is recording.
			if (CameraUtil.CameraId != 0) {
				isDo = super.onFling(e1, e2, velocityX, velocityY);
			} else {
				Log.e("lnliu2", "onFling bInShowAnim = " + bInShowAnim);
				if (bInShowAnim) {
					isDo = super.onFling(e1, e2, velocityX, velocityY);
				} else if (!isVideoRecording()) {
					// Example: startY 900 and endY 600 give 300, above 1, so an upward fling shows
					// the wheel when isAnimed is false in the pro function in NORMAL or HDR mode.
					if (isWant2ShowBigWheel()) {
						// The show path needs the input lock, which mAnimEnd releases; if the lock
						// is refused, nothing happens.
						if (SCGInputFilter.lockInput("SettingUI onFling")) {
							bInShowProWheel = true;
							if (isVideoRecording()) {
								Log.d(TAG, "Pop up video setting during recording");
								mCameraActivity.getShutterButtonVideo().startAnimation(
										shutterButtonAnimSet.getShutterButtonAnimStep1(SettingUI.this));
								mCameraActivity.getShutterButtonVideo().setPressed(false);
							} else {
								Log.d(TAG, "Pop up photo setting");
								shutterButtonAnimSet.shutterButtonShowBigWheel(
										mCameraActivity.getShutterButton(), -100, 0.7f,
										mAdapter);
								isAnimed = true;
								mCameraActivity.getShutterButton().setPressed(false);
							}
						}
					} else if (isWant2HideBigWheel()) {
						bInShowProWheel = true;
						if (isVideoRecording()) {
							Log.d(TAG, "Pop up video setting during recording");
							mCameraActivity.getShutterButtonVideo().startAnimation(
									shutterButtonAnimSet.getShutterButtonAnimStep1(SettingUI.this));
							mCameraActivity.getShutterButtonVideo().setPressed(false);
						} else {
							Log.d(TAG, "Pop up photo setting");
							shutterButtonAnimSet.shutterButtonHideBigWheel(
									mCameraActivity.getShutterButton(), 100, 1, 
									mAdapter);
							isAnimed = false;
							mCameraActivity.getShutterButton().setPressed(false);
						}

					} else {
						isDo = super.onFling(e1, e2, velocityX, velocityY);
					}
				}
			}

			return isDo;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Each new gesture takes its own start position.
			startY = e.getY();
			Log.e("lnliu2", "onDown" + " startY = " + startY);
			return super.onDown(e);

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Keeps the latest scroll position, which onFling compares with startY.
			endY = e2.getY();
			Log.e("lnliu2", "onScroll" + " endY = " + endY);
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		private boolean isWant2ShowBigWheel() {

			return (((startY - endY) > 1) && !isAnimed && isProFunction() && isNormalOrHDRMode());
		}

		private boolean isWant2HideBigWheel() {
			return (((startY - endY) < -1) && isAnimed && isProFunction() && isNormalOrHDRMode());
		}

	}

	/**
	 * Used for both the show and hide list animations; either one ending clears bInShowAnim.
	 */
	class ExpandAnimListener implements AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			Log.e("lnliu2", "onAnimationEnd");
			bInShowAnim = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Posted by mAdapter and onAnimationStart; the handler then toggles the big wheel.
	 */
	private static final int SHOW_ANIM = 1;

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that built this object.
	 */
	private Handler mMainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.v(TAG, "handleMessage(" + msg + ")");
			switch (msg.what) {
			case RESET_EXPAND_STATE:
				Log.e("lnliu2", "RESET_EXPAND_STATE");
				bInShowAnim = false;
				break;
			case SHOW_ANIM:
				if (mWheelIsShowed) {
					// Hiding makes focus and face indicators visible again before the wheel goes.
					mCameraSettingController.getFocusOverlayManager().resetPreViewCenter();
					mCameraSettingController.getFocusOverlayManager().setFocusAndFaceCanVisible(true);
					hideProBigWheelSetting();
				} else {
					mCameraSettingController.getFocusOverlayManager()
							.setFocusAndFaceCanVisible(false);
					// With zero delay the rotation runs after the current message, once
					// showProBigWheelSetting has run.
					mHandler.sendEmptyMessageDelayed(MSG_ROTATION_VIEW, 0);
					showProBigWheelSetting();
				}
				startY = -1;
				endY = -1;
				break;
			case MSG_REMOVE_SETTING:
				// Skipped when the layout is already gone or detached; otherwise the field is
				// nulled so the next show inflates a fresh layout.
				if(mExpandableSettingListLayout != null && mExpandableSettingListLayout.getParent() != null){
					mCameraSettingController.removeViewFromCameraControlLayout(mExpandableSettingListLayout);
					mExpandableSettingListLayout = null;
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Set by the settings-button click and cleared by ExpandAnimListener, RESET_EXPAND_STATE or a
	 * failed open; while it is set, flings fall through to the default handling.
	 */
	boolean bInShowAnim = false;

	/**
	 * Acts only in the pro function and returns reStore5Para's own result, without refreshing the
	 * button drawables.
	 */
	public boolean reStorePDefault5ParaByBackPress() {
		boolean restored = false;
		if (proButtonWheelUI != null && FunctionUIManager.getInstance().getCurFunctionType()== FUNC.PFUNC) {
	
				Log.d(TAG, "Pro onBackPressed reStoreDefault");
				restored = proButtonWheelUI.reStore5Para();
		}
		return restored;
	}

	/**
	 * Also refreshes the button drawables, and returns true whenever the button wheel exists,
	 * whatever reStore5Para reports.
	 */
	public boolean reStorePDefault5ParaByPS() {
		boolean restored = false;
		if (proButtonWheelUI != null) {
			Log.d(TAG, "ProreStoreDefault");
			proButtonWheelUI.reStore5Para();
			proButtonWheelUI.updateButtonDrawable();
			restored = true;
		}
		return restored;
	}

	/**
	 * The only place mWheelIsShowed becomes true. It also releases the input lock that onFling
	 * took before the show.
	 */
	private ProSettingWheelUI.OnBigWheelAnimEnd mAnimEnd = new ProSettingWheelUI.OnBigWheelAnimEnd(){
		@Override
		public void onBigWheelAnimEnd(Animation animation) {
			mWheelIsShowed = true;
			SCGInputFilter.unlockInput();
		}
	};
	private boolean mWheelIsShowed = false;
	float mOldX = 0.f;
	float mOldY = 0.f;
	/**
	 * Movement tolerance for a tap in removeSettingUI: 0.03 * 200 = 6 pixels on each axis.
	 */
	float mDelta = 0.03f * 200;
	
	/**
	 * Handles only MSG_ROTATION_VIEW and does nothing if the big wheel was never created.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ROTATION_VIEW:
				if(mProSettingWheelUI != null)
					mProSettingWheelUI.rotationView();
				break;
			}
		}
	};

	public static boolean isCameraSettingUIVisible() {
		return isCameraSettingUIVisible;
	}

	/**
	 * The line shows only if its preference is on and square picture is off. It also needs the pro
	 * function: there the mode must be NORMAL, and B_MEN, PANORAMA, ART_HDR and SUPERNIGHT never
	 * qualify. VIDEO mode qualifies only while ModeManager reports video mode.
	 */
	public void showCameraLine() {
		if (!mCameraSettingController.getSettingStatusReader().readGouTuLineStatus().isShowed()
				|| mCameraSettingController.getSettingStatusReader().isSquarePicOn()) {
			return;
		}
		MODE mode = mCameraSettingController.getCurrentMode();
		if (mode == MODE.B_MEN || mode == MODE.PANORAMA || mode == MODE.ART_HDR 
				|| mode == MODE.SUPERNIGHT
				|| ((FunctionUIManager.getInstance().getCurFunctionType() == FUNC.PFUNC) && (mode != MODE.NORMAL))
				|| ((mode == MODE.VIDEO) && !(ModeManager.getInstance().isVideoMode())) || !mCameraSettingController.isInProFuncton()) {
			return;
		}
		// Neither overlay is shown while the big wheel or the list is up; the hide paths request
		// it again afterwards.
		if (mWheelIsShowed || isSettingViewShowed) {
			return;
		}
		if (mCameraLineWaterLevelUI == null) {
			mCameraLineWaterLevelUI = new CameraLineWaterLevelUI(mCameraSettingController, mCameraActivity);
		}
		Log.d("songzf1", "showCameraLine");
		// The overlay object is created even while paused, but the line is opened only when not
		// paused.
		if (!mCameraSettingController.ismPaused())
			mCameraLineWaterLevelUI.openLine();
	}

	/**
	 * Before the overlay object exists, this only logs a warning.
	 */
	public void removeCameraLine() {
		Log.d(TAG, "removeCameraLine");
		if (mCameraLineWaterLevelUI != null) {
			mCameraLineWaterLevelUI.closeLine();
		}else{
			Log.w(TAG, "removeCameraLine while mCameraLineWaterLevelUI == null");
		}
		Log.d("songzf1", "removeCameraLine");
	}

	/**
	 * Same conditions as showCameraLine, except that PANORAMA is excluded only for the CPU type
	 * tested below.
	 */
	public void showCameraWaterLevel() {
		Log.d(TAG, "showCameraWaterLevel");
		if (!mCameraSettingController.getSettingStatusReader().isWaterLevelShowed()
				|| mCameraSettingController.getSettingStatusReader().isSquarePicOn() || !mCameraSettingController.isInProFuncton()) {
			return;
		}
		MODE mode = mCameraSettingController.getCurrentMode();
		if (mode == MODE.B_MEN || mode == MODE.ART_HDR || mode == MODE.SUPERNIGHT
				|| ((FunctionUIManager.getInstance().getCurFunctionType() == FUNC.PFUNC) && (mode != MODE.NORMAL))
				|| ((mode == MODE.VIDEO) && !(ModeManager.getInstance().isVideoMode()))) {
			return;
		}
		if (mWheelIsShowed || isSettingViewShowed) {
			return;
		}

		if(AndroidCPUUtils.getCPUType() == AndroidCPUUtils.CPU_TYPE_QUALCOMM){ // no water level in panorama mode on CPU type 3
			if(mCameraSettingController.getCurrentMode() ==  MODE.PANORAMA){
				return;
			}
		}
		
		Log.d("songzf1", "showCameraWaterLevel");
		
		if (mCameraLineWaterLevelUI == null) {
			mCameraLineWaterLevelUI = new CameraLineWaterLevelUI(mCameraSettingController, mCameraActivity);
		}
		if (!mCameraSettingController.ismPaused())
			mCameraLineWaterLevelUI.openLevel();
	}

	/**
	 * Before the overlay object exists, this only logs a warning.
	 */
	public void removeCameraWaterLevel() {
		Log.d(TAG, "removeCameraWaterLevel");
		if (mCameraLineWaterLevelUI != null) {
			mCameraLineWaterLevelUI.closeLevel();
		}else{
			Log.w(TAG, "removeCameraWaterLevel while mCameraLineWaterLevelUI == null");
		}
		Log.d("songzf1", "removeCameraWaterLevel");
	}
}
