/*
 * A debug row that also holds an ordered list of child items; its level and color come from the
 * worst level among its children rather than from its own.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.debug.item;

import android.view.LayoutInflater;
import android.view.View;

import com.lenovo.scg.R;

import java.util.ArrayList;

public class DebugGroupItem extends DebugChildItem {
	protected ArrayList<DebugItem> childs = new ArrayList<DebugItem>();
	
	public DebugGroupItem(String title, String summary) {
		super(title, summary, LEVEL.NORMAL);
	}
	
	public void add(DebugItem child_item) {
		this.childs.add(child_item);
	}
	
	public DebugItem get(int position) {
		return this.childs.get(position);
	}
	
	public int size() {
		return this.childs.size();
	}
	
	public ArrayList<DebugItem> getChilds() {
		return childs;
	}
	
	public boolean hasError() {
		return this.hasLevel(LEVEL.ERROR);
	}
	
	public boolean hasWarn() {
		return this.hasLevel(LEVEL.WARN);
	}
	
	/**
	 * Stops at the first child whose level matches; an empty group never matches.
	 */
	public boolean hasLevel(LEVEL level) {
		boolean result = false;
		for (DebugItem item : this.childs) {
			if (item.getLevel() == level) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	@Override
	public LEVEL getLevel() {
		// ERROR outranks WARN, which outranks NORMAL: children at NORMAL, WARN and ERROR give
		// ERROR, and an empty group is NORMAL. A child that is itself a group contributes its own
		// derived level.
		return hasError() ? LEVEL.ERROR : hasWarn() ? LEVEL.WARN : LEVEL.NORMAL;
	}
	
	@Override
	public View newView(View last_view, LayoutInflater inflater) {
		View result = newViewByLayout(last_view, inflater, R.layout.dd_group_item);
		return result;
	}
	
	public void merge(DebugGroupItem another) {
		// Appends the other group's child objects after this group's own; the other group's title
		// and summary are not taken.
		this.childs.addAll(another.childs);
	}
	
	public void addNormalChildItem(String title, String summary) {
		add(new DebugChildItem(title, summary, LEVEL.NORMAL));
	}
}
