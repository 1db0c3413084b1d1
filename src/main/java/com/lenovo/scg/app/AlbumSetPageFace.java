package com.lenovo.scg.app;

import android.os.Bundle;
import android.view.MotionEvent;

import com.lenovo.scg.R;
import com.lenovo.scg.data.MediaSet;
import com.lenovo.scg.face.FaceDataSrv;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.ui.GLView;
import com.lenovo.scg.ui.FaceUpPanelSet;

/**
 * One named person whose face groups were kept apart: a slot for each group, all under the
 * person's head panel. Naming renames the person through the head face.
 */
public class AlbumSetPageFace extends AlbumSetPage {
    private int mHeadImgId = -1;
    private String mName = "";
    private FaceUpPanelSet mPanel;
    private GLView mPane;

    @Override
    protected void onCreate(Bundle data, Bundle restoreState) {
        super.onCreate(data, restoreState);
        mHeadImgId = data.getInt(AlbumPageFace.KEY_HEAD_IMAGE_ID, -1);
        FaceDataSrv srv = FaceDataSrv.getInstance();
        if (srv.hasFaceName(mHeadImgId)) mName = srv.getFaceName(mHeadImgId);

        // the head panel stands above the grid and takes the touches that fall on it
        AbstractGalleryActivity host = (AbstractGalleryActivity) mActivity;
        mPanel = new FaceUpPanelSet(host);
        mPanel.setHead(mHeadImgId);
        final int panelHeight = host.getResources().getDimensionPixelSize(R.dimen.sg_fup_title_height);
        final GLView grid = super.getContentPane();
        mPane = new GLView() {
            private boolean mPanelTouched;

            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                mPanel.setSize(right - left, bottom - top);
                grid.layout(0, panelHeight, right - left, bottom - top);
            }

            @Override
            protected void render(GLCanvas canvas) {
                super.render(canvas);
                mPanel.renderPanel(canvas);
            }

            @Override
            protected boolean dispatchTouchEvent(MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) mPanelTouched = mPanel.isHit(x, y);
                if (!mPanelTouched) return super.dispatchTouchEvent(event);
                if (action == MotionEvent.ACTION_DOWN) {
                    mPanel.onDown(x, y);
                } else if (action == MotionEvent.ACTION_UP) {
                    mPanelTouched = false;
                    onPanelEvent(mPanel.onUp(x, y));
                }
                invalidate();
                return true;
            }
        };
        mPane.addComponent(grid);
    }

    @Override
    protected GLView getContentPane() {
        return mPane;
    }

    /** A button of the head panel was released: the event id that the panel's onUp gives. */
    public void onPanelEvent(int event) {
        switch (event) {
            case FaceUpPanelSet.EVENT_SET_NAME: {
                // the name editor works on the group of the head face
                MediaSet group = null;
                for (int i = 0; i < getAlbumCount(); i++) {
                    if (group == null || AlbumPageFace.imageIdOf(getAlbum(i).getCoverMediaItem()) == mHeadImgId) {
                        group = getAlbum(i);
                    }
                }
                FaceDataSrv.getInstance().putData("media_set_src", group);
                Bundle data = new Bundle();
                data.putString(FaceUpPanelSet.KEY_FACE_NAME, mName);
                ((AbstractGalleryActivity) mActivity).showFaceNameEditor(data,
                        AbstractGalleryActivity.REQUEST_CODE_ALBUMSET_SET_NAME);
                break;
            }
            case FaceUpPanelSet.EVENT_HEAD:
            case FaceUpPanelSet.EVENT_FULL: {
                // the head tab, shown for heads, turns to full pictures, and the full tab back
                boolean bHead = event == FaceUpPanelSet.EVENT_FULL;
                FaceDataSrv.getInstance().setImageTypeFaceSetCur(
                        bHead ? FaceDataSrv.IMAGE_TYPE_HEAD : FaceDataSrv.IMAGE_TYPE_FULL);
                if (bHead) mPanel.onHead(); else mPanel.onFull();
                mPanel.setHead(mHeadImgId);
                break;
            }
            case FaceUpPanelSet.EVENT_BACK:
                onBackPressed();
                break;
        }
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
        mPanel.setHeadImgId(nNewHeadId);
    }

    public void changeNoName() {
        mName = "";
        mPanel.changeNoName();
    }

    public void updateName(String sFaceName) {
        mName = sFaceName == null ? "" : sFaceName;
        // the panel stores the name through the head face
        mPanel.updateName(mName);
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
