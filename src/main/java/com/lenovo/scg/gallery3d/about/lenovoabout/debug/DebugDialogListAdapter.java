/*
 * Backs an expandable debug list with a list of groups, each holding its own items, and takes both
 * group and child views from the items themselves. The adapter is also the list's child and group
 * click listener and forwards each click to the item at that position, so clicks reach the items
 * only when it is registered as those listeners as well.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugGroupItem;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugItem;

import java.util.ArrayList;

/**
 * The groups of a debug dialog and their rows. Each item draws its own row; a click on a row or a
 * group goes to that item's onClick, and a group click also expands or collapses it.
 */
class DebugDialogListAdapter extends BaseExpandableListAdapter implements
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    private final LayoutInflater mInflater;
    private ArrayList<DebugGroupItem> mGroups = new ArrayList<DebugGroupItem>();

    DebugDialogListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    void refresh(ArrayList<DebugGroupItem> groups) {
        // Null clears the list; the given list is held as is, so later changes to it show after
        // the next notify.
        mGroups = groups == null ? new ArrayList<DebugGroupItem>() : groups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroups.get(groupPosition).size();
    }

    @Override
    public DebugGroupItem getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public DebugItem getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they change when groups move; hasStableIds reports false to
        // match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /** Group and child rows use different layouts, so each kind recycles only its own views. */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // The item gets the recycled view and the inflater, and decides for itself whether to
        // reuse the view.
        return getGroup(groupPosition).newView(convertView, mInflater);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        return getChild(groupPosition, childPosition).newView(convertView, mInflater);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        getChild(groupPosition, childPosition).onClick(v);
        // Returning true marks the child click as handled.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        getGroup(groupPosition).onClick(v);
        // Returning false lets the list go on to expand or collapse the group after the item has
        // handled the click.
        return false;
    }
}
