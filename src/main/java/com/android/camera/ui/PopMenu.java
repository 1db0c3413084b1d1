/*
 * Builds one text entry per string in ENTRIES and stacks them vertically inside a popup window.
 * Each entry's click handler closes the window, then passes that entry's index to the listener.
 * show does nothing until setStartingView has been given a view, and setOrientation turns only the
 * list, not the window.
 */
package com.android.camera.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.tiltshift.Rotatable;

/**
 * The older camera's mode menu, shown over the view that opens it: entry 0 is the camera, entry
 * 1 the panorama. A chosen entry goes to the menu's listener and closes the menu.
 */
public class PopMenu implements Rotatable {
    /**
     * An entry's index in this array is the position the listener receives, so reordering the
     * array changes what each position means.
     */
    private static final int[] ENTRIES = {
            R.string.camera_mode_common, R.string.camera_mode_panorama,
    };

    private final PopupWindow mWindow;
    private final LinearLayout mList;
    private View mStartingView;

    public PopMenu(Context context, final PopMenuItem listener) {
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        // The last argument makes the popup focusable, so it takes focus and key input while it is
        // shown.
        mWindow = new PopupWindow(mList, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < ENTRIES.length; i++) {
            // Copies the index into a final local, so each click handler keeps its own entry's
            // position rather than the loop counter.
            final int position = i;
            TextView entry = new TextView(context);
            entry.setText(ENTRIES[i]);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window is closed first, so the listener runs with the menu already gone.
                    mWindow.dismiss();
                    listener.ItemClickListener(position);
                }
            });
            mList.addView(entry);
        }
    }

    public void setStartingView(View view) {
        mStartingView = view;
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Turns the list against the screen orientation so the text stays upright; e.g. 90 becomes
        // -90.
        mList.setRotation(-orientation);
    }

    public void show() {
        if (mStartingView != null) {
            // The menu opens just below the starting view.
            mWindow.showAsDropDown(mStartingView);
        }
    }
}
