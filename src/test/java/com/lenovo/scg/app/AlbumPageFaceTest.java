package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.app.GalleryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** On a person's page, a picture chosen as "not him" leaves the person and becomes another. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumPageFaceTest extends PeoplePage {

    @Test
    public void aPictureMarkedNotHimLeavesThePerson() throws Exception {
        startWithFaces();
        openPeople();
        GalleryTest.tapSlot(mGallery, 0);
        AlbumPageFace person = (AlbumPageFace) mGallery.getStateManager().getTopState();
        // a long press chooses the picture
        GalleryTest.tapSlot(mGallery, 0, 1000);
        View notHim = mGallery.findViewById(R.id.btnNotTa);
        assertEquals(View.VISIBLE, ((View) notHim.getParent()).getVisibility());
        notHim.performClick();
        assertEquals(1, person.getItemCount());
        mGallery.onBackPressed();
        FaceSetPage people = people();
        GalleryTest.waitFor(() -> people.getMediaSetCount() == 3);
        assertEquals(3, people.getMediaSetCount());
    }
}
