/*
 * Runs a picture-in-picture capture mode in which a back-camera JPEG is combined with a small
 * front-camera preview that the user can drag, shown through a selectable frame. The host activity
 * delivers the back photo through onBackPictureTaken. The front camera is opened here as a second
 * Camera once the overlay's surface reports a size, and each of its preview frames is converted
 * from YVU420sp to ARGB and drawn into the front view. On capture, the front preview bitmap, the
 * current frame border and the orientation go into mComposeIsm, and ComposeThread composes them
 * off the UI thread and passes the bytes to the status listener. Everything splits on
 * PIPUtils.isTwoIspChannels(): with two channels the overlay stays live across captures, otherwise
 * the back photo is frozen on screen first and the mode returns to normal after saving, with
 * mStatus tracking that phase.
 */
package com.lenovo.camera.pip;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.camera.Util;
import com.lenovo.leos.liveEffect.FaceBeautyJNI;
import com.lenovo.scg.LeCSCJNI.LeCSColorFormat;
import com.lenovo.scg.LeCSCJNI.LeColorConvert;
import com.lenovo.scg.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PIPCamera {

	public static final String PIP_MODE_ON = "on";
	public static final String PIP_MODE_OFF = "off";
    public static final String LENOVO_PIP_PARAMETER_KEY = "lenovo_set_pip_mode";

	/**
	 * Phases of the single-channel flow: BACK_CAMERA_PREVIEW means no overlay,
	 * FRONT_CAMERA_PREVIEW means the back photo is frozen and the front preview is showing, and
	 * ComposeThread sets PICTURE_ON_SAVEING while composing.
	 */
	public static enum PIPCameraStatus {
		BACK_CAMERA_PREVIEW, FRONT_CAMERA_PREVIEW, PICTURE_ON_SAVEING,
	};

	private static final String TAG = "PIP";
	/**
	 * Both message codes are handled by mHandler, so their work runs on the handler's thread and
	 * not on ComposeThread or the camera callback.
	 */
	private static final int MSG_BACK_TO_NOMAL_MODE = 0x01;
	private static final int MSG_SET_SHUTTER_ENABLE = 0x02;

	private ComposeInstruments mComposeIsm = ComposeInstruments.newInstance();
	private PIPPictureSizeManager fPictureSize = PIPPictureSizeManager
			.newInstance();
	private PIPPreviewSizeManager fPreviewSize = PIPPreviewSizeManager
			.newInstance();
	private FrontCameraDragManager dragManager = FrontCameraDragManager
			.newInstance();
	private PhotoFrameManager frameManager = PhotoFrameManager.newInstance();
	private FrontCameraScaleManager scaleManager = FrontCameraScaleManager
			.newInstance();

	private Camera mCamera;
	private Camera.Parameters mParameters;
	private FrameLayout mRootView;

    public static final int PIP_LAYOUT_ID = 0x000004d2;

	private FrameLayout pipAboutLayout = null;
	private RelativeLayout frontLayout = null;
	private SurfaceView frontPreview = null;
	private SurfaceHolder frontHolder = null;
	private ImageView backImageView = null;
	private ImageView fFrameView = null;
	private PIPFrontCameraPreview frontCameraPreview = null;
	private LeColorConvert mConvert = null;

	private int mOrientation = 0;
	boolean scaleOpen = false;

	/**
	 * Saved from the overlay in onPause (two-channel mode only) and passed back to
	 * addFrontCameraView, so a hidden overlay stays hidden after a pause and resume.
	 */
	private int PIPLayoutVisibility = View.VISIBLE;

	private final RelativeLayout.LayoutParams FULL_LP = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT);
	private final FrameLayout.LayoutParams FRAME_FULL_LP = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT);

	/**
	 * Built in the constructor from the already scaled fPreviewSize values and given to every new
	 * frontLayout, so each rebuilt overlay starts from the same place.
	 */
	private FrameLayout.LayoutParams DEFAULT_FRONT_VIEW_CENTER = null;

    private com.android.camera.Camera context;

	/**
	 * Created without an explicit Looper, so it is bound to the thread that constructs PIPCamera;
	 * ComposeThread posts through it so that views are removed on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_BACK_TO_NOMAL_MODE:
					backToNomalMode();
					break;
				case MSG_SET_SHUTTER_ENABLE:
					context.setCameraState(1);
					break;
			}
		}
	};

	public PIPCamera(com.android.camera.Camera context) {
		this.context = context;
		resetPreviewSizeAndPos();//根据当前的屏幕尺寸调整左上角预览大小, 这个必须是第一个执行
		// Reads margins and sizes that resetPreviewSizeAndPos has just rescaled, which is why that
		// call must come before this one.
		DEFAULT_FRONT_VIEW_CENTER = new FrameLayout.LayoutParams(
				fPreviewSize.getFLayoutWidth(), fPreviewSize.getFLayoutHeight());
		DEFAULT_FRONT_VIEW_CENTER.leftMargin = fPreviewSize
				.getFLayoutMarginLeft();
		DEFAULT_FRONT_VIEW_CENTER.topMargin = fPreviewSize.getFLayoutMarginTop();

		// With two channels the overlay is shown as soon as the mode starts, with mask 0; in
		// single-channel mode it only appears after the back picture arrives.
		if (PIPUtils.isTwoIspChannels()) {
			addFrontCameraView(PIPLayoutVisibility);
			if (frontCameraPreview != null) {
				frontCameraPreview.setMaskBitmap(frameManager
						.getFrameMaskBitmap(0));
			}
			if (fFrameView != null) {
				int backgroundId = frameManager.getFrameResourceId(frameManager
						.getIndex());
				if (backgroundId != -1) {
					fFrameView.setImageResource(backgroundId);
				} else {
					fFrameView.setImageBitmap(null);
				}
			}
		}

		Log.d(TAG, "Phone screen size = " + Util.mScreenWidth + " X "
				+ Util.mScreenHeight);
	}

	/**
	 * Scales the default margins and size key from the reference screen to the real one,
	 * multiplying before dividing so integer division loses less. For example, a left margin of 40
	 * with a reference width of 720 becomes 40 * 1080 / 720 = 60 on a 1080-wide screen. The size
	 * key scales with height, like the top margin. Nothing changes while the screen size is still
	 * 0.
	 */
	private void resetPreviewSizeAndPos() {
		int screenWidth = Util.mScreenWidth;
		int screenHeight = Util.mScreenHeight;

		if (screenWidth != 0 && screenHeight != 0) {
			int defaultML = fPreviewSize.getFLayoutMarginLeft()
					* screenWidth / fPreviewSize.getDefaultScreenWidth();
			fPreviewSize.setFLayoutMarginLeft(defaultML);

			int defaultMT = fPreviewSize.getFLayoutMarginTop()
					* screenHeight / fPreviewSize.getDefaultScreenHeight();
			fPreviewSize.setFLayoutMarginTop(defaultMT);

			int sizeKey = fPreviewSize.getFLayoutSizeKey()
					* screenHeight / fPreviewSize.getDefaultScreenHeight();
			fPreviewSize.setFLayoutSizeKey(sizeKey);
			Log.d(TAG, "resetPreviewSizeAndPos: margin left = " + defaultML);
			Log.d(TAG, "resetPreviewSizeAndPos: margin top = " + defaultMT);
			Log.d(TAG, "resetPreviewSizeAndPos: sizeKey = " + sizeKey);
		}
	}

	/**
	 * Writes the resume values back into fPreviewSize, then releases the composer, the front
	 * camera, the frame gallery, the preview view and the converter. The camera is closed before
	 * frontCameraPreview is destroyed, so no preview frame reaches a destroyed view.
	 */
	public void destroy() {
		Log.d(TAG, "destory()");
		fPreviewSize.setFLayoutMarginLeft(fPreviewSize.getResumeMarginLeft());
		fPreviewSize.setFLayoutMarginTop(fPreviewSize.getResumeMarginTop());
		fPreviewSize.setFLayoutSizeKey(fPreviewSize.getResumeSizeKey());
		mComposeIsm.destory();
		closeFrontCamera();
		frameManager.reset();
		frameManager.clearGallery();
		frameManager.removeFrameGallery(getFrameRootLayout());
		frameManager.destroy();
		if (null != frontCameraPreview) {
			frontCameraPreview.destory();
		}
		if (null != mConvert) {
			mConvert.Finish();
		}
		if (PIPUtils.isFaceBeautyOn() && null != mFaceBeauty) {
			mFaceBeauty = null;
		}
	}

	/*
	 * 画面方向为正的时候的坐标转换
	 */
	private int posX0 = 0;
	private int posY0 = 0;

	/**
	 * True only between a second pointer going down and a pointer going up, and only when
	 * scaleOpen is set.
	 */
	private boolean isScaling = false;

	/**
	 * Touches are ignored while the overlay is missing or not VISIBLE. Coordinates are converted
	 * before the switch, so each manager receives upright positions. In two-channel mode a press
	 * inside the preview turns off swiping so that a drag doesn't also swipe the host UI, and
	 * every release turns swiping back on.
	 */
	public void touch(MotionEvent e) {
		if (pipAboutLayout == null) {
			return;
		}
		if (pipAboutLayout.getVisibility() != View.VISIBLE) {
			return;
		}
		posX0 = (int) e.getX(0);
		posY0 = (int) e.getY(0);
		coordinateConverter();
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				Log.d(TAG, "onTouch --------------- ACTION_DOWN");
				if (dragManager.isPreviewIn(posX0, posY0)) {
					if (PIPUtils.isTwoIspChannels()) {
						context.setSwipingEnabled(false);
					}
				}
				dragManager.downMark(posX0, posY0);
				break;
			case MotionEvent.ACTION_UP:
				Log.d(TAG, "onTouch --------------- ACTION_UP");
				if (PIPUtils.isTwoIspChannels()) {
					context.setSwipingEnabled(true);
				}
				dragManager.upReset(posX0, posY0);
				break;
			case MotionEvent.ACTION_MOVE:
				if (scaleOpen) {
					// A pinch needs both the isScaling flag and two live pointers; a single
					// remaining pointer falls back to dragging.
					if (isScaling && e.getPointerCount() >= 2) {
						int posX1 = (int) e.getX(1);
						int posY1 = (int) e.getY(1);
						scaleManager.scale(posX0, posY0, posX1, posY1);
					} else if (e.getPointerCount() == 1) {
						dragManager.drag(posX0, posY0);
					}
				} else {
					dragManager.drag(posX0, posY0);
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (scaleOpen) {
					Log.d(TAG,
							"onTouch --------------- ACTION_POINTER_DOWN: e.getPointerCount() = "
									+ e.getPointerCount());
					isScaling = true;
					if (e.getPointerCount() >= 2) {
						int posX1 = (int) e.getX(1);
						int posY1 = (int) e.getY(1);
						scaleManager.downMark(posX0, posY0, posX1, posY1);
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				if (scaleOpen) {
					Log.d(TAG, "onTouch --------------- ACTION_POINTER_UP");
					isScaling = false;
					scaleManager.upReset();
				}
				break;

		}
	}

	/**
	 * Maps the touch into the upright frame for the current orientation. At 90, a touch at (100,
	 * 300) on a screen 1920 high becomes (300, 1820); at 180, both axes are mirrored. Any other
	 * orientation value leaves the point unchanged.
	 */
	private void coordinateConverter() {
		switch (mOrientation) {
			case 0:
				break;

			case 90:
				int temp0 = posX0;
				posX0 = posY0;
				posY0 = Util.mScreenHeight - temp0;
				break;
			case 180:
				posX0 = Util.mScreenWidth - posX0;
				posY0 = Util.mScreenHeight - posY0;
				break;
			case 270:
				int temp1 = posY0;
				posY0 = posX0;
				posX0 = Util.mScreenWidth - temp1;
				break;
		}
	}

	/**
	 * Applies the same mapping as coordinateConverter, but to local copies, so it leaves posX0 and
	 * posY0 untouched when it hit-tests a point.
	 */
	public boolean isInpreview(int X, int Y) {
		switch (mOrientation) {
			case 0:
				break;

			case 90:
				int temp0 = X;
				X = Y;
				Y = Util.mScreenHeight - temp0;
				break;
			case 180:
				X = Util.mScreenWidth - X;
				Y = Util.mScreenHeight - Y;
				break;
			case 270:
				int temp1 = Y;
				Y = X;
				X = Util.mScreenWidth - temp1;
				break;
		}

		return dragManager.isPreviewIn(X, Y);
	}

	/**
	 * data must be non-null, because its length is read for the log. In two-channel mode the front
	 * snapshot and composing follow at once. Otherwise the back photo is frozen on screen and the
	 * overlay is added visible, and the front camera opens only later, from the surface callback.
	 */
	public void onBackPictureTaken(byte[] data) {
		Log.d(TAG, "mJpegPictrueCallback: onBackPictureTaken: data = "
				+ data.length);
		mComposeIsm.getBackPhoto().setData(data);

		if (PIPUtils.isTwoIspChannels()) {
			onFrontPictureTaken();
		} else {
			showBackImage();
			if (getRootView() != null && backImageView == null) {
				return;
			}
			addFrontCameraView(View.VISIBLE);
			setStatus(PIPCameraStatus.FRONT_CAMERA_PREVIEW);
			if (frontCameraPreview != null) {
				frontCameraPreview.setMaskBitmap(frameManager
						.getFrameMaskBitmap(0));
			}
			if (fFrameView != null) {
				int backgroundId = frameManager.getFrameResourceId(frameManager
						.getIndex());
				if (backgroundId != -1) {
					fFrameView.setImageResource(backgroundId);
				} else {
					fFrameView.setImageBitmap(null);
				}
			}
		}
	}


	/**
	 * In single-channel mode the preview callback is cleared first, so no new frame overwrites the
	 * view while its bitmap is taken. The snapshot, the border for the current frame index and the
	 * orientation are all handed over before the front camera is closed.
	 */
	public void onFrontPictureTaken() {
		Log.d(TAG, "takeFrontPicture");

		if (mCamera != null && (!PIPUtils.isTwoIspChannels())) {
			mCamera.setPreviewCallback(null);
		}
		if (frontCameraPreview != null) {

			mComposeIsm.setFrontCaptureOrientation(mOrientation);
			mComposeIsm.setFrontPhotoBitmap(frontCameraPreview
					.getPreviewBitmap());
			mComposeIsm.setFBorderBitmap(frameManager.getFrameBitmap(frameManager
					.getIndex()));
		}

		if (!PIPUtils.isTwoIspChannels()) {
			closeFrontCamera();
		}
		new ComposeThread().start();
	}

	/**
	 * The order matters: the listener saves the bytes before onSavedDone, and the composer's data
	 * is released only after both calls have returned. The return to normal mode is posted to
	 * mHandler because it removes views.
	 */
	private class ComposeThread extends Thread {
		@Override
		public void run() {
			super.run();

			setStatus(PIPCameraStatus.PICTURE_ON_SAVEING);
			mComposeIsm.compose();

			byte[] data = Util.bitmapToByte(mComposeIsm.getComposedBitmap());

			if (mStatusListener != null) {
				mStatusListener.save(data);
			}

			if (!PIPUtils.isTwoIspChannels()) {
				mHandler.sendEmptyMessage(MSG_BACK_TO_NOMAL_MODE);
			}
			if (mStatusListener != null) {
				mStatusListener.onSavedDone();
			}
			mComposeIsm.destory();
			if (!PIPUtils.isTwoIspChannels()) {
				frameManager.reset();
			}
		}
	}

	/**
	 * Adds the frozen back photo at index 1 of the root, below the overlay at index 2, so the root
	 * must already hold at least one child. A landscape bitmap is scaled so its height equals the
	 * screen width and then rotated 90 degrees about its centre. For example, a 4000x3000 photo on
	 * a 1080-wide screen gives a rate of 0.36 and a 1440x1080 bitmap, which becomes 1080x1440
	 * after rotation. A missing bitmap shows a toast and leaves the mode.
	 */
	private void showBackImage() {
		if (getRootView() != null) {
			Bitmap bmp = mComposeIsm.getBackPhotoBitmp();
			if (bmp == null) {
				Toast.makeText(context,"Get background failed, please try agin." , Toast.LENGTH_SHORT).show();
				backToNomalMode();
			} else{
				backImageView = new ImageView(context);
				getRootView().addView(backImageView, 1);

				int bmpW = bmp.getWidth();
				int bmpH = bmp.getHeight();
				//      横屏查看
				if (bmpW > bmpH && Util.mScreenWidth > 0) {
					int scaledH = Util.mScreenWidth;
					float rate = (float)scaledH / (float)bmpH;
					int scaledW = (int)(rate * (float)bmpW);
					Matrix m = new Matrix();
					m.setRotate(90, scaledW/2, scaledH/2);
					bmp = Bitmap.createScaledBitmap(bmp, scaledW, scaledH, false);
					bmp = Bitmap.createBitmap(bmp, 0, 0, scaledW, scaledH, m, false);
				}

				if (bmp != null && !bmp.isRecycled()) {
					backImageView.setImageBitmap(bmp);
				}
			}
		}
	}

	/**
	 * Rebuilds the overlay that onPause removed, using the remembered visibility and the current
	 * frame index, where the constructor uses mask 0. In single-channel mode it only does this
	 * while a frozen back photo was being shown.
	 */
	public void onResume() {
		Log.d(TAG, "PIPCamera --- onResume: getStatus() = " + getStatus());
		if (PIPUtils.isTwoIspChannels()) {
			addFrontCameraView(PIPLayoutVisibility);
			setStatus(PIPCameraStatus.FRONT_CAMERA_PREVIEW);
			if (frontCameraPreview != null) {
				frontCameraPreview.setMaskBitmap(frameManager
						.getFrameMaskBitmap(frameManager.getIndex()));
			}

			if (fFrameView != null) {
				int backgroundId = frameManager.getFrameResourceId(frameManager
						.getIndex());
				if (backgroundId != -1) {
					fFrameView.setImageResource(backgroundId);
				} else {
					fFrameView.setImageBitmap(null);
				}
			}
		} else {
			if (getStatus() == PIPCameraStatus.FRONT_CAMERA_PREVIEW) {
				addFrontCameraView(PIPLayoutVisibility);
				setStatus(PIPCameraStatus.FRONT_CAMERA_PREVIEW);
				if (frontCameraPreview != null) {
					frontCameraPreview.setMaskBitmap(frameManager
							.getFrameMaskBitmap(frameManager.getIndex()));
				}

				if (fFrameView != null) {
					int backgroundId = frameManager
							.getFrameResourceId(frameManager.getIndex());
					if (backgroundId != -1) {
						fFrameView.setImageResource(backgroundId);
					} else {
						fFrameView.setImageBitmap(null);
					}
				}
			}
		}
	}

	/**
	 * Closes the front camera before the overlay and its surface are removed. In single-channel
	 * mode nothing is done while still in back-camera preview, because no overlay exists yet.
	 */
	public void onPause() {
		Log.d(TAG, "PIPCamera --- onPause");
		if (PIPUtils.isTwoIspChannels()) {
			closeFrontCamera();
			if (getRootView() != null && pipAboutLayout != null) {
				PIPLayoutVisibility = pipAboutLayout.getVisibility();
				getRootView().removeView(pipAboutLayout);
				pipAboutLayout = null;
			}
			if (frontHolder != null) {
				frontHolder.addCallback(null);
			}
		} else {
			if (getStatus() != PIPCameraStatus.BACK_CAMERA_PREVIEW) {
				closeFrontCamera();
				if (getRootView() != null && pipAboutLayout != null) {
					getRootView().removeView(pipAboutLayout);
					pipAboutLayout = null;
				}
				if (frontHolder != null) {
					frontHolder.addCallback(null);
				}
			}
		}
	}

	/**
	 * The camera is opened on surfaceChanged and not surfaceCreated, so the surface already has a
	 * size when setPreviewDisplay is called; surfaceDestroyed releases it again.
	 */
	private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			Log.d(TAG, "mCallback: surfaceChanged");
			openFrontCamera();
		}

		public void surfaceCreated(SurfaceHolder holder) {
			Log.d(TAG, "mCallback: surfaceCreated");
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d(TAG, "mCallback: surfaceDestroyed");
			closeFrontCamera();
		}
	};

	/**
	 * Camera id 1 is taken as the front camera, so at least two cameras must be reported. The id
	 * cameraId + 100 is used when Util reports it supported, and plain id 1 otherwise. If the
	 * stored preview size is rejected, the supported sizes are logged, one is picked by
	 * getPreviewSize and written back to fPreviewSize, so that mPreviewCallback converts frames
	 * with the real dimensions. The shutter is enabled 600 ms after startPreview, through
	 * mHandler.
	 */
	private void openFrontCamera() {
		Log.d(TAG, "openFrontCamera");
		int NumberOfCameras = Camera.getNumberOfCameras();
		Log.d(TAG, "camera number = " + NumberOfCameras);
		int cameraId = 1;
		if (cameraId >= NumberOfCameras) {
			Log.e(TAG, "ERROR: all camera number is " + NumberOfCameras
					+ ", but you want open camera " + cameraId);
			return;
		} else {
			try {
				// Prefer the extended camera id when the device supports it
				int mExCameraId = cameraId+100;
				boolean mExCameraIdSupported = Util.isCameraIdSupported(mExCameraId);
				if(!mExCameraIdSupported)
					mExCameraId = cameraId;
				mCamera = Camera.open(mExCameraId);
			} catch (Exception e) {
				Log.e(TAG, "open camera failed: " + e.getMessage());
				return;
			}
			if (mCamera != null) {
				mParameters = mCamera.getParameters();
			}
			if (mCamera == null || mParameters == null) {
				return;
			} else {
				mParameters.setPreviewSize(fPreviewSize.getFrontPreviewWidth(),
						fPreviewSize.getFrontPreviewHeight());
				try {
					mCamera.setParameters(mParameters);
				} catch (Exception e) {
					Log.e(TAG, "setParameters error: " + e.getMessage());
					List<Camera.Size> previewSizz = mParameters
							.getSupportedPreviewSizes();
					for (int i = 0; i < previewSizz.size(); i++) {
						Log.d(TAG,
								"getSupportedPreviewSizes: "
										+ previewSizz.get(i).width + " X "
										+ previewSizz.get(i).height);
					}

					Camera.Size previewSize = getPreviewSize(previewSizz);
					if (previewSize != null) {
						Log.d(TAG, "mParameters.setPreviewSize: "
								+ previewSize.width + " X " + previewSize.height);
						mParameters.setPreviewSize(previewSize.width, previewSize.height);
						fPreviewSize.setFrontPreviewWidth(previewSize.width);
						fPreviewSize.setFrontPreviewHeight(previewSize.height);
					}
					// If the driver still rejects the size, the camera is released and the front
					// preview stays off.
					try {
						mCamera.setParameters(mParameters);
					} catch (Exception e2) {
						Log.e(TAG, "setParameters retry error: " + e2.getMessage());
						mCamera.release();
						mCamera = null;
						return;
					}
				}

				mCamera.setPreviewCallback(mPreviewCallback);
				try {
					mCamera.setPreviewDisplay(frontHolder);
				} catch (Exception e) {
					Log.e(TAG, "setPreviewDisplay error: " + e.getMessage());
					mCamera.release();
					mCamera = null;
					return;
				}

				if (PIPUtils.isFaceBeautyOn()) {
					Camera.Size size = mParameters.getPreviewSize();
					context.initFaceBeautyPreviewEng(size.width, size.height);
					context.setFaceBeautyPreviewEng(100, 100);
				}

				Log.d(TAG, "openFrontCamera: startPreview");
				mCamera.startPreview();
				Log.d(TAG, "openFrontCamera: startPreview END");
				mHandler.sendEmptyMessageDelayed(MSG_SET_SHUTTER_ENABLE, 600);
			}
		}
	}

    /**
     * Picks a 4:3 preview size close to 240X320.
     * @param sizz supported preview sizes
     * @return the chosen size, or null if there is no 4:3 size
     */
    private Camera.Size getPreviewSize(List<Camera.Size> sizz) {
        // Each 4:3 size is inserted before the first entry of larger area, or at the end when no
        // entry is larger.
        List<Camera.Size> sizz4b3 = new ArrayList<Camera.Size>();
        for (int i = 0; i < sizz.size(); i++) {
            Camera.Size s = sizz.get(i);
            boolean is4b3 = false;
            if (s.width * 3 == s.height * 4) {
                is4b3 = true;
            }
            if (is4b3) {
                if (sizz4b3.size() == 0) {
                    sizz4b3.add(s);
                }
                for (int j = 0; j < sizz4b3.size(); j++) {
                    if (j == (sizz4b3.size() - 1)) {
                        Camera.Size last = sizz4b3.get(j);
                        sizz4b3.add(last.width * last.height > s.width * s.height ? j : j + 1, s);
                        break;
                    } else {
                        Camera.Size s4b3 = sizz4b3.get(j);
                        if (s4b3.width * s4b3.height > s.width * s.height) {
                            sizz4b3.add(j, s);
                            break;
                        }
                    }
                }
            }
        }

        for (int k = 0; k < sizz4b3.size(); k++) {
            Log.d(TAG, "getPreviewSize: 4:3 previewSize: " + sizz4b3.get(k).width + " X " + sizz4b3.get(k).height);
        }

        boolean defaultPv = false;
        Camera.Size defaultPvSize = null;
        if (sizz4b3.isEmpty()) {
            return null;
        }

        // Choice: the first entry if it already reaches 240*320; otherwise the entry just before
        // the first one that exceeds it; otherwise the last entry. For example, sizes 640x480,
        // 320x240 and 160x120 give the list 160x120, 320x240, 640x480, 640x480; 160x120 is too
        // small, and 640x480 is the first entry larger than 76800, so 320x240 is returned.
        int s240_320 = 240 * 320;
        int length = sizz4b3.size() - 1;
        //    is larger than s240_320?
        if (sizz4b3.get(0).width * sizz4b3.get(0).height >= s240_320) {
            defaultPvSize = sizz4b3.get(0);
            defaultPv = true;
        } else if (sizz4b3.get(length).width * sizz4b3.get(length).height > s240_320) {
            for (int n = 1; n < sizz4b3.size(); n++) {
                if (sizz4b3.get(n).width * sizz4b3.get(n).height > s240_320) {
                    defaultPvSize = sizz4b3.get(n - 1);
                    defaultPv = true;
                    break;
                }
            }
        } else {
            // not larger than s240_320
            defaultPvSize = sizz4b3.get(length);
            defaultPv = true;
        }
        if (defaultPv) {
            return defaultPvSize;
        }
        return null;
    }

	/**
	 * Builds a fresh overlay on every call, so callers remove any earlier pipAboutLayout first.
	 * The full-screen layout goes in at root index 2, which needs at least two existing children.
	 * Inside frontLayout the views are added as the 1x1 feeder surface, the drawn preview and then
	 * the frame image, so the frame is drawn on top. Registering mCallback is what later opens the
	 * front camera. Only GONE or INVISIBLE is applied, because a new view is visible by default.
	 */
	private void addFrontCameraView(int visibility) {
		if (getRootView() == null) {
			Log.e(TAG, "addFrontCameraView: getRootView() == null && return");
			return;
		}
		pipAboutLayout = new FrameLayout(context);
		pipAboutLayout.setLayoutParams(FRAME_FULL_LP);
        pipAboutLayout.setId(PIP_LAYOUT_ID);
		if (visibility == View.GONE || visibility == View.INVISIBLE
				|| visibility == View.INVISIBLE) {
			pipAboutLayout.setVisibility(visibility);
		}
		getRootView().addView(pipAboutLayout, 2);

		frontLayout = new RelativeLayout(context);
		pipAboutLayout.addView(frontLayout);
		frontLayout.setLayoutParams(DEFAULT_FRONT_VIEW_CENTER);
		if (scaleOpen) {
			frontLayout.setBackgroundColor(0x55FFFF00);
		}

		frontPreview = new SurfaceView(context);
		// 1x1 surface only feeds the camera; frames are drawn by frontCameraPreview
		frontPreview.setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
		frontLayout.addView(frontPreview);
		frontHolder = frontPreview.getHolder();
		frontHolder.addCallback(mCallback);

		frontPreview.setZOrderMediaOverlay(true);
		frontCameraPreview = new PIPFrontCameraPreview(context);
		if (scaleOpen) {
			frontCameraPreview.setBackgroundColor(0x55FF0000);
		}
		frontLayout.addView(frontCameraPreview);
		frontCameraPreview.setLayoutParams(FULL_LP);
		resetFrontCameraPreview(mOrientation);

		fFrameView = new ImageView(context);
		frontLayout.addView(fFrameView);
		fFrameView.setLayoutParams(FULL_LP);

		frameManager.addFrameGallery(context, getFrameRootLayout());
		frameManager.setFrameUpdateListener(frameUpdateListener);

		dragManager.setFrontLayoutAndView(frontLayout, frontCameraPreview,
				fFrameView);

		if (scaleOpen) {
			scaleManager.setFrontLayoutAndView(frontLayout, frontCameraPreview,
					fFrameView);
			scaleManager.setMatrix(frontCameraPreview.getMatrix());
		}
	}

	/**
	 * Creates the colour converter on the first frame. Face beauty, when on, rewrites the YUV
	 * buffer in place before conversion. The width and height passed must match the camera's real
	 * preview size, which openFrontCamera keeps in step.
	 */
	private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {

		public void onPreviewFrame(byte[] yuv, Camera camera) {
			if (frontCameraPreview != null) {
				if (mConvert == null) {
					mConvert = new LeColorConvert();
					mConvert.Init();
				}
				if (PIPUtils.isFaceBeautyOn() && mFaceBeauty != null) {
					mFaceBeauty.processPreview(yuv, yuv, true);
				}
				int[] rgb = mConvert.ImageColorConvert(yuv,
						LeCSColorFormat.ColorFormat.LE_CLR_FMT_YVU420sp,
						fPreviewSize.getFrontPreviewWidth(),
						fPreviewSize.getFrontPreviewHeight(),
						LeCSColorFormat.ColorFormat.LE_CLR_FMT_ARGB8888);
				frontCameraPreview.invalidate(rgb);
			}
		}
	};

	/**
	 * Shows the frame image for the manager's current index, and the mask for the index given by
	 * the callback.
	 */
	private PhotoFrameManager.FrameUpdateListener frameUpdateListener = new PhotoFrameManager.FrameUpdateListener() {
		public void updateMask(int index) {
			int backgroundId = 0;
			backgroundId = frameManager.getFrameResourceId(frameManager
					.getIndex());
			if (backgroundId != -1) {
				fFrameView.setImageResource(backgroundId);
			} else {
				fFrameView.setImageBitmap(null);
			}
			if (frontCameraPreview != null) {
				frontCameraPreview.setMaskBitmap(frameManager
						.getFrameMaskBitmap(index));
			}
		}
	};

	public void setRootView(FrameLayout root) {
		this.mRootView = root;

	}

	/**
	 * Falls back to looking up R.id.root when setRootView was never called, and may still return
	 * null if that view doesn't exist.
	 */
	private FrameLayout getRootView() {
		if (mRootView == null) {
			mRootView = (FrameLayout) context.findViewById(R.id.root);
		}
		return mRootView;
	}

	/**
	 * Where the frame gallery is added and removed; returns null when there is no context.
	 */
	private RelativeLayout getFrameRootLayout() {
		return this.context == null ? null : (RelativeLayout) this.context
				.findViewById(R.id.camera_app_root);
	}

	private PIPCameraStatus mStatus = PIPCameraStatus.BACK_CAMERA_PREVIEW;

	public PIPCameraStatus getStatus() {
		return mStatus;
	}

	public void setStatus(PIPCameraStatus s) {
		Log.d(TAG, "setStatus: " + s);
		mStatus = s;
	}

	private PIPCameraStatusListener mStatusListener = null;

	public void setStatusListener(PIPCameraStatusListener listener) {
		mStatusListener = listener;
	}

	/**
	 * Stops the preview before clearing the callback and releasing the camera, and nulls mCamera,
	 * so calling it twice does nothing the second time.
	 */
	private void closeFrontCamera() {
		Log.d(TAG, "closeFrontCamera: mCamera = " + mCamera);
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
		Log.d(TAG, "closeFrontCamera: mCamera DONE ");
	}

	/**
	 * In two-channel mode this always removes the overlay, the frozen image and the gallery, but
	 * leaves mStatus unchanged. In single-channel mode it acts only outside BACK_CAMERA_PREVIEW,
	 * and ends by setting that status.
	 */
	public void backToNomalMode() {
		Log.d(TAG, "backToNomalMode");
		if (PIPUtils.isTwoIspChannels()) {
			closeFrontCamera();
			if (getRootView() != null && pipAboutLayout != null) {
				getRootView().removeView(pipAboutLayout);
				pipAboutLayout = null;
				Log.d(TAG, "mRootView.removeView(pipAboutLayout)");
			}
			if (getRootView() != null && backImageView != null) {
				getRootView().removeView(backImageView);
				backImageView = null;
				Log.d(TAG, "mRootView.removeView(backImageView)");
			}

			frameManager.removeFrameGallery(getFrameRootLayout());
		} else {
			if (mStatus != PIPCameraStatus.BACK_CAMERA_PREVIEW) {
				closeFrontCamera();
				if (getRootView() != null && pipAboutLayout != null) {
					getRootView().removeView(pipAboutLayout);
					pipAboutLayout = null;
					Log.d(TAG, "mRootView.removeView(pipAboutLayout)");
				}
				if (getRootView() != null && backImageView != null) {
					getRootView().removeView(backImageView);
					backImageView = null;
					Log.d(TAG, "mRootView.removeView(backImageView)");
				}
				frameManager.removeFrameGallery(getFrameRootLayout());
				setStatus(PIPCameraStatus.BACK_CAMERA_PREVIEW);
			}
		}
	}

	/**
	 * Stored for touch conversion and also passed to the live preview view, if one exists.
	 */
	public void setOrientation(int o) {
		mOrientation = o;
		resetFrontCameraPreview(mOrientation);
	}

	private void resetFrontCameraPreview(int o) {
		if (frontCameraPreview != null) {
			frontCameraPreview.setOrientation(o);
		}
	}

	/**
	 * Only 0 and 180 count as vertical; every other value, including ones that aren't multiples of
	 * 90, returns false.
	 */
	public boolean isVertical() {
		if (mOrientation == 0 || mOrientation == 180) {
			return true;
		}
		return false;
	}

	public int getBackPictrueWidth() {
		return fPictureSize.getBackPictureWidth();
	}

	public int getBackPictrueHeight() {
		return fPictureSize.getBackPictureHeight();
	}

	public void setBackPictureSize(int w, int h) {
		fPictureSize.setBackPictureWidth(w);
		fPictureSize.setBackPictureHeight(h);
	}

	public void setBackPhotoJpegRotation(int r) {
		Log.d(TAG, "setBackPhotoJpegRotation: exif info: rotation = " + r);
		mComposeIsm.setBackExifOrientation(r);
	}

	/**
	 * Keeps sizes whose width/height is within 0.00001 of previewRate, ordered by sortSizeToList.
	 * It walks that list and skips widths above getPIPWishWidth(). The first width at or below it
	 * is returned, unless that width is at most 1000, in which case the entry before it is
	 * returned, or null at index 0. For example, supported sizes 640x480, 2048x1536 and 4160x3120
	 * give the list 4160, 2048, 640. With a wish width of 3000 the result is 2048x1536; with 1000
	 * it is also 2048x1536, taken as the entry before 640.
	 */
	public Camera.Size getPIPWishPictureSize(List<Camera.Size> supported, float previewRate) {
		Log.d(TAG, "initBackPictureSize: rate = " + previewRate);
		List<Camera.Size> sameRateSizz = new ArrayList<Camera.Size>();
		for (int i = 0; i < supported.size(); i++) {
			Camera.Size s = supported.get(i);
			float cRate = getRate(s);
			Log.d(TAG, "supported.get(" + i + ") = " + s.width + " X "
					+ s.height + ", getRate() = " + cRate);
			if (cRate <= previewRate + 0.00001 && cRate >= previewRate - 0.00001) {
				sortSizeToList(sameRateSizz, s);
			}
		}
		for (int i = 0; i < sameRateSizz.size(); i++) {
			Camera.Size size = sameRateSizz.get(i);
			Log.d(TAG, "sameRateSizz.get(" + i + ") = " + size.width + " X " + size.height);
			
			if(sameRateSizz.get(i).width>fPictureSize.getPIPWishWidth()){
				continue;
			}

			if(sameRateSizz.get(i).width<= 1000){
				if(i>0){
					return sameRateSizz.get(i-1);
				}
				return null;
			}
			
			return sameRateSizz.get(i);
		}
		return null;
	}

	/**
	 * Returns 0 for a null size or zero height, which matches no normal preview rate.
	 */
	public float getRate(Camera.Size size) {
		if (size != null && size.height != 0) {
			return (float) size.width / (float) size.height;
		}
		return 0;
	}

	/**
	 * A size is inserted before the first entry that is not wider than it; a size narrower than
	 * all entries goes to the end. For example, [4000] plus 3000 gives [4000, 3000], and
	 * adding 5000 then gives [5000, 4000, 3000].
	 */
	private void sortSizeToList(List<Camera.Size> sameRateSizz, Camera.Size s) {
		if (sameRateSizz == null) {
			Log.e(TAG, "sortSizeToList: sameRateSizz is NULL !! && return");
			return;
		} else if (sameRateSizz.isEmpty()) {
			Log.e(TAG, "sortSizeToList: sameRateSizz is Empty ");
			sameRateSizz.add(s);
		} else {
			for (int i = 0; i < sameRateSizz.size(); i++) {
				Camera.Size cs = sameRateSizz.get(i);
				if (s.width >= cs.width) {
					sameRateSizz.add(i, s);
					return;
				}
			}
			sameRateSizz.add(s);
		}
	}

	private FaceBeautyJNI mFaceBeauty = null;
	/**
	 * Allocated once and then reused; each buffer's length matches the byte count that
	 * getOutlineAndMakeupData reads into it.
	 */
	private byte[] mOutlineData = null;
	private byte[] mMakeupData = null;

	public void setFaceBeautyJniInstance(FaceBeautyJNI faceBeauty) {
		this.mFaceBeauty = faceBeauty;
		Log.d(TAG, "setFaceBeautyJniInstance: faceBeauty = " + faceBeauty);
	}

	/**
	 * Does nothing without an engine set through setFaceBeautyJniInstance. The asset data is
	 * loaded before init, because init receives both buffers.
	 */
	private void initFaceBeauty(int w, int h) {
		if (mFaceBeauty == null) {
			return;
		}
		if (mFaceBeauty != null) {
			Log.w(TAG, "initFaceBeautyPreviewEng preview size = " + w + " * "
					+ h);
			if (mOutlineData == null) {
				mOutlineData = new byte[1268480];
			}
			if (mMakeupData == null) {
				mMakeupData = new byte[457652];
			}
			getOutlineAndMakeupData("outline.dat", "makeup_basic.dat",
					1268480, 457652, mOutlineData, mMakeupData);
			mFaceBeauty.init(w, h, mOutlineData, mMakeupData, false);
			mFaceBeauty.setParameter(100, 100);

		}
	}

	/**
	 * Here w and h are asset names, not sizes. Each buffer is filled from offset 0 up to its size;
	 * an asset shorter than that throws EOFException. On an IOException the error is logged, and
	 * the buffers keep whatever had been read so far.
	 */
	private void getOutlineAndMakeupData(String w, String h, int outSize,
			int mkSize, byte[] out, byte[] mk) {

		AssetManager am = (AssetManager) context.getAssets();
		try {

			InputStream inputStream = am.open(w, AssetManager.ACCESS_BUFFER);
			new DataInputStream(inputStream).readFully(out, 0, outSize);
			inputStream.close();
			inputStream = am.open(h, AssetManager.ACCESS_BUFFER);
			new DataInputStream(inputStream).readFully(mk, 0, mkSize);
			inputStream.close();
		} catch (IOException e) {
			Log.e(TAG, "FlawLess_Native getOutlineAndMakeupData exception");
			e.printStackTrace();
		}
	}
}
