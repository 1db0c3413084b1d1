/*
 * Front-camera capture mode that caps the preview's maximum fps while active and, when the
 * watermark or guimi preference is "on" on non-ROW builds, redraws each captured JPEG before
 * saving it. A capture runs in order: onShutterButtonClick grabs the current preview frame,
 * onBeforeTakePicture records the orientation and starts the loading animation, and onPictureTaken
 * hands the JPEG to handleBeautyFace. The processing task reports to mHandleCallback, which saves
 * the result unless the mode is paused. On success or failure, the callback then calls captureDone
 * to undo the capture-time UI and input locks. Fields such as mPaused, picOrientation,
 * mPreviewBitmap and time carry state between these calls.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.util.Log;
import android.view.TextureView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.gallery3d.data.Exif;
import com.lenovo.scg.camera.MediaSavePara;
import com.lenovo.scg.camera.ParametersSync;
import com.lenovo.scg.camera.exif.ExifInterface;
import com.lenovo.scg.camera.facebeauty.FaceBeautyUtil;
import com.lenovo.scg.camera.front.FrontGuimiPanel;
import com.lenovo.scg.camera.front.FrontView;
import com.lenovo.scg.camera.front.FrontWaterPanel;
import com.lenovo.scg.camera.function.FrontCameraFunctionUI;
import com.lenovo.scg.camera.function.FunctionUI;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.groupphoto.GuimiCapture;
import com.lenovo.scg.camera.mode.controller.NormalModeController;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.water.WaterPanel;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;
import com.lenovo.scg.common.utils.bitmap.BitmapUtils;
import com.lenovo.scg.common.utils.image.ConvertUtils;
import com.lenovo.scg.common.utils.task.IPictureTakenHandleCallback;
import com.lenovo.scg.common.utils.task.PictureTakenAbstractHandleTask;

public class FrontBeautyCameraMode extends CaptureMode{
    private static final String TAG = "FrontBeautyCameraMode";
    /**
     * Uses the same units as the preview fps range read in setPreviewFpsRangeLimitation; a range
     * maximum above this value is lowered to it.
     */
    private static final int BEAUTY_MAX_FPS_LIMITATION = 22000;

    private NormalModeController mModeController = null;
    /**
     * Set only when the limitation actually lowered the maximum, so turning it off restores
     * preFpsRangeMin and preFpsRangeMax only in that case.
     */
    private boolean bNeedRestoreFpsRange = false;
    private int preFpsRangeMin = 0;
    private int preFpsRangeMax = 0;
    /**
     * Set by onPause and pause and cleared by onResume and resume; handleSuccess checks it and
     * skips saving while paused.
     */
    private boolean mPaused = false;
    /**
     * Start timestamp for the timing logs; reset in onBeforeTakePicture and again when a
     * post-processing branch starts.
     */
    private long time;
    /**
     * Captured in onBeforeTakePicture so the saved picture uses the orientation from shutter time,
     * not from when processing finishes.
     */
    private int picOrientation;

    private TextureView mTextureView;
    /**
     * Filled in onShutterButtonClick only when post-processing is needed; the guimi branch of
     * handleBeautyFace draws on this frame.
     */
    private Bitmap mPreviewBitmap;

    private IPictureTakenHandleCallback<byte[]> mHandleCallback = new IPictureTakenHandleCallback<byte[]>() {

        @Override
        public void handleStart() {
            Log.i(TAG, "handleStart.");
        }

        @Override
        public void handleSuccess(byte[] result) {
            Log.i(TAG, "handleSuccess, result = " + (result != null ? result.length : null));

            // While paused the processed bytes are dropped, but captureDone below still runs so
            // the capture state is released.
            if (!mPaused) {
                MediaSavePara mediaSavePara = new MediaSavePara();

                mediaSavePara.location = ((CameraSettingController)mModeController).getmLocationManager().getCurrentLocation();
                mediaSavePara.data = result;
                mediaSavePara.trim11 = getSavePicNeedTrim11();
                mediaSavePara.mirror = false;
                mediaSavePara.orientationForMirror = picOrientation;

                String valueWmWater = mController.getDefaultPreferences().getString("camera_front_water_key",
                        mContext.getString(R.string.camera_front_water_default));
                String valueGuimi = mController.getDefaultPreferences().getString("camera_front_guimi_key",
                        mContext.getString(R.string.camera_front_guimi_default));

                boolean isRow = CameraConfig.getInstance(mContext).isROW();
                // Mirrors the condition used in needPostProc, so the size is re-read only for
                // bytes that were re-encoded; if the header yields no size, width and height stay
                // unset.
                if((valueWmWater.equals("on") || valueGuimi.equals("on")) && !isRow){
                    // the post-processed jpeg may differ in size from the original capture
                    int[] wh = ConvertUtils.getJPEGHeaderSize(result);

                    if(wh != null){
                        mediaSavePara.width = wh[0];
                        mediaSavePara.height = wh[1];
                    }
                }

                mModeController.modeMediaSave(mediaSavePara);
            }
            // Called on every path, success or failure, because it stops the loading animation and
            // unlocks input set during capture.
            captureDone();
        }

        @Override
        public void handleFailed(Exception e) {
            Log.i(TAG, "handleFailed, e = " + e);
            captureDone();
        }
    };

    /**
     * handleStart always fires first; a null task is reported through handleFailed, so a callback
     * such as mHandleCallback still reaches captureDone.
     */
    private void handle(PictureTakenAbstractHandleTask<?> task, IPictureTakenHandleCallback<?> callback) {
        if (callback != null) {
            callback.handleStart();
        }
        if (task != null) {
            task.setHandleCallback(callback);
            task.execute();
        } else {
            if (callback != null) {
                callback.handleFailed(new NullPointerException("PictureTakenAbstractHandleTask is null!!"));
            }
        }
    }

    /**
     * Returns the input bytes unchanged when neither effect applies. When both preferences are on,
     * only the watermark branch runs, because it is checked first.
     */
    private void handleBeautyFace(final byte[] data, IPictureTakenHandleCallback<?> callback) {
        handle(new PictureTakenAbstractHandleTask<byte[]>() {
            @Override
            public byte[] handle() {
                Log.i(TAG, "handleBeautyFace, handle!!");

                // read the watermark style before any drawing starts
                final int waterStyle = WaterPanel.resIdOnDraw;
                byte[] jpegData = null;
                // Marks a capture in progress; captureDone resets it to false.
                GuimiCapture.isOnCapture = true;
                boolean isRow = CameraConfig.getInstance(mContext).isROW();
                jpegData = data;
                String valueWmWater = mController.getDefaultPreferences().getString("camera_front_water_key",
                        mContext.getString(R.string.camera_front_water_default));
                String valueGuimi = mController.getDefaultPreferences().getString("camera_front_guimi_key",
                        mContext.getString(R.string.camera_front_guimi_default));

                if(valueWmWater.equals("on") && !isRow){
                    time = System.currentTimeMillis();

                    Camera.Size sz = mModeController.getParametersInCache().getPreviewSize();

                    int previewW = sz.width;
                    int previewH = sz.height;
                    ExifInterface exif = Exif.getExif(data);
                    int orientation = Exif.getOrientation(exif);
                    Log.i(TAG, "previewW = " + previewW + ", previewH = " + previewH + ", orientation = " + orientation);
                    Bitmap src = BitmapUtils.imageBytes2Bitmap(mContext, jpegData);

                    FrontCameraFunctionUI functionUI = (FrontCameraFunctionUI) (FunctionUIManager.getInstance().getCurFunctionUI());

                    FrontView frontView = functionUI.getmFrontView();
                    FrontWaterPanel fwp = frontView.getWaterPanel();
                    int screenWidth = CameraUtil.getScreenWidth();
                    int screenHeight = CameraUtil.getScreenHeight();

                    Log.i(TAG, "screenWidth = " + screenWidth + ", screenHeight = " + screenHeight);
                    String valuePictureSize = mModeController.getDefaultPreferences().getString("camera_front_setting_picture_size_key",
                            mContext.getString(R.string.camera_front_setting_picture_size_default));
                    Log.i(TAG, "valuePictureSize = " + valuePictureSize);
                    // A 4x3 picture size shortens the height passed to the drawing, e.g. a screen
                    // height of 1920 becomes 1920 * 3 / 4 = 1440; height is passed before width to
                    // createWaterBitmap.
                    if(valuePictureSize.equals("4x3")){
                        screenHeight = screenHeight * 3 / 4;
                    }
                    // portrait bitmaps are turned to landscape for drawing and turned back afterwards
                    boolean bNeedRotate = false;
                    // In this case the orientation from the controller replaces the EXIF value,
                    // and the result is rotated back by 90 so the saved picture stays portrait.
                    if(src.getWidth() < src.getHeight()){
                        src = BitmapUtils.roateBitmap(src, -90);
                        orientation = mModeController.getOrientation();
                        bNeedRotate = true;
                    }

                    Bitmap des = BitmapUtils.createWaterBitmap(src , orientation , screenHeight , screenWidth , fwp, waterStyle);
                    if(bNeedRotate){
                        des = BitmapUtils.roateBitmap(des, 90);
                    }
                    jpegData = BitmapUtils.compressToBytes(des);
                    // Both bitmaps are recycled only after compressToBytes has produced the JPEG
                    // bytes.
                    des.recycle();
                    src.recycle();

                    Log.i(TAG, "jpegData1 = " + (jpegData != null ? jpegData.length : null));
                    Log.d(TAG, "watermark process cost:" + (System.currentTimeMillis() - time));
                }else if(valueGuimi.equals("on") && !isRow){
                    time = System.currentTimeMillis();

                    Camera.Size sz = mModeController.getParametersInCache().getPreviewSize();

                    // uses the preview frame grabbed on shutter click instead of the decoded jpeg
                    Bitmap src = BitmapUtils.scaleBitmap(mPreviewBitmap, sz.height, sz.width);

                    FrontCameraFunctionUI functionUI = (FrontCameraFunctionUI) (FunctionUIManager.getInstance().getCurFunctionUI());

                    FrontView frontView = functionUI.getmFrontView();
                    FrontGuimiPanel fgp = frontView.getGroupPhotoPanel();
                    int screenWidth = CameraUtil.getScreenWidth();
                    int screenHeight = CameraUtil.getScreenHeight();

                    Log.i(TAG, "screenWidth = " + screenWidth + ", screenHeight = " + screenHeight);
                    String valuePictureSize = mModeController.getDefaultPreferences().getString("camera_front_setting_picture_size_key",
                            mContext.getString(R.string.camera_front_setting_picture_size_default));
                    Log.i(TAG, "valuePictureSize = " + valuePictureSize);
                    if(valuePictureSize.equals("4x3")){
                        screenHeight = screenHeight * 3 / 4;
                    }

                    // The controller's current orientation is used here, not the EXIF orientation
                    // of the captured JPEG.
                    Bitmap des = BitmapUtils.createGuimiBitmap(src , fgp, -1 , mModeController.getOrientation());
                    jpegData = BitmapUtils.compressToBytes(des);
                    des.recycle();
                    src.recycle();

                    Log.i(TAG, "jpegData1 = " + (jpegData != null ? jpegData.length : null));
                    Log.d(TAG, "guimi process cost:" + (System.currentTimeMillis() - time));
                }
                return jpegData;
            }//end [public byte[] handle(){
        }, callback);//end [new PictureTakenAbstractHandleTask<byte[]>
    }//end [private void handleBeautyFace(){

    @Override
    public void onBeforeTakePicture() {
        super.onBeforeTakePicture();
        time = System.currentTimeMillis();
        Log.i(TAG, "onBeforeTakePicture");
        picOrientation = mModeController.getOrientation();
        // The two flags are set the opposite way in captureDone, which re-enables capture ways
        // once the picture is handled.
        CaptureWayManager.getInstance().setAllowWayCapture(false, true);

        mModeController.startLoadingAnimate(mMode, false);
    }

    /**
     * Returns false only when no post-processing is needed, after captureDone has run. For an
     * image-capture intent it returns true without processing or calling captureDone.
     */
    public boolean onPictureTaken(final byte[] jpegData,Location loc) {
        boolean ret = true;
        Log.i(TAG, "onPictureTaken");
        Log.d(TAG, "take picture cost:" + (System.currentTimeMillis() - time));
        if (!mModeController.isImageCaptureIntent()) {
            if (needPostProc()) {
                handleBeautyFace(jpegData, mHandleCallback);
            } else {
                captureDone();
                ret = false;
            }
        }

        return ret;
    }

    /**
     * mModeController must be assigned before setPreviewFpsRangeLimitation, which reads parameters
     * through it.
     */
    protected void enter(Context context) {
        super.enter(context);
        Log.i(TAG, "enter");
        mModeController = (NormalModeController)mController;
        setPreviewFpsRangeLimitation(true);

        openHALBeauty();
    }

    @Override
    public ZSDStatus getZSDStatus() {
        // Assigns the controller here too, so it is available even if this is called before enter.
        mModeController = (NormalModeController)mController;
        ZSDStatus zsdStatus = super.getZSDStatus();
        return zsdStatus;
    }

    /**
     * Restores the fps range saved by enter and turns the HAL flawless mode off.
     */
    protected void exit() {
        super.exit();
        Log.i(TAG, "exit");
        setPreviewFpsRangeLimitation(false);

        closeHALBeauty();
    }

    /**
     * Always returns false.
     */
    public boolean onShutterButtonClick(){
        // keep the current preview frame for the guimi overlay
        if(needPostProc()){
            mTextureView = (TextureView)mController.getCameraActivity().findViewById(R.id.preview_content);
            mPreviewBitmap = mTextureView.getBitmap();
        }
        // Reset to false in captureDone.
        FrontView.setCaptureStatus(true);
        return false;
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        mPaused = true;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        mPaused = false;
    }

    public void pause() {
        Log.i(TAG, "pause");
        mPaused = true;
    }

    /**
     * Re-applying the limitation does not overwrite a saved range: once the maximum is 22000 it is
     * no longer greater than the limit, so the first saved values are kept.
     */
    public void resume() {
        Log.i(TAG, "resume");
        setPreviewFpsRangeLimitation(true);
        mPaused = false;
    }

    public void clearScreen(int[] hidePara) {

    }

    public void showScreen(int[] showPara) {

    }

    /**
     * Runs exit, then returns the opposite of CameraUtil.mIsModeButton.
     */
    public boolean onBackPressed()
    {
        this.exit();

        return !CameraUtil.mIsModeButton;
    }

    @Override
    public boolean getSavePicNeedTrim11() {
        // The square-picture setting decides the trim11 flag passed to the media save.
        boolean value = ((CameraSettingController)mModeController).getSettingStatusReader().isSquarePicOn();
        Log.i(TAG, "getSavePicNeedTrim11 value = " + value);
        return value;
    }

    private void closeHALBeauty(){
        Log.i(TAG,"closeHALBeauty()");
        // Resets the shared beauty mode to 0 before the HAL parameter is switched off; with no
        // cached parameters only the device write is skipped.
        FaceBeautyUtil.mBeautyMode = 0;
        ParametersSync param = mModeController.getParametersInCache();
        if(param==null){
            Log.e(TAG,"closeHALBeauty param == null");
        }else{
            param.set("flawless-mode" , "off");
            mModeController.setParametersToCameraDevices(param);
        }
    }

    private void openHALBeauty(){
        Log.i(TAG, "openHALBeauty()");
        FunctionUI ui = FunctionUIManager.getInstance().getCurFunctionUI();
        // Only initializes the beauty button, and only when the current function UI is the
        // front-camera one with a front view.
        if(ui != null && (ui instanceof FrontCameraFunctionUI)){
            FrontCameraFunctionUI fui = (FrontCameraFunctionUI)ui;
            FrontView fv = fui.getmFrontView();
            if(fv != null){
                fv.initBeautyButton();
            }
        }
    }

    private void captureDone(){
        Log.i(TAG, "captureDone()");
        // Reverses the state set in onBeforeTakePicture, onShutterButtonClick and
        // handleBeautyFace.
        mModeController.stopLoadingAnimate(getMode());
        CaptureWayManager.getInstance().setAllowWayCapture(true, false);
        FrontView.setCaptureStatus(false);

        // Called on both the success and failure paths of the capture callback.
        SCGInputFilter.unlockInput();

        GuimiCapture.isOnCapture = false;
    }

    private int getPreviewMaxFpsLimitation()
    {
        return BEAUTY_MAX_FPS_LIMITATION;
    }

    // Caps the preview max fps while this mode is on and restores the previous range when it is turned off.
    private void setPreviewFpsRangeLimitation(Boolean isOn)
    {
        Log.i(TAG, "setPreviewFpsRangeLimitation " + isOn);

        // With no cached parameters nothing is changed, and bNeedRestoreFpsRange keeps its value.
        ParametersSync param = mModeController.getParametersInCache();
        if(param == null)
        {
            Log.e(TAG,"setPreviewFpsRangeLimitation param == null");
            return;
        }

        int[] fpsRange = new int[2];
        param.getPreviewFpsRange(fpsRange);
        int FPS_MIN = fpsRange[0];
        int FPS_MAX = fpsRange[1];

        Log.v(TAG, "setPreviewFpsRangeLimitation original preview fps: " + FPS_MIN + ", " + FPS_MAX);

        // Example: a range of 15000 to 30000 is saved and set to 15000 to 22000; turning off later
        // restores 15000 to 30000. A maximum already at or below 22000 is left as it is and
        // nothing is saved.
        if (isOn) {
            int maxLimitation = getPreviewMaxFpsLimitation();

            if (FPS_MAX > maxLimitation)
            {
                bNeedRestoreFpsRange = true;
                preFpsRangeMin = FPS_MIN;
                preFpsRangeMax = FPS_MAX;
                FPS_MAX = maxLimitation;
                Log.v(TAG, "setPreviewFpsRangeLimitation limit preview fps: " + FPS_MIN + ", " + FPS_MAX);
            }
        }else{
            if(bNeedRestoreFpsRange)
            {
                bNeedRestoreFpsRange = false;
                FPS_MIN = preFpsRangeMin;
                FPS_MAX = preFpsRangeMax;
                Log.v(TAG, "setPreviewFpsRangeLimitation restore preview fps: " + FPS_MIN + ", " + FPS_MAX);
            }
        }

        // The parameters are written to the device on every call, even when the range did not
        // change.
        param.setPreviewFpsRange(FPS_MIN, FPS_MAX);
        mModeController.setParametersToCameraDevices(param);
    }

    // checks whether watermark or guimi is on, excluding ROW products
    private boolean needPostProc(){
        boolean isRow = CameraConfig.getInstance(mContext).isROW();
        String valueWmWater = mController.getDefaultPreferences().getString("camera_front_water_key",
                mContext.getString(R.string.camera_front_water_default));
        String valueGuimi = mController.getDefaultPreferences().getString("camera_front_guimi_key",
                mContext.getString(R.string.camera_front_guimi_default));
        return (valueWmWater.equals("on") && !isRow) || (valueGuimi.equals("on") && !isRow);
    }

}
