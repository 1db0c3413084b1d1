package com.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.Storage;
import com.lenovo.scg.camera.mode.DeviceMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * The panorama job of the older camera: after the first-start tutorial is closed, the shutter
 * starts the sweep; the frames go to the stitching engine, each frame it asks for becomes a
 * still, and after the tenth still the panorama is saved into DCIM and the MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
public class PanoramaActivityTest {
    @Before
    public void setUp() {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Storage.DCIM).mkdirs();
        ShadowStatFs.registerStats(Storage.DCIM, 100000, 100000, 100000);
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        // the sweep's arrows animate without end: no frames are drawn
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void sweepsTenStillsAndSavesThePanorama() throws Exception {
        PanoramaActivity activity = Robolectric.buildActivity(PanoramaActivity.class).setup().get();
        View tutorial = activity.findViewById(R.id.tutorial);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        activity.findViewById(R.id.tutorial_cancel).performClick();
        assertEquals(View.GONE, tutorial.getVisibility());

        activity.findViewById(R.id.shutter_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pano_stop).getVisibility());
        Camera camera = activity.mCameraDevice.getCamera();
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (int i = 0; i < 10; i++) {
            shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        }

        File panorama = new File(Storage.DCIM, "panorama.jpg");
        long end = System.currentTimeMillis() + 20000;
        Cursor c = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, MediaStore.Images.Media.DISPLAY_NAME + "='panorama.jpg'", null, null);
            if (c != null && c.getCount() > 0) break;
            Thread.sleep(50);
        }
        assertNotNull(c);
        assertEquals(1, c.getCount());
        assertTrue(panorama.length() > 0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pano_stop).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.control_panel).getVisibility());
    }
}
