package com.lenovo.scg.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera screen's device path on Robolectric's camera: opening by id through CameraUtil and
 * CameraHolder, switching cameras, and a capture through CameraManager.CameraProxy.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraDeviceTest {
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        ShadowCamera.clearCameraInfo();
        CameraInfo back = new CameraInfo();
        back.facing = CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        CameraInfo front = new CameraInfo();
        front.facing = CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // The holder reads the cameras once; start from a fresh one for these cameras.
        Field holder = CameraHolder.class.getDeclaredField("sHolder");
        holder.setAccessible(true);
        holder.set(null, null);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void openSwitchAndReleaseKeepOneDevice() throws Exception {
        assertEquals(0, CameraHolder.instance().getBackCameraId());
        assertEquals(1, CameraHolder.instance().getFrontCameraId());

        CameraManager.CameraProxy back = CameraUtil.openCamera(mActivity, 0);
        assertEquals(0, CameraUtil.CameraId);
        assertNotNull(back.getParameters().getCameraParameters());
        // Asking for the open camera again hands out the same device.
        assertSame(back, CameraUtil.openCamera(mActivity, 0));

        Camera backCamera = back.getCamera();
        CameraManager.CameraProxy front = CameraUtil.openCamera(mActivity, 1);
        assertNotSame(back, front);
        assertEquals(CameraUtil.FRONT_CAMERA, CameraUtil.CameraId);
        assertTrue(shadowOf(backCamera).isReleased());
        assertTrue(CameraHolder.instance().isSameCameraDevice(front));

        Camera frontCamera = front.getCamera();
        CameraHolder.instance().release();
        assertTrue(shadowOf(frontCamera).isReleased());
    }

    @Test
    public void captureRunsShutterPostviewThenJpeg() throws Exception {
        CameraManager.CameraProxy proxy = CameraUtil.openCamera(mActivity, 0);
        final List<String> calls = new ArrayList<String>();
        proxy.takePicture(new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                calls.add("shutter");
            }
        }, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                calls.add("postview:" + data);
            }
        }, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                calls.add("jpeg");
            }
        }, 1, 0);
        assertEquals("[shutter, postview:null, jpeg]", calls.toString());
    }

    @Test
    public void jpegRotationFollowsSensorAndFacing() {
        // Back sensor at 90: the phone turned by 90 needs 180 more.
        assertEquals(180, CameraUtil.getJpegRotation(0, 90));
        // Front sensor at 270 turns the other way.
        assertEquals(180, CameraUtil.getJpegRotation(1, 90));
        assertEquals(90, CameraUtil.getJpegRotation(0, android.view.OrientationEventListener.ORIENTATION_UNKNOWN));
        // The rounded orientation only moves past the 45-degree mark plus the hysteresis.
        assertEquals(0, CameraUtil.roundOrientation(49, 0));
        assertEquals(90, CameraUtil.roundOrientation(51, 0));
        assertEquals(90, CameraUtil.roundOrientation(80, -1));
    }
}
