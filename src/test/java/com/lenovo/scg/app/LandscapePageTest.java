package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.MediaStore;
import android.view.View;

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
 * The scenery button of the gallery's menu: the pictures the face pass found no one in; the people
 * page has no one.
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
        GalleryTest.waitFor(() -> gallery.getStateManager().getTopState() instanceof LandscapePage);
        LandscapePage scenery = (LandscapePage) gallery.getStateManager().getTopState();
        GalleryTest.waitFor(() -> scenery.getItemCount() == 2);
        assertEquals(2, scenery.getItemCount());

        // and the people page says it has no one
        gallery.findViewById(R.id.rlFaceGroup).performClick();
        GalleryTest.waitFor(() -> gallery.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.emptyView).getVisibility());
    }
}
