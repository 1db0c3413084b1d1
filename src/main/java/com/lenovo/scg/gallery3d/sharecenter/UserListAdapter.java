/*
 * Feeds a list of selectable users to an Android list view, showing each user's screen name beside
 * a checkbox whose state follows the user's selected flag.
 */
package com.lenovo.scg.gallery3d.sharecenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;

import java.util.LinkedList;

public class UserListAdapter extends BaseAdapter {
	private Context mContext;
	private LinkedList<BaseWeiboUser> mDataCollection;
	private LayoutInflater mInflater;

	public UserListAdapter(Context context) {
		mContext = context;
		mDataCollection = new LinkedList<BaseWeiboUser>();
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the caller's list by reference, so later changes to it show on the next bind; the
	 * adapter does not call notifyDataSetChanged itself.
	 */
	public void setDataCollection(LinkedList<BaseWeiboUser> dataList) {
		mDataCollection = dataList;
	}

	public int getCount() {
		return mDataCollection.size();
	}

	public Object getItem(int position) {
		return mDataCollection.get(position);
	}

	/**
	 * The row id is just the position, so ids shift whenever the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only when
		// no old row is offered.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.weibo_at_attention_user_list_item, null);
			holder.mTextView = (TextView) convertView
					.findViewById(R.id.user_screen_name);
			holder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.screen_name_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BaseWeiboUser user = mDataCollection.get(position);
		holder.mTextView.setText(user.getScreenName());
		// Text and checkbox are set on every bind because a recycled row still shows the previous
		// user's values.
		holder.mCheckBox.setChecked(user.isSelected());
		SCGUtils.setSCGTypeface(holder.mTextView);
		return convertView;
	}

	class ViewHolder {
		TextView mTextView;
		CheckBox mCheckBox;
	}
}
