/*
 * Camera mode that scans QR codes and barcodes. It builds the scanning UI on init and lets the
 * base class open the camera and start the preview. Then, from the start-up thread, startScan
 * creates the Etao decode engine on first use and starts it. The engine calls back through the
 * decode-result interfaces to change status hints, preview callbacks and scan animations. Decoding
 * a stored image takes two activities in turn, a gallery pick and then a crop into a temporary
 * file, and the camera is marked disabled between the two results.
 */
package com.lenovo.minicamera.mode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.cyrarex.kaka.decode.DecodeResult;
import com.lenovo.minicamera.activity.MiniCameraActivity;
import com.lenovo.minicamera.activity.MiniCameraBarcodeNumberActivity;
import com.lenovo.minicamera.camera.utils.MiniCameraUtil;
import com.lenovo.minicamera.engine.IMiniCameraQRandBarCodeEngine;
import com.lenovo.minicamera.engine.etao.MiniCameraEtaoQRandBarCodeEngine;
import com.lenovo.minicamera.ui.IMiniCameraDecodeResultHandleController;
import com.lenovo.minicamera.ui.IMiniCameraQRandBarCodeUIController;
import com.lenovo.minicamera.ui.MiniCameraQRandBarCodeUI;
import com.lenovo.scg.R;

import java.io.File;
import java.io.IOException;

