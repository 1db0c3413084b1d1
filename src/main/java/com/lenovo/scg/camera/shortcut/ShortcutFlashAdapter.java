/*
 * Backs the flash shortcut list. The constructor loads three resource arrays that line up by
 * index: labels, stored values and icon ids. It also reads the current flash value from default
 * preferences. getView binds one row per label and marks the row whose stored value matches. A
 * click writes that row's value through CameraSettingController and then asks
 * ShortcutAdapterController to hide the "flash" panel. isImageCapture() picks the preference key,
 * and both the constructor and onClick check it, so the value read and the value written share one
 * key.
 */
package com.lenovo.scg.camera.shortcut;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.lenovo.scg.loger.SCGLog;

public class ShortcutFlashAdapter extends BaseAdapter {
    /**
     * Labels for the rows; getCount returns their number, so mNameValue and mDrawableIds need at
     * least as many entries.
     */
    private String[] mName;
    private String[] mNameValue;
    private TypedArray mDrawable;
    private int[] mDrawableIds;

    private Context mContext;
    private CameraSettingController mCameraSettingController;
    private ShortcutAdapterController mAdapterController;
    private final String TAG = "ShortcutFlashAdapter";

    private String mCurrentName;

    public ShortcutFlashAdapter(Context context, ShortcutAdapterController adapterController,
            CameraSettingController controller) {
        mContext = context;
        mAdapterController = adapterController;
        mCameraSettingController = controller;
        mName = context.getResources().getStringArray(R.array.camera_setting_flash_entry_names);
        mNameValue = context.getResources().getStringArray(R.array.camera_setting_flash_entry_values);
        mDrawable = context.getResources().obtainTypedArray(R.array.camera_setting_flash_icons);
        // Icon ids are copied into an int array before recycle(), because the TypedArray must not
        // be read after it is recycled; an entry without a resource id gives 0.
        mDrawableIds = new int[mDrawable.length()];
        for (int i = 0; i < mDrawableIds.length; i++) {
            mDrawableIds[i] = mDrawable.getResourceId(i, 0);
        }
        mDrawable.recycle();

        // In image-capture mode the setting lives under a separate key, and onClick makes the same
        // check, so the row marked here is read from the key that a click later writes.
        if (mAdapterController.isImageCapture()) {
            SharedPreferences pref = mCameraSettingController.getDefaultPreferences();
            if (pref != null) {
                // If pref is null, mCurrentName stays null, and getView marks no row as on, since
                // equals(null) is false.
                mCurrentName = pref.getString("camera_setting_flash_third_key",
                        mContext.getString(R.string.camera_setting_flash_default));
            }
        } else {
            mCurrentName = mCameraSettingController.getDefaultPreferences().getString("camera_setting_flash_key",
                    mContext.getString(R.string.camera_setting_flash_default));
        }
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

            // A recycled view may now stand for another row, so its id is reset on every bind;
            // onClick reads it back as the index into mNameValue.
            convertView.setId(position);
            ImageView imageV = (ImageView) convertView.findViewById(R.id.icon);
            imageV.setImageResource(mDrawableIds[position]);
            TextView tv = (TextView) convertView.findViewById(R.id.text);
            tv.setText(mName[position]);

            ImageView buttonV = (ImageView) convertView.findViewById(R.id.button);
            // Stored values are compared, not labels: row 2 is on only when mNameValue[2] equals
            // the preference value.
            if (mNameValue[position].equals(mCurrentName)) {
                buttonV.setBackgroundResource(R.drawable.shortcutitem_on);
            } else {
                buttonV.setBackgroundResource(R.drawable.shortcutitem_off);
            }

            // The listener never captures position; it uses v.getId(), so it stays right on a view
            // reused for another row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "item click : " + v.getId());
                    if (mAdapterController.isImageCapture()) {
                        mCameraSettingController.updateCameraParameter("camera_setting_flash_third_key", mNameValue[v.getId()]);
                    } else {
                        mCameraSettingController.updateCameraParameter("camera_setting_flash_key", mNameValue[v.getId()]);
                    }
                    SCGLog.LogI(true, "getview, position =  flash value : " + mNameValue[v.getId()]);
                    mAdapterController.hideBigPanel("flash");
                }
            });
        return convertView;
    }
}
