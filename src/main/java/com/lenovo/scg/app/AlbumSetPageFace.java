package com.lenovo.scg.app;

import android.os.Bundle;

import com.lenovo.scg.data.MediaSet;
import com.lenovo.scg.face.FaceDataSrv;

/**
 * One named person whose face groups were kept apart: a slot for each group, all under the
 * person's head face. Naming renames the person through that face.
 */
public class AlbumSetPageFace extends AlbumSetPage {
    private int mHeadImgId = -1;
    private String mName = "";

    @Override
    protected void onCreate(Bundle data, Bundle restoreState) {
        super.onCreate(data, restoreState);
        mHeadImgId = data.getInt(AlbumPageFace.KEY_HEAD_IMAGE_ID, -1);
        FaceDataSrv srv = FaceDataSrv.getInstance();
        if (srv.hasFaceName(mHeadImgId)) mName = srv.getFaceName(mHeadImgId);
    }

    /** Only this person's groups: those that carry the name. */
    @Override
    protected boolean shows(MediaSet album) {
        return mName.equalsIgnoreCase(album.getName());
    }

    public String getName() {
        return mName;
    }

    public int getHeadImgId() {
        return mHeadImgId;
    }

    public void setHeadImgId(int nNewHeadId) {
        mHeadImgId = nNewHeadId;
    }

    public void changeNoName() {
        mName = "";
    }

    public void updateName(String sFaceName) {
        if (mHeadImgId >= 0) FaceDataSrv.getInstance().updateName(mHeadImgId, sFaceName);
        mName = sFaceName == null ? "" : sFaceName;
    }

    /** A tap on a group opens its pictures under this person's head face. */
    @Override
    public void onSingleTapUp(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= getAlbumCount()) return;
        MediaSet group = getAlbum(slotIndex);
        Bundle data = new Bundle();
        data.putString(AlbumPage.KEY_MEDIA_PATH, group.getPath().toString());
        data.putInt(AlbumPageFace.KEY_HEAD_IMAGE_ID, mHeadImgId);
        mActivity.getStateManager().startState(AlbumPageFace.class, data);
    }
}
