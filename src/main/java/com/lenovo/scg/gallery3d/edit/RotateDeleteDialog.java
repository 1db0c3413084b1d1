/*
 * Shows a rotatable confirmation or waiting overlay inside the activity's decor view, with up to
 * two buttons that each run a caller's Runnable and then hide the dialog. A touch on the root
 * layout outside the dialog runs the first button's Runnable once as a cancel action. Later
 * outside touches, or any when there is no such action, hide the dialog. Views are inflated on
 * first use; dismissDialog only hides them, while removeDialog detaches them and forces a fresh
 * inflation next time. Each show first hides the title and buttons, then turns on what its
 * arguments supply.
 */
package com.lenovo.scg.gallery3d.edit;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.tiltshift.Rotatable;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.common.utils.SCGUtils;

public class RotateDeleteDialog implements Rotatable {
	private static final String TAG = "RotateDialogController";

	private static final long ANIM_DURATION = 150;

	private Activity mActivity;

	private View mParentView;

	private ViewGroup mLayoutRoot;

	private View mDialogDeleteRootLayout;
	private RotateLayout mRotateDeleteDialog;
	private View mRotateDeleteDialogTitleLayout;
	private View mRotateDeleteDialogButtonLayout;
	private TextView mRotateDeleteDialogTitle;
	private TextView mRotateDeleteDialogText;
	private TextView mRotateDeleteDialogButton1;
	private TextView mRotateDeleteDialogButton2;
	private LinearLayout mRotateDeleteDialogTextParent;
	private LinearLayout mRotateDeleteDialogParentLayout;


	private Animation mFadeInAnim;
	private Animation mFadeOutAnim;

	/**
	 * Action for outside touches. showAlertDialog sets it from its first Runnable;
	 * showWaitingDialog clears it, and so does running it once.
	 */
	private Runnable mCancelRunnable;
	private int mOrientation;
	private View.OnTouchListener mListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			int x = (int) event.getX();
			int y = (int) event.getY();

			// The hit rectangle is in the coordinates of the dialog's parent and the touch is in
			// the root layout's, so the test matches only when that parent is the root layout.
			// With no dialog view the rectangle stays empty and every touch counts as outside.
			Rect mRotateDialogParentViewRect = new Rect();
			if (mRotateDeleteDialog != null) {
				mRotateDeleteDialog.getHitRect(mRotateDialogParentViewRect);
			}

			if (!mRotateDialogParentViewRect.contains(x, y)) {
				// Running the cancel action does not hide the dialog here. It is cleared, so the
				// next outside touch hides the dialog instead.
				if (mCancelRunnable != null) {
					mCancelRunnable.run();
		            mCancelRunnable = null;
				} else {
					dismissDialog();
				}
			}

