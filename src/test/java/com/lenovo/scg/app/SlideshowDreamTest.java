/*
 * Puts one picture in each of two folders, starts the screensaver and follows the intent it
 * records into a gallery, which must open on the slideshow page. The main looper is then advanced
 * by the slideshow delay twice. The first step must move to the other picture, and the second must
 * wrap back to the first.
 */
package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.MediaStore;

import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.app.GalleryTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The screensaver: the gallery's slideshow of the pictures of every folder, over and over. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowDreamTest {

    @Test
    public void theDreamShowsThePicturesOfAllFoldersInTurn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        GalleryTest.putPicture(context, "DCIM/Camera/a.jpg", 1600000000000L);
        GalleryTest.putPicture(context, "Pictures/b.jpg", 1700000000000L);
        // The dream starts the gallery rather than showing pictures itself, so the gallery is
        // built from its recorded intent.
        SlideshowDream dream = Robolectric.buildActivity(SlideshowDream.class).setup().get();

        Gallery gallery = Robolectric.buildActivity(Gallery.class,
                shadowOf(dream).getNextStartedActivity()).setup().get();
        SlideshowPage show = (SlideshowPage) gallery.getStateManager().getTopState();
        String first = show.getCurrentItem().getName();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SlideshowPage.SLIDESHOW_DELAY));
        String second = show.getCurrentItem().getName();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SlideshowPage.SLIDESHOW_DELAY));
        // The two names are joined in sorted order, so the check passes whichever picture comes
        // first; a.jpg and b.jpg give "a.jpgb.jpg".
        assertEquals("a.jpgb.jpg", first.compareTo(second) < 0 ? first + second : second + first);
        // Two steps over two pictures bring the show back to where it began.
        assertEquals(first, show.getCurrentItem().getName());
    }
}
