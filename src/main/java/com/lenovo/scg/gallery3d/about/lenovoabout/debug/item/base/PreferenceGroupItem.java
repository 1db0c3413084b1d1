/*
 * Lists every entry of the named private SharedPreferences file as a normal child item, keyed by
 * preference name with the value's toString text. The entries are read once, at construction.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugGroupItem;

import java.util.Map;
import java.util.Set;

public class PreferenceGroupItem extends DebugGroupItem {
    SharedPreferences mSharedPreferences;

    public PreferenceGroupItem(Context context, String preferences_name) {
        // The file name appears in the title, so groups for different files stay distinct.
        super("Preference-" + preferences_name, "Preference 配置信息");
        mSharedPreferences = context.getSharedPreferences(preferences_name, Context.MODE_PRIVATE);
        Map<String, ?> entries = mSharedPreferences.getAll();
        Set<String> keys = entries.keySet();
        for (String k : keys) {
            Object o = entries.get(k);
            addNormalChildItem(k, o.toString());
        }
    }
}
