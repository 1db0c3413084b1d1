/*
 * Plays a short reveal animation over the camera preview using up to five captured YUV frames.
 * setYUVData hands each accepted frame, together with the orientation read on the first frame, to
 * ConvertBitmapTask, and its callback appends each resulting Bitmap to mBitmaps. In AUTO_PLAY mode
 * playback begins once as many bitmaps have arrived as frames were accepted; otherwise the caller
 * invokes startAnimation. Each step, posted through mHandler, slides one bitmap in over the
 * previous one while a shadow view moves across, and that step's end listener starts the next.
 */
package com.lenovo.scg.common.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.mode.controller.MulitiFrameCaptureAnimController;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.common.utils.SCGUtils;

import java.util.ArrayList;

public class MulitiFrameCaptureAnim {
	/**
	 * Upper bound on the frames setYUVData accepts and on the steps played; startAnimation caps
	 * mFrameCount to it.
	 */
	private static final int ANIM_NUM = 5;
	/**
	 * AUTO_PLAY starts playback from startAutoPlayIfReady once every accepted frame is converted;
	 * NOT_AUTO_PLAY leaves the start to an explicit startAnimation call.
	 */
	public enum ANIM_MODE {
		AUTO_PLAY, NOT_AUTO_PLAY;
	}
	/**
	 * Index of the frame currently sliding in; it is advanced in each step's end listener and
	 * reset to 0 by stopAnim.
	 */
	private int mAnimIndex;
	//每一张蒙层上划所使用的时间
	private long[] mAnimTimes = {167, 133, 133, 133, 167, 167, 200, 200, 200, 200};
	private TranslateAnimation mAnim;
	private TranslateAnimation mShadowAnim;
	private ViewGroup mParentView;
	private MulitiFrameCaptureAnimController mController;
	private RotateImageView mShowView;
	private RotateImageView mAnimView;
	private RotateImageView mShadowView;
	private RelativeLayout mRootView;
	private Context mContext;
	private static final int START_ANIM = 1;
	/**
	 * Number of frames handed to ConvertBitmapTask, at most ANIM_NUM.
	 */
	private int mReceviewYUVDatasIndex;
	private int mFrameCount;
	private boolean mIsInAnim;
	private MulitiFrameCaptureAnimListener mListener;
	private ConvertBitmapTask mConvertBitmapTask;
	private ArrayList<Bitmap> mBitmaps;
	/**
	 * Read from the controller on the first accepted frame and used for conversion, view rotation,
	 * shadow placement and slide direction; only 0, 90, 180 and 270 are handled.
	 */
	private int mOrientation;
	private ANIM_MODE mAnimMode = ANIM_MODE.AUTO_PLAY;
	/**
	 * Created with no Looper, so it is bound to the thread that constructs this object, and
	 * startAnim with its view work runs there even when startAnimation is called from another
	 * thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_ANIM:
				startAnim();
				break;
			}
		}
	};

	/**
	 * With a null controller, no context, parent view or conversion task is set up.
	 */
	public MulitiFrameCaptureAnim(MulitiFrameCaptureAnimController controller) {
		mController = controller;
		if (null != mController) {
			mContext = mController.getCameraActivity();
			mParentView = mController.getCameraRootView();
			mConvertBitmapTask = new ConvertBitmapTask(mContext);
			mConvertBitmapTask.setCallback(new ConvertBitmapTask.Callback() {

				@Override
				public void onPostExecute(Bitmap bitmap) {
					if (mBitmaps == null) {
						mBitmaps = new ArrayList<Bitmap>();
					}
					mBitmaps.add(bitmap);
					startAutoPlayIfReady();
				}
			});
		}
	}

	/**
	 * Synchronized with setYUVData so the counts are compared under one lock, whichever side
	 * triggers the check. For example, after setTotalFrameCount(8), play starts only when 5 frames
	 * are accepted and 5 bitmaps have returned; with 3 in total, it starts at 3 and 3.
	 */
	private synchronized void startAutoPlayIfReady() {
		if (!mIsInAnim && mAnimMode == ANIM_MODE.AUTO_PLAY && mBitmaps != null
				&& mReceviewYUVDatasIndex == Math.min(mFrameCount, ANIM_NUM)
				&& mBitmaps.size() == mReceviewYUVDatasIndex) {
			startAnimation();
		}
	}
	