public class MiniCameraQRandBarCodeMode extends MiniCameraAbstractCameraMode implements
        IMiniCameraQRandBarCodeUIController,
        IMiniCameraDecodeResultHandleController, IMiniCameraDecodeResultHandleController2 {

    private static final String TAG = "QRandBarCodeMode";
    /**
     * Request codes that let onActivityResult tell the gallery pick result apart from the crop
     * result.
     */
    private static final int INTENT_REQUESTCODE_SELECT_PICTURE = 1000;
    private static final int INTENT_REQUESTCODE_PHOTO_PICKED_WITH_DATA = 1001;
    private static final String TEMP_NAME = "code_temp_img.jpg";

    private static final String SELECT_PICTURE_INTENT_TYPE = "vnd.android.cursor.dir/image";

    /**
     * Crop output path, set in doCropPhoto and read when the crop result returns; it stays null if
     * no crop was started.
     */
    private String mPhotoFilePath;

    private MiniCameraQRandBarCodeUI mUI;
    private IMiniCameraQRandBarCodeEngine mQRandBarCodeEngine;

    @Override
    public void init(MiniCameraActivity activity, View containerLayout) {
        // The camera worker starts before mUI exists. onCameraOpened reaches mUI only through a
        // Handler message, which the main thread handles after this method returns.
        super.init(activity);

        mUI = new MiniCameraQRandBarCodeUI(activity, this, this, containerLayout);
    }

    @Override
    public void onSurfaceCreated() {
        // Stores the holder for the next startPreview; it does not restart a preview that is
        // already running.
        setSurfaceHolder(mUI.getSurfaceHoler());
    }

    @Override
    public void onSurfaceDestroy() {
        // Only the preview stops; the camera stays open until pause.
        stopPreview();
    }

    /**
     * Runs on the start-up thread after the preview has started, so the callback manager already
     * exists; the engine is built once and then reused.
     */
    private void initEngine() {
        if (mQRandBarCodeEngine == null) {
            mQRandBarCodeEngine = new MiniCameraEtaoQRandBarCodeEngine(getActivity(),
                    getCallbackManager(), this);
        }
    }

    public void startScan() {
        initEngine();
        if (mQRandBarCodeEngine != null) {
            Log.i(TAG, "startScan, mQRandBarCodeEngine=" + mQRandBarCodeEngine);
            mQRandBarCodeEngine.startScan();
        }
    }

    @Override
    public void onStatusHintChanged(String statusHintMessage) {
        mUI.setStatusHint(statusHintMessage);
    }

    @Override
    public void onStatusBackGroundColorChanged(int color) {
        mUI.setStatusBackgroundColor(color);
    }

    @Override
    public void updatePreview(Camera.PreviewCallback callback, boolean noBuffer) {
        // When noBuffer is true, the preview display is attached to the UI surface again before
        // the callback is set; an IOException there is only printed, and the callback is still
        // installed.
        if (noBuffer) {
            try {
                updatePreviewDisplayHolder(mUI.getSurfaceHoler());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        getCallbackManager().setCallbackBuffer(callback);
    }

    @Override
    public void handleCodeNumber(String code) {
        Log.i(TAG, "handleExpress");
        // Opens the manual barcode-number entry screen without asking for a result.
        intentForInputBarcodeNumber();
    }

    @Override
    public void handleSelectPicture() {
        Log.i(TAG, "handlePicture");
        intentForSelectPicture();
    }

    @Override
    public Point getCameraPreviewPoint() {
        // Works only while the camera is open, since the config manager is null otherwise.
        return super.getCameraConfigManager().getCameraPreviewPointResolution();
    }

    @Override
    public void finishActivity() {
        super.getActivity().finish();
    }

    @Override
    public void playDecodeSuccessSound() {
        Log.i(TAG, "playDecodeSuccessSound.");
    }

    @Override
    public void playDecodeSuccessLockRectAnim(DecodeResult decodeResult) {
        Log.i(TAG, "playDecodeSuccessLockRectAnim.");
        mUI.lockTargetArea(decodeResult);
    }

    @Override
    public void playScanningAnim() {
        Log.i(TAG, "playScanningAnim.");
        mUI.playScanningAnimation();
    }

    @Override
    public void stopScanningAnim() {
        Log.i(TAG, "stopScanningAnim.");
        mUI.stopScanningAnimation();
    }

    /**
     * Any failure in building the path or launching the crop is logged; since no crop result then
     * arrives, the camera is enabled again here.
     */
    private void doCropPhoto(Uri filepath) {
        try {
            mPhotoFilePath = MiniCameraUtil.pathForNewCameraPhoto(TEMP_NAME);
            Log.i(TAG, "doCropPhoto, croppedPath=" + mPhotoFilePath);
            Intent intent = getCropImageIntent(filepath, mPhotoFilePath);
            super.getActivity().startActivityForResult(intent,
                    INTENT_REQUESTCODE_PHOTO_PICKED_WITH_DATA);

        } catch (Exception e) {
            Log.e(TAG, "Cannot crop image", e);
            super.setCameraDisabled(false);
        }
    }

    private Intent getCropImageIntent(Uri inputPhotoPath, String croppedPhotoPath) {
        Uri croppedPhotoUri = Uri.fromFile(new File(croppedPhotoPath));
        // addGalleryIntentExtras receives the output URI built from the temporary file path.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inputPhotoPath, "image/*");

        MiniCameraUtil.addGalleryIntentExtras(
                getActivity(), intent, croppedPhotoUri);
        return intent;
    }

    private void intentForInputBarcodeNumber() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MiniCameraBarcodeNumberActivity.class);
        super.getActivity().startActivity(intent);
    }

    private void intentForSelectPicture() {
        // Asks a gallery app for one image; if no app handles the request, a toast is shown
        // instead.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(SELECT_PICTURE_INTENT_TYPE);
        try {
            super.getActivity().startActivityForResult(intent,
                    INTENT_REQUESTCODE_SELECT_PICTURE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.qr_bar_code_preview_more_selectpictrue_no_application,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void handleQRandBarPicture(String photoPath) {
        if (mQRandBarCodeEngine != null) {
            mQRandBarCodeEngine.handlePicture(photoPath);
        }
    }

    private void openCameraCommon() {
        mUI.onCameraOpened();
        showTapToFocusToastIfNeeded();
    }

    private void showTapToFocusToastIfNeeded() {
        if (isFocusAreaSupported()) {
        }

    }

    @Override
    public void onCameraOpened() {
        // Before layout has run, both dimensions are 0.
        View rootView = mUI.getRootView();
        int width = rootView.getWidth();
        int height = rootView.getHeight();
        getFocusManager().setPreviewSize(width, height);

        openCameraCommon();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent m) {
        return mUI.dispatchTouchEvent(m);
    }

    @Override
    public void onSingleTapUp(View view, int x, int y) {
        // Taps reach the focus manager only when focus or metering areas are supported; both
        // checks need an open camera.
        if (isFocusAreaSupported() || isMeteringAreaSupported()) {
            getFocusManager().onSingleTapUp(x, y);
        }
    }

    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent data) {
        // Any crop result, even a cancelled one, clears the disabled flag that was set when the
        // picture was picked.
        if (requestcode == INTENT_REQUESTCODE_PHOTO_PICKED_WITH_DATA) {
            super.setCameraDisabled(false);
        }
        // Example: a successful pick returns 1000, which sets the camera disabled and starts the
        // crop; the crop then returns 1001, which clears the flag, and on RESULT_OK the cropped
        // file is decoded.
        if (resultcode == Activity.RESULT_OK) {
            switch (requestcode) {
            case INTENT_REQUESTCODE_SELECT_PICTURE:
                Log.i(TAG, "onActivityResult, requestcode=INTENT_REQUESTCODE_SELECT_PICTURE!!");
                super.setCameraDisabled(true);
                Uri path = data.getData();
                Log.i(TAG, "onActivityResult, path=" + path);
                doCropPhoto(path);
                break;

            case INTENT_REQUESTCODE_PHOTO_PICKED_WITH_DATA:
                Log.i(TAG, "onActivityResult, requestcode=INTENT_REQUESTCODE_PHOTO_PICKED_WITH_DATA!!");
                // Does nothing if the engine has not been created yet, that is, if no scan has
                // started.
                handleQRandBarPicture(mPhotoFilePath);
                break;

            default:
                break;
            }
        }
    }
}
