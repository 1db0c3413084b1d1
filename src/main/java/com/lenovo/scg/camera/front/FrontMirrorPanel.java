/*
 * Shows and hides a small front-camera mirror panel with an on and an off button, and writes the
 * chosen value to the camera parameter camera_front_mirror. After construction, init must run
 * before show, hide or isVisible, because those read the container and panel that init stores and
 * looks up. The parent FrontSettingPanel supplies the current mirror state for highlighting, is
 * told to refresh its mirror button after each change, and has its buttons disabled while each
 * slide animation runs. Every highlight change briefly makes the touched button unclickable and
 * queues a handler message that re-enables both buttons.
 */
package com.lenovo.scg.camera.front;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;

public class FrontMirrorPanel {
	private static final String TAG = "HWJ";
	
	private final static int ENABLE_ALL_BUTTONS = 1;
	private static final String HIGH_LIGHT_TEXT_COLOR = "#25c6ff";
	private static final String NORMAL_TEXT_COLOR = "#FFFFFF";
	
	private CameraSettingController mCameraSettingController; 
	private Context mContext;
	private FrameLayout mMirrorPanelContainer;
	private LinearLayout mMirrorPanel;
	private TextView mBtnMirrorOn;
	private TextView mBtnMirrorOff;
	private FrontSettingPanel mFrontSettingPanelParent;
	private Animation mMirrorFadeOutAnimation;
	private Animation mMirrorFadeInAnimation;
	
