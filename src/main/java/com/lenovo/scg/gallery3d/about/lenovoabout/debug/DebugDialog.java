/*
 * Base for a debug dialog that lists grouped items in an expandable list; subclasses supply the
 * items through createItems, and the shared adapter displays them and handles group and child
 * clicks.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.debug;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugGroupItem;

import java.util.ArrayList;

public abstract class DebugDialog {
	protected Context mContext;
	String mTitle;
	DebugDialogListAdapter mListAdapter;
	LayoutInflater mLayoutInflater;
	
	Dialog mDialog;
	ExpandableListView mExpandableListView;
	
	public DebugDialog(Context context, String title) {
		this.mContext = context;
		this.mTitle = title;
		this.mLayoutInflater = LayoutInflater.from(this.mContext);
		this.mListAdapter = new DebugDialogListAdapter(this.mContext);
	}
	
	public void show() {
		// The list view and dialog are built once on the first show and reused afterwards.
		if (null == mDialog) {
			mExpandableListView = (ExpandableListView) mLayoutInflater.inflate(R.layout.dd_content, null);
			mExpandableListView.setAdapter(mListAdapter);
			mExpandableListView.setOnChildClickListener(mListAdapter);
			mExpandableListView.setOnGroupClickListener(mListAdapter);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle(this.mTitle);
			builder.setView(mExpandableListView);
			builder.setPositiveButton(android.R.string.ok, null);
			mDialog = builder.create();
		}
		if (!mDialog.isShowing()) {
			// Items are rebuilt from createItems each time the dialog goes from hidden to shown;
			// calling show while it is already visible neither refreshes nor reshows it.
			mListAdapter.refresh(createItems(this.mContext));
			mDialog.show();
		}
	}
	
	public void dismiss() {
		// Does nothing if show was never called or the dialog is already hidden.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	protected abstract ArrayList<DebugGroupItem> createItems(Context context);
	
}
