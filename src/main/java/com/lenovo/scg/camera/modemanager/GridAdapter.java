/*
 * Supplies the grid with one ShortcutView per ShortcutInfo in the list, reusing recycled views
 * through their tag. Each view's image button also carries the ShortcutView as its tag, so the one
 * shared click listener can pass that ShortcutView to the item listener. setList must come before
 * the grid asks for a count, since getCount reads the list directly.
 */
package com.lenovo.scg.camera.modemanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class GridAdapter extends BaseAdapter{
    private Context mContext;
    private List<ShortcutInfo> mList;
    private OnItemClickListener mClickListener;
    private boolean mIsPreview4To3Ratio;
    public GridAdapter(Context c) {
        mContext = c;
    }

    public void setList(List<ShortcutInfo> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order.
        return position;
    }

    /**
     * Shared by every button; the tag set in getView tells which shortcut was pressed.
     */
    View.OnClickListener mEffectClicked = new View.OnClickListener() {
        public void onClick(View v) {
            ShortcutView tag = (ShortcutView) v.getTag();
            if(mClickListener != null){
                mClickListener.onItemClick(tag);
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShortcutView  shortcutView;
        if (convertView == null) {
            // New views take the current 4:3 flag; recycled views keep the flag they were created
            // with.
            shortcutView = new ShortcutView(mContext, mIsPreview4To3Ratio);
            convertView = shortcutView;
            convertView.setTag(shortcutView);
            shortcutView.mImageButton.setTag(shortcutView);
        } else {
            shortcutView = (ShortcutView) convertView.getTag();
        }

        ShortcutInfo info = mList.get(position);

        if (info != null) {
            shortcutView.initShortcutInfo(info);
            ((ShortcutView) convertView).initShortcutInfo(info);
        }

        // Set on every bind so recycled buttons always use this adapter's listener.
        shortcutView.mImageButton.setOnClickListener(mEffectClicked);
        return convertView;
    }

    public List<ShortcutInfo> getShortcutInfoList(){
        return mList;
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public void setItemClickListener(OnItemClickListener listner) {
        mClickListener = listner;
    }

    public void setIsPreview4To3Ratio(boolean isPreview4To3Ratio) {
        mIsPreview4To3Ratio = isPreview4To3Ratio;
    }
}
