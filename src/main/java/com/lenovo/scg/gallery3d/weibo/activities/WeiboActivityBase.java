/*
 * Base activity that stores one WeiboDataListener given by a caller and returns it from
 * getWeiboDataListener; it adds nothing else.
 */
package com.lenovo.scg.gallery3d.weibo.activities;

import android.app.Activity;

import com.lenovo.scg.gallery3d.weibo.ui.WeiboDataListener;

public class WeiboActivityBase extends Activity {
    private WeiboDataListener mDataListener;
    public void setDataListener(WeiboDataListener listener) {
        mDataListener = listener;
    }
    public WeiboDataListener getWeiboDataListener() {
        return mDataListener;
    }
}
