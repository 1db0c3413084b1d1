/*
 * Builds the full-screen tutorial: it inflates a scrolling layout into the given parent, stacks
 * five page views in a vertical container, and starts and stops each page's animation as the
 * scroll offset reaches that page's top. The welcome page starts animating during construction.
 * Buttons on the last page remove the tutorial views and ask the controller from
 * setTutorialController to close the tutorial window or change function. Without a controller
 * those clicks do nothing.
 */
package com.lenovo.scg.camera.tutorial;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.cameramode.ShowModeControllerImpl;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

public class Tutorial {

    private int mScreenHeight;
    private Context mContext;
    private ViewGroup mParentView;
    private RelativeLayout mRootView;

	private LinearLayout mViewsRoot;

    private TutorialWelcomePage mWelcomePage;
    private TutorialPageOne mPageOne;
    private TutorialPageTwo mPageTwo;
    private TutorialPageThree mPageThree;
    private TutorialPageFour mPageFour;

	private TutorialScrollView mScrollView;
    private TutorialScrollView.TutorialListener mTutorialListener;

	private TutorialController mTutorialController;

	public Tutorial(Context paramContext, ViewGroup paramViewGroup) {
		mParentView = paramViewGroup;
		mContext = paramContext;

		init();
	}

    private void init() {
		LayoutInflater localLayoutInflater = LayoutInflater.from(mContext);
		// With attachToRoot true the returned view is mParentView itself, so the lookups below
		// search the whole parent.
		View localView = localLayoutInflater.inflate(R.layout.tutorial, mParentView, true);

        mRootView = (RelativeLayout) localView.findViewById(R.id.tutorial_root);

        mViewsRoot = (LinearLayout) localView.findViewById(R.id.tutorial_views_root);
        mScrollView = (TutorialScrollView) localView.findViewById(R.id.tutorial_scroll_view);

		mTutorialListener = new TutorialScrollView.TutorialListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl,
                                        int oldt) {
				startPageAnim(l, t, oldl, oldt);
			}
		};
		
		mScrollView.setTutorialListener(mTutorialListener);
		mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;

		// Must run after mViewsRoot is found, since pages are appended to it. mListener is already
		// set here because field initializers run before the constructor body.
		initViews();

		mWelcomePage.startAnim();
	}

    private void initViews() {
		mWelcomePage = new TutorialWelcomePage(mContext);
		mViewsRoot.addView(mWelcomePage.getPageRoot());

		mPageOne = new TutorialPageOne(mContext);
		mViewsRoot.addView(mPageOne.getPageRoot());

        mPageTwo = new TutorialPageTwo(mContext);
		mViewsRoot.addView(mPageTwo.getPageRoot());

        mPageThree = new TutorialPageThree(mContext);
		mViewsRoot.addView(mPageThree.getPageRoot());

		mPageFour = new TutorialPageFour(mContext);
		mPageFour.setListener(mListener);
		mViewsRoot.addView(mPageFour.getPageRoot());
	}

	// Each page is one screen high; when the scroll position lands on a page, start its animation
	private void startPageAnim(int l, int t, int oldl, int oldt) {
		// Scrolling up (offset shrinking): stop the page below and start the one landing in view.
		// Only exact offsets act: with a height of 1920, reaching t = 3840 from 4000 stops page
		// three and starts page two, while t = 3000 does nothing.
		if (oldt > t) {
			if (t == 0) {
				mPageOne.stopAnim();
				mWelcomePage.startAnim();
			} else if (t == mScreenHeight) {
				mPageTwo.stopAnim();
				mPageOne.startAnim();
			} else if (t == mScreenHeight * 2) {
				mPageThree.stopAnim();
				mPageTwo.startAnim();
			} else if (t == mScreenHeight * 3) {
				mPageFour.stopAnim();
				mPageThree.startAnim();
			} else if (t == mScreenHeight * 4) {
				mPageFour.startAnim();
			}
		} else {
			// Scrolling down or unchanged: stop the page above and start the one landing in view,
			// e.g. reaching t = 1920 stops the welcome page and starts page one.
			if (t == 1) {
				mWelcomePage.startAnim();
			} else if (t == mScreenHeight) {
				mWelcomePage.stopAnim();
				mPageOne.startAnim();
			} else if (t == mScreenHeight * 2) {
				mPageOne.stopAnim();
				mPageTwo.startAnim();
			} else if (t == mScreenHeight * 3) {
				mPageTwo.stopAnim();
				mPageThree.startAnim();
			} else if (t == mScreenHeight * 4) {
				mPageThree.stopAnim();
				mPageFour.startAnim();
			}
		}
	}

	/**
	 * Shared by both buttons of page four and told apart by view id. The tutorial views are
	 * removed before the controller is called, so isVisible is false from then on.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != mTutorialController) {
				if (v.getId() == R.id.tutorial_page_four_auto_button) {
                    hideTutorialWindow();
					mTutorialController.hideTutorialWindow(true);
                } else if (v.getId() == R.id.tutorial_page_four_pro_button) {
                    hideTutorialWindow();
					mTutorialController.changeFunction();
					// The preference store may be absent; the flag write is then skipped but the
					// function change still happens.
					SharedPreferences prefe = SharedPreferenceUtils.getSCGPreferences();
					if (null != prefe) {
						prefe.edit().putBoolean(ShowModeControllerImpl.FIRST_CAMERA_FUNCTION_CHANGED, false).apply();
					}
					mTutorialController.setFocusAndFaceCanVisible(false);
				}
			}
		}
	};

    public void setTutorialController(TutorialController controller) {
		mTutorialController = controller;
	}

    /**
     * Nulling mRootView makes further calls no-ops and makes isVisible return false.
     */
    public void hideTutorialWindow() {
        if (null != mRootView && null != mParentView) {
            mParentView.removeView(mRootView);
            mRootView = null;
        }
    }

    /**
     * Calls the controller without a null check, so setTutorialController must have run first.
     */
    public void onBackPressed() {
        hideTutorialWindow();
		mTutorialController.hideTutorialWindow(true);
    }

    public boolean isVisible() {
       return null != mRootView && mRootView.getVisibility() == View.VISIBLE;
    }

}
