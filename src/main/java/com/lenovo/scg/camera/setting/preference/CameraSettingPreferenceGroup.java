/*
 * Holds child settings in insertion order, and children can be nested groups, forming a tree.
 * reloadValue forwards to every child, so one call clears cached values throughout the subtree,
 * and findPreference searches depth-first for a list preference by key, returning the first match
 * or null.
 */
package com.lenovo.scg.camera.setting.preference;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

public class CameraSettingPreferenceGroup extends CameraSettingBasePreference {
	private ArrayList<CameraSettingBasePreference> list = new ArrayList<CameraSettingBasePreference>();

	public CameraSettingPreferenceGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addChild(CameraSettingBasePreference child) {
		list.add(child);
	}

	public void removePreference(int index) {

		list.remove(index);
	}

	public CameraSettingBasePreference get(int index) {

		return list.get(index);
	}

	public int size() {
		return list.size();
	}

	@Override
	public void reloadValue() {
		for (CameraSettingBasePreference p : list) {
			p.reloadValue();
		}
	}

	/**
	 * Children that are neither list preferences nor groups are skipped; keys are compared with
	 * equals, so a null key matches nothing.
	 */
	public CameraSettingListPreference findPreference(String key) {
		for (CameraSettingBasePreference p : list) {
			CameraSettingListPreference pref = null;
			if (p instanceof CameraSettingListPreference) {
				pref = (CameraSettingListPreference) p;
				if (!pref.getKey().equals(key)) {
					pref = null;
				}
			} else if (p instanceof CameraSettingPreferenceGroup) {
				CameraSettingPreferenceGroup childGroup = (CameraSettingPreferenceGroup) p;
				pref = childGroup.findPreference(key);
			}
			if (pref != null) {
				return pref;
			}
		}
		return null;

	}
}
