/*
 * Names a person as an existing person from inside the face selector and checks that the two merge
 * into one named Bob. The selector lists a matching name, and picking it joins the people. The
 * result is then passed back to the name editor before the people page is read.
 */
package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.lenovo.scg.R;
import com.lenovo.scg.face.FaceDataSrv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A person of several pictures named as another person is offered that person in the face
 * selector, and joins them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityFaceSelectorJoinTest extends PeoplePage {

    @Test
    public void namingAPersonAsAnotherInTheSelectorJoinsThem() throws Exception {
        startWithFaces(null, null, "Bob");
        openPeople();
        ActivitySetFaceName editor = name(1, "Bob");
        ActivityFaceSelector selector = selector(editor);
        selector.findViewById(R.id.btnOK).performClick();
        ListView same = (ListView) selector.findViewById(R.id.lvFaceName);
        assertEquals(1, same.getCount());
        same.performItemClick(null, 0, 0);
        // Hands the selector's result code back to the editor under the request it was started
        // with, as the framework would when the selector finishes.
        shadowOf(editor).receiveResult(mToSelector, shadowOf(selector).getResultCode(), null);
        FaceSetPage people = back(editor);
        assertEquals(1, people.getMediaSetCount());
        // After the join only one person set remains, and face 1 carries the chosen name.
        assertEquals("Bob", FaceDataSrv.getInstance().getFaceName(1));
    }
}
