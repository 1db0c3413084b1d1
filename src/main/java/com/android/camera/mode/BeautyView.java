/*
 * Runs a camera beauty-mode overlay that ties a level slider, a face frame and a post-capture
 * preview together. A seek bar level from 0 to 7 is saved in shared preferences and mapped to a
 * skin and white pair sent to the camera. Face rectangles from detection are scaled by ratios from
 * setPreviewSize and turned into screen coordinates for onDraw. After capture, playAni turns
 * preview YUV data into a bitmap and plays star animations. A delayed handler message, and in the
 * pro version a picture animation, then brings the controls back.
 */
package com.android.camera.mode;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.camera.Camera;
import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.scg.camera.CameraHolder;
import com.android.camera.IconListPreference;
import com.lenovo.scg.camera.previewcallback.PreviewTexDataBuffer;
import com.android.camera.Util;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.LeCSCJNI.LeColorConvert;
import com.lenovo.scg.R;
import com.lenovo.scg.picPostProcess.PicPostProcessJNI;

import java.util.ArrayList;

public class BeautyView extends RelativeLayout {
	private static final String TAG = "BeautyView";

	// 预览框宽高
	public static int sPicWidth;
	public static int sPicHeight;
	public static int sOrientation;
	// 当前图片是否正处于美化状态，如果是该状态，应该给出提示。
	public static boolean isSaveInProcess;

	private RotateImageView mBeautyButton;
	private RotateImageView mRatioButton;
	private RotateImageView mSwitchButton;
	private RelativeLayout mContainer;
	private SeekBar seekBar;
	private Camera mCamera;
	private BeautyPictureView mPic;
	private ImageView mStart1, mStart2, mStart3, mStart4, mStart5, mStart6, mStart7, mStart8;
	private ImageView mLeftWave;

	private AnimationDrawable mStart1Animation, mStart2Animation, mStart3Animation, mStart4Animation, mStart5Animation,
			mStart6Animation, mStart7Animation, mStart8Animation;

	// 星星动画播放结束的消息
	final private int STARSOVER = 1;
	/**
	 * Receives STARSOVER, which startPlayStar posts after the star play time. Outside the pro
	 * version it restores the controls here at once. In the pro version stopPlayStar starts a
	 * rotate animation instead, and PicAnimationListener restores them when it ends.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STARSOVER:
				stopPlayStar();
				if (!mCameraConfig.isProVersion()) {
					mPic.hideLines();
					showAll();
				}
				break;
			}
		};
	};

	private CameraConfig mCameraConfig;
	private LeColorConvert convert;

	private Animation mLeftToRightAnimation;

	private ArrayList<TextView> mNumberViewsList;
	private Animation myAnimation_Alpha;
	private Animation myAnimation_ScaleAndRotate_0;
	private Animation myAnimation_ScaleAndRotate_90;
	private Animation myAnimation_ScaleAndRotate_180;
	private Animation myAnimation_ScaleAndRotate_270;
	private Animation myAnimation_FadeIn_Alpha;
	private Animation[] myAnimation_FadeOut_Alpha = new Animation[8];
	// 保存人脸的座标
	private RectF mFaceRectF;
	private Rect mFaceRect;
	// 0、180度方向时的人脸框图片
	private Drawable mFaceDrawable;
	// 90、270度方向时的人脸框图片
	private Drawable mFaceDrawable1;
	/**
	 * Filled by the seek bar mapping in onProgressChanged; playAni treats both being zero (level
	 * 0) as nothing to show.
	 */
	private int mFaceWhite;
	private int mFaceSkin;
	// x和y轴的比例，映射到本地
	private float mxRatio;
	private float myRatio;
	// 是否找到人脸了
	private boolean isFindFace;
	// 主要用于照片美化里的原图
	private Bitmap mShowBitmap;
	// 佳美使用的Y和UV数据
	private PreviewTexDataBuffer mYUVData;
	private int mPreviewWidth;
	private int mPreviewHeight;

	private RotateLayout mZeroContainer;
	private RotateLayout mSevenContainer;

