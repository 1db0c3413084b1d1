package com.lenovo.scg.weibo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;

/**
 * Shows the quick Weibo window of a user and one of their statuses (extras "user_uid",
 * "status_uid") next to the view that was tapped (extra "pos"), and closes when it is dismissed.
 */
public class QuickWeiboActivity extends Activity implements QuickWeiboWindow.OnDismissListener {
    private QuickWeiboWindow mQuickWeiboWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Rect pos = intent.getParcelableExtra("pos");
        mQuickWeiboWindow = new QuickWeiboWindow(this, this);
        mQuickWeiboWindow.show(intent.getLongExtra("user_uid", 0),
                intent.getLongExtra("status_uid", 0), null, null, pos != null ? pos : new Rect());
    }

    @Override
    public void onDismiss(QuickWeiboWindow dialog) {
        finish();
    }
}
