package com.lenovo.scg.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** The rule the capture sets the picture's rotation by, from the sensor and the phone's turn. */
@RunWith(RobolectricTestRunner.class)
public class CameraDeviceTest {
    @Test
    public void jpegRotationFollowsSensorAndFacing() {
        CameraInfo back = new CameraInfo();
        back.facing = CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        CameraInfo front = new CameraInfo();
        front.facing = CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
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

    /** A device kept for a quick switch, then let go with no screen taking it again, closes when the keep time ends. */
    @Test
    public void keptCameraClosesWhenTheKeepTimeEnds() throws Exception {
        CameraHolder holder = CameraHolder.instance();
        Camera device = holder.open(0).getCamera();
        holder.keep();
        holder.release();
        assertFalse(shadowOf(device).isReleased());
        // the keep time passes, on the wall clock the holder reads and on the looper's
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(shadowOf(device).isReleased());
    }
}
