/*
 * Checks the photo page's fling-to-delete and its undo, on two pictures put through the test
 * MediaStore provider and opened at a.jpg. A fling up takes the shown picture off and moves to the
 * other one. A tap near the bottom edge, on the undo bar, brings it back with both rows still in
 * MediaStore. After a second fling, a tap in the middle lets the deletion go through and leaves
 * one row. The helpers feed touch events straight to the GL root view and count the image rows.
 */
package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.lenovo.scg.R;
import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.app.GalleryTest;
import com.lenovo.scg.gallery3d.ui.GLRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A picture flung up off the photo page: the undo bar brings it back, a touch elsewhere deletes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPageUndoTest {

    @Test
    public void aFlungPictureComesBackOnUndoAndGoesOnATouchElsewhere() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        GalleryTest.putPicture(context, "DCIM/Camera/a.jpg", 1600000000000L);
        GalleryTest.putPicture(context, "DCIM/Camera/b.jpg", 1600000001000L);
        Gallery gallery = GalleryTest.view(context, "a.jpg");
        PhotoPage photo = (PhotoPage) gallery.getStateManager().getTopState();
        GLRootView gl = (GLRootView) gallery.findViewById(R.id.gl_root_view);
        // The GL callbacks are called by hand so that the view has a size and a laid-out page
        // before any touch reaches it.
        gl.onSurfaceCreated(null, null);
        gl.onSurfaceChanged(null, gl.getWidth(), gl.getHeight());
        gl.onDrawFrame(null);
        int w = gl.getWidth();
        int h = gl.getHeight();

        // Once the picture is flung off, the page shows b.jpg, the only other one.
        flingUp(gl);
        GalleryTest.waitFor(() -> "b.jpg".equals(photo.getCurrentMediaItem().getName()));
        assertEquals("b.jpg", photo.getCurrentMediaItem().getName());
        // The point lies in the bottom sixteenth of the view, on the undo bar; at a height of 800
        // it is y = 750.
        tap(gl, w / 2, h - h / 16);
        GalleryTest.waitFor(() -> "a.jpg".equals(photo.getCurrentMediaItem().getName()));
        assertEquals("a.jpg", photo.getCurrentMediaItem().getName());
        // The undo kept a.jpg in MediaStore, so both rows remain.
        assertEquals(2, count(context));

        flingUp(gl);
        // A tap at the centre, away from the bar, commits the deletion, which finishes off the
        // main thread; hence the wait on the row count.
        tap(gl, w / 2, h / 2);
        GalleryTest.waitFor(() -> count(context) == 1);
        assertEquals(1, count(context));
    }

    /**
     * Five moves 10 ms apart carry the finger from 70% to 20% of the height, and it lifts at 60
     * ms. At a height of 1000, the moves land at y = 600, 500, 400, 300 and 200.
     */
    private static void flingUp(GLRootView gl) {
        long t = SystemClock.uptimeMillis();
        float x = gl.getWidth() / 2f;
        float from = gl.getHeight() * 0.7f;
        float to = gl.getHeight() * 0.2f;
        gl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int k = 1; k <= 5; k++) {
            gl.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE,
                    x, from + (to - from) * k / 5, 0));
        }
        gl.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, to, 0));
    }

    /**
     * Down and up come 50 ms apart at the same point, with no move between them.
     */
    private static void tap(GLRootView gl, float x, float y) {
        long t = SystemClock.uptimeMillis();
        gl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        gl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Counts every row of the external images table and closes the cursor before returning.
     */
    private static int count(Context context) {
        Cursor c = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
