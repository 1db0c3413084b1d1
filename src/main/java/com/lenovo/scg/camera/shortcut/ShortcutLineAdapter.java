/*
 * Backs a shortcut list for the goutu line setting. Labels, stored values and icon ids are loaded
 * from resources and line up by index. The current value is read once from default preferences in
 * the constructor. getView marks the row whose stored value equals it. A click writes that row's
 * value under camera_setting_goutu_line_key and asks ShortcutAdapterController to hide the "line"
 * panel. Since mCurrentName is read only at construction, the marks show the value from that time,
 * not later writes.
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

public class ShortcutLineAdapter extends BaseAdapter {
    private String[] mName;
    private String[] mNameValue;
    private TypedArray mDrawable;
    private int[] mDrawableIds;

    private Context mContext;
    private CameraSettingController mCameraSettingController;
    private ShortcutAdapterController mAdapterController;
    private final String TAG = "ShortcutLineAdapter";

    private String mCurrentName;

    public ShortcutLineAdapter(Context context, ShortcutAdapterController adapterController,
            CameraSettingController controller) {
        mContext = context;
        mAdapterController = adapterController;
        mCameraSettingController = controller;
        mName = context.getResources().getStringArray(R.array.camera_setting_goutu_line_entry_names);
        mNameValue = context.getResources().getStringArray(R.array.camera_setting_goutu_line_entry_values);
        mDrawable = context.getResources().obtainTypedArray(R.array.camera_setting_goutu_line_icons);
        // Icon ids are copied out before recycle(), since a recycled TypedArray must not be read
        // again.
        mDrawableIds = new int[mDrawable.length()];
        for (int i = 0; i < mDrawableIds.length; i++) {
            mDrawableIds[i] = mDrawable.getResourceId(i, 0);
        }
        mDrawable.recycle();
        // Falls back to the resource default when no value is stored under the key.
        mCurrentName = mCameraSettingController.getDefaultPreferences().getString("camera_setting_goutu_line_key",
                mContext.getString(R.string.camera_setting_goutu_line_default));
        Log.e(TAG, "mCurrentName = " + mCurrentName);
    }

    @Override
    public int getCount() {
        return mName.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.e(TAG, "getview, position = " + position);
        if (convertView == null) {
            Log.e(TAG, "new");
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            convertView = (RelativeLayout) layoutInflater.inflate(R.layout.shortcut_list_item, parent, false);
        }

            // The id is reset on every bind because a recycled view can stand for another row;
            // onClick uses it as the index into mNameValue.
            convertView.setId(position);
            ImageView imageV = (ImageView) convertView.findViewById(R.id.icon);
            imageV.setImageResource(mDrawableIds[position]);
            TextView tv = (TextView) convertView.findViewById(R.id.text);
            tv.setText(mName[position]);

            ImageView buttonV = (ImageView) convertView.findViewById(R.id.button);
            // Values are compared, not labels: row i is on only when mNameValue[i] equals
            // mCurrentName.
            if (mCurrentName.equals(mNameValue[position])) {
                buttonV.setBackgroundResource(R.drawable.shortcutitem_on);
            } else {
                buttonV.setBackgroundResource(R.drawable.shortcutitem_off);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "item click : " + v.getId());
                    // Writes the stored value rather than the label, which is the form the
                    // constructor reads back and getView compares.
                    mCameraSettingController.updateCameraParameter("camera_setting_goutu_line_key",
                            mNameValue[v.getId()]);
                    mAdapterController.hideBigPanel("line");
                }
            });
        return convertView;
    }
}
