package com.lenovo.scg.app;

import android.os.Bundle;

import com.lenovo.scg.face.FaceDataSrv;
import com.lenovo.scg.gallery3d.ui.GLView;

/**
 * Shown while the face library groups the faces again: it asks the library whether new faces
 * need grouping, and face messages that arrive meanwhile leave the page alone.
 */
public class PortraitAutoGroupPage extends ActivityState {
    private final GLView mRootPane = new GLView();

    @Override
    protected void onCreate(Bundle data, Bundle restoreState) {
        super.onCreate(data, restoreState);
        setContentPane(mRootPane);
        FaceDataSrv.getInstance().checkNeedRegroup();
    }

    /** Leaving stops the grouping. */
    @Override
    protected void onBackPressed() {
        FaceDataSrv.getInstance().cancelRegroup();
        super.onBackPressed();
    }
}
