/*
 * Runs a code-scanning camera mode that ties a scan UI to a lazily created decoding engine. It
 * forwards the chosen scan mode and preview callbacks to the engine, and passes the engine's
 * status and animation requests on to the UI. A second path lets the user pick an image, crop it
 * to a temporary file and hand that file to the engine. onActivityResult routes each result by
 * request code. The camera is kept disabled from a successful pick until the crop result arrives
 * or no crop screen can start. init must run before other calls because almost every method uses
 * mUI.
 */
package com.lenovo.scg.minicamera.mode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.alipay.code.scansdk.process.CodeHandler;
import com.cyrarex.kaka.decode.DecodeResult;
import com.lenovo.scg.R;
import com.lenovo.scg.minicamera.activity.MiniCameraActivity;
import com.lenovo.scg.minicamera.camera.utils.MiniCameraUtil;
import com.lenovo.scg.minicamera.engine.IMiniCameraEngine;
import com.lenovo.scg.minicamera.engine.MiniCameraQRandBarCodeEngine;
import com.lenovo.scg.minicamera.function.result.IMiniCameraDecodeResultHandleController;
import com.lenovo.scg.minicamera.function.result.IMiniCameraDecodeResultHandleController2;
import com.lenovo.scg.minicamera.setting.LightnessExecuter;
import com.lenovo.scg.minicamera.ui.IMiniCameraPreviewController.PreviewScanMode;
import com.lenovo.scg.minicamera.ui.IMiniCameraQRandBarCodeUIController;
import com.lenovo.scg.minicamera.ui.MiniCameraQRandBarCodeUI;

import java.io.File;
import java.io.IOException;

