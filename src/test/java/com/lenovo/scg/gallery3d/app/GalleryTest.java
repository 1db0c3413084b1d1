package com.lenovo.scg.gallery3d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.lenovo.scg.app.AlbumPage;
import com.lenovo.scg.app.AlbumSetPage;
import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.R;
import com.lenovo.scg.app.LocalTimeAlbumSet.LocalTimeAlbumSetPage;
import com.lenovo.scg.app.PhotoPage;
import com.lenovo.scg.app.SettingActivity;
import com.lenovo.scg.app.SettingDefaultPageActivity;
import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.gallery3d.boxcontrol.BoxControlActivity;
import com.lenovo.scg.gallery3d.boxcontrol.BoxDataClass;
import com.lenovo.scg.gallery3d.ui.GLRootView;
import com.lenovo.scg.gallery3d.ui.GLView;
import com.lenovo.scg.gallery3d.ui.LandscapeView;
import com.lenovo.scg.gallery3d.ui.SlotView;
import com.lenovo.scg.util.GalleryUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The gallery launcher opens its default page, the pictures by day, on pictures put into
 * MediaStore, or the page the default-page setting names; a tap on a slot of the page's GL view
 * opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        putPicture(mContext, "DCIM/Camera/a.jpg", 1600000000000L);
        putPicture(mContext, "Pictures/b.jpg", 1700000000000L);
    }

    public static void putPicture(Context context, String path, long taken) throws Exception {
        File jpeg = new File(context.getFilesDir(), path);
        jpeg.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(jpeg);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ContentValues values = new ContentValues();
        values.put(ImageColumns.DATA, jpeg.getPath());
        values.put(ImageColumns.TITLE, jpeg.getName());
        values.put(ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(ImageColumns.DATE_TAKEN, taken);
        values.put(ImageColumns.BUCKET_ID, GalleryUtils.getBucketId(jpeg.getParent()));
        values.put(ImageColumns.BUCKET_DISPLAY_NAME, jpeg.getParentFile().getName());
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void opensTheDefaultPageOnThePictures() throws Exception {
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        LocalTimeAlbumSetPage time = (LocalTimeAlbumSetPage) gallery.getStateManager().getTopState();
        waitFor(() -> !time.isLoading() && time.getItemCount() > 0);
        assertEquals(2, time.getItemCount());
        assertEquals(2, time.getGroupCounts().size());
        // a picture of each day, tapped, is viewed; back from it, the page takes taps again
        for (int i = 0; i < 2; i++) {
            tapSlot(gallery, i);
            PhotoPage viewed = (PhotoPage) gallery.getStateManager().getTopState();
            waitFor(() -> viewed.getCurrentPath() != null);
            assertEquals(time.getItem(i).getPath(), viewed.getCurrentPath());
            gallery.onBackPressed();
        }

        // the default page chosen in the person-center panel's settings: the folders; a folder
        // opens, and a picture in it
        gallery.findViewById(R.id.btnLeftMenu).performClick();
        gallery.findViewById(R.id.pscenter_setting_option_layout).performClick();
        Activity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.gallery_setting_layout).performClick();
        Robolectric.buildActivity(SettingDefaultPageActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get()
                .findViewById(R.id.page_by_file_layout).performClick();
        // as after a restart, the page comes from what was stored
        ((GalleryApp) gallery.getApplication()).setDefaultPage(0);
        gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlbumSetPage folders = (AlbumSetPage) gallery.getStateManager().getTopState();
        assertEquals(2, folders.getAlbumCount());

        tapSlot(gallery, 0);
        AlbumPage album = (AlbumPage) gallery.getStateManager().getTopState();
        assertEquals(1, album.getItemCount());

        tapSlot(gallery, 0);
        PhotoPage photo = (PhotoPage) gallery.getStateManager().getTopState();
        // the photo page's data adapter loads on a thread of its own
        waitFor(() -> photo.getCurrentPath() != null);
        assertEquals(album.getItem(0).getPath(), photo.getCurrentPath());
    }

    /**
     * A finger on the slot at index of the page's GL pane, which a frame lays out first: a tap,
     * or a press held for holdMs (a long press).
     */
    public static void tapSlot(Activity gallery, int index, long holdMs) {
        GLRootView gl = drawFrame(gallery);
        GLView pane;
        try { // the page's pane, which the root lays out
            java.lang.reflect.Field content = GLRootView.class.getDeclaredField("mContentView");
            content.setAccessible(true);
            pane = (GLView) content.get(gl);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        int top = 0;
        if (!(pane instanceof SlotView || pane instanceof LandscapeView)) {
            // a page with a panel above its grid: the grid is the pane's child
            top = pane.getComponent(0).bounds().top;
            pane = pane.getComponent(0);
        }
        Rect slot = pane instanceof SlotView ? ((SlotView) pane).getSlotRect(index)
                : ((LandscapeView) pane).getSlotRect(index);
        touch(gl, slot.centerX(), top + slot.centerY(), holdMs);
    }

    /** The GL thread's part: the surface is made and a frame drawn, which lays the page out. */
    public static GLRootView drawFrame(Activity gallery) {
        GLRootView gl = (GLRootView) gallery.findViewById(R.id.gl_root_view);
        gl.onSurfaceCreated(null, null);
        gl.onSurfaceChanged(null, gl.getWidth(), gl.getHeight());
        gl.onDrawFrame(null);
        return gl;
    }

    /** A finger down at x, y of the GL view and up holdMs later. */
    public static void touch(GLRootView gl, float x, float y, long holdMs) {
        long t = SystemClock.uptimeMillis();
        gl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        gl.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static void tapSlot(Activity gallery, int index) {
        tapSlot(gallery, index, 50);
    }

    /** The gallery as another app starts it to show the picture with that title. */
    public static Gallery view(Context context, String title) throws Exception {
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {ImageColumns._ID}, ImageColumns.TITLE + "=?", new String[] {title}, null);
        c.moveToFirst();
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        c.close();
        Gallery gallery = Robolectric.buildActivity(Gallery.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/jpeg")).setup().get();
        PhotoPage photo = (PhotoPage) gallery.getStateManager().getTopState();
        waitFor(() -> photo.getCurrentPath() != null);
        return gallery;
    }

    /** Runs the main looper until the condition holds (work on the app's threads), at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void aRequestForPicturesHandsBackThePickersChoice() throws Exception {
        putPicture(mContext, "Pictures/c.jpg", 1500000000000L);
        Gallery gallery = Robolectric.buildActivity(Gallery.class,
                new Intent(Gallery.ACTION_MULTI_PHOTO).setType("image/*")).setup().get();
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(BoxDataClass.M_MULTI_PICS_REQUEST, pick.getIntExtra(BoxDataClass.M_REQUEST_KEY, 0));
        Activity picker = Robolectric.buildActivity(BoxControlActivity.class, pick).setup().get();
        // a look into a folder and back; then of the recent pictures, newest first (b, a, c), the
        // first and the third are chosen
        ((ListView) picker.findViewById(R.id.box_control_album_list)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.box_control_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView recent = (GridView) picker.findViewById(R.id.box_control_recent_grid);
        recent.getChildAt(0).findViewById(R.id.image).performClick();
        recent.getChildAt(2).findViewById(R.id.image).performClick();
        picker.findViewById(R.id.box_control_ok).performClick();
        shadowOf(gallery).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(gallery.isFinishing());
        ArrayList<Uri> result = shadowOf(gallery).getResultIntent()
                .getParcelableArrayListExtra(Gallery.KEY_PHOTOS_PATH);
        assertEquals(java.util.Arrays.asList(Uri.parse("content://media/external/images/media/2"),
                Uri.parse("content://media/external/images/media/3")), result);
    }
}
