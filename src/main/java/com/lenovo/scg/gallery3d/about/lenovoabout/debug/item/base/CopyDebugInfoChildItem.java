/*
 * A debug child item that, on click, copies the text dump of its debug groups to the clipboard.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.base;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lenovo.scg.gallery3d.about.lenovoabout.ClipboardHelper;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugGroupItem;

import java.util.ArrayList;

public class CopyDebugInfoChildItem extends ToTextDebugChildItem {
    public CopyDebugInfoChildItem(ArrayList<DebugGroupItem> infos) {
        super(infos, "拷贝到粘贴板", "将调试信息拷贝到粘贴板");
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        ClipboardHelper mClipboardHelper = new ClipboardHelper(context);
        // toText is rebuilt at click time, so the copy reflects the groups' children as they are
        // then; a long toast confirms.
        mClipboardHelper.setText(toText());
        Toast.makeText(context, "已拷贝", Toast.LENGTH_LONG).show();
    }
}
