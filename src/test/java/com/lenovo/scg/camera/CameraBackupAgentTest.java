/*
 * Writes two camera settings and runs the app's backup agent into an in-memory output. It then
 * clears both the local and the global preference stores and feeds the recorded entities back
 * through onRestore. Both settings must read back as they were. HostFileBackup stands in for the
 * native file-helper code, so each preference file is saved as one whole entity and written back
 * on restore.
 */
package com.lenovo.scg.camera;

import static org.junit.Assert.assertEquals;

import android.app.backup.BackupDataOutput;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.lenovo.scg.camera.setting.preference.ComboSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowBackupDataOutput;

import java.io.File;

/** The system backs the camera's settings up through the app's backup agent, and restores them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneCamera.class, HostFileBackup.class})
public class CameraBackupAgentTest {
    @Test
    public void cameraSettingsComeBackAfterARestore() throws Exception {
        PhoneCamera.install();
        Context app = RuntimeEnvironment.getApplication();
        // the global store and the front camera's
        ComboSharedPreferences prefs = ComboSharedPreferences.get(app);
        prefs.setLocalId(app, 1);
        // commit rather than apply, so the preference files are on disk before the backup helper
        // reads them, since missing files are skipped.
        prefs.edit().putString("camera_setting_shutter_voice_key", "off")
                .putString("pref_camera_flashmode_key", "on").commit();
        // The descriptor the agent writes its new state to. The restore reuses the same
        // descriptor.
        File state = new File(app.getCacheDir(), "state");
        ParcelFileDescriptor newState = ParcelFileDescriptor.open(state,
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        CameraBackupAgent agent = Robolectric.buildBackupAgent(CameraBackupAgent.class).create().get();
        // This output records entities in memory instead of writing a real stream, so they can be
        // read back through its shadow.
        BackupDataOutput data = BackupDataOutputFactory.newInstance();
        // A null old state makes this a first backup, with nothing earlier to compare against.
        agent.onBackup(null, data, newState);

        // a new phone: no settings, until the restore
        prefs.edit().clear().commit();
        // The global store is cleared as well, so a leftover value cannot satisfy the checks
        // without a restore.
        prefs.getGlobal().edit().clear().commit();
        // Takes every entity the backup recorded, in order, as the input of the restore.
        BackupDataInputBuilder restore = BackupDataInputBuilder.newBuilder();
        ((ShadowBackupDataOutput) org.robolectric.shadow.api.Shadow.extract(data)).getEntities()
                .forEach(restore::addEntity);
        // The 1 is the app version code handed to the agent.
        agent.onRestore(restore.build(), 1, newState);
        // The restore writes the preference files directly, while the loaded preferences still
        // hold the cleared values. Reloading makes the reads below see the files.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(
                ((android.content.ContextWrapper) app).getBaseContext(), "reloadSharedPreferences");
        assertEquals("off", prefs.getString("camera_setting_shutter_voice_key", null));
        assertEquals("on", prefs.getString("pref_camera_flashmode_key", null));
    }
}
