package com.lenovo.scg.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.MediaStore;

import com.lenovo.scg.R;
import com.lenovo.scg.data.TestMediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** The camera launcher's jobs, on a device with a back and a front camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.JpegCamera.class)
public class CameraActivityTest {
    /** The device's sensor: takePicture hands the JPEG callback a real picture. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        static byte[] sJpeg;
        static Camera.PreviewCallback sPreview;

        @Implementation
        protected void setPreviewCallback(Camera.PreviewCallback cb) {
            super.setPreviewCallback(cb);
            sPreview = cb;
        }

        /** As on a phone, the callbacks come later, on the looper of the camera's opener. */
        @Implementation
        protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                final Camera.PictureCallback jpeg) {
            new android.os.Handler(Looper.getMainLooper()).post(() -> {
                if (shutter != null) shutter.onShutter();
                if (jpeg != null) jpeg.onPictureTaken(sJpeg, null);
            });
        }
    }

    private CameraActivity mActivity;

    @Before
    public void setUp() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
            // a phone's sizes, 16:9 and 4:3, and its scenes
            Camera device = Camera.open(id);
            Camera.Parameters p = device.getParameters();
            p.set("picture-size-values", "4160x2340,3264x2448,1920x1080,1280x960");
            p.set("preview-size-values", "1920x1080,1440x1080,1280x720,960x720");
            p.set("scene-mode", "auto");
            p.set("scene-mode-values", "auto,night,hdr");
            device.release();
        }
        // mounted storage with room for pictures, and its MediaStore
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        new File(Storage.DIRECTORY).mkdirs();
        org.robolectric.shadows.ShadowStatFs.registerStats(Storage.DIRECTORY, 100000, 100000, 100000);
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), MediaSaveService.class);
        MediaSaveService service = Robolectric.buildService(MediaSaveService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                name, service.onBind(new Intent()));
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        JpegCamera.sJpeg = jpeg.toByteArray();
        mActivity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The display hands the preview view its surface.
        android.view.TextureView preview = mActivity.findViewById(R.id.preview_content);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(
                new android.graphics.SurfaceTexture(0), 720, 960);
        idle();
        // and the first preview frame arrives
        JpegCamera.sPreview.onPreviewFrame(new byte[16], null);
        idle();
    }

    /** Runs the main looper for two seconds of its clock while the background tasks finish. */
    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void shutterSavesThePictureInTheCameraFolderAndMediaStore() {
        mActivity.findViewById(R.id.shutter_button).performClick();
        idle();
        Cursor c = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null);
        assertNotNull(c);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        File file = new File(c.getString(0));
        c.close();
        assertEquals(new File(Storage.DIRECTORY), file.getParentFile());
        assertTrue(file.length() >= JpegCamera.sJpeg.length);
        // the thumbnail shows the new picture
        assertEquals(android.view.View.VISIBLE, mActivity.findViewById(R.id.thumbnail).getVisibility());
    }

    @Test
    public void settingsListStoresThePictureSizeThatTheCaptureUses() {
        mActivity.findViewById(R.id.camera_back_setting_button_id).performClick();
        idle();
        android.widget.ExpandableListView list = mActivity.findViewById(R.id.ExpandableListView01);
        assertTrue(list.isShown());
        int group = -1;
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            Object item = list.getExpandableListAdapter().getGroup(g);
            if (String.valueOf(item).contains("camera_setting_picture_size_key")) group = g;
        }
        list.expandGroup(group);
        // the second value, 4:3 (the list shows 16:9, 4:3, 1:1)
        list.performItemClick(null, list.getFlatListPosition(
                android.widget.ExpandableListView.getPackedPositionForChild(group, 1)), 0);
        idle();
        assertEquals("4x3", com.lenovo.scg.camera.setting.preference.ComboSharedPreferences.get(mActivity)
                .getString("camera_setting_picture_size_key", null));
        mActivity.onBackPressed();
        idle();
        mActivity.findViewById(R.id.shutter_button).performClick();
        idle();
        Cursor c = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT},
                null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(3 * c.getInt(1), 4 * c.getInt(0));
        c.close();
    }
}
