/*
 * Joins two adapters into one list: shield rows first, then one header view at index shieldCount,
 * then the all-friends rows. Every position method uses the same mapping: p < s goes to shield p,
 * p == s is the header, and otherwise it is all-friends p - s - 1. For example, with s = 3,
 * position 5 maps to all-friends index 1. A single observer is registered on both child adapters,
 * so any change in either one re-notifies this adapter's observers.
 */
package com.lenovo.scg.gallery3d.weibo.data.adpater;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class WhiteListShieldMergedAdapter extends BaseAdapter {
    /**
     * These row kinds are returned only by getItemType and are separate from the ListView view
     * types.
     */
    public static final int TYPE_SHIELD = 0;
    public static final int TYPE_DIVIDER = TYPE_SHIELD + 1;
    public static final int TYPE_ALL = TYPE_DIVIDER + 1;

    private static final String TAG = "WhiteListShieldMergedAdapter";

    private Context mContext;
    private View mAccountFilterHeaderContainer;
    private BaseAdapter mShieldAdapter;
    private BaseAdapter mAllAdapter;

    private DataSetObserver mObserver;
    /**
     * Nothing here sets these, so rows get zero left and right padding.
     */
    private int mItemPaddingLeft = 0;
    private int mItemPaddingRight = 0;

    public WhiteListShieldMergedAdapter(Context context, BaseAdapter allAdapter,
            BaseAdapter shieldAdapter, View accountFilterHeaderContainer) {
        mContext = context;
        mAllAdapter = allAdapter;
        mShieldAdapter = shieldAdapter;
        mAccountFilterHeaderContainer = accountFilterHeaderContainer;

        // Both child adapters must be non-null, since observers are registered on them right away.
        mObserver = new CustomDataSetObserver();
        mShieldAdapter.registerDataSetObserver(mObserver);
        mAllAdapter.registerDataSetObserver(mObserver);
    }

    /**
     * Both children are cast to WhiteListAllAdapter when a row is hit, so they must be of that
     * type. A position on the header does nothing.
     */
    public void updateShield(int position, boolean isShield) {
        final int shieldCount = mShieldAdapter.getCount();

        if (position < shieldCount) {
            Log.i(TAG, "updateShield, is shield friend");
            ((WhiteListAllAdapter) mShieldAdapter).updateShield(position, isShield);
        } else if (position == shieldCount) {
            Log.i(TAG, "updateShield, is AccountFilterHeader");
        } else {
            position = position - shieldCount - 1;
            Log.i(TAG, "updateShield, is all friends, pos=" + position);
            ((WhiteListAllAdapter) mAllAdapter).updateShield(position, isShield);
        }
    }

    private class CustomDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            Log.i(TAG, "CustomDataSetObserver, onChanged!!");
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        final int shieldCount = mShieldAdapter.getCount();
        final int allCount = mAllAdapter.getCount();
        // The +1 is the header, so the count is 1 even when both children are empty.
        return shieldCount + allCount + 1;
    }

    @Override
    public Object getItem(int position) {
        final int shieldCount = mShieldAdapter.getCount();
        final int allCount = mAllAdapter.getCount();
        Log.i(TAG, "shieldCount=" + shieldCount + ", allCount=" + allCount + ", pos=" + position);

        Object obj = null;

        if (position < shieldCount) {
            Log.i(TAG, "is shield frined");

            obj = mShieldAdapter.getItem(position);
        } else if (position == shieldCount) {
            Log.i(TAG, "is AccountFilterHeader");

            obj = mAccountFilterHeaderContainer;
        } else {
            position = position - shieldCount - 1;
            Log.i(TAG, "is all friends, pos=" + position);

            obj = mAllAdapter.getItem(position);
        }

        return obj;
    }

    public int getItemType(int position) {
        int shieldCount = mShieldAdapter.getCount();
        if (position < shieldCount) {
            return TYPE_SHIELD;
        } else if (position == shieldCount) {
            return TYPE_DIVIDER;
        } else {
            return TYPE_ALL;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The shield types take 0..S-1, the all-friends types are shifted to S..S+A-1, and the
        // header is S+A. With one type each, that gives shield 0, all 1 and header 2, for 3 types
        // in total.
        return mShieldAdapter.getViewTypeCount() + mAllAdapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int shieldCount = mShieldAdapter.getCount();
        if (position < shieldCount) {
            return mShieldAdapter.getItemViewType(position);
        } else if (position == shieldCount) {
            // There is only one divider in the list, so its viewtype is the
            // count of view types from the group adapters
            return mShieldAdapter.getViewTypeCount() + mAllAdapter.getViewTypeCount();
        } else {
            position -= (shieldCount + 1);

            int viewType = mAllAdapter.getItemViewType(position);

            // Shift past the shield adapter's view types so they don't conflict
            if (viewType >= 0) {
                viewType += mShieldAdapter.getViewTypeCount();
            }
            return viewType;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int shieldCount = mShieldAdapter.getCount();

        View view = null;
        if (position < shieldCount) {
            // convertView goes straight to the child; ListView only hands back a view of the same
            // view type, so each child receives only its own rows.
            view = mShieldAdapter.getView(position, convertView, parent);

            view.setPadding(mItemPaddingLeft, view.getPaddingTop(), mItemPaddingRight,
                    view.getPaddingBottom());
        } else if (position == shieldCount) {
            // The same header instance is returned every time, with the item padding applied to
            // it.
            mAccountFilterHeaderContainer.setPadding(mItemPaddingLeft,
                    mAccountFilterHeaderContainer.getPaddingTop(), mItemPaddingRight,
                    mAccountFilterHeaderContainer.getPaddingBottom());
            view = mAccountFilterHeaderContainer;
        } else {
            // Same mapping as getItem: with shieldCount 3, position 5 becomes all-friends index 1.
            position -= shieldCount + 1;
            view = mAllAdapter.getView(position, convertView, null);
            view.setPadding(mItemPaddingLeft, view.getPaddingTop(), mItemPaddingRight,
                    view.getPaddingBottom());
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        int shieldCount = mShieldAdapter.getCount();

        boolean isEnabled = false;
        if (position < shieldCount) {
            isEnabled = mShieldAdapter.isEnabled(position);
        } else if (position == shieldCount) {
            // The header row can never be clicked or selected.
            isEnabled = false;
        } else {
            position -= (shieldCount + 1);
            isEnabled = mAllAdapter.isEnabled(position);
        }
        return isEnabled;
    }
}
