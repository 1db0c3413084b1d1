package com.lenovo.scg.gallery3d.about.lenovoabout.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.view.MenuItem;

import com.lenovo.scg.gallery3d.about.lenovoabout.api.AboutConfig;

/**
 * Base of the about screen: the light or dark theme from the about settings, and a system action
 * bar whose home button goes back.
 */
public abstract class BaseActivity extends Activity {

    protected void configTheme() {
        if (AboutConfig.THEME_DARK.equals(new AboutConfig(this).getTheme())) {
            setTheme(android.R.style.Theme_DeviceDefault);
        } else {
            setTheme(android.R.style.Theme_DeviceDefault_Light);
        }
    }

    protected void configActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
