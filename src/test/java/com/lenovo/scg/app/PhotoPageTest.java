package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.lenovo.scg.R;
import com.lenovo.scg.data.LocalMediaListingTest;
import com.lenovo.scg.data.Path;
import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.app.GalleryTest;
import com.lenovo.scg.gallery3d.ui.GLRootView;
import com.lenovo.scg.util.GalleryUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The photo page on the pictures of a folder (opened from the folder the camera shows): a swipe
 * moves to the neighbour, the edit bar's rotate turns the picture, its delete removes it after
 * the confirmation and shows the next one, a double tap zooms in, a turn of the screen keeps the
 * page, and back returns to the folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPageTest {
    private Context mContext;
    private final Uri[] mUris = new Uri[3];
    private ActivityController<Gallery> mController;
    private AlbumPage mAlbum;
    private PhotoPage mPhoto;

    @Before
    public void openMiddlePicture() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        File dir = new File(mContext.getFilesDir(), "DCIM/Camera");
        for (int i = 0; i < 3; i++) {
            mUris[i] = LocalMediaListingTest.putPicture(mContext, new File(dir, "p" + i + ".jpg"),
                    40, 30, 1700000000000L + i * 1000);
        }
        Intent folder = new Intent(Intent.ACTION_VIEW).setDataAndType(
                Uri.parse("content://media/external/images/media?bucketId="
                        + GalleryUtils.getBucketId(dir.getPath())), "vnd.android.cursor.dir/image");
        mController = Robolectric.buildActivity(Gallery.class, folder).setup();
        mAlbum = (AlbumPage) mController.get().getStateManager().getTopState();
        idle();
        GalleryTest.tapSlot(mController.get(), 1);
        mPhoto = (PhotoPage) mController.get().getStateManager().getTopState();
        // the page's data adapter loads on a thread of its own
        GalleryTest.waitFor(() -> mPhoto.getCurrentPath() != null);
    }

    private void idle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Path pathOf(int picture) {
        return mController.get().getDataManager().findPathByUri(mUris[picture], null);
    }

    // A finger drawn across the GL view from one side to the other.
    private void swipe(GLRootView gl, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = gl.getHeight() / 2f;
        gl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int k = 1; k <= 5; k++) {
            gl.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * k / 5, y, 0));
        }
        gl.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void aDoubleTapZoomsInAndHoldsThePictureUntilTheNextDoubleTap() throws Exception {
        GLRootView gl = (GLRootView) mController.get().findViewById(R.id.gl_root_view);
        gl.onSurfaceCreated(null, null);
        gl.onSurfaceChanged(null, gl.getWidth(), gl.getHeight());
        gl.onDrawFrame(null);
        for (int zoom = 0; zoom < 2; zoom++) {
            Path expected = pathOf(zoom == 0 ? 1 : 0);
            long t = SystemClock.uptimeMillis();
            for (long at : new long[] {t, t + 100}) {
                gl.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 100, 0));
                gl.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 100, 100, 0));
            }
            swipe(gl, gl.getWidth() * 0.8f, gl.getWidth() * 0.2f);
            idle();
            // zoomed in, a swipe stays on the picture; back at full view, it moves on (the
            // neighbour loads on the adapter's thread)
            GalleryTest.waitFor(() -> mPhoto.getCurrentPath() == expected);
            assertSame(expected, mPhoto.getCurrentPath());
        }
    }

    @Test
    public void swipeMovesToTheNeighbourRotateTurnsAndDeleteShowsTheNext() throws Exception {
        // newest first: the middle picture is p1
        assertSame(pathOf(1), mPhoto.getCurrentPath());

        // the GL thread's part: the surface is made and a frame drawn, which lays the page out
        GLRootView gl = (GLRootView) mController.get().findViewById(R.id.gl_root_view);
        gl.onSurfaceCreated(null, null);
        gl.onSurfaceChanged(null, gl.getWidth(), gl.getHeight());
        gl.onDrawFrame(null);
        // each move's pictures load on the adapter's thread
        swipe(gl, gl.getWidth() * 0.8f, gl.getWidth() * 0.2f);
        GalleryTest.waitFor(() -> mPhoto.getCurrentPath() == pathOf(0));
        assertSame(pathOf(0), mPhoto.getCurrentPath());
        swipe(gl, gl.getWidth() * 0.2f, gl.getWidth() * 0.8f);
        GalleryTest.waitFor(() -> mPhoto.getCurrentPath() == pathOf(1));
        assertSame(pathOf(1), mPhoto.getCurrentPath());

        // the edit bar's rotate turns the picture clockwise, in MediaStore and so on the page
        mController.get().findViewById(R.id.edit_rotate_views).performClick();
        GalleryTest.waitFor(() -> mPhoto.getCurrentMediaItem().getRotation() == 90);
        assertEquals(90, mPhoto.getCurrentMediaItem().getRotation());

        mController.get().findViewById(R.id.edit_delete_views).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the deletion and the reload after it run on threads
        GalleryTest.waitFor(() -> mPhoto.getCurrentPath() == pathOf(0));
        Cursor rows = mContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(2, rows.getCount());
        rows.close();
        assertSame(pathOf(0), mPhoto.getCurrentPath());
    }

    @Test
    public void turningTheScreenKeepsThePageAndBackReturnsToTheFolder() throws Exception {
        Gallery gallery = mController.get();
        Configuration land = new Configuration(gallery.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        mController.configurationChange(land);
        idle();
        assertSame(gallery, mController.get());
        assertSame(mPhoto, gallery.getStateManager().getTopState());
        assertSame(pathOf(1), mPhoto.getCurrentPath());

        gallery.onBackPressed();
        assertSame(mAlbum, gallery.getStateManager().getTopState());
        assertTrue(!gallery.isFinishing());
    }
}
