package com.lenovo.scg.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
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
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

/** The camera launcher's jobs, on a device with a back and a front camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PhoneCamera.class, HostProcess.class})
public class CameraActivityTest {
    private org.robolectric.android.controller.ActivityController<? extends CameraActivity> mController;
    private CameraActivity mActivity;

    @Before
    public void setUp() {
        PhoneCamera.install();
        // mounted storage with room for pictures, and its MediaStore
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // one storage, as on a phone: its root holds the public DCIM folder
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                new File(Storage.DCIM).getParentFile().toPath());
        new File(Storage.DIRECTORY).mkdirs();
        org.robolectric.shadows.ShadowStatFs.registerStats(Storage.DIRECTORY, 100000, 100000, 100000);
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), MediaSaveService.class);
        MediaSaveService service = Robolectric.buildService(MediaSaveService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                name, service.onBind(new Intent()));
    }

    /** The camera closes as a phone closes it: the process and its singletons stay. */
    @org.junit.After
    public void tearDown() {
        if (!mActivity.isFinishing()) mController.pause().stop();
        mController.destroy();
        idle();
    }

    /** Starts the camera with the intent and brings its preview up. */
    private void start(Intent intent) {
        start(CameraActivity.class, intent);
    }

    private void start(Class<? extends CameraActivity> cls, Intent intent) {
        mController = Robolectric.buildActivity(cls, intent).setup();
        mActivity = mController.get();
        // The display hands the preview view (and the start animation) its surface.
        try {
            PhoneCamera.showSurfaces(mActivity, 720, 960);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** A tap on a row of the laid-out settings list, which the list turns into its item click. */
    private static void tapRow(android.widget.ExpandableListView list, long packed) {
        int row = list.getFlatListPosition(packed);
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row,
                list.getItemIdAtPosition(row));
        idle();
    }

    /** Opens the settings list, taps the given tabs, opens the group of the given setting and taps its value at child. */
    private void chooseSetting(String key, int child, int... tabs) {
        PhoneCamera.tap(mActivity.findViewById(R.id.camera_back_setting_button_id));
        idle();
        for (int tab : tabs) {
            PhoneCamera.tap(mActivity.findViewById(tab));
            idle();
        }
        android.widget.ExpandableListView list = mActivity.findViewById(R.id.ExpandableListView01);
        assertTrue(list.isShown());
        int group = -1;
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (key.equals(list.getExpandableListAdapter().getGroup(g))) group = g;
        }
        tapRow(list, android.widget.ExpandableListView.getPackedPositionForGroup(group));
        tapRow(list, android.widget.ExpandableListView.getPackedPositionForChild(group, child));
    }

    /** Runs the main looper for two seconds of its clock while the background tasks finish. */
    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs the main looper until the camera has told of count new pictures, each saved by its background task. */
    private static void awaitSaved(int count) throws Exception {
        com.lenovo.scg.gallery3d.app.GalleryTest.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().stream().filter(sent -> Camera.ACTION_NEW_PICTURE.equals(sent.getAction()))
                .count() >= count);
    }

    @Test
    public void shutterSavesThePictureInTheCameraFolderAndMediaStore() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        mActivity.findViewById(R.id.shutter_button).performClick();
        idle();
        awaitSaved(1);
        Cursor c = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null);
        assertNotNull(c);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        File file = new File(c.getString(0));
        c.close();
        assertEquals(new File(Storage.DIRECTORY), file.getParentFile());
        assertTrue(file.length() >= PhoneCamera.sJpeg.length);
        // the thumbnail shows the new picture
        assertEquals(android.view.View.VISIBLE, mActivity.findViewById(R.id.thumbnail).getVisibility());
    }

    /** The camera's pictures in MediaStore, newest first. */
    /** Where the view shows: whole on the screen, turned with the phone. */
    private android.graphics.Rect shownTurned(android.view.View view, int turn) {
        android.view.View screen = mActivity.getWindow().getDecorView();
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(view.getGlobalVisibleRect(shown));
        assertTrue(shown.toString(), shown.left >= 0 && shown.top >= 0
                && shown.right <= screen.getWidth() && shown.bottom <= screen.getHeight());
        assertEquals(turn == 0 ? view.getWidth() : view.getHeight(), shown.width());
        assertEquals(turn == 0 ? view.getHeight() : view.getWidth(), shown.height());
        return shown;
    }

    private String[] pictures() {
        Cursor c = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, "_id DESC");
        String[] paths = new String[c.getCount()];
        for (int i = 0; c.moveToNext(); i++) paths[i] = c.getString(0);
        c.close();
        return paths;
    }

    /** The in-camera album from the thumbnail: a swipe, a delete through its confirmation, back. */
    @Test
    public void thumbnailOpensTheAlbumWhoseDeleteRemovesThePictureAndBackReturnsToThePreview() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        mActivity.findViewById(R.id.shutter_button).performClick();
        idle();
        // the album's scan lists the pictures newest first by the store's time, in seconds:
        // the second shot comes a second after the first is stored
        awaitSaved(1);
        Thread.sleep(1000);
        mActivity.findViewById(R.id.shutter_button).performClick();
        idle();
        awaitSaved(2);
        String[] shots = pictures();
        assertEquals(2, shots.length);
        mActivity.findViewById(R.id.thumbnail).performClick();
        idle();
        com.lenovo.scg.album.ui.viewpager.AlbumViewPager album = mActivity.viewPager;
        assertTrue(album.isShown());
        assertEquals(2, album.getAdapter().getCount());
        // newest first: a finger drawn to the left shows the first shot
        long t = android.os.SystemClock.uptimeMillis();
        int w = album.getWidth(), y = album.getHeight() / 2;
        for (int i = 0; i <= 8; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == 8 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            album.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, action, w * (9 - i) / 10f, y, 0));
        }
        idle();
        assertEquals(1, album.getCurrentItem());
        album.findViewWithTag(1).findViewById(R.id.album_delete).performClick();
        idle();
        mActivity.findViewById(R.id.rotate_dialog_ok_button).performClick();
        idle();
        assertFalse(new File(shots[1]).exists());
        assertTrue(new File(shots[0]).exists());
        assertEquals(java.util.Arrays.asList(shots[0]), java.util.Arrays.asList(pictures()));
        assertEquals(1, album.getAdapter().getCount());
        mActivity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        mActivity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(album.isShown());
        assertFalse(mActivity.isFinishing());
        assertTrue(mActivity.findViewById(R.id.shutter_button).isShown());
    }

    /**
     * On a small screen the album's details show whole: their Close takes a tap and closes them.
     * Turned to 90 and 270 (as the orientation listener reports it) the page turns and fills the
     * screen: its Details, Share and Delete show whole and take taps; at 0 it stands upright again.
     * A dialog left open while the phone turns turns with it.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void albumDetailsCloseByTheirButtonOnASmallScreenAndThePageTurnsWithThePhone() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        PhoneCamera.tap(mActivity.findViewById(R.id.shutter_button));
        idle();
        PhoneCamera.tap(mActivity.findViewById(R.id.shutter_button));
        idle();
        awaitSaved(2);
        PhoneCamera.tap(mActivity.findViewById(R.id.thumbnail));
        idle();
        for (int turn : new int[] {0, 90, 270, 0}) {
            mActivity.getOrientationListener().onOrientationChanged(turn);
            idle();
            android.view.View page = mActivity.viewPager.findViewWithTag(mActivity.viewPager.getCurrentItem());
            for (int id : new int[] {R.id.album_detail, R.id.album_share}) {
                android.view.View button = page.findViewById(id);
                shownTurned(button, turn);
                PhoneCamera.tap(button);
                idle();
                int shownId = id == R.id.album_detail
                        ? R.id.rotate_details_dialog_root_layout : R.id.rotate_share_dialog_root_layout;
                // the share dialog comes once a background task has listed the apps that share
                com.lenovo.scg.gallery3d.app.GalleryTest.waitFor(() -> mActivity.findViewById(shownId) != null
                        && mActivity.findViewById(shownId).isShown());
                android.view.View dialog = mActivity.findViewById(shownId);
                assertTrue(dialog.isShown());
                if (id == R.id.album_detail) {
                    PhoneCamera.tap(mActivity.findViewById(R.id.rotate_dialog_details_button));
                } else {
                    mActivity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                    mActivity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                }
                idle();
                assertFalse(dialog.isShown());
            }
            if (turn == 270) {
                // Delete, through its confirmation: one picture is left, in the album still open
                PhoneCamera.tap(page.findViewById(R.id.album_delete));
                idle();
                PhoneCamera.tap(mActivity.findViewById(R.id.rotate_dialog_ok_button));
                idle();
                assertEquals(1, pictures().length);
                assertEquals(1, mActivity.viewPager.getAdapter().getCount());
                assertTrue(mActivity.viewPager.isShown());
            }
        }
        // A dialog left open while the phone turns turns with the album: Details opened at 270
        // stand upright at 0, Close at the bottom; Share opened at 0 and Delete's confirmation
        // opened at 90 turn to 90 and 270, their title along the screen's side.
        for (int[] opened : new int[][] {{R.id.album_detail, 270, 0}, {R.id.album_share, 0, 90},
                {R.id.album_delete, 90, 270}}) {
            int id = opened[0], turn = opened[2];
            mActivity.getOrientationListener().onOrientationChanged(opened[1]);
            idle();
            PhoneCamera.tap(mActivity.viewPager.findViewWithTag(mActivity.viewPager.getCurrentItem()).findViewById(id));
            idle();
            int shownId = id == R.id.album_share
                    ? R.id.rotate_share_dialog_root_layout : R.id.rotate_details_dialog_root_layout;
            com.lenovo.scg.gallery3d.app.GalleryTest.waitFor(() -> mActivity.findViewById(shownId) != null
                    && mActivity.findViewById(shownId).isShown());
            mActivity.getOrientationListener().onOrientationChanged(turn);
            idle();
            android.view.View dialog = mActivity.findViewById(shownId);
            android.view.View title = mActivity.findViewById(id == R.id.album_share
                    ? R.id.rotate_share_dialog_title : R.id.rotate_dialog_details_title);
            android.graphics.Rect titleShown = new android.graphics.Rect();
            assertTrue(title.getGlobalVisibleRect(titleShown));
            assertEquals(turn == 0 ? title.getWidth() : title.getHeight(), titleShown.width());
            assertEquals(turn == 0 ? title.getHeight() : title.getWidth(), titleShown.height());
            if (id == R.id.album_share) {
                mActivity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                mActivity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            } else {
                // Close (Cancel of the confirmation): whole on the screen, turned with the phone,
                // below the title at 0, beside it at 270
                android.view.View button = mActivity.findViewById(R.id.rotate_dialog_details_button);
                android.graphics.Rect shown = shownTurned(button, turn);
                assertTrue(titleShown + " " + shown, turn == 0 ? titleShown.bottom <= shown.top
                        : shown.right <= titleShown.left);
                // inside the dialog, so the tap is Close's, not a touch outside the dialog
                android.graphics.Rect box = new android.graphics.Rect();
                assertTrue(mActivity.findViewById(R.id.rotate_details_dialog_layout).getGlobalVisibleRect(box));
                assertTrue(box.contains(shown));
                PhoneCamera.tap(button);
            }
            idle();
            assertFalse(dialog.isShown());
        }
        // the confirmation cancelled: the picture stays
        assertEquals(1, pictures().length);
        assertTrue(mActivity.viewPager.isShown());
    }

    @Test
    public void settingsListStoresThePictureSizeThatTheCaptureUses() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        // the second value, 4:3 (the list shows 16:9, 4:3, 1:1)
        chooseSetting("camera_setting_picture_size_key", 1);
        assertEquals("4x3", com.lenovo.scg.camera.setting.preference.ComboSharedPreferences.get(mActivity)
                .getString("camera_setting_picture_size_key", null));
        mActivity.onBackPressed();
        idle();
        mActivity.findViewById(R.id.shutter_button).performClick();
        idle();
        awaitSaved(1);
        Cursor c = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT},
                null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(3 * c.getInt(1), 4 * c.getInt(0));
        c.close();
    }

    /** The settings' video and other tabs take a tap, and their entries are chosen there. */
    @Test
    public void settingsTabsVideoAndOtherChooseTheirEntries() {
        start(new Intent(Intent.ACTION_MAIN));
        // the second value, 720p (the phone records 1080p, 720p, 480p)
        chooseSetting("camera_setting_video_quality_key", 1, R.id.extend_layout);
        assertEquals("QUALITY_720P", com.lenovo.scg.camera.setting.preference.ComboSharedPreferences.get(mActivity)
                .getString("camera_setting_video_quality_key", null));
        mActivity.onBackPressed();
        idle();
        chooseSetting("camera_setting_shutter_voice_key", 1, R.id.other_layout); // Off
        assertEquals("off", com.lenovo.scg.camera.setting.preference.ComboSharedPreferences.get(mActivity)
                .getString("camera_setting_shutter_voice_key", null));
    }

    /** A camera without scene modes (it reports none) still shows its settings list, and a value is chosen there. */
    @Test
    public void settingsListWorksOnACameraWithoutSceneModes() {
        Camera device = Camera.open(0);
        device.getParameters().remove("scene-mode");
        device.getParameters().remove("scene-mode-values");
        device.release();
        start(new Intent(Intent.ACTION_MAIN));
        chooseSetting("camera_setting_picture_size_key", 1);
        assertEquals("4x3", com.lenovo.scg.camera.setting.preference.ComboSharedPreferences.get(mActivity)
                .getString("camera_setting_picture_size_key", null));
    }

    @Test
    public void captureForAnotherAppWritesItsOutputAfterReview() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.jpg");
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(out)));
        mActivity.findViewById(R.id.shutter_button).performClick();
        idle();
        // the review: retake goes back to the preview, OK hands the picture over
        assertEquals(android.view.View.VISIBLE, mActivity.findViewById(R.id.btn_done).getVisibility());
        mActivity.findViewById(R.id.btn_retake).performClick();
        idle();
        assertEquals(android.view.View.GONE, mActivity.findViewById(R.id.btn_done).getVisibility());
        mActivity.findViewById(R.id.shutter_button).performClick();
        idle();
        mActivity.findViewById(R.id.btn_done).performClick();
        idle();
        assertTrue(mActivity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        assertEquals(PhoneCamera.sJpeg.length, out.length());
    }

    @Test
    public void secureCameraShowsOnlyThePicturesItTook() throws Exception {
        // an earlier picture in the camera folder
        File old = new File(Storage.DIRECTORY, "IMG_OLD.jpg");
        java.nio.file.Files.write(old.toPath(), PhoneCamera.sJpeg);
        android.content.ContentValues row = new android.content.ContentValues();
        row.put(MediaStore.Images.ImageColumns.DATA, old.getPath());
        row.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.Images.ImageColumns.BUCKET_ID, Storage.getCurrentBucketId());
        RuntimeEnvironment.getApplication().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        start(SecureCameraActivity.class, new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE));
        assertTrue(mActivity.isSecureCamera());
        android.view.View thumbnail = mActivity.findViewById(R.id.thumbnail);
        assertTrue(thumbnail.getVisibility() != android.view.View.VISIBLE);
        PhoneCamera.tap(mActivity.findViewById(R.id.shutter_button));
        idle();
        PhoneCamera.tap(mActivity.findViewById(R.id.shutter_button));
        idle();
        awaitSaved(2);
        assertEquals(android.view.View.VISIBLE, thumbnail.getVisibility());
        // both pictures are in the camera folder, their rows marked with this session's id
        Cursor c = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.ImageColumns.DATA}, MediaStore.Images.ImageColumns.DESCRIPTION
                + "=?", new String[] {SecureCameraActivity.getSecureIdString()}, null);
        assertEquals(2, c.getCount());
        while (c.moveToNext()) {
            assertTrue(new File(c.getString(0)).length() > 0);
        }
        c.close();
    }

    /** A row in MediaStore for the file, taken at the given time, in the given folder's bucket. */
    private static void addRow(android.net.Uri table, File file, long taken, int width, int height) {
        android.content.ContentValues row = new android.content.ContentValues();
        row.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
        row.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.Images.ImageColumns.BUCKET_ID, Storage.generateBucketId(file.getParent()));
        row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, taken);
        row.put(MediaStore.Images.ImageColumns.WIDTH, width);
        row.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
    }

    /**
     * At start the thumbnail is made from the newest picture, not from an older burst that is newer
     * than the video (the burst has no thumbnail here, so none would show).
     */
    @Test
    public void thumbnailAtStartShowsTheNewestPictureOverAnOlderBurst() throws Exception {
        File video = new File(Storage.DIRECTORY, "VID_OLD.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[16]);
        addRow(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, 1000, 0, 0);
        File burst = new File(Storage.DIRECTORY, ContinuosFileFilter.PREFIX + "1/IMG_BURST.jpg");
        burst.getParentFile().mkdirs();
        java.nio.file.Files.write(burst.toPath(), PhoneCamera.sJpeg);
        addRow(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, burst, 2000, 640, 480);
        File newest = new File(Storage.DIRECTORY, "IMG_NEW.jpg");
        java.nio.file.Files.write(newest.toPath(), PhoneCamera.sJpeg);
        addRow(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newest, 3000, 640, 480);
        start(new Intent(Intent.ACTION_MAIN));
        com.lenovo.scg.gallery3d.app.GalleryTest.waitFor(
                () -> mActivity.findViewById(R.id.thumbnail).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, mActivity.findViewById(R.id.thumbnail).getVisibility());
    }

    /** With little room left (45 MB) the camera starts, its low-storage warning shown. */
    @Test
    public void lowStorageShowsTheWarningAtStart() {
        org.robolectric.shadows.ShadowStatFs.registerStats(Storage.DIRECTORY, 100000, 11000, 11000);
        start(new Intent(Intent.ACTION_MAIN));
        assertTrue(mActivity.findViewById(R.id.storage_image).isShown());
    }

    /** Touch chosen as the capture way in the settings list: a tap on the preview takes the picture. */
    @Test
    public void touchCaptureShootsWhenThePreviewIsTapped() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        chooseSetting("camera_setting_takepicture_type_key", 1); // Touch
        mActivity.onBackPressed();
        idle();
        PhoneCamera.tap(mActivity.findViewById(R.id.preview_content));
        idle();
        awaitSaved(1);
        assertEquals(1, pictures().length);
    }

    @Test
    public void shortcutBarSwitchesTheMode() {
        start(new Intent(Intent.ACTION_MAIN));
        mActivity.findViewById(R.id.camera_shortcut_b_btn).performClick();
        idle();
        assertEquals(com.lenovo.scg.camera.mode.ModeFactory.MODE.B_MEN,
                com.lenovo.scg.camera.mode.ModeManager.getInstance().getCurrentMode());
    }

    @Test
    public void frontCameraTakesItsMirrorSettingAndWatermark() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        mActivity.findViewById(R.id.cameraswitchtofront).performClick();
        idle();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // its settings panel: the mirror off
        PhoneCamera.tap(mActivity.findViewById(R.id.frontsetting));
        idle();
        mActivity.findViewById(R.id.mirrorbtn).performClick();
        idle();
        mActivity.findViewById(R.id.mirror_off_btn).performClick();
        idle();
        mActivity.onBackPressed(); // the panel closes
        idle();
        PhoneCamera.tap(mActivity.findViewById(R.id.frontwater));
        idle();
        // two shots: each is saved with the watermark
        PhoneCamera.tap(mActivity.findViewById(R.id.shutter_button));
        idle();
        PhoneCamera.tap(mActivity.findViewById(R.id.shutter_button));
        idle();
        awaitSaved(2);
        assertTrue(PhoneCamera.sApplied.contains("snapshot-picture-flip=off"));
        String[] shots = pictures();
        assertEquals(2, shots.length);
        for (String shot : shots) {
            android.graphics.Bitmap saved = android.graphics.BitmapFactory.decodeFile(shot);
            // the sensor's picture is black: the watermark is what is not
            int[] pixels = new int[saved.getWidth() * saved.getHeight()];
            saved.getPixels(pixels, 0, saved.getWidth(), 0, 0, saved.getWidth(), saved.getHeight());
            int marked = 0;
            for (int pixel : pixels) {
                if ((pixel & 0xffffff) > 0x202020) marked++;
            }
            assertTrue(marked > 0);
        }
    }

    @Test
    public void albumObserverReportsPicturesAddedToTheCameraFolder() throws Exception {
        // a fresh process (a capture for another app leaves the flag off until the next save)
        com.lenovo.scg.album.util.MediaObserveUtil.shouldSendBroadcast = true;
        start(new Intent(Intent.ACTION_MAIN));
        // the camera starts the album's observer (the system then runs it)
        Intent observe;
        do {
            observe = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!observe.getComponent().getClassName().endsWith("MediaObserveService"));
        Robolectric.buildService(com.lenovo.scg.album.service.MediaObserveService.class, observe)
                .create().startCommand(0, 1);
        // another app puts a picture into the camera folder
        File added = new File(Storage.DIRECTORY, "IMG_ADDED.jpg");
        java.nio.file.Files.write(added.toPath(), PhoneCamera.sJpeg);
        boolean reported = false;
        for (int i = 0; i < 400 && !reported; i++) { // 20 s: a loaded machine's observer may be slow
            Thread.sleep(50);
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                reported |= com.lenovo.scg.album.util.Constant.RECEIVER_ACTION_MEDIA_CHANGED_ADD.equals(sent.getAction())
                        && added.getPath().endsWith(sent.getStringExtra(
                                com.lenovo.scg.album.util.Constant.KEY_EXTRA_MEDIA_SRC_PATH));
            }
        }
        assertTrue(reported);
    }

    @Test
    public void developerOptionsOfAnEngBuildAreStored() {
        org.robolectric.shadows.ShadowBuild.setType("eng");
        start(new Intent(Intent.ACTION_MAIN));
        mActivity.findViewById(R.id.camera_back_setting_button_id).performClick();
        idle();
        mActivity.findViewById(R.id.other_layout).performClick();
        idle();
        android.widget.ExpandableListView list = mActivity.findViewById(R.id.ExpandableListView01);
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if ("camera_setting_developer_key".equals(adapter.getGroup(g))) {
                list.performItemClick(adapter.getGroupView(g, false, null, list), list.getFlatListPosition(
                        android.widget.ExpandableListView.getPackedPositionForGroup(g)), g);
            }
        }
        idle();
        mActivity.findViewById(R.id.developer_setting_monitor).performClick();
        assertTrue(com.lenovo.scg.camera.setting.preference.ComboSharedPreferences.get(mActivity)
                .getBoolean("developer_setting_monitor_key", false));
        // the monitor switch starts the performance overlay, a window over the screen that samples the CPU
        Intent monitor;
        do {
            monitor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!monitor.getComponent().getClassName().equals(com.lenovo.scg.monitor.MonitorService.class.getName()));
        Robolectric.buildService(com.lenovo.scg.monitor.MonitorService.class, monitor).create();
        idle();
        android.view.View overlay = null;
        for (android.view.View window : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
                .extract(mActivity.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE))).getViews()) {
            if (window.findViewById(R.id.monitor_cpu_usage) != null) overlay = window;
        }
        assertTrue(((android.widget.TextView) overlay.findViewById(R.id.monitor_cpu_usage)).getText().toString().endsWith("%"));
    }
}
