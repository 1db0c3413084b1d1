/*
 * Lays a full-screen overlay over mParentView and plays a chained animation that brings in the
 * camera controls for the chosen function, then shows a FunctionChangeToast. Each step starts the
 * next from an animation-end listener: the switch-image fade-in opens the video and thumbnail
 * branches (plus the smart branch when the function is not AUTO). The thumbnail branch starts the
 * setting and mode rings, the mode icon's end starts the shutter, and the shutter's end shows the
 * toast. mHandler runs the delayed steps on the constructing thread. Call setAnimListener,
 * initThumbnail and setIsShowThumbnail before startAnim, and call destroy afterwards to remove the
 * overlay.
 */
package com.lenovo.scg.common.animation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.function.FunctionUIFactory.FUNC;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.common.ui.FunctionChangeToast;
import com.lenovo.scg.common.ui.FunctionChangeToast.ToastListener;

public class ChangeFunctionAnim {
	/**
	 * Message codes for mHandler; handleMessage maps each code to one animation or cleanup step.
	 */
	private static final int START_SHORTCUT_ANIM = 1;
	private static final int DESTROY_VIEWS = 2;
	private static final int HIDE_VIEW = 3;
	private static final int SHOW_SMART_TEXT = 4;
	private static final int HIDE_SMART_TEXT = 5;
	private static final int HIDE_SMART_BUTTON = 6;

	private RelativeLayout mRootView;
	private RotateImageView mSwitchToFrontImage;
	private Context mContext;
	private ViewGroup mParentView;

	private RotateImageView mSettingImageBg;
	private RotateImageView mModeImageBg;
	private RotateImageView mShutterButtonBg;
	private RotateImageView mVideoImageBg;
	private RotateImageView mSmartBg;

	private RotateImageView mSmartButton;
	private RotateImageView mSettingImage;
	private RotateImageView mModeImage;
	private RotateImageView mThumbnailImage;
	private RotateImageView mShutterButton;
	private RotateImageView mShutterButtonBg2;
	private RotateImageView mVideoImage;
	private RotateImageView mThumbnailImageBg;

	private TextView mSmartText;
	/**
	 * Built only for AUTO, so only in AUTO does the second shutter ring shrink from double size as
	 * well as turn; in other functions it only turns.
	 */
	private ScaleAnimation mScaleBigAnim;
	private ScaleAnimation mScaleSmallAnim;

	private FunctionChangeToast mToast;
	private FUNC mFunction;
	private int mOrientation;
	/**
	 * Number of characters of the smart text now on screen; it rises and falls as the typewriter
	 * effect shows and then erases the text.
	 */
	private int mCurrentSmartTextIndex;
	private boolean mIsShowThumbnail = true;

	/**
	 * onAnimEnd fires when the toast reports it is shown, before the toast hides and before the
	 * overlay is removed.
	 */
	public interface AnimListener {
		void onAnimEnd();
	}

	private AnimListener mListener;

