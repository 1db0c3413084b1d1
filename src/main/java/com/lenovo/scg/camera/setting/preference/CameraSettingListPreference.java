/*
 * A list-type camera setting whose key, defaults, entries, entry values and labels come from XML
 * attributes and are kept as parallel arrays aligned by index. getValue reads the stored string
 * from the shared preferences once, falling back to the first default that is also an entry value,
 * and caches it until reloadValue clears the flag. setValue checks the value against the entry
 * values and writes it back with apply. The filter methods rebuild the arrays from capability
 * lists; the two size filters sort sizes by pixel count, largest first, and keep only sizes whose
 * aspect ratio matches a standard ratio or the screen ratio.
 */
package com.lenovo.scg.camera.setting.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraSettingListPreference extends CameraSettingBasePreference {
	private static final String TAG = "ListPreference";
	private final String mKey;
	private final CharSequence[] mDefaultValues;
	private CharSequence[] mEntries;
	private CharSequence[] mEntryValues;
	private CharSequence[] mLabels;
	private String mValue;
	private boolean mLoaded = false;
	/**
	 * Minimum pixel count a size needs in isStandardPictureSize on the Intel CPU, camera 0 path;
	 * it is static, so changing it affects every instance.
	 */
	static public int threshold = 2000000;
	/**
	 * Tolerance in thousandths around the screen ratio; for example, a screen ratio of 1777
	 * accepts size ratios from 1727 to 1827 inclusive.
	 */
	public int ratioThreshold = 50;
	private Context mContext;

	public CameraSettingListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CameraSettingListPreference, 0, 0);
		mKey = CameraUtil.checkNotNull(a
				.getString(0));
		// A reference type means the default attribute names an array, so several defaults are
		// tried in order; otherwise the single string is wrapped in a one-element array, which
		// holds null if the attribute is absent.
		TypedValue tv = a.peekValue(1);
		if (tv != null && tv.type == TypedValue.TYPE_REFERENCE) {
			mDefaultValues = a.getTextArray(1);
		} else {
			mDefaultValues = new CharSequence[1];
			mDefaultValues[0] = a.getString(1);
		}
		// Entries and labels both read attribute index 3, so they start out identical, while entry
		// values come from index 2; null arrays become empty ones.
		setEntries(a.getTextArray(3));
		setEntryValues(a.getTextArray(2));
		setLabels(a.getTextArray(3));
		a.recycle();
	}

	public String getKey() {
		return mKey;
	}

	public CharSequence[] getEntries() {
		return mEntries;
	}

	public CharSequence[] getEntryValues() {
		return mEntryValues;
	}

	public CharSequence[] getLabels() {
		return mLabels;
	}

	public void setEntries(CharSequence[] entries) {

		mEntries = (entries == null ? new CharSequence[0] : entries);
	}

	public void setEntryValues(CharSequence[] entryValues) {
		mEntryValues = (entryValues == null ? new CharSequence[0] : entryValues);
	}

	public void setLabels(CharSequence[] labels) {
		mLabels = (labels == null ? new CharSequence[0] : labels);
	}

	public String getValue() {
		// Storage is read only once; later calls return the cached value, even if the shared
		// preferences changed in the meantime, until reloadValue resets mLoaded.
		if (!mLoaded) {
			mValue = getCameraGlobSharedPreferences().getString(mKey,
					findSupportedDefaultValue());
			mLoaded = true;
		}
		Log.d("getValue()", "key: " + mKey + "loaded : " + mLoaded);
		return mValue;
	}

	/**
	 * Returns the first default, in declaration order, that equals some entry value; when none
	 * match it returns null, which getString then returns if nothing is stored under the key.
	 */
	private String findSupportedDefaultValue() {
		for (int i = 0; i < mDefaultValues.length; i++) {
			for (int j = 0; j < mEntryValues.length; j++) {
				if (mEntryValues[j].equals(mDefaultValues[i])) {
					return mDefaultValues[i].toString();
				}
			}
		}
		return null;
	}

	public void setValue(String value) {
		// Only values present among the current entry values are accepted, so a value dropped by
		// one of the filters can no longer be set.
		if (findIndexOfValue(value) < 0)
			throw new IllegalArgumentException();
		mValue = value;
		putValue2SharedPreference(value);
	}

	public void setValueIndex(int index) {
		setValue(mEntryValues[index].toString());
	}

	/**
	 * Matching goes through CameraUtil.equals; the result is -1 when the value is absent.
	 */
	public int findIndexOfValue(String value) {
		int n = mEntryValues.length;
		for (int i = 0; i < n; i++) {
			if (CameraUtil.equals(mEntryValues[i], value)) {
				return i;
			}
		}
		return -1;
	}

	public String findValueOfIndex(int index) {
		// An index at or past the end yields null instead of an element.
		return (index >= mEntryValues.length) ? null : String
				.valueOf(mEntryValues[index]);
	}

	public int getCurrentIndex() {
		return findIndexOfValue(getValue());
	}

	/**
	 * Precondition: the current value must be one of the entry values, because its index is used
	 * directly to pick the entry.
	 */
	public String getEntry() {
		String valueString = getValue();
		int index = findIndexOfValue(valueString);
		String mEntry = mEntries[index].toString();
		return mEntry;
	}

	public String getLabel() {
		return mLabels[findIndexOfValue(getValue())].toString();
	}

	protected void putValue2SharedPreference(String value) {
		SharedPreferences.Editor editor = getCameraGlobSharedPreferences()
				.edit();
		editor.putString(mKey, value);
		editor.apply();
	}

	@Override
	public void reloadValue() {
		mLoaded = false;
	}

	/**
	 * Entries, entry values and labels are filtered together, keeping them aligned by index.
	 */
	public void filterUnsupported(List<String> supported) {
		ArrayList<CharSequence> entries = new ArrayList<CharSequence>();
		ArrayList<CharSequence> entryValues = new ArrayList<CharSequence>();
		ArrayList<CharSequence> labels = new ArrayList<CharSequence>();
		int len = mEntryValues.length;
		for (int i = 0; i < len; i++) {
			// A value is kept only if its string form appears in supported; the kept items follow
			// the order of the current arrays, not the order of the supported list.
			if (supported.indexOf(mEntryValues[i].toString()) >= 0) {
				entries.add(mEntries[i]);
				entryValues.add(mEntryValues[i]);
				labels.add(mLabels[i]);
			}
		}
		int size = entries.size();
		mEntries = entries.toArray(new CharSequence[size]);
		mEntryValues = entryValues.toArray(new CharSequence[size]);
		mLabels = labels.toArray(new CharSequence[size]);
	}

	/**
	 * Duplicates are judged by the displayed entry, not by the value; the first occurrence is kept
	 * along with its value and label. For example, entries A, B, A with values 1, 2, 3 become A, B
	 * with values 1, 2.
	 */
	public void filterDuplicated() {
		ArrayList<CharSequence> entries = new ArrayList<CharSequence>();
		ArrayList<CharSequence> entryValues = new ArrayList<CharSequence>();
		ArrayList<CharSequence> labels = new ArrayList<CharSequence>();
		int len = mEntryValues.length;
		for (int i = 0; i < len; i++) {
			if (!entries.contains(mEntries[i])) {
				entries.add(mEntries[i]);
				entryValues.add(mEntryValues[i]);
				labels.add(mLabels[i]);
			}
		}
		int size = entries.size();
		mEntries = entries.toArray(new CharSequence[size]);
		mEntryValues = entryValues.toArray(new CharSequence[size]);
		mLabels = labels.toArray(new CharSequence[size]);
	}

	public void filterUnsupportedPreviewSize(List<String> features) {
		ArrayList<CharSequence> entries = new ArrayList<CharSequence>();
		ArrayList<CharSequence> entryValues = new ArrayList<CharSequence>();
		String entries_W;
		String entries_W_temp;
		int Len = features.size();
		// BubblesortForPreview sorts features in place and returns the same list, so s and
		// features are one object and Len still matches its size.
		List<String> s = BubblesortForPreview(features);

		for (int j = 0; j < s.size(); j++) {
			Log.d(TAG, s.get(j));
		}
		// This suffix is appended to entries whose ratio is 16:9, 5:3 or near the screen ratio,
		// but not when the locale language ends with "uk".
		entries_W_temp = mContext.getString(R.string.picture_ratio);
		for (int i = 0; i < Len; i++) {
			if (!isStandardPictureSize(s.get(i))) {
				continue;
			}
			if (isStandard16_9PictureSize_5_3(s.get(i))) {
				entries_W = s.get(i) + " " + entries_W_temp;
				if (mContext.getResources().getConfiguration().locale
						.getLanguage().endsWith("uk")) {
					entries_W = s.get(i);
				}
			} else {
				entries_W = s.get(i);
			}
			entries.add(entries_W);
			entryValues.add(s.get(i));
		}
		int size = entries.size();
		mEntries = entries.toArray(new CharSequence[size]);
		mEntryValues = entryValues.toArray(new CharSequence[size]);
		// Labels share the same array as the entries, so both show the same text.
		mLabels = mEntries;
	}

	public void filterUnsupportedPictureSize(List<String> features) {
		ArrayList<CharSequence> entries = new ArrayList<CharSequence>();
		ArrayList<CharSequence> entryValues = new ArrayList<CharSequence>();
		String entries_W;
		String entries_W_temp;
		int Len = features.size();
		// Bubblesort may remove and re-add the "16x9" and "4x3" items, so Len is taken again from
		// the sorted list.
		List<String> s = Bubblesort(features);
		Len = s.size();
		for (int j = 0; j < s.size(); j++) {
			Log.d(TAG, s.get(j));
		}
		entries_W_temp = mContext.getString(R.string.picture_ratio);
		for (int i = 0; i < Len; i++) {
			if (!isStandardPictureSize(s.get(i))) {
				continue;
			}
			if (isStandard16_9PictureSize_5_3(s.get(i))) {
				entries_W = s.get(i) + " " + entries_W_temp;
				if (mContext.getResources().getConfiguration().locale
						.getLanguage().endsWith("uk")) {
					entries_W = s.get(i);
				}
			} else {
				entries_W = s.get(i);
			}
			// Every 'x' in the displayed text becomes ':', so "16x9" shows as "16:9", while the
			// entry value keeps the raw string.
			entries_W = entries_W.replace('x', ':');
			entries.add(entries_W);
			entryValues.add(s.get(i));
		}
		int size = entries.size();
		mEntries = entries.toArray(new CharSequence[size]);
		mEntryValues = entryValues.toArray(new CharSequence[size]);
		mLabels = mEntries;
	}

	/**
	 * Returns true when str1 has more pixels than str2, comparing width*height/1000 in integer
	 * math, so sizes that differ by under 1000 pixels can tie. For example, "1920x1080" (2073)
	 * against "1280x720" (921) gives true. If either string does not split into two parts on 'x',
	 * the result is true.
	 */
	public boolean isPositiveSequence(String str1, String str2) {
		boolean isPositive = true;
		String[] str_num1, str_num2;
		int p_w, p_h, p_w2, p_h2;
		float p_all, p_all2;

		str_num1 = str1.split("x");
		if (str_num1.length >= 2) {
			p_w = Integer.valueOf(str_num1[0]);
			p_h = Integer.valueOf(str_num1[1]);
			p_all = p_w * p_h / 1000;
		} else {
			return isPositive;
		}

		str_num2 = str2.split("x");
		if (str_num2.length >= 2) {
			p_w2 = Integer.valueOf(str_num2[0]);
			p_h2 = Integer.valueOf(str_num2[1]);
			p_all2 = p_w2 * p_h2 / 1000;
		} else {
			return isPositive;
		}

		isPositive = p_all > p_all2;
		return isPositive;
	}

	public List<String> BubblesortForPreview(List<String> features) {
		int length = features.size();

		String temp;
		for (int k = 0; k < features.size(); k++) {
			Log.d("BubblesortForPreview", features.get(k));
		}
		// For each i, j scans from the end and swaps whenever position j holds more pixels than i,
		// leaving the largest remaining size at i; the list is sorted in place in descending
		// order.
		for (int i = 0; i < length; i++) {

			for (int j = length - 1; j > i; j--) {
				if (isPositiveSequence(features.get(j), features.get(i))) {
					temp = features.get(i);
					features.set(i, features.get(j));
					features.set(j, temp);
				}
			}
		}
		return features;
	}

	public List<String> Bubblesort(List<String> features) {
		int length = features.size();

		String temp;
		for (int k = 0; k < features.size(); k++) {
			Log.d("Bubblesort", features.get(k));
		}
		for (int i = 0; i < length; i++) {

			for (int j = length - 1; j > i; j--) {
				if (isPositiveSequence(features.get(j), features.get(i))) {
					temp = features.get(i);
					features.set(i, features.get(j));
					features.set(j, temp);
				}
			}
		}
		// The first "16x9" and "4x3" items are removed and, unless the developer full-preview-size
		// flag is set, put back at the front in that order.
		if (features.contains("16x9")) {
			features.remove("16x9");
		}
		if (features.contains("4x3")) {
			features.remove("4x3");
		}
		boolean isDeveloper = SharedPreferenceUtils.getCameraLocalPreferences(0)
				.getBoolean("developer_setting_full_preview_size_key", false);
		if(isDeveloper == false){
		features.add(0,"16x9");
		features.add(1,"4x3");
		}
		return features;
	}

	/**
	 * The ratio is width*1000/height truncated, so 1920x1080 gives 1777 and 4000x3000 gives 1333,
	 * matching the constants exactly. The screen ratio uses CameraUtil.mScreenHeight over
	 * mScreenWidth, and a string without 'x' returns false.
	 */
	public boolean isStandardPictureSize(String size) {
		boolean result = false;
		int index = size.indexOf('x');
		if (index != -1) {
			int width = Integer.parseInt(size.substring(0, index));
			int height = Integer.parseInt(size.substring(index + 1));
			int ratio = width * 1000 / height;
			int screenRatio = CameraUtil.mScreenHeight * 1000
					/ CameraUtil.mScreenWidth;
			int pixel = (height * width);
			int standard16_9 = 1777;
			int standard4_3 = 1333;
			int standard5_3 = 1666;
			if (AndroidCPUUtils.isIntelCPU() && CameraUtil.CameraId == 0) {
				// small sizes are skipped for the back camera on Intel CPUs
				if (pixel >= threshold) {
					if (ratio == standard16_9
							|| ratio == standard4_3
							|| ratio == standard5_3
							|| (ratio >= screenRatio - this.ratioThreshold && ratio <= screenRatio
									+ this.ratioThreshold)) {
						result = true;
					} else if (size.equals("1x1")) {
						result = true;
					}
				}
			} else {
				if (ratio == standard16_9
						|| ratio == standard4_3
						|| ratio == standard5_3
						|| (ratio >= screenRatio - this.ratioThreshold && ratio <= screenRatio
								+ this.ratioThreshold)) {
					result = true;
				} else if (size.equals("1x1")) {
					result = true;
				}
			}

		}
		return result;
	}

	/**
	 * Uses the same ratio math as isStandardPictureSize but leaves out 4:3 and the pixel check; it
	 * decides whether the ratio suffix is shown. For example, 1600x960 gives 1666 and matches 5:3.
	 */
	public boolean isStandard16_9PictureSize_5_3(String size) {
		boolean result = false;
		int index = size.indexOf('x');
		if (index != -1) {
			int width = Integer.parseInt(size.substring(0, index));
			int height = Integer.parseInt(size.substring(index + 1));
			int ratio = width * 1000 / height;
			int screenRatio = CameraUtil.mScreenHeight * 1000
					/ CameraUtil.mScreenWidth;
			int standard16_9 = 1777;
			int standard5_3 = 1666;
			if (ratio == standard16_9
					|| ratio == standard5_3
					|| (ratio >= screenRatio - this.ratioThreshold && ratio <= screenRatio
							+ this.ratioThreshold)) {
				result = true;
			}
		}
		return result;
	}

	public void print() {
		// getValue here reads the shared preferences if the value has not been loaded yet.
		Log.v("ListPreference", "Preference key=" + getKey() + ". value="
				+ getValue());
		for (int i = 0; i < mEntryValues.length; ++i) {
			Log.v("ListPreference",
					"entryValues[" + i + "]=" + mEntryValues[i]);
		}
	}
}
