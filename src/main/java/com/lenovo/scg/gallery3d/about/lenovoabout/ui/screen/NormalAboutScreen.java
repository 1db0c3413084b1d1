/*
 * Single-pane about screen. displayList stores the index in the activity, shows the center view
 * only for index 0, and sets a title chosen by index. Pressing back from index 1 or 2 returns to
 * index 0 and consumes the press; from any other index the press is passed on.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.ui.screen;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.lenovoabout.LenovoAboutActivity;

public class NormalAboutScreen implements AboutScreen {

	LenovoAboutActivity mActivity;

	public NormalAboutScreen(LenovoAboutActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void displayList(int index) {
		mActivity.setListIndex(index);

		if (index != 0) {
			mActivity.hideCenterView();
		} else {
			mActivity.showCenterView();
		}
		// Indices other than 0, 1 and 2 still hide the center view but keep whatever title was
		// shown before.
		switch (index) {
		case 0:
			mActivity.setTitle(R.string.lenovo_about);
			break;
		case 1:
			mActivity.setTitle(R.string.ab_contacts);
			break;
		case 2:
			mActivity.setTitle(R.string.lenovo_about_update);
			break;
		}

	}

	@Override
	public boolean onBackPressed() {
		int list_index = mActivity.getListIndex();
		// Returning true tells the caller the back press was handled here, so the activity must
		// not close.
		if (list_index == 1
				|| list_index == 2) {
			displayList(0);
			return true;
		}
		return false;
	}
}
