/*
 * Drives the self-timer overlay on the camera screen: a countdown icon shown once per tick and a
 * three-button panel for choosing a 3, 5 or 10 second delay. A single shared instance holds the
 * views, lazily creates them inside the camera_controls layout, and keeps them until destory()
 * removes them and sets the destroyed flag that showTimerRemind() checks. The chosen level flows
 * from a button click to the registered TimerLevelChangeListener and into SharedPreferences, from
 * which getCurrentLevel() reads it back. Orientation changes rotate both the icon and the panel
 * buttons opposite to the device rotation.
 */
package com.lenovo.scg.camera.way;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;

public class TimerUI {
	
	private static final String TAG = "TimerUI";
	private static final String TIMER_LEVEL_KEY = "timer_level_key";
	
	/**
	 * Length of the scale-and-fade of each countdown icon, in milliseconds.
	 */
	private static final int ANIM_DURATION = 600;
	/**
	 * Delay after the animation ends before the icon is hidden, so the last frame stays on screen
	 * for 200 ms.
	 */
	private static final int VIEW_HOLD_TIME = 200;
	
	private static final int MSG_ANIM_END = 0;
	
	/**
	 * the resource id of timer icon.
	 */
	public static final int[] TIMER_ICON_IDS = {0, R.drawable.camera_timer_icon_1, R.drawable.camera_timer_icon_2,
			R.drawable.camera_timer_icon_3, R.drawable.camera_timer_icon_4, R.drawable.camera_timer_icon_5,
			R.drawable.camera_timer_icon_6, R.drawable.camera_timer_icon_7, R.drawable.camera_timer_icon_8,
			R.drawable.camera_timer_icon_9, R.drawable.camera_timer_icon_10};
	
	/**
	 * Eagerly created singleton; every caller of getInstance() shares the views and flags below,
	 * so state left by one activity persists until destory() clears it.
	 */
	private static TimerUI mTimerUi = new TimerUI();
	private RelativeLayout mUIRootView = null;
	private ImageView mTimerView = null;
	/**
	 * Set once the icon view and animation are built; destory() clears it so they are rebuilt
	 * against the next root layout.
	 */
	private boolean hasAddTimerView = false;
	
	private boolean isLevelViewShow = false;
	
	private AnimationSet mAnimationSet = null;
	
	private int mOrientation = 0;
	/**
	 * Orientation and camera id the icon layout was last computed for; resetTimerView() recomputes
	 * only when either differs from the current values.
	 */
	private int mMarkedOrientation = 0;
	private int mMarkedCameraId = 0;
	
	private LinearLayout mLevelLayout = null;
	public static final int TIMER_LEVEL_PANAL_ID = 1010;
	
	private RotateImageView mView3s = null;
	private RotateImageView mView5s = null;
	private RotateImageView mView10s = null;
	
	/**
	 * Set by destory() and cleared by resume() or showLevelUI(); while set, showTimerRemind()
	 * draws nothing and TimerWay stops its countdown.
	 */
	private boolean mDestroyed = false;
	
	private SharedPreferences mPreferences = null;
	
	/**
	 * Created together with the instance, so it binds to the Looper of the thread that loads this
	 * class; it runs the delayed hide of the countdown icon.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case MSG_ANIM_END:
				Log.d(TAG, "handleMessage: MSG_ANIM_END mTimerView = " + mTimerView);
				if(mTimerView != null) {
					mTimerView.setVisibility(View.INVISIBLE);
					// Clears fill-after so the final scaled, opaque frame no longer stays applied
					// to the hidden view; showTimerRemind() turns it back on before each run.
					mAnimationSet.setFillAfter(false);
				}
				break;
			}
		}
	};
	
	private Animation.AnimationListener mListener = new Animation.AnimationListener() {
		

		@Override
		public void onAnimationEnd(Animation arg0) {
			// Holds the end frame for VIEW_HOLD_TIME ms before MSG_ANIM_END hides the icon.
			mHandler.sendEmptyMessageDelayed(MSG_ANIM_END, VIEW_HOLD_TIME);
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
			
		}

		@Override
		public void onAnimationStart(Animation arg0) {
			
		}
	};
	
    /**
     * Receives the delay in seconds (3, 5 or 10) whenever the panel selection is applied.
     */
    interface TimerLevelChangeListener {
    	void setLevel(int level);
    }
    
