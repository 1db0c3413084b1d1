/*
 * Feeds BackgroundDataItem entries to a grid, each drawn as a thumbnail with a selection marker
 * that shows only for items flagged selected. setFrameImageDataList keeps the caller's list object
 * itself, not a copy.
 */
package com.lenovo.scg.gallery3d.puzzle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.puzzle.data.BackgroundDataItem;

import java.util.ArrayList;

public class BackgroundListAdapter extends BaseAdapter {
    private ArrayList<BackgroundDataItem> frameImageDataList = new ArrayList<BackgroundDataItem>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public BackgroundListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return frameImageDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the BackgroundDataItem at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setFrameImageDataList(ArrayList<BackgroundDataItem> frameImageDataList) {
        this.frameImageDataList = frameImageDataList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row view when the grid supplies one, and inflates a new row only when
        // it does not.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.puzzle_frame_image_adapter, null);
        }
        BackgroundDataItem data = frameImageDataList.get(position);

        ImageView frametThumbnail = (ImageView) convertView.findViewById(R.id.frame_thumbnail);
        ImageView isFrameSelected = (ImageView) convertView.findViewById(R.id.frame_select);
        // Reset first because a recycled row may still show the marker from the item it held
        // before; only a selected item turns it back on below.
        isFrameSelected.setVisibility(View.GONE);

        frametThumbnail.setAdjustViewBounds(false);
        frametThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frametThumbnail.setImageResource(data.getThumbnailRes());
        if (data.isSelected()) {
            isFrameSelected.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
