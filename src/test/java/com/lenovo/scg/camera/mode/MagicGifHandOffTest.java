package com.lenovo.scg.camera.mode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.camera.gif.MagicGIFActivity;
import com.lenovo.scg.camera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The gallery's magic GIF entry starts the camera, which hands on to the magic GIF screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.lenovo.scg.camera.PhoneCamera.class, CameraLaunch.Recorder.class})
public class MagicGifHandOffTest {

    @Test
    public void cameraStartedForMagicGifOpensTheMagicGifScreen() throws Exception {
        CameraActivity camera = CameraLaunch.start(new Intent().putExtra("ifBootMagicGif", true));
        // the camera starts every screen through its proxy, with the real intent inside
        Intent next = shadowOf(camera).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MagicGIFActivity.class.getName(), next.getComponent().getClassName());
    }
}
