/*
 * Acts as the bridge that a photo edit bar uses to reach the current PhotoPage, the shared
 * FilterStackManager and the hosting gallery activity. Undo, redo, reset and bitmap queries go to
 * the filter stack. Page actions such as delete, crop, rotate, back and orientation locks go to
 * the PhotoPage. Each start*Activity method launches an editor screen for a result, passing the
 * current filter stack index and, when the stack holds no bitmap yet, the current photo's content
 * URI. The special effects launch first checks the photo size and shows a "too small" dialog
 * instead of starting the editor.
 */
package com.lenovo.scg.gallery3d.edit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.app.AbstractGalleryActivity;
import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.app.PhotoPage;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.data.Path;
import com.lenovo.scg.gallery3d.facepretty.FacePrettyActivity;
import com.lenovo.scg.specialEffects.SpecialEffectsActivity;
import com.lenovo.scg.gallery3d.tiltshift.BackgroundBlurEffectActivity;
import com.lenovo.scg.gallery3d.tiltshift.BrushEditActivity;

public class PhotoEditActionBarController {
    /**
     * Request codes handed to startActivityForResult. The tilt-shift launch also uses
     * REQUEST_BEAUTY, so its result comes back under the same code as the beauty editor.
     */
    private static final int REQUEST_BEAUTY = 7;
    private static final int REQUEST_SPECIALEFFECTS = 6;
    private static final int REQUEST_MOSAIC = 13;	
    
    /**
     * Intent extra keys. PHOTO_PATH carries the content URI as a string, and FILTERSTACKINDEX
     * carries the filter stack index the editor should continue from.
     */
    public static final String PHOTO_PATH = "PHOTO_PATH";
    public static String FILTERSTACKINDEX = "filterStackIndex";
    
    private PhotoPage mPhotoPage;
    private Context mContext;
    private AbstractGalleryActivity mActivity;
    private GalleryApp mApplication;
    private FilterStackManager mManager;


    /**
     * The activity and application are read once, from the page given here. They stay fixed for
     * the life of this controller.
     */
    public PhotoEditActionBarController(Context context, FilterStackManager manager, PhotoPage photoPage) {
        mContext = context;
        mManager = manager;
        mPhotoPage = photoPage;
        mActivity = mPhotoPage.getAbstractGalleryActivity();
        mApplication = (GalleryApp) mActivity.getApplication();
    }
    
    /**
     * Only the page reference is swapped, so a reused controller can follow a new PhotoPage.
     * mActivity and mApplication keep the values taken in the constructor.
     */
    public void updatePhotoPage(PhotoPage photoPage){
        mPhotoPage = photoPage;
    }

    public boolean isUndoCanClicked() {
        return mManager.isUndoCanClicked();
    }

    public void showConfigExitEditDialog() {
        mPhotoPage.showDialog();
    }

    public boolean isRedoCanClicked() {
        return mManager.isRedoCanClicked();
    }

    public Bitmap getCurrentBitmap() {
        return mManager.getCurrentFilterStackBitmap();
    }

    public void resetFilterStack() {
        mManager.resetFilterStack();
    }

    public Path getFirstPhotoPath() {
        return mManager.getFirstPhotoPath();
    }

    /**
     * Returns null when the filter stack has no first path recorded. Otherwise the path is
     * resolved to a content URI through the activity's data manager.
     */
    public Uri getFirstPhotoUri() {
        if(getFirstPhotoPath() == null) {
            return null;
        }
        return mActivity.getDataManager().getContentUri(getFirstPhotoPath());
    }
    
