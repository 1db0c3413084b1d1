package com.lenovo.scg.camera.setting.preference;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lenovo.scg.R;

/**
 * A list setting with an icon for each value (and a large one for the setting list), read from
 * the icons and largeIcons arrays of its XML entry.
 */
public class CameraSettingIconListPreference extends CameraSettingListPreference {
    private int[] mIconIds;
    private int[] mLargeIconIds;

    public CameraSettingIconListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CameraSettingIconListPreference, 0, 0);
        Resources res = context.getResources();
        mIconIds = getIds(res, a.getResourceId(R.styleable.CameraSettingIconListPreference_icons, 0));
        mLargeIconIds = getIds(res, a.getResourceId(R.styleable.CameraSettingIconListPreference_largeIcons, 0));
        a.recycle();
    }

    public int[] getIconIds() {
        return mIconIds;
    }

    public int[] getLargeIconIds() {
        return mLargeIconIds;
    }

    private int[] getIds(Resources res, int iconsRes) {
        if (iconsRes == 0) return null;
        TypedArray array = res.obtainTypedArray(iconsRes);
        int n = array.length();
        int ids[] = new int[n];
        for (int i = 0; i < n; ++i) {
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return ids;
    }
}