	FrontMirrorPanel(Context context, FrontSettingPanel frontSettingPanel) {
		mContext = context;
		mFrontSettingPanelParent = frontSettingPanel;
	}
	/**
	 * Stores the container and controller before building the animations and buttons, because
	 * initMirrorPanel finds the panel and both buttons inside this container by id.
	 */
	public void init(PhotoModuleSuperEx photoModule, FrameLayout container){
		
		mMirrorPanelContainer = container;
		mCameraSettingController = photoModule;
		
		initAnimation();
		initMirrorPanel();
		
	}
	private void initAnimation() {
		mMirrorFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.translate_in_top_to_bottom);
        // Both slides last 100 ms, which is shorter than the 250 ms click lockout in
        // changeButtonUI.
        mMirrorFadeInAnimation.setDuration(100);
        mMirrorFadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.translate_out_bottom_to_top);
        mMirrorFadeOutAnimation.setDuration(100);
        
        mMirrorFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The parent's buttons stay disabled from the start of the slide until
                // onAnimationEnd enables them again.
                mFrontSettingPanelParent.disableAllButton();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            	mFrontSettingPanelParent.enableAllButton();
            }
        });

        mMirrorFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mFrontSettingPanelParent.disableAllButton();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            	// The container is hidden only when the slide-out finishes, so while an animated
            	// hide runs it stays VISIBLE and isVisible still returns true.
            	mMirrorPanelContainer.setVisibility(View.GONE);
            	mFrontSettingPanelParent.enableAllButton();
            }
        });
		
	}
	private void initMirrorPanel() {
		mMirrorPanel = (LinearLayout)mMirrorPanelContainer.findViewById(R.id.mirrorpanel);
		
		mBtnMirrorOn = (TextView)mMirrorPanelContainer.findViewById(R.id.mirror_on_btn);
		updateBntLayout4Row(mBtnMirrorOn);
		mBtnMirrorOff = (TextView)mMirrorPanelContainer.findViewById(R.id.mirror_off_btn);
		updateBntLayout4Row(mBtnMirrorOff);
		
		// Highlights the button that matches the parent's current mirror state: the hi drawable
		// with blue text on the active one, and the plain drawable with white text on the other.
		if (null != mFrontSettingPanelParent) {
			if (mFrontSettingPanelParent.isMirrorOpen()) {
				changeButtonUI(mBtnMirrorOn, R.drawable.camera_front_setting_mirror_panel_on_hi, HIGH_LIGHT_TEXT_COLOR);
				changeButtonUI(mBtnMirrorOff, R.drawable.camera_front_setting_mirror_panel_off, NORMAL_TEXT_COLOR);
			} else {
				changeButtonUI(mBtnMirrorOn, R.drawable.camera_front_setting_mirror_panel_on, NORMAL_TEXT_COLOR);
				changeButtonUI(mBtnMirrorOff, R.drawable.camera_front_setting_mirror_panel_off_hi, HIGH_LIGHT_TEXT_COLOR);
			}
			mFrontSettingPanelParent.updateMirrorButton();
		}
		
		SCGInputFilter.setOnClickListener(
			mBtnMirrorOn,
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Writes the new value through the controller, then slides the panel out;
					// hideMirrorPanel also refreshes the parent's mirror button.
					mCameraSettingController.updateCameraParameter("camera_front_mirror", "on");
					hideMirrorPanel();
					
				}
			});
		SCGInputFilter.setOnClickListener(
				mBtnMirrorOff,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i(TAG, "mMirrorOffButton onClick!");
						mCameraSettingController.updateCameraParameter("camera_front_mirror", "off");
						hideMirrorPanel();
					}
				});
	}
	/**
	 * The null checks let this run before init has found the buttons.
	 */
	public void setClickable(boolean clickable) {
		if (mBtnMirrorOn != null) {
			mBtnMirrorOn.setClickable(clickable);
		}
		if (mBtnMirrorOff != null) {
			mBtnMirrorOff.setClickable(clickable);
		}	
	}
	public void setRotation(float rotation) {
		Log.i(TAG, "setRotation");
		if (mBtnMirrorOn != null) {
			mBtnMirrorOn.setRotation(rotation);
		}
		if (mBtnMirrorOff != null) {
			mBtnMirrorOff.setRotation(rotation);
		}		
	}
	/**
	 * Sets a 12 dip label size only when the locale is not Chinese; otherwise the size from the
	 * layout is kept.
	 */
	private void updateBntLayout4Row(TextView button) {
		if(!CameraUtil.isChineseLanguage(mContext))
		{
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		}   	
	}
	public boolean isVisible() {
		return (mMirrorPanelContainer.getVisibility() == View.VISIBLE);
	}
	/**
	 * Makes the container visible before starting the slide-in, because a GONE view is not drawn
	 * and the animation would not be seen. The highlight is worked out again from the parent
	 * because hide and hideMirrorPanel reset both buttons to their plain look.
	 */
	public void show() {
		mMirrorPanelContainer.setVisibility(View.VISIBLE);
		if (mBtnMirrorOn != null && mFrontSettingPanelParent != null) {
			if (mFrontSettingPanelParent.isMirrorOpen()) {
				changeButtonUI(mBtnMirrorOn, R.drawable.camera_front_setting_mirror_panel_on_hi, HIGH_LIGHT_TEXT_COLOR);
				changeButtonUI(mBtnMirrorOff, R.drawable.camera_front_setting_mirror_panel_off, NORMAL_TEXT_COLOR);
			} else {
				changeButtonUI(mBtnMirrorOn, R.drawable.camera_front_setting_mirror_panel_on, NORMAL_TEXT_COLOR);
				changeButtonUI(mBtnMirrorOff, R.drawable.camera_front_setting_mirror_panel_off_hi, HIGH_LIGHT_TEXT_COLOR);
			}
			mFrontSettingPanelParent.updateMirrorButton();
		}
		mMirrorPanel.startAnimation(mMirrorFadeInAnimation);	
	}
	
	/**
	 * Does nothing unless the container is VISIBLE. With withAni, the fade-out listener sets GONE
	 * later; without it, the container goes GONE at once and the parent's buttons are never
	 * disabled. In both cases both buttons lose their highlight.
	 */
	public void hide(boolean withAni) {
		Log.i(TAG, "mirror hide");
		if (isVisible()) {
			if (withAni) {
				mMirrorPanel.startAnimation(mMirrorFadeOutAnimation);
			} else {
				mMirrorPanelContainer.setVisibility(View.GONE);
			}
			changeButtonUI(mBtnMirrorOn, R.drawable.camera_front_setting_mirror_panel_on, NORMAL_TEXT_COLOR);
			changeButtonUI(mBtnMirrorOff, R.drawable.camera_front_setting_mirror_panel_off, NORMAL_TEXT_COLOR);
			mFrontSettingPanelParent.updateMirrorButton();
		}	
	}
	/**
	 * Runs after a button click. It tests the inner panel rather than the container, and leaves
	 * hiding the container to the fade-out listener.
	 */
	private void hideMirrorPanel() {
		if (mMirrorPanel.getVisibility() != View.GONE) {
			Log.i(TAG, "hideMirrorPanel");
			mMirrorPanel.startAnimation(mMirrorFadeOutAnimation);
			mFrontSettingPanelParent.updateMirrorButton();
			changeButtonUI(mBtnMirrorOn, R.drawable.camera_front_setting_mirror_panel_on, NORMAL_TEXT_COLOR);
			changeButtonUI(mBtnMirrorOff, R.drawable.camera_front_setting_mirror_panel_off, NORMAL_TEXT_COLOR);
		}	
	}
	/**
	 * Sets the top compound drawable and parses color as a hex string, so a malformed string makes
	 * Color.parseColor throw IllegalArgumentException. The button is then made unclickable, and
	 * ENABLE_ALL_BUTTONS is queued for 250 ms later; handling it re-enables both buttons, not only
	 * this one. Two calls in a row queue two messages, which have the same effect.
	 */
	public void changeButtonUI(TextView view, int resId, String color) {
		view.setCompoundDrawablesWithIntrinsicBounds(null,
				mContext.getResources().getDrawable(resId), null, null);
		view.setTextColor(Color.parseColor(color));
		
		view.setClickable(false);
		myHandler.sendEmptyMessageDelayed(ENABLE_ALL_BUTTONS, 250);
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this panel, so the
	 * panel must be constructed on a thread that has a Looper.
	 */
	protected Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ENABLE_ALL_BUTTONS:
				FrontMirrorPanel.this.setClickable(true);
				break;
			}
		}
	};
}
