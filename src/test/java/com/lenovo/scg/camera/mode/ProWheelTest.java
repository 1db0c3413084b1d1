package com.lenovo.scg.camera.mode;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraActivity;
import com.lenovo.scg.camera.function.FunctionUIFactory;
import com.lenovo.scg.camera.function.FunctionUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The P key turns the camera to the pro function, whose ISO wheel sets the device's ISO for the shot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.lenovo.scg.camera.PhoneCamera.class, CameraLaunch.Recorder.class})
public class ProWheelTest {

    @Test
    public void pKeyOpensTheWheelsAndTheIsoWheelSetsTheShot() throws Exception {
        CameraActivity camera = CameraLaunch.start();
        camera.onKeyUp(764, new KeyEvent(KeyEvent.ACTION_UP, 764)); // the phone's P key
        CameraLaunch.run(3000);
        assertEquals(FunctionUIFactory.FUNC.PFUNC, FunctionUIManager.getInstance().getCurFunctionType());

        camera.findViewById(R.id.isoWheelButton).performClick();
        CameraLaunch.run(500);
        View wheel = camera.findViewById(R.id.cameraSettingBigWheelISO_one);
        assertEquals(View.VISIBLE, wheel.getVisibility());
        // from auto (-20) four detents of 8 stops on, 12 px a stop: ISO 800
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10 + 32 * 12, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10 + 32 * 12, 10, 0));
        CameraLaunch.run(500);
        assertEquals("ISO800", com.lenovo.scg.camera.PhoneCamera.sOpened.getParameters().get("iso"));

        CameraLaunch.shutter(camera);
        CameraLaunch.assertPictureSaved(camera);
    }

    @Test
    public void theProFunctionKeepsTheHdrButton() throws Exception {
        CameraActivity camera = CameraLaunch.start();
        camera.onKeyUp(764, new KeyEvent(KeyEvent.ACTION_UP, 764));
        CameraLaunch.run(3000);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_shortcut_hdr_stub).getVisibility());
    }

    @Test
    public void theIsoWheelLetGoRightAfterAMoveSetsWhereItStops() throws Exception {
        CameraActivity camera = CameraLaunch.start();
        View wheel = openWheel(camera, R.id.isoWheelButton, R.id.cameraSettingBigWheelISO_one);
        // on to ISO 400 (24 stops), then at once on to ISO 800 (32 stops) and let go there
        drag(wheel, 24, 32);
        assertEquals("ISO800", com.lenovo.scg.camera.PhoneCamera.sOpened.getParameters().get("iso"));
    }

    @Test
    public void aTapOnTheFocusWheelLeavesTheFocusWhereItWas() throws Exception {
        CameraActivity camera = CameraLaunch.start();
        View wheel = openWheel(camera, R.id.mfWheelButton, R.id.cameraSettingBigWheelMF_one);
        // from auto (-20) 23 stops on: manual focus 45 of 0..79; the wheel opens again at 2
        drag(wheel, 23);
        camera.findViewById(R.id.mfWheelButton).performClick();
        CameraLaunch.run(500);
        com.lenovo.scg.camera.PhoneCamera.tap(wheel);
        CameraLaunch.run(500);
        assertEquals("45", com.lenovo.scg.camera.PhoneCamera.sOpened.getParameters().get("manual-focus-position"));
    }

    /** Turns the camera to the pro function by its P key and opens the wheel of the given button. */
    private static View openWheel(CameraActivity camera, int button, int wheel) throws InterruptedException {
        camera.onKeyUp(764, new KeyEvent(KeyEvent.ACTION_UP, 764));
        CameraLaunch.run(3000);
        camera.findViewById(button).performClick();
        CameraLaunch.run(500);
        return camera.findViewById(wheel);
    }

    /** Drags the wheel from x 10 through the given stops (12 px each) and lets go at the last. */
    private static void drag(View wheel, int... stops) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int stop : stops) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10 + stop * 12, 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10 + stops[stops.length - 1] * 12, 10, 0));
        CameraLaunch.run(500);
    }
}
