package com.lenovo.scg.app;

import android.app.ActionBar;
import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ShareActionProvider;

import com.lenovo.scg.R;

/**
 * The gallery host's action bar: title, up button, visibility and the share provider of the
 * photo menu. Does nothing where the activity has no action bar.
 */
public class GalleryActionBar {
    private final ActionBar mActionBar;

    public GalleryActionBar(Activity activity) {
        mActionBar = activity.getActionBar();
    }

    /** The share provider of the menu's share item, or null when the menu has none. */
    public static ShareActionProvider initializeShareActionProvider(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_share);
        if (item == null) return null;
        ShareActionProvider shareActionProvider = (ShareActionProvider) item.getActionProvider();
        if (shareActionProvider != null) {
            shareActionProvider.setShareHistoryFileName("share_history.xml");
        }
        return shareActionProvider;
    }

    public void setDisplayOptions(boolean displayHomeAsUp, boolean showTitle) {
        if (mActionBar == null) return;
        int options = (displayHomeAsUp ? ActionBar.DISPLAY_HOME_AS_UP : 0)
                | (showTitle ? ActionBar.DISPLAY_SHOW_TITLE : 0);
        mActionBar.setDisplayOptions(options,
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        mActionBar.setHomeButtonEnabled(displayHomeAsUp);
    }

    public void setTitle(String title) {
        if (mActionBar != null) mActionBar.setTitle(title);
    }

    public void hide() {
        if (mActionBar != null) mActionBar.hide();
    }

    public int getHeight() {
        return mActionBar != null ? mActionBar.getHeight() : 0;
    }

    public void addOnMenuVisibilityListener(ActionBar.OnMenuVisibilityListener listener) {
        if (mActionBar != null) mActionBar.addOnMenuVisibilityListener(listener);
    }

    public void removeOnMenuVisibilityListener(ActionBar.OnMenuVisibilityListener listener) {
        if (mActionBar != null) mActionBar.removeOnMenuVisibilityListener(listener);
    }
}
