/*
 * Backs the picture-size shortcut list, which always shows exactly three rows. The constructor
 * loads labels, icon ids and entry values. It works out the current choice from two preferences:
 * "1x1" when the square-picture flag is "on", otherwise the stored picture size. getView marks the
 * row whose entry value equals that choice. A click maps the row's value to one of three helpers,
 * then asks ShortcutAdapterController to hide the "size" panel. Each helper writes both the square
 * flag and the picture size.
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

public class ShortcutSizeAdapter extends BaseAdapter {
    private String[] mName;
    private String[] mAllValues;

    private Context mContext;
    private CameraSettingController mCameraSettingController;
    private ShortcutAdapterController mAdapterController;
    private final String TAG = "ShortcutSizeAdapter";
    private TypedArray mDrawable;
    private int[] mDrawableIds;
    /**
     * getCount returns this fixed value, so only the first three entries of each resource array
     * are shown, and each array needs at least three.
     */
    private final int CAPTURE_SIZE_COUNT = 3;

    private  String mCurrentValue = null;

    public ShortcutSizeAdapter(Context context, ShortcutAdapterController adapterController,
            CameraSettingController controller) {
        mContext = context;
        mAdapterController = adapterController;
        mCameraSettingController = controller;
        mName = context.getResources().getStringArray(R.array.camera_setting_picture_size_entry_names);
        mDrawable = context.getResources().obtainTypedArray(R.array.camera_setting_picture_size_icons);
        mDrawableIds = new int[mDrawable.length()];
        for (int i = 0; i < mDrawableIds.length; i++) {
            mDrawableIds[i] = mDrawable.getResourceId(i, 0);
        }
        mDrawable.recycle();
        mAllValues = context.getResources().getStringArray(R.array.camera_setting_picture_size_entry_values);
        // Compared with "on" exactly; any other value falls back to the stored picture size.
        String mIsSquareOn = mCameraSettingController.getDefaultPreferences().getString("camera_setting_square_pic_key",
                mContext.getString(R.string.camera_setting_square_pic_default));
        if (mIsSquareOn.equals("on")) {
            // Square mode is shown as "1x1" even though changeSizeTo1_1 stores 4x3 as the size, so
            // the 1x1 row is marked rather than the 4x3 row.
            mCurrentValue = "1x1";
        } else {
            mCurrentValue = mCameraSettingController.getDefaultPreferences().getString("camera_setting_picture_size_key",
                    mContext.getString(R.string.camera_setting_picture_size_default));
        }
        Log.e(TAG, "mCurrentValue = " + mCurrentValue);
    }

    @Override
    public int getCount() {
        return CAPTURE_SIZE_COUNT;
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

            convertView.setId(position);
            ImageView imageV = (ImageView) convertView.findViewById(R.id.icon);
            imageV.setImageResource(mDrawableIds[position]);
            TextView tv = (TextView) convertView.findViewById(R.id.text);
            tv.setText(mName[position]);

            ImageView buttonV = (ImageView) convertView.findViewById(R.id.button);
            // With the square flag on, only the row whose entry value is "1x1" is marked, and the
            // 4x3 row stays off.
            if (mCurrentValue.equals(mAllValues[position])) {
                buttonV.setBackgroundResource(R.drawable.shortcutitem_on);
            } else {
                buttonV.setBackgroundResource(R.drawable.shortcutitem_off);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "item click : " + v.getId());
                    // Dispatch is on the entry value, not the row index; a value other than these
                    // three literals writes nothing and only hides the panel.
                    if (mAllValues[v.getId()].equals("1x1")) {
                        changeSizeTo1_1();
                    } else if (mAllValues[v.getId()].equals("16x9")) {
                        changeSizeTo16_9();
                    } else if (mAllValues[v.getId()].equals("4x3")) {
                        changeSizeTo4_3();
                    }
                    mAdapterController.hideBigPanel("size");
                }
            });
        return convertView;
    }

    // square pictures are taken at 4x3 and cropped
    private void changeSizeTo1_1() {
        mCameraSettingController.updateCameraParameter("camera_setting_square_pic_key", "on");
        mCameraSettingController.updateCameraParameter("camera_setting_picture_size_key", "4x3");
    }

    /**
     * Clears the square flag, so the next constructor shows the stored size instead of "1x1".
     */
    private void changeSizeTo16_9() {
        mCameraSettingController.updateCameraParameter("camera_setting_square_pic_key", "off");
        mCameraSettingController.updateCameraParameter("camera_setting_picture_size_key", "16x9");
    }

    /**
     * Stores the same size as changeSizeTo1_1 but with the square flag off; the flag alone tells
     * 1x1 apart from 4x3.
     */
    private void changeSizeTo4_3() {
        mCameraSettingController.updateCameraParameter("camera_setting_square_pic_key", "off");
        mCameraSettingController.updateCameraParameter("camera_setting_picture_size_key", "4x3");
    }
}
