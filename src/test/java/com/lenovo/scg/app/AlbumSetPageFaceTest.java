package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.PhoneCamera;
import com.lenovo.scg.gallery3d.app.GalleryTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * A person named as another but kept apart: the name opens on both groups, each on its pictures,
 * under the head panel that renames her (her groups page, still open, then shows her groups as they
 * stand, each slot on its own pictures, and the people page her new name); a group's name erased
 * goes back to the people page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumSetPageFaceTest extends PeoplePage {

    @Test
    public void aNameOfTwoGroupsOpensOnTheGroups() throws Exception {
        startWithFaces("Ann", "Ann", null, "Bob");
        openPeople();
        ActivitySetFaceName editor = name(2, "Ann");
        editor.findViewById(R.id.btnNotMerge).performClick();
        FaceSetPage people = back(editor);
        assertEquals(3, people.getMediaSetCount());
        GalleryTest.tapSlot(mGallery, 0);
        AlbumSetPageFace ann = (AlbumSetPageFace) mGallery.getStateManager().getTopState();
        assertEquals("Ann", ann.getName());
        assertEquals(2, ann.getAlbumCount());
        GalleryTest.tapSlot(mGallery, 1);
        assertEquals(1, ((AlbumPageFace) mGallery.getStateManager().getTopState()).getItemCount());
        mGallery.onBackPressed();
        // the head panel's set-name area opens the editor: its back key keeps her name
        Activity rename = editor("Dan");
        pressBack(rename);
        assertTrue(rename.isFinishing());
        shadowOf(mGallery).receiveResult(mToEditor, shadowOf(rename).getResultCode(), null);
        assertEquals("Ann", ann.getName());
        // its OK renames her (her pictures chosen in the selector), and the people page shows it
        rename = editor("Dan");
        PhoneCamera.tap(rename.findViewById(R.id.btnOk));
        shadowOf(Looper.getMainLooper()).idle();
        ActivityFaceSelector selector = selector(rename);
        PhoneCamera.tap(selector.findViewById(R.id.btnOK));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(rename).receiveResult(mToSelector, shadowOf(selector).getResultCode(), null);
        shadowOf(mGallery).receiveResult(mToEditor, shadowOf(rename).getResultCode(), null);
        assertEquals("Dan", ann.getName());
        // the groups page still open shows her groups as they now stand (the people are grouped
        // again in their names' order, Bob's before hers), and a slot opens its own pictures
        assertEquals(1, ann.getAlbumCount());
        assertEquals("Dan (2)", label(0));
        GalleryTest.tapSlot(mGallery, 0);
        AlbumPageFace dan = (AlbumPageFace) mGallery.getStateManager().getTopState();
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < dan.getItemCount(); i++) ids.add(AlbumPageFace.imageIdOf(dan.getItem(i)));
        Collections.sort(ids);
        assertEquals(Arrays.asList(1, 2), ids);
        assertEquals("Dan", dan.getName());
        // back from her pictures and from her groups page
        pressBack(mGallery);
        pressBack(mGallery);
        people();
        // the people page reads the groups again, in their names' order
        GalleryTest.waitFor(() -> "Dan (2)".equals(label(2)));
        assertEquals("Ann (1)", label(0));
        assertEquals("Bob (1)", label(1));
        // her other group named so too, kept apart, she opens on the groups again
        editor = name(0, "Dan");
        PhoneCamera.tap(editor.findViewById(R.id.btnNotMerge));
        shadowOf(Looper.getMainLooper()).idle();
        back(editor);
        GalleryTest.tapSlot(mGallery, 1);
        // a group's name erased from its person page: both pages close on the people page, read afresh
        GalleryTest.tapSlot(mGallery, 0);
        name("");
        people();
        assertEquals(" (1)", label(2));
    }

    private Intent mToEditor;

    /** Taps the head panel's set-name area and types the name into the editor that it opens. */
    private Activity editor(String name) {
        tapPanel(dim(R.dimen.sg_fupset_setname_left), dim(R.dimen.sg_fupset_setname_top) - dim(R.dimen.sg_fup_tab_yoffset),
                dim(R.dimen.sg_fupset_setname_width), dim(R.dimen.sg_fupset_setname_height));
        ShadowActivity.IntentForResult toEditor = shadowOf(mGallery).getNextStartedActivityForResult();
        assertEquals(AbstractGalleryActivity.REQUEST_CODE_ALBUMSET_SET_NAME, toEditor.requestCode);
        mToEditor = toEditor.intent;
        Activity editor = Robolectric.buildActivity(ActivitySetFaceName.class, mToEditor).setup().get();
        ((EditText) editor.findViewById(R.id.etSetFaceName)).setText(name);
        return editor;
    }

    /** The back key, down and up. */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
