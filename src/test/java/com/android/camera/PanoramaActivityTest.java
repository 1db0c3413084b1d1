package com.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * The panorama job of the older camera: after the first-start tutorial is closed, the shutter
 * starts the sweep; the frames go to the stitching engine, each frame it asks for becomes a
 * still, and after the tenth still the panorama is saved into DCIM and the MediaStore. The phone
 * is held upright, as the level asks before a sweep may start.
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
        // the device's accelerometer, which the level reads
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Gravity along the phone's long side, tilted by 5 degrees: held upright, within the level. */
    private static void holdUpright() {
        ShadowSensorManager sensors = shadowOf(sensorManager());
        Sensor accelerometer = sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        double tilt = Math.toRadians(5);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {(float) (-9.81 * Math.sin(tilt)), (float) (9.81 * Math.cos(tilt)), 0f})
                .build());
    }

    @Test
    public void sweepsTenStillsAndSavesThePanorama() throws Exception {
        PanoramaActivity activity = Robolectric.buildActivity(PanoramaActivity.class).setup().get();
        View tutorial = activity.findViewById(R.id.tutorial);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        activity.findViewById(R.id.tutorial_cancel).performClick();
        assertEquals(View.GONE, tutorial.getVisibility());

        holdUpright();
        activity.findViewById(R.id.shutter_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pano_stop).getVisibility());
        Camera camera = activity.mCameraDevice.getCamera();
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (int i = 0; i < 10; i++) {
            shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        }

        long end = System.currentTimeMillis() + 20000;
        Cursor c = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.Media.DISPLAY_NAME}, null, null, null);
            if (c != null && c.getCount() > 0) break;
            Thread.sleep(50);
        }
        assertNotNull(c);
        assertEquals(1, c.getCount());
        assertTrue(c.moveToFirst());
        File panorama = new File(Storage.DCIM, c.getString(0));
        assertTrue(panorama.length() > 0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pano_stop).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.control_panel).getVisibility());
    }
}
