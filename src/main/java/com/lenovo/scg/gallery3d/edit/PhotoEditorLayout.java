/*
 * Runs the photo editor's overlay inside one parent view group. It inflates either the normal or
 * the fake-horizontal layout into that parent and builds three frames on it: the edit bar
 * (PhotoEditFrame), the more panel (PhotoEditMoreLayout) and the undo/redo frame
 * (PhotoUndoRedoFrame). The frames call back into this object, and most of its methods forward to
 * the PhotoEditActionBarController, which holds the media item, orientation and edit history. Its
 * own state is the edit-state flag, which decides which frame shows after a reset and whether
 * hideEditBar acts, plus the fake-horizontal flag recorded by the last reset.
 * resetPhotoEditActionBarLayout detaches the old inflated frame and inflates a new one.
 */
package com.lenovo.scg.gallery3d.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.scg.R;
import com.lenovo.scg.app.AbstractGalleryActivity;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.data.Path;
import com.lenovo.scg.data.UriImage;

public class PhotoEditorLayout{
    private Context mContext;
    private ViewGroup mParentView;
    /**
     * Written only by setMediaItem and getMediaItemName, and the name lookup first reloads it from
     * the controller.
     */
    private MediaItem mMediaItem;
    private PhotoEditFrame mPhotoEditFrame;
    private PhotoUndoRedoFrame mPhotoUndoRedoFrame;
    private PhotoEditActionBarController mController; 
    private PhotoEditMoreLayout mPhotoEditMoreLayout;
    /**
     * Set true when zooming into edit mode, or when reset finds pending undo/redo work. Cleared by
     * the zoom-out, exit and out-animation paths.
     */
    private boolean mIsEditState;
    /**
     * True when the last reset inflated the horizontal layout, that is, when the orientation was
     * not a multiple of 180 degrees.
     */
    private boolean mIsFakeHorizontal;
    
    public PhotoEditorLayout(Context context, ViewGroup parentView, PhotoEditActionBarController controller){
        mContext = context;
        mParentView = parentView;
        mController = controller;
        
        // Orientation 0 or 180 picks the normal layout. For 90 or 270, 90 % 180 = 90, so the
        // horizontal layout is inflated.
        if (mController.getCurrentOrientation() % 180 == 0){
            reset(mController.getMediaItem(), mController.isCanSlidShow(), false);
        }else{
            reset(mController.getMediaItem(), mController.isCanSlidShow(), true);
        }
    }
    
    public PhotoEditActionBarController getEditActionBarController(){
        return mController;
    }
    
    public void showEditBar(){  
        // The controller is asked to rebuild the layout before the bar is shown if the inflated
        // layout no longer matches the orientation. For example, the horizontal layout may be up
        // while the controller now reports 0.
        if (mController.getCurrentOrientation()%180 == 0 && mIsFakeHorizontal){
            mController.resetLayout();
        }else if (mController.getCurrentOrientation()%180 != 0 && !mIsFakeHorizontal){
            mController.resetLayout();
        }
        
        mPhotoEditMoreLayout.hide();
        mPhotoUndoRedoFrame.hide();
        mPhotoEditFrame.show();
    }
    
    public void hideEditBar(){
        // While editing, the frames stay on screen and this call does nothing.
        if (!mIsEditState){
            mPhotoEditFrame.hide();
            mPhotoEditMoreLayout.hide();
            mPhotoUndoRedoFrame.hide();
        }
    } 
    
    public void hideUndoRedoFrame(){
        mPhotoUndoRedoFrame.hide();
    }
    
    public void showUndoRedoFrame(){
        mPhotoUndoRedoFrame.show();
    }
    
    public void startBeautyActivity(){
        mController.startBeautyActivity();
    }
    
    public void startSpecialEffectsActivity(){
        mController.startSpecialEffectsActivity();
    }
    
    public void startTiltShiftActivity(){
        mController.startTiltShiftActivity();
    }
    
    public void startMosaicActivity(){
        mController.startMosaicActivity();
    }
    
    public void showPhotoEditMoreLayout(){
        mPhotoEditMoreLayout.show();
    }
    
    public boolean isMoreItemsVisible(){
        return mPhotoEditMoreLayout.isMoreItemsVisible();
    }
    
