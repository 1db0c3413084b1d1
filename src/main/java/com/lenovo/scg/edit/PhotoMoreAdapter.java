/*
 * Supplies the rows of a list of text items. Each row is a single TextView whose label comes from
 * the "itemValue" entry of the matching map, and whose size is fixed by the pixel width and height
 * given to the second constructor. Each row is inflated from either a normal layout or a gray one.
 * The choice depends on the media item's type, the row position and a slide-show flag.
 */
package com.lenovo.scg.edit;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.common.utils.SCGUtils;

import java.util.List;
import java.util.Map;

public class PhotoMoreAdapter extends SimpleAdapter {

    /**
     * This is the list instance the caller passed, cast rather than copied, so later changes to it
     * show up in getCount and getView. Only the second constructor sets it.
     */
    private List<Map<String, Object>> mDatas;
    private Context mContext;
    private int mWidth ;
    private int mHeight ;
    private boolean mIsCanSlideShow;
    private MediaItem mMediaItem;

    public PhotoMoreAdapter(Context context, List<? extends Map<String, ?>> data,
            int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @SuppressWarnings("unchecked")
	public PhotoMoreAdapter(Context context, List<? extends Map<String, ?>> data, MediaItem mediaItem, int pixelsWidth,
			int pixelsHeight, boolean isCanSlideShow) {
        // Resource 0 and empty key and view arrays are passed because getView below builds every
        // row itself and never calls the base class binding.
        super(context, data, 0, new String[0], new int[0]);
        mIsCanSlideShow = isCanSlideShow;
        mContext = context;
        mMediaItem = mediaItem;
        mDatas = (List<Map<String, Object>>) data;
        mWidth = pixelsWidth;
        mHeight = pixelsHeight;
        Log.i("PhotoEditDebug", "mWidth:" + mWidth + ",mHeight:" + mHeight);
     }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = null;
        TextView textView = null;
        // For an image, only row 1 can be gray, and only when slide show is not allowed; e.g.
        // position 1 with isCanSlideShow false gets the gray layout, and every other position gets
        // the normal one. For anything else, including a null media item, rows 0 and 1 are always
        // gray.
        if(mMediaItem != null && mMediaItem.getMediaType() == MediaItem.MEDIA_TYPE_IMAGE) {
        	if(mIsCanSlideShow || position != 1) {
        		view = mInflater.inflate(R.layout.photo_edit_more_item, null);
                textView = (TextView) view.findViewById(R.id.item);
        	} else {
        		view = mInflater.inflate(R.layout.photo_edit_more_item_gray, null);
                textView = (TextView) view.findViewById(R.id.item_gray);
        	}
        } else {
            if(position == 0 || position == 1) {
                view = mInflater.inflate(R.layout.photo_edit_more_item_gray, null);
                textView = (TextView) view.findViewById(R.id.item_gray);
            }
            else {
                view = mInflater.inflate(R.layout.photo_edit_more_item, null);
                textView = (TextView) view.findViewById(R.id.item);
            }
        }

        AbsListView.LayoutParams para;
        // AbsListView params are used because the TextView itself, not the inflated root, is what
        // the list receives as the row.
        para = new AbsListView.LayoutParams(mWidth,mHeight);
        textView.setLayoutParams(para);

        // A missing "itemValue" key gives null text, and a value that is not a String fails the
        // cast with ClassCastException.
        String addMore = (String) mDatas.get(position).get("itemValue");
        textView.setText(addMore);
        textView.setTypeface(SCGUtils.getSCGTypeface());
        
        return textView;
    }

}
