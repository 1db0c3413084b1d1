package com.lenovo.scg.app;

import static org.junit.Assert.assertEquals;

import com.lenovo.scg.R;
import com.lenovo.scg.face.FaceDataSrv;
import com.lenovo.scg.gallery3d.app.GalleryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The head/full tab of a person's panel comes back as chosen once a choice of pictures is let go. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumPageFaceTabTest extends PeoplePage {

    @Test
    public void theTabChosenComesBackAfterSelection() throws Exception {
        startWithFaces("Ann", "Ann");
        openPeople();
        GalleryTest.tapSlot(mGallery, 0);
        tapTab();
        assertEquals(FaceDataSrv.IMAGE_TYPE_FULL, FaceDataSrv.getInstance().getImageTypeFaceCur());
        GalleryTest.tapSlot(mGallery, 0, 1000);
        GalleryTest.tapSlot(mGallery, 0, 1000);
        tapTab();
        assertEquals(FaceDataSrv.IMAGE_TYPE_HEAD, FaceDataSrv.getInstance().getImageTypeFaceCur());
    }

    /** The head and full tabs share one place; only the one for the kind shown is there. */
    private void tapTab() {
        int tab = mContext.getDrawable(R.drawable.photo_07_tab_l).getIntrinsicWidth();
        tapPanel(dim(R.dimen.sg_fup_head_btn_left), dim(R.dimen.sg_fup_head_btn_top) - dim(R.dimen.sg_fup_tab_yoffset), tab, tab);
    }
}
