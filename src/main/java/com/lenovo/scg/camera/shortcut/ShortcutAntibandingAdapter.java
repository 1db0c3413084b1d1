/*
 * Feeds antibanding choices into a shortcut list, built from three parallel resource arrays of
 * names, values and icons indexed by row position. Each row shows an on or off marker, depending
 * on whether its value equals the preference stored when the adapter was built. Clicking a row
 * writes that row's value through the setting controller under camera_setting_pin_shan_key. It
 * then asks the adapter controller to hide the antibanding panel.
 */
package com.lenovo.scg.camera.shortcut;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.setting.CameraSettingController;

public class ShortcutAntibandingAdapter extends BaseAdapter{
    private final String TAG = "ShortcutAntibandingAdapter";
    
    private Context mContext;    
    private ShortcutAdapterController mAdapterController;
    private CameraSettingController mCameraSettingController;
    private String[] mName;
    private String[] mNameValue;
    private TypedArray mDrawable;    
    /**
     * Icon resource ids are copied out so the typed array can be recycled in the constructor; an
     * entry that is not a resource gives 0.
     */
    private int[] mDrawableIds;
    private String mCurrentName;
    
    public ShortcutAntibandingAdapter(Context context, ShortcutAdapterController adapters, CameraSettingController controller) {
        mContext = context;
        mAdapterController = adapters;
        mCameraSettingController = controller;
        mName = context.getResources().getStringArray(R.array.camera_setting_pin_shan_entry_names);
        mNameValue = context.getResources().getStringArray(R.array.camera_setting_pin_shan_entry_values);
        mDrawable = context.getResources().obtainTypedArray(R.array.camera_setting_pin_shan_icons);
        mDrawableIds = new int[mDrawable.length()];
        for (int i = 0; i < mDrawableIds.length; i++) {
            mDrawableIds[i] = mDrawable.getResourceId(i, 0);
        }
        mDrawable.recycle();
        // Read once here; rows compare against this value until a new adapter is built.
        mCurrentName = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_pin_shan_key", mContext.getString(R.string.camera_setting_pin_shan_default));
        Log.e(TAG, "mCurrentName = " + mCurrentName);
    }

    @Override
    public int getCount() {
        // The row count comes from the names array, so the values and icons arrays need at least
        // as many entries for getView to index them.
        return mName.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; no row data object backs the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Log.e(TAG, "getview, position = " + position);
        // A row is inflated only when none is passed in. Content, id and click handler are set
        // on every call.
        if(view == null) {
            Log.e(TAG, "new");
            view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.shortcut_list_item, parent, false);
        }
            // The row id is set to its position so the click handler can look up the value by
            // v.getId(). A reused row gets its new index here as well.
            view.setId(position);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            icon.setImageResource(mDrawableIds[position]);
            TextView text = (TextView) view.findViewById(R.id.text);
            text.setText(mName[position]);
            ImageView image = (ImageView) view.findViewById(R.id.button);
            if (mCurrentName.equals(mNameValue[position])) {
                image.setBackgroundResource(R.drawable.shortcutitem_on);
            } else {
                image.setBackgroundResource(R.drawable.shortcutitem_off);
            }
            view.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "item click : " + v.getId());
                    // Example: clicking the row at position 1 writes mNameValue[1].
                    mCameraSettingController.updateCameraParameter("camera_setting_pin_shan_key", mNameValue[v.getId()]);
                    mAdapterController.hideBigPanel("antibanding");                    
                }
            });
        return view;
    }  
}
