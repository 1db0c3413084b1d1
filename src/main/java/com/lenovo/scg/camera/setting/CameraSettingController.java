/*
 * Declares what the camera settings screen needs from the active camera controller, on top of the
 * mode and photo controller contracts it extends. This covers screen and view handling, review
 * widgets, storage, preferences, parameters, orientation and camera switching.
 * CameraProSettingListPreferenceHelper depends on it. Its constructor reads the activity, cached
 * parameters and camera id through the controller, and getValueOfIndex reads the group returned by
 * getPreferenceGroup.
 */
package com.lenovo.scg.camera.setting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.scg.camera.LocationManager;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.PhotoController;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;
import com.lenovo.scg.camera.setting.view.SquareMaskView;
import com.lenovo.scg.common.utils.camera.BaseSizeFacade;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;

/**
 * Extending both contracts lets one implementation serve mode handling, photo capture and the
 * settings screen.
 */
public interface CameraSettingController extends ModeBaseController, PhotoController {
    public void onCameraFling();

    public boolean isBackCamera();

    public void onSmartDraftClicked();

    public void checkStorage();

    public void restorePicturePreviewSize(PicturePreviewSizeInfo picture);

    /**
     * Takes a preference key, two suite size limits and any number of ratio types (varargs allows
     * none); its result has the type restorePicturePreviewSize accepts.
     */
    public PicturePreviewSizeInfo changPicturePreviewSize(int sizeRatioSpKey,
                                                          BaseSizeFacade.SuiteSizeType maxPictureSizeType,
                                                          BaseSizeFacade.SuiteSizeType maxPreviewSizeType,
                                                          BaseSizeFacade.SizeRatioType... includeSizeType);

    public ImageView getmReviewImage();

    public ImageView getmReviewPlayButton();

    public View getmReviewDoneButton();

    public View getmReviewRetakeButton();
    
    public long getmStorageSpace();

    public void onAutoSettingShow(boolean show);

    public void onProSettingShow(boolean show);

    public boolean isInProFuncton();

    public void showMenu(View anchor);

    public void removeViewFromCameraControlLayout(View view);

    public void addView2CameraCotrolLayout(View view);

    public void showRightButton(boolean show);

    public ContentResolver getmContentResolver();

    public void openShortcutSetting();

    public FunctionUIFactory.FUNC getCurrentFunction();

    /**
     * The helper's getValueOfIndex looks preferences up here; a null return makes it fall back to
     * the caller's default value.
     */
    public CameraSettingPreferenceGroup getPreferenceGroup();

    public boolean isVideoPaused();

    public void setIsVideoPaused(boolean isPaused);

    public void onCameraSwitchButtonClicked(int destination);

    /**
     * The helper captures this id once at construction and uses it for video quality and type
     * lookups.
     */
    public int getCameraId();

    public boolean isQuickCapture();

    public void applyPreferencesToParameters();

    public LocationManager getmLocationManager();

    public SettingStatusReader getSettingStatusReader();

    public ModeFactory.MODE getCurrentMode();

    public ParametersSync updateShutterTime(ParametersSync parameter,
                                            String intervalString);

    public View inflate(int photoIntentPanel);

    public void enableShutterSound(boolean b);

    public FocusOverlayManager getFocusOverlayManager();

    public void dismisPopupWindow();

    public void putParameterToSharedPreference(String key, String value);
    
    public void updateThumbnail();
    
    public void onDeveloperPreferenceClicked();
    
    public void onRestCameraPreferenceClicked();
    
    public void onCameraSettingEffectClicked();
    
    public void updateCameraParameter(String key,String value);
    
    public void setSwipingEnabled(boolean enabled);

    public void setmRecordingTimeView(TextView mRecordingTimeView);

    public TextView getmRecordingTimeView();

    public SurfaceTexture getmSurfaceTexture();

    public CameraConfig getCameraConfig();

    /**
     * Gives access to the helper that inflates and prunes the settings preference group.
     */
    public CameraProSettingListPreferenceHelper getCameraProSettingListPreferenceHelper();

    public RelativeLayout getCameraControlLayout();

    public void setResultEx(int resultCode,Intent data);

    public SquareMaskView showSquareMaskView();

    public int getCurrentZoomValue();

    public void displayScreenExcept(int[] views);
    
    public int getCameraDisplayOrientation();

    public int getCameraRotationForVideoMode();

    public int getOrientationCompensation();

    public void openGPSDialog(Activity activity);

    public void clearAllPopupWindow();

    public void clearScreenExceptWithoutAnim(int[] views);

    @Override
    public CameraActivity getCameraActivity();

    public void showAllScreen();

    public void removeSquareMaskView();

    @Override
    public ViewGroup getCameraAppRootFrameLayout();
    
    public void clearScreenExcept(int[] views);
 
}
