/*
 * Third tutorial page: it cycles a highlight over three gesture icons, moving to the next one
 * every 2000 ms, with a hand image to match. A main-looper Handler drives the loop: each
 * SHOW_NEXT_HI_IMAGE message advances mHiIndex, redraws the icons and posts the next message. This
 * goes on until stopAnim removes the message and restores the first state.
 */
package com.lenovo.scg.camera.tutorial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;

public class TutorialPageTwo extends TutorialPage{
	
	private RelativeLayout mRootView;
	private Context mContext;
	
	private ImageView mSingleClickIcon;
	private ImageView mSingleLongClickIcon;
	private ImageView mDoubleFingersIcon;
	
	private ImageView mHandView;
	
	/**
	 * 0, 1 or 2: which icon is highlighted (single click, long click, two fingers).
	 */
	private int mHiIndex;
	
	private static final int SHOW_NEXT_HI_IMAGE = 1;
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case SHOW_NEXT_HI_IMAGE:
				showNextHiImage();
				break;
			default:
				break;
			}
		}
	};

	public TutorialPageTwo(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater localLayoutInflater  = LayoutInflater.from(mContext);
		View localView = localLayoutInflater.inflate(
				R.layout.tutorial_page_two, null);
		mRootView = (RelativeLayout) localView
				.findViewById(R.id.tutorial_page_two_root);
		
		mSingleClickIcon = (ImageView) localView.findViewById(R.id.tutorial_page_two_single_click_icon);
		mSingleLongClickIcon = (ImageView) localView.findViewById(R.id.tutorial_page_two_single_longclick_icon);
		mDoubleFingersIcon = (ImageView) localView.findViewById(R.id.tutorial_page_two_double_fingers_icon);
		
		mHandView = (ImageView) localView.findViewById(R.id.tutorial_page_two_hand_image);
	}

	public RelativeLayout getPageRoot() {
		return mRootView;
	}

	@Override
	public void startAnim() {
		Log.i("tutorial_dev", "TutorialPageTwo-----startAnim----------------");
		
		startAnimation();
	}
	
	private void startAnimation() {
		// Removing a pending message first keeps repeated startAnim calls from running two loops
		// at once.
		mHandler.removeMessages(SHOW_NEXT_HI_IMAGE);
		mHandler.sendEmptyMessageDelayed(SHOW_NEXT_HI_IMAGE, 2000);
	}

	private void showNextHiImage() {
		// Advances before redrawing, so from index 0 the first tick at 2000 ms shows 1, then 2 at
		// 4000 ms and 0 at 6000 ms.
		mHiIndex = (mHiIndex + 1) % 3;
		resetImage();
		startAnimation();
	}
	
	private void resetImage() {
		Log.i("tutorial_dev", "------------------------mHiIndex:" + mHiIndex);
		// Each state unhighlights only the icon the previous state lit, so the states must be
		// visited in the order 0, 1, 2.
		if (mHiIndex == 0) {
			mDoubleFingersIcon.setImageResource(R.drawable.tutorial_page_two_double_fingers_icon);
			mSingleClickIcon.setImageResource(R.drawable.tutorial_page_two_single_click_icon_hi);
			mHandView.setImageResource(R.drawable.tutorial_page_two_click_image);
		} else if (mHiIndex == 1) {
			mSingleClickIcon.setImageResource(R.drawable.tutorial_page_two_single_click_icon);
			mSingleLongClickIcon.setImageResource(R.drawable.tutorial_page_two_single_longclick_icon_hi);
			mHandView.setImageResource(R.drawable.tutorial_page_two_click_image);
		} else if (mHiIndex == 2) {
			mSingleLongClickIcon.setImageResource(R.drawable.tutorial_page_two_single_longclick_icon);
			mDoubleFingersIcon.setImageResource(R.drawable.tutorial_page_two_double_fingers_icon_hi);
			mHandView.setImageResource(R.drawable.tutorial_page_two_two_fingers_image);
		}
	}

	@Override
	public void stopAnim() {
		mHandler.removeMessages(SHOW_NEXT_HI_IMAGE);
		mHiIndex = 0;
		// State 0 does not touch the long-click icon, so it is reset here in case stopAnim comes
		// during state 1.
		mSingleLongClickIcon.setImageResource(R.drawable.tutorial_page_two_single_longclick_icon);
		resetImage();
	}
	
}