    /**
     * Each editor launch follows the same pattern. It always sends the stack index, and it adds
     * the source photo's URI only when getCurrentFilterStackBitmap returns null, so the editor has
     * an image to load.
     */
    public void startBeautyActivity(){
      Intent intent = new Intent(mContext, FacePrettyActivity.class);
      intent.putExtra(FILTERSTACKINDEX, mManager.getCurrentFilterStackIndex());
      if(mManager.getCurrentFilterStackBitmap() == null) {
          intent.putExtra(PHOTO_PATH, mActivity.getDataManager().getContentUri(mPhotoPage.getCurrentPath()).toString());
      }
      mActivity.startActivityForResult(intent,REQUEST_BEAUTY);
    }
    public void startSpecialEffectsActivity(){
        Log.i("jiaxiaowei", "startSpecialEffectsActivity");
        // With no page, the size check is skipped and the intent goes out without either extra.
        if(mPhotoPage != null){
            int minSpecialEffectValue = (int)mContext.getResources().getDimension(R.dimen.special_effect_min_value);
        
            int width = mPhotoPage.getCurrentPhotoWidth();
            int height = mPhotoPage.getCurrentPhotoHeight();
            boolean isSmall = isTooSmall(width,height,minSpecialEffectValue);
            
            Log.i("jiaxiaowei", "---------------width:"+width+",height:"+height);
            
            // The photo is rejected when either raw side is at or below the minimum, or when
            // isTooSmall finds the scaled size too small. Only the dialog is shown in that case;
            // no activity starts and no request code is used.
            if (width <= minSpecialEffectValue || height <= minSpecialEffectValue||isSmall) {
                showImageTooSmallDialog();
                return;
            }
        }
        // setFlags replaces all flags.
        Intent intent = new Intent(mContext, SpecialEffectsActivity.class).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if(mPhotoPage != null){
            intent.putExtra(FILTERSTACKINDEX, mManager.getCurrentFilterStackIndex());
            if(mManager.getCurrentFilterStackBitmap() == null) {
                intent.putExtra(PHOTO_PATH, mActivity.getDataManager().getContentUri(mPhotoPage.getCurrentPath()).toString());
            }
        }
        mActivity.startActivityForResult(intent,REQUEST_SPECIALEFFECTS);
    }
    /**
     * Launches the background blur editor with the same extras as the beauty launch, under
     * REQUEST_BEAUTY.
     */
    public void startTiltShiftActivity(){
        Intent intent = new Intent(mContext, BackgroundBlurEffectActivity.class);
        intent.putExtra(FILTERSTACKINDEX, mManager.getCurrentFilterStackIndex());
        if(mManager.getCurrentFilterStackBitmap() == null) {
            intent.putExtra(PHOTO_PATH, mActivity.getDataManager().getContentUri(mPhotoPage.getCurrentPath()).toString());
        }
        mActivity.startActivityForResult(intent,REQUEST_BEAUTY);
    }
    /**
     * Launches the brush editor under REQUEST_MOSAIC, with the same extras rule as the other
     * editors.
     */
    public void startMosaicActivity(){
        Intent intent = new Intent(mContext, BrushEditActivity.class);
        intent.putExtra(FILTERSTACKINDEX, mManager.getCurrentFilterStackIndex());
        if(mManager.getCurrentFilterStackBitmap() == null) {
            Log.d("dongyu","mManager.getCurrentFilterStackBitmap() = null");
            intent.putExtra(PHOTO_PATH, mActivity.getDataManager().getContentUri(mPhotoPage.getCurrentPath()).toString());
        }
        mActivity.startActivityForResult(intent,REQUEST_MOSAIC);
    }
    public boolean isCameraBrustPhoto(){
      return mPhotoPage.isCameraBrustPhoto(mPhotoPage.getCurrentMediaItem());
    }
    
    public String getBrushName(){
      return mPhotoPage.getBrushName(mPhotoPage.getCurrentMediaItem());
    }
    public boolean isStartFromCamera(){
      return mPhotoPage.mIsStartFromCamera();
    }
    
    public boolean isSpeechPic(){
      return mPhotoPage.isSpeechPic(mPhotoPage.getCurrentMediaItem());
    }
    public MediaItem getMediaItem(){
      return  mPhotoPage.getCurrentMediaItem();
    }
    
    public Path getPath(){
        return mPhotoPage.getCurrentPath();
    }
    public AbstractGalleryActivity getActivity(){
        return mPhotoPage.getAbstractGalleryActivity();
    }
    
    public boolean isStartFromCameraOrContinuePics(){
        return mPhotoPage.isStartFromCameraOrContinuePics();
    }
 
