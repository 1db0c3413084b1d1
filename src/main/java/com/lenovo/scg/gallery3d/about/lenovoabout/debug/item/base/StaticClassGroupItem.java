/*
 * Builds a debug group titled with a class's simple name, whose children come from
 * ClassInvoker.scanAllStaticField. Each reported field name and value becomes a NORMAL child
 * titled "SimpleName.field".
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.base;

import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugChildItem;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugGroupItem;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugItem;
import com.lenovo.scg.gallery3d.about.lenovoabout.update.base.ClassInvoker;

public class StaticClassGroupItem extends DebugGroupItem {

    public StaticClassGroupItem(Class clz) {
        super(clz.getSimpleName(), "scan all static fields");

        final String name = clz.getSimpleName();
        ClassInvoker classInvoker = new ClassInvoker();
        // Failures from the scan are swallowed, so the group keeps whatever children were reported
        // before the exception.
        try {
            classInvoker.scanAllStaticField(clz, new ClassInvoker.InvokeNonParamListener() {
                @Override
                public void onResult(String fieldName, String value) {
                    add(new DebugChildItem(name + "." + fieldName, value, DebugItem.LEVEL.NORMAL));
                }
            });
        } catch (Exception e) {
        }
    }
}