    public void hidePhotoEditMoreLayout(){
        mPhotoEditMoreLayout.hide();
    }
    
    public void setEditState(boolean isEditState){
        mIsEditState = isEditState;
    }
    
    public void updatePhotoEditMoreLayoutVisible(){
        mPhotoEditMoreLayout.updateMoreItemsVisible();
    }
    
    public void setMediaItem(MediaItem mediaItem){
        mMediaItem = mediaItem;
    }
    
    public String getMediaItemName(){
        String photoName = "";
        // The field is reloaded from the controller, so a value passed to setMediaItem is replaced
        // here.
        mMediaItem = getMediaItem();
        if (mMediaItem != null){
            // Burst photos take their name from the controller instead of from the media item.
            if (isCameraBrustPhoto()){
                String name = mController.getBrushName();
                Log.e("tkl", "name = " + name);
                photoName = Uri.decode(name);
            }else{
                // When a URI image has no name, the last segment of its content URI is used only
                // if it contains a dot. For example, a URI ending in /IMG_1.jpg yields IMG_1.jpg
                // after percent-decoding, while one ending in /media/42 yields an empty name.
                if (mMediaItem.getName() == null 
                        && mMediaItem instanceof UriImage){
                    String str = ((UriImage) mMediaItem).getContentUri().toString();
                    if (str != null && !"".equals(str)){
                        String[] names = str.split("/");
                        if (names != null){
                            String name = names[names.length - 1];
                            if (name != null && name.contains(".")){
                                photoName = Uri.decode(names[names.length - 1]);
                            }else{
                                photoName = "";
                            }
                        }else{
                            photoName = "";
                        }
                    }else{
                        photoName = "";
                    }   
                }else{
                    photoName = Uri.decode(mMediaItem.getName());
                }
            }
        }
        return photoName;
    }
    
    public boolean isCameraBrustPhoto(){
        return mController.isCameraBrustPhoto();
    }
    
    public boolean isStartFromCamera() {
        return mController.isStartFromCamera();
    }
    
    public boolean isStartFromCameraOrContinuePics(){
        return mController.isStartFromCameraOrContinuePics();
    }
    
    public boolean isSpeechPic(){
        return mController.isSpeechPic();
    }
    
    public MediaItem getMediaItem(){
        return mController.getMediaItem();
    }
    
    public Path getpath(){
        return mController.getPath();
    }
    
    public AbstractGalleryActivity getActivity(){
        return mController.getActivity();
    }
    
    public boolean isCanSlidShow() {
        return mController.isCanSlidShow();
    }
    
    public boolean isDoingEdit() {
        return mController.isDoingEdit();
    }
    
    public int getCurrentOrientation(){
        return mController.getCurrentOrientation();
    }
    
    public boolean isPortrait(){
        return mController.isPortrait();
    }
    
    public boolean isAutoRotate() {
        return mController.isAutoRotate();
    }
    
    public boolean mIsStartFromCamera(){
        return mController.mIsStartFromCamera();
    }
    
    public void setPortrait(){
        mController.setPortrait();
    }
    
    public void unLockOrientation(){
        mController.unLockOrientation();
    }
    
    public void lockOrientation(){
        mController.lockOrientation();
    }
    
    public void setScreenFullSensor(){
        mController.setScreenFullSensor();
    }
    
    public void startZoomInAnimation(){
        Log.i("hgreene", "startZoomInAnimation-----");
        // The edit flag is set before the zoom starts, so hideEditBar calls made during the
        // animation leave the frames up.
        mIsEditState = true;
        mController.startZoomInAnimation();
    }
    
    public void resetToFullViewAnimation(){
        // The edit flag is cleared before the zoom-out, so hideEditBar works again from this
        // point.
        mIsEditState = false;
        mController.resetToFullViewAnimation();
    }
    
    public void deletePhoto(){
        // The more panel is closed before the controller deletes the photo; crop and rotate below
        // do the same before their actions.
        hidePhotoEditMoreLayout();
        mController.deletePhoto();
    }
    
    public void crop(){
        hidePhotoEditMoreLayout();
        mController.crop();
    }
    
    public void rotatePhoto(boolean clockWise){
        hidePhotoEditMoreLayout();
        mController.rotatePhoto(clockWise);
    }
    
