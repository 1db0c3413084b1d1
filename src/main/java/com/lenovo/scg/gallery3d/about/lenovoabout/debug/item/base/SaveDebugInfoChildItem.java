/*
 * A debug child item that, on click, writes the text dump of its groups to the stored file path
 * and confirms with a toast.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.base;

import android.view.View;
import android.widget.Toast;

import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugGroupItem;

import java.io.FileOutputStream;
import java.util.ArrayList;

public class SaveDebugInfoChildItem extends ToTextDebugChildItem {
    String mSavePath;

    public SaveDebugInfoChildItem(ArrayList<DebugGroupItem> infos, String path) {
        super(infos, "保存调试信息", "保存调试信息到文件" + path);
        this.mSavePath = path;
    }

    @Override
    public void onClick(View v) {
        try {
            FileOutputStream fos = new FileOutputStream(mSavePath);
            try {
                // The finally block closes the stream even if the write fails. Any failure skips
                // the toast and is only printed as a stack trace.
                fos.write(toText().getBytes());
            } finally {
                fos.close();
            }
            Toast.makeText(v.getContext(), "已保存到文件", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
