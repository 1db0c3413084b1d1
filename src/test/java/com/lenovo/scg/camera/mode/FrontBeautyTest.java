package com.lenovo.scg.camera.mode;

import static org.junit.Assert.assertEquals;


import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/** The switch button opens the front camera in its beauty mode, and the selfie is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.lenovo.scg.camera.PhoneCamera.class, CameraLaunch.Recorder.class})
public class FrontBeautyTest {

    @Test
    public void frontCameraShootsWithTheDevicesBeautyOn() throws Exception {
        CameraActivity camera = CameraLaunch.startFront();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(FunctionUIFactory.FUNC.FRONT_CAMERA, FunctionUIManager.getInstance().getCurFunctionType());
        assertEquals(ModeFactory.MODE.FRONTBEAUTYCAMERA, ModeManager.getInstance().getCurrentMode());
        assertEquals("smart", com.lenovo.scg.camera.PhoneCamera.sOpened.getParameters().get("flawless-mode"));

        CameraLaunch.shutter(camera);
        CameraLaunch.assertPictureSaved(camera);
    }
}
