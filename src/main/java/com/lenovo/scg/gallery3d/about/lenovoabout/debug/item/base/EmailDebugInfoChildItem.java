/*
 * A debug child item that, on click, opens a mail composer through an ACTION_SEND intent addressed
 * to the stored email, with a fixed subject and the text dump of its groups as the body.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugGroupItem;

import java.util.ArrayList;

public class EmailDebugInfoChildItem extends ToTextDebugChildItem {
    String mEmail;

    public EmailDebugInfoChildItem(ArrayList<DebugGroupItem> infos, String email) {
        super(infos, "发送邮件", "发送本页调试信息到: " + email);
        this.mEmail = email;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        //设置接收方的邮箱
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{mEmail});
        //设置邮箱标题
        i.putExtra(Intent.EXTRA_SUBJECT, "About 调试信息");
        //设置发送的内容
        i.putExtra(Intent.EXTRA_TEXT, toText());
        Context context = v.getContext();
        // startActivity throws when no activity handles the intent; the catch turns that into a
        // toast instead of a crash.
        try {
            context.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(context, "找不到电子邮件客户端", Toast.LENGTH_LONG).show();
        }
    }
}
