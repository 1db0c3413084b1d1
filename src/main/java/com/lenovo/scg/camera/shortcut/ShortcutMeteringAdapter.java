/*
 * Builds the metering shortcut list, limited to modes the camera reports. The constructor splits
 * the comma-separated supported list from the cached parameters. It skips tokens that contain
 * certain substrings, as well as duplicates. It keeps only modes that have a resource entry,
 * filling three lists that line up by index: values, labels and icon ids. getView binds rows from
 * those lists and marks the row whose value equals the metering preference. A click writes that
 * row's value and asks ShortcutAdapterController to hide the "metering" panel. Row order follows
 * the supported list, not the resource arrays.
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
import com.lenovo.scg.camera.setting.parameters.SCGCameraParameters;

import java.util.ArrayList;

public class ShortcutMeteringAdapter extends BaseAdapter {
    /**
     * Raw resource arrays, matched by index. After construction, the rows come from the three
     * lists below instead.
     */
    private String[] mName;
    private String[] mNameValue;
    private TypedArray mDrawable;

    private ArrayList<String> mNameList = new ArrayList<String>();
    private ArrayList<String> mValueList = new ArrayList<String>();
    private ArrayList<Integer> mDrawableList = new ArrayList<Integer>();

    private Context mContext;
    private CameraSettingController mCameraSettingController;
    private ShortcutAdapterController mAdapterController;
    private final String TAG = "ShortcutMeteringAdapter";

    private String mCurrentName;

    public ShortcutMeteringAdapter(Context context, ShortcutAdapterController adapterController,
            CameraSettingController controller) {
        mContext = context;
        mAdapterController = adapterController;
        mCameraSettingController = controller;
        mName = context.getResources().getStringArray(R.array.camera_setting_ce_guang_entry_names);
        mNameValue = context.getResources().getStringArray(R.array.camera_setting_ce_guang_entry_values);
        mDrawable = context.getResources().obtainTypedArray(R.array.camera_setting_ce_guang_icons);
        mCurrentName = mCameraSettingController.getDefaultPreferences().getString("camera_setting_ce_guang_key",
                mContext.getString(R.string.camera_setting_ce_guang_default));
        Log.e(TAG, "mCurrentName = " + mCurrentName);

        // Tokens are split on commas and not trimmed, so each must equal an entry value exactly to
        // survive the matching step.
        String str = mCameraSettingController.getParametersInCache()
                .get(SCGCameraParameters.P_KEY_QUALCOMM_SUPPORTED_METERING_MODE);
        Log.e(TAG, "supportValues = " + str);
        String[] strings = str.split(",");
        for (int i = 0; i < strings.length; i++) {
            Log.e(TAG, "temp[index] = " + strings[i]);
            // contains() tests substrings. So from "a,spot-x,b,a", "spot-x" is skipped for holding
            // "spot", and the second "a" is dropped as a duplicate, leaving "a" and "b".
            if (strings[i].contains("spot-metering-adv")) {
                continue;
            }
            if (strings[i].contains("center-weighted-adv")) {
                continue;
            }
            if(strings[i].contains("spot")){
                continue;
            }
            if (!mValueList.contains(strings[i])) {
                mValueList.add(strings[i]);
            }
        }
        // Each kept mode is matched to its entry value to find its name and icon. A mode with no
        // entry is dropped from all three lists, so they stay aligned.
        ArrayList<String> supported = new ArrayList<String>(mValueList);
        // mValueList is refilled from the copy, so in the end it holds only modes that found an
        // entry, in the same order as mNameList and mDrawableList.
        mValueList.clear();
        for (int i = 0; i < supported.size(); i++) {
            for (int k = 0; k < mNameValue.length; k++) {
                if (mNameValue[k].equals(supported.get(i))) {
                    mValueList.add(supported.get(i));
                    mNameList.add(mName[k]);
                    // The icon is read from the TypedArray inside this loop, which is why
                    // recycle() must come after it.
                    mDrawableList.add(mDrawable.getResourceId(k, 0));
                    break;
                }
            }
        }
        mDrawable.recycle();
    }

    @Override
    public int getCount() {
        return mNameList.size();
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
            imageV.setImageResource(mDrawableList.get(position));
            TextView tv = (TextView) convertView.findViewById(R.id.text);
            tv.setText(mNameList.get(position));
            tv.setSelected(true);

            ImageView buttonV = (ImageView) convertView.findViewById(R.id.button);
            // Compares against mValueList, the filtered values, so position picks the same mode as
            // the label and icon bound above.
            if (mCurrentName.equals(mValueList.get(position))) {
                buttonV.setBackgroundResource(R.drawable.shortcutitem_on);
            } else {
                buttonV.setBackgroundResource(R.drawable.shortcutitem_off);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "item click : " + v.getId());
                    // v.getId() is the position set during bind, so it indexes mValueList, not the
                    // raw mNameValue array.
                    mCameraSettingController.updateCameraParameter("camera_setting_ce_guang_key",
                            mValueList.get(v.getId()));
                    mAdapterController.hideBigPanel("metering");
                }
            });
        return convertView;
    }
}
