package com.lenovo.scg.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.MotionEvent;

import com.lenovo.scg.R;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.face.FaceDataItem;
import com.lenovo.scg.face.FaceDataSrv;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.ui.GLView;
import com.lenovo.scg.gallery3d.ui.SlotView;
import com.lenovo.scg.ui.FaceUpPanel;

/**
 * One person's pictures (a face group of the people page) under the person's head panel. The
 * person can be named, tied to a contact, called, messaged or marked a favorite; chosen pictures
 * can be taken out of the group ("not him", "not a face") or one made the group's cover face.
 */
public class AlbumPageFace extends AlbumPage {
    public static final String KEY_HEAD_IMAGE_ID = "head-image-id";

    private int mHeadImgId = -1;
    private String mName = "";
    private final SparseIntArray mSelected = new SparseIntArray();
    private FaceUpPanel mPanel;
    private GLView mPane;

    @Override
    protected void onCreate(Bundle data, Bundle restoreState) {
        super.onCreate(data, restoreState);
        // a long press chooses a picture for the exclude bar
        mRootPane.setListener(new SlotView.SimpleListener() {
            public void onSingleTapUp(int index) {
                AlbumPageFace.this.onSingleTapUp(index);
            }

            public void onLongTap(int index) {
                toggleSelect(index);
            }
        });
        mHeadImgId = data.getInt(KEY_HEAD_IMAGE_ID, -1);
        FaceDataSrv srv = FaceDataSrv.getInstance();
        if (srv.hasFaceName(mHeadImgId)) mName = srv.getFaceName(mHeadImgId);

        // the head panel stands above the grid and takes the touches that fall on it
        AbstractGalleryActivity host = (AbstractGalleryActivity) mActivity;
        mPanel = new FaceUpPanel(host);
        mPanel.setHead(mHeadImgId);
        final int panelHeight = host.getResources().getDimensionPixelSize(R.dimen.sg_fup_title_height);
        mPane = new GLView() {
            private boolean mPanelTouched;

            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                mPanel.setSize(right - left, bottom - top);
                mRootPane.layout(0, panelHeight, right - left, bottom - top);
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
        mPane.addComponent(mRootPane);
    }

    @Override
    protected GLView getContentPane() {
        return mPane;
    }

    /** A button of the head panel was released: the event id that the panel's onUp gives. */
    public void onPanelEvent(int event) {
        AbstractGalleryActivity host = (AbstractGalleryActivity) mActivity;
        switch (event) {
            case FaceUpPanel.EVENT_SET_NAME:
            case FaceUpPanel.EVENT_UPDATE_NAME: {
                // the name editor works on the group that the page shows
                FaceDataSrv.getInstance().putData("media_set_src", mMediaSet);
                Bundle data = new Bundle();
                data.putString(FaceUpPanel.KEY_FACE_NAME, mName);
                host.showFaceNameEditor(data, AbstractGalleryActivity.REQUEST_CODE_ALBUM_SET_NAME);
                break;
            }
            case FaceUpPanel.EVENT_CONTACTOR:
                host.pickContact(null);
                break;
            case FaceUpPanel.EVENT_PHONE:
                host.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPanel.getPhoneNumber())));
                break;
            case FaceUpPanel.EVENT_SMS:
                host.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mPanel.getPhoneNumber())));
                break;
            case FaceUpPanel.EVENT_FAVORITE: {
                // the check has turned: every picture of the person follows it
                int[] ids = new int[mItems.size()];
                for (int i = 0; i < ids.length; i++) ids[i] = imageIdOf(mItems.get(i));
                FaceDataSrv.getInstance().updateFavoriteFlag(ids, mPanel.isFavorite());
                break;
            }
            case FaceUpPanel.EVENT_NOT_HIM:
                notHim();
                break;
            case FaceUpPanel.EVENT_NOT_FACE:
                notFace();
                break;
            case FaceUpPanel.EVENT_SET_AS:
                setAs();
                break;
            case FaceUpPanel.EVENT_HEAD:
            case FaceUpPanel.EVENT_FULL: {
                // the tab shown gives the other kind; the head picture is read again in it
                boolean bHead = event == FaceUpPanel.EVENT_HEAD;
                FaceDataSrv.getInstance().setImageTypeFaceCur(
                        bHead ? FaceDataSrv.IMAGE_TYPE_HEAD : FaceDataSrv.IMAGE_TYPE_FULL);
                if (bHead) mPanel.onHead(); else mPanel.onFull();
                mPanel.setHead(mHeadImgId);
                break;
            }
            case FaceUpPanel.EVENT_BACK:
                onBackPressed();
                break;
        }
    }

    /** The MediaStore id of a local picture: the last part of its path. */
    static int imageIdOf(MediaItem item) {
        try {
            return Integer.parseInt(item.getPath().getSuffix());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getName() {
        return mName;
    }

    public int getAlbumPageFaceHead() {
        return mHeadImgId;
    }

    public void setAlbumPageFaceHead(int nNewHeadId) {
        mHeadImgId = nNewHeadId;
        mPanel.updateHead(nNewHeadId);
    }

    /**
     * Chooses or lets go of the picture at slotIndex for the exclude bar, which shows the buttons
     * that the person and the count allow; with none chosen the page leaves selection.
     */
    public void toggleSelect(int slotIndex) {
        AbstractGalleryActivity host = (AbstractGalleryActivity) mActivity;
        int id = imageIdOf(getItem(slotIndex));
        if (mSelected.size() == 0) {
            host.enterSelectionMode(id);
            mPanel.enterSelectionMode();
        }
        if (mSelected.indexOfKey(id) >= 0) {
            mSelected.delete(id);
        } else {
            mSelected.put(id, slotIndex);
        }
        host.updateSelectionStatus(id, mSelected);
        mPanel.updateSelectionStatus(mSelected);
        if (mSelected.size() == 0) leaveSelectionMode();
    }

    private void leaveSelectionMode() {
        mSelected.clear();
        ((AbstractGalleryActivity) mActivity).leaveSelectionMode();
        mPanel.leaveSelectionMode();
    }

    /** The host ends selection (its camera or person-center button): the chosen pictures are let go. */
    @Override
    public void onLeaveSelectionMode() {
        if (mSelected.size() > 0) leaveSelectionMode();
    }

    public int getSelectedCount() {
        return mSelected.size();
    }

    /** The chosen pictures show someone else: they leave the group. */
    public void notHim() {
        FaceDataSrv.getInstance().notHim(mSelected);
        afterExclude();
    }

    /** The chosen pictures show no face at all. */
    public void notFace() {
        FaceDataSrv.getInstance().notFace(mSelected);
        afterExclude();
    }

    /** The chosen picture becomes the group's cover face. */
    public void setAs() {
        if (mSelected.size() == 0) return;
        int id = mSelected.keyAt(0);
        FaceDataSrv.getInstance().updateCover(id);
        mHeadImgId = id;
        mPanel.setHead(id);
        leaveSelectionMode();
    }

    private void afterExclude() {
        leaveSelectionMode();
        // the people are grouped again (this group is one of its parent's)
        mActivity.getDataManager().getMediaSet(mMediaSet.getPath().getParent()).notifyContentChanged();
        reload();
        if (mItems.isEmpty()) backToMain();
    }

    public void showSlotView(boolean bShow) {
        mRootPane.setVisibility(bShow ? GLView.VISIBLE : GLView.INVISIBLE);
    }

    /** Back to the people page, read afresh. */
    public void backToMain() {
        ((AbstractGalleryActivity) mActivity).restartFaceSetPage();
    }

    /** The contact that named this person was taken away: the person has no name. */
    public void changeNoName() {
        mName = "";
        mPanel.changeNoName();
    }

    /** Takes the picture out of this group and gives the group's path as it is now. */
    public String decreaMediaSetPath(int nImgId) {
        removePicture(nImgId);
        return mMediaSet.getPath().toString();
    }

    public void removeHeadStatus(FaceDataItem item) {
        removePicture(item.nImageId);
    }

    private void removePicture(int nImgId) {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (imageIdOf(mItems.get(i)) == nImgId) mItems.remove(i);
        }
        mSelected.delete(nImgId);
        mRootPane.setSlotCount(mItems.size());
        mRootPane.invalidate();
    }

    /** A picture of the group was turned: its thumbnail is made again. */
    public void rotateImage(int nImgId, int nDegree) {
        mMediaSet.notifyContentChanged();
        mRootPane.invalidate();
        mPanel.rotateImage(nImgId, nDegree);
    }

    public void setContact(long lContactId, String sContactName, String sContactNumber) {
        if (mHeadImgId >= 0) FaceDataSrv.getInstance().setContact(mHeadImgId, lContactId);
        updateNameOnly(sContactName);
        mPanel.setContact(lContactId, sContactName, sContactNumber);
    }

    public void updateName(String sFaceName) {
        if (mHeadImgId >= 0) FaceDataSrv.getInstance().updateName(mHeadImgId, sFaceName);
        updateNameOnly(sFaceName);
    }

    public void updateNameOnly(String sFaceName) {
        mName = sFaceName == null ? "" : sFaceName;
        mPanel.updateNameOnly(mName);
    }
}
