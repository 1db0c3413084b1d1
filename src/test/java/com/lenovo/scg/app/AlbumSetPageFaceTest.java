package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.app.GalleryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A person named as another but kept apart: the name opens on both groups, each on its pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumSetPageFaceTest extends PeoplePage {

    @Test
    public void aNameOfTwoGroupsOpensOnTheGroups() throws Exception {
        startWithFaces("Ann", "Ann");
        openPeople();
        ActivitySetFaceName editor = name(1, "Ann");
        editor.findViewById(R.id.btnNotMerge).performClick();
        FaceSetPage people = back(editor);
        assertEquals(2, people.getMediaSetCount());
        GalleryTest.tapSlot(mGallery, 0);
        AlbumSetPageFace ann = (AlbumSetPageFace) mGallery.getStateManager().getTopState();
        assertEquals("Ann", ann.getName());
        assertEquals(2, ann.getAlbumCount());
        GalleryTest.tapSlot(mGallery, 1);
        assertEquals(1, ((AlbumPageFace) mGallery.getStateManager().getTopState()).getItemCount());
    }
}
