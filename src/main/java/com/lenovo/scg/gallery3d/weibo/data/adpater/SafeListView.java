package com.lenovo.scg.gallery3d.weibo.data.adpater;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

/**
 * The comments list of a post. Its adapter's data is refreshed from network threads, so a layout
 * pass that meets a list changed under it is dropped (and done again on the next change) instead
 * of ending the screen.
 */
public class SafeListView extends ListView {
    private static final String TAG = "SafeListView";

    public SafeListView(Context context) {
        super(context);
    }

    public SafeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (IllegalStateException e) {
            Log.w(TAG, "layoutChildren: " + e);
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "layoutChildren: " + e);
        }
    }
}