	public ChangeFunctionAnim(Context context, ViewGroup parentView,
			FUNC function, int orientation) {
		mContext = context;
		mParentView = parentView;
		mFunction = function;
		mOrientation = orientation;

		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(mContext);

		// With attachToRoot true, inflate returns mParentView itself, so the lookups below search
		// the whole parent, not just the new layout.
		View view = inflater.inflate(
				R.layout.camera_change_function_anim_layout, mParentView, true);

		mRootView = (RelativeLayout) view.findViewById(R.id.anim_root);

		mSwitchToFrontImage = (RotateImageView) view
				.findViewById(R.id.anim_statusbarshort0);
		mSwitchToFrontImage.setOrientation(mOrientation, false);

		mSmartBg = (RotateImageView) view.findViewById(R.id.anim_smart_bg);
		mSmartButton = (RotateImageView) view.findViewById(R.id.anim_smart);
		mSmartText = (TextView) view.findViewById(R.id.anim_smart_text);

		mSettingImage = (RotateImageView) view
				.findViewById(R.id.anim_camera_back_setting_button);
		mSettingImageBg = (RotateImageView) view
				.findViewById(R.id.anim_camera_back_setting_button_bg);
		// SFUNC gets the auto-style setting drawables; every other function gets the default pair.
		if (mFunction == FUNC.SFUNC) {
			mSettingImage.setImageResource(R.drawable.camera_change_func_anim_setting_auto);
			mSettingImageBg.setImageResource(R.drawable.camera_change_func_anim_setting_bg_auto);
		}else {
			mSettingImage.setImageResource(R.drawable.camera_change_func_anim_setting);
			mSettingImageBg.setImageResource(R.drawable.camera_change_func_anim_setting_bg);
		}

		mModeImage = (RotateImageView) view
				.findViewById(R.id.anim_mode_menu_button);
		mModeImage.setOrientation(mOrientation, false);
		// Outside a Chinese locale the mode button uses a separate image.
		if (!CameraUtil.isChineseLanguage(mContext)) {
			mModeImage.setImageResource(R.drawable.camera_mode_button_auto_row);
		}

		mModeImageBg = (RotateImageView) view
				.findViewById(R.id.anim_mode_menu_button_bg);
		if (mFunction == FUNC.SFUNC) {
			mModeImageBg.setImageResource(R.drawable.camera_change_func_anim_mode_bg);
		}else {
			mModeImageBg.setImageResource(R.drawable.camera_change_func_anim_mode_bg_pro);
		}

		mThumbnailImage = (RotateImageView) view
				.findViewById(R.id.anim_thumbnail);
		mThumbnailImage.setOrientation(mOrientation, false);
		mThumbnailImageBg = (RotateImageView) view
				.findViewById(R.id.anim_thumbnail_bg);

		mShutterButton = (RotateImageView) view
				.findViewById(R.id.anim_shutter_button);
		mShutterButton.setOrientation(mOrientation, false);

		mShutterButtonBg = (RotateImageView) view
				.findViewById(R.id.anim_shutter_button_bg);
		mShutterButtonBg.setOrientation(mOrientation, false);

		mShutterButtonBg2 = (RotateImageView) view
				.findViewById(R.id.anim_shutter_button_bg2);
		mVideoImage = (RotateImageView) view
				.findViewById(R.id.anim_shutter_button_video);
		mVideoImage.setOrientation(mOrientation, false);
		mVideoImageBg = (RotateImageView) view
				.findViewById(R.id.anim_shutter_button_video_bg);

		if (mFunction == FUNC.SFUNC) {
			mShutterButtonBg2.setImageResource(R.drawable.camera_change_func_anim_shutter_bg2);
			// Both branches start the switch image GONE; startShortcutAnimNextStep makes it
			// visible when its fade-in begins.
			mSwitchToFrontImage.setVisibility(View.GONE);
		}else {
			mShutterButtonBg2.setImageResource(R.drawable.camera_change_func_anim_shutter_bg2_pro);
			mSwitchToFrontImage.setVisibility(View.GONE);
		}

		if (mFunction == FUNC.AUTO) {
			mScaleBigAnim = new ScaleAnimation(2, 1, 2, 1,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		}
		// Always built, so the first shutter ring grows in from 0.2 scale for every function.
		mScaleSmallAnim = new ScaleAnimation(0.2f, 1, 0.2f, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	}

	/**
	 * Entry point; the whole chain runs from this one call, with no further calls needed.
	 */
	public void startAnim() {
		startShortcutAnim();
	}

	private void startShortcutAnim() {
		startShortcutAnimNextStep(mSwitchToFrontImage);
	}

	/**
	 * Fades the view in over 267 ms and fans out into parallel branches when that ends. AUTO
	 * leaves out the smart-button branch, so the smart views stay hidden for it.
	 */
	private void startShortcutAnimNextStep(View view) {
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(267);

		alpha.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mFunction == FUNC.AUTO) {
					startVideoAnim();

					startThumbnailAnim();
				} else {
					startVideoAnim();

					startThumbnailAnim();

					startSmartAnim();
				}
			}
		});

		view.setVisibility(View.VISIBLE);
		view.startAnimation(alpha);
	}

	private void startThumbnailAnim() {
		// Only the thumbnail fade depends on the flag. The setting and mode animations always run,
		// and the mode animation carries the chain on to the shutter and toast, so hiding the
		// thumbnail does not stop the sequence.
		if (mIsShowThumbnail) {
			mThumbnailImageBg.setVisibility(View.VISIBLE);
			AlphaAnimation alpha = new AlphaAnimation(0, 1);
			alpha.setDuration(400);

			mThumbnailImageBg.startAnimation(alpha);

			mThumbnailImage.setVisibility(View.VISIBLE);
			AlphaAnimation thumbnailAlpha = new AlphaAnimation(0, 1);
			thumbnailAlpha.setDuration(400);

			mThumbnailImage.startAnimation(thumbnailAlpha);
		}

		initSettingAnim();

		startModeAnim();
	}

	/**
	 * The ring shrinks from 2x to normal while fading in, and the button grows from half size
	 * while turning 180 degrees, both over 167 ms.
	 */
	private void startSmartAnim() {
		mSmartBg.setVisibility(View.VISIBLE);
		mSmartButton.setVisibility(View.VISIBLE);

		AnimationSet animSet = new AnimationSet(true);
		animSet.setDuration(167);
		ScaleAnimation scaleAnim = new ScaleAnimation(2, 1, 2, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		animSet.addAnimation(scaleAnim);
		animSet.addAnimation(alpha);
		mSmartBg.startAnimation(animSet);

		AnimationSet smartAnim = new AnimationSet(true);
		smartAnim.setDuration(167);
		ScaleAnimation smartScale = new ScaleAnimation(0.5f, 1, 0.5f, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		smartAnim.addAnimation(smartScale);
		RotateAnimation rotate = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		smartAnim.addAnimation(rotate);
		mSmartButton.startAnimation(smartAnim);

		// The text is typed only when the orientation is a side one, such as 90 or 270, where
		// orientation % 180 is not zero.
		if ((mOrientation % 180) != 0) {
			startSmartTextAnim(true);
		}

		// The listener is set after the animation has started; it is only needed at the end. That
		// end holds the button 300 ms before the reverse animation.
		smartAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.sendEmptyMessageDelayed(HIDE_SMART_BUTTON, 300);
			}
		});
	}

	/**
	 * Mirror of startSmartAnim: the ring grows to 2x while fading out, and the button shrinks to
	 * half while turning.
	 */
	private void startHideSmartAnim() {
		AnimationSet animSet = new AnimationSet(true);
		animSet.setDuration(167);
		ScaleAnimation scaleAnim = new ScaleAnimation(1, 2, 1, 2,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		animSet.addAnimation(scaleAnim);
		animSet.addAnimation(alpha);
		mSmartBg.startAnimation(animSet);

		AnimationSet smartAnim = new AnimationSet(true);
		smartAnim.setDuration(167);
		ScaleAnimation smartScale = new ScaleAnimation(1, 0.5f, 1, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		smartAnim.addAnimation(smartScale);
		RotateAnimation rotate = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		smartAnim.addAnimation(rotate);
		mSmartButton.startAnimation(smartAnim);

		smartAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The views are made INVISIBLE before their animations are cleared, so they stay
				// hidden once the animation is gone.
				mSmartButton.setVisibility(View.INVISIBLE);
				mSmartBg.setVisibility(View.INVISIBLE);

				mSmartButton.clearAnimation();
				mSmartBg.clearAnimation();
			}
		});
	}

	/**
	 * Typewriter step, called again through mHandler. With a 3-character string, the show steps 28
	 * ms apart give lengths 1, 2 and 3. The text then holds 300 ms, and the hide steps 28 ms apart
	 * give 2, 1 and 0. At 0 no further message is sent, and the TextView stays visible with empty
	 * text.
	 */
	private void startSmartTextAnim(boolean isShow) {
		String text = mContext.getResources().getString(R.string.change_function_anim_smart_text);

		if (mCurrentSmartTextIndex == 0) {
			mSmartText.setVisibility(View.VISIBLE);
		}

		if (isShow) {
			mSmartText.setText(text.substring(0, ++mCurrentSmartTextIndex));

			if (mCurrentSmartTextIndex < text.length()) {
				mHandler.sendEmptyMessageDelayed(SHOW_SMART_TEXT, 28);
			} else {
				mHandler.sendEmptyMessageDelayed(HIDE_SMART_TEXT, 300);
			}
		} else {
			// Reached only after the show pass has raised the index to the full length, so the
			// decrement stays at zero or above.
			mSmartText.setText(text.substring(0, --mCurrentSmartTextIndex));

			if (mCurrentSmartTextIndex > 0) {
				mHandler.sendEmptyMessageDelayed(HIDE_SMART_TEXT, 28);
			}
		}

	}

	private void startVideoAnim() {
		mVideoImageBg.setVisibility(View.VISIBLE);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(400);

		mVideoImageBg.startAnimation(alpha);

		mVideoImage.setVisibility(View.VISIBLE);
		// With shareInterpolator false, the set's 300 ms duration is pushed to both children, so
		// the fade and the grow-from-0.2 run in step, while the ring behind fades over 400 ms.
		AnimationSet animSet = new AnimationSet(false);
		animSet.addAnimation(new AlphaAnimation(0, 1));
		ScaleAnimation scale = new ScaleAnimation(0.2f, 1, 0.2f, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animSet.addAnimation(scale);
		animSet.setDuration(300);

		mVideoImage.startAnimation(animSet);
	}

	private void initSettingAnim() {
		mSettingImageBg.setVisibility(View.VISIBLE);
		// 180 + 175 = 355 degrees over 500 ms, five degrees short of a full turn.
		RotateAnimation rotate = new RotateAnimation(0, 180 + 175,
              Animation.RELATIVE_TO_SELF, 0.5f,
              Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(500);

		mSettingImageBg.startAnimation(rotate);

		mSettingImage.setVisibility(View.VISIBLE);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		AnimationSet animSet = new AnimationSet(false);
		animSet.addAnimation(alpha);
		ScaleAnimation scale = new ScaleAnimation(0.2f, 1, 0.2f, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animSet.addAnimation(scale);
		animSet.setDuration(500);

		mSettingImage.startAnimation(animSet);
	}

	/**
	 * Same ring-and-icon pattern as initSettingAnim; the end of this icon animation is the one
	 * that moves the chain on to the shutter.
	 */
	private void startModeAnim() {
		mModeImageBg.setVisibility(View.VISIBLE);
		RotateAnimation rotate = new RotateAnimation(0, 180 + 175,
              Animation.RELATIVE_TO_SELF, 0.5f,
              Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(500);

		mModeImageBg.startAnimation(rotate);

		mModeImage.setVisibility(View.VISIBLE);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		AnimationSet animSet = new AnimationSet(false);
		animSet.addAnimation(alpha);
		ScaleAnimation scale = new ScaleAnimation(0.2f, 1, 0.2f, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animSet.addAnimation(scale);
		animSet.setDuration(500);

		mModeImage.startAnimation(animSet);

		animSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startShutterAnim();
			}
		});
	}

	/**
	 * All three shutter layers animate over 300 ms. The icon fades, the first ring grows from 0.2,
	 * and the second ring turns 180 degrees (and in AUTO also shrinks from 2x).
	 */
	private void startShutterAnim() {
		mShutterButton.setVisibility(View.VISIBLE);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(300);

		mShutterButton.startAnimation(alpha);

		mShutterButtonBg.setVisibility(View.VISIBLE);
		if (mScaleSmallAnim != null) {
			mScaleSmallAnim.setDuration(300);
			mShutterButtonBg.startAnimation(mScaleSmallAnim);
		}

		mShutterButtonBg2.setVisibility(View.VISIBLE);
		RotateAnimation rotate = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
		AnimationSet animSet = new AnimationSet(true);
		if (mScaleBigAnim != null) {
			animSet.addAnimation(mScaleBigAnim);
		}
		animSet.addAnimation(rotate);
		animSet.setDuration(300);

		mShutterButtonBg2.startAnimation(animSet);

		animSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The toast is built once and names the opposite function: AUTO shows SFUNC, and
				// every other value shows AUTO.
				if (mToast == null) {
					if (mFunction == FUNC.AUTO) {
						mToast = new FunctionChangeToast(mContext, mParentView,
								FUNC.SFUNC);
					} else {
						mToast = new FunctionChangeToast(mContext, mParentView,
								FUNC.AUTO);
					}
				}

				// onShow asks for the toast's hide animation 300 ms later and calls mListener
				// right away. setAnimListener must therefore have been called before the shutter
				// animation ends.
				mToast.setToastListener(new ToastListener() {
					@Override
					public void onShow() {
						mHandler.sendEmptyMessageDelayed(HIDE_VIEW, 300);
						mListener.onAnimEnd();
					}
				});

				mToast.show(mOrientation);
			}
		});
	}

	/**
	 * Clears the animation on each direct child, then detaches the overlay from mParentView and
	 * drops the reference.
	 */
	private void destroyViews() {
		for (int i = 0; i < mRootView.getChildCount(); i++) {
			View view = mRootView.getChildAt(i);
			if (view != null) {
				view.clearAnimation();
			}
		}

		mParentView.removeView(mRootView);
		mRootView = null;
	}

	/**
	 * Sets the image the thumbnail fades in with; call it before startAnim for it to show in the
	 * animation.
	 */
	public void initThumbnail(Drawable drawable) {
		mThumbnailImage.setImageDrawable(drawable);
	}

	public void setAnimListener(AnimListener listener) {
		mListener = listener;
	}

	/**
	 * Removal is posted, not done at once, so it runs after messages already due on this thread.
	 * Delayed steps scheduled earlier are not cancelled.
	 */
	public void destroy() {
		mHandler.sendEmptyMessage(DESTROY_VIEWS);
	}
	
	public void setIsShowThumbnail(boolean isShow){
		mIsShowThumbnail = isShow;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so every
	 * delayed step runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_SHORTCUT_ANIM:
				startShortcutAnimNextStep(mSwitchToFrontImage);
				break;
			case DESTROY_VIEWS:
				destroyViews();
				break;
			case HIDE_VIEW:
				if (mToast != null) {
					mToast.startHideAnim();
				}
				break;
			case SHOW_SMART_TEXT:
				startSmartTextAnim(true);
				break;
			case HIDE_SMART_TEXT:
				startSmartTextAnim(false);
				break;
			case HIDE_SMART_BUTTON:
				startHideSmartAnim();
				break;
			default:
				break;
			}
		}
	};
}