    public void setas(){
        mController.setas();
    }
    
    public void slideShow(){
        mController.slideShow();
    }
    
    public void showDetails(){
        mController.showDetails();
    }
    
    public void undo(){
        mController.undo();
    }
    
    public boolean isUndoCanClicked() {
        return mController.isUndoCanClicked();
    }
    
    public void showConfigExitEditDialog() {
        mController.showConfigExitEditDialog();
    }
    
    public void redo() {
        mController.redo();
    }
    
    public boolean isRedoCanClicked(){
        return mController.isRedoCanClicked();
    }
    
    public Bitmap getCurrentBitmap(){
        return mController.getCurrentBitmap();
    }
    
    public void resetFilterStack(){
        mController.resetFilterStack();
    }
    
    public Path getFirstPhotoPath(){
       return mController.getFirstPhotoPath();
    }
    
    public Uri getFirstPhotoUri(){
        return mController.getFirstPhotoUri();
    }
    
    public void goBack(){
        mController.goBack();
    }
    
    public void startUndoRedoViewsInAnim(){
        mPhotoUndoRedoFrame.startUndoRedoViewsInAnim();
    }
    
    public void startOutEditStateAnimation(){
        // Leaves edit state and plays the out animations of the effect and undo/redo views. Unlike
        // exitEditMode, it does not show the edit bar or start the full-view animation.
        mIsEditState = false;
        mPhotoUndoRedoFrame.startEffectsViewsOutAnim();
        mPhotoUndoRedoFrame.startUndoRedoViewOutAnim();
    }
    
    public void exitEditMode(){
        // Swaps the undo/redo frame back to the edit bar. resetToFullViewAnimation then clears the
        // flag again and starts the controller's zoom-out.
        mIsEditState = false;
        mPhotoUndoRedoFrame.hide();
        mPhotoEditFrame.show();
        resetToFullViewAnimation();
    }
    
    public void startEffectViewsInAnim(){
        mPhotoUndoRedoFrame.startEffectViewsInAnim();
    }
    
    public void startEditTopViewsInAnim(){
        mPhotoEditFrame.startTopsViewInAnim();
    }
    
    public void startEditBarInAnim(){
        mPhotoEditFrame.startEditBarInAnimation();
    }
    
    public void makeUndoRedoViewsUnclickable(){
        mPhotoUndoRedoFrame.makeUndoRedoViewsUnclickable();
    }
    
    public void updateUndoRedoViews(){
        mPhotoUndoRedoFrame.updateUndoRedoViews();
    }
    
    public void showSourceImageView(Bitmap bitmap, boolean isShow){
        mPhotoUndoRedoFrame.showSourceImageView(bitmap, isShow);
    }
    
    public void makeEditorViewsClickable(){
        mPhotoEditFrame.makeAllEditButtonsClickable();
    }
    
    public void makeEditorViewsUnClickable(){
        mPhotoEditFrame.makeAllEditButtonsUnclickable();
    }
    
    public void resetPhotoEditActionBarLayout(MediaItem mediaItem, boolean canSlidShow){
        Log.i("hgreene", "---------------resetPhotoEditActionBarLayout------------getCurrentOrientation:" + getCurrentOrientation());
        // The edit bar's popup is reset before the views that host it are removed and inflated
        // again.
        mPhotoEditFrame.resetPopupWindow();
        
        // The same rule as the constructor applies: a multiple of 180 degrees picks the normal
        // layout, anything else the horizontal one. The old frame is removed first, so the new
        // inflation is not added beside it in the same parent.
        if (getCurrentOrientation() % 180 == 0){
            Log.i("hgreene", "1111111111111111, isCanSlidShow = " + canSlidShow);
            removePhotoEditorActionBar();
            reset(mediaItem, canSlidShow, false);
        }else{
            Log.i("hgreene", "2222222222222222, isCanSlidShow = " + canSlidShow);
            removePhotoEditorActionBar();
            reset(mediaItem, canSlidShow, true);
        }
    }
    
    public void removePhotoEditorActionBar(){
        Log.i("hgreene", "removePhotoEditorActionBar");
        // Removes whatever the undo/redo frame reports as its root view from the parent. Nothing
        // happens before the first frame exists or when that root is null.
        if (mParentView != null && mPhotoUndoRedoFrame != null){
            ViewGroup rootView = mPhotoUndoRedoFrame.getRootView();
            if (rootView != null){
                mParentView.removeView(rootView);
            }
        }
    }
    