	/**
	 * The context is cast straight to Camera, so this view can only be inflated inside that
	 * activity; any other context throws ClassCastException here.
	 */
	public BeautyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.e(TAG, "BeautyView");
		mCamera = (Camera) context;
		mFaceRectF = new RectF();
		mFaceRect = new Rect();
		// 设置view能被画出来，如果没有这句该函数就不会被调用
		this.setWillNotDraw(false);
		mNumberViewsList = new ArrayList<TextView>();
		mCameraConfig = CameraConfig.getInstance(mCamera);
		convert = new LeColorConvert();
		// Paired with convert.Finish() in onDetachedFromWindow; playAni uses this converter to
		// turn YUV preview data into the bitmap.
		convert.Init();
		isSaveInProcess = false;
		// 为alpha 0.1赋值
		myAnimation_Alpha = new AlphaAnimation(1.0f, 0.1f);
		// 设置时间为2s
		myAnimation_Alpha.setDuration(2000);
		// 设置监听
		myAnimation_Alpha.setAnimationListener(new PicAnimationListener());
		// 让数字淡入
		myAnimation_FadeIn_Alpha = new AlphaAnimation(0.0f, 1.0f);
		myAnimation_FadeIn_Alpha.setDuration(500);
		// 每个数字各自的淡出动画
		myAnimation_FadeOut_Alpha[0] = new AlphaAnimation(1.0f, 0.0f);
		myAnimation_FadeOut_Alpha[0].setDuration(500);

		myAnimation_FadeOut_Alpha[1] = new AlphaAnimation(1.0f, 0.0f);
		myAnimation_FadeOut_Alpha[1].setDuration(500);

		myAnimation_FadeOut_Alpha[2] = new AlphaAnimation(1.0f, 0.0f);
		myAnimation_FadeOut_Alpha[2].setDuration(500);

		myAnimation_FadeOut_Alpha[3] = new AlphaAnimation(1.0f, 0.0f);
		myAnimation_FadeOut_Alpha[3].setDuration(500);

		myAnimation_FadeOut_Alpha[4] = new AlphaAnimation(1.0f, 0.0f);
		myAnimation_FadeOut_Alpha[4].setDuration(500);

		myAnimation_FadeOut_Alpha[5] = new AlphaAnimation(1.0f, 0.0f);
		myAnimation_FadeOut_Alpha[5].setDuration(500);

		myAnimation_FadeOut_Alpha[6] = new AlphaAnimation(1.0f, 0.0f);
		myAnimation_FadeOut_Alpha[6].setDuration(500);

