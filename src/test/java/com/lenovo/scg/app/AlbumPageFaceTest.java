package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.PhoneCamera;
import com.lenovo.scg.gallery3d.app.GalleryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * On a person's page, long presses choose pictures: the bar offers what the person and the count
 * allow, and goes with the last choice let go or when the host ends the choice; a picture marked
 * "not him" leaves the person and becomes another.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumPageFaceTest extends PeoplePage {

    @Test
    public void theBarFollowsTheChoiceAndNotHimLeavesThePerson() throws Exception {
        startWithFaces("Ann", "Ann");
        openPeople();
        GalleryTest.tapSlot(mGallery, 0);
        AlbumPageFace ann = (AlbumPageFace) mGallery.getStateManager().getTopState();
        GalleryTest.tapSlot(mGallery, 0, 1000);
        View bar = (View) mGallery.findViewById(R.id.btnNotTa).getParent();
        assertEquals("VVV", shown(bar));
        // one cover can't be two pictures
        GalleryTest.tapSlot(mGallery, 1, 1000);
        assertEquals("VVG", shown(bar));
        GalleryTest.tapSlot(mGallery, 1, 1000);
        assertEquals("VVV", shown(bar));
        GalleryTest.tapSlot(mGallery, 0, 1000);
        assertEquals(View.GONE, bar.getVisibility());
        // the host's camera button ends the choice too; the next long press chooses afresh
        GalleryTest.tapSlot(mGallery, 1, 1000);
        mGallery.findViewById(R.id.btnCamera).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        GalleryTest.tapSlot(mGallery, 0, 1000);
        assertEquals("VVV", shown(bar));
        GalleryTest.tapSlot(mGallery, 0, 1000);

        GalleryTest.tapSlot(mGallery, 0, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        PhoneCamera.tap(bar.findViewById(R.id.btnNotTa));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ann.getItemCount());
        mGallery.onBackPressed();
        FaceSetPage people = people();
        GalleryTest.waitFor(() -> people.getMediaSetCount() == 3);
        assertEquals(3, people.getMediaSetCount());
        // a person without a name offers only "not a face"
        people();
        int unnamed = 0;
        while (people.getMediaSet(unnamed).getName().length() > 0) unnamed++;
        GalleryTest.tapSlot(mGallery, unnamed);
        GalleryTest.tapSlot(mGallery, 0, 1000);
        assertEquals("GVG", shown(bar));
    }

    /** The bar's "not him", "not a face" and "set as" buttons: V shown, G gone. */
    private static String shown(View bar) {
        String s = "";
        for (int id : new int[] {R.id.btnNotTa, R.id.btnNotFace, R.id.btnSetAs}) {
            s += bar.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "G";
        }
        return bar.getVisibility() == View.VISIBLE ? s : "bar gone";
    }
}
