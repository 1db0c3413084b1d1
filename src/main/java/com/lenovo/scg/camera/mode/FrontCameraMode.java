/*
 * Runs the front-camera capture mode, adding a watermark or group-photo overlay to each captured
 * JPEG when the matching preference is "on" and the config is not ROW. onBeforeTakePicture records
 * the device orientation, blocks other capture ways and starts a loading animation if an overlay
 * applies. onPictureTaken passes the JPEG to handleFront, whose task decodes it, draws the
 * overlay, re-encodes it and reports to mHandleCallback. The callback saves the result through the
 * controller unless the mode was paused. The success, failure and no-overlay paths all end in
 * captureDone, which undoes the capture-time locks.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.gallery3d.data.Exif;
import com.lenovo.scg.camera.MediaSavePara;
import com.lenovo.scg.camera.exif.ExifInterface;
import com.lenovo.scg.camera.front.FrontGuimiPanel;
import com.lenovo.scg.camera.front.FrontView;
import com.lenovo.scg.camera.front.FrontWaterPanel;
import com.lenovo.scg.camera.function.FrontCameraFunctionUI;
import com.lenovo.scg.camera.function.FunctionUIManager;
import com.lenovo.scg.camera.groupphoto.GuimiCapture;
import com.lenovo.scg.camera.mode.controller.NormalModeController;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.water.WaterPanel;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.common.utils.bitmap.BitmapUtils;
import com.lenovo.scg.common.utils.image.ConvertUtils;
import com.lenovo.scg.common.utils.task.IPictureTakenHandleCallback;
import com.lenovo.scg.common.utils.task.PictureTakenAbstractHandleTask;

public class FrontCameraMode extends CaptureMode {

    private static final String TAG = "FrontCameraMode";

    /**
     * Start timestamp for the cost logs; set in onBeforeTakePicture and set again inside each
     * overlay branch.
     */
    private long time;

    /**
     * The shared controller cast to NormalModeController in enter and getZSDStatus; it stays null
     * until one of them runs, and every capture step dereferences it.
     */
    private NormalModeController mModeController = null;

    /**
     * Set by onPause and pause and cleared by onResume and resume; the success callback reads it
     * so a result that finishes while paused is dropped rather than saved.
     */
    private boolean mPaused = false;

    /**
     * Orientation captured when the shutter fires, so the save uses the pose at capture time
     * rather than when the background task finishes.
     */
    private int picOrientation;

    /**
     * Receives the outcome of the handleFront task; both outcomes call captureDone, so the UI is
     * released even when processing fails.
     */
    private IPictureTakenHandleCallback<byte[]> mHandleCallback = new IPictureTakenHandleCallback<byte[]>() {

        @Override
        public void handleStart() {
            Log.i(TAG, "handleStart.");
        }

        @Override
        public void handleSuccess(byte[] result) {

            Log.i(TAG, "handleSuccess, result = " + (result != null? result.length: null));
            // When paused, saving is skipped, but captureDone below still runs.
            if (!mPaused) {
                MediaSavePara para = new MediaSavePara();

                para.location = ((CameraSettingController) mModeController).getmLocationManager().getCurrentLocation();
                para.data = result;
                para.mirror = false;
                para.orientationForMirror = picOrientation;
                para.trim11 = getSavePicNeedTrim11();
                
                String value = mController.getDefaultPreferences().getString("camera_front_water_key", mContext.getString(R.string.camera_front_water_default));
                String valueGuimi = mController.getDefaultPreferences().getString("camera_front_guimi_key", mContext.getString(R.string.camera_front_guimi_default));
                boolean isRow = CameraConfig.getInstance(mContext).isROW();
                // The overlay branches re-encode the bitmap, so the saved size is read back from
                // the JPEG header; if the header cannot be parsed, width and height keep their
                // defaults.
                if ((value.equals("on") || valueGuimi.equals("on")) && !isRow) {
                    int[] jpegSize = ConvertUtils.getJPEGHeaderSize(result);
                    if (jpegSize != null) {
                        para.width = jpegSize[0];
                        para.height = jpegSize[1];
                    }
                }
                
                mModeController.modeMediaSave(para);
            }
            
            // Runs whether or not the picture was saved.
            captureDone();
        }

        @Override
        public void handleFailed(Exception e) {
            Log.i(TAG, "handleFailed, e = " + e);

            captureDone();
        }
    };

    /**
     * Calls handleStart before the task runs; when the task is null, the failure is reported at
     * once with a NullPointerException instead of executing.
     */
    private void handle(final PictureTakenAbstractHandleTask<?> task,
            final IPictureTakenHandleCallback<?> callback) {

        if (callback != null) {
            callback.handleStart();
        }

        if (task != null) {
            task.setHandleCallback(callback);
            task.execute();
        } else {
            callback.handleFailed(new NullPointerException("PictureTakenAbstractHandleTask is null!!"));
        }
    }

    /**
     * Builds the task that yields the bytes to save; with no overlay active, or no front view
     * available, it returns the input JPEG unchanged.
     */
    private void handleFront(final byte[] data,
            final IPictureTakenHandleCallback<?> callback) {
        handle(new PictureTakenAbstractHandleTask<byte[]>() {
            @Override
            public byte[] handle() {
                Log.i(TAG, "handleFront, handle!!");

                byte[] data2 = data;
                int waterId;

                boolean isRow = CameraConfig.getInstance(mContext).isROW();
                String value = mController.getDefaultPreferences().getString("camera_front_water_key", mContext.getString(R.string.camera_front_water_default));
                String valueGuimi = mController.getDefaultPreferences().getString("camera_front_guimi_key", mContext.getString(R.string.camera_front_guimi_default));

                // The watermark resource is read from the static WaterPanel field when the task
                // runs, not when the shutter was pressed.
                waterId = WaterPanel.resIdOnDraw;
                
                // Marks a group-photo capture as in progress; captureDone clears it.
                GuimiCapture.isOnCapture = true;
                
                Log.i(TAG, "handle(), value = " + value + ", isRow = " + isRow);
                // The watermark branch is tested first, so it wins when both preferences are "on".
                if (value.equals("on") && !isRow) {
                    
                    time = System.currentTimeMillis();

                    Camera.Size sizes = mModeController.getParametersInCache()
                            .getPreviewSize();
                    int previewW = sizes.width;
                    int previewH = sizes.height;

                    ExifInterface exif = Exif.getExif(data);
                    int orientation = Exif.getOrientation(exif);

                    Log.i(TAG, "handle(), previewW = " + previewW
                            + ", previewH = " + previewH
                            + ", orientation = " + orientation);

                    Bitmap pic = BitmapUtils.imageBytes2Bitmap(mContext, data);
                    
                    FrontWaterPanel fwp = null;
                    FrontView frontUI = null;
                    // The cast fails if the current function UI is not the front-camera UI; the
                    // exception is caught, frontUI stays null and the unprocessed JPEG is
                    // returned.
                    try {
                        frontUI = ((FrontCameraFunctionUI) (FunctionUIManager
                            .getInstance().getCurFunctionUI())).getmFrontView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (frontUI == null) {
                        return data2;
                    }
                    fwp = frontUI.getWaterPanel();

                    int screenWidth = CameraUtil.getScreenWidth();
                    int screenHeight = CameraUtil.getScreenHeight();
                    Log.i(TAG, "handle(), 1111screenWidth = " + screenWidth
                            + ", screenHeight = " + screenHeight);
                    final String valuePictureSize = mModeController
                            .getDefaultPreferences().getString(
                                    "camera_front_setting_picture_size_key",
                                    mContext.getString(R.string.camera_front_setting_picture_size_default)
                            );

                    Log.i(TAG, "handle(), valuePictureSize = "
                            + valuePictureSize);

                    // For a 4x3 picture size the drawing area keeps only three quarters of the
                    // screen height, e.g. 1920 becomes 1440.
                    if (valuePictureSize
                            .equals("4x3")) {
                        screenHeight = screenHeight * 3 / 4;
                    }

                    Log.i(TAG, "handle(), 2222screenWidth = " + screenWidth
                            + ", screenHeight = " + screenHeight);
                    
                    // portrait pictures are drawn in landscape and rotated back afterwards
                    boolean needRotate = false;
                    // A portrait bitmap is turned -90 degrees so the overlay is drawn in
                    // landscape, using the controller's orientation instead of the EXIF one, and
                    // is turned back 90 degrees afterwards. The screen height and width are passed
                    // in swapped order to match this landscape layout.
                    if (pic.getWidth() < pic.getHeight()) {
                        pic = BitmapUtils.roateBitmap(pic, -90);
                        orientation = mModeController.getOrientation();
                        needRotate = true;
                    }
                    
                    Bitmap dst = BitmapUtils.createWaterBitmap(
                            pic,
                            orientation,
                            screenHeight,
                            screenWidth,
                            fwp,
                            waterId);
                    if (needRotate) {
                        dst = BitmapUtils.roateBitmap(dst, 90);
                    }
                    // Both bitmaps are recycled only after the encoded bytes exist, so dst must
                    // not be used past this point.
                    data2 = BitmapUtils.compressToBytes(dst);;
                    
                    dst.recycle();
                    
                    pic.recycle();

                    Log.i(TAG, "data2 = " + (data2 != null? data2.length: null));
                    Log.d(TAG, "watermark process cost:" + (System.currentTimeMillis() - time));

                } else if (valueGuimi.equals("on") && !isRow) {
                    
                    // Group-photo branch: same sizing and rotation steps as the watermark branch,
                    // but it draws from the group-photo panel through createGuimiBitmap.
                    time = System.currentTimeMillis();

                    Camera.Size sizes = mModeController.getParametersInCache()
                            .getPreviewSize();
                    int previewW = sizes.width;
                    int previewH = sizes.height;

                    ExifInterface exif = Exif.getExif(data);
                    int orientation = Exif.getOrientation(exif);

                    Log.i(TAG, "handle(), previewW = " + previewW
                            + ", previewH = " + previewH
                            + ", orientation = " + orientation);

                    Bitmap pic = BitmapUtils.imageBytes2Bitmap(mContext, data);
                    
                    FrontGuimiPanel fgp = null;
                    FrontView frontUI = null;
                    try {
                        frontUI = ((FrontCameraFunctionUI) (FunctionUIManager
                            .getInstance().getCurFunctionUI())).getmFrontView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (frontUI == null) {
                        return data2;
                    }
                    fgp = frontUI.getGroupPhotoPanel();

                    int screenWidth = CameraUtil.getScreenWidth();
                    int screenHeight = CameraUtil.getScreenHeight();
                    Log.i(TAG, "handle(), 1111screenWidth = " + screenWidth
                            + ", screenHeight = " + screenHeight);
                    final String valuePictureSize = mModeController
                            .getDefaultPreferences().getString(
                                    "camera_front_setting_picture_size_key",
                                    mContext.getString(R.string.camera_front_setting_picture_size_default)
                            );

                    Log.i(TAG, "handle(), valuePictureSize = "
                            + valuePictureSize);

                    if (valuePictureSize
                            .equals("4x3")) {
                        screenHeight = screenHeight * 3 / 4;
                    }

                    Log.i(TAG, "handle(), 2222screenWidth = " + screenWidth
                            + ", screenHeight = " + screenHeight);
                    
                    // portrait pictures are drawn in landscape and rotated back afterwards
                    boolean needRotate = false;
                    if (pic.getWidth() < pic.getHeight()) {
                        pic = BitmapUtils.roateBitmap(pic, -90);
                        orientation = mModeController.getOrientation();
                        needRotate = true;
                    }
                    
                    Bitmap dst = BitmapUtils.createGuimiBitmap(
                            pic,
                            screenHeight,
                            screenWidth,
                            fgp,
                            -1);
                    if (needRotate) {
                        dst = BitmapUtils.roateBitmap(dst, 90);
                    }
                    data2 = BitmapUtils.compressToBytes(dst);;
                    
                    dst.recycle();
                    
                    pic.recycle();

                    Log.i(TAG, "data2 = " + (data2 != null? data2.length: null));
                    Log.d(TAG, "guimi process cost:" + (System.currentTimeMillis() - time));
                }

                return data2;
            }
        }, callback);
    }

    @Override
    public void onBeforeTakePicture() {
        super.onBeforeTakePicture();
        Log.i(TAG, "onBeforeTakePicture");
        // Starts the timer for the capture latency logged in onPictureTaken.
        time = System.currentTimeMillis();
        picOrientation = mModeController.getOrientation();
        // Blocks other capture ways while this capture runs; captureDone restores them with the
        // flags reversed.
        CaptureWayManager.getInstance().setAllowWayCapture(false, true);

        // The loading animation only starts when the overlay task will run, since only that path
        // calls captureDone later to stop it.
        if (needPostProc()) {
            mModeController.startLoadingAnimate(mMode, false);
        }
    }

    @Override
    public boolean onPictureTaken(byte[] jpegData, Location loc) {
        Log.i(TAG, "onPictureTaken");

        Log.d(TAG, "take picture cost:" + (System.currentTimeMillis() - time));
        boolean autoRestart = true;
        if (!mModeController.isImageCaptureIntent()) {
            if (needPostProc()) {
                handleFront(jpegData, mHandleCallback);
            } else {
                captureDone();
                autoRestart = false;
            }
        }

        return autoRestart;
    }

    @Override
    protected void enter(Context context) {
        super.enter(context);
        Log.i(TAG, "enter");
        // Must happen before any capture callback, since they all dereference mModeController.
        mModeController = (NormalModeController) mController;
        Utils.TangjrLog("FrontCameraMode enter");
    }

    @Override
    protected void exit() {
        super.exit();
        Log.i(TAG, "exit");
        Utils.TangjrLog("FrontCameraMode exit");
    }

    @Override
    public ZSDStatus getZSDStatus() {
        // Also sets the controller here, so the field is filled when this is the first call to
        // run.
        mModeController = (NormalModeController) mController;
        return super.getZSDStatus();
    }

    @Override
    public boolean onShutterButtonClick() {
        // The capture status set here stays true until captureDone clears it; returning false
        // leaves the click to the caller.
        FrontView.setCaptureStatus(true);
        return false;
    };

    /**
     * onPause and pause set the same flag, so either signal stops saving.
     */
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
    
    @Override
    public void pause() {
        Log.i(TAG, "pause");
        mPaused = true;
    }
    
    @Override
    public void resume() {
        Log.i(TAG, "resume");
        mPaused = false;
    }
    
    
    @Override
    public void clearScreen(int[] exceptDialogs) {
        
    }
    
    @Override
    public void showScreen(int[] exceptDialogs) {
        
    }
    
    /**
     * Exits the mode first, then reports the event as handled only when CameraUtil.mIsModeButton
     * is false.
     */
    @Override
    public boolean onBackPressed() {
        exit();
        return !CameraUtil.mIsModeButton;
    }
    
    /**
     * The square-trim flag comes from the square-picture setting and is copied into the save
     * parameters as trim11.
     */
    @Override
    public boolean getSavePicNeedTrim11() {
        boolean value = ((CameraSettingController)mModeController).getSettingStatusReader().isSquarePicOn();
        Log.i(TAG, "getSavePicNeedTrim11\uff0cvalue = " + value);
        return value;
    };

    /**
     * Undoes the capture-time state: stops the loading animation, re-enables capture ways, clears
     * the FrontView capture status, unlocks input and clears the group-photo flag.
     */
    private void captureDone() {
        mModeController.stopLoadingAnimate(getMode());
        CaptureWayManager.getInstance().setAllowWayCapture(true, false);
        FrontView.setCaptureStatus(false);
        SCGInputFilter.unlockInput();
        
        GuimiCapture.isOnCapture = false;
    }

    /**
     * Uses the same test as handleFront's branches, e.g. watermark "on" with ROW false gives true,
     * ROW true gives false whatever the preferences say, and both preferences off gives false.
     */
    private boolean needPostProc() {
        boolean isRow = CameraConfig.getInstance(mContext).isROW();
        String value = mController.getDefaultPreferences().getString("camera_front_water_key", mContext.getString(R.string.camera_front_water_default));
        String valueGuimi = mController.getDefaultPreferences().getString("camera_front_guimi_key", mContext.getString(R.string.camera_front_guimi_default));
        return (value.equals("on") && !isRow)
                || (valueGuimi.equals("on") && !isRow);
    }
}
