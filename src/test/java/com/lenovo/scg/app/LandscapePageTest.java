/*
 * Puts two pictures with no face rows, opens the scenery group from the gallery's menu, and waits
 * for the page and its items. It then taps the second slot and checks that the photo page on top
 * is showing that item's path.
 */
package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.provider.MediaStore;

import com.lenovo.scg.R;
import com.lenovo.scg.data.TestMediaProvider;
import com.lenovo.scg.gallery3d.app.Gallery;
import com.lenovo.scg.gallery3d.app.GalleryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The scenery button of the gallery's menu: the pictures the face pass found no one in, each
 * viewed when tapped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LandscapePageTest {

    @Test
    public void theSceneryPageShowsThePicturesWithoutFaces() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        GalleryTest.putPicture(context, "DCIM/Camera/a.jpg", 1600000000000L);
        GalleryTest.putPicture(context, "Pictures/b.jpg", 1700000000000L);
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();

        gallery.findViewById(R.id.rlLandscapeGroup).performClick();
        // The page change is waited for before the top state is cast.
        GalleryTest.waitFor(() -> gallery.getStateManager().getTopState() instanceof LandscapePage);
        LandscapePage scenery = (LandscapePage) gallery.getStateManager().getTopState();
        // the pictures load on the loader's thread
        GalleryTest.waitFor(() -> scenery.getItemCount() == 2 && scenery.getItem(1) != null);
        assertEquals(2, scenery.getItemCount());

        // a picture tapped is viewed among the scenery pictures
        GalleryTest.tapSlot(gallery, 1);
        // The cast fails unless the tap opened a photo page.
        PhotoPage photo = (PhotoPage) gallery.getStateManager().getTopState();
        // The photo page sets its current path after it opens, so the test waits for it.
        GalleryTest.waitFor(() -> photo.getCurrentPath() != null);
        // The photo page is still on top after the wait.
        assertSame(photo, gallery.getStateManager().getTopState());
        // The path shown is the tapped slot's item, index 1 of the scenery page.
        assertEquals(scenery.getItem(1).getPath(), photo.getCurrentPath());
    }
}
