/*
 * Builds the item list for the About debug dialog: createItems fills the groups the DebugDialog
 * base class works with, namely system property flags, a manifest check, system and local app
 * info, the "about_config" preferences and a functions group. The AboutConfig made in the
 * constructor supplies the property flags, an optional second package name and the theme extra put
 * on both feedback intents. The functions group holds click actions that open the feedback screens
 * and show a bundled readme. It also holds three items that are handed the same list object
 * createItems returns.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.ui.debug;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.about.feedback.feedback.FeedbackActivity;
import com.lenovo.scg.gallery3d.about.feedback.feedback.query.MyFeedbackActivity;
import com.lenovo.scg.gallery3d.about.lenovoabout.api.AboutConfig;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.DebugDialog;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugChildItem;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugGroupItem;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.DebugItem;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.base.CopyDebugInfoChildItem;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.base.EmailDebugInfoChildItem;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.base.LocalAppInfoGroupItem;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.base.PreferenceGroupItem;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.base.SaveDebugInfoChildItem;
import com.lenovo.scg.gallery3d.about.lenovoabout.debug.item.base.SystemInfoGroupItem;

import java.io.InputStream;
import java.util.ArrayList;

public class AboutDebugDialog extends DebugDialog {

    /**
     * Set in the constructor and read by createItems and by both intent builders.
     */
    AboutConfig mAboutConfig;

    public AboutDebugDialog(Context context) {
        super(context, "About 调试信息");

        mAboutConfig = new AboutConfig(context);
    }

    @Override
    protected ArrayList<DebugGroupItem> createItems(Context context) {
        ArrayList<DebugGroupItem> items = new ArrayList<DebugGroupItem>();
        items.add(new SystemPropertiesGroupItem(mAboutConfig));
        items.add(new AboutManifestCheckerGroupItem(mContext));
        items.add(new SystemInfoGroupItem());
        items.add(new LocalAppInfoGroupItem(context));
        // TextUtils.isEmpty is true for null as well as "", so the second app info group is only
        // added when a non-empty package name is configured.
        if (!TextUtils.isEmpty(mAboutConfig.getSecondCheckUpdateAppPackageName())) {
            items.add(new LocalAppInfoGroupItem(context, mAboutConfig.getSecondCheckUpdateAppPackageName()));
        }
        items.add(new PreferenceGroupItem(context, "about_config"));
        addFuctions(items);
        return items;
    }


    /**
     * The group is appended to the list before its children are added. Each child is an anonymous
     * DebugChildItem whose onClick holds the action.
     */
    private void addFuctions(ArrayList<DebugGroupItem> items) {
        DebugGroupItem groupItem = new DebugGroupItem("功能", "功能列表");
        items.add(groupItem);

        groupItem.add(new DebugChildItem("意见反馈", "跳转到意见反馈页面", DebugItem.LEVEL.NORMAL) {
            @Override
            public void onClick(View v) {
                // Any exception from startActivity is caught, so a failed launch leaves the click
                // with no visible effect.
                Intent intent = getFeedbackInAboutIntent();
                try {
                    mContext.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        groupItem.add(new DebugChildItem("我的反馈", "跳转到我的反馈页面", DebugItem.LEVEL.NORMAL) {
            @Override
            public void onClick(View v) {
                // Same extras as the item above, but the intent targets MyFeedbackActivity instead
                // of FeedbackActivity.
                Intent intent = getFeedbackInAboutIntentLongPressed();
                try {
                    mContext.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        groupItem.add(new EmailDebugInfoChildItem(items, "debug@example.com"));
        groupItem.add(new CopyDebugInfoChildItem(items));
        groupItem.add(new SaveDebugInfoChildItem(items, "/sdcard/about.txt"));
        groupItem.add(new DebugChildItem("About版本信息", "点击显示当前About版本信息", DebugItem.LEVEL.NORMAL) {
            @Override
            public void onClick(View v) {
                // Uses the clicked view's context, which also serves the resource lookup and the
                // AlertDialog builder below.
                Context context = v.getContext();

                String readme = "";
                try {
                    InputStream in = context.getResources().openRawResource(R.raw.readme);
                    readme = streamToString(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Covers both a failed read (readme is still "") and an empty resource, so the
                // dialog always has a message.
                if (TextUtils.isEmpty(readme)) {
                    readme = "不能读取readme信息!";
                }
                AlertDialog.Builder dlg = new AlertDialog.Builder(context);
                dlg.setTitle("About 版本信息");
                dlg.setMessage(readme);
                dlg.setPositiveButton(android.R.string.ok, null);
                dlg.create().show();
            }
        });
    }

    /**
     * Sizes the buffer from in.available(), fills it with a single read and decodes it as UTF-8. A
     * stream that reports 0 available bytes gives an empty string, which the caller then replaces.
     */
    String streamToString(InputStream in) throws Exception {
        int count = in.available();
        byte[] buf = new byte[count];
        in.read(buf);

        return new String(buf, "utf-8");
    }

    Intent getFeedbackInAboutIntent() {
        // The intent carries three extras: the app's own package name, the fixed entry "about" and
        // the theme from AboutConfig.
        Intent mIntent = new Intent(mContext, FeedbackActivity.class);

        mIntent.putExtra("pkgname", mContext.getPackageName());
        mIntent.putExtra("entry", "about");
        mIntent.putExtra("theme", mAboutConfig.getTheme());
        return mIntent;
    }

    Intent getFeedbackInAboutIntentLongPressed() {
        Intent mIntent = new Intent(mContext, MyFeedbackActivity.class);

        mIntent.putExtra("pkgname", mContext.getPackageName());
        mIntent.putExtra("entry", "about");
        mIntent.putExtra("theme", mAboutConfig.getTheme());
        return mIntent;
    }
}
