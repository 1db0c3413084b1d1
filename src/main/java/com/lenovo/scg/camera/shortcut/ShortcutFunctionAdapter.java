/*
 * Backs the capture-type shortcut list. The constructor loads labels and icon ids and reads the
 * selected type as a string index from default preferences. It drops the last label when
 * CameraConfig reports smile capture as unsupported. getView marks the row whose position equals
 * the stored index and sets a description stating its checked state. A click saves the row index
 * as a string, shows the CaptureWayTips hint for that index and asks ShortcutAdapterController to
 * hide the "function" panel. Here the stored value is the row position itself, not an entry value.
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
import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.scg.camera.setting.CameraSettingController;
import com.lenovo.scg.camera.way.CaptureWayTips;

public class ShortcutFunctionAdapter extends BaseAdapter {
    private String[] mName;
    private String mCurrentId;

    private Context mContext;
    private CameraSettingController mCameraSettingController;
    private ShortcutAdapterController mAdapterController;
    private final String TAG = "ShortcutFunctionAdapter";
    private TypedArray mDrawable;
    private int[] mDrawableIds;

    public ShortcutFunctionAdapter(Context context, ShortcutAdapterController adapterController,
            CameraSettingController controller) {
        mContext = context;
        mAdapterController = adapterController;
        mCameraSettingController = controller;
        mName = context.getResources().getStringArray(R.array.camera_setting_takepicture_type_entry_names);
        mDrawable = context.getResources().obtainTypedArray(R.array.camera_setting_takepicture_type_icons);
        mDrawableIds = new int[mDrawable.length()];
        for (int i = 0; i < mDrawableIds.length; i++) {
            mDrawableIds[i] = mDrawable.getResourceId(i, 0);
        }
        mDrawable.recycle();
        // The stored value is a decimal row index, so "2" selects the third row. getView parses it
        // with Integer.parseInt, which throws NumberFormatException for anything else.
        mCurrentId = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_takepicture_type_key",
                mContext.getString(R.string.camera_setting_takepicture_type_default));
        boolean isSmileCaptuerSupport = CameraConfig.getInstance(mContext).isSmileCaptureSupported();
        Log.d(TAG, "isSmileCaptuerSupport = " + isSmileCaptuerSupport);
        // Only mName shrinks, and getCount uses its length, so the last icon id in mDrawableIds is
        // never reached. With five names, rows 0 to 3 remain.
        if (isSmileCaptuerSupport == false) {
            // drop the last entry (smile capture)
            String[] temp = mName;
            mName = new String[temp.length-1];
            for (int i = 0; i < mName.length; i++) {
                mName[i] = temp[i];
            }
        }
        Log.e(TAG, "mCurrentId = " + mCurrentId);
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

            convertView.setId(position);
            ImageView imageV = (ImageView) convertView.findViewById(R.id.icon);
            imageV.setImageResource(mDrawableIds[position]);
            TextView tv = (TextView) convertView.findViewById(R.id.text);
            tv.setText(mName[position]);

            ImageView buttonV = (ImageView) convertView.findViewById(R.id.button);
            // If the stored index names the dropped last row, or any index past the end, no row is
            // marked on.
            if (Integer.parseInt(mCurrentId) == position) {
                buttonV.setBackgroundResource(R.drawable.shortcutitem_on);
                //add for TalkBack
                convertView.setContentDescription(mName[position]+"radiobutton,checked");
            } else {
                buttonV.setBackgroundResource(R.drawable.shortcutitem_off);
                //add for TalkBack
                convertView.setContentDescription(mName[position]+"radiobutton,not checked");
            }

            // onClick uses v.getId(), which is reset to position on each bind, so the saved index
            // is the row that was tapped.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "item click : " + v.getId());
                    mCameraSettingController.updateCameraParameter("camera_setting_takepicture_type_key",
                            String.valueOf(v.getId()));
                    // The tip is chosen by the same index that was just saved.
                    CaptureWayTips.getInstance().showTips(mContext, v.getId());
                    mAdapterController.hideBigPanel("function");
                }
            });

        return convertView;
    }
}
