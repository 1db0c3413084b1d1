/*
 * Feeds the shortcut panel's voice-key list with one unfiltered row per entry in the name array.
 * Names, values and icons come from parallel resource arrays indexed by list position. The
 * preference value read at construction picks the row marked on. A tap stores the row's value
 * through the settings controller and hides the "voicekey" panel.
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

public class ShortcutVoiceKeyAdapter extends BaseAdapter {
    private final String TAG = "ShortcutVoiceKeyAdapter";
    private Context mContext;
    private TypedArray mDrawable;
    private int[] mDrawableIds;
    private String[] mName;
    /**
     * Stored setting values, parallel to mName; getView indexes it with the same position, so it
     * must be at least as long as mName.
     */
    private String[] mNameValue;
    private ShortcutAdapterController mAdapterController;
    /**
     * Holds the stored preference value, compared against mNameValue rather than mName.
     */
    private String mCurrentName;
    private CameraSettingController mCameraSettingController;
    
    public ShortcutVoiceKeyAdapter(Context mContext,
            ShortcutAdapterController controller,
            CameraSettingController mCameraSettingController) {
        super();
        this.mContext = mContext;
        this.mAdapterController = controller;
        this.mCameraSettingController = mCameraSettingController;
        mName = mContext.getResources().getStringArray(R.array.camera_setting_voice_key_entry_names);
        mNameValue = mContext.getResources().getStringArray(R.array.camera_setting_voice_key_entry_values);
        

        mDrawable = mContext.getResources().obtainTypedArray(R.array.camera_setting_voice_key_icons);
        mDrawableIds = new int[mDrawable.length()];
        for (int i = 0; i < mDrawableIds.length; i++) {
            mDrawableIds[i] = mDrawable.getResourceId(i, 0);
        }
        // Ids were copied above, so the typed array is released here and must not be read later.
        mDrawable.recycle();
        // Read once; falls back to the resource default when no value has been stored.
        mCurrentName = mCameraSettingController.getDefaultPreferences().getString("camera_setting_voice_key_key", mContext.getString(R.string.camera_setting_voice_key_default));
        
        Log.e(TAG, "mCurrentName = " + mCurrentName);
        
        
    }

    public int getCount() {
      // The name array alone sets the row count.
      return mName.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Log.e(TAG, "getview, position = " + position);

        RelativeLayout layout = (RelativeLayout) convertView;
        // Equivalent to testing layout, since layout is convertView cast; recycled rows are fully
        // refilled below.
        if (convertView == null) {
            Log.e(TAG, "new");
            layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.shortcut_list_item, parent, false);
        }
                // The position travels in the view id to the click handler.
                layout.setId(position);
                ImageView iconIcon = (ImageView) layout.findViewById(R.id.icon);
                iconIcon.setImageResource(mDrawableIds[position]);
                
                TextView text = (TextView) layout.findViewById(R.id.text);
                text.setText(mName[position]);
                
                ImageView button = (ImageView) layout.findViewById(R.id.button);
                
                // The on marker follows the value read at construction.
                if(mCurrentName.equals(mNameValue[position])){
                    button.setBackgroundResource(R.drawable.shortcutitem_on);
                }else{
                    button.setBackgroundResource(R.drawable.shortcutitem_off);
                }
                
                layout.setOnClickListener(new View.OnClickListener() {
                    
                    public void onClick(View v) {
                        Log.e(TAG, "item click : " + v.getId());
                        // Resolves the tapped row's value from the id set in getView.
                        mCameraSettingController.updateCameraParameter("camera_setting_voice_key_key", mNameValue[v.getId()]);
                        mAdapterController.hideBigPanel("voicekey");
                    }
                });
                return layout;
    }
}
