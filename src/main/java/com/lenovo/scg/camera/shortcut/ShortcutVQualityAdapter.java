/*
 * Feeds the shortcut panel's video-quality list. It loads entry names, values and icons from
 * parallel resource arrays, keeps only the entries whose value the back camera reports as
 * supported, and maps each list position through those kept indices. The preference value read at
 * construction decides which row shows the on marker. Tapping a row writes that row's value
 * through the settings controller and asks the adapter controller to hide the "video_quality"
 * panel.
 */
package com.lenovo.scg.camera.shortcut;

import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.Camera;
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

public class ShortcutVQualityAdapter extends BaseAdapter {
    private final String TAG = "ShortcutVQualityAdapter";
    private Context mContext;
    private TypedArray mDrawable;
    /**
     * Icon ids copied out of the typed array so it can be recycled right away; indexed like mName
     * and mAllValues, not by list position.
     */
    private int[] mDrawableIds;
    private String[] mName;
    private String[] mAllValues;
    private ShortcutAdapterController mAdapterController;
    private String mCurrentValue;
    private CameraSettingController mCameraSettingController;
    /**
     * Maps list position to resource-array index; e.g. if only B and D of values A,B,C,D are
     * supported it holds [1, 3], so position 1 shows entry 3.
     */
    private ArrayList<Integer> mSupportIndices;
    
    public ShortcutVQualityAdapter(Context mContext,
            ShortcutAdapterController controller,
            CameraSettingController mCameraSettingController) {
        super();
        this.mContext = mContext;
        this.mAdapterController = controller;
        this.mCameraSettingController = mCameraSettingController;
        
        mName = mContext.getResources().getStringArray(R.array.camera_setting_video_quality_entry_names);
        
        mDrawable = mContext.getResources().obtainTypedArray(R.array.camera_setting_video_quality_icons);
        mDrawableIds = new int[mDrawable.length()];
        for (int i = 0; i < mDrawableIds.length; i++) {
            mDrawableIds[i] = mDrawable.getResourceId(i, 0);
        }
        // The typed array is released here, so only mDrawableIds may be used afterwards.
        mDrawable.recycle();
        
        // Read once; the resource default is used when the key is absent, and getView compares
        // every row against this value.
        mCurrentValue = mCameraSettingController.getDefaultPreferences().getString("camera_setting_video_quality_key", mContext.getString(R.string.camera_setting_video_quality_default));
        
        Log.e(TAG, "mCurrentValue = " + mCurrentValue);
        
        // Must run before the list asks for rows, because getCount and getView both depend on
        // mSupportIndices.
        filterUnsupport();
        
    }
    
    /**
     * Keeps only the indices of video qualities the back camera supports.
     */
    private void filterUnsupport() {
        mSupportIndices = new ArrayList<Integer>();
        // Only the back-facing camera's list is queried.
        List<String> supportKeys = mCameraSettingController.getSCGCameraParameters().getSupportVideoQuality(Camera.CameraInfo.CAMERA_FACING_BACK);
        mAllValues = mContext.getResources().getStringArray(R.array.camera_setting_video_quality_entry_values);
        // Keeps resource order, and index j is added at most once even if supportKeys repeats a
        // value, because any match only sets a flag.
        for(int j= 0 ; j<mAllValues.length ; ++j){
            boolean support = false;
            for(int i=0 ; i<supportKeys.size() ; ++i){
                if(supportKeys.get(i).equals(mAllValues[j])){
                    support = true;
                }
            }
            
            if(support){
                mSupportIndices.add(j);
            }
        }
        
    }

    public int getCount() {
      // Counts supported entries only; if none match, the list shows no rows.
      return mSupportIndices.size();
    }

    public Object getItem(int position) {
        // Returns the boxed position rather than row data.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Log.e(TAG, "getview, position = " + position);

        RelativeLayout layout = (RelativeLayout) convertView;
        // A recycled row is reused; every field is rewritten below, so nothing from its earlier
        // position stays visible.
        if (layout == null) {
            Log.e(TAG, "new");
            layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.shortcut_list_item, parent, false);
        }
                // The view id carries the position to the click listener, which reads v.getId()
                // instead of capturing the position.
                layout.setId(position);
                ImageView iconIcon = (ImageView) layout.findViewById(R.id.icon);
                // The id is 0 when the entry has no resource.
                iconIcon.setImageResource(mDrawableIds[mSupportIndices.get(position)]);
                
                TextView text = (TextView) layout.findViewById(R.id.text);
                text.setText(mName[mSupportIndices.get(position)]);
                
                ImageView button = (ImageView) layout.findViewById(R.id.button);
                
                // The stored value is matched against the resource value, reached through
                // mSupportIndices, not against the displayed name.
                if(mCurrentValue.equals(mAllValues[mSupportIndices.get(position)])){
                    button.setBackgroundResource(R.drawable.shortcutitem_on);
                }else{
                    button.setBackgroundResource(R.drawable.shortcutitem_off);
                }
                
                layout.setOnClickListener(new View.OnClickListener() {
                    
                    public void onClick(View v) {
                        Log.e(TAG, "item click : " + v.getId());
                        // Maps the clicked id back through mSupportIndices to the resource value
                        // before storing it.
                        mCameraSettingController.updateCameraParameter("camera_setting_video_quality_key", mAllValues[mSupportIndices.get(v.getId())]);
                        mAdapterController.hideBigPanel("video_quality");
                    }
                });
                return layout;

    }
}
