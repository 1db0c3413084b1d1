/*
 * Final tutorial page: it inflates a detached layout whose root Tutorial adds to its page column,
 * and wires one click listener to its two image buttons; it has no animation, so startAnim and
 * stopAnim do nothing.
 */
package com.lenovo.scg.camera.tutorial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;

public class TutorialPageFour extends TutorialPage {
	
	private RelativeLayout mRootView;
	private Context mContext;

	private ImageView mAutoButton;
	private ImageView mProButton;
	
	private View.OnClickListener mListener;

	public TutorialPageFour(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater localLayoutInflater = LayoutInflater.from(mContext);
		View localView = localLayoutInflater.inflate(
				R.layout.tutorial_page_four, null);

		mRootView = (RelativeLayout) localView
				.findViewById(R.id.tutorial_page_four_root);

		mAutoButton = (ImageView) localView
				.findViewById(R.id.tutorial_page_four_auto_button);
		mProButton = (ImageView) localView.findViewById(R.id.tutorial_page_four_pro_button);
	}

	public RelativeLayout getPageRoot() {
		return mRootView;
	}

	@Override
	public void startAnim() {
	}
	
	/**
	 * Both buttons share the listener, which tells them apart by view id; null stores the field
	 * but leaves any earlier listener on the buttons.
	 */
	public void setListener(View.OnClickListener listener) {
		mListener = listener;
		if (null != mListener) {
			mAutoButton.setOnClickListener(mListener);
			mProButton.setOnClickListener(mListener);
		}
	}
	
	@Override
	public void stopAnim() {
	}
	
}
