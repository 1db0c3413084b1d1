package com.lenovo.scg.camera.mode;

import static org.junit.Assert.assertTrue;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The front camera's group photo (bestie) panel: opened, the shutter saves the preview's picture
 * with the panel's mark (a class of its own: the front camera's mode stays in the process between
 * the tests of one class).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.lenovo.scg.camera.PhoneCamera.class, CameraLaunch.Recorder.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupPhotoTest {

    @Test
    public void shutterSavesTheGroupPhoto() throws Exception {
        CameraActivity camera = CameraLaunch.startFront();
        camera.findViewById(R.id.front_groupphoto).performClick();
        CameraLaunch.run(1500);
        assertTrue(camera.findViewById(R.id.camera_front_guimi_panel_vf).isShown());
        CameraLaunch.shutter(camera);
        CameraLaunch.assertPictureSaved(camera);
        // closed again, the panel gives the screen's scrolling back (a flag the process keeps)
        camera.findViewById(R.id.front_groupphoto).performClick();
        CameraLaunch.run(500);
    }
}
