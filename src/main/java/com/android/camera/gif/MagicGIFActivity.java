/*
 * Runs a camera screen that records a short burst of preview frames and merges them into an
 * animated GIF. The first launch shows a four-step tutorial overlay. The shutter cycles
 * photoButtnState through idle (0), shooting (1) and paused (2), and each frame is requested
 * through a one-shot preview callback. Everything funnels through magicHandler: frame-done
 * messages chain the next capture, a 500 ms timer advances the progress bar, and merge results
 * load the GIF into showGifView. Camera, preview size and flash state are rebuilt after each
 * camera switch and after the activity resumes from a pause.
 */
package com.android.camera.gif;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.scg.camera.Storage;
import com.android.camera.Util;
import com.android.camera.gif.util.CameraView;
import com.android.camera.gif.util.InitCinemaUtil;
import com.android.camera.gif.util.LoadingUtil;
import com.android.camera.gif.util.MyOrientationEventListener;
import com.android.camera.gif.util.TypegifView;
import com.lenovo.scg.gallery3d.tiltshift.Rotatable;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.jalravik.app.cinemagraph.CinemaGraph;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MagicGIFActivity extends GifBaseActivity implements View.OnClickListener {

	private LoadingUtil load;
	/**
	 * Rotation last reported through setOrientation; capture converts it to JPEG rotation as
	 * (DEVICE_ORIENTATION + 90) % 360, so 270 becomes 0.
	 */
	public static int DEVICE_ORIENTATION = 0;

	private CameraView cameraPreview;
	/**
	 * Message codes for magicHandler; codes 0 and 1 (merge success and failure) have no constant.
	 * MAGIC_CONTINUE_SHOOTING's value 2 is also reused as the paused value of photoButtnState.
	 */
	public static final int MAGIC_CONTINUE_SHOOTING = 2;
	public static final int MAGIC_CONTINUE_OVER = 3;
	public static final int MAGIC_UPDATE_PREGRESS = 4;
	public static final int MAGIC_LOAD_OVER = 5;
	public static final int MAGIC_MERGE_PAUSE = 6;
	public static final int INIT_CAMEAR_OVER = 7;
	private static final int MAGIC_PHOTO_TIME = 4000;
	
	/**
	 * Keys in the "gif" SharedPreferences: whether the tutorial is still pending, and the chosen
	 * frame shape (1 for 16:9, 2 for 4:3).
	 */
	public static final String MAGIC_COURSE = "magic_course";
	public static final String MAGIC_PIC_COUNT = "magic_pic_count";
	public static final String MAGIC_PIC_SIZE = "magic_pic_size";
	
	private static final int UPDATE_FLASH_DISABLE_STATE = 8;
	private static final int UPDATE_FLASH_ENABLE_STATE = 9;

	/**
	 * Default preview sizes; getFitPreviewSize overwrites them from the camera's supported list
	 * when it has enough sizes of each shape. They are static, so they keep the last camera's
	 * values when onResume calls picSizeChange without recomputing them.
	 */
	public static int MAGIC_PIC_SIZE_4$3_W = 800;
	public static int MAGIC_PIC_SIZE_4$3_H = 600;
	public static int MAGIC_PIC_SIZE_16$9_W = 960;
	public static int MAGIC_PIC_SIZE_16$9_H = 540;


	public boolean isFlashOn = false;
	/**
	 * Number of frames requested since the last reset; capture uses it to name files, and
	 * magic_cancel checks it to decide between resetting and leaving.
	 */
	private int picCount = 0;

	private LinearLayout magic_flash_light_bg;
	private RotateImageView magic_flash_light;
	private ProgressBar pic_progress;
	private TextView magic_cancel;
	private Camera mCamera;

	private Button magic_pic_size_1;
	private Button magic_pic_size_2;
	private RotateImageView magic_pic_select;
	public RotateImageView magic_photo;
	private TextView magic_next;
	private RotateImageView magic_change_shot;

	private TypegifView showGifView;
	private RelativeLayout rootView;
	private FrameLayout fl_pic_progress;
	private LinearLayout ll_top;

	private FrameLayout fl_magic_course_one;
	private FrameLayout fl_magic_course_two;
	private FrameLayout fl_magic_course_three;
	private FrameLayout fl_magic_course_four;
	private RelativeLayout magic_gif_course;

	/**
	 * Becomes true once the progress bar passes 100; capture hands the current value to each new
	 * IOPicture.
	 */
	private boolean isPhotoFinished = false;
	public boolean isOpenSeting = false;
	/**
	 * False while the user has paused and a requested frame may still be in flight. The
	 * MAGIC_CONTINUE_SHOOTING message restores it, so a quick pause and resume cannot request two
	 * frames at once, and the timer does not advance meanwhile.
	 */
	public boolean isOutputOver = true;
	private int currentValue = 0;
	private int updateSize = 0;

	/**
	 * 0 means idle, 1 shooting, 2 paused; doPhoto moves between them, and MAGIC_LOAD_OVER and
	 * magicCancel return it to 0.
	 */
	public int photoButtnState = 0;
	private RelativeLayout magic_edit_layout;

	/**
	 * Temporary frame directory with a trailing separator; the merged file is read from path +
	 * "tmp_output.gif".
	 */
	private String path = IOPicture.TEMPORARY_PATH + File.separator;
	/**
	 * Absolute frame paths in capture order; passed to ComposeAsync for merging and to
	 * MagicDrawActivity on "next".
	 */
	private List<String> picPathList = new ArrayList<String>();
	private Timer timer;
	private SharedPreferences preference;
	private MyOrientationEventListener myOriention;
	private ComposeAsync mergeThread;

	/**
	 * Set when onStop cancels a running merge, so that onStart starts it again through reMergeGif.
	 */
	private boolean ifCancelMergeThread = false;
	private ImageView child_blink;
	private AnimationDrawable animat;
	public static boolean isMagicGif = false;
	public static boolean isShowingGif = false;
	public int currentWebcam = Camera.CameraInfo.CAMERA_FACING_BACK;
	protected Camera.Parameters mParameters;

	private String phoneModel;
	private boolean isLowBattery;
	/**
	 * Set in onPause. onResume reopens the camera only when this is set, because onCreate already
	 * opened it on first start.
	 */
	private boolean isPause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magic_gif_main);
		initMagicView();

		com.lenovo.scg.common.utils.SCGUtils.setContext(MagicGIFActivity.this);
		SCGUtils.setSCGTypeface((ViewGroup) getWindow().getDecorView());	
		showCourse();
		mCamera = cameraPreview.initCamera(currentWebcam,this);
		if(mCamera != null){
			mParameters = mCamera.getParameters();
		}
		magicHandler.sendEmptyMessage(MagicGIFActivity.INIT_CAMEAR_OVER);
	}

	@Override
	protected void onResume() {
		if(Build.MODEL != null){
			phoneModel = Build.MODEL;
		}
		
		// After a pause the camera is reopened and the saved size is reapplied. isPause is cleared
		// before picSizeChange so that picSizeChange actually pushes parameters and restarts the
		// preview.
		if(isPause){
			isPause = false;
			mCamera = cameraPreview.initCamera(currentWebcam,this);
			if(mCamera != null){
				mParameters = mCamera.getParameters();
			}
			int size = preference.getInt(MAGIC_PIC_SIZE, 1);
			picSizeChange(size);
			if(mCamera == null){
				finish();
			}

			isOutputOver = true;
			long mStorageSpace = Storage.getAvailableSpace();
			updateStorageHint(mStorageSpace);
		}
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		isPause = true;
		if(photoButtnState == 1){
			doPhoto();
		}
		
		if (isFlashOn) {
			flashLight();
		}
		if (isOpenSeting){
			setMagicEditLayoutState(View.GONE, false);
		}
		magic_photo.setEnabled(false);
		cameraPreview.releaseCamera();
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		reMergeGif();
	}

	@Override
	protected void onStop() {
		cancelMergeThread();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (myOriention != null){
			myOriention.disable();
		}
		super.onDestroy();
	}

	/**
	 * Shows the wait dialog before merging. If InitCinemaUtil returns no CinemaGraph, message 1
	 * hides the dialog, resets the screen and shows a failure toast. Otherwise an async
	 * ComposeAsync merges picPathList and reports back through magicHandler.
	 */
	private void mergerGif() {
		load.showWaitDialog();
		CinemaGraph mCinema = InitCinemaUtil.getCinema(MagicGIFActivity.this,
				this.path);
		if (null == mCinema) {
			// report the merge as failed
			magicHandler.sendEmptyMessage(1);
		} else {
			mergeThread = (ComposeAsync) new ComposeAsync(
					MagicGIFActivity.this, mCinema, picPathList, 200,
					magicHandler, MAGIC_CONTINUE_SHOOTING).execute();
		}
	}

	/**
	 * The tutorial layout is inflated without a parent; showCourse attaches it to rootView only on
	 * first launch. The flash controls start enabled only for the back camera.
	 */
	private void initMagicView() {
		preference = getSharedPreferences("gif", MODE_APPEND);

		rootView = (RelativeLayout) findViewById(R.id.magic_layout);
		rootView.setOnTouchListener(onTouch);

		magic_gif_course = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.magic_gif_course, null);
		fl_magic_course_one = (FrameLayout)magic_gif_course.findViewById(R.id.fl_magic_course_one);
		fl_magic_course_two = (FrameLayout)magic_gif_course.findViewById(R.id.fl_magic_course_two);
		fl_magic_course_three = (FrameLayout)magic_gif_course.findViewById(R.id.fl_magic_course_three);
		fl_magic_course_four = (FrameLayout)magic_gif_course.findViewById(R.id.fl_magic_course_four);
		child_blink = (ImageView)magic_gif_course.findViewById(R.id.child_blink);
		magic_gif_course.findViewById(R.id.course_one_next).setOnClickListener(this);
		magic_gif_course.findViewById(R.id.course_two_next).setOnClickListener(this);
		magic_gif_course.findViewById(R.id.course_three_next).setOnClickListener(this);
		magic_gif_course.findViewById(R.id.course_four_next).setOnClickListener(this);

		magic_pic_select = (RotateImageView) findViewById(R.id.magic_pic_select);
		magic_pic_select.setOnClickListener(this);
		magic_change_shot = (RotateImageView) findViewById(R.id.magic_change_shot);
		magic_change_shot.setOnClickListener(this);
		magic_cancel = (TextView) findViewById(R.id.magic_cancel);
		magic_cancel.setOnClickListener(this);
		magic_flash_light = (RotateImageView) findViewById(R.id.magic_flash_light);
		magic_flash_light_bg = (LinearLayout)findViewById(R.id.magic_flash_light_bg);
		magic_flash_light.setOnClickListener(this);
		magic_flash_light_bg.setOnClickListener(this);
		boolean isEnable = currentWebcam == Camera.CameraInfo.CAMERA_FACING_BACK;
		magic_flash_light.setEnabled(isEnable);
		magic_flash_light_bg.setEnabled(isEnable);

		magic_pic_size_1 = (Button) findViewById(R.id.magic_pic_size_1);
		magic_pic_size_1.setOnClickListener(this);
		magic_pic_size_2 = (Button) findViewById(R.id.magic_pic_size_2);
		magic_pic_size_2.setOnClickListener(this);
		magic_photo = (RotateImageView) findViewById(R.id.magic_photo);
		magic_photo.setOnClickListener(this);
		magic_photo.setEnabled(false);
		magic_next = (TextView) findViewById(R.id.magic_next);
		magic_next.setOnClickListener(this);
		pic_progress = (ProgressBar) findViewById(R.id.pic_progress);
		pic_progress.setProgress(0);

		fl_pic_progress = (FrameLayout) findViewById(R.id.fl_pic_progress);

		magic_edit_layout = (RelativeLayout) findViewById(R.id.magic_edit_layout);
		ll_top = (LinearLayout)findViewById(R.id.ll_top);
		cameraPreview = (CameraView) findViewById(R.id.gif_camera_preview);
		showGifView = (TypegifView) findViewById(R.id.gifview);

		load = new LoadingUtil(this);
		load.initializeWaitDialog();

		myOriention = new MyOrientationEventListener(this);
		myOriention.enable();
		isOpenSeting = false;
	}

	/**
	 * Splits the supported preview sizes into 4:3 and 16:9 lists using the integer ratio
	 * width*1000/height. For example, 800x600 gives 1333 and 1280x720 gives 1777; any other ratio
	 * is ignored. It then copies one entry of each list, chosen by model substring and camera
	 * facing, into the static size fields. The final branch takes index 1 of both lists, and
	 * leaves the fields as they were when either list has fewer than two sizes.
	 */
	public void getFitPreviewSize() {
		if (null != mParameters) {
			List<Camera.Size> list_4$3 = new ArrayList<Camera.Size>();
			List<Camera.Size> list_16$9 = new ArrayList<Camera.Size>();
			List<Camera.Size> supportPreiveSize = mParameters.getSupportedPreviewSizes();

			for (Camera.Size size : supportPreiveSize) {
				int width = size.width;
				int height = size.height;
				// aspect ratio in thousandths: 1333 is 4:3, 1777 is 16:9
				if (1333 == ((width * 1000) / height)) {
					if (list_4$3.size() == 0) {
						list_4$3.add(size);
					} else {
						get_16$9_Or_4$3_SizeList(list_4$3, size);
					}
				} else if (1777 == ((width * 1000) / height)) {
					if (list_16$9.size() == 0) {
						list_16$9.add(size);
					} else {
						get_16$9_Or_4$3_SizeList(list_16$9, size);
					}
				}
			}

			// Logging only; the lists are not changed after the loop above.
			for (Camera.Size size : supportPreiveSize) {
				Log.i("MagicGIF", "total width==" + size.width
						+ ",   total height==" + size.height);
			}
			Log.i("MagicGIF", "==========================================================================");
			for (Camera.Size size : list_16$9) {
				Log.i("MagicGIF", "16 : 9  width==" + size.width
						+ ",   16 : 9  height==" + size.height);
			}
			Log.i("MagicGIF", "==========================================================================");
			for (Camera.Size size : list_4$3) {
				Log.i("MagicGIF", "4 : 3  width==" + size.width
						+ ",   4 : 3  height==" + size.height);
			}
			if(list_16$9.size() >= 0) {
				if(phoneModel.contains("860") && currentWebcam == Camera.CameraInfo.CAMERA_FACING_FRONT ){
					MAGIC_PIC_SIZE_16$9_W = list_16$9.get(0).width;
					MAGIC_PIC_SIZE_16$9_H = list_16$9.get(0).height;
					MAGIC_PIC_SIZE_4$3_W = list_4$3.get(0).width;
					MAGIC_PIC_SIZE_4$3_H = list_4$3.get(0).height;
				} else if (phoneModel.contains("S820")	&& currentWebcam == Camera.CameraInfo.CAMERA_FACING_BACK) {
					MAGIC_PIC_SIZE_16$9_W = list_16$9.get(2).width;
					MAGIC_PIC_SIZE_16$9_H = list_16$9.get(2).height;
				 	MAGIC_PIC_SIZE_4$3_W = list_4$3.get(1).width;
					MAGIC_PIC_SIZE_4$3_H = list_4$3.get(1).height;
				}else if(phoneModel.contains("K910")){
					if(list_16$9.size() < 3){
						MAGIC_PIC_SIZE_16$9_H = list_16$9.get(1).height;
						MAGIC_PIC_SIZE_16$9_W = list_16$9.get(1).width;
					}else{
						MAGIC_PIC_SIZE_16$9_H = list_16$9.get(2).height;
						MAGIC_PIC_SIZE_16$9_W = list_16$9.get(2).width;
					}
					MAGIC_PIC_SIZE_4$3_W = list_4$3.get(2).width;
					MAGIC_PIC_SIZE_4$3_H = list_4$3.get(2).height;
				}else if(list_16$9.size() > 1 && list_4$3.size() > 1){
				 	MAGIC_PIC_SIZE_16$9_W = list_16$9.get(1).width;
					MAGIC_PIC_SIZE_16$9_H = list_16$9.get(1).height;
					MAGIC_PIC_SIZE_4$3_W = list_4$3.get(1).width;
					MAGIC_PIC_SIZE_4$3_H = list_4$3.get(1).height;
				}
			}
		}
	}

	/**
	 * Inserts size at i-1 (or 0), where i is the first entry narrower than size; if no entry is
	 * narrower, it appends. Adding 960 to [1920,1280] gives [1920,1280,960]. Adding 1600 to
	 * [1920,1280] gives [1600,1920,1280]. Equal widths go to the end.
	 */
	private void get_16$9_Or_4$3_SizeList(List<Camera.Size> list_4$3_or_16$9, Camera.Size size) {
		int pos = 0;
		for (int i = 0; i < list_4$3_or_16$9.size(); i++) {
			Camera.Size existingSize = list_4$3_or_16$9.get(i);
			if (size.width > existingSize.width) {
				int currentSize = i - 1;
				if (currentSize < 0) {
					pos = 0;
				} else {
					pos = currentSize;
				}
				break;
			}
			if (i == list_4$3_or_16$9.size() - 1) {
				pos = list_4$3_or_16$9.size();
			}
		}
		list_4$3_or_16$9.add(pos, size);
	}

	/**
	 * size 1 selects 16:9 and size 2 selects 4:3. The method highlights the matching button, sets
	 * the preview size from the static fields and uses a fixed picture size. Any other value
	 * changes no parameters but still resizes the surface with the 4:3 branch and stores the
	 * value.
	 */
	public void picSizeChange(int size) {
		switch (size) {
		case 1:
			magic_pic_size_1.setBackgroundColor(Color.parseColor("#0093d0"));
			magic_pic_size_2.setBackgroundColor(Color.parseColor("#575757"));
			if (mParameters != null) {
				if(phoneModel.contains("860") && currentWebcam == Camera.CameraInfo.CAMERA_FACING_FRONT ){
					mParameters.setPreviewSize(MAGIC_PIC_SIZE_16$9_W, MAGIC_PIC_SIZE_16$9_H);
					mParameters.setPictureSize(640, 360);
				}else{
					mParameters.setPreviewSize(MAGIC_PIC_SIZE_16$9_W, MAGIC_PIC_SIZE_16$9_H);
					mParameters.setPictureSize(1280, 720);
				}
			}
			break;
		case 2:
			magic_pic_size_1.setBackgroundColor(Color.parseColor("#575757"));
			magic_pic_size_2.setBackgroundColor(Color.parseColor("#0093d0"));
			if (mParameters != null) {
				if(phoneModel.contains("860") && currentWebcam == Camera.CameraInfo.CAMERA_FACING_FRONT ){
					mParameters.setPreviewSize(MAGIC_PIC_SIZE_4$3_W, MAGIC_PIC_SIZE_4$3_H);
					mParameters.setPictureSize(640, 480);
				}else{
					mParameters.setPreviewSize(MAGIC_PIC_SIZE_4$3_W, MAGIC_PIC_SIZE_4$3_H);
					mParameters.setPictureSize(640, 480);
				}
			}
			break;
		}

		// Parameters are applied only to a live, unpaused camera, with the preview stopped around
		// the change. On models containing "910" the torch is switched off before setParameters
		// and set back to torch after startPreview.
		if (mCamera != null && mParameters != null && !isPause) {
			mCamera.stopPreview();
			if(isFlashOn){
				if(phoneModel.contains("910")){
					mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
			}
			mCamera.setParameters(mParameters);
			mCamera.startPreview();
			if(isFlashOn){
				if(phoneModel.contains("910")){
					mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					mCamera.setParameters(mParameters);
				}
			}
		}
		// The shutter is enabled only here.
		changeSurfaceRatio(size);
		magic_photo.setEnabled(true);
		editorPreference(MAGIC_PIC_SIZE, size);
	}

	private void showCourse() {
		// The flag defaults to true, so the tutorial shows once and is then stored as false with a
		// synchronous commit.
		if (preference.getBoolean(MAGIC_COURSE, true)){
			fl_pic_progress.setVisibility(View.GONE);
			animat = (AnimationDrawable) child_blink.getBackground(); 			
			animat.start();
			rootView.addView(magic_gif_course);
			SharedPreferences.Editor editor = preference.edit();
			editor.putBoolean(MAGIC_COURSE, false);
			editor.commit();
		}
	}

	private void editorPreference(String key, int value) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Toggles the settings panel; the root touch listener and several buttons call it to close an
	 * open panel.
	 */
	public void magicPicSelect() {
		if (isOpenSeting){
			setMagicEditLayoutState(View.GONE, false);		
		}else{
			setMagicEditLayoutState(View.VISIBLE, true);
		}
	}

	/**
	 * The flash is turned off before switching because flashLight ignores calls while the front
	 * camera is active. After switching, INIT_CAMEAR_OVER recomputes sizes for the new camera and
	 * reapplies the saved choice.
	 */
	public void magicChangeShot() {
		if (isFlashOn) {
			flashLight();
		} 
		if (isOpenSeting){
			magicPicSelect();
		}

		if(currentWebcam == Camera.CameraInfo.CAMERA_FACING_BACK){
			currentWebcam = Camera.CameraInfo.CAMERA_FACING_FRONT;
			cameraPreview.releaseCamera();
			mCamera = cameraPreview.initCamera(currentWebcam, this);
			if(mCamera != null){
				mParameters = mCamera.getParameters();
			}
			magic_flash_light.setEnabled(false);
			magic_flash_light_bg.setEnabled(false);
		}else if(Camera.CameraInfo.CAMERA_FACING_FRONT == currentWebcam){
			currentWebcam = Camera.CameraInfo.CAMERA_FACING_BACK;
			cameraPreview.releaseCamera();
			mCamera = cameraPreview.initCamera(currentWebcam, this);
			if(mCamera != null){
				mParameters = mCamera.getParameters();
			}
			// Flash stays disabled on the back camera while the battery is low;
			// UPDATE_FLASH_ENABLE_STATE re-enables it later.
			if(!isLowBattery){
				magic_flash_light.setEnabled(true);
				magic_flash_light_bg.setEnabled(true);
			}
		}	
		magicHandler.sendEmptyMessage(MagicGIFActivity.INIT_CAMEAR_OVER);

	}

	public void setMagicEditLayoutState(int state, boolean stateFlag) {
		isOpenSeting = stateFlag;
		magic_edit_layout.setVisibility(state);
	}

	/**
	 * The first tap while the settings panel is open only closes the panel. State 0 starts a
	 * recording: it prepares the mask, starts the progress timer and requests the first frame.
	 * State 1 pauses, and state 2 resumes, requesting a frame only when none is pending.
	 */
	public void doPhoto() {
		if (isOpenSeting) {
			magic_edit_layout.setVisibility(View.GONE);
			isOpenSeting = false;
		} else {
			switch (photoButtnState) {
			case 0:
				IOPicture.initMask(this);
				photoButtnState = 1;
				updateProgressBar();
				capture();
				ll_top.setVisibility(View.INVISIBLE);
				magic_cancel.setText(getString(R.string.gif_select_retake));
				magic_photo.setImageDrawable(getResources().getDrawable(R.drawable.gif_photo_shoot_pause));
				break;
			case 1:
				photoButtnState = MAGIC_CONTINUE_SHOOTING;
				isOutputOver = false;
				ll_top.setVisibility(View.VISIBLE);
				magic_photo.setImageDrawable(getResources().getDrawable(R.drawable.gif_photo_recording));
				break;
			case 2:
				photoButtnState = 1;
				if(isOutputOver){
					capture();
				}
				ll_top.setVisibility(View.INVISIBLE);
				magic_photo.setImageDrawable(getResources()	.getDrawable(R.drawable.gif_photo_shoot_pause));			
				break;
			}
		}
	}

	private Handler magicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// GIF merge finished
				new Thread() {
					@Override
					public void run() {
						Util.setThreadName("MagicGifActivity.java: handleMessage: GIF_MERGE_OK");
						mergeThread = null;
						showGifView.setSrcFromFilePath(path + "tmp_output.gif");
						showGifView.reStart();
						magicHandler.sendEmptyMessage(MagicGIFActivity.MAGIC_LOAD_OVER);
						isShowingGif = true;
					}
				}.start();
				break;
			case 1:
				// GIF merge failed
				magicCancel();
				mergeThread = null;
				load.hideWaitDialog();
				Toast.makeText(MagicGIFActivity.this,getString(R.string.magic_compose_fail), Toast.LENGTH_SHORT).show();
				break;
			// A frame has finished; requesting the next one only while still shooting makes the
			// captures run one after another instead of overlapping.
			case MagicGIFActivity.MAGIC_CONTINUE_SHOOTING:
				isOutputOver = true;
				if(photoButtnState == 1){
					capture();
				}
				break;
			case MagicGIFActivity.MAGIC_CONTINUE_OVER:
				isOutputOver = true;
				mergerGif();
				break;
			// Each 500 ms tick adds 12: 12, 24, ..., 96, then 108 on the ninth tick, which is the
			// first value over 100. The timer stops there and isPhotoFinished is set, so the next
			// IOPicture is built with it. The wait dialog appears only if at least one frame was
			// requested.
			case MagicGIFActivity.MAGIC_UPDATE_PREGRESS:
					updateSize = 12;
					currentValue = currentValue + updateSize;
					if(currentValue > 100){
						timer.cancel();
						isPhotoFinished = true;
						if(picCount != 0){
							load.showWaitDialog();
						}
					}
					pic_progress.setProgress(currentValue);
				break;
			// Switches the screen to showing the finished GIF: the shutter is hidden, "next" is
			// shown, the cancel button reads retake, and the torch is turned off.
			case MAGIC_LOAD_OVER:
				pic_progress.setProgress(0);
				fl_pic_progress.setVisibility(View.GONE);
				ll_top.setVisibility(View.INVISIBLE);
				photoButtnState = 0;
				setCancelBtn(View.INVISIBLE, View.VISIBLE, R.color.magic_font_bg, R.string.gif_select_retake, R.drawable.magic_retake_bg);
				if (isFlashOn) {
					flashLight();
				}
				load.hideWaitDialog();		
				showGifView.setVisibility(View.VISIBLE);
				break;
			// Fires 100 ms after onStop; ifCancelMergeThread is set only when a merge was actually
			// running.
			case MAGIC_MERGE_PAUSE:
				if(mergeThread !=null){
					mergeThread.cancel(true);
					mergeThread = null;
					ifCancelMergeThread = true;
				}
				break;
			// Shared by onCreate and magicChangeShot: recomputes the fitting sizes for the current
			// camera and reapplies the saved shape.
			case INIT_CAMEAR_OVER:
				if (mCamera == null) {	
					finish();
				}
				getFitPreviewSize();
				int size = preference.getInt(MAGIC_PIC_SIZE, 1);
				picSizeChange(size);
				break;
			// The toast shows only on the transition into low battery. The flash mode is forced
			// off in mParameters, once a camera has given them, and the camera receives it only
			// when open and not paused.
			case UPDATE_FLASH_DISABLE_STATE:
				if(!isLowBattery){
					Toast.makeText(MagicGIFActivity.this, getString(R.string.lowpower_closed_flash), 2).show();
				}
				isLowBattery = true;
				isFlashOn  = false;
				if(mParameters != null){
					mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}
				magic_flash_light.setImageDrawable(getResources().getDrawable(R.drawable.flash_off));
				if(mCamera != null && !isPause){
					mCamera.setParameters(mParameters);
				}
				magic_flash_light.setAlpha(0.5f);
				magic_flash_light.setEnabled(false);
				magic_flash_light_bg.setEnabled(false);
				break;
				
			// normalBattery has already cleared isLowBattery; the front camera keeps the flash
			// disabled.
			case  UPDATE_FLASH_ENABLE_STATE:
				if(Camera.CameraInfo.CAMERA_FACING_FRONT != currentWebcam){
					magic_flash_light.setAlpha(1f);
					magic_flash_light.setEnabled(true);
					magic_flash_light_bg.setEnabled(true);
				}
				break;
			}
		};
	};
	
	/**
	 * Runs on the Timer's own thread every 500 ms, starting immediately, and only posts messages,
	 * so currentValue changes only on the main thread. Ticks are skipped while paused or while a
	 * paused frame is pending.
	 */
	private void updateProgressBar() {
		currentValue = 0;
		updateSize = 0;
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (photoButtnState == 1 && isOutputOver) {
					magicHandler.sendEmptyMessage(MAGIC_UPDATE_PREGRESS);
				}
			}
		}, 0, 500);
	}

	/**
	 * Returns to idle: stops the timer and any merge, hides the GIF, clears the frame list and
	 * restores the shutter and the "go back" cancel button. Frame files are not deleted here.
	 */
	private void magicCancel() {
		picCount = 0;
		photoButtnState = 0;
		isShowingGif = false;
		pic_progress.setProgress(0);
		showGifView.setVisibility(View.GONE);
		fl_pic_progress.setVisibility(View.VISIBLE);
		ll_top.setVisibility(View.VISIBLE);	
		isPhotoFinished = false;
		isOutputOver = true;
		recoverState();
		picPathList.clear();
		
		setCancelBtn(View.VISIBLE, View.GONE, R.color.magic_common_font_bg, R.string.magic_goback, R.drawable.mode_cancel_bg);
		
		magic_photo.setImageDrawable(getResources().getDrawable(R.drawable.gif_photo_recording));
	}
	
	/**
	 * Sets shutter and "next" visibility, then restyles the cancel button with the given color,
	 * text and background resources.
	 */
	private void setCancelBtn(int photoState, int nextState, int color, int txt, int cancelBgDrawable){
		magic_photo.setVisibility(photoState);
		magic_next.setVisibility(nextState);
		
		magic_cancel.setTextColor(getResources().getColorStateList(color));
		magic_cancel.setText(getString(txt));
		magic_cancel.setBackgroundResource(cancelBgDrawable);
	}

	/**
	 * picCount is incremented first, so names start at IMG_001; for example, count 7 gives
	 * IMG_007.jpg. The rotation is set before registering the one-shot callback, so the next
	 * preview frame goes to this IOPicture. The listed path uses the same count and
	 * TEMPORARY_PATH.
	 */
	public void capture(){
		picCount++;

		mParameters.setRotation((DEVICE_ORIENTATION + 90) % 360);
		mCamera.setParameters(mParameters);
		
		IOPicture ioPicture = new IOPicture(this, picCount, magicHandler, isPhotoFinished, cameraPreview.getPicSize());
		mCamera.setOneShotPreviewCallback(ioPicture);

		String picName = "IMG_" + String.format("%03d", picCount) + ".jpg";
		File picture = new File(IOPicture.TEMPORARY_PATH, picName);
		picPathList.add(picture.getAbsolutePath());

	}

	public void flashLight() {
		// Ignored while Util.isUnClickAble is set or while the front camera is active.
		if(Util.isUnClickAble || currentWebcam == Camera.CameraInfo.CAMERA_FACING_FRONT){
			return;
		}
		if (!isFlashOn) {
			isFlashOn = true;
			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			magic_flash_light.setImageDrawable(getResources().getDrawable(R.drawable.flash_on));
		} else {
			isFlashOn = false;
			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			magic_flash_light.setImageDrawable(getResources().getDrawable(R.drawable.flash_off));
		}
		if(mCamera != null){
			mCamera.setParameters(mParameters);
		}
	}

	/**
	 * Stores the orientation for capture and rotates the four icons; null entries are skipped.
	 */
	public void setOrientation(int orientation, boolean animation) {
		DEVICE_ORIENTATION = orientation; 
		Rotatable[] indicators = { magic_pic_select, magic_change_shot, magic_flash_light, magic_photo};
		for (Rotatable indicator : indicators) {
			if (indicator != null)
				indicator.setOrientation(orientation, animation);
		}
	}

	private void recoverState(){
		if(timer != null){
			timer.cancel();
		}
		if(mergeThread != null){
			mergeThread.cancel(true);
		}
	}

	private void setCourseStep(int one, int two, int three, int four) {
		fl_magic_course_one.setVisibility(one);
		fl_magic_course_two.setVisibility(two);
		fl_magic_course_three.setVisibility(three);
		fl_magic_course_four.setVisibility(four);
	}

	private void cancelMergeThread() {
		magicHandler.sendEmptyMessageDelayed(MagicGIFActivity.MAGIC_MERGE_PAUSE, 100);
	}

	/**
	 * Restarts only a merge that MAGIC_MERGE_PAUSE cancelled, and clears the flag after starting
	 * it.
	 */
	private void reMergeGif() {
		if(ifCancelMergeThread){
			mergerGif();
			ifCancelMergeThread = false;
		}
	}

	/**
	 * Resets capture state, turns the torch off and deletes "last_thumb" from the app's files
	 * directory before finishing.
	 */
	@Override
	public void onBackPressed() {
		setMagicEditLayoutState(View.GONE, false);
		magicCancel();
		if(isFlashOn){
			flashLight();
		}
		new File(getFilesDir(), "last_thumb").delete();
		finish();
		super.onBackPressed();
	}

	/**
	 * Returns false so the touch still reaches the views beneath; it only closes an open settings
	 * panel.
	 */
	private View.OnTouchListener onTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (isOpenSeting) {
				magicPicSelect();
			}
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tutorial steps show one panel at a time; the fourth removes the overlay and stops the
		// blink animation.
		case R.id.course_one_next:
			setCourseStep(View.GONE, View.VISIBLE, View.GONE, View.GONE);
			break;
		case R.id.course_two_next:
			setCourseStep(View.GONE, View.GONE, View.VISIBLE, View.GONE);
			break;
		case R.id.course_three_next:
			setCourseStep(View.GONE, View.GONE, View.GONE, View.VISIBLE);
			break;
		case R.id.course_four_next:
			fl_pic_progress.setVisibility(View.VISIBLE);
			animat.stop();
			rootView.removeView(magic_gif_course);
			break;
		case R.id.magic_pic_select:
			magicPicSelect();
			break;
		// Switching camera or toggling the flash also discards any frames recorded so far.
		case R.id.magic_change_shot:
			magicChangeShot();
			magicCancel();
			break;
		case R.id.magic_flash_light_bg:
		case R.id.magic_flash_light:
			flashLight();
			magicCancel();
			break;
		case R.id.magic_photo:
			long mStorageSpace = Storage.getAvailableSpace();
			// Recording needs more than 50,000,000 bytes free; otherwise only the storage hint is
			// refreshed.
			if (mStorageSpace > 50000000L) {
				doPhoto();
			} else {
				mStorageSpace = Storage.getAvailableSpace();
				updateStorageHint(mStorageSpace);
			}
			break;
		case R.id.magic_cancel:
			// An open settings panel is closed first. With no frames and no finished run, cancel
			// leaves the screen; otherwise it resets.
			if(isOpenSeting){
				magicPicSelect();
				return;
			}

			if (isPhotoFinished || picCount != 0) {			
				magicCancel();			
			} else {		
				onBackPressed();		
			}
			break;
		case R.id.magic_next:
			// The frame paths are handed to MagicDrawActivity before magicCancel clears the list.
			magic_photo.setImageDrawable(getResources().getDrawable(R.drawable.gif_photo_recording));
			Intent intent = new Intent(MagicGIFActivity.this,MagicDrawActivity.class);
			intent.putStringArrayListExtra("picPathList",(ArrayList<String>) picPathList);
			startActivity(intent);
			magicCancel();
			break;
		case R.id.magic_pic_size_1:
			picSizeChange(1);
			magicCancel();
			magicPicSelect();
			break;
		case R.id.magic_pic_size_2: 
			picSizeChange(2);
			magicCancel();
			magicPicSelect();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Height is derived from the screen width: a 1080-pixel width gives 1920 for 16:9 and 1440 for
	 * 4:3.
	 */
	private void changeSurfaceRatio(int size) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) cameraPreview.getLayoutParams();
		if (size == 1) {
			para.height = screenWidth * 16 / 9;
			para.width = screenWidth;
		} else{
			para.height = screenWidth * 4 / 3;
			para.width = screenWidth;
		}
		cameraPreview.setLayoutParams(para);
	}
	
	@Override
	protected void lowBattery() {
		magicHandler.sendEmptyMessage(UPDATE_FLASH_DISABLE_STATE);
		Log.i("MagicGIF", "lowBattery");
		super.lowBattery();
	}
	
	@Override
	protected void normalBattery() {
		isLowBattery = false;
		magicHandler.sendEmptyMessage(UPDATE_FLASH_ENABLE_STATE);
		Log.i("MagicGIF", "normalBattery");
		super.normalBattery();
	}
	
}
