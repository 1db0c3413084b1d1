/*
 * Owns the photo edit bar for one PhotoPage and routes the page's lifecycle and back key events
 * into it. The bar (PhotoEditorLayout) is stored on the activity, so addPhotoEditActionBar either
 * builds a new bar with a new controller or reuses the stored one and points its controller at the
 * current page. The FilterStackManager created here holds the edit history. Results from editor
 * activities, resume and back presses use that history, together with camera, continuous-shot and
 * auto-rotate state, to decide whether to leave edit mode, ask for confirmation, and which screen
 * orientation to request. destroy releases the bar and stack and clears the activity's reference.
 */
package com.lenovo.scg.gallery3d.edit;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.ViewGroup;

import com.lenovo.scg.app.AbstractGalleryActivity;
import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.app.PhotoPage;
import com.lenovo.scg.data.MediaItem;

public class PhotoEditActionBarManager {
    
    public PhotoPage getPhotoPage() {
        return mPhotoPage;
    }

    /**
     * Null until addPhotoEditActionBar runs and again after destroy. Most methods below check for
     * null, but some do not.
     */
    private PhotoEditorLayout mPhotoEditorActionBar;
    private AbstractGalleryActivity mActivity;
    private PhotoPage mPhotoPage;
    private ViewGroup mParentView;
    private FilterStackManager mFilterStackManager;
    private GalleryApp mApplication;

    /**
     * Each manager starts with its own new FilterStackManager tied to the application.
     */
    public PhotoEditActionBarManager(PhotoPage photoPage) {
        mPhotoPage = photoPage;
        mActivity = mPhotoPage.getAbstractGalleryActivity();
        mApplication = (GalleryApp) mActivity.getApplication();
        mFilterStackManager = new FilterStackManager(mApplication);
    }

    /**
     * Repeats the constructor's setup for another page. It replaces the filter stack manager with
     * a new one; the bar and parent view are left as they are.
     */
    public void reset(PhotoPage photoPage) {
        mPhotoPage = photoPage;
        mActivity = mPhotoPage.getAbstractGalleryActivity();
        mApplication = (GalleryApp) mActivity.getApplication();
        mFilterStackManager = new FilterStackManager(mApplication);
    }

    /**
     * The page's current path is recorded as the stack's first photo. If the activity holds no
     * bar, a controller and layout are built, stored on the activity, and the orientation is
     * locked for camera or continuous-shot pages. If a bar exists, it is reused, and its
     * controller keeps the filter stack manager it was created with.
     */
    public void addPhotoEditActionBar(ViewGroup parentView) {
        mParentView = parentView;

        // reuse the edit bar kept by the activity, if any
        mPhotoEditorActionBar = mActivity.getPhotoEditorActionBar();

        boolean aIsHaveOldEditBarFlag = false;
        if (aIsHaveOldEditBarFlag && (mPhotoEditorActionBar != null)) {
            mPhotoEditorActionBar.destroy();
            mPhotoEditorActionBar = null;
        }

        mFilterStackManager.setFirstPhotoPath(mPhotoPage.getCurrentPath());
        if (mPhotoEditorActionBar == null) {
            PhotoEditActionBarController controller = new PhotoEditActionBarController(mActivity, mFilterStackManager, mPhotoPage);
            
            mPhotoEditorActionBar = new PhotoEditorLayout(mActivity.getAndroidContext(), parentView, controller);

            mActivity.setPhotoEditorActionBar(mPhotoEditorActionBar);

            if (mPhotoPage.isStartFromCameraOrContinuePics()) {
                mPhotoPage.lockOrientation();
            }
        } else {
            if (aIsHaveOldEditBarFlag == false) {
                // A reused bar may have been built for an earlier page, so its controller is
                // pointed at the current one.
                PhotoEditActionBarController aPEABC = mPhotoEditorActionBar.getEditActionBarController();
                if (aPEABC != null) {
                    aPEABC.updatePhotoPage(mPhotoPage);
                }
            }
        }
    }

    public boolean isMoreItemsVisible() {
        return false;
    }

    public void hideMoreItems() {

    }
    
    public boolean isEditState() {
        return mPhotoEditorActionBar != null ? mPhotoEditorActionBar.isEditState() : false;
    }

