/*
 * Base for one row of the debug list: it holds a title, a summary and a level, and binds them into
 * a view whose text colors follow the level. Subclasses choose the layout in newView and call
 * newViewByLayout, which reuses a passed-in view or inflates a new one.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.debug.item;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lenovo.scg.R;

public abstract class DebugItem implements View.OnClickListener {
	
	public static final int COLOR_NORMAL_TITLE = Color.parseColor("#191919");
	public static final int COLOR_NORMAL_SUMMARY = Color.parseColor("#808080");
	public static final int COLOR_WARN_TITLE = Color.parseColor("#ff9900");
	public static final int COLOR_WARN_SUMMARY = Color.parseColor("#ff9933");
	public static final int COLOR_ERROR_TITLE = Color.parseColor("#ff0033");
	public static final int COLOR_ERROR_SUMMARY = Color.parseColor("#ff0000");
	
	/**
	 * Items made with the no-argument constructor stay NORMAL with a null title and summary.
	 */
	protected LEVEL level = LEVEL.NORMAL;
	protected String summary;
	protected String title;
	
	public enum LEVEL {
		NORMAL, 
		ERROR,
		WARN
	};

	public DebugItem() {
		
	}
	
	public DebugItem(String summary, String title, LEVEL level) {
		this.summary = summary;
		this.title = title;
		this.level = level;
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public String getSummary() {
		return this.summary;
	}
	
	public LEVEL getLevel() {
		return level;
	}
	
	public abstract View newView(View last_view, LayoutInflater inflater);
	
	protected View newViewByLayout(View last_view, LayoutInflater inflater, int inflater_layout) {
		View result = last_view;
		Holder holder;
		// A reused view must be one this method made, since its tag is cast to Holder and its
		// cached text views are written directly.
		if (null != last_view) {
			holder = (Holder) last_view.getTag();
		} else {
			result = inflater.inflate(inflater_layout, null);
			holder = new Holder();
			result.setTag(holder);
			holder.title = (TextView) result.findViewById(R.id.title);
			holder.summary = (TextView) result.findViewById(R.id.summary);
		}
		holder.title.setText(this.title);
		holder.summary.setText(this.summary);
		// Colors come from getLevel rather than the field, so groups are colored by their derived
		// level; every branch sets both colors, so a recycled view never keeps an earlier row's
		// colors.
		switch(getLevel()) {
		case NORMAL:
			holder.title.setTextColor(COLOR_NORMAL_TITLE);
			holder.summary.setTextColor(COLOR_NORMAL_SUMMARY);
			break;
		case WARN:
			holder.title.setTextColor(COLOR_WARN_TITLE);
			holder.summary.setTextColor(COLOR_WARN_SUMMARY);
			break;
		case ERROR:
			holder.title.setTextColor(COLOR_ERROR_TITLE);
			holder.summary.setTextColor(COLOR_ERROR_SUMMARY);
			break;
		}
		return result;
	}
	
	/**
	 * Caches the two text views on the row's tag so rebinding skips findViewById.
	 */
	public static class Holder {
		public TextView title;
		public TextView summary;
	}
}
