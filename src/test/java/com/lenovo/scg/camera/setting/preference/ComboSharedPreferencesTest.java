/*
 * Checks that ComboSharedPreferences splits keys by scope: setLocalId picks which camera's store
 * takes the per-camera keys, while global keys land in one shared store, and a single listener
 * hears both kinds. It also checks that the recorded-location setting reads as unset and off until
 * written, and that the static lookup returns the same instance. In the backup-names assertion,
 * the global store plus one store per camera gives 3 on a two-camera device; the (2 - camera
 * count) term keeps the total at 3 on other devices.
 */
package com.lenovo.scg.camera.setting.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera settings: a per-camera setting (picture size, flash) is kept for each camera apart, a
 * global one (shutter sound, grid, location) is shared, and a change is heard under its key.
 */
@RunWith(RobolectricTestRunner.class)
public class ComboSharedPreferencesTest {
    @Test
    public void localSettingsFollowTheCameraAndGlobalOnesAreShared() {
        Context context = RuntimeEnvironment.getApplication();
        ComboSharedPreferences prefs = new ComboSharedPreferences(context);
        final List<String> changed = new ArrayList<String>();
        prefs.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences p, String key) {
                changed.add(key);
            }
        });

        // Camera 0 is selected before writing, so the picture size and flash go into camera 0's
        // store and the shutter sound goes into the shared one; commit writes at once, so the
        // reads below see it.
        prefs.setLocalId(context, 0);
        prefs.edit().putString(CameraSettingPreferenceKeys.KEY_PICTURE_SIZE, "4160x3120")
                .putString(CameraSettingPreferenceKeys.KEY_FLASH_MODE, "on")
                .putString("pref_camera_shutter_sound_key", "off")
                .commit();

        // Camera 1 has nothing stored, so both per-camera reads fall back to the defaults passed
        // in, yet the shutter sound written while on camera 0 reads back as "off".
        prefs.setLocalId(context, 1);
        assertEquals("1280x720", prefs.getString(CameraSettingPreferenceKeys.KEY_PICTURE_SIZE, "1280x720"));
        assertEquals("auto", prefs.getString(CameraSettingPreferenceKeys.KEY_FLASH_MODE, "auto"));
        assertEquals("off", prefs.getString("pref_camera_shutter_sound_key", "on"));

        // Switching back to camera 0 brings back its own picture size, so camera 1's defaults did
        // not overwrite it.
        prefs.setLocalId(context, 0);
        assertEquals("4160x3120", prefs.getString(CameraSettingPreferenceKeys.KEY_PICTURE_SIZE, null));
        // The listener was registered on the combined store and heard both a per-camera key and a
        // global key.
        assertTrue(changed.contains(CameraSettingPreferenceKeys.KEY_PICTURE_SIZE));
        assertTrue(changed.contains("pref_camera_shutter_sound_key"));
        // The backup agent saves the global store and each camera's store.
        assertEquals(3, ComboSharedPreferences.getSharedPreferencesNames(context).length
                + (2 - android.hardware.Camera.getNumberOfCameras()));
    }

    @Test
    public void recordLocationIsUnsetUntilChosen() {
        Context context = RuntimeEnvironment.getApplication();
        ComboSharedPreferences prefs = new ComboSharedPreferences(context);
        prefs.setLocalId(context, 0);
        // Before any write, isSet is false and get falls back to false, so location recording
        // stays off by default.
        assertFalse(RecordLocationPreference.isSet(prefs));
        assertFalse(RecordLocationPreference.get(prefs, context.getContentResolver()));

        prefs.edit().putString(RecordLocationPreference.KEY, "on").apply();
        assertTrue(RecordLocationPreference.isSet(prefs));
        assertTrue(RecordLocationPreference.get(prefs, context.getContentResolver()));
        // The static lookup must hand back this very instance rather than a fresh one.
        assertTrue(ComboSharedPreferences.get(context) == prefs);
    }
}