			// Leaves the event unconsumed by this listener.
			return false;
		}
	};

	public RotateDeleteDialog(Activity activity) {
		mActivity = activity;
	}

	private void inflateDialogLayout() {
		if (mDialogDeleteRootLayout != null)
			return;

		mLayoutRoot = (ViewGroup) (mActivity.getWindow().getDecorView());
		LayoutInflater inflater = mActivity.getLayoutInflater();
		// With a root given, inflate attaches the layout and returns the decor view itself. The
		// added layout is therefore taken as the decor's last child, and the lookups below search
		// the whole decor view.
		View parentView = inflater.inflate(R.layout.rotate_delete_dialog, mLayoutRoot);
		mParentView = mLayoutRoot.getChildAt(mLayoutRoot.getChildCount() - 1);
		mDialogDeleteRootLayout = parentView.findViewById(R.id.rotate_delete_dialog_root_layout);
		if (mDialogDeleteRootLayout != null) {
			mDialogDeleteRootLayout.setOnTouchListener(mListener);
		}
		mRotateDeleteDialog = (RotateLayout)parentView.findViewById(R.id.rotate_delete_dialog_layout);
		mRotateDeleteDialogTitleLayout = parentView.findViewById(R.id.rotate_delete_dialog_title_layout);
		mRotateDeleteDialogButtonLayout = parentView.findViewById(R.id.rotate_delete_dialog_button_layout);
		mRotateDeleteDialogTitle = (TextView)parentView.findViewById(R.id.rotate_delete_dialog_title);
		mRotateDeleteDialogText = (TextView)parentView.findViewById(R.id.rotate_delete_dialog_text);
		mRotateDeleteDialogButton1 = (TextView)parentView.findViewById(R.id.rotate_delete_dialog_button1);
		mRotateDeleteDialogButton2 = (TextView)parentView.findViewById(R.id.rotate_delete_dialog_button2);
		mRotateDeleteDialogTextParent = (LinearLayout)parentView.findViewById(R.id.rotate_delete_dialog_text_parent);
		mRotateDeleteDialogParentLayout = (LinearLayout)parentView.findViewById(R.id.rotate_delete_dialog_parent_layout);
		
		if(mRotateDeleteDialogTitle!=null){
		    mRotateDeleteDialogTitle.setTypeface(SCGUtils.getSCGTypeface());
		}
		if(mRotateDeleteDialogText!=null){
		    mRotateDeleteDialogText.setTypeface(SCGUtils.getSCGTypeface());
		}
		if(mRotateDeleteDialogButton1!=null){
		    mRotateDeleteDialogButton1.setTypeface(SCGUtils.getSCGTypeface());
		}
		if(mRotateDeleteDialogButton2!=null){
		    mRotateDeleteDialogButton2.setTypeface(SCGUtils.getSCGTypeface());
		}
		mFadeInAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in);
		mFadeOutAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
		mFadeInAnim.setDuration(ANIM_DURATION);
		mFadeOutAnim.setDuration(ANIM_DURATION);
	}

	@Override
	public void setOrientation(int orientation, boolean animation) {
		mOrientation = orientation;
		Log.i("dlgdev", "-------mOrientation = " + mOrientation);
        inflateDialogLayout();
		mRotateDeleteDialog.setOrientation(orientation, animation);
	}

	public void resetRotateDialog() {
		Log.i("dlgdev", "resetRotateDialog()");
		// Inflates if needed and returns the dialog to a blank state, so each show turns on only
		// the parts its arguments supply.
		inflateDialogLayout();
		// hide title and buttons
		mRotateDeleteDialogTitleLayout.setVisibility(View.GONE);
		mRotateDeleteDialogButton1.setVisibility(View.GONE);
		mRotateDeleteDialogButton2.setVisibility(View.GONE);
		mRotateDeleteDialogButtonLayout.setVisibility(View.GONE);
	}

	private void fadeOutDialog() {
		mDialogDeleteRootLayout.startAnimation(mFadeOutAnim);
		mDialogDeleteRootLayout.setVisibility(View.GONE);
	}

	private void fadeInDialog() {
		mDialogDeleteRootLayout.startAnimation(mFadeInAnim);
		mDialogDeleteRootLayout.setVisibility(View.VISIBLE);
	}

	public boolean dismissDialog() {
		// Only hides the overlay, unlike removeDialog. Returns true only if it was showing.
		if (mDialogDeleteRootLayout != null && mDialogDeleteRootLayout.getVisibility() != View.GONE) {
			fadeOutDialog();
			return true;
		}
		return false;
	}

	public void showAlertDialog(String title, String msg, String text1, final Runnable r1, String text2, final Runnable r2) {
		resetRotateDialog();
		if (title != null) {
			mRotateDeleteDialogTitle.setText(title);
			mRotateDeleteDialogTitleLayout.setVisibility(View.VISIBLE);
		}
		mRotateDeleteDialogText.setText(msg);
        // The first Runnable also becomes the outside-touch action, even when text1 is null and
        // its button stays hidden.
        mCancelRunnable = r1;
		if (text1 != null) {
			mRotateDeleteDialogButton1.setText(text1);
			mRotateDeleteDialogButton1.setContentDescription(text1);
			mRotateDeleteDialogButton1.setVisibility(View.VISIBLE);
			// Each show replaces the click listener. A null Runnable makes the button only hide
			// the dialog.
			mRotateDeleteDialogButton1.setOnClickListener(new android.view.View.OnClickListener() {
				
				public void onClick(View v) {
					if (r1 != null ) {
                        r1.run();						
					} 					
					dismissDialog();	
				}
			});
			mRotateDeleteDialogButtonLayout.setVisibility(View.VISIBLE);
		}
		if (text2 != null) {
			mRotateDeleteDialogButton2.setText(text2);
			mRotateDeleteDialogButton2.setContentDescription(text2);
			mRotateDeleteDialogButton2.setVisibility(View.VISIBLE);
			mRotateDeleteDialogButton2.setOnClickListener(new android.view.View.OnClickListener() {
				
				public void onClick(View v) {
					if (r2 != null ) {
						r2.run();						
					}			
					dismissDialog();
				}
			});
			// The button row is shown if either label is given.
			mRotateDeleteDialogButtonLayout.setVisibility(View.VISIBLE);
		}
		fadeInDialog();
	}

	public void showWaitingDialog(String msg) {
		// Message only, with no buttons and no cancel action, so an outside touch simply hides it.
		resetRotateDialog();
		mCancelRunnable = null;
		mRotateDeleteDialogText.setText(msg);
		fadeInDialog();
	}

	public void removeDialog() {
		// Does nothing before the first inflation. Clearing the root layout field makes the next
		// show or rotation inflate a new layout; the other view fields point at the detached views
		// until then.
		if (mLayoutRoot != null && mParentView != null) {
			mLayoutRoot.removeView(mParentView);
			mDialogDeleteRootLayout = null;
		}
	}
	
	public void updateRotateDeleteDialogLayout(int width, int height) {
		Log.i("dlgdev", "updateRotateDeleteDialogLayout()");
		// Sets the text area's size in pixels. Before the first inflation the field is null and
		// only a log line results.
		if (mRotateDeleteDialogTextParent != null) {
			Log.i("dlgdev", "mRotateDeleteDialogTextParent != null");
			ViewGroup.LayoutParams layoutParams = mRotateDeleteDialogTextParent.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			mRotateDeleteDialogTextParent.setLayoutParams(layoutParams);
		} else {
			Log.i("dlgdev", "mRotateDeleteDialogTextParent == null");
		}
		
	}
	
	public void updateRotateDeleteDialogTextLayout(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
		Log.i("dlgdev", "updateRotateDeleteDialogTextLayout()");
		// Before the first inflation nothing changes. Afterwards, each call sets the padding and
		// left-aligns the text.
		if (mRotateDeleteDialogText != null) {
			mRotateDeleteDialogText.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
			mRotateDeleteDialogText.setGravity(Gravity.LEFT);
		}
	}
	
	public void updateRotateDeleteDialogBg(int id) {
		Log.i("dlgdev", "updateRotateDeleteDialogBg()");
		if (mRotateDeleteDialogParentLayout != null) {
			// The argument goes to setBackgroundColor, so it is taken as a color value, not looked
			// up as a resource.
			mRotateDeleteDialogParentLayout.setBackgroundColor(id);
		}
	}
}
