/*
 * Registers every shared-preferences file named by ComboSharedPreferences with the Android backup
 * service under one helper key, so all camera preferences are backed up and restored together.
 */
package com.lenovo.scg.camera;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;

import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;

public class CameraBackupAgent extends BackupAgentHelper {
    private static final String CAMERA_BACKUP_KEY = "camera_prefs";

    @Override
    public void onCreate() {
        Context context = getApplicationContext();
        String[] sharedPrefNames = ComboSharedPreferences.getSharedPreferencesNames(context);
        addHelper(CAMERA_BACKUP_KEY, new SharedPreferencesBackupHelper(context, sharedPrefNames));
    }
}
