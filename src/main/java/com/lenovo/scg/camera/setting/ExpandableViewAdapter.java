/*
 * Feeds a two-level camera settings list to an ExpandableListView: each group is one map in
 * listItem (read by "key" and "text"), and its children are the entries of the preference with
 * that key in the preference group, counted, labelled and iconed through SettingUtils.
 * getGroupView draws the title, current value, icon and expand arrow, while getChildView draws
 * each entry with a radio button marking the selected index. Both read shared preferences through
 * the controller and static flags in CameraUtil. isEnabled decides, from the current camera mode
 * and other settings, which group rows look disabled. init must run before any group row falls
 * back to the icons array.
 */
package com.lenovo.scg.camera.setting;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.setting.preference.CameraSettingPreferenceGroup;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.loger.SCGLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableViewAdapter extends BaseExpandableListAdapter {

	/**
	 * Preference group that SettingUtils searches by key for entry counts, entry labels, selected
	 * index, current value and icons.
	 */
	private CameraSettingPreferenceGroup group;
	private CameraSettingController mController;
	private LayoutInflater inflater;
	/**
	 * Used only for child rows; inflater is used for group rows.
	 */
	private LayoutInflater inflater1;
	/**
	 * One map per group row, held by reference; every map needs "key", and group rows also need
	 * "text", or toString() throws.
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	private int backFront[];
	private int scene[];
	/**
	 * Fallback group icons indexed by group position, used when SettingUtils.getIconIds returns
	 * -1.
	 */
	private int icons[];
	private final static String TAG = "ExpandableViewAdapter";
	
	private Context mContext;

	public ExpandableViewAdapter(CameraSettingController controller, Context c, ArrayList<HashMap<String, Object>> listItem,
			CameraSettingPreferenceGroup group) {
		mController = controller; 
		mContext = c;
		this.listItem = listItem;
		this.group = group;
		inflater = LayoutInflater.from(c);
		inflater1 = LayoutInflater.from(c);
	}

	/**
	 * Stores the passed arrays by reference, so the icons array needs at least getGroupCount()
	 * entries for the fallback lookup in getGroupView.
	 */
	public void init(int[] Iconids, int[] backFront, int[] scene) {
		this.backFront = null;
		this.scene = null;
		icons = null;

		this.backFront = new int[backFront.length];
		this.scene = new int[scene.length];
		this.icons = new int[Iconids.length];

		this.backFront = backFront;
		this.scene = scene;
		icons = Iconids;

	}

	@Override
	public boolean isChildSelectable(int location, int position) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions (see getGroupId and getChildId), so they stay the same only
		// while listItem keeps its order.
		return true;
	}

	/**
	 * Cached views of a group row, kept as the row's tag so a recycled row skips findViewById.
	 */
	class ViewHolderParent {
		ImageView menu_status;
		TextView title;
		TextView parameters;
		ImageView arrow;
	}

	/**
	 * Cached views of a child row, stored and reused the same way as ViewHolderParent.
	 */
	class ViewHolderClild {
		ImageView image;
		RadioButton radioButton;
		TextView parameters;
		TextView text_shake;
		View viewLine;
		RelativeLayout supportSpecialFunctionLayout;
	}

	@Override
	public long getChildId(int location, int position) {
		// The child id is only the index within its group, so the same id appears in every group.
		return (long) position;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the index itself, boxed, rather than the entry it stands for.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ViewHolderClild holderClild;
		SCGLog.LogI(true, "childPosition:"+childPosition);
		// A recycled convertView is assumed to be a child row carrying a ViewHolderClild tag.
		if (convertView == null) {
			convertView = inflater1.inflate(R.layout.camera_setting_expandable_child_layout, null);
			holderClild = new ViewHolderClild();
			holderClild.image = (ImageView) convertView.findViewById(R.id.ImageView01);
			holderClild.parameters = (TextView) convertView.findViewById(R.id.TextView001);
			holderClild.radioButton = (RadioButton) convertView.findViewById(R.id.radio);
			holderClild.text_shake = (TextView) convertView.findViewById(R.id.TextViewStatus);
			holderClild.viewLine = convertView.findViewById(R.id.view_line);
			holderClild.parameters.setSelected(true);
			holderClild.text_shake.setSelected(true);
			holderClild.supportSpecialFunctionLayout = (RelativeLayout)convertView.findViewById(R.id.supportSpecialFunctionLayout);
			convertView.setTag(holderClild);
		} else {
			holderClild = (ViewHolderClild) convertView.getTag();
		}
		// A preference with no entries returns the row without filling it.
		if (0 == getChildrenCount(groupPosition)) {
			return convertView;
		}
		String key = listItem.get(groupPosition).get("key").toString();
		
		// The status text is used only by the anti-shake key: a null entry value, or any value
		// other than the "on" entry string, shows the off status.
		if(key.equals("pref_camera_anti_shake_key")){
			holderClild.text_shake.setVisibility(View.VISIBLE);
			String entryValue = SettingUtils.getEntryValue(group, key, childPosition);
			if((entryValue != null) && entryValue.equals(mContext.getResources().getString(R.string.pref_camera_anti_shake_entry_on))){
				holderClild.text_shake.setText(mContext.getResources().getString(R.string.pref_camera_anti_shake_entry_on_status));
			}else{
				holderClild.text_shake.setText(mContext.getResources().getString(R.string.pref_camera_anti_shake_entry_off_status));
			}
		}else{
			// Hidden for every other key because recycled rows may still show it from an
			// anti-shake group.
			holderClild.text_shake.setVisibility(View.GONE);
		}
		
		// Base icon for this entry; the next two checks replace it with the 1:1 icon at child
		// index 2 of the picture-size and picture-ratio keys.
		holderClild.image.setImageResource(SettingUtils.getIconId(group, key, childPosition, groupPosition, listItem));
		
		if(key.equals("camera_setting_picture_size_key") && childPosition == 2){
			holderClild.image.setImageResource(R.drawable.camera_size_1_1);//squrepic
		}
		if(key.equals("pro_camera_setting_picture_ratio_key") && childPosition == 2){
			holderClild.image.setImageResource(R.drawable.camera_size_1_1);//squrepic
		}
		
		holderClild.parameters.setText(SettingUtils.getEntryValue(group, key, childPosition));
		// When the square pic preference is "on", the picture-size group checks index 2 instead of
		// the stored index. The pro square preference does the same for the ratio group. Otherwise
		// the row whose index equals SettingUtils.getValueIndex is checked; for example, a stored
		// index of 1 checks only the second row. If both square preferences are "on", only the
		// first branch runs.
		if(mController.getDefaultPreferences().getString("camera_setting_square_pic_key", "off").equals("on")){
			if(key.equals("camera_setting_picture_size_key")){
				holderClild.radioButton.setChecked((childPosition == 2) ? true : false);
				if(childPosition == 2){
					holderClild.image.setImageResource(R.drawable.camera_size_1_1);//squrepic
				}
			}else{
				holderClild.radioButton.setChecked((childPosition == SettingUtils.getValueIndex(group, key)) ? true : false);
			}
			
		}else if(mController.getDefaultPreferences().getString("pro_camera_setting_square_pic_key", "off").equals("on")){
			if(key.equals("pro_camera_setting_picture_ratio_key")){
				holderClild.radioButton.setChecked((childPosition == 2) ? true : false);
				if(childPosition == 2){
					holderClild.image.setImageResource(R.drawable.camera_size_1_1);//squrepic
				}
			}else{
				holderClild.radioButton.setChecked((childPosition == SettingUtils.getValueIndex(group, key)) ? true : false);
			}
		}else {
			holderClild.radioButton
			.setChecked((childPosition == SettingUtils.getValueIndex(group, key)) ? true : false);
		}

		// Unlike isEnabled, this flag comes from the stored "camera_setting_hdr_key" preference,
		// not from the current camera mode.
		boolean isInHDR = false;
		if(mController.getDefaultPreferences().getString("camera_setting_hdr_key", "off").equals("on")){
			isInHDR = true;
		}
		
		//disable child item
				if(key.equals("camera_setting_picture_size_key")){
					if(childPosition == 2 && isInHDR){
						convertView.setAlpha(0.3f);
					}else {
						convertView.setAlpha(1f);
					}
				}else if(key.equals("pro_camera_setting_picture_ratio_key")){
					if(childPosition == 2 && isInHDR){
						convertView.setAlpha(0.3f);
					}else {
						convertView.setAlpha(1f);
					}
				}else {
					convertView.setAlpha(1f);
				}
				
		SCGLog.LogI(true, "ExpandableViewViewadapter--getview : Key:"+key+"  index:"+childPosition);
		showLiveNightIfNeed(holderClild.supportSpecialFunctionLayout, key,childPosition);
		// The separator is hidden under the last entry only; with 4 entries, childPosition 3 gives
		// 3+1 == 4, so the line is GONE.
		if((childPosition+1) == getChildrenCount(groupPosition)){
			holderClild.viewLine.setVisibility(View.GONE);
		}else{
			holderClild.viewLine.setVisibility(View.VISIBLE);
		}
			
		return convertView;
	}
	
	/**
	 * Hides the special-function layout for every key and index.
	 */
	private  void showLiveNightIfNeed(RelativeLayout mSupportLayout,String key, int index){
		mSupportLayout.setVisibility(View.GONE);
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Number of entries the preference under this group's key has.
		return SettingUtils.getParametersLength(group, listItem.get(groupPosition).get(
				"key").toString());
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		// The group object is the row's key string.
		return listItem.get(groupPosition).get("key").toString();
	}

	@Override
	public int getGroupCount() {
		return listItem.size();
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public View getGroupView(int position, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ViewHolderParent holderParent;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.camera_setting_expandable_parent_layout, null);
			holderParent = new ViewHolderParent();
			holderParent.menu_status = (ImageView) convertView.findViewById(R.id.menu_image);
			holderParent.title = (TextView) convertView.findViewById(R.id.TextView01);
			holderParent.parameters = (TextView) convertView.findViewById(R.id.TextViewStatus);
			holderParent.arrow = (ImageView) convertView.findViewById(R.id.image);
			holderParent.title.setSelected(true);
			holderParent.parameters.setSelected(true);
			convertView.setTag(holderParent);
		} else {
			holderParent = (ViewHolderParent) convertView.getTag();
		}
		String key = listItem.get(position).get("key").toString();
		String texts = listItem.get(position).get("text").toString();
		// These keys get no expand arrow; every other row shows one, and the arrow image follows
		// isExpanded further down.
		if(key.equals("pref_camera_effect_key") 
				|| key.equals("camera_setting_reset_to_default_key")
				|| key.equals("camera_setting_about_info_key")
				|| key.equals("camera_setting_developer_key")
				|| key.equals("camera_setting_camera_effect_key")
				|| key.equals("camera_setting_smart_goutu_course_key")
				|| key.equals("pro_camera_setting_camera_effect_key")){
			
			holderParent.arrow.setVisibility(View.GONE);
		}else{
			holderParent.arrow.setVisibility(View.VISIBLE);
		}
		Log.d(TAG, "getGroupView key = "+key+", position = "+position);
		// getIconIds is called twice; a result of -1 selects icons[position] instead.
		holderParent.menu_status.setImageResource(SettingUtils.getIconIds(group, key) == -1 ? icons[position] : SettingUtils.getIconIds(group, key));
		holderParent.title.setText(texts);
		
		// The value text is shown only when SettingUtils returns a non-null value; otherwise it is
		// GONE.
		if(SettingUtils.getParametersValue(group, key) != null){
			holderParent.parameters.setVisibility(View.VISIBLE);
			// On the first draw after CameraUtil.isEffectFirstCheck is set, isEffectChange is
			// computed from four custom preferences: all "0" means unchanged. The flag is then
			// cleared, so later draws reuse the cached result. Both effect keys share these two
			// static flags, so whichever is drawn first decides for both.
			if(key.equals("camera_setting_camera_effect_key")){
				if(CameraUtil.isEffectFirstCheck){
					String exposureValue = mController.getDefaultPreferences().getString("pref_camera_exposure_key_custom", "0");
					String contrastValue = mController.getDefaultPreferences().getString("pref_camera_contrast_key_custom", "0");
					String saturationValue = mController.getDefaultPreferences().getString("pref_camera_saturation_key_custom", "0");
					String sharpnessValue = mController.getDefaultPreferences().getString("pref_camera_sharpness_key_custom", "0");
					if(exposureValue.equals("0") && contrastValue.equals("0") && saturationValue.equals("0") && sharpnessValue.equals("0") ){
						CameraUtil.isEffectChange = false;
					}else {
						CameraUtil.isEffectChange = true;
					}
					CameraUtil.isEffectFirstCheck = false;
				}
				
				// A changed effect shows a general status string instead of the selected value.
				if(CameraUtil.isEffectChange){
					holderParent.parameters.setText(mContext.getResources().getString(R.string.camera_setting_effects_status));
				}else {
					holderParent.parameters.setText(SettingUtils.getParametersValue(group, key));
				}
			}else if(key.equals("pro_camera_setting_camera_effect_key")){
				if(CameraUtil.isEffectFirstCheck){
					String contrastValue = mController.getDefaultPreferences().getString("pro_camera_setting_contrast_key_custom", "0");
					String saturationValue = mController.getDefaultPreferences().getString("pro_camera_setting_saturation_key_custom", "0");
					String sharpnessValue = mController.getDefaultPreferences().getString("pro_camera_setting_sharpness_key_custom", "0");
					if(contrastValue.equals("0") && saturationValue.equals("0") && sharpnessValue.equals("0") ){
						CameraUtil.isEffectChange = false;
					}else {
						CameraUtil.isEffectChange = true;
					}
					CameraUtil.isEffectFirstCheck = false;
				}
				
				if(CameraUtil.isEffectChange){
					holderParent.parameters.setText(mContext.getResources().getString(R.string.camera_setting_effects_status));
				}else {
					holderParent.parameters.setText(SettingUtils.getParametersValue(group, key));
				}
			}else {
				holderParent.parameters.setText(SettingUtils.getParametersValue(group, key));
			}
		}else{
			holderParent.parameters.setVisibility(View.GONE);
		}
		// With square pic "off", the same icon and title are set again. With it "on", the 1:1 icon
		// and fixed size text replace the value text set above, even if that view was hidden.
		if(key.equals("camera_setting_picture_size_key")){
			if(mController.getDefaultPreferences().getString("camera_setting_square_pic_key", "off").equals("off")){
				holderParent.menu_status.setImageResource(SettingUtils.getIconIds(group, key) == -1 ? icons[position] : SettingUtils.getIconIds(group, key));
				holderParent.title.setText(listItem.get(position).get("text").toString());
				SCGLog.LogI(true, "00000000009999999999 suqare off");
			}else {
				holderParent.menu_status.setImageResource(R.drawable.camera_size_1_1);
				holderParent.title.setText(listItem.get(position).get("text").toString());
				holderParent.parameters.setText(R.string.camera_front_frontsetting_size11);
				SCGLog.LogI(true, "00000000009999999999 square on");
			}
		}
		if(key.equals("pro_camera_setting_picture_ratio_key")){
			if(mController.getDefaultPreferences().getString("pro_camera_setting_square_pic_key", "off").equals("off")){
				holderParent.menu_status.setImageResource(SettingUtils.getIconIds(group, key) == -1 ? icons[position] : SettingUtils.getIconIds(group, key));
				holderParent.title.setText(listItem.get(position).get("text").toString());
				SCGLog.LogI(true, "00000000009999999999 Pro suqare off");
			}else {
				holderParent.menu_status.setImageResource(R.drawable.camera_size_1_1);
				holderParent.title.setText(listItem.get(position).get("text").toString());
				holderParent.parameters.setText(R.string.camera_front_frontsetting_size11);
				SCGLog.LogI(true, "00000000009999999999 Pro square on");
			}
		}
		if (isExpanded) {
			holderParent.arrow.setImageResource(R.drawable.camera_setting_up_on);
		} else {
			holderParent.arrow.setImageResource(R.drawable.camera_setting_down_on);
		}
		// The enabled look comes from isEnabled, computed on every redraw of the row.
		SettingUtils.setEnabledStateExpandable(convertView, isEnabled(position, key));
		
		// The developer row is hidden when AndroidUtils.isUSERType() is true; otherwise visibility
		// is reset, because a recycled row may have been hidden.
		if(AndroidUtils.isUSERType() && "camera_setting_developer_key".equals(key)) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}
		
		// Spoken label built as title, value and a fixed suffix, e.g. "Title,Value,the drop down
		// list".
		convertView.setContentDescription(holderParent.title.getText()
                + "," + holderParent.parameters.getText() + ",the drop down list");
		return convertView;
	}
	
	/**
	 * Returns false to draw a group row disabled, checking its key against the mode and
	 * preferences in a fixed order. It can also write a preference: when the controller's cached
	 * parameters report a scene mode different from the stored one, the stored scene mode is reset
	 * to "auto".
	 */
	public boolean isEnabled(int position, String key){
		ModeFactory.MODE cameraMode = ModeManager.getInstance().getCurrentMode();
		boolean isInHDR = false;
		// The HDR, ART_HDR, NIGHT and SUPERNIGHT modes all count as isInHDR.
		if(cameraMode== ModeFactory.MODE.HDR 
				|| cameraMode == ModeFactory.MODE.ART_HDR 
				|| cameraMode == ModeFactory.MODE.NIGHT 
				|| cameraMode == ModeFactory.MODE.SUPERNIGHT){
			isInHDR = true;
		}
		
		boolean isFlash = key.equals("camera_setting_flash_key");
		boolean isSquare = key.equals("camera_setting_square_pic_key");
		boolean isSmartAuto = key.equals("camera_setting_smart_goutu_key");
		String scene_value = mController.getDefaultPreferences().getString("pref_camera_scenemode_key", "auto");
		if(mController.getParametersInCache() != null && mController.getParametersInCache().getSceneMode() != null
				&& !mController.getParametersInCache().getSceneMode().equals(scene_value)){
			mController.putParameterToSharedPreference("pref_camera_scenemode_key", "auto");
			scene_value = mController.getDefaultPreferences().getString("pref_camera_scenemode_key", "auto");
		}
		boolean isIso = key.equals("pref_camera_isovalue_key");
		boolean isWb = key.equals("camera_setting_whitebalance_key");
		boolean isEffect = key.equals("camera_setting_camera_effect_key");
		// Any scene mode other than "auto" disables the ISO, white balance and effect keys.
		if((!scene_value.equals("auto")) && (isIso || isWb || isEffect)){
			return false;
		}
		boolean isScene_mode = key.equals("pref_camera_scenemode_key");
		// Checked in order: the mode flag disables flash, square, scene mode, white balance and
		// effect. The stored HDR preference being "on" disables square and flash. A smart auto
		// preference of "off" disables the smart goutu key, with its default taken from a string
		// resource. CameraUtil.isUnableFlash disables flash.
		if(isInHDR && ( isFlash || isSquare || isScene_mode || isWb || isEffect)){
			return false;
		}else if(isSquare &&
				mController.getDefaultPreferences().getString("camera_setting_hdr_key", "off").equals("on")) {
			return false;
		} else if (isSmartAuto && mController.getDefaultPreferences().getString(
								"camera_setting_smart_auto_key", 
								mContext
						.getString(R.string.camera_setting_auto_smart_default))
						.equals("off")) {
			return false;
		} else if (isFlash && 
				mController.getDefaultPreferences().getString("camera_setting_hdr_key", "off").equals("on")) {
			return false;
		} else if(CameraUtil.isUnableFlash && isFlash){
			return false;
		}
		// While the status reader reports square pic on, the two goutu-line keys and the two
		// shui-ping-yi keys are disabled.
		if(mController.getSettingStatusReader().isSquarePicOn()){
			if(key.equals("camera_setting_goutu_line_key")){
				SCGLog.LogI(true, "goutuline---is on");
				return false;
			}else if(key.equals("camera_setting_shui_ping_yi_key")){
				return false;
			}else if(key.equals("pro_camera_setting_goutu_line_key")){
				return false;
			}else if(key.equals("pro_camera_setting_shui_ping_yi_key")){
				return false;
			}
		}
		// Video quality is enabled only while the video type preference is "normal", which is also
		// its default.
		if ("camera_setting_video_quality_key".equals(key)
                && !mController.getDefaultPreferences().getString(
                        "camera_setting_video_type_key","normal").equals("normal")) {
		    return false;
		}
		
		return true;
	}
}
