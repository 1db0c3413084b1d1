/*
 * Two-pane about screen in which a row of list items stays visible and the shown list is marked by
 * checking its item. onCreate must run before displayList, because it looks up llListTop and the
 * two items that displayList and setListTopItemChecked use. The empty-state text is filled with
 * the app label. Back presses are never consumed here.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.ui.screen;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.lenovoabout.LenovoAboutActivity;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.ListItemView;
import com.lenovo.scg.gallery3d.about.lenovoabout.ui.SingleLineListItemView;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.LocalAppInfo;

public class TabletAboutScreen implements AboutScreen {

	LenovoAboutActivity mActivity;
	LinearLayout llListTop;

	public TabletAboutScreen(LenovoAboutActivity activity) {
		mActivity = activity;
	}

	SingleLineListItemView tivContact;
	SingleLineListItemView tivCheckUpdate;

	@Override
	public void onCreate() {

		LocalAppInfo localAppInfo = new LocalAppInfo(mActivity);
		TextView tvEmpty = (TextView) mActivity.findViewById(R.id.tvEmpty);
		llListTop = (LinearLayout) mActivity.findViewById(R.id.llListTop);
		tivContact = (SingleLineListItemView) mActivity
				.findViewById(R.id.tivContact);
		tivCheckUpdate = (SingleLineListItemView) mActivity
				.findViewById(R.id.tivCheckUpdate);

		// The label comes from LocalAppInfo for this app's own package.
		tvEmpty.setText(localAppInfo.app_name);

	}

	@Override
	public void displayList(int index) {

		// Index 0, or any other value, checks nothing and leaves the current checks unchanged,
		// though the index is still stored.
		if (index == 2) {
			setListTopItemChecked(tivCheckUpdate, true);
		} else if (index == 1) {
			setListTopItemChecked(tivContact, true);
		}
		mActivity.setListIndex(index);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Checks the given item and, when checked is true, unchecks every other ListItemView child of
	 * llListTop, so at most one item stays checked. Children that are not list items are skipped.
	 * Passing false only unchecks the given item.
	 */
	void setListTopItemChecked(ListItemView item, boolean checked) {
		item.setChecked(checked);
		if (checked) {
			int count = llListTop.getChildCount();
			int index = 0;
			while (index < count) {
				View child = llListTop.getChildAt(index);
				if (child instanceof ListItemView && child != item) {
					((ListItemView) child).setChecked(false);
				}
				index++;
			}
		}
	}
}
