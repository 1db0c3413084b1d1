/*
 * Second tutorial page: a layout with a hand image that plays a short slide when Tutorial scrolls
 * to this page and clears it when scrolling away.
 */
package com.lenovo.scg.camera.tutorial;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;

public class TutorialPageOne extends TutorialPage {

	private RelativeLayout mRootView;
	private Context mContext;

	private ImageView mHandImage;

	public TutorialPageOne(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater localLayoutInflater = LayoutInflater.from(mContext);
		View localView = localLayoutInflater.inflate(
				R.layout.tutorial_page_one, null);

		mRootView = (RelativeLayout) localView
				.findViewById(R.id.tutorial_page_one_root);

		mHandImage = (ImageView) localView
				.findViewById(R.id.tutorial_page_one_hand);
	}

	public RelativeLayout getPageRoot() {
		return mRootView;
	}

	@Override
	public void startAnim() {
		Log.i("tutorial_dev", "pageOne-------------------startAnim");
		// The hand slides left by its own width, from offset 0 to -1.0, with no vertical
		// movement.
		TranslateAnimation mTrans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		// Lasts 300 ms and plays once with no fill-after, so when it ends the hand is drawn back
		// at its layout position. Each startAnim builds a new animation object.
		mTrans.setDuration(300);
		mHandImage.startAnimation(mTrans);
	}

	@Override
	public void stopAnim() {
		Log.i("tutorial_dev", "pageOne-------------------stopAnim");
		// Cancels a slide still running, snapping the hand back to its layout position.
		mHandImage.clearAnimation();
	}
}
