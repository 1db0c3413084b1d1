/*
 * Names the second of two people with the first person's name, picks the match the editor offers,
 * and checks that they merge. Opening the merged person then shows every picture from both.
 */
package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.app.GalleryTest;
import com.lenovo.scg.face.FaceDataSrv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A person of one picture named as another person is offered that person, and joins them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivitySetFaceNameTest extends PeoplePage {

    @Test
    public void namingAPersonAsAnotherJoinsThem() throws Exception {
        startWithFaces("Ann", "Ann");
        // Two people exist before the rename, although both were given the name Ann.
        assertEquals(2, openPeople().getMediaSetCount());
        ActivitySetFaceName editor = name(1, "Ann");
        ListView same = (ListView) editor.findViewById(R.id.lvFaceName);
        assertEquals(1, same.getCount());
        // Picking the single offered match joins the two people, leaving one person on the page
        // after the editor closes.
        same.performItemClick(null, 0, 0);
        FaceSetPage people = back(editor);
        assertEquals(1, people.getMediaSetCount());
        GalleryTest.tapSlot(mGallery, 0);
        // The joined person, opened from slot 0, holds three pictures.
        assertEquals(3, ((AlbumPageFace) mGallery.getStateManager().getTopState()).getItemCount());
    }
}
