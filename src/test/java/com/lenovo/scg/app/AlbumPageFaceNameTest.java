package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;

import com.lenovo.scg.gallery3d.app.GalleryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A person's name erased in the name editor stays erased when the person is opened again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumPageFaceNameTest extends PeoplePage {

    @Test
    public void anErasedNameStaysErased() throws Exception {
        startWithFaces("Ann", "Ann");
        openPeople();
        name(0, "");
        mGallery.onBackPressed();
        people();
        GalleryTest.tapSlot(mGallery, 0);
        assertEquals("", ((AlbumPageFace) mGallery.getStateManager().getTopState()).getName());
    }
}
