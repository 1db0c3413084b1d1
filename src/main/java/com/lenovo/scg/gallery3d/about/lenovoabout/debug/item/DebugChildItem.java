/*
 * A single leaf row of the debug list, drawn from the child-item layout with colors set by its own
 * level.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.debug.item;

import android.view.LayoutInflater;
import android.view.View;

import com.lenovo.scg.R;

public class DebugChildItem extends DebugItem {
	public DebugChildItem() {
		super();
	}
	
	public DebugChildItem(String title, String summary, LEVEL level) {
		// The base constructor takes summary before title.
		super(summary, title, level);
	}
	
	@Override
	public View newView(View last_view, LayoutInflater inflater) {
		return newViewByLayout(last_view, inflater, R.layout.dd_child_item);
	}
}