    /**
     * Every call marks the application as doing an edit and then returns false. Callers therefore
     * always get false, and setDoingEdit(true) happens as a side effect of the query.
     */
    public boolean isDoingEdit(){
        GalleryApp app=(GalleryApp)mPhotoPage.getAbstractGalleryActivity().getApplication();
        Log.d("WDY:AllEffectsBar", "isDoingEdit : false");
        Log.d("WDY:AllEffectsBar", "setDoingEdit(true)");
        app.setDoingEdit(true);
        Log.d("WDY:AllEffectsBar", "isDoingEdit : true");
        return false;
    }

    public int getCurrentOrientation(){
        return mPhotoPage.getCurrentOrientation();
    }
    
    /**
     * A portrait request is made only when the current configuration is not already portrait. When
     * the screen is already upright, nothing is requested.
     */
    public void setPortrait(){
        int currentOrientation = mActivity.getResources().getConfiguration().orientation;
        if (currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
            Log.i("jiaxiaowei", "setPortrait");
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }
    
    public void lockOrientation(){
        mPhotoPage.lockOrientation();
    }
    
    public void unLockOrientation(){
        mPhotoPage.unlockOrientation();
    }
    
    public void setScreenFullSensor(){
        mActivity.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }
    
    /**
     * The zoom-in waits 50 ms when the page was not opened from the camera or continuous shots and
     * auto rotation is on. In every other case it starts at once.
     */
    public void startZoomInAnimation(){
        Log.i("jiaxiaowei", "startZoomInAnimation----------");
        if (!mPhotoPage.isStartFromCameraOrContinuePics() && isAutoRotate()) {
            mPhotoPage.startZoomInAnimationDelay(50);
        } else {
            mPhotoPage.startZoomInAnimation();
        }
    }
    
    public void resetToFullViewAnimation(){
        mPhotoPage.resetToFullViewAnimation();
    }
    
    public boolean isPortrait(){
        return (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }
    
    public boolean isAutoRotate(){
        return mApplication.getPhotoViewAutoScreenRotated();
    }
    
    public boolean mIsStartFromCamera(){
        return mPhotoPage.mIsStartFromCamera();
    }
    
    public void deletePhoto(){
        mPhotoPage.deletePhoto();
    }
     
    public void crop(){
        mPhotoPage.crop();
    }
     
    public void setas(){
        mPhotoPage.setas();
    }
     
    public void slideShow(){
        mPhotoPage.slideShow();
    }
    
    public void showDetails(){
        mPhotoPage.showDetails();
    }
     
    public boolean isCanSlidShow(){
        return mPhotoPage.isCanSlidShow();
    }
    
    public void resetLayout(){
        mPhotoPage.resetPhotoEditActionBarLayout();
    }
    
    public void undo() {
        mManager.undo();
    }

    public void redo() {
        mManager.redo();
    }
    
    public void rotatePhoto(boolean isLeft){
        mPhotoPage.RotatePhoto(isLeft);
    }
    
    public void goBack(){
        mPhotoPage.goBack();
    }
    
    /**
     * Returns true for any non-positive side. Otherwise it finds the largest scale at which the
     * photo fits the 1440x1080 bounds, either as given or rotated, and tests both scaled sides
     * against the minimum. Example: 100x4000 gives min(14.4, 0.27)=0.27 unrotated and min(10.8,
     * 0.36)=0.36 rotated, so the scale is 0.36. That yields 36x1440, which is too small if the
     * minimum is 50. A 2880x2160 photo gets scale 0.5, giving 1440x1080.
     */
    private boolean isTooSmall(int w,int h,int minEffectValue) {
        boolean isTooSmall = true;
        if(w > 0 && h > 0) {
            int maxSpecialWidth = 1440;
            int maxSpecialHeight = 1080;
            float scale = Math.min((float)maxSpecialWidth/w, (float)maxSpecialHeight/h);//scale between image and maxSpecial
            scale = Math.max(scale, Math.min((float)maxSpecialHeight/w, (float)maxSpecialWidth/h));//also allow fitting the rotated bounds
            if(w*scale > minEffectValue && h*scale > minEffectValue) {
                isTooSmall = false;
            }
        }
        return isTooSmall;
    }
    /**
     * Builds the dialog on the activity's Android context. Its single OK button only dismisses the
     * dialog; nothing else happens.
     */
    private void showImageTooSmallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity.getAndroidContext());
        builder.setMessage(mActivity.getAndroidContext().getString(R.string.image_is_small));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
