/*
 * Registers the two shadow cameras and binds the media save service before the camera activity
 * runs through its full setup. A back key is then pressed on the started screen, and the test
 * checks that the activity is finishing.
 */
package com.lenovo.scg.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Back on the camera screen, with no gallery page on it, closes the camera. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCamera.class)
public class CameraBackTest {
    @Test
    public void backClosesTheCamera() {
        // Runs before the activity is built, so that the camera infos and parameters it may look
        // up are already in place.
        PhoneCamera.install();
        MediaSaveService service = Robolectric.buildService(MediaSaveService.class).create().get();
        // When the activity binds to MediaSaveService, it gets back the real service's own binder
        // instead of none.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaSaveService.class),
                service.onBind(new Intent()));
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        // A full press is sent, down and then up, as a hardware key would deliver it, and the
        // finishing state is checked only after the up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
