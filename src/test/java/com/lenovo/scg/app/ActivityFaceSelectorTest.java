package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.lenovo.scg.R;
import com.lenovo.scg.face.FaceDataSrv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A face left unticked in the selector while naming a person becomes a person of its own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityFaceSelectorTest extends PeoplePage {

    @Test
    public void aFaceLeftUnchosenFormsAPersonOfItsOwn() throws Exception {
        startWithFaces();
        openPeople();
        ActivitySetFaceName editor = name(0, "Ann");
        ActivityFaceSelector selector = selector(editor);
        ((GridView) selector.findViewById(R.id.gridFace)).performItemClick(null, 1, 1);
        selector.findViewById(R.id.btnOK).performClick();
        shadowOf(editor).receiveResult(mToSelector, shadowOf(selector).getResultCode(), null);
        assertEquals(3, back(editor).getMediaSetCount());
        // one of the two pictures keeps the name
        assertEquals("Ann", FaceDataSrv.getInstance().getFaceName(1) + FaceDataSrv.getInstance().getFaceName(2));
    }
}
