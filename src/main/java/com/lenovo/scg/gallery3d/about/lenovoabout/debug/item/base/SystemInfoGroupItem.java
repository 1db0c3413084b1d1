/*
 * Builds one system-information group by merging StaticClassGroupItem scans of the static fields
 * of android.os.Build and Build.VERSION.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.base;

import android.os.Build;

import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugGroupItem;

public class SystemInfoGroupItem extends DebugGroupItem {
    public SystemInfoGroupItem() {
        super("系统信息", "系统相关的信息");
        merge(new StaticClassGroupItem(Build.class));
        merge(new StaticClassGroupItem(Build.VERSION.class));
    }
}
