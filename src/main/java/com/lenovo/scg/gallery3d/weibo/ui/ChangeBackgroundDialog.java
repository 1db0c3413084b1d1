package com.lenovo.scg.gallery3d.weibo.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * The choice of where a new Weibo header background comes from (gallery or photographer works);
 * WeiboHeaderWidget only dismisses one it holds.
 */
public class ChangeBackgroundDialog extends Dialog {
    public ChangeBackgroundDialog(Context context) {
        super(context);
    }
}
