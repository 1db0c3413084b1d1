/*
 * Fills a screen group with children built from the default display's DisplayMetrics, using
 * ClassInvoker for the field lookups. Each of the two steps has its own try block, so a failure in
 * one still leaves the other's children.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.ui.debug;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugGroupItem;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.base.ClassInvoker;

public class ScreenGroupItem extends DebugGroupItem {

    Context mContext;

    public ScreenGroupItem(Context context) {
        super("屏幕", "列举屏幕的各个参数");

        mContext = context;

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);

        ClassInvoker mClassInvoker = new ClassInvoker();

        try {
            // The child's value is produced by ClassInvoker from the DisplayMetrics class and the
            // current densityDpi integer.
            addNormalChildItem("屏幕资源类型", mClassInvoker.scanFieldForIntValue(DisplayMetrics.class, mDisplayMetrics.densityDpi));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The listener adds one child for each result it reports, with the reported name as
            // title and the result string as value.
            mClassInvoker.scanAllField(mDisplayMetrics, new ClassInvoker.InvokeNonParamListener() {
                public void onResult(String function, String result) {
                    addNormalChildItem(function, result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