		myAnimation_FadeOut_Alpha[7] = new AlphaAnimation(1.0f, 0.0f);
		myAnimation_FadeOut_Alpha[7].setDuration(500);
	}

	@Override
	protected void onFinishInflate() {
		// Looks up the child views, loads the animations and wires the listeners. mNumberViewsList
		// is indexed directly by seek bar progress, so the labels must be added in order zero to
		// seven and the seek bar maximum must not exceed 7.
		super.onFinishInflate();
		Log.e(TAG, "onFinishInflate");
		mFaceDrawable = mCamera.getResources().getDrawable(R.drawable.beauty_face);
		mFaceDrawable1 = mCamera.getResources().getDrawable(R.drawable.beauty_face1);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		mContainer = (RelativeLayout) findViewById(R.id.control);
		mBeautyButton = (RotateImageView) findViewById(R.id.beautyviewbtn);
		mRatioButton = (RotateImageView) findViewById(R.id.ratioviewbtn);
		mSwitchButton = (RotateImageView) findViewById(R.id.switchviewbtn);
		mZeroContainer = (RotateLayout) findViewById(R.id.zerocontainer);
		mSevenContainer = (RotateLayout) findViewById(R.id.sevencontainer);

		mPic = (BeautyPictureView) findViewById(R.id.showpic);

		mNumberViewsList.add((TextView) findViewById(R.id.zero));
		mNumberViewsList.add((TextView) findViewById(R.id.one));
		mNumberViewsList.add((TextView) findViewById(R.id.two));
		mNumberViewsList.add((TextView) findViewById(R.id.three));
		mNumberViewsList.add((TextView) findViewById(R.id.four));
		mNumberViewsList.add((TextView) findViewById(R.id.five));
		mNumberViewsList.add((TextView) findViewById(R.id.six));
		mNumberViewsList.add((TextView) findViewById(R.id.seven));

		mLeftWave = (ImageView) findViewById(R.id.waveleft);

		mLeftToRightAnimation = AnimationUtils.loadAnimation(mCamera, R.anim.beauty_wave_ltor);
		mLeftToRightAnimation.setAnimationListener(new WaveAnimationListenerLeftToRight());

		myAnimation_ScaleAndRotate_0 = AnimationUtils.loadAnimation(mCamera, R.anim.beauty_ani_0);
		myAnimation_ScaleAndRotate_0.setAnimationListener(new PicAnimationListener());
		myAnimation_ScaleAndRotate_90 = AnimationUtils.loadAnimation(mCamera, R.anim.beauty_ani_90);
		myAnimation_ScaleAndRotate_90.setAnimationListener(new PicAnimationListener());
		myAnimation_ScaleAndRotate_180 = AnimationUtils.loadAnimation(mCamera, R.anim.beauty_ani_180);
		myAnimation_ScaleAndRotate_180.setAnimationListener(new PicAnimationListener());
		myAnimation_ScaleAndRotate_270 = AnimationUtils.loadAnimation(mCamera, R.anim.beauty_ani_270);
		myAnimation_ScaleAndRotate_270.setAnimationListener(new PicAnimationListener());

		mCamera.getSettingManager().updateIconListPreferenceImageDrawable("pref_camera_picturesize_key",
				mRatioButton);

		mStart1 = (ImageView) findViewById(R.id.start1);
		mStart2 = (ImageView) findViewById(R.id.start2);
		mStart3 = (ImageView) findViewById(R.id.start3);
		mStart4 = (ImageView) findViewById(R.id.start4);
		mStart5 = (ImageView) findViewById(R.id.start5);
		mStart6 = (ImageView) findViewById(R.id.start6);
		mStart7 = (ImageView) findViewById(R.id.start7);
		mStart8 = (ImageView) findViewById(R.id.start8);

		mStart1.setBackgroundResource(R.anim.beauty_bigstar_bg);
		mStart2.setBackgroundResource(R.anim.beauty_bigstar_bg);
		mStart3.setBackgroundResource(R.anim.beauty_littlestar_bg);
		mStart4.setBackgroundResource(R.anim.beauty_littlestar_bg);
		mStart5.setBackgroundResource(R.anim.beauty_bigstar_bg);
		mStart6.setBackgroundResource(R.anim.beauty_bigstar_bg);
		mStart7.setBackgroundResource(R.anim.beauty_bigstar_bg);
		mStart8.setBackgroundResource(R.anim.beauty_littlestar_bg);

		mStart1Animation = (AnimationDrawable) mStart1.getBackground();
		mStart2Animation = (AnimationDrawable) mStart2.getBackground();
		mStart3Animation = (AnimationDrawable) mStart3.getBackground();
		mStart4Animation = (AnimationDrawable) mStart4.getBackground();
		mStart5Animation = (AnimationDrawable) mStart5.getBackground();
		mStart6Animation = (AnimationDrawable) mStart6.getBackground();
		mStart7Animation = (AnimationDrawable) mStart7.getBackground();
		mStart8Animation = (AnimationDrawable) mStart8.getBackground();

		mBeautyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the slider panel. When it opens, the label for the current level fades
				// in; a panel left INVISIBLE matches neither branch and is not changed.
				if (mContainer.getVisibility() == View.VISIBLE) {
					mContainer.setVisibility(View.GONE);
				} else if (mContainer.getVisibility() == View.GONE) {
					mContainer.setVisibility(View.VISIBLE);
					mNumberViewsList.get(seekBar.getProgress()).setVisibility(View.VISIBLE);
					mNumberViewsList.get(seekBar.getProgress()).startAnimation(myAnimation_FadeIn_Alpha);
				}
			}
		});

		mRatioButton.setId(100);
		mCamera.getSettingManager().setCustomView(mRatioButton);
		IconListPreference pref = (IconListPreference) mCamera.getPreferenceGroup().findPreference(
				"pref_camera_picturesize_key");
		// Without a picture size preference the ratio button is dimmed and loses its click
		// handler; otherwise the setting manager handles its clicks.
		if (pref == null) {
			mRatioButton.setAlpha(0.3f);
			mRatioButton.setOnClickListener(null);
		} else {
			mRatioButton.setAlpha(1.0f);
			mRatioButton.setOnClickListener(mCamera.getSettingManager());
		}
		mSwitchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e(TAG, "mSwitchButton click");
				mCamera.changeCameraPreview();
			}
		});
		myAnimation_FadeOut_Alpha[0].setAnimationListener(new FadeOutAnimationListener0());
		myAnimation_FadeOut_Alpha[1].setAnimationListener(new FadeOutAnimationListener1());
		myAnimation_FadeOut_Alpha[2].setAnimationListener(new FadeOutAnimationListener2());
		myAnimation_FadeOut_Alpha[3].setAnimationListener(new FadeOutAnimationListener3());
		myAnimation_FadeOut_Alpha[4].setAnimationListener(new FadeOutAnimationListener4());
		myAnimation_FadeOut_Alpha[5].setAnimationListener(new FadeOutAnimationListener5());
		myAnimation_FadeOut_Alpha[6].setAnimationListener(new FadeOutAnimationListener6());
		myAnimation_FadeOut_Alpha[7].setAnimationListener(new FadeOutAnimationListener7());

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				Log.e("BeautyView", "seekBar onStopTrackingTouch");
				// When the finger lifts, the wave sweeps once and the current level's label fades
				// out; its listener then sets it to GONE so it does not come back at full alpha.
				mLeftWave.startAnimation(mLeftToRightAnimation);
				mNumberViewsList.get(bar.getProgress()).startAnimation(myAnimation_FadeOut_Alpha[bar.getProgress()]);
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {

			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				Log.e(TAG, "seekBar progress : " + progress);
				setBeautyLevel(progress);
				hideAllNumber();
				mNumberViewsList.get(progress).setVisibility(View.VISIBLE);
				switch (progress) {
				case 0:
					mFaceWhite = 0;
					mFaceSkin = 0;
					break;
				case 1:
					mFaceWhite = 0;
					mFaceSkin = 14;
					break;
				case 2:
					mFaceWhite = 0;
					mFaceSkin = 28;
					break;
				case 3:
					mFaceWhite = 0;
					mFaceSkin = 42;
					break;
				case 4:
					mFaceWhite = 10;
					mFaceSkin = 56;
					break;
				case 5:
					mFaceWhite = 20;
					mFaceSkin = 70;
					break;
				case 6:
					mFaceWhite = 30;
					mFaceSkin = 84;
					break;
				case 7:
					mFaceWhite = 40;
					mFaceSkin = 100;
					break;
				}
				mCamera.setBeautyParameter(mFaceSkin, mFaceWhite);
			}
		});

		// 摄像头为0时隐藏尺寸选择和前后摄像头切换按钮
		if (Util.CameraId == 0) {
			mRatioButton.setVisibility(View.GONE);
			mSwitchButton.setVisibility(View.GONE);
		}
		// Restores the saved level (5 by default). SeekBar calls onProgressChanged only when the
		// value actually changes, and that pushes the pair to the camera. The following
		// hideAllNumber hides the label that callback showed, so no number is visible at start.
		seekBar.setProgress(getBeautyLevel());
		hideAllNumber();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.e(TAG, "onAttachedToWindow");
		// 随时知道现在的比例
		ModeAndEffectUtil.getPictureType(mCamera.getCameraDevice());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.e(TAG, "onDetachedFromWindow");
		mCamera.startFaceDetection();
		mFaceDrawable = null;
		mFaceDrawable1 = null;
		mFaceRectF = null;
		mFaceRect = null;
		seekBar = null;
		mContainer = null;
		mBeautyButton = null;
		mRatioButton = null;
		mSwitchButton = null;
		mNumberViewsList.clear();
		mNumberViewsList = null;
		mZeroContainer = null;
		mSevenContainer = null;
		mLeftWave = null;
		convert.Finish();
		convert = null;
		myAnimation_Alpha = null;
		myAnimation_FadeIn_Alpha = null;
		myAnimation_FadeOut_Alpha[0] = null;
		myAnimation_FadeOut_Alpha[1] = null;
		myAnimation_FadeOut_Alpha[2] = null;
		myAnimation_FadeOut_Alpha[3] = null;
		myAnimation_FadeOut_Alpha[4] = null;
		myAnimation_FadeOut_Alpha[5] = null;
		myAnimation_FadeOut_Alpha[6] = null;
		myAnimation_FadeOut_Alpha[7] = null;
		myHandler.removeMessages(STARSOVER);
		myAnimation_ScaleAndRotate_0 = null;
		myAnimation_ScaleAndRotate_90 = null;
		myAnimation_ScaleAndRotate_180 = null;
		myAnimation_ScaleAndRotate_270 = null;
		ModeAndEffectUtil.releaseBitmap(mShowBitmap);
	}

	/**
	 * Shows the captured result with stars. It returns at once for level 0, then hides the
	 * controls and sizes a bitmap from the dimension resources for the current picture type. It
	 * fills the bitmap from the stored YUV data, if any, and hands it to mPic with the sensor
	 * orientation. The controls return only through the STARSOVER message or PicAnimationListener.
	 */
	public void playAni() {
		Log.e(TAG, "playAni");
		// 没有美化过时直接返回
		if (mFaceWhite == 0 && mFaceSkin == 0) {
			Log.e(TAG, "mFaceWhite == 0 && mFaceSkin == 0, return");
			return;
		}
		// 隐藏所有按钮
		hideAll();
		Bitmap oldBitmap = mShowBitmap;
		// 相机信息，里面有一个旋转角度
		android.hardware.Camera.CameraInfo info = CameraHolder.instance().getCameraInfo()[Util.CameraId];
		Log.e("BeautyView", "info.orientation = " + info.orientation);
		if (ModeAndEffectUtil.pictureType == ModeAndEffectUtil.PICTURETYPE.size_16_9) {
			mShowBitmap = Bitmap
					.createBitmap(
							(int) mCamera.getResources().getDimension(
									R.dimen.burst_suggest_bitmap_width_16_9),
							(int) mCamera.getResources().getDimension(
									R.dimen.burst_suggest_bitmap_height_16_9), Bitmap.Config.ARGB_8888);
		} else if (ModeAndEffectUtil.pictureType == ModeAndEffectUtil.PICTURETYPE.size_4_3) {
			mShowBitmap = Bitmap.createBitmap(
					(int) mCamera.getResources().getDimension(R.dimen.burst_suggest_bitmap_width_4_3),
					(int) mCamera.getResources().getDimension(R.dimen.burst_suggest_bitmap_height_4_3),
					Bitmap.Config.ARGB_8888);
		} else if (ModeAndEffectUtil.pictureType == ModeAndEffectUtil.PICTURETYPE.size_5_3) {
			mShowBitmap = Bitmap.createBitmap(
					(int) mCamera.getResources().getDimension(R.dimen.burst_suggest_bitmap_width_5_3),
					(int) mCamera.getResources().getDimension(R.dimen.burst_suggest_bitmap_height_5_3),
					Bitmap.Config.ARGB_8888);
		}
		if (mYUVData != null) {
			// Scales the stored preview frame into the bitmap; when setYUVData has not been
			// called, the bitmap keeps its blank ARGB contents.
			mYUVData.ConvertToBitmapScaled(convert, mShowBitmap);
		}
		Log.e(TAG, "mShowBitmap.getWidth() = " + mShowBitmap.getWidth());
		Log.e(TAG, "mShowBitmap.getHeight() = " + mShowBitmap.getHeight());
		mPic.setBitmap(mShowBitmap, info.orientation);
		mPic.showLines();
		startPlayStar();
		if (oldBitmap != null && oldBitmap != mShowBitmap) {
			ModeAndEffectUtil.releaseBitmap(oldBitmap);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mFaceDrawable != null && isFindFace) {
			switch (mCamera.getCurrentOrientation()) {
			case 0:
			case 180:
				mFaceDrawable.setBounds(mFaceRect.left - 50, mFaceRect.top - 50, mFaceRect.right + 50,
						mFaceRect.bottom + 50);
				mFaceDrawable.draw(canvas);
				break;
			case 90:
			case 270:
				mFaceDrawable1.setBounds(mFaceRect.left - 50, mFaceRect.top - 50, mFaceRect.right + 50,
						mFaceRect.bottom + 50);
				mFaceDrawable1.draw(canvas);
				break;
			}
		}
	}

	/**
	 * Takes a detected face rectangle in preview coordinates and stores its screen form in
	 * mFaceRect; null is ignored. It scales by mxRatio and myRatio, then rotates into screen axes
	 * by camera id. With camera 0, a scaled rect (100,200,300,400) and a 720-wide screen, this
	 * gives (320,100,520,300). With camera 1 on a 720x1280 screen, the same rect becomes
	 * (320,980,520,1180). Other ids leave mFaceRect as it was.
	 */
	public void setRect(Rect rect) {
		if (rect != null) {
			mFaceRectF.set(rect);
			// Coordinates are truncated to int, so a rect whose values all lie strictly between -1
			// and 1 also counts as no face and clears the frame.
			if ((int) mFaceRectF.left == 0 && (int) mFaceRectF.top == 0 && (int) mFaceRectF.right == 0
					&& (int) mFaceRectF.bottom == 0) {
				isFindFace = false;
				postInvalidate();
			} else {
				isFindFace = true;
				mFaceRectF.left *= mxRatio;
				mFaceRectF.top *= myRatio;
				mFaceRectF.right *= mxRatio;
				mFaceRectF.bottom *= myRatio;
				if (Util.CameraId == 0) {
					mFaceRect.left = Util.mScreenWidth - (int) mFaceRectF.height() - (int) mFaceRectF.top;
					mFaceRect.top = (int) mFaceRectF.left;
					mFaceRect.right = Util.mScreenWidth - (int) mFaceRectF.top;
					mFaceRect.bottom = (int) mFaceRectF.left + (int) mFaceRectF.width();
				} else if (Util.CameraId == 1) {
					mFaceRect.left = Util.mScreenWidth - (int) mFaceRectF.bottom;
					mFaceRect.top = Util.mScreenHeight - (int) mFaceRectF.right;
					mFaceRect.right = Util.mScreenWidth - (int) mFaceRectF.top;
					mFaceRect.bottom = Util.mScreenHeight - (int) mFaceRectF.left;
				}
				postInvalidate();
			}
		}
	}

	/**
	 * Returns the same RectF the view keeps. After setRect it holds the scaled, unrotated values,
	 * and any change the caller makes is overwritten by the next setRect.
	 */
	public RectF getRect() {
		return mFaceRectF;
	}

	private void hideAllNumber() {
		for (int i = 0; i < mNumberViewsList.size(); i++) {
			mNumberViewsList.get(i).setVisibility(View.GONE);
		}
	}

	/**
	 * Rotates the three buttons and the two end-label containers to the device orientation, with
	 * animation.
	 */
	public void setOrientation(int orientation) {
		Log.e("BeautyView", "setOrientation");
		mBeautyButton.setOrientation(orientation, true);
		mRatioButton.setOrientation(orientation, true);
		mSwitchButton.setOrientation(orientation, true);
		mZeroContainer.setOrientation(orientation, true);
		mSevenContainer.setOrientation(orientation, true);
	}

	/**
	 * Posts STARSOVER before starting, so the stop time counts from this call. It then shows all
	 * eight star views and starts their frame animations.
	 */
	private void startPlayStar() {
		Log.e(TAG, "startPlayStar");
		// 星星动画播放时长由资源stars_play_time决定，结束后发送STARSOVER消息
		myHandler.sendEmptyMessageDelayed(STARSOVER,
				(long) mCamera.getResources().getInteger(R.integer.stars_play_time));
		mStart1.setVisibility(View.VISIBLE);
		mStart2.setVisibility(View.VISIBLE);
		mStart3.setVisibility(View.VISIBLE);
		mStart4.setVisibility(View.VISIBLE);
		mStart5.setVisibility(View.VISIBLE);
		mStart6.setVisibility(View.VISIBLE);
		mStart7.setVisibility(View.VISIBLE);
		mStart8.setVisibility(View.VISIBLE);
		mStart1Animation.start();
		mStart2Animation.start();
		mStart3Animation.start();
		mStart4Animation.start();
		mStart5Animation.start();
		mStart6Animation.start();
		mStart7Animation.start();
		mStart8Animation.start();
	}

	/**
	 * Hides and stops all eight stars. In the pro version it then plays the scale-and-rotate
	 * animation matching the device orientation on mPic, and PicAnimationListener restores the
	 * controls when that ends.
	 */
	private void stopPlayStar() {
		mStart1.setVisibility(View.GONE);
		mStart2.setVisibility(View.GONE);
		mStart3.setVisibility(View.GONE);
		mStart4.setVisibility(View.GONE);
		mStart5.setVisibility(View.GONE);
		mStart6.setVisibility(View.GONE);
		mStart7.setVisibility(View.GONE);
		mStart8.setVisibility(View.GONE);
		mStart1Animation.stop();
		mStart2Animation.stop();
		mStart3Animation.stop();
		mStart4Animation.stop();
		mStart5Animation.stop();
		mStart6Animation.stop();
		mStart7Animation.stop();
		mStart8Animation.stop();
		if (mCameraConfig.isProVersion()) {
			switch (mCamera.getCurrentOrientation()) {
			case 0:
				Log.e(TAG, "0");
				mPic.startAnimation(myAnimation_ScaleAndRotate_0);
				break;
			case 90:
				Log.e(TAG, "90");
				mPic.startAnimation(myAnimation_ScaleAndRotate_90);
				break;
			case 180:
				Log.e(TAG, "180");
				mPic.startAnimation(myAnimation_ScaleAndRotate_180);
				break;
			case 270:
				Log.e(TAG, "270");
				mPic.startAnimation(myAnimation_ScaleAndRotate_270);
				break;
			}
		}
	}

	/**
	 * Keeps only the reference; playAni reads the buffer later, so its contents at that moment are
	 * what gets shown.
	 */
	public void setYUVData(PreviewTexDataBuffer Data) {
		mYUVData = Data;
	}

	/**
	 * Hides the slider panel, the three buttons and the camera's control bar while the result
	 * plays.
	 */
	private void hideAll() {
		mContainer.setVisibility(View.GONE);
		mBeautyButton.setVisibility(View.GONE);
		mRatioButton.setVisibility(View.GONE);
		mSwitchButton.setVisibility(View.GONE);
		mCamera.showControlBar(false);
	}

	/**
	 * Returns early once onDetachedFromWindow has cleared mBeautyButton, since the handler and
	 * animation callbacks can still call it. The ratio and switch buttons come back only for
	 * camera 1, which keeps them hidden for camera 0 as onFinishInflate does.
	 */
	private void showAll() {
		if (mBeautyButton == null || mCamera == null)
			return;
		mBeautyButton.setVisibility(View.VISIBLE);
		mCamera.showControlBar(true);
		// 摄像头为1时才显示
		if (Util.CameraId == 1) {
			mRatioButton.setVisibility(View.VISIBLE);
			mSwitchButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing without a camera device; otherwise it recomputes the face scaling ratios from
	 * the current preview size and refreshes the picture type.
	 */
	public void setPreviewSize() {
		Log.e(TAG, "setPreviewSize");
		if (mCamera.getCameraDevice() != null) {
			android.hardware.Camera.Size szPreview = mCamera.getCameraDevice().getParameters().getPreviewSize();
			mxRatio = (float) Util.mScreenHeight / (float) szPreview.width;
			myRatio = (float) Util.mScreenWidth / (float) szPreview.height;
			mPreviewWidth = szPreview.width;
			mPreviewHeight = szPreview.height;
			Log.e(TAG, "mxRatio = " + mxRatio);
			Log.e(TAG, "myRatio = " + myRatio);
			Log.e(TAG, "mPreviewWidth = " + mPreviewWidth);
			Log.e(TAG, "mPreviewHeight = " + mPreviewHeight);
			ModeAndEffectUtil.getPictureType(mCamera.getCameraDevice());
		}
	}

	/**
	 * Runs one post-process pass on the given image bytes and returns the result. Each call
	 * creates the native processor, passes every argument through unchanged, and destroys it
	 * afterwards, so nothing is kept between calls.
	 */
	public byte[] beautyProcess(byte[] data, int width, int height, int white, int skin, int parameter1, int repair,
			int fmaxRepair) {
		PicPostProcessJNI mPicPostProcessJNI = PicPostProcessJNI.createPicPostProcessJNI(mCamera);
		byte[] mSaveByte = mPicPostProcessJNI.picPostProcess_FromCamera(data, width, height, white, skin, parameter1,
				repair, fmaxRepair);
		PicPostProcessJNI.destroyPicPostProcess();
		return mSaveByte;
	}

	/**
	 * Sends the current skin and white pair to the camera again and clears isSaveInProcess once a
	 * beauty save ends.
	 */
	public void beautySaveOver() {
		mCamera.setBeautyParameter(mFaceSkin, mFaceWhite);
		isSaveInProcess = false;
	}

	public int getFaceWhite() {
		return mFaceWhite;
	}

	public int getFaceSkin() {
		return mFaceSkin;
	}

	/**
	 * Called on every progress change; commit() writes synchronously, so the stored level always
	 * matches the last slider value.
	 */
	private void setBeautyLevel(int value) {
		SharedPreferences preferences = mCamera.getSharedPreferences("beauty_level", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("beauty_level_value", value);
		editor.commit();
	}

	/**
	 * Falls back to level 5 when nothing has been stored yet.
	 */
	private int getBeautyLevel() {
		SharedPreferences preferences = mCamera.getSharedPreferences("beauty_level", Context.MODE_PRIVATE);
		return preferences.getInt("beauty_level_value", 5);
	}

	/**
	 * Hides label 0 once its fade-out ends; listeners 1 to 7 below do the same for their own
	 * index.
	 */
	private class FadeOutAnimationListener0 implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			mNumberViewsList.get(0).setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Hides label 1 at the end of its fade-out.
	 */
	private class FadeOutAnimationListener1 implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			mNumberViewsList.get(1).setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Hides label 2 at the end of its fade-out.
	 */
	private class FadeOutAnimationListener2 implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			mNumberViewsList.get(2).setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Hides label 3 at the end of its fade-out.
	 */
	private class FadeOutAnimationListener3 implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			mNumberViewsList.get(3).setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Hides label 4 at the end of its fade-out.
	 */
	private class FadeOutAnimationListener4 implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			mNumberViewsList.get(4).setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Hides label 5 at the end of its fade-out.
	 */
	private class FadeOutAnimationListener5 implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			mNumberViewsList.get(5).setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Hides label 6 at the end of its fade-out.
	 */
	private class FadeOutAnimationListener6 implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			mNumberViewsList.get(6).setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Hides label 7 at the end of its fade-out.
	 */
	private class FadeOutAnimationListener7 implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			mNumberViewsList.get(7).setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Shared by the alpha animation and the four scale-and-rotate animations; whichever one ends
	 * clears the lines and brings the controls back.
	 */
	private class PicAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			// 图片的动画播放结束之后，隐藏线条并恢复按钮
			mPic.hideLines();
			showAll();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Makes the wave image visible only while the left-to-right sweep runs and hides it when the
	 * sweep ends.
	 */
	private class WaveAnimationListenerLeftToRight implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			Log.e("BeautyView", "WaveAnimationListenerLeftToRight onAnimationEnd");
			mLeftWave.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {
			Log.e("BeautyView", " WaveAnimationListenerLeftToRighton AnimationStart");
			mLeftWave.setVisibility(View.VISIBLE);
		}
	}
}