public class MiniCameraQRandBarCodeMode extends
                                     MiniCameraAbstractCameraMode 
                                     implements IMiniCameraQRandBarCodeUIController, 
                                                IMiniCameraDecodeResultHandleController,
                                                IMiniCameraDecodeResultHandleController2{
	
	private static final String TAG = "MiniCameraQRandBarCodeMode";
	
	/**
	 * Created in init; most methods dereference it without a null check.
	 */
	public MiniCameraQRandBarCodeUI mUI;
	
	/**
	 * Created lazily by initAlipayEngine from startScan or setExtrasByIntent.
	 * handleOnlysetpreviewcallback and handleNormal call it without a null check, so they rely on
	 * one of those having run first.
	 */
	private IMiniCameraEngine  mQRandBarCodeEngine;
	
	/**
	 * Starts as QR and is kept even while no engine exists, so setScanMode() can push it once
	 * startScan creates the engine.
	 */
	private PreviewScanMode  mScanMode;
	
	/**
	 * These request codes and CodeHandler.PROCESS_REQ share one switch in onActivityResult, so all
	 * three must stay distinct.
	 */
	private static final int INTENT_REQUESTCODE_SELECT_PICTURE  = 1000;
	private static final int INTENT_REQUESTCODE_PHOTO_PICKED_WITH_DATA = 1001;
    private static final String SELECT_PICTURE_INTENT_TYPE = "vnd.android.cursor.dir/image";  
	
	/**
	 * Set in doCropPhoto and read when the crop result arrives; it is the only link between those
	 * two calls.
	 */
	private String mPhotoFilePath;
	private static final String TEMP_NAME = "code_temp_img.jpg";

	/**
	 * Gates updatePreview. handleNotsetpreviewcallback sets it false, and init,
	 * handleOnlysetpreviewcallback and handleNormal set it true.
	 */
	private boolean mIssetPreviewcallback;
	
	@Override
	public void init(MiniCameraActivity activity, View parent) {
		
		super.init(activity);
		mScanMode = PreviewScanMode.QR;
		mUI = new MiniCameraQRandBarCodeUI(activity, this, this, parent);
		
		mIssetPreviewcallback = true;
		
	}

	@Override
	public void uninit(MiniCameraActivity activity, View parent) {
		boolean setflash = false;
		Log.i(TAG, "dbg uninit  setflash false = " + setflash);
		// The local setflash is only logged; the torch is switched off through the UI, and the
		// flash icon is then refreshed to match.
		mUI.setTorchOff();

		mUI.updateFlashView();
	}

	@Override
	public void onSurfaceCreated() {
		Log.i(TAG, "onSurfaceCreated, mUI.getSurfaceHoler() = " + mUI.getSurfaceHoler());
		// The holder is handed over before the camera start-up wait and the preview start, so the
		// preview has a surface to draw on.
		setSurfaceHolder(mUI.getSurfaceHoler());
		waitCameraStartUpThread();
		initCameraAndStartPreview();
	}
	
	@Override
	public void onSurfaceDestroy() {
		stopPreview();
	}
	
	private void initAlipayEngine(){
		if (mQRandBarCodeEngine == null) {
			mQRandBarCodeEngine = new MiniCameraQRandBarCodeEngine(getActivity(), this);
		}
	}
	
	private void unInitAlipayEngine(){
		if (mQRandBarCodeEngine != null) {
			// Passing a null callback with reset true rebinds the display and clears the frame
			// callback before the engine reference is dropped.
			updatePreview(null, true);
			mQRandBarCodeEngine = null;
		}
	}

	@Override
	public void startScan() {
		// Creating the engine first matters: setScanMode() only logs while the engine is null, so
		// the stored mode would otherwise not reach it.
		initAlipayEngine();
		setScanMode();
		Log.i(TAG, "startScan, mQRandBarCodeEngine=" + mQRandBarCodeEngine);
		mQRandBarCodeEngine.startScan();
	}	
	
	@Override
	public void onStatusHintChanged(String str) {

		mUI.setStatusHint(str);		

	}
	
	@Override
	public void onStatusBackGroundColorChanged(int color) {
		mUI.setStatusBackgroundColor(color);
	}
	
	@Override
	public void updatePreview(Camera.PreviewCallback callback, boolean reset) {
		Log.i(TAG, "updatePreview, callback = " + callback 
				 + ", reset = " + reset
				 + ", mUI = " + mUI);
		// An IOException while rebinding is only printed, and the callback is still set
		// afterwards.
		if (reset) {
			try {
				updatePreviewDisplayHolder();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A null callback is passed through as is, which is how unInitAlipayEngine detaches the
		// engine.
		if(mIssetPreviewcallback && getCallbackManager() != null){
		  getCallbackManager().setCallbackBuffer(callback);
		}
	}

	@Override
	public void changeMode(PreviewScanMode mode) {
		// Updates the stored mode and the engine first, then the UI, so the view shows the mode
		// the engine is using.
		setScanMode(mode);
		mUI.updateScanModeView(mScanMode);
	}

	@Override
	public void handleCodeNumber(String str) {
		Log.i(TAG, "handleExpress");
		// str is ignored and intentForInputBarcodeNumber has an empty body, so this call only
		// logs.
		intentForInputBarcodeNumber();
	}
	
	@Override
	public void handleSelectPicture() {
		Log.i(TAG, "handlePicture");
		// Starts the chain: picker, then doCropPhoto on a picked image, then handleQRandBarPicture
		// on the cropped file.
		intentForSCG();
	}
	
	@Override
	public Point getCameraPreviewPoint() {
		return super.getCameraConfigManager().getCameraPreviewPointResolution();
	}
	
	@Override
	public void finishActivity() {
		super.getActivity().finish();
	}
	
	@Override
	public void playDecodeSuccessSound() {
		// Only logs; no sound is played here.
		Log.i(TAG, "playDecodeSuccessSound.");
	}

	@Override
	public void playDecodeSuccessLockRectAnim(DecodeResult result) {
		Log.i(TAG, "playDecodeSuccessLockRectAnim.");
		mUI.lockTargetArea(result);
	}
	
	@Override
	public void playScanningAnim() {
		Log.i(TAG, "playScanningAnim.");
		mUI.startScanningLineQRAnimation();
	}
	
	@Override
	public void stopScanningAnim() {
		Log.i(TAG, "stopScanningAnim.");
		mUI.stopScanningLineQRAnimation(false);
	}
	
	private void doCropPhoto(Uri path) {
		try{
			// The output path is set before the first attempt, so the fallback crop writes to the
			// same file that the crop result handler reads.
			mPhotoFilePath = MiniCameraUtil.pathForNewCameraPhoto(TEMP_NAME);
			Log.i(TAG, "doCropPhoto, croppedPath=" + mPhotoFilePath);
			Intent intent = intentForSCGCropImage(path, mPhotoFilePath);
			super.getActivity().startActivityForResult(intent, INTENT_REQUESTCODE_PHOTO_PICKED_WITH_DATA);	
		}catch (ActivityNotFoundException e) {
			// SCG cropper missing, fall back to the common crop action
			Log.i(TAG, "ActivityNotFoundException, Cannot start SCG crop image!!");

			try {
				Intent intent = intentForCropImage(path, mPhotoFilePath);
				super.getActivity().startActivityForResult(intent, INTENT_REQUESTCODE_PHOTO_PICKED_WITH_DATA);					
			} catch (Exception e1) {
				Log.i(TAG, "Cannot common crop image, exception = ", e1);
				// No crop result will come, so the camera is enabled again here.
				setCameraDisabled(false);
			}
		}
	}

	private Intent intentForCropImage(Uri inputPhotoPath, String croppedPhotoPath) {
		Uri croppedPhotoUri = Uri.fromFile(new File(croppedPhotoPath));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(inputPhotoPath, "image/*");
		MiniCameraUtil.addGalleryIntentExtras(getActivity(), intent, croppedPhotoUri);
		return intent;
	}
	
	/**
	 * Same as intentForCropImage except for the action string.
	 */
	private Intent intentForSCGCropImage(Uri inputPhotoPath, String croppedPhotoPath) {
		Uri croppedPhotoUri = Uri.fromFile(new File(croppedPhotoPath));
		Intent intent = new Intent("lenovo.intent.action.CROP");
		intent.setDataAndType(inputPhotoPath, "image/*");
		MiniCameraUtil.addGalleryIntentExtras(getActivity(), intent, croppedPhotoUri);
		return intent;
	}
	
	private void intentForInputBarcodeNumber(){
	}

	/**
	 * Generic picker fallback; if no app handles it, a toast is shown and no result will arrive.
	 */
	private void intentForGallery() {
			Intent i = new Intent(Intent.ACTION_PICK);  
	        i.setType(SELECT_PICTURE_INTENT_TYPE);
	        try{
	        	super.getActivity().startActivityForResult(i, INTENT_REQUESTCODE_SELECT_PICTURE);

	        }catch (ActivityNotFoundException e) {
				Log.i(TAG, "ActivityNotFoundException, Cannot start common pick image!!");
				Toast.makeText(getActivity(), R.string.qr_bar_code_preview_more_selectpictrue_no_application, Toast.LENGTH_SHORT).show();
			}
	}

	private void intentForSCG(){
		// Tries the app-specific picker first; a missing handler falls through to
		// intentForGallery.
		Intent i = new Intent("com.lenovo.scg.intent.action.PICK"); 
        i.setType(SELECT_PICTURE_INTENT_TYPE);
        try{
        	super.getActivity().startActivityForResult(i, INTENT_REQUESTCODE_SELECT_PICTURE);
        }catch (ActivityNotFoundException e) {
			Log.i(TAG, "ActivityNotFoundException, Cannot start SCG pick image!!");
			intentForGallery();
		}	
	}
	
	private void handleQRandBarPicture(String path){
		// Silently ignored when no engine exists yet, for example before scanning has started.
		if (mQRandBarCodeEngine != null) {
			mQRandBarCodeEngine.handlePicture(path);
		}
	}
	
	
	private void openCameraCommon() {
		// Passes the camera parameters to the UI, then applies the screen-brightness setting.
		mUI.onCameraOpened(getCameraConfigManager().getParameters());
        showTapToFocusToastIfNeeded();
        LightnessExecuter le=new LightnessExecuter(super.getActivity());
        le.excuteUpdateScreenBrightness();
	}
	
	 private void showTapToFocusToastIfNeeded() {
		 // The branch is empty, so no toast is ever shown.
		 if(isFocusAreaSupported()) {
		 }
	    }
	
	@Override
	public void onCameraOpened() {
		
		// Before layout, getWidth and getHeight return 0, so the focus manager would get a zero
		// preview size.
		View rootview = mUI.getRootView();
		int width = rootview.getWidth();
		int height = rootview.getHeight();
		getFocusManager().setPreviewSize(width, height);
		openCameraCommon();
		// The engine is only notified if startScan or setExtrasByIntent has already created it.
		if (mQRandBarCodeEngine != null) {
			mQRandBarCodeEngine.onCameraOpenedEngine();
		}

	}

	@Override
	public boolean onBackPressed() {
		// Returning false leaves back and key handling to the activity.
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
        // Taps are forwarded only when focus or metering areas are supported; otherwise they are
        // ignored.
        if(isFocusAreaSupported() || isMeteringAreaSupported()) {
      	  getFocusManager().onSingleTapUp(x, y);
      	}		
	}
	
	@Override
	public int onZoomChanged(int index) {
		return super.onZoomChanged(index);
	}
	
	@Override
	public  void setTorch(boolean on) {
		super.setTorch(on);

	}
	


	@Override
	public void setScanMode(PreviewScanMode mode) {
		mScanMode = mode;
		setScanMode();
	}
	
	/**
	 * The five listed modes each forward the same call. Any other value does nothing, and a null
	 * engine only gets a log line.
	 */
	private void setScanMode(){
		if (mScanMode == PreviewScanMode.QR) {
			if (mQRandBarCodeEngine == null) {
				Log.i(TAG, "setScanMode, mode = QR, mQRandBarCodeEngine = null!!");
			}else{
				mQRandBarCodeEngine.setScanMode(mScanMode);
			}
		}else if (mScanMode == PreviewScanMode.BAR) {
			if (mQRandBarCodeEngine == null) {
				Log.i(TAG, "setScanMode, mode = QR, mQRandBarCodeEngine = null!!");
			}else{
				mQRandBarCodeEngine.setScanMode(mScanMode);
			}
		}else if(mScanMode == PreviewScanMode.BOOK){
			Log.i(TAG, "setScanMode, mode = BOOK");
			if (mQRandBarCodeEngine == null) {
				Log.i(TAG, "setScanMode, mode = BOOK, mQRandBarCodeEngine = null!!");
			}else{
				mQRandBarCodeEngine.setScanMode(mScanMode);
			}
		}else if(mScanMode == PreviewScanMode.CD){
			Log.i(TAG, "setScanMode, mode = CD");
			if (mQRandBarCodeEngine == null) {
				Log.i(TAG, "setScanMode, mode = CD, mQRandBarCodeEngine = null!!");
			}else{
				mQRandBarCodeEngine.setScanMode(mScanMode);
			}
		}
		else if (mScanMode == PreviewScanMode.OCRTRANS) {
			Log.i(TAG, "setScanMode, mode = OCRTRANS");
			if (mQRandBarCodeEngine == null) {
				Log.i(TAG, "setScanMode, mode = OCRTRANS, mQRandBarCodeEngine = null!!");
			}else{
				mQRandBarCodeEngine.setScanMode(mScanMode);
			}
		}
	}

	
	@Override
	public void setExtrasByIntent(Intent intent) {
		
		// A bitmap extra takes precedence over the intent action. For example, a 400×300 ARGB_8888
		// bitmap has 1600 row bytes, so 1600 × 300 = 480000 bytes are logged.
		Bitmap bm = intent.getParcelableExtra("bm");
		if (bm != null) {
			int h = bm.getHeight();
			int w = bm.getWidth();
			int size = bm.getRowBytes() * h;
			Log.i("tracer1", "setExtrasByIntent, bm != null, w = " + w + ", h = " + h + ", count = " + size );
			// The camera is not open yet, so the engine that startScan would make is made here.
			initAlipayEngine();
			mQRandBarCodeEngine.handleBitmap(bm);

		}else{
			String action = intent.getAction();
			Log.i(TAG, "setExtrasByIntent, bm == null, action = " + action);
			// Calling equals on the literal also covers a null action; any action other than the
			// barcode one selects QR.
			if ("com.lenovo.scg.minicamera.barcode.start".equals(action)) {
				setScanMode(PreviewScanMode.BAR);
			}else{
				setScanMode(PreviewScanMode.QR);
			}
			mUI.updateScanModeView(mScanMode);
		}
		
	}
	
	@Override
	public void handleNotsetpreviewcallback() {
		// Only clears the flag, so later updatePreview calls stop handing callbacks to the
		// callback manager.
		mIssetPreviewcallback = false;
	}
	
	@Override
	public void handleOnlysetpreviewcallback() {
		mIssetPreviewcallback = true;
		// The only difference from handleNormal is the false passed here instead of true.
		mQRandBarCodeEngine.setIfsenddatatoetao(false);
		mQRandBarCodeEngine.startScan();
	}
	
	@Override
	public void handleNormal() {
		mIssetPreviewcallback = true;
		mQRandBarCodeEngine.setIfsenddatatoetao(true);
		mQRandBarCodeEngine.startScan();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult, requestCode = " + requestCode
    		     + ", resultCode = " +resultCode);
		// Routes picker results, crop results and the engine's processing results by request code.
		switch (requestCode) {
		case INTENT_REQUESTCODE_SELECT_PICTURE:
			// A cancelled pick changes nothing, and the camera stays enabled.
			if (resultCode == Activity.RESULT_OK) {
				Log.i(TAG, "onActivityResult, requestCode=INTENT_REQUESTCODE_SELECT_PICTURE!!");
				// The camera stays disabled while the crop screen is open. It is enabled again
				// by the crop result below, or by doCropPhoto when no crop screen starts.
				setCameraDisabled(true);

				 Uri path = data.getData();
				 Log.i(TAG, "onActivityResult, path=" + path);
				 doCropPhoto(path);

			}
			break;			
		case INTENT_REQUESTCODE_PHOTO_PICKED_WITH_DATA:
			Log.i(TAG, "onActivityResult, requestCode=INTENT_REQUESTCODE_PHOTO_PICKED_WITH_DATA!!");
			// The camera is enabled again whatever the result code, so a cancelled crop still
			// restores it.
			setCameraDisabled(false);
			 if (resultCode == Activity.RESULT_OK) {
				 // Only an accepted crop reaches the engine, through the file path chosen in
				 // doCropPhoto.
				 handleQRandBarPicture(mPhotoFilePath);
			 }
			 break;
		case CodeHandler.PROCESS_REQ:
			int text;
			// Picks the toast text by whether the processing screen reported RESULT_OK.
			if (resultCode == Activity.RESULT_OK) {
				text = R.string.minicamera_alipay_result_is_handler;
			}else {
				text = R.string.minicamera_alipay_result_is_not_handler;
			}
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	
	}

}
