package com.lenovo.scg.camera;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.View;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.face.FaceManager;
import com.lenovo.scg.camera.focus.AeAreaDebugAssistant;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.NightMode;
import com.lenovo.scg.camera.mode.ui.HDRModeUI;
import com.lenovo.scg.camera.mode.ui.SuperNightModeUI;
import com.lenovo.scg.camera.previewcallback.PreviewCallbackManager;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingExecuter;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.setting.uicontroll.SettingUI;
import com.lenovo.scg.camera.setting.view.SettingSoundPlayer;
import com.lenovo.scg.camera.smartengine.SmartEngine;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.camera.way.GesturesDetectAssist;
import com.lenovo.scg.camera.way.Prompter;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.camera.CameraParameterObserver;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;
import com.lenovo.scg.loger.SCGLog;

/**
 * Camera photo module. Besides capture callbacks, it reacts to preference changes and tears down
 * its helpers and shared singletons when it is destroyed.
 */
public class PhotoModule implements CameraModule, PhotoController, FocusOverlayManager.Listener,
CameraSettingBasePreference.OnCameraPreferenceChangedListener, ShutterButton.OnShutterButtonListener, MediaSaveService.Listener,
CountDownView.OnCountDownFinishedListener, SensorEventListener, SharedPreferences.OnSharedPreferenceChangeListener,
ModeManager.OnEnterModeDoneListener, PicturePreviewSizeInfo.OnPreviewRestartedListener, StereoCameraMode.StereoDataPersistCallback {

    protected CameraActivity mCameraActivity;

    public CameraSettingController mCameraSettingController;

    PhotoUI mPhotoUI;

    private CaptureWayManager mCaptureWayManager = CaptureWayManager.getInstance();

    private ComboSharedPreferences mComboSharedPreferences;

    protected FocusOverlayManager mFocusManager;
    protected PreviewCallbackManager mPreviewCallbackMgr = null;
    protected FaceManager mFaceManager = null;
    private int mCameraId;

    private SettingUI mSettingUI;

    public FunctionUIManager mFunctionManager = null;

    private SettingExecuter mSettingExcuter;


    @Override
    public void onDestroy() {
        Utils.performInvestEn("onDestroy");
        Utils.TangjrLog("PhotoModule enter onDestroy");
        if (mPhotoUI != null) {
            mPhotoUI.onDestroy();
        }
        View view = mCameraActivity.getWindow().getDecorView();
        if (view != null) {
            // The decor view's drawing cache is turned off so it is not kept after destroy.
            view.setDrawingCacheEnabled(false);
        }

        // The listener is unregistered before the managers below are torn down, so no preference
        // callback can reach a destroyed focus or capture-way manager.
        mCameraSettingController.getDefaultPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);

        if (mCaptureWayManager != null)	{
            mCaptureWayManager.onDestory();
        }
        if (mFocusManager != null) {
            mFocusManager.onDestroy();
        }

        AeAreaDebugAssistant.getInstance().destroy();
        Log.d("CAM_PhotoModule","on photomodule destory unint Engeen!!");
        SettingSoundPlayer.getInstance().uninitSettingSoundPlayer();
        GesturesDetectAssist.getInstance().uninitEng_atHandlerThread();
        if (mPreviewCallbackMgr != null) {
            mPreviewCallbackMgr.release();
            // Clearing the field makes the null checks in the preference handler skip the released
            // manager.
            mPreviewCallbackMgr = null;
        }

        SmartEngine.setCameraActivityInVisbleTime(-1L);

        Utils.performInvestEx("onDestroy");
    }

    public PhotoUI getPhotoUI(){
       return mPhotoUI;
    }

    public FaceManager getFaceManager(){
        return mFaceManager;
    }

    public void showRightButton(boolean bShow) {

        // GONE rather than INVISIBLE, so hidden controls give up their layout space.
        int vis = bShow ? View.VISIBLE : View.GONE;
        mCameraActivity.findViewById(R.id.camera_controls).setVisibility(vis);
    }


    /**
     * Dispatches one changed preference key to every block that handles it. A single key may
     * trigger several blocks.
     */
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
            final String key) {

        Log.d("CAM_PhotoModule", "onSharedPreferenceChanged, key : " + key);

        // Non-string preferences make getString throw; only the log is skipped then.
        try {
            Log.d("PhotoModule onSharedPreferenceChanged()","KEY : "+key+"   new value : "+sharedPreferences.getString(key, "NULL"));
        } catch (Exception e) {

        }

        if (mFunctionManager != null) {
            // The watch-back status is refreshed only while the current function is SFUNC; in any
            // other function the key is ignored here.
            if (mFunctionManager.getCurFunctionType() == FunctionUIFactory.FUNC.SFUNC
                    && "camera_setting_watch_key".equals(key)) {
                mSettingExcuter.updateWatchBackSettingStatus();
            }
        }

        if ("camera_setting_storage_key".equals(key)) {
            onStoragePreferenceChanged();

            // On the front camera (id 1), while the first-init flag still reads "true_", only
            // onStoragePreferenceChanged runs. The storage hint and thumbnail refresh are skipped;
            // the code treats this as the first setup write rather than a user change.
            if(mComboSharedPreferences.getString("first_init_camera_parameters_defeult","true_").equals("true_") && mCameraId == 1) {
                Log.d("CAM_PhotoModule", "onStoragePreferenceChanged()  Front camera first time, just ignore!");
            } else {
                Log.d("CAM_PhotoModule", "KEY_CAMERA_SETTING_STORAGE changed, updateStorageSpaceAndHint and getLastThumbnailUncached, mPhotoUI = " + mPhotoUI);
                if (mPhotoUI != null) {
                    mCameraActivity.updateStorageSpaceAndHint();
                    getLastThumbnailUncached();
                }
            }
        }

        if ("camera_setting_screen_bright_key".equals(key)) {
            mSettingExcuter.excuteUpdateScreenBrightness();
        }

        if("camera_setting_smart_auto_key".equals(key)){
           Log.d("SMART-SMART","" +sharedPreferences.getString(key, mCameraActivity.getString(R.string.camera_setting_auto_smart_default))+key);
        }

        // Image-capture intents never forward the capture type to the capture-way manager. The
        // focus-group and smile-capture blocks below still react to the same key.
        if (!isImageCaptureIntent() && "camera_setting_takepicture_type_key".equals(key)) {
            mCaptureWayManager.onSharedPreferenceChanged(
                    sharedPreferences, key);
        }

        if ("camera_setting_picture_size_key".equals(key) || "camera_front_setting_picture_size_key".equals(key)
                || "camera_setting_preview_size_key".equals(key) || "camera_setting_picture_preview_size_key_for_mode_set".equals(key)
                || "camera_front_photo_quality".equals(key)
                || "camera_setting_picture_resolution_key".equals(key)) {
            ParametersSync mParameters = mCameraSettingController.getParametersInCache();
            if (mParameters == null) {
                // Returning here ends the whole handler for this key, so prepareChangeSetting
                // further down is skipped as well. No later key block can match these size keys
                // anyway.
                return;
            }
            SCGLog.PrintStackTraces(true, "changPictureSizeOrPreviewSize" + sharedPreferences.getString(key,"===="));
            updatePicturePreviewSize(mParameters);


            // The preview size is read only after updatePicturePreviewSize has applied the new
            // size, so the capture-way manager and the callback buffers are sized to the new
            // preview and not the old one.
            Camera.Size s =  mParameters.getPreviewSize();
            CaptureWayManager.getInstance().setPreviewSize(s.width, s.height);

            if (mPreviewCallbackMgr != null) {
                mPreviewCallbackMgr.changeBufferSize(s);
            }
        }

        if("camera_setting_square_pic_key".equals(key)){
            if(sharedPreferences.getString(key, mCameraActivity.getString(R.string.camera_setting_square_pic_default)).equals("on")){//switch changed to on
                // Turning square pictures on forces the back camera's picture-size preference to
                // "4x3". That preference write can itself raise another change callback for the
                // picture size key.
                if(mCameraSettingController.isBackCamera()){
                    mCameraSettingController.updateCameraParameter(
                            "camera_setting_picture_size_key", "4x3");
                }
                SCGLog.LogI(true,"writeDefParameters2SPreferenceIfInit_0000000000000000000000000_add");
                if(mSettingUI != null){
                    mSettingUI.showSquareMaskView();
                }
            } else {//switch changed to off
                SCGLog.LogI(true,"writeDefParameters2SPreferenceIfInit_0000000000000000000000000_remove");
                if(mSettingUI != null){
                    mSettingUI.removeSquareMaskView();
                }
            }
        }

        if("camera_setting_picture_quality_key".equals(key)) {

            ParametersSync mParameters = mCameraSettingController.getParametersInCache();
            if (mParameters == null) {
                // The same early return as for the size keys: with no cached parameters the
                // quality change is dropped and prepareChangeSetting is not reached.
                return;
            }
            updateJPEGQuality(mParameters);

        }

        if("camera_setting_shutter_voice_key".equals(key)){
            if(sharedPreferences.getString(key, mCameraActivity.getString(R.string.camera_setting_shutter_voice_default)).equals("on")){
                Log.d("CAM_PhotoModule", "open sound");
                mCameraSettingController.enableShutterSound(true);
            } else {
                Log.d("CAM_PhotoModule", "close sound");
                mCameraSettingController.enableShutterSound(false);
            }
        }

        if ("developer_setting_look_back_key".equals(key)) {
            Log.e("CAM_PhotoModule","kbg374, key:" + key + ", value:" + sharedPreferences.getInt(key, 0));
            // Only 0 enables scrolling and only 1 disables it; any other stored int leaves
            // scrolling as it is.
            if(sharedPreferences.getInt(key, 0) == 0) {
                CameraUtil.enableScroll(true);
            } else if(sharedPreferences.getInt(key, 0) == 1){
                CameraUtil.enableScroll(false);
            }
        }

        if("developer_setting_art_hdr_key".equals(key)) {
            boolean artHdrKey = sharedPreferences.getBoolean(key, false);
            Log.e("CAM_PhotoModule","kbg374, art hdr key:" + key + ", value:" + artHdrKey);
            if(artHdrKey) {
                // These developer switches set static fields, so the change applies to every user
                // of HDRModeUI, SuperNightModeUI and NightMode, not just this module.
                HDRModeUI.DEVELOP_SHOW_UI = true;
            } else {
                HDRModeUI.DEVELOP_SHOW_UI = false;
            }
        }

        if("developer_setting_super_night_key".equals(key)) {
            boolean supreNightKey = sharedPreferences.getBoolean(key, false);
            Log.e("CAM_PhotoModule","kbg374, super night key:" + key + ", value:" + supreNightKey);
            if(supreNightKey) {
                SuperNightModeUI.DEVELOP_SHOW_UI = true;
            } else {
                SuperNightModeUI.DEVELOP_SHOW_UI = false;
            }
        }

        if("developer_setting_real_night_key".equals(key)) {
            boolean realNightKey = sharedPreferences.getBoolean(key, false);
            Log.e("CAM_PhotoModule","kbg374, real night key:" + key + ", value:" + realNightKey);
            if(realNightKey) {
                NightMode.DEVELOP_SUPPORT_TILIANG = true;
            } else {
                NightMode.DEVELOP_SUPPORT_TILIANG = false;
            }
        }

        if("camera_setting_shui_ping_yi_key".equals(key)){
            if(sharedPreferences.getString(key, mCameraActivity.getString(R.string.camera_setting_shui_ping_yi_default)).equals("on")){
                // The level is opened only while the expandable setting panel is hidden, but it is
                // always closed when the value is off.
                if(!getSettingUI().isExpandableSettingShowed()) {
                    openLevel();
                }
            } else {
                closeLevel();
            }
        }

        if("camera_setting_goutu_line_key".equals(key)) {
            // This inverts the level check: only an explicit "off" closes the lines, and any other
            // value opens them.
            if(sharedPreferences.getString(key, mCameraActivity.getString(R.string.camera_setting_goutu_line_default)).equals("off")){
                closeLine();
            } else {
                if(!getSettingUI().isExpandableSettingShowed()) {
                    openLine();
                }
            }
            // A change to the composition-line key also re-applies the ISO stored under
            // pref_camera_isovalue_key. The default is used when nothing is stored.
            String isoValue = mCameraSettingController.getDefaultPreferences().getString(
                    "pref_camera_isovalue_key", mCameraActivity.getString(R.string.pref_camera_isovalue_default));

            Log.e("liqx","onSharedPreference iso = " + isoValue);
                mCameraSettingController.getSCGCameraParameters().setISO(isoValue);
        }

        if("camera_setting_smart_goutu_key".equals(key)){
            if(sharedPreferences.getString(key, mCameraActivity.getString(R.string.camera_setting_smart_goutu_default)).equals("off")){
                SmartEngine.enableDraft(false);
            } else {
                SmartEngine.enableDraft(true);
            }
        }
        // A takepicture-type change reaches three independent blocks here, because every key check
        // is a separate if and not an else-if.
        if ("camera_setting_focus_type_key".equals(key)
                || "camera_setting_video_focus_type_key".equals(key)
                || "camera_setting_takepicture_type_key".equals(key)) {
            Log.i("CAM_PhotoModule", "onSharedPreferenceChanged, need focus change, key = " + key);
            if (mFocusManager != null) {
                mFocusManager.updateFocusGroup();
            }
        }
        if ("camera_setting_diance_liandong".equals(key)) {
            if (mFocusManager != null) {
                mFocusManager.loadMeteringLogicEnable();
            }
        }

        if ("developer_setting_focus_key".equals(key)) {
            boolean display = sharedPreferences.getBoolean(key, false);

            Log.i("CAM_PhotoModule", "onSharedPreferenceChanged, focus result display or not, key = " + key + ", value = " + display);
            Log.i("CAM_PhotoModule", "onSharedPreferenceChanged, mPhotoUI = " + mPhotoUI);
            if (mPhotoUI != null) {
                if (display) {
                    mPhotoUI.initFocusResultHint();
                } else {
                    mPhotoUI.removeFocusResultHint();
                }
            }
        }

        if ("camera_auto_focusmode_list_key".equals(key)) {
            updateAutoFocusModeDisplay(sharedPreferences);
        }

        if ("camera_setting_takepicture_type_key".equals(key)) {
            boolean isSmileCaptuerSupport = CameraConfig
                    .getInstance(mCameraActivity).isSmileCaptureSupported();
			Log.d("CAM_PhotoModule", "isSmileCaptuerSupport = " + isSmileCaptuerSupport);
            // Where smile capture is unsupported, it is removed every time the capture type
            // changes.
            if (!isSmileCaptuerSupport) {
                removeSmileCaptrue();
            }
        }

        if ("camera_display_ae_area_key".equals(key)) {
            boolean display = sharedPreferences.getBoolean(key, false);
            // Created on true and destroyed on false. onDestroy also destroys it, so it does not
            // outlive the module.
            if (display){
                AeAreaDebugAssistant.getInstance().creat(mCameraActivity);
            }else{
                AeAreaDebugAssistant.getInstance().destroy();
            }
        }

        if ("camera_capture_way_info_show".equals(key)) {
            boolean enable = sharedPreferences.getBoolean(key,false);
            Prompter.getInstance().setPrompterEnable(enable);
        }

        if ("developer_setting_camera_devices_operate_key".equals(key)) {
            boolean isCanOperate = sharedPreferences.getBoolean(key,false);
            CameraParameterObserver.isOn = isCanOperate;
        }

        // This runs for every key, not only the batched ones below. changeSettingFinish is called
        // only when bModified is set, so a new key that edits parameters through mSettingExcuter
        // must set bModified, or its change is never finished.
        boolean bModified = false;
        if(mSettingExcuter != null) {
            mSettingExcuter.prepareChangeSetting();
        }
        if ("camera_setting_pin_shan_key".equals(key)) {
            mSettingExcuter.updateAntibanding();
            bModified = true;
        }

        if ("camera_setting_flash_key".equals(key) && mSettingExcuter != null) {
            mSettingExcuter.updateFlash();
            bModified = true;
        }
        if ("pro_camera_setting_flash_key".equals(key) && mSettingExcuter != null) {
            mSettingExcuter.updateFlash();
            bModified = true;
        }
        if ("camera_setting_mode_flash_key".equals(key) && mSettingExcuter != null) {
            mSettingExcuter.updateFlashByMode();
            bModified = true;
        }
        if ("camera_setting_coloreffect_key".equals(key) && mSettingExcuter != null) {
            mSettingExcuter.updateColorEffect();

            bModified = true;
        }
        if ("camera_setting_flash_third_key".equals(key)) {
            SCGLog.LogI(true, "KEY_CAMERA_SETTING_FLASH_THIRD");
            mSettingExcuter.updateImageCaptureIntentFlash();
            bModified = true;
        }
        if ("camera_setting_ce_guang_key".equals(key)) {

            mSettingExcuter.updateMetering();

            bModified = true;
        }
        if ("camera_setting_video_wendingqi_key".equals(key)) {
            if(mSettingExcuter != null){
                mSettingExcuter.updateVideoStabilization();
            }
            bModified = true;
        }

        if ("camera_setting_whitebalance_key".equals(key)) {
            if(mSettingExcuter != null){
                mSettingExcuter.updateWhiteBalance();
            }
            bModified = true;
        }
        if (bModified && mSettingExcuter != null) {
            mSettingExcuter.changeSettingFinish();
        }
        // Scene mode is applied outside the prepare/finish batch, so changeSettingFinish is not
        // called for it.
        if ("pref_camera_scenemode_key".equals(key) && mSettingExcuter != null) {
            mSettingExcuter.updateSceneMode();
        }

        if ("pref_camera_isovalue_key".equals(key)) {
            String isoValue = mCameraSettingController.getDefaultPreferences().getString(
                    "pref_camera_isovalue_key", mCameraActivity.getString(R.string.pref_camera_isovalue_default));

            Log.i("lnliu","onSharedPreference iso = " + isoValue);
                mCameraSettingController.getSCGCameraParameters().setISO(isoValue);
        }
        if ("pref_camera_contrast_key".equals(key)) {
            // An absent contrast, saturation or sharpness value is sent as "5". The string is
            // passed through without any parsing.
            String progress = sharedPreferences.getString(
                    key,
                    "5");
            SCGLog.LogI(true,"Setting____duibidu" + progress);
            mCameraSettingController.getSCGCameraParameters().setContrast(progress);
        }
        if ("pref_camera_saturation_key".equals(key)) {
            String progress = sharedPreferences.getString(
                    key,
                    "5");
            SCGLog.LogI(true,"Setting____baohedu" + progress);
            mCameraSettingController.getSCGCameraParameters().setSaturation(progress);
        }
        if ("pref_camera_sharpness_key".equals(key)) {
            String progress = sharedPreferences.getString(
                    key,
                    "5");
            SCGLog.LogI(true,"Setting____ruidu"+progress);
            mCameraSettingController.getSCGCameraParameters().setSharpness(progress);
        }
        if ("pref_camera_exposure_key".equals(key)) {
            String progress = sharedPreferences.getString(
                    key,
                    "0");
            SCGLog.LogI(true,"Setting____baoguang"+progress);
            // The stored exposure must be a decimal integer string, because Integer.valueOf throws
            // NumberFormatException on anything else. An absent key gives "0".
            int pro = Integer.valueOf(progress);
            mCameraSettingController.getSCGCameraParameters().setExposure(pro);
        }

        if ("pro_camera_setting_picture_ratio_key".equals(key)
                || "pro_camera_setting_picture_resolution_key".equals(key)) {
            ParametersSync mParameters = mCameraSettingController.getParametersInCache();
            if (mParameters == null) {
                return;
            }
            SCGLog.PrintStackTraces(true, "PROMode:changPictureSizeOrPreviewSize"
                    + sharedPreferences.getString(key, "===="));
            updatePicturePreviewSize(mParameters);


            Camera.Size s =  mParameters.getPreviewSize();
            CaptureWayManager.getInstance().setPreviewSize(s.width, s.height);

            if (mPreviewCallbackMgr != null) {
                mPreviewCallbackMgr.changeBufferSize(s);
            }
        }
        if("pro_camera_setting_square_pic_key".equals(key)){
            if(sharedPreferences.getString(key, mCameraActivity.getString(R.string.camera_setting_square_pic_default)).equals("on")){//switch changed to on
                if(mCameraSettingController.isBackCamera()){
                    // This is the pro-mode counterpart, and it forces the pro ratio key instead of
                    // the standard picture size key.
                    mCameraSettingController.updateCameraParameter(
                            "pro_camera_setting_picture_ratio_key", "4x3");
                }
                SCGLog.LogI(true,"writeDefParameters2SPreferenceIfInit_0000000000000000000000000_add");
                if(mSettingUI != null){
                    mSettingUI.showSquareMaskView();
                }
            } else {//switch changed to off
                SCGLog.LogI(true,"writeDefParameters2SPreferenceIfInit_0000000000000000000000000_remove");
                if(mSettingUI != null){
                    mSettingUI.removeSquareMaskView();
                }
            }
        }

        if("pro_camera_setting_picture_quality_key".equals(key)) {

            ParametersSync mParameters = mCameraSettingController.getParametersInCache();
            if (mParameters == null) {
                return;
            }
            updateJPEGQuality(mParameters);
        }

        if("pro_camera_setting_shui_ping_yi_key".equals(key)){
            if(sharedPreferences.getString(key, mCameraActivity.getString(R.string.camera_setting_shui_ping_yi_default)).equals("on")){
                if(!getSettingUI().isExpandableSettingShowed()) {
                    openLevel();
                }
            } else {
                closeLevel();
            }
        }
        if("pro_camera_setting_goutu_line_key".equals(key)) {
            if(sharedPreferences.getString(key, mCameraActivity.getString(R.string.camera_setting_goutu_line_default)).equals("off")){
                closeLine();
            } else {
                if(!getSettingUI().isExpandableSettingShowed()) {
                    openLine();
                }
            }
        }
        if("pro_camera_setting_contrast_key".equals(key)) {
            String progress = sharedPreferences.getString(
                    key,
                    "5");
            SCGLog.LogI(true,"PRO Setting____duibidu" + progress);
            mCameraSettingController.getSCGCameraParameters().setContrast(progress);
        }
        if("pro_camera_setting_saturation_key".equals(key)) {
            String progress = sharedPreferences.getString(
                    key,
                    "5");
            SCGLog.LogI(true,"PRO Setting____baohedu" + progress);
            mCameraSettingController.getSCGCameraParameters().setSaturation(progress);
        }
        if("pro_camera_setting_sharpness_key".equals(key)) {
            String progress = sharedPreferences.getString(
                    key,
                    "5");
            SCGLog.LogI(true,"PRO Setting____ruidu"+progress);
            mCameraSettingController.getSCGCameraParameters().setSharpness(progress);
        }
    }
}