    public void reset(MediaItem mediaItem, boolean canSlidShow, boolean isFakeHorizontal) {
        Log.i("hgreene", "PhotoEditorActionBar---------reset------, isFakeHorizontal = " + isFakeHorizontal);
        mIsFakeHorizontal = isFakeHorizontal;
        
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = null;
        if (isFakeHorizontal){
            // With a non-null parent, inflate attaches the layout to mParentView and returns
            // mParentView itself, so the frames built in initViews look up their views across the
            // whole parent.
            rootView = inflater.inflate(R.layout.photo_undo_redo_frame_horizontal, mParentView);
        }else{
            rootView = inflater.inflate(R.layout.photo_undo_redo_frame, mParentView);
        }
        
        initViews(rootView);
        // Only the normal layout restores edit state. When the controller has undo or redo
        // available and a current bitmap, that bitmap is shown and the flag is set, so the editor
        // stays in edit mode after the rebuild.
        if (!isFakeHorizontal){
            mPhotoUndoRedoFrame.updateUndoRedoViews();
            mPhotoUndoRedoFrame.getRootView().setVisibility(View.VISIBLE);
            // Pending edits: restore the edited bitmap and stay in edit state
            if (isRedoCanClicked() || isUndoCanClicked()){
                if (getCurrentBitmap() != null){
                    mPhotoUndoRedoFrame.showSourceImageView(getCurrentBitmap(), false);
                    mIsEditState = true;
                }
            }
        }
        Log.i("pmorrow", "PhotoEditorActionBar---------reset------, mIsEditState = " + mIsEditState + ", isFakeHorizontal = " + isFakeHorizontal);
        // In edit state on the normal layout, the screen is forced to portrait and the undo/redo
        // frame replaces the edit bar. Otherwise the undo/redo frame is hidden, and the edit bar
        // is hidden when canSlidShow is true and shown when it is false. On the horizontal layout
        // this second branch runs even while editing.
        if (mIsEditState && !isFakeHorizontal){
            Log.i("pmorrow", "PhotoEditorActionBar1111111111111");
            setPortrait();
            mPhotoUndoRedoFrame.show();
            mPhotoEditFrame.hide();
        }else{
            Log.i("pmorrow", "PhotoEditorActionBar2222222222222");
            mPhotoUndoRedoFrame.hide();
            if (canSlidShow){
                mPhotoEditFrame.hide(); 
            }else{
                mPhotoEditFrame.show(); 
            }
        }
        
        // Called on both branches, after the frames are built and their visibility is settled.
        mPhotoEditFrame.rotateShareDialog();
    }
    
    public void initViews(View rootView){
        // All three frames are created anew on each reset and replace the previous ones, and each
        // receives this object for its callbacks.
        mPhotoEditFrame = new PhotoEditFrame(mContext, rootView, this);
        mPhotoEditMoreLayout = new PhotoEditMoreLayout(mContext, rootView, this);
        mPhotoUndoRedoFrame = new PhotoUndoRedoFrame(mContext, this, rootView);
    }
    
    public void resetLayout(){
        mController.resetLayout();
    }

    public boolean isEditState() {
        return mIsEditState;
    }

    public boolean isFakeHorizontal() {
        return mIsFakeHorizontal;
    }

    public int getVerticalEditBarHeight(){ 
        // getDimension returns pixels as a float, and the cast truncates, so 120.6 px becomes 120.
        int height = (int) mContext.getResources().getDimension(R.dimen.photo_edit_tops_height_horizontal);
        return height;
    }
    
    public int getFakeHorizontalEditBarWidth(){
        int width = (int) mContext.getResources().getDimension(R.dimen.photo_edit_bar_fake_horizontal_width);
        return width;
    }
    
    public void destroy(){
        removePhotoEditorActionBar();
    }
    
    public boolean dissmissMoreShare(){
        // Returns true when no edit bar has been built yet; otherwise it returns the edit bar's
        // own dismiss result.
        return mPhotoEditFrame != null ? mPhotoEditFrame.dismissMoreShareDialog() : true;
    }
}
