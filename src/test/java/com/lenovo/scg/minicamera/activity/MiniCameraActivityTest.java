/*
 * Drives the mini camera screen end to end on a shadow camera. Before each test a single back
 * camera is registered. start builds the screen for an intent action, creates its preview surface
 * by hand, and waits until the startup thread has opened the camera and set the preview callback.
 * Codes are drawn with ZXing into bitmaps, which are placed in NV21 preview frames, passed in the
 * intent, or written as the crop result of a picked picture. The tests then check the result
 * dialog or the intent handed on to the scanner package. Other tests cover switching tabs before
 * the camera opens, tap-to-focus timing and dragging the zoom bar.
 */
package com.lenovo.scg.minicamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.lenovo.minicamera.camera.hardware.MiniCameraManager;
import com.lenovo.scg.R;
import com.lenovo.scg.minicamera.mode.MiniCameraAbstractCameraMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The mini camera, started by its actions, scanning frames and pictures made here with ZXing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniCameraActivityTest {

    /**
     * These are the texts encoded into the QR code and the EAN-13 barcode; the asserts compare the
     * decoded results against them.
     */
    private static final String URL = "http://example.com/minicamera";
    private static final String EAN = "4006381333931";

    /**
     * Set by every test that builds the screen, so the teardown runs only for those tests.
     */
    private ActivityController<MiniCameraActivity> mController;
    private MiniCameraActivity mActivity;

    @Before
    public void addCamera() {
        // Registered as camera 0 with orientation 90, so opening camera 0, both here and by the
        // screen, finds a back camera.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    @After
    public void closeCamera() {
        // Null when a test failed before building the screen; otherwise the remaining lifecycle
        // steps run, so each test ends with the screen torn down.
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    /** Starts the screen for action and brings the camera up as the preview surface appears. */
    private Camera start(String action) throws Exception {
        mController = Robolectric.buildActivity(MiniCameraActivity.class, new Intent(action)).setup();
        mActivity = mController.get();
        // The fake surface holder never creates a surface itself, so each registered callback is
        // told of one by hand. That is what lets the screen go on to open the camera.
        SurfaceView preview = (SurfaceView) mActivity.findViewById(R.id.minicamera_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        // The current mode is read by reflection; its config manager exists only once startup has
        // reached the camera.
        MiniCameraAbstractCameraMode mode = ReflectionHelpers.getField(mActivity, "mCurrentMode");
        // the startup thread opens the camera and, last, gives it the scan's preview callback
        // (a loaded machine takes a while; a frame sent before that is lost)
        Camera camera = null;
        // Up to 2000 rounds of 10 ms, about 20 s. The loop stops once the proxy holds a camera and
        // the shadow camera holds a preview callback; if that never happens in time, null may be
        // returned.
        for (int i = 0; i < 2000 && (camera == null
                || ReflectionHelpers.getField(shadowOf(camera), "previewCallback") == null); i++) {
            Thread.sleep(10);
            if (mode.getCameraConfigManager() != null) {
                camera = ((MiniCameraManager.CameraProxy) ReflectionHelpers.getField(
                        mode.getCameraConfigManager(), "mCameraProxy")).getCamera();
            }
        }
        // A short pause followed by an idle runs whatever the startup thread posted to the main
        // looper.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    private static Bitmap draw(BarcodeFormat format, String text, int w, int h) throws Exception {
        // ZXing may return a matrix larger than w by h, so the bitmap takes the matrix's own size;
        // set modules are black and the rest are white.
        BitMatrix m = new MultiFormatWriter().encode(text, format, w, h);
        Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                bitmap.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return bitmap;
    }

    /** An NV21 frame of the camera's preview size with the picture in the middle of it. */
    private static byte[] frame(Camera camera, Bitmap code) {
        // NV21 is a full-size luma plane followed by half as many interleaved chroma bytes, so a
        // 320x240 preview needs 76800 + 38400 = 115200 bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Luma is white everywhere, and then the code is copied into the centre; with a 320x240
        // preview and a 240x240 code, left is 40 and top is 0.
        java.util.Arrays.fill(nv21, (byte) 0xFF);
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // The low byte of a black or white pixel is 0 or 255, the same as its luma, so one
                // channel is enough. The code must not be larger than the preview.
                nv21[(top + y) * size.width + left + x] = (byte) (code.getPixel(x, y) & 0xFF);
            }
        }
        // Chroma bytes of 128 carry no colour, so the frame is plain grey-scale.
        java.util.Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        return nv21;
    }

    private void waitForDialog() throws Exception {
        // Polls for up to about 20 s and idles the main looper each round, so the decode result
        // can post its dialog.
        for (int i = 0; i < 2000 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no result dialog", ShadowDialog.getLatestDialog());
    }

    private static String text(Dialog dialog, int id) {
        // The content view is looked up in the dialog's window, so this works only after the
        // dialog has been shown.
        return ((TextView) dialog.getWindow().findViewById(id)).getText().toString();
    }

    @Test
    public void qrCodeInPreviewShowsItsTextAndTheDetailButtonOpensTheUrl() throws Exception {
        Camera camera = start("com.lenovo.scg.minicamera.qrcode.start");
        // The frame is sent once through the preview callback that start waited for; a frame sent
        // earlier would be lost.
        shadowOf(camera).invokePreviewCallback(frame(camera, draw(BarcodeFormat.QR_CODE, URL, 240, 240)));
        waitForDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(URL, text(dialog, R.id.minicamera_result_content_view));

        // The detail button hands the decoded text on as a started activity carrying the route
        // action, the scanner package, the code type qrCode and the text itself.
        dialog.getWindow().findViewById(R.id.minicamera_result_dialog_detail_btn).performClick();
        Intent route = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("com.alipay.mobile.code.ROUTE", route.getAction());
        assertEquals("com.alipay.mobile.scanx", route.getPackage());
        assertEquals("qrCode", route.getStringExtra("codeType"));
        assertEquals(URL, route.getStringExtra("codeStr"));
    }

    @Test
    public void bitmapFromTheCameraQrModeIsDecoded() throws Exception {
        // A bitmap in the bm extra is decoded while the screen sets up, so the dialog already
        // exists without waiting; its single button finishes the screen.
        Intent intent = new Intent("com.lenovo.scg.minicamera.qrcode.start")
                .putExtra("bm", draw(BarcodeFormat.QR_CODE, URL, 200, 200));
        mController = Robolectric.buildActivity(MiniCameraActivity.class, intent).setup();
        mActivity = mController.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(URL, text(dialog, R.id.minicamera_result_content_view));
        dialog.getWindow().findViewById(R.id.minicamera_result_dialog_single_btn).performClick();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void barcodeActionScansAnEan13AndHandsItOn() throws Exception {
        // The barcode action shows no dialog; the result arrives as a started activity, which is
        // polled for up to about 20 s.
        Camera camera = start("com.lenovo.scg.minicamera.barcode.start");
        shadowOf(camera).invokePreviewCallback(frame(camera, draw(BarcodeFormat.EAN_13, EAN, 300, 120)));
        Intent route = null;
        for (int i = 0; i < 2000 && route == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            route = shadowOf(mActivity).getNextStartedActivity();
        }
        assertNotNull(route);
        assertEquals("com.alipay.mobile.scanx", route.getPackage());
        assertEquals("barCode", route.getStringExtra("codeType"));
        // The format reaches the receiver as EAN13 under its own extra, next to codeType barCode.
        assertEquals("EAN13", route.getStringExtra("barCodeType"));
        assertEquals(EAN, route.getStringExtra("codeStr"));
    }

    @Test
    public void tabTappedBeforeTheCameraIsUpSwitchesTheScanMode() throws Exception {
        // Built without start, so no surface callback is called and the camera never opens, yet
        // the tab must still switch the hint.
        mController = Robolectric.buildActivity(MiniCameraActivity.class,
                new Intent("com.lenovo.scg.minicamera.qrcode.start")).setup();
        mActivity = mController.get();
        // the preview surface is not there yet, so the camera has not opened
        mActivity.findViewById(R.id.minicamera_preview_bottom_tab_book).performClick();
        TextView hint = (TextView) mActivity.findViewById(R.id.minicamera_preview_hint_book);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(mActivity.getString(R.string.minicamera_baidu_preview_book_hint), hint.getText().toString());
    }

    private void tap(int x, int y) {
        // Down and up share one timestamp, so the pair reads as a plain tap rather than a held
        // press.
        long now = SystemClock.uptimeMillis();
        mActivity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mActivity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void secondTapSoonAfterTheFirstFocusKeepsItsFocus() throws Exception {
        // a camera with a focus area, as most phones have
        Camera seed = Camera.open(0);
        // The seed camera is opened only to set one focus area and the auto and continuous focus
        // modes before the screen opens camera 0.
        shadowOf(seed.getParameters()).setMaxNumFocusAreas(1);
        shadowOf(seed.getParameters()).setSupportedFocusModes("auto", "continuous-picture");
        seed.release();
        Camera camera = start("com.lenovo.scg.minicamera.qrcode.start");
        View preview = mActivity.findViewById(R.id.minicamera_preview);
        // The first tap, at the centre, requests a focus; the success callback and 300 ms of idle
        // let its follow-up work run.
        tap(preview.getWidth() / 2, preview.getHeight() / 2);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // The second tap, at a third of the size, requests a new focus. After 500 ms more the
        // request must still stand, so nothing left over from the first tap may cancel it.
        tap(preview.getWidth() / 3, preview.getHeight() / 3);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue("the second tap's focus was cancelled", shadowOf(camera).hasRequestedAutoFocus());
    }

    private MotionEvent touch(long down, long at, int action, float... xy) {
        // Coordinates come in x, y pairs, one pointer per pair with ids 0, 1 and so on, all of
        // them fingers at full pressure.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The remaining fields give no meta or button state, precision 1, device 0, and no edge
        // flags, source or flags.
        return MotionEvent.obtain(down, at, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void shortDragOfTheZoomBarZoomsTheCameraToWhereTheBarStops() throws Exception {
        // At xxhdpi the 360 by 640 dp screen is 1080 by 1920 px, which fixes the pixel positions
        // of the zoom bar used below.
        Camera seed = Camera.open(0);
        Camera.Parameters params = seed.getParameters();
        // Camera 0 reports zoom support with a maximum of 30 and 31 ratios from 100 to 400 in
        // steps of 10, starting at zoom 0.
        params.set("zoom-supported", "true");
        params.set("max-zoom", "30");
        StringBuilder ratios = new StringBuilder("100");
        for (int i = 1; i <= 30; i++) {
            ratios.append(',').append(100 + 10 * i);
        }
        params.set("zoom-ratios", ratios.toString());
        params.set("zoom", "0");
        seed.release();
        Camera camera = start("com.lenovo.scg.minicamera.qrcode.start");

        // a pinch brings up the zoom bar
        long t = SystemClock.uptimeMillis();
        // A second finger goes down and up; shifting 1 into the pointer index bits, as 1 << 8,
        // marks these as the second pointer's events.
        mActivity.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 400, 700));
        mActivity.dispatchTouchEvent(touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 700, 700, 1000));
        mActivity.dispatchTouchEvent(touch(t, t + 20, MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 700, 700, 1000));
        mActivity.dispatchTouchEvent(touch(t, t + 30, MotionEvent.ACTION_UP, 400, 700));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = (ViewGroup) mActivity.findViewById(R.id.minicamera_preview_root_view);
        // The zoom bar is taken as the root's last child and its second child as the track; y is
        // the track's vertical centre in the window.
        ViewGroup bar = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        View zoomView = bar.getChildAt(1);
        int[] at = new int[2];
        zoomView.getLocationInWindow(at);
        float y = at[1] + zoomView.getHeight() / 2f;

        // the knob (at zoom 0: x 194) is dragged 100 px right, the last 20 px in one step
        t = SystemClock.uptimeMillis();
        // Starting on the knob at 194 px, the drag moves +80 and then +20 to reach 294, which is
        // 100 px in all over 300 ms.
        mActivity.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, at[0] + 194, y));
        mActivity.dispatchTouchEvent(touch(t, t + 100, MotionEvent.ACTION_MOVE, at[0] + 274, y));
        mActivity.dispatchTouchEvent(touch(t, t + 200, MotionEvent.ACTION_MOVE, at[0] + 294, y));
        mActivity.dispatchTouchEvent(touch(t, t + 300, MotionEvent.ACTION_UP, at[0] + 294, y));
        // Idling runs the zoom update. With the track's 692 px covering zoom 0..30, 100 px gives
        // 3000 / 692 = 4 after integer division.
        shadowOf(Looper.getMainLooper()).idle();
        // the track runs from x 194 to 886 over zoom 0..30
        assertEquals(30 * 100 / 692, camera.getParameters().getZoom());
        // and the bar goes away 3 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // A bar that has been removed has index -1 in the root.
        assertEquals(-1, root.indexOfChild(bar));
    }

    /** Picks a picture, crops it (the crop screen's answer is written here) and decodes it. */
    private Dialog decodePicked(Bitmap picture) throws Exception {
        // The picture button must start a pick. The test answers with a media URI, and the screen
        // then starts a crop and supplies its output path.
        start("com.lenovo.scg.minicamera.qrcode.start");
        mActivity.findViewById(R.id.minicamera_preview_picture_btn).performClick();
        ShadowActivity shadow = shadowOf(mActivity);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals("com.lenovo.scg.intent.action.PICK", pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadow.getNextStartedActivity();
        // The picture is written as a PNG at the crop's output path, parent folders first, before
        // the crop reports success, so the screen reads a finished file.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(out.getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitForDialog();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void codeInAPickedPictureIsDecoded() throws Exception {
        // A 300 px QR code fills the cropped picture.
        Dialog dialog = decodePicked(draw(BarcodeFormat.QR_CODE, "hello mini camera", 300, 300));
        assertEquals("hello mini camera", text(dialog, R.id.minicamera_result_content_view));
    }

    @Test
    public void pictureWithoutACodeEndsWithNotACodeMessage() throws Exception {
        // An all-white 300 by 300 picture holds no code, so decoding fails and the dialog shows
        // the not-a-code text and stays open.
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        Dialog dialog = decodePicked(blank);
        assertEquals(mActivity.getString(R.string.minicamera_alipay_result_is_not_qrcode),
                text(dialog, R.id.minicamera_result_content_view));
        assertTrue(dialog.isShowing());
    }
}
