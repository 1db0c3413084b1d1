/*
 * Shows a progress message overlay inside the activity's decor view, with an optional title, fade
 * in and fade out, and a layout that can be rotated to the device orientation. Views are inflated
 * on the first call that needs them and kept afterwards. dismissDialog hides and detaches the
 * overlay and showAlertDialog reattaches it, so the same views are reused across shows.
 */
package com.lenovo.scg.gallery3d.edit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.tiltshift.Rotatable;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.common.utils.SCGUtils;

public class ProgressRotateDialog implements Rotatable {
	private static final String TAG = "RotateDialogController";

	/**
	 * Fade duration in milliseconds, replacing the platform animations' own duration.
	 */
	private static final long ANIM_DURATION = 150;

	private Activity mActivity;

	private View mViewParent;

	private ViewGroup mLayoutRoot;

	private View mDialogRootLayout;
	private RotateLayout mRotateDialog;
	private View mRotateDialogTitleLayout;
	private TextView mRotateDialogTitle;
	private ProgressBar mRotateDialogSpinner;
	private TextView mRotateDialogText;

	private Animation mFadeInAnim;
	private Animation mFadeOutAnim;	

	public ProgressRotateDialog(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Inflates at most once. The inflated layout is added to the decor view explicitly so that
	 * dismissDialog can remove it.
	 */
	private void inflateDialogLayout() {
		if (mDialogRootLayout != null)
			return;

		mLayoutRoot = (ViewGroup) (mActivity.getWindow().getDecorView());
		LayoutInflater inflater = mActivity.getLayoutInflater();
		// The layout is not attached by inflate, so the call returns the inflated layout itself,
		// which is kept as mViewParent.
		mViewParent = inflater.inflate(R.layout.rotate_progress_dialog, mLayoutRoot, false);
		mLayoutRoot.addView(mViewParent);
		mDialogRootLayout = mViewParent.findViewById(R.id.rotate_progress_dialog_root_layout);

		mRotateDialog = (RotateLayout)mViewParent.findViewById(R.id.rotate_progress_dialog_layout);
		mRotateDialogTitleLayout = mViewParent.findViewById(R.id.rotate_progress_dialog_title_layout);
		mRotateDialogTitle = (TextView)mViewParent.findViewById(R.id.rotate_progress_dialog_title);
		mRotateDialogSpinner = (ProgressBar)mViewParent.findViewById(R.id.rotate_progress_dialog_spinner);
		mRotateDialogText = (TextView)mViewParent.findViewById(R.id.rotate_progress_dialog_text);
		
		if(mRotateDialogTitle != null){
		    mRotateDialogTitle.setTypeface(SCGUtils.getSCGTypeface());	
		}
		if(mRotateDialogText != null){
		    mRotateDialogText.setTypeface(SCGUtils.getSCGTypeface());	
		}

		mFadeInAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in);
		mFadeOutAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
		mFadeInAnim.setDuration(ANIM_DURATION);
		mFadeOutAnim.setDuration(ANIM_DURATION);		
	}

	@Override
	public void setOrientation(int orientation, boolean animation) {
        // Inflates first so the orientation can be set before the dialog is ever shown.
        inflateDialogLayout();
		mRotateDialog.setOrientation(orientation, animation);
	}

	public void resetRotateDialog() {
		inflateDialogLayout();
	}

	private void fadeOutDialog() {
		mDialogRootLayout.startAnimation(mFadeOutAnim);
		mDialogRootLayout.setVisibility(View.GONE);
	}

	private void fadeInDialog() {
		mDialogRootLayout.startAnimation(mFadeInAnim);
		mDialogRootLayout.setVisibility(View.VISIBLE);
	}

	public boolean dismissDialog() {
		// Returns false when nothing was inflated or the overlay is already hidden, so a second
		// call does nothing.
		if (mDialogRootLayout != null && mDialogRootLayout.getVisibility() != View.GONE) {
			fadeOutDialog();
			// mDialogRootLayout stays set after detaching, so a later show skips inflation and
			// only re-adds the view.
			mLayoutRoot.removeView(mViewParent);
			return true;
		}
		return false;
	}

	public void showAlertDialog(String title, String msg) {
		resetRotateDialog();
		// Re-adds the overlay after a dismiss; adding a view that already has a parent would
		// throw.
		if (mViewParent.getParent() == null) {
			mLayoutRoot.addView(mViewParent);
		}
		// A null title hides the title row. The message is set either way and the overlay is made
		// visible.
		if (title != null) {
			mRotateDialogTitle.setText(title);
			mRotateDialogTitleLayout.setVisibility(View.VISIBLE);
		} else {
			mRotateDialogTitleLayout.setVisibility(View.GONE);
		}
		mRotateDialogText.setText(msg);
		fadeInDialog();
	}
	
}