	public void setPlayMode(ANIM_MODE animMode) {
		mAnimMode = animMode;
	}
	
	public void initLayout() {
		// Inflates only while mRootView is null; inflating with attachToRoot true returns the
		// parent, so the lookups below search the whole parent view.
		if (null == mRootView) {
			LayoutInflater inflate = LayoutInflater.from(mContext);
			View view = inflate.inflate(R.layout.muliti_frame_capture_anim, mParentView, true);
			mRootView = (RelativeLayout) view.findViewById(R.id.muliti_frame_root);
			mShowView = (RotateImageView) view.findViewById(R.id.image);
			mAnimView = (RotateImageView) view.findViewById(R.id.anim_image);
			// Reverse portrait turns both frame views by 180.
			if (mOrientation == 180) {
				mShowView.setOrientation(180, false);
				mAnimView.setOrientation(180, false);
			}
			mShadowView = (RotateImageView) view.findViewById(R.id.shadow_image);
			if (mShadowView != null) {
				// The shadow is a band the full screen width by the shadow dimension tall in
				// portrait, or the dimension wide by the full screen height in landscape, pinned
				// to the edge it starts from; other orientations keep the inflated layout.
				RelativeLayout.LayoutParams layoutParams = null;
				if (mOrientation == 0) {//竖屏
					int width = mContext.getResources().getDisplayMetrics().widthPixels;
					int height = (int) mContext.getResources().getDimension(R.dimen.muliti_frame_anim_shadow_height);
					layoutParams = new RelativeLayout.LayoutParams(width, height);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

				} else if (mOrientation == 180) {//反向竖屏
					int width = mContext.getResources().getDisplayMetrics().widthPixels;
					int height = (int) mContext.getResources().getDimension(R.dimen.muliti_frame_anim_shadow_height);
					layoutParams = new RelativeLayout.LayoutParams(width, height);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				} else if (mOrientation == 90) {//横屏
					int height = mContext.getResources().getDisplayMetrics().heightPixels;
					int width = (int) mContext.getResources().getDimension(R.dimen.muliti_frame_anim_shadow_height);
					layoutParams = new RelativeLayout.LayoutParams(width, height);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

				} else if (mOrientation == 270) {//反向横屏
					int height = mContext.getResources().getDisplayMetrics().heightPixels;
					int width = (int) mContext.getResources().getDimension(R.dimen.muliti_frame_anim_shadow_height);
					layoutParams = new RelativeLayout.LayoutParams(width, height);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				}
				if (layoutParams != null) {
					mShadowView.setLayoutParams(layoutParams);
				}
				// Reached only when a shadow view exists; it reads mBitmaps.get(0), so at least
				// one bitmap must already be converted.
				updateAnimViewLayout();
			}
		}
	}
	
	/**
	 * Sets how many accepted frames auto-play waits for; startAnimation later overwrites it with
	 * the capped bitmap count.
	 */
	public void setTotalFrameCount(int totalFrameCount) {
		mFrameCount = totalFrameCount;
	}

	public synchronized void setYUVData(byte[] yuv, int width, int height) {
		Log.i("frameanim", "width:" + width + ",height:" + height);
		// Frames are ignored during playback and once ANIM_NUM have been accepted. The counter
		// rises right after the hand-off, so the bitmap count lags behind it until the conversions
		// finish.
		if (!mIsInAnim && mReceviewYUVDatasIndex < ANIM_NUM) {
			if (mReceviewYUVDatasIndex == 0) {
				mOrientation = mController.getOrientation();
				Log.i("frameanim", "=======================mOrientation:" + mOrientation);
			}
			mConvertBitmapTask.getBitmap(yuv, width, height, mOrientation);
			mReceviewYUVDatasIndex++;
			// Auto-play starts once the accepted frames (at most ANIM_NUM of the total passed to
			// setTotalFrameCount) are all converted. mReceviewYUVDatasIndex is never reset in this class.
			startAutoPlayIfReady();
		}
	}

