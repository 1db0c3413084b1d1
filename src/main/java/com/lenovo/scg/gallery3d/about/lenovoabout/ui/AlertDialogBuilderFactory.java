package com.lenovo.scg.gallery3d.about.lenovoabout.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.lenovo.scg.gallery3d.about.lenovoabout.api.AboutConfig;

/**
 * Dialog builders in the light or dark device theme that the about settings name.
 */
public class AlertDialogBuilderFactory {
    public AlertDialog.Builder createBuilder(Context context, AboutConfig config) {
        int theme = AboutConfig.THEME_DARK.equals(config.getTheme())
                ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        return new AlertDialog.Builder(context, theme);
    }
}
