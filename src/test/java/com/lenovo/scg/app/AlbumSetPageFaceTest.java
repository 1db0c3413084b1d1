package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.app.GalleryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * A person named as another but kept apart: the name opens on both groups, each on its pictures,
 * under the head panel that renames her; a group's name erased goes back to the people page.
 */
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
        mGallery.onBackPressed();
        // the head panel's set-name area renames her (her pictures chosen in the selector)
        tapPanel(dim(R.dimen.sg_fupset_setname_left), dim(R.dimen.sg_fupset_setname_top) - dim(R.dimen.sg_fup_tab_yoffset),
                dim(R.dimen.sg_fupset_setname_width), dim(R.dimen.sg_fupset_setname_height));
        ShadowActivity.IntentForResult toEditor = shadowOf(mGallery).getNextStartedActivityForResult();
        assertEquals(AbstractGalleryActivity.REQUEST_CODE_ALBUMSET_SET_NAME, toEditor.requestCode);
        Activity rename = Robolectric.buildActivity(ActivitySetFaceName.class, toEditor.intent).setup().get();
        ((EditText) rename.findViewById(R.id.etSetFaceName)).setText("Anna");
        rename.findViewById(R.id.btnOk).performClick();
        ActivityFaceSelector selector = selector(rename);
        selector.findViewById(R.id.btnOK).performClick();
        shadowOf(rename).receiveResult(mToSelector, shadowOf(selector).getResultCode(), null);
        shadowOf(mGallery).receiveResult(toEditor.intent, shadowOf(rename).getResultCode(), null);
        assertEquals("Anna", ann.getName());
        // a group's name erased from its person page: both pages close on the people page, read afresh
        GalleryTest.tapSlot(mGallery, 0);
        name("");
        people();
        assertEquals(" (2)", label(1));
    }
}
