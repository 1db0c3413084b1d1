/*
 * Builds on PeoplePage's three unnamed pictures, faces 7 for pictures 1 and 2 and face 9 for
 * picture 3, so there are two groups. It names the first group through the editor and the
 * selector, then checks the group names on the people page and the name stored for each image id.
 */
package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.lenovo.scg.R;
import com.lenovo.scg.face.FaceDataSrv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the people page a person is opened and named; the name goes to all its pictures and labels
 * the person's group.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSetPageTest extends PeoplePage {

    @Test
    public void aPersonTakesTheNameGiven() throws Exception {
        startWithFaces();
        FaceSetPage people = openPeople();
        // Two groups, one for face 7 and one for face 9.
        assertEquals(2, people.getMediaSetCount());
        ActivitySetFaceName editor = name(0, "Ann");
        // Group 0 is the person of pictures 1 and 2, so the editor goes on to the selector.
        assertEquals(2, ((AlbumPageFace) mGallery.getStateManager().getTopState()).getItemCount());
        ActivityFaceSelector selector = selector(editor);
        selector.findViewById(R.id.btnOK).performClick();
        // The selector's result is handed to the editor by hand, together with the intent that
        // started it.
        shadowOf(editor).receiveResult(mToSelector, shadowOf(selector).getResultCode(), null);
        FaceSetPage named = back(editor);
        assertEquals(2, named.getMediaSetCount());
        assertEquals("Ann", named.getMediaSet(0).getName());
        // The face-9 group keeps an empty name.
        assertEquals("", named.getMediaSet(1).getName());
        assertEquals("Ann", FaceDataSrv.getInstance().getFaceName(1));
        assertEquals("Ann", FaceDataSrv.getInstance().getFaceName(2));
        // Picture 3 belongs to the other person, so it gets no name.
        assertEquals("", FaceDataSrv.getInstance().getFaceName(3));
    }
}
