package com.lenovo.scg.camera.mode;

import static org.junit.Assert.assertTrue;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.PhoneCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The front camera's group photo (bestie) panel: opened, each press of the shutter saves the
 * preview's picture with the panel's mark (a class of its own: the front camera's mode stays in
 * the process between the tests of one class).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.lenovo.scg.camera.PhoneCamera.class, CameraLaunch.Recorder.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupPhotoTest {

    @Test
    public void eachShutterPressSavesAGroupPhoto() throws Exception {
        CameraActivity camera = CameraLaunch.startFront();
        PhoneCamera.tap(camera.findViewById(R.id.front_groupphoto));
        CameraLaunch.run(1500);
        assertTrue(camera.findViewById(R.id.camera_front_guimi_panel_vf).isShown());
        // two presses, two pictures: each touch is a click, none is spent on focusing the shutter
        for (int i = 0; i < 2; i++) {
            CameraLaunch.takesTaps();
            PhoneCamera.tap(camera.findViewById(R.id.shutter_button));
            CameraLaunch.run(2000);
        }
        CameraLaunch.assertPicturesSaved(camera, 2);
        // closed again, the panel gives the screen's scrolling back (a flag the process keeps)
        PhoneCamera.tap(camera.findViewById(R.id.front_groupphoto));
        CameraLaunch.run(500);
    }
}
