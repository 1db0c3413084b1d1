/*
 * Lists the color effects the camera reports as supported, each with a name, an icon and an on or
 * off marker against the stored preference. The constructor filters the resource arrays against
 * the supported list into three aligned lists, and getView reads them by row position. Clicking a
 * row writes its value under camera_setting_coloreffect_key through the setting controller. It
 * then asks the adapter controller to hide the color effect panel.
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

import java.util.ArrayList;
import java.util.List;

public class ShortcutColorEffectAdapter extends BaseAdapter{
    private final String TAG = "ShortcutLineAdapter";
    
    private Context mContext;    
    private ShortcutAdapterController mAdapterController;
    private CameraSettingController mCameraSettingController;
    private String[] mName;
    private String[] mNameValue;
    /**
     * These three lists stay aligned: index i in each belongs to the same effect.
     */
    private ArrayList<String> mNameList = new ArrayList<String>();
    private ArrayList<String> mValueList = new ArrayList<String>();
    private ArrayList<Integer> mDrawableList = new ArrayList<Integer>();
    private TypedArray mDrawable;    
    private String mCurrentName;
    
    public ShortcutColorEffectAdapter(Context context, ShortcutAdapterController adapters, CameraSettingController controller) {
        mContext = context;
        mAdapterController = adapters;
        mCameraSettingController = controller;
        mName = context.getResources().getStringArray(R.array.pref_camera_coloreffect_entries);
        mNameValue = context.getResources().getStringArray(R.array.pref_camera_coloreffect_entryvalues);
        mDrawable = context.getResources().obtainTypedArray(R.array.camera_coloreffect_icons);
        // Effects the camera parameters list as supported; used here only to filter the resource
        // entries.
        List<String> list = mCameraSettingController.getParametersInCache().getSupportedColorEffects();
        // Keeps resource order and drops unsupported and repeated values. Example: values [a, b,
        // c] with supported [c, a] give rows a and c, with names and icons taken from resource
        // indexes 0 and 2.
        for(int i = 0; i < mNameValue.length; i++) {
            if (list.contains(mNameValue[i]) && !mValueList.contains(mNameValue[i])) {
                mValueList.add(mNameValue[i]);
                mNameList.add(mName[i]);
                mDrawableList.add(mDrawable.getResourceId(i, 0));
            }
        }
        // Icon ids were already copied into mDrawableList, so the typed array can be released
        // here.
        mDrawable.recycle();
        mCurrentName = mCameraSettingController.getDefaultPreferences().getString(
                "camera_setting_coloreffect_key", mContext.getString(R.string.pref_camera_coloreffect_default));
        Log.e(TAG, "mCurrentName = " + mCurrentName);
    }

    @Override
    public int getCount() {
        // The number of supported effects found, which can be zero.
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
        View view = convertView;
        Log.e(TAG, "getview, position = " + position);
        Log.e(TAG, "new");
        // A new row is inflated on every call; convertView is not reused.
        view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.shortcut_list_item, parent, false);
        // The row id carries the position so the click handler can index mValueList by v.getId().
        view.setId(position);
        ImageView icon = (ImageView)view.findViewById(R.id.icon);
        icon.setImageResource(mDrawableList.get(position));
        TextView text = (TextView)view.findViewById(R.id.text);
        text.setText(mNameList.get(position));
        // The label text also serves as the row's accessibility description.
        text.setContentDescription(mNameList.get(position));
        ImageView image = (ImageView)view.findViewById(R.id.button);
        // Compared with the preference read in the constructor, so the marker does not follow
        // changes made after the adapter was built.
        if (mCurrentName.equals(mValueList.get(position))) {
            image.setBackgroundResource(R.drawable.shortcutitem_on);
        } else {
            image.setBackgroundResource(R.drawable.shortcutitem_off);
        }
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Log.e(TAG, "item click : " + v.getId());
                mCameraSettingController.updateCameraParameter("camera_setting_coloreffect_key", mValueList.get(v.getId()));
                mAdapterController.hideBigPanel("coloreffect");
            }
        });
        
        return view;
    }  
}
