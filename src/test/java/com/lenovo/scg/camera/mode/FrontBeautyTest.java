/*
 * Both tests start the camera and switch it to the front through CameraLaunch.startFront. They
 * then check the result through ShadowCamera's opened id, the function and mode managers' current
 * state, the opened device's parameters and which views show after each tap.
 */
package com.lenovo.scg.camera.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.PhoneCamera;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/** The switch button opens the front camera in its beauty mode, and the selfie is saved; its buttons each take their own tap. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.lenovo.scg.camera.PhoneCamera.class, CameraLaunch.Recorder.class})
public class FrontBeautyTest {

    @Test
    public void frontCameraShootsWithTheDevicesBeautyOn() throws Exception {
        CameraActivity camera = CameraLaunch.startFront();
        // The launch sets up a back camera and a front one; id 1 is the one the switch opened, and
        // the second test expects 0 after switching back.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(FunctionUIFactory.FUNC.FRONT_CAMERA, FunctionUIManager.getInstance().getCurFunctionType());
        assertEquals(ModeFactory.MODE.FRONTBEAUTYCAMERA, ModeManager.getInstance().getCurrentMode());
        // The beauty mode starts in the device's smart flawless mode; a tap on the beauty button
        // moves it to manual.
        assertEquals("smart", com.lenovo.scg.camera.PhoneCamera.sOpened.getParameters().get("flawless-mode"));

        CameraLaunch.shutter(camera);
        // Waits for the saver's thread, then expects exactly one JPEG file in the camera folder.
        CameraLaunch.assertPictureSaved(camera);
    }

    /** Each front button, tapped where it shows, does its own job (none lies on another). */
    @Test
    public void frontButtonsTakeTheirOwnTaps() throws Exception {
        CameraActivity camera = CameraLaunch.startFront();
        PhoneCamera.tap(camera.findViewById(R.id.beauty)); // smart to manual: its level bar shows
        // run moves the app's clock 500 ms in 20 ms steps, drawing the overlay windows at each
        // step, so posted work and drawn animations can run before the view is checked.
        CameraLaunch.run(500);
        assertTrue(camera.findViewById(R.id.seekbar).isShown());
        PhoneCamera.tap(camera.findViewById(R.id.frontsetting));
        CameraLaunch.run(500);
        assertTrue(camera.findViewById(R.id.mirrorbtn).isShown());
        camera.onBackPressed();
        CameraLaunch.run(500);
        PhoneCamera.tap(camera.findViewById(R.id.frontwater));
        CameraLaunch.run(500);
        assertTrue(camera.findViewById(R.id.camera_front_water_panel_vf).isShown());
        PhoneCamera.tap(camera.findViewById(R.id.front_groupphoto));
        CameraLaunch.run(500);
        assertTrue(camera.findViewById(R.id.camera_front_guimi_panel_vf).isShown());
        // Opening the group photo panel takes the watermark panel out of the view tree, not just
        // out of sight: the lookup finds nothing.
        assertNull(camera.findViewById(R.id.camera_front_water_panel_vf));
        PhoneCamera.tap(camera.findViewById(R.id.front_groupphoto)); // closed, scrolling comes back
        CameraLaunch.run(500);
        PhoneCamera.tap(camera.findViewById(R.id.cameraswitchtoback));
        CameraLaunch.run(1500);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }
}