    private TimerLevelChangeListener mLevelListener = null;
    
    private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Starts with level 5 and all three buttons unselected; only the matched button swaps
			// to its selected image. A view that is none of the three leaves level 5 with no
			// button highlighted.
			int timerLevel = 5;
			int imageId3s = R.drawable.camera_timer_level_3s;
			int imageId5s = R.drawable.camera_timer_level_5s;
			int imageId10s = R.drawable.camera_timer_level_10s;
			// Matching by equals on the passed view lets updateLevelPanel(int) drive this same
			// path by passing one of the buttons; the three buttons must already exist for the
			// image updates below.
			if(arg0.equals(mView3s)) {
				Log.d(TAG, "onClick() : 3s");
				timerLevel = 3;
				imageId3s = R.drawable.camera_timer_level_3s_select;
			} else if(arg0.equals(mView5s)) {
				Log.d(TAG, "onClick() : 5s");
				timerLevel = 5;
				imageId5s = R.drawable.camera_timer_level_5s_select;
			} else if(arg0.equals(mView10s)) {
				Log.d(TAG, "onClick() : 10s");
				timerLevel = 10;
				imageId10s = R.drawable.camera_timer_level_10s_select;
			}
			mView3s.setImageResource(imageId3s);
			mView5s.setImageResource(imageId5s);
			mView10s.setImageResource(imageId10s);
			// The level is stored only when a listener is registered, so a click before
			// setLevelChangeListener() changes the images but neither the listener nor the stored
			// preference.
			if(null != mLevelListener) {
				mLevelListener.setLevel(timerLevel);
				mPreferences.edit().putInt(TIMER_LEVEL_KEY, timerLevel).commit();
			}
		}
		
    };
	
	/**
	 * Private so getInstance() returns the only instance.
	 */
	private TimerUI() {
		Log.d(TAG, "TimerUI()");
	}
	
	public static TimerUI getInstance() {
		return mTimerUi;
	}
	
	/**
	 * Shows the icon for the given remaining seconds with the scale-and-fade animation and a
	 * sound. Does nothing for a null or non-Activity context, since the view work is posted with
	 * runOnUiThread.
	 */
	public void showTimerRemind(final Context context, final int time) {
		Log.d(TAG, "showTimerRemind()");
		if(mDestroyed) {
			Log.d(TAG, "showTimerRemind: mDestroyed && return");
			return;
		}
		if(null == context) {
			Log.d(TAG, "showTimerRemind: context == null && return");
			return;
		}
		if(context instanceof Activity) {
			((Activity)context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Checked again here because destory() may run between posting this Runnable
					// and its execution.
					if(mDestroyed) {
						Log.d(TAG, "showTimerRemind: run() mDestroyed && return");
						return;
					}
					if(null == mUIRootView) {
						mUIRootView = (RelativeLayout) ((Activity)context).findViewById(R.id.camera_controls);
					}
					if(null == mUIRootView) {
						Log.d(TAG, "showTimerRemind() mRootView == null && return");
						return;
					}
					// 增加计时器图标
					Log.d(TAG, "showTimerRemind(): hasAddTimerView = " + hasAddTimerView);
					// The first call after construction or destory() adds the icon view and builds
					// the shared AnimationSet.
					if(!hasAddTimerView) {
						hasAddTimerView = true;
						creatTimerView(context);
						initAnimation();
					}
					// Recomputes rotation and vertical position only if orientation or camera
					// changed since the last layout.
					resetTimerView();
					Log.d(TAG, "showTimerRemind(): time = " + time);
					// Index 0 of TIMER_ICON_IDS holds no drawable, so only 1 to 10 seconds show an
					// icon; for example time 0 or 11 skips both the icon and the sound.
					if(time > 0 && time < TIMER_ICON_IDS.length) {
						// Restores fill-after, which the MSG_ANIM_END handler cleared after the
						// previous tick.
						mAnimationSet.setFillAfter(true);
						mTimerView.setImageDrawable(context.getResources().getDrawable(TIMER_ICON_IDS[time]));
						mTimerView.setVisibility(View.VISIBLE);
						mTimerView.startAnimation(mAnimationSet);
						// Passes 1 to the sound player on the final second and 0 on every other
						// tick.
						SoundPlayerAssistant.getInstance().play(context, time == 1 ? 1 : 0);
					}
				}
				
			});
		}
	}
	
	 public boolean isDestroyed() {
		 return mDestroyed;
	 }

	/**
	 * Adds the icon view once and sizes it to a square half the screen width, centred. On a
	 * 1080x1920 screen: width 540, left margin 270, top margin (1920 - 540) / 2 = 690.
	 */
	private void creatTimerView(Context context) {
		Log.d(TAG, "creatTimerView()");
		if(null == mTimerView) {
			mTimerView = new ImageView(context);
			mUIRootView.addView(mTimerView);
		}
		int width = CameraUtil.mScreenWidth / 2;
		int leftMargin = CameraUtil.mScreenWidth / 4;
		int topMargin = (CameraUtil.mScreenHeight - width) / 2;
		android.widget.RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, width);
		param.leftMargin = leftMargin;
		param.topMargin = topMargin;
		mTimerView.setLayoutParams(param);
	}

	private void initAnimation() {
		Log.d(TAG, "initAnimation()");
		// Shrinks from full to half size around the view's centre while fading in from transparent
		// to opaque.
		ScaleAnimation scale = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF,  0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		// True makes both animations share one interpolator, so they run in step over the duration
		// set below.
		mAnimationSet = new AnimationSet(true);
		mAnimationSet.addAnimation(scale);
		mAnimationSet.addAnimation(alpha);
        mAnimationSet.setDuration(ANIM_DURATION);
        mAnimationSet.setAnimationListener(mListener);
        mAnimationSet.setFillAfter(true);
	}
	

	/**
	 * Clears the destroyed flag, then shows the level panel only for camera id 0 with the timer
	 * way on, and removes it in every other case.
	 */
	public void resume(Context context) {
		Log.d(TAG, "resume()");
        mDestroyed = false;
		if(0 == CameraUtil.CameraId && CaptureWayManager.getInstance().isTimerShutterOn()) { // 后置
			Log.d(TAG, "onpenedWaysChanged(): Back camera and timer way opened");
			if(context instanceof Activity) {
				showLevelUI((Activity)context);
			}
		} else {
			Log.d(TAG, "onpenedWaysChanged(): Front camera OR  timer way not opened");
			removeLevelUI();
		}
	}
	
	/**
	 * Cancels the running animation and the pending hide, detaches both views and resets the flags
	 * so the next show rebuilds them. The destroyed flag is set only when a root layout was
	 * attached.
	 */
	public void destory() {
		Log.d(TAG, "destory()");
		if(null != mAnimationSet) {
			mAnimationSet.cancel();
		}
		if(mHandler.hasMessages(MSG_ANIM_END)) {
			mHandler.removeMessages(MSG_ANIM_END);
		}
		// With the marks back at 0, the next resetTimerView() for orientation 0 on camera 0 skips
		// recomputing and keeps the layout from creatTimerView().
		mMarkedOrientation = 0;
		mMarkedCameraId = 0;
		isLevelViewShow = false;
		hasAddTimerView = false;
		if(null != mUIRootView) {
			if(null != mTimerView) {
				mUIRootView.removeView(mTimerView);
				mTimerView = null;
			}
			if(null != mLevelLayout) {
				mUIRootView.removeView(mLevelLayout);
				mLevelLayout = null;
			}
			mUIRootView = null;
            mDestroyed = true;
		}
	}
	
	public void setOrientation(int orientation) {
		Log.d(TAG, "setOrientation: orientation = " + orientation);
		mOrientation = orientation;
		setTimerViewRotate(orientation);
	}
	
	/**
	 * Rotates the three level buttons by 360 minus the orientation (90 becomes 270, 270 becomes
	 * 90) so they counter the device rotation; a hidden panel or a value other than 0, 90, 180 and
	 * 270 changes nothing.
	 */
	private void setTimerViewRotate(int orientation) {
		switch (orientation) {
		case 0:
			if(isLevelViewShow && null != mView3s && null != mView5s && null != mView10s) {
				mView3s.setRotation(0);
				mView5s.setRotation(0);
				mView10s.setRotation(0);
			}
			break;
		case 90:
			if(isLevelViewShow && null != mView3s && null != mView5s && null != mView10s) {
				mView3s.setRotation(270);
				mView5s.setRotation(270);
				mView10s.setRotation(270);
			}
			break;
		case 180:
			if(isLevelViewShow && null != mView3s && null != mView5s && null != mView10s) {
				mView3s.setRotation(180);
				mView5s.setRotation(180);
				mView10s.setRotation(180);
			}
			break;
		case 270:
			if(isLevelViewShow && null != mView3s && null != mView5s && null != mView10s) {
				mView3s.setRotation(90);
				mView5s.setRotation(90);
				mView10s.setRotation(90);
			}
			break;
		}
	}
	
    /**
     * Counter-rotates the icon the same way as the level buttons and resets its top margin to
     * centre it vertically. Only camera id 1 in orientation 0 moves it lower, to half the screen
     * height plus a quarter of the icon width: on 1080x1920 that is 960 + 135 = 1095 instead of
     * 690.
     */
    public void resetTimerView() {
    	Log.d(TAG, "resetTimerView()");
    	if(null == mTimerView) {
    		Log.d(TAG, "resetTimerView() mTimerView == null && return");
    		return;
    	}
    	if(mMarkedOrientation == mOrientation && mMarkedCameraId == CameraUtil.CameraId) {
    		Log.d(TAG, "resetTimerView() nothing need to do && return");
    		return;
    	}
    	
    	mMarkedOrientation = mOrientation;
    	mMarkedCameraId = CameraUtil.CameraId;
    	Log.d(TAG, "resetTimerView(): mMarkedOrientation = " + mMarkedOrientation);
    	Log.d(TAG, "resetTimerView(): mMarkedCameraId = " + mMarkedCameraId);
		// Reuses the params set in creatTimerView(), so the size and left margin stay as they
		// were.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mTimerView.getLayoutParams();
		int width = CameraUtil.mScreenWidth / 2;
		int topMargin = (CameraUtil.mScreenHeight - width) / 2;
		switch (mMarkedOrientation) {
		case 0:
			// front camera
			if(mMarkedCameraId == 1) {
				topMargin = CameraUtil.mScreenHeight / 2 + width / 4;
			}
			mTimerView.setRotation(0);
			break;
		case 90:
			mTimerView.setRotation(270);
			break;
		case 180:
			mTimerView.setRotation(180);
			break;
		case 270:
			mTimerView.setRotation(90);
			break;
		}
		param.topMargin = topMargin;
		mTimerView.setLayoutParams(param);
	}

    /**
     * Attaches the level panel to camera_controls; a second call while shown returns early. After
     * attaching, it pushes the stored level to the listener and highlights it, then applies the
     * current rotation.
     */
    public void showLevelUI(Activity context) {
		Log.d(TAG, "showLevelUI()");
		if(isLevelViewShow) {
			Log.d(TAG, "showLevelUI(); isLevelViewShow && return");
			return;
		}
		if(null == mUIRootView) {
			mUIRootView = (RelativeLayout) context.findViewById(R.id.camera_controls);
		}
		if(null == mUIRootView) {
			Log.d(TAG, "showLevelUI() mRootView == null && return");
			return;
		}
		mLevelLayout = getLevelPanal(context);
		if(null == mLevelLayout) {
			Log.d(TAG, "showLevelUI(); mLevelLayout == null && return");
			return;
		}
		mUIRootView.addView(mLevelLayout);
		if(null != mLevelListener) {
			int timerLevel = getCurrentLevel();
			mLevelListener.setLevel(timerLevel);
			updateLevelPanel(timerLevel);
		}
		
    	isLevelViewShow = true;
    	setTimerViewRotate(mOrientation);
    	mDestroyed = false;
    }

	/**
	 * Maps 3, 5 or 10 to its button and any other value to the 5 s button, then replays a click on
	 * it so images, listener and stored preference update through one path.
	 */
	private void updateLevelPanel(int timerLevel) {
		RotateImageView view = mView5s;
		switch(timerLevel) {
		case 3:
			view = mView3s;
			break;
			
		case 5:
			view = mView5s;
			break;
			
		case 10:
			view = mView10s;
			break;
		}
		mClickListener.onClick(view);
	}
    
    /**
     * Reads the stored level, hands it to the listener if one is set, then highlights it; the
     * panel buttons must already be built by getLevelPanal().
     */
    public void updateLevelPanel() {
    	Log.d(TAG, "updateLevelPanel(): mLevelListener == null");
    	int timerLevel = getCurrentLevel();
    	if(null != mLevelListener) {
    		mLevelListener.setLevel(timerLevel);
    	} else {
    		Log.d(TAG, "updateLevelPanel(): mLevelListener == null");
    	}
    	updateLevelPanel(timerLevel);
    }
    
    /**
     * Detaches and drops the panel, so the next showLevelUI() builds a new one with fresh buttons.
     */
    public void removeLevelUI() {
		Log.d(TAG, "removeLevelUI()");
		if(!isLevelViewShow) {
			Log.d(TAG, "removeLevelUI(); !isLevelViewShow && return");
			return;
		}
		if(null != mUIRootView && null != mLevelLayout) {
			Log.d(TAG, "removeLevelUI(): mRootView.removeView(mLevelLayout)");
			mUIRootView.removeView(mLevelLayout);
		}
		mLevelLayout = null;
    	isLevelViewShow = false;
    }
    
    public View getLevelView() {
    	return mLevelLayout;
    }
    
    
	/**
	 * Returns the existing panel after resetting it to the 5 s image and reapplying the stored
	 * level, or builds a new vertical panel scaled from a 1080x1920 reference. For example on a
	 * 720x1280 screen the width is 720 * 96 / 1080 = 64 and the top margin 1280 * 700 / 1920 =
	 * 466.
	 */
	private LinearLayout getLevelPanal(Activity context) {
		if(null != mLevelLayout) {
			mView3s.setImageResource(R.drawable.camera_timer_level_3s);
			mView5s.setImageResource(R.drawable.camera_timer_level_5s_select);
			mView10s.setImageResource(R.drawable.camera_timer_level_10s);
			if(null != mLevelListener) {
				int timerLevel = getCurrentLevel();
				mLevelListener.setLevel(timerLevel);
				updateLevelPanel(timerLevel);
			}
			mLevelLayout.setVisibility(View.VISIBLE);
			return mLevelLayout;
		}
		mLevelLayout = new LinearLayout(context);
		mLevelLayout.setOrientation(LinearLayout.VERTICAL);
		mLevelLayout.setId(TIMER_LEVEL_PANAL_ID);
		//layout_width="96px"
		int levelUiWidth = CameraUtil.mScreenWidth * 96 / 1080;
		//layout_marginLeft="60px"
		int leftMargin = CameraUtil.mScreenWidth * 60 / 1080;
		//layout_marginTop="700px"
		int topMargin = CameraUtil.mScreenHeight * 700 / 1920;
		//android:layout_marginTop="13px"
		int topMargin1 = CameraUtil.mScreenHeight * 13 / 1920;
		//android:layout_marginTop="70px"
		int topMargin2 = CameraUtil.mScreenHeight * 70 / 1920;
		//layout_height="376px"
		int levelUiHeight = CameraUtil.mScreenHeight * 376 / 1920;
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(levelUiWidth, levelUiHeight);
		param.leftMargin = leftMargin;
		param.topMargin = topMargin;
		mLevelLayout.setLayoutParams(param);
		mLevelLayout.setBackgroundResource(R.drawable.camera_timer_level_bg);
		
		mView3s = new RotateImageView(context);
		mView5s = new RotateImageView(context);
		mView10s = new RotateImageView(context);
    	mView3s.setContentDescription(context.getResources().getString(R.string.timer_3s));
    	mView5s.setContentDescription(context.getResources().getString(R.string.timer_5s));
    	mView10s.setContentDescription(context.getResources().getString(R.string.timer_10s));
		SCGInputFilter.setOnClickListener(mView3s, mClickListener);
		SCGInputFilter.setOnClickListener(mView5s, mClickListener);
		SCGInputFilter.setOnClickListener(mView10s, mClickListener);
		
		mView3s.setImageResource(R.drawable.camera_timer_level_3s);
		mView5s.setImageResource(R.drawable.camera_timer_level_5s_select);
		mView10s.setImageResource(R.drawable.camera_timer_level_10s);
		
		// Buttons start at 90 degrees; setTimerViewRotate() replaces this once the panel is shown.
		mView3s.setRotation(90);
		mView5s.setRotation(90);
		mView10s.setRotation(90);
		mLevelLayout.addView(mView3s);
		mLevelLayout.addView(mView5s);
		mLevelLayout.addView(mView10s);
		
		// The params are read only after addView, which assigns the LinearLayout defaults cast and
		// adjusted here; the first button gets the small top margin and the other two the larger
		// gap.
		LinearLayout.LayoutParams param1 = (android.widget.LinearLayout.LayoutParams) mView3s.getLayoutParams();
		param1.topMargin = topMargin1;
		LinearLayout.LayoutParams param2 = (android.widget.LinearLayout.LayoutParams) mView5s.getLayoutParams();
		param2.topMargin = topMargin2;
		LinearLayout.LayoutParams param3 = (android.widget.LinearLayout.LayoutParams) mView10s.getLayoutParams();
		param3.topMargin = topMargin2;
		
		return mLevelLayout;
	}
       
    
    
    public void setLevelChangeListener(TimerLevelChangeListener l) {
    	mLevelListener = l;
    }
    
    public void setPrefrences(SharedPreferences preference) {
    	mPreferences = preference;
    }

	/**
	 * Hides or shows an existing panel without detaching it; ignored when no panel exists.
	 */
	public void setLevelUiVisibility(int visibility) {
		Log.d(TAG, "setLevelUiVisibility --- " + visibility);
		if(null != mLevelLayout) {
			mLevelLayout.setVisibility(visibility);
		}
	}
	
	/**
	 * Stored delay in seconds, defaulting to 5 when no preferences are set or the key is absent.
	 */
	public int getCurrentLevel() {
		Log.d(TAG, "getCurrentLevel()");
		int level = 5;
		if(null == mPreferences) {
			Log.d(TAG, "getCurrentLevel(): mPreferences == null && return 5");
		} else {
			level = mPreferences.getInt(TIMER_LEVEL_KEY, 5);
			Log.d(TAG, "getCurrentLevel(): level = " + level);
		}
		return level;
	}
}