    /**
     * The order is: the bar, then the filter stack, then the activity's stored reference. Clearing
     * that reference makes the next addPhotoEditActionBar build a fresh bar. All fields are nulled
     * afterwards, so methods that use mPhotoPage or mFilterStackManager without a null check must
     * not run after this.
     */
    public void destroy() {
        if (mPhotoEditorActionBar != null) {
            mPhotoEditorActionBar.destroy();
        }
        if (mFilterStackManager != null) {
            mFilterStackManager.destroy();
        }

        if (mActivity != null) {
            mActivity.setPhotoEditorActionBar(null);
        }

        mFilterStackManager = null;
        mPhotoEditorActionBar = null;
        mPhotoPage = null;
        mActivity = null;
        mApplication = null;
    }
    public void removePhotoEditorActionBar(){
        if (mPhotoEditorActionBar != null) {
            mPhotoEditorActionBar.removePhotoEditorActionBar();
        }
    }
    
    public void resetLayout(MediaItem item, boolean isSlideshow){
        if (mPhotoEditorActionBar != null) {
            mPhotoEditorActionBar.resetPhotoEditActionBarLayout(item,isSlideshow);
        }
    }
    public void showEditBar(){
        Log.i("jiaxiaowei", "---------------showEditBar------mPhotoPage:"+mPhotoPage);
        if (mPhotoEditorActionBar != null) {
            mPhotoEditorActionBar.showEditBar();
        }
    }
    public void hideEditBar(){
        if (mPhotoEditorActionBar != null) {
            mPhotoEditorActionBar.hideEditBar();
        }
    }
    /**
     * A non-null result means the editor returned. The stack's current bitmap, if any, is shown
     * and the undo/redo buttons are refreshed. A null result leaves editing: the undo/redo frame
     * and bar are hidden, the stack is reset, the page bars are hidden and the orientation is
     * released to unspecified.
     */
    public void onStateResult(Intent data) {
        if(data != null) {
            Bitmap bitmap = mFilterStackManager.getCurrentFilterStackBitmap();
            if(bitmap != null && mPhotoEditorActionBar != null){
                mPhotoEditorActionBar.showSourceImageView(bitmap, true);
            }
            if(mPhotoEditorActionBar != null){
                mPhotoEditorActionBar.updateUndoRedoViews();
            }
        } else {
            if(mPhotoEditorActionBar != null){
                mPhotoEditorActionBar.hideUndoRedoFrame();
            }
            if(mPhotoEditorActionBar != null){
                mPhotoEditorActionBar.hideEditBar();
            }
            mFilterStackManager.resetFilterStack();
            
            mPhotoPage.hideBars();
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Camera-launched pages show the stack's bitmap again along with the undo/redo frame. Here
     * mPhotoEditorActionBar is used without a null check, so a bar must exist. The orientation is
     * then chosen: with auto rotate on and not from the camera, portrait while editing and full
     * sensor otherwise. Non-camera pages without auto rotate are held in portrait.
     */
    public void onResume() {
        if(mPhotoPage.mIsStartFromCamera()) {
            Bitmap bitmap = mFilterStackManager.getCurrentFilterStackBitmap();
            if(bitmap != null) {
                mPhotoEditorActionBar.showUndoRedoFrame();
                mPhotoEditorActionBar.showSourceImageView(bitmap, true);
            }
        }
        if (!mPhotoPage.mIsStartFromCamera() && isAutoRotate()) {
            if (mPhotoEditorActionBar != null && mPhotoEditorActionBar.isEditState()) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        } else if (!mPhotoPage.isCamera()) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if(mPhotoEditorActionBar != null){
                // The layout is rebuilt when the bar's fake horizontal mode disagrees with the
                // compensation angle. For example, fake horizontal at 0 or 180 degrees, or not
                // fake horizontal at 90 or 270 degrees, triggers resetPhotoEditActionBarLayout.
                int orientation = mPhotoPage.getOrientationCompensation();
                if((mPhotoEditorActionBar.isFakeHorizontal() && orientation % 180 == 0)
                        || (!mPhotoEditorActionBar.isFakeHorizontal() && orientation % 180 == 90)) {
                    mPhotoPage.resetPhotoEditActionBarLayout();
                }
            }
        }
    }

    /**
     * Leaves edit mode after the exit dialog is confirmed. Camera and continuous-shot pages
     * animate back to full view, and other pages exit directly. The stack is reset either way.
     * Full sensor is then requested for camera or continuous pages, or for other pages with auto
     * rotate on; otherwise portrait.
     */
    public void onBackWhenConfigFromDialog() {
        if (mPhotoPage.isStartFromCameraOrContinuePics()) {
            mPhotoPage.resetToFullViewAnimation();
            mPhotoEditorActionBar.startOutEditStateAnimation();
        }else{
            mPhotoEditorActionBar.exitEditMode();
        }
        mFilterStackManager.resetFilterStack();
        if(!mPhotoPage.isStartFromCameraOrContinuePics()){
            if (isAutoRotate()) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }else{
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    public boolean onBackPressedWhenStartFromCamera() {
        boolean isConsume = true;
        if (mPhotoEditorActionBar != null &&  mPhotoEditorActionBar.isEditState()) {
            // When neither undo nor redo is possible, edit mode is left straight away without a
            // dialog. Portrait animates out, while landscape exits and forces portrait. Otherwise
            // the page's confirmation dialog is shown and edit mode stays.
            if (!mFilterStackManager.isUndoCanClicked() && !mFilterStackManager.isRedoCanClicked()) {
                mApplication.setDoingEdit(false);
                Log.d("WDY:AllEffectsBar", "exit edit mode  onBackPressed");
                if(isPortrait()){
                    mPhotoPage.resetToFullViewAnimation();
                    mPhotoEditorActionBar.startOutEditStateAnimation();
                }else{
                    mPhotoEditorActionBar.exitEditMode();
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                mFilterStackManager.resetFilterStack();
            }else{
                mPhotoPage.showDialog();
            }
        } else if(mPhotoEditorActionBar != null) { 
            if(mPhotoEditorActionBar.isMoreItemsVisible()) {
                mPhotoEditorActionBar.hidePhotoEditMoreLayout();
            } else {
                mPhotoEditorActionBar.hideUndoRedoFrame();
                mPhotoEditorActionBar.hideEditBar();
                mPhotoPage.onBack();
                if(mFilterStackManager != null) {
                    mFilterStackManager.resetFilterStack();
                }
            }
        } else {
            // Only when no bar exists is the back press left unconsumed for the caller.
            isConsume = false;
        }
        return isConsume;
    }

    public boolean onBackPressedWhenOthers() {
        boolean isConsume = true;
        Log.i("jiaxiaowei", "onBackPressedWhenOthers");
        if (mPhotoEditorActionBar != null &&  mPhotoEditorActionBar.isEditState()) {
            if (!mFilterStackManager.isUndoCanClicked() && !mFilterStackManager.isRedoCanClicked()) {
                Log.i("jiaxiaowei", "onBackPressedWhenOthers-------------mPhotoEditorActionBar.mIsStartFromCamera():"+mPhotoEditorActionBar.mIsStartFromCamera()+",isAutoRotate:"+mPhotoEditorActionBar.isAutoRotate());
                if(isPortrait()){
                    mPhotoPage.resetToFullViewAnimation();
                    mPhotoEditorActionBar.startOutEditStateAnimation();
                }else{
                    mPhotoEditorActionBar.exitEditMode();
                }
                // Full sensor is restored only when auto rotate is on and the page did not start
                // from continuous shots; otherwise portrait is requested.
                if (isAutoRotate() && !isStartFromContinue()) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }else{
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                mApplication.setDoingEdit(false);
                Log.d("WDY:AllEffectsBar", "exit edit mode  onBackPressed from gallery");
                mFilterStackManager.resetFilterStack();
            }else{
                mPhotoPage.showDialog();
            }
        } else {
            if(mPhotoEditorActionBar != null){ 
                if(mPhotoEditorActionBar.isMoreItemsVisible()) {
                    mPhotoEditorActionBar.hidePhotoEditMoreLayout();
                    // Closing the "more" layout consumes the back press and leaves the stack
                    // untouched.
                    return isConsume;
                }
                mPhotoEditorActionBar.hideUndoRedoFrame();
                mPhotoEditorActionBar.hideEditBar();
            }
            mFilterStackManager.resetFilterStack();
            // After the bar is hidden and the stack reset, false is returned so the caller goes on
            // to handle the back press itself.
            isConsume = false;
        }
        return isConsume;
    }
    
    public boolean isAutoRotate(){
        return mApplication.getPhotoViewAutoScreenRotated();
    }
    
    public boolean isPortrait(){
        return (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }
    /**
     * These three methods use the bar without a null check, so they require addPhotoEditActionBar
     * to have run and destroy not to have run.
     */
    public void showUndoRedoFrame(){
        mPhotoEditorActionBar.showUndoRedoFrame();
    }
    
    public int getVerticalEditBarHeight(){
       return mPhotoEditorActionBar.getVerticalEditBarHeight();
    }
    
    public int getFakeHorizontalEditBarWidth(){
        return mPhotoEditorActionBar.getFakeHorizontalEditBarWidth();
    }
    public boolean isStartFromContinue(){
        return mPhotoPage.isstartFromContinuePics();
    }
}
