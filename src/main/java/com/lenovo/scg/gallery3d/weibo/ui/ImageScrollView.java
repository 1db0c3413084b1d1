package com.lenovo.scg.gallery3d.weibo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling background picture of the Weibo sign-in page; WeiboLoginLayout moves it itself.
 */
public class ImageScrollView extends ScrollView {
    public ImageScrollView(Context context) {
        super(context);
    }

    public ImageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
