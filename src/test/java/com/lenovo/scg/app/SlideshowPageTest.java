/*
 * Checks, under Robolectric with native graphics, that a slideshow started from the photo page's
 * more menu opens on the viewed picture and moves to the folder's other picture once the main
 * looper's clock has advanced by the slideshow delay.
 */
package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.MediaStore;

import com.lenovo.scg.R;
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

/** The slideshow that the photo page's "more" items start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowPageTest {

    @Test
    public void theSlideshowMovesToTheNextPictureOfTheFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers the test provider under the MediaStore authority, so queries the gallery sends
        // to that authority reach it.
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        // The two times are 1000 ms apart (1600000000000 and 1600000001000), so a.jpg and b.jpg in
        // the same Camera folder have different times.
        GalleryTest.putPicture(context, "DCIM/Camera/a.jpg", 1600000000000L);
        GalleryTest.putPicture(context, "DCIM/Camera/b.jpg", 1600000001000L);
        Gallery gallery = GalleryTest.view(context, "a.jpg");

        gallery.findViewById(R.id.more_button).performClick();
        gallery.findViewById(R.id.slid_show_views).performClick();
        // The slideshow is read as the top page of the gallery's state manager, so the two clicks
        // above must have pushed it there.
        SlideshowPage show = (SlideshowPage) gallery.getStateManager().getTopState();
        assertEquals("a.jpg", show.getCurrentItem().getName());
        // Advances the paused main looper by exactly SLIDESHOW_DELAY; the next assertion expects
        // one step, from a.jpg to b.jpg, in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SlideshowPage.SLIDESHOW_DELAY));
        assertEquals("b.jpg", show.getCurrentItem().getName());
    }
}