	/**
	 * Does nothing when no bitmap is ready. mFrameCount becomes the bitmap count capped at
	 * ANIM_NUM, so 7 bitmaps give 5 steps; the actual start is posted to mHandler.
	 */
	public void startAnimation() {
		if (mBitmaps != null && mBitmaps.size() != 0) {
			mFrameCount = mBitmaps.size();
			if (mFrameCount > ANIM_NUM) {
				mFrameCount = ANIM_NUM;
			}
			mIsInAnim = true;	
			mHandler.sendEmptyMessage(START_ANIM);
		}
    }
	
	/**
	 * True from startAnimation until stopAnim.
	 */
	public boolean isAniRunning() {
		return mIsInAnim;
	}

	/**
	 * One step of the sequence: the bitmap at mAnimIndex slides in over mShowView from the edge
	 * chosen by mOrientation, while mShadowView moves for the same duration.
	 */
	private void startAnim() {
		Log.i("frameanim", "mAnimIndex:" + mAnimIndex + ",mFrameCount:" + mFrameCount + ",mAnimIndex:" + mAnimIndex);
		if (mAnimIndex >= mFrameCount || mAnimIndex >= mAnimTimes.length) {
			stopAnim();
		} else {
			initLayout();
			// Each slide starts one view length off-screen and ends in place: from below at 180,
			// from the left at 90, from above at 0 and from the right at 270.
			if (mOrientation == 180) {
				mAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			} else if (mOrientation == 90) {
				mAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						 Animation.RELATIVE_TO_SELF, 0.0f,  Animation.RELATIVE_TO_SELF, 0.0f);
			} else if (mOrientation == 0) {
				mAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			} else if (mOrientation == 270) {
				mAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						 Animation.RELATIVE_TO_SELF, 0.0f,  Animation.RELATIVE_TO_SELF, 0.0f);
			}	
			mAnim.setInterpolator(new DecelerateInterpolator());
			mAnim.setDuration(mAnimTimes[mAnimIndex]);
			Bitmap bitmap = mBitmaps.get(mAnimIndex);
			if (null != bitmap) {
				mAnimView.setBackground(new BitmapDrawable(bitmap));
				mAnimView.startAnimation(mAnim);
	
				// transY is the bottom edge of the frame view. At 0 the shadow moves down by it;
				// at 180 it moves down from transY above into place; in landscape it travels one
				// screen width, rightward at 90 and leftward at 270.
				float transY = getShadowViewAnimTransY();
				if (mOrientation == 0) {
					mShadowAnim = new TranslateAnimation(0, 0, 0, transY);
				} else if (mOrientation == 270) {
					mShadowAnim = new TranslateAnimation(0, -mContext.getResources().getDisplayMetrics().widthPixels, 0, 0);
				} else if (mOrientation == 90) {
					mShadowAnim = new TranslateAnimation(0, mContext.getResources().getDisplayMetrics().widthPixels, 0, 0);
				} else if (mOrientation == 180) {
					mShadowAnim = new TranslateAnimation(0, 0, -transY, 0);
				}
				mShadowAnim.setInterpolator(new DecelerateInterpolator());
				mShadowAnim.setDuration(mAnimTimes[mAnimIndex]);
				mShadowView.setVisibility(View.VISIBLE);
				mShadowView.startAnimation(mShadowAnim);
				// The listener is attached after the slide starts and fires when this step's slide
				// ends.
				mAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
	
					@Override
					public void onAnimationRepeat(Animation animation) {
	
					}
	
					@Override
					public void onAnimationEnd(Animation animation) {
						mAnimView.clearAnimation();
						mShadowView.clearAnimation();
						// The bitmap that just slid in is copied to mShowView so it stays visible
						// under the next slide.
						Bitmap bmp = mBitmaps.get(mAnimIndex);
						if (null != bmp) {
							mShowView.setBackground(new BitmapDrawable(bmp));
						}
						mAnimIndex++;
						if (mAnimIndex < mFrameCount && mAnimIndex < mAnimTimes.length) {
							// Recycles the frame two behind the new index, which is no longer on
							// screen. For example, finishing frame 2 makes mAnimIndex 3: frame 1
							// is recycled, frame 2 sits in mShowView and frame 3 slides next.
							if (mAnimIndex > 1) {
								Bitmap bitmap = mBitmaps.get(mAnimIndex - 2);
								if (bitmap != null && !bitmap.isRecycled()) {
									Log.i("frameanim", "---------gc----mAnimIndex:" + (mAnimIndex - 2));
									bitmap.recycle();
								}
							}
							startAnim();
						} else {
							stopAnim();
						}
					}
				});
			}
		}
	}

	/**
	 * Shared teardown for normal completion and cancelAnimation: it detaches the root view and
	 * recycles its drawables, recycles and empties mBitmaps, resets mAnimIndex, notifies the
	 * listener and shuts down the conversion executor.
	 */
	private void stopAnim() {
		mIsInAnim = false;
		mAnimView.clearAnimation();
		mShadowView.clearAnimation();
		SCGUtils.recycleViewDrawable(mRootView);
		mParentView.removeView(mRootView);
		recycleBitmaps();
		mBitmaps.clear();
		mAnimIndex = 0;
		if (null != mListener) {
			mListener.onAnimEnd();
		}
		if (mConvertBitmapTask != null) mConvertBitmapTask.shutdownExecutorService();
	}
	
	/**
	 * Skips null entries and already recycled ones, such as frames freed during playback.
	 */
	private void recycleBitmaps() {
		int len = mBitmaps.size();
		for (int i = 0; i < len; i++) {
			Bitmap b = mBitmaps.get(i);
			if (b != null && !b.isRecycled()) {				
				b.recycle();
			}
		}
	}

	public void setMulitiFrameCaptureAnimListener(MulitiFrameCaptureAnimListener listener) {
		mListener = listener;
	}
	
	public interface MulitiFrameCaptureAnimListener {
		public void onAnimEnd();
	}
	
	/**
	 * Fits the first bitmap inside the screen, keeping its aspect ratio and centring it, and
	 * applies the same params to both frame views. For example, a 1080x1920 screen and a 1440x1080
	 * bitmap give a width ratio of 0.75 and a height ratio of about 1.78, so the else branch sets
	 * 1080x810 with a top margin of (1920-810)/2 = 555.
	 */
	private void updateAnimViewLayout() {
		Bitmap bmp = mBitmaps.get(0);
		if (null != bmp) {
			int bmpWidth = bmp.getWidth();
			int bmpHeight = bmp.getHeight();
			if (bmpWidth == 0 || bmpHeight <= 0) return;
			int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
			int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
			float ratioWidth = (float) screenWidth / bmpWidth;
			float ratioHeight = (float) screenHeight / bmpHeight;
			// A larger width ratio means height is the limit. For example, a 720x1920 bitmap on
			// the same screen gives ratios 1.5 and 1, so the frame is 720x1920 with a left margin
			// of 180.
			if (ratioWidth > ratioHeight) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAnimView.getLayoutParams();
				params.width = (int) (bmpWidth * ratioHeight);
				params.height = screenHeight;
				params.leftMargin = (int) ((screenWidth - params.width) / 2.0f);
				mAnimView.setLayoutParams(params);
				mShowView.setLayoutParams(params);
			} else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAnimView.getLayoutParams();
				params.height = (int) (bmpHeight * ratioWidth);
				params.width = screenWidth;
				params.topMargin = (int) ((screenHeight - bmpHeight * ratioWidth) / 2.0f);
				mAnimView.setLayoutParams(params);
				mShowView.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * Bottom edge of the frame view, top margin plus height, for example 555+810 = 1365; without
	 * layout params it is the screen height.
	 */
	private float getShadowViewAnimTransY() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAnimView.getLayoutParams();
		if (params == null) {
			return mContext.getResources().getDisplayMetrics().heightPixels;
		} else {
			return params.topMargin + params.height;
		}
	}
	
	/**
	 * Acts only once the layout has been inflated. The slide's listener is removed before
	 * cancelling so its end callback cannot advance to the next frame; stopAnim then tears
	 * everything down.
	 */
	public void cancelAnimation() {
	    if (null != mAnimView) {
	        Animation animation = mAnimView.getAnimation();
	        if (null != animation) {
                animation.setAnimationListener(null);
                animation.cancel();
                mAnimView.clearAnimation();
	        }
            Animation shadowAnimation = mShadowView.getAnimation();
            if (null != shadowAnimation) {
                shadowAnimation.cancel();
                shadowAnimation.setAnimationListener(null);
                mShadowView.clearAnimation();
            }
	        stopAnim();
	    }
	}
}
