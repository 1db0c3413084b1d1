package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.lenovo.scg.R;
import com.lenovo.scg.face.FaceDataDb;
import com.lenovo.scg.gallery3d.app.GalleryTest;
import com.lenovo.scg.gallery3d.ui.GLRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** More people than the page's loader holds at once: scrolled to its end, the page shows the last. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSetPageManyTest extends PeoplePage {

    @Test
    public void theLastOfManyPeopleIsShownAtTheEndOfTheScroll() throws Exception {
        // 66 people, a picture each, their groups in the order of their face ids 100 to 165
        FaceDataDb db = openFaces();
        for (int i = 0; i < 66; i++) {
            putFace(db, i, "DCIM/Camera/p" + i + ".jpg", 100 + i, null);
        }
        startGallery(db);
        mGallery.findViewById(R.id.rlFaceGroup).performClick();
        FaceSetPage people = (FaceSetPage) mGallery.getStateManager().getTopState();
        GalleryTest.waitFor(() -> people.getMediaSetCount() == 66);
        assertEquals(66, people.getMediaSetCount());

        // the finger draws the grid up to its end (a frame after each move, as on the screen),
        // where the last person is the bottom right slot
        GLRootView gl = GalleryTest.drawFrame(mGallery);
        float x = gl.getWidth() / 2f;
        for (int k = 0; k < 20; k++) {
            long t = SystemClock.uptimeMillis();
            gl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, gl.getHeight() * 0.7f, 0));
            for (int m = 1; m <= 5; m++) {
                gl.dispatchTouchEvent(MotionEvent.obtain(t, t + m * 10, MotionEvent.ACTION_MOVE,
                        x, gl.getHeight() * (0.7f - m * 0.1f), 0));
                GalleryTest.drawFrame(mGallery);
            }
            gl.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, gl.getHeight() * 0.2f, 0));
            GalleryTest.drawFrame(mGallery);
        }
        GalleryTest.waitFor(() -> people.getMediaSet(65) != null);
        GalleryTest.touch(GalleryTest.drawFrame(mGallery), gl.getWidth() * 5 / 6,
                gl.getHeight() - gl.getWidth() / 6, 50);
        ActivityState top = mGallery.getStateManager().getTopState();
        assertEquals(AlbumPageFace.class, top.getClass());
        AlbumPageFace person = (AlbumPageFace) top;
        assertEquals(1, person.getItemCount());
        assertEquals("p65.jpg", person.getItem(0).getName());
    }
}
