package com.lenovo.scg.camera;
import android.content.SharedPreferences;
import android.hardware.Camera.CameraInfo;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.dualcamera.StereoCameraMode;
import com.lenovo.scg.camera.focus.FocusOverlayManager;
import com.lenovo.scg.camera.function.FrontCameraFunctionUI;
import com.lenovo.scg.camera.function.FunctionUIFactory.FUNC;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.function.ImageCaptureFunctionUI;
import com.lenovo.scg.camera.mode.ModeFactory.MODE;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.setting.SettingStatusReader;
import com.lenovo.scg.camera.setting.SettingUtils;
import com.lenovo.scg.camera.setting.parameters.CameraContrastInfo;
import com.lenovo.scg.camera.setting.parameters.CameraSaturationInfo;
import com.lenovo.scg.camera.setting.parameters.CameraSharpnessInfo;
import com.lenovo.scg.camera.setting.parameters.SCGCameraParameters;
import com.lenovo.scg.camera.setting.preference.CameraSettingBasePreference;
import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;
import com.lenovo.scg.camera.ui.CountDownView;
import com.lenovo.scg.common.ui.RotateTips;
import com.lenovo.scg.common.utils.Utils;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.common.utils.camera.PicturePreviewSizeInfo;

public class PhotoModule implements CameraModule, PhotoController, FocusOverlayManager.Listener,
        CameraSettingBasePreference.OnCameraPreferenceChangedListener,ShutterButton.OnShutterButtonListener,MediaSaveService.Listener,
        CountDownView.OnCountDownFinishedListener,SensorEventListener,
        SharedPreferences.OnSharedPreferenceChangeListener, ModeManager.OnEnterModeDoneListener,
        PicturePreviewSizeInfo.OnPreviewRestartedListener,StereoCameraMode.StereoDataPersistCallback{
    public SettingStatusReader mSettingStatusReader;
    private SettingStatusReader.GouTuLineStatus mGouTuLineStatus;
    public CameraSettingController mCameraSettingController;
    PhotoUI mPhotoUI;
    private int mCameraId;
    protected CameraActivity mCameraActivity;

    private ComboSharedPreferences mComboSharedPreferences;
   private LowpowerRotateDialog mLowpowerRotateDialog = null;

    protected ModeManager mModeManager = null;
    public FunctionUIManager mFunctionManager = null;

    private RotateTips mRotateTips = null;

    /**
     * Static, so a single listener is shared by every PhotoModule instance. Each call to
     * setOnModeChangeListener replaces it.
     */
    public static OnModeChangeListener mOnModeChangeListener = null;

    public interface OnModeChangeListener {
        public void onModeChange(String newMode, String oldMode);
    }

    /**
     * Set when square-picture mode was turned off on entering a non-normal mode, and cleared once
     * it is restored or when the auto function is active.
     */
    boolean saveQuarePic= false;

    /**
     * @param mode current mode
     */
    private void reStoreISOIfNeed(MODE mode) {
        if(mCameraId == CameraInfo.CAMERA_FACING_BACK) {
            ParametersSync mParameters = mCameraSettingController.getParametersInCache();
            if(mParameters != null){
                String mCurrentISO = mParameters.get("iso");
                // Only the back camera is touched. A non-auto ISO is forced back to auto in the
                // listed modes. Normal and all other modes keep whatever ISO is cached.
                if (!"auto".equals(mCurrentISO) &&
                        (mode == MODE.VIDEO || mode == MODE.PANORAMA
                        || mode == MODE.SPECIAL_EFFECTS || mode == MODE.ART_HDR
                        || mode == MODE.PANORAMA360)) {
                    mParameters.set("iso", "auto");
                    mCameraSettingController.setParametersToCameraDevices(mParameters);
                }
            }
        }
    }

    private void reStoreExposureIfNeed(MODE mode){
        if((mode != MODE.SUPERNIGHT) && mCameraId == CameraInfo.CAMERA_FACING_BACK){
            ParametersSync mParameters = mCameraSettingController.getParametersInCache();
            String mSceneMode = mCameraSettingController.getDefaultPreferences().getString("pref_camera_scenemode_key",
                    mCameraActivity.getString(R.string.pref_camera_scenemode_default));
            if(mParameters != null){
                int mCurrentExposure = SettingUtils.readExposure(mComboSharedPreferences);
                // In normal mode the saved exposure applies only when the scene mode is "auto".
                // Any other scene mode gets compensation 0. Super-night is excluded by the outer
                // check, and unlisted modes are left as they are.
                if(mode == MODE.NORMAL){
                    if(mSceneMode.equals("auto")){
                        mParameters.setExposureCompensation(mCurrentExposure);
                    }else{
                        mParameters.setExposureCompensation(0);
                    }
                    mCameraSettingController.setParametersToCameraDevices(mParameters);
                }else if(mode == MODE.PANORAMA || mode == MODE.SPECIAL_EFFECTS ||
                       mode == MODE.HDR || mode == MODE.VIDEO){
                    mParameters.setExposureCompensation(0);
                    mCameraSettingController.setParametersToCameraDevices(mParameters);
                }
            }
        }
    }

    private void reStoreThreeEffectIfNeed(MODE mode){
        if((mode != MODE.SUPERNIGHT) && mCameraId == CameraInfo.CAMERA_FACING_BACK){
            ParametersSync mParameters = mCameraSettingController.getParametersInCache();
            if(mParameters != null) {
                SCGCameraParameters sp = mCameraSettingController.getSCGCameraParameters();
                String tempValue;
                if(sp != null)
                {
                    CameraContrastInfo cf = sp.getCameraContrastInfo();
                    if(cf != null)
                    {
                        if (mode == MODE.NORMAL){
                            if(mFunctionManager.getCurFunctionType() == FUNC.PFUNC)
                            {
                                tempValue = mComboSharedPreferences.getString("pro_camera_setting_contrast_key",cf.getDefContrast());
                            }else
                            {
                                tempValue = mComboSharedPreferences.getString("pref_camera_contrast_key",cf.getDefContrast());
                            }
                            sp.setContrast(tempValue);
                        }else if(mode == MODE.PANORAMA || mode == MODE.SPECIAL_EFFECTS ||
                                mode == MODE.HDR || mode == MODE.VIDEO){
                            // MTK chips take the literal "middle" and Qualcomm chips take the
                            // default from the info object. On any other chip, contrast is left
                            // unchanged.
                            if(AndroidCPUUtils.isMtkCPU()){
                                sp.setContrast( "middle");
                            }else if(AndroidCPUUtils.isQualcommCPU()){
                                sp.setContrast( cf.getDefContrast());
                            }
                        }
                    }

                }

                if(sp != null)
                {
                    CameraSaturationInfo cs = sp.getCameraSaturationInfo();
                    if(cs != null)
                    {
                        if (mode == MODE.NORMAL) {

                            tempValue = mComboSharedPreferences.getString("pref_camera_saturation_key",cs.getDefSaturation());
                            sp.setSaturation(tempValue);
                        }else if(mode == MODE.PANORAMA ||
                                mode == MODE.SPECIAL_EFFECTS || mode == MODE.VIDEO){
                            if(AndroidCPUUtils.isMtkCPU()){
                                sp.setSaturation("middle");
                            }else if(AndroidCPUUtils.isQualcommCPU()){
                                sp.setSaturation( cs.getDefSaturation());
                            }
                        }
                    }
                }

                if(sp != null)
                {

                    CameraSharpnessInfo ca = sp.getCameraSharpnessInfo();
                    if (mode == MODE.NORMAL && ca != null) {

                                tempValue = mComboSharedPreferences.getString("pref_camera_sharpness_key",ca.getDefSharpness());
                                sp.setSharpness(tempValue);
                    }else if(mode == MODE.PANORAMA ||
                            mode == MODE.SPECIAL_EFFECTS || mode == MODE.HDR || mode == MODE.VIDEO){
                        // The MTK branch does not need the sharpness info, so it runs even when ca
                        // is null. The Qualcomm branch does need it.
                        if(AndroidCPUUtils.isMtkCPU()){
                            sp.setSharpness("middle");
                        }else if(AndroidCPUUtils.isQualcommCPU() && ca != null){
                            sp.setSharpness( ca.getDefSharpness());
                        }
                    }
                }

            }
        }
    }
    /**
     * Reapplies the saved contrast, saturation and sharpness when the back camera is in normal mode.
     * @param mode current mode
     */
    private void reStoreThreeEffectForNewCamera(MODE mode){
        // Applies only to the back camera in normal mode. The pro function reads the pro_ keys,
        // and the others read the pref_ keys.
        if((mCameraId == CameraInfo.CAMERA_FACING_BACK && mode == MODE.NORMAL )){
            SCGCameraParameters sp = mCameraSettingController.getSCGCameraParameters();
            if(sp != null) {
                if (mFunctionManager.getCurFunctionType() == FUNC.PFUNC) {
                    String value;
                    CameraContrastInfo ContrastInfo = sp.getCameraContrastInfo();
                    if (ContrastInfo != null) {
                        value = mComboSharedPreferences.getString("pro_camera_setting_contrast_key",ContrastInfo.getDefContrast());
                        // A value is written only when it differs from the current one, so
                        // repeated calls leave the parameters untouched.
                        if(!value.equals(ContrastInfo.getCurContrast()))
                        {
                            sp.setContrast(value);
                        }
                    }
                    else
                    {
                        Log.d("EffectRestore","getCameraContrastInfo  null");
                    }
                    CameraSaturationInfo SaturationInfo = sp.getCameraSaturationInfo();
                    if (SaturationInfo != null) {
                        value = mComboSharedPreferences.getString("pro_camera_setting_saturation_key",SaturationInfo.getDefSaturation());

                        if(!value.equals(SaturationInfo.getCurSaturation()))
                        {
                            sp.setSaturation(value);
                        }
                    }
                    else
                    {
                        Log.d("EffectRestore","getCameraSaturationInfo  null");
                    }
                    CameraSharpnessInfo SharpnessInfo = sp.getCameraSharpnessInfo();
                    if (SharpnessInfo != null) {
                        value = mComboSharedPreferences.getString("pro_camera_setting_sharpness_key",SharpnessInfo.getDefSharpness());
                        if(!value.equals(SharpnessInfo.getCurrntSharpness()))
                        {
                            sp.setSharpness(value);
                        }
                    }else
                    {
                        Log.d("EffectRestore","getCameraSharpnessInfo null");
                    }
                } else {
                    String value;
                    CameraContrastInfo ContrastInfo = sp.getCameraContrastInfo();
                    if (ContrastInfo != null) {
                        value = mComboSharedPreferences.getString("pref_camera_contrast_key",ContrastInfo.getDefContrast());
                        if(!value.equals(ContrastInfo.getCurContrast()))
                        {
                            sp.setContrast(value);
                        }
                    }
                    else
                    {
                        Log.d("EffectRestore","getCameraContrastInfo  null");
                    }
                    CameraSaturationInfo SaturationInfo = sp.getCameraSaturationInfo();
                    if (SaturationInfo != null) {
                        value = mComboSharedPreferences.getString("pref_camera_saturation_key",SaturationInfo.getDefSaturation());

                        if(!value.equals(SaturationInfo.getCurSaturation()))
                        {
                            sp.setSaturation(value);
                        }
                    }
                    else
                    {
                        Log.d("EffectRestore","getCameraSaturationInfo  null");
                    }
                    CameraSharpnessInfo SharpnessInfo = sp.getCameraSharpnessInfo();
                    if (SharpnessInfo != null) {
                        value = mComboSharedPreferences.getString("pref_camera_sharpness_key",SharpnessInfo.getDefSharpness());
                        if(!value.equals(SharpnessInfo.getCurrntSharpness()))
                        {
                            sp.setSharpness(value);
                        }
                    }else
                    {
                        Log.d("EffectRestore","getCameraSharpnessInfo null");
                    }
                }
            }
        }
    }

    private void reStoreSharpnessExposureIfNeed(MODE mode) {
        if (mCameraId == CameraInfo.CAMERA_FACING_BACK) {
            ParametersSync mParameters = mCameraSettingController.getParametersInCache();

            if (mParameters != null) {
                SettingUtils.readSharpnessFromSharedPreference(mComboSharedPreferences);

                // Sharpness is forced to "0" only in panorama, special effects and art HDR. Normal
                // and all other modes are not changed here.
                if (mode != MODE.NORMAL) {
                    if(mode == MODE.PANORAMA ||
                            mode == MODE.SPECIAL_EFFECTS || mode == MODE.ART_HDR){
                        mCameraSettingController.getSCGCameraParameters().setSharpness("0");
                    }
                }
            }
        }
    }

    private void reStoreWhiteBlanceIfNeed(MODE mode) {
        if (mCameraId == CameraInfo.CAMERA_FACING_BACK) {
            ParametersSync mParameters = mCameraSettingController.getParametersInCache();

            if (mParameters != null) {
                String mCurrentWhiteBlance = mCameraSettingController.getDefaultPreferences().getString("camera_setting_whitebalance_key", mCameraActivity.getString(R.string.pref_camera_whitebalance_default));
                // In normal mode only the SFUNC function applies the saved white balance, and
                // every other function uses auto. The parameters are pushed in both cases.
                if (mode == MODE.NORMAL) {
                    if(FunctionUIManager.getInstance().getCurFunctionType() == FUNC.SFUNC){
                      mParameters.setWhiteBalance(mCurrentWhiteBlance);
                    }else{
                       mParameters.setWhiteBalance("auto");
                    }
                    mCameraSettingController.setParametersToCameraDevices(mParameters);
                } else if (!"auto".equals(mCurrentWhiteBlance)) {
                    if (this.isNotNormalMode(mode)) {
                        mParameters.setWhiteBalance("auto");
                        mCameraSettingController.setParametersToCameraDevices(mParameters);
                    } else if (mode == MODE.HDR) {
                        Log.v("effect_issue", "before setWhiteBalance lalala in HDRMode");
                        mCameraSettingController.updateCameraParameter("camera_setting_whitebalance_key", "auto");
                    }
                }
            }
        }
    }
    /**
     * Marks that the grid line was hidden by reStoreGouTuLineIfNeed and should be restored.
     */
    boolean mLineLastIsShowed = false;
    /**
     * Marks that the water level was hidden by reStoreWaterLevelIfNeed and should be restored.
     */
    boolean isLastShowed = false;
    private void reStoreSquarePicIfNeed(MODE mode){

        // saveQuarePic remembers that square-picture mode was switched off on leaving normal or
        // smart mode. While it is set and the new mode is neither of those, nothing runs, so the
        // remembered state survives a chain of non-normal modes.
        if(!saveQuarePic || mode ==MODE.NORMAL ||
                mode == MODE.SMART){
            // Only the back camera turns square-picture mode off, and only when leaving for a mode
            // other than normal or smart. The pro and non-pro functions keep separate keys.
            if ((mCameraId == CameraInfo.CAMERA_FACING_BACK) && mSettingStatusReader.isSquarePicOn() && mode!=MODE.NORMAL && mode!=MODE.SMART){
                saveQuarePic = true;
                if(mFunctionManager.getCurFunctionType() == FUNC.PFUNC)
                {
                    mCameraSettingController.updateCameraParameter("pro_camera_setting_square_pic_key","off");
                }else
                {
                    mCameraSettingController.updateCameraParameter("camera_setting_square_pic_key","off");
                }
            }
            // Under the auto function the remembered state is dropped, so returning to normal or
            // smart will not switch square-picture mode back on.
            if(mFunctionManager !=null && mFunctionManager.getCurFunctionType() == FUNC.AUTO){
              saveQuarePic = false; //if auto function,clear the current setting
            }
            // Coming back to normal or smart turns square-picture mode on again and clears the
            // flag, so the restore happens once.
            if((mode ==MODE.NORMAL || mode == MODE.SMART) && saveQuarePic ){
                if(mFunctionManager !=null && mFunctionManager.getCurFunctionType() == FUNC.PFUNC)
                {
                    mCameraSettingController.updateCameraParameter("pro_camera_setting_square_pic_key","on");
                }else
                {
                    mCameraSettingController.updateCameraParameter("camera_setting_square_pic_key","on");
                }
                saveQuarePic = false;
            }
        }
    }
    private void reStoreGouTuLineIfNeed(MODE mode){
        // The status is read before any change. A showed line is switched off in the modes listed
        // by isNotNormalMode, and its status is kept so the same line type can be written back
        // later.
        SettingStatusReader.GouTuLineStatus mStatus = mSettingStatusReader.readGouTuLineStatus();
        if(mFunctionManager.getCurFunctionType() == FUNC.PFUNC)
        {
            if(mStatus.isShowed()){
                Log.d("Line______________","in set want to off");
                if(this.isNotNormalMode(mode) ){
                    mCameraSettingController.updateCameraParameter("pro_camera_setting_goutu_line_key","off");
                    mGouTuLineStatus = mStatus;
                    mLineLastIsShowed = true;
                    Log.d("Line______________","in set off");
                }
            }else{
                Log.d("Line______________","in set want to on");
                // The line is restored only if this method switched it off earlier.
                // mLineLastIsShowed is shared by the pro and non-pro branches.
                if(mLineLastIsShowed && !this.isNotNormalMode(mode)){
                    mCameraSettingController.updateCameraParameter("pro_camera_setting_goutu_line_key",mGouTuLineStatus.getType());
                    mLineLastIsShowed = false;
                    Log.d("Line______________","in set on");
                }
            }
        }else
        {
            if(mStatus.isShowed()){
                Log.d("Line______________","in set want to off");
                if(this.isNotNormalMode(mode) ){
                    mCameraSettingController.updateCameraParameter("camera_setting_goutu_line_key","off");
                    mGouTuLineStatus = mStatus;
                    mLineLastIsShowed = true;
                    Log.d("Line______________","in set off");
                }
            }else{
                Log.d("Line______________","in set want to on");
                if(mLineLastIsShowed && !this.isNotNormalMode(mode)){
                    mCameraSettingController.updateCameraParameter("camera_setting_goutu_line_key",mGouTuLineStatus.getType());
                    mLineLastIsShowed = false;
                    Log.d("Line______________","in set on");
                }
            }
        }
    }

    private void reStoreWaterLevelIfNeed(MODE mode){
        // Uses the same off-then-restore pattern as the grid line. isLastShowed marks that the
        // level was hidden here, and it is shared by both function types.
        boolean isShowed = mSettingStatusReader.isWaterLevelShowed();
        if(mFunctionManager.getCurFunctionType() == FUNC.PFUNC) {
            if (isShowed){
                if (isNotNormalMode(mode)) {
                    mCameraSettingController.updateCameraParameter("pro_camera_setting_shui_ping_yi_key",
                        "off");
                    isLastShowed = true;
                }
            } else {
            if (isLastShowed && !isNotNormalMode(mode)) {
                mCameraSettingController.updateCameraParameter("pro_camera_setting_shui_ping_yi_key",
                        "on");
                isLastShowed = false;
            }
           }
        }else
        {
            if (isShowed) {
                if (isNotNormalMode(mode)) {
                    mCameraSettingController.updateCameraParameter("camera_setting_shui_ping_yi_key",
                            "off");
                    isLastShowed = true;
                }
            } else {
                if (isLastShowed && !isNotNormalMode(mode)) {
                    mCameraSettingController.updateCameraParameter("camera_setting_shui_ping_yi_key",
                            "on");
                    isLastShowed = false;
                }
            }
        }
    }

    /**
     * Modes where user overlays and effects are switched off. NORMAL, SMART and HDR are not in the
     * list, so they count as normal for the restore helpers that use it.
     */
    private boolean isNotNormalMode(MODE mode){
        return mode == MODE.VIDEO || mode == MODE.PANORAMA ||
                mode == MODE.SPECIAL_EFFECTS || mode == MODE.SUPERNIGHT ||
                mode == MODE.ART_HDR|| mode==MODE.PANORAMA360;
    }

    public static void setOnModeChangeListener(OnModeChangeListener l) {
        mOnModeChangeListener = l;
    }

    private boolean isShowCaptureAnim() {
        // No capture animation for an image-capture intent, a null mode, either panorama mode, or
        // the IMAGECAPTURE mode.
        boolean show = false;
        if(!isImageCaptureIntent()){
            MODE currentMode = mModeManager.getCurrentMode();
            if(currentMode != null && currentMode != MODE.PANORAMA
                    && currentMode != MODE.PANORAMA360 && currentMode != MODE.IMAGECAPTURE){
                show = true;
            }
        }
        return show;
    }

    private void updateFlashLowBattery() {
        FUNC type = mFunctionManager.getCurFunctionType();
        // The cast requires the current function UI to be an ImageCaptureFunctionUI whenever this
        // is a capture intent on the back camera.
        if(isImageCaptureIntent() && mCameraId == CameraInfo.CAMERA_FACING_BACK){
            Log.i("FlashLowBattery","mIsImageCaptureIntent");
            ((ImageCaptureFunctionUI)mFunctionManager.getCurFunctionUI()).initFlashDrawable();
        }
        if (type == FUNC.AUTO) {
            Log.i("FlashLowBattery","auto");
        } else if (type == FUNC.SFUNC) {
            Log.i("FlashLowBattery","pro");
            // Failures while refreshing the shortcut flash drawable are logged and swallowed, so
            // flash refresh never aborts the caller.
            try{
                mPhotoUI.getShortcutView().initFlashDrawable();
            }catch(Exception e){
                Log.i("FlashLowBattery","flash e = "+e);
            }
        }else if(type == FUNC.FRONT_CAMERA){
             // The cast requires the current function UI to be a FrontCameraFunctionUI whenever
             // the function type is FRONT_CAMERA.
             FrontCameraFunctionUI function = (FrontCameraFunctionUI) mFunctionManager.getCurFunctionUI();
            function.getmFrontView().initFlashButton();

        }
    }


    class LowpowerPositiveOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Confirming the low-power dialog closes it and finishes the whole activity.
            if (mLowpowerRotateDialog != null) {
                mLowpowerRotateDialog.dismissDialog();
                mCameraActivity.finish();
            }
        }
    }

    private void showLowpowerDialog() {
        LowpowerPositiveOnClickListener mPositiveOnClickListener = new LowpowerPositiveOnClickListener();
        // One dialog instance is reused across calls. The listener built above is only handed over
        // the first time.
        if (mLowpowerRotateDialog == null) {
            mLowpowerRotateDialog = new LowpowerRotateDialog(mCameraActivity,mPositiveOnClickListener);
        }
        mLowpowerRotateDialog.showAlertDialog();
        // Orientation is set after showing so the visible dialog matches the current device
        // orientation.
        mLowpowerRotateDialog.setOrientation(getOrientation(), true);
    }

    private void showTipsToast(String tipMessage) {
        // Any previous tip is destroyed first, so at most one tip is on screen.
        if (mRotateTips != null) {
            mRotateTips.destroyTips();
            mRotateTips = null;
        }
        // This cast requires the runtime object to be a ModeBaseController.
        ViewGroup parent = ((ModeBaseController)this).getCameraRootView();
        mRotateTips = new RotateTips(mCameraActivity, parent, getOrientation(), true);
        mRotateTips.setType(RotateTips.TipsType.BOTTOM, getOrientation());
        mRotateTips.showTips(tipMessage, 10000);
    }

    private void showOrHideStorageImage() {
        if(mPhotoUI == null) {
            Utils.TangjrLog("showOrHideStorageImage will return, reason: mPhotoUI = null");
            return;
        }
        long storageSpace = mCameraActivity.getStorageSpace();
        Log.i("StorageSpace","storageSpace:"+storageSpace);
        Log.i("StorageSpace","LOW_STORAGE_SPACE:50000000");
        // Thresholds split storage space into three bands. Above 40000000 and up to 50000000 (e.g.
        // 45000000) shows the low icon. From 0 up to 39999999 (e.g. 30000000) shows the serious
        // icon. Anything else, including negative values and values above 50000000, hides both
        // icons.
        if (storageSpace > 40000000L && storageSpace <= 50000000L) {
            mPhotoUI.showLowStorageImg();
        } else if (storageSpace > -1 && storageSpace < 40000000L) {
            mPhotoUI.showSeriousLowStorageImg();
        } else {
            mPhotoUI.hideSeriousLowStorageImg();
            mPhotoUI.hideLowStorageImg();
        }
    }

}
