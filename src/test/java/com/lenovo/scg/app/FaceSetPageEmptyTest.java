/*
 * Puts a single picture with no stored face rows, starts the gallery, opens the people group, and
 * waits until the people page is on top with its empty view shown.
 */
package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;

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

/** Pictures in which the face pass found no one: the people page says it is empty. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSetPageEmptyTest {

    @Test
    public void withNoOneThePeoplePageShowsItsEmptyView() throws Exception {
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        GalleryTest.putPicture(RuntimeEnvironment.getApplication(), "DCIM/Camera/a.jpg", 1600000000000L);
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        // performClick runs the group's click handler directly, with no touch events.
        gallery.findViewById(R.id.rlFaceGroup).performClick();
        View empty = gallery.findViewById(R.id.emptyView);
        // Both conditions are waited on together: the empty view counts only once the people page
        // is the top state.
        GalleryTest.waitFor(() -> gallery.getStateManager().getTopState() instanceof FaceSetPage
                && empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
