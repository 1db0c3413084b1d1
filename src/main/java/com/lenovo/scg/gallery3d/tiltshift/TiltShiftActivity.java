/*
 * Screen for the tilt-shift effect. onCreate takes the bitmap cached by the application for the
 * filter-stack index; if there is none, it decodes it from the PHOTO_PATH extra, and the decode
 * callback stores the result back into that cache. Both routes end in showInitView, which sizes
 * and places mShowView, adds a TiltShiftView over it, and passes that view the image as JPEG
 * bytes. The images and sizes live in public fields of mUtil and are shared with other classes.
 * Going back checks whether the original file still exists before closing.
 */
package com.lenovo.scg.gallery3d.tiltshift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.gallery3d.app.GalleryAppImpl;
import com.lenovo.scg.gallery3d.edit.EditUtils;
import com.lenovo.scg.gallery3d.edit.PhotoEditActionBarController;
import com.lenovo.scg.gallery3d.photoeditor.LoadScreennailTask;

import java.io.File;

/**
 * 文件名： TiltShiftActivity.java 
 * 类描述：图片编辑
 */
public class TiltShiftActivity extends Activity {

    private final String TAG = "TiltShiftActivity";

    /**
     * Static so getWidth/getHeight can be read without an instance; getSystemSize overwrites both
     * with the display metrics in each onCreate.
     */
    private static int mSystemWidth = 1080; 
    private static int mSystemHeight = 1092; 
    
    private RelativeLayout mRootLayout = null;
    private RelativeLayout mViewLayout = null;
    
    private GalleryApp mApplication = null;
    private Context mContext = null;
    private int mTiltViewWidth = 1080;
    private int mTiltViewHeight = 1440;
    
    public int mViewStartLeft = 0;
    public int mViewStartTop = 0;
    
    public float mScale = 1.5f;
    private Matrix mMatrix = null;
    
    public TiltShiftUtil mUtil = null;
    
    private ProgressBar mLoadingBar = null;
    public ImageView mShowView = null;
    
    private TiltShiftView mTiltView = null;

    private int mFilterStackIndex;
    
    /**
     * Runs after an asynchronous decode. It caches the result under mFilterStackIndex so a later
     * launch with the same index skips decoding, and it calls showInitView only once mUtil holds
     * the bitmap.
     */
    LoadScreennailTask.Callback creatScallBmpCallback = new LoadScreennailTask.Callback() {

        @Override
        public void onComplete(Bitmap result) {
             mApplication.setScaleBitmap(result,mFilterStackIndex);
             mUtil.mClearBitmap = result;
             showInitView();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* for full screen begin */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        /* for full screen end */       
        
        AnalyticsTracker.getInstance().trackEvent("category_TiltShiftActivity","action_TiltShiftActivity_oncreate",null,0);
        
        setContentView(R.layout.activity_tilt_shift);
        
        mUtil = new TiltShiftUtil();
        
        mRootLayout = (RelativeLayout) findViewById(R.id.mlayout);
        mShowView = (ImageView) findViewById(R.id.show_view);
    
        getSystemSize();
         
        mContext = this;
        mApplication = (GalleryApp)getApplicationContext();

        mMatrix = new Matrix();
        
        // -1 is the index used when the caller passes no extra; it is passed to the application
        // cache unchanged.
        mFilterStackIndex = getIntent().getIntExtra(PhotoEditActionBarController.FILTERSTACKINDEX, -1);
        mUtil.mClearBitmap=mApplication.getCurrentBitmap(mFilterStackIndex);
        
        boolean isCanShowInitView = false;
        // A recycled cached bitmap cannot be drawn, so it is treated like a missing one and the
        // image is decoded again.
        if(mUtil.mClearBitmap == null || mUtil.mClearBitmap.isRecycled()) {
                String path = getIntent().getStringExtra("PHOTO_PATH");
                if(path == null){
                    finish();
                    return;
                }
                // When this returns true, the view is shown later from creatScallBmpCallback
                // rather than here.
                isCanShowInitView = EditUtils.openPhoto(this, mLoadingBar,path,  creatScallBmpCallback);
            
            if(!isCanShowInitView){
               finish();
            }
        }else{
            showInitView();
        }
    }

    @SuppressWarnings("deprecation")
    private void getSystemSize(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mSystemWidth = dm.widthPixels;
        mSystemHeight = dm.heightPixels;
    }
    
    public static int getWidth(){
        return mSystemWidth;
    }
    public static int getHeight(){
        return mSystemHeight;
    }
    public int getFilterStackIndex(){
        return mFilterStackIndex;
    }
    private void openPhoto(Uri sourceUri) { 
        new LoadScreennailTask(this, creatScallBmpCallback).execute(sourceUri);  
    }  
   
    /**
     * 进入图片画质模式
     */
    @Override     
    protected void onResume() {     
       super.onResume(); 
       Log.e(TAG, "onResume");
       AndroidUtils.enterPictureQualityMode();
    }     
    
    /**
     * 退出图片画质模式
     */
    @Override     
    protected void onPause() {     
       super.onPause();     
       Log.e(TAG, "onPause");
       AndroidUtils.exitPictureQualityMode();
    }     
    
    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
    }
        
    /**
     * @description: 显示初始视图
     * @return void
     */
    private void showInitView(){ 
        // A null bitmap, for example from a failed decode, closes the screen with a toast and
        // RESULT_OK.
        if ( mUtil.mClearBitmap == null) {
            Toast.makeText( mContext, 
                    mContext.getResources().getString(R.string.tiltshift_no_photo), 
                    Toast.LENGTH_SHORT ).show();
            
            setResult( RESULT_OK, new Intent() );
            finish();
        } else {
            adjustedViewSize();
            createFirstBlurView();
        }
    }
    
    /** 
    * 调整mShowView控件大小
    *
    * @return void
    *
    */
    private void adjustedViewSize(){
        if (mUtil.mClearBitmap != null) {
            mUtil.mInitMapWidth = mUtil.mClearBitmap.getWidth();
            mUtil.mInitMapHeight = mUtil.mClearBitmap.getHeight(); 
            // The tilt area is tilt_bar_width wide and the screen height minus tilt_bar_height
            // tall. The image is centred in that area and then shifted down by tilt_bar_top.
            mTiltViewWidth = (int)(mContext.getResources().getDimension(R.dimen.tilt_bar_width));
            int tiltBarHeight = (int)(mContext.getResources().getDimension(R.dimen.tilt_bar_height));
            int tiltBarTop = (int)(mContext.getResources().getDimension(R.dimen.tilt_bar_top));
            mTiltViewHeight = mSystemHeight-tiltBarHeight;
            mScale = getScale();
            // The cast to int comes before the division, so the halving is integer division.
            // Example: area 1080x1720 and bitmap 2000x1500 give scale 0.54, left=(1080-1080)/2=0
            // and top=(1720-810)/2=455, before tilt_bar_top is added.
            mViewStartLeft = (int)(mTiltViewWidth-mUtil.mInitMapWidth*mScale) / 2;
            mViewStartTop = (int)(mTiltViewHeight-mUtil.mInitMapHeight*mScale) / 2;
            mViewStartTop += tiltBarTop;
            
            mShowView.setImageBitmap(mUtil.mClearBitmap);
            // setScale followed by postTranslate makes the image scale first and then move, so its
            // top-left corner lands exactly at (mViewStartLeft, mViewStartTop).
            mMatrix.setScale(mScale, mScale);
            mMatrix.postTranslate(mViewStartLeft, mViewStartTop); 
            mShowView.setImageMatrix(mMatrix);
            
            // The displayed size is stored in mUtil so other classes can read the on-screen image
            // bounds.
            mUtil.mShowViewWidth = (int)(mUtil.mInitMapWidth*mScale);
            mUtil.mShowViewHeight = (int)(mUtil.mInitMapHeight*mScale); 
            
            mTiltView = (TiltShiftView) getLayoutInflater().inflate(
                    R.layout.tilt_shift_view_layout, null);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // MATCH_PARENT lays the overlay over the whole root layout, above mShowView.
            mRootLayout.addView(mTiltView, lp);
        } 
    }

    /** 
    * 获得适合屏幕的缩放比例
    *
    * @return 返回值为缩放比例
    *
    */
    private float getScale(){
        float scaleW = (float)mTiltViewWidth/mUtil.mInitMapWidth;
        float scaleH = (float)mTiltViewHeight/mUtil.mInitMapHeight;
        // Takes the smaller ratio so both dimensions fit inside the tilt area; a tie returns
        // scaleH, which equals scaleW.
        return scaleW>=scaleH?scaleH:scaleW;
    }
    
    /** 
     * 创建第一次模糊图片
     * 
     * @return void
     */
    private void createFirstBlurView(){
        if(mUtil.mClearBitmap != null){
            // The blur bitmap is only allocated here, at the original image size and not the
            // scaled one. An existing unrecycled one is reused.
            if (mUtil.mBlurBitmap == null || mUtil.mBlurBitmap.isRecycled()) {
                mUtil.mBlurBitmap = Bitmap.createBitmap(mUtil.mInitMapWidth,
                        mUtil.mInitMapHeight, Config.ARGB_8888);
            }
            // The clear image is sent to the tilt view as a quality-100 JPEG byte array. A null
            // result only occurs for a null bitmap, which this branch excludes.
            byte[] bytes = TiltShiftUtil.bitmapToByte(mUtil.mClearBitmap);
            
            if (mTiltView != null) {
                mTiltView.updateBitmap(bytes);
            }
        }
    }
    
    /**
     * @description: 退出移轴
     * @return void
     */
    public void exitTiltShift(){
        
        try {
            // A missing file sets no result when the path does not start with "content"; instead
            // the dialog handles the exit. Any exception, such as one thrown by new File on a null
            // path, also ends in the dialog.
            String mOriginalBitmapPath = ((GalleryAppImpl)mApplication)
                    .mCurrentImagePath;
            File file = new File(mOriginalBitmapPath);
            if (file.exists()) {
                setResult(RESULT_OK, new Intent());
            } else {
                if (mOriginalBitmapPath == null
                        || !mOriginalBitmapPath.startsWith("content")) {
                    showOriginalImageIsDeletedDialog();
                    return;
                } else {
                    setResult(RESULT_OK, new Intent());
                }

            }
        } catch (Exception e) {
            showOriginalImageIsDeletedDialog();
            e.printStackTrace();
            return;
        }

        TiltShiftActivity.this.finish();
    }
    
    /**
     * @description: 释放资源
     * @return void
     */
    private void cleanViews(){
        // The tilt view is reset before all children of the root layout are removed, including
        // mShowView.
        if (mTiltView != null) {
            mTiltView.reset();
            mRootLayout.removeAllViews();
        }
    }
    
    @Override
    public void onBackPressed() {
        AnalyticsTracker.getInstance().trackEvent("category_TiltShiftActivity","action_TiltShiftActivity_click_return_btn",null,0);
        exitTiltShift();
    }
    
    /**
     * @description:回收内存
     * @return void
     */
    private void recycleBitmaps(){
        if (mUtil.mClearBitmap != null) {
            mUtil.mClearBitmap.recycle();
            mUtil.mClearBitmap = null;
        }
        if (mUtil.mBlurBitmap != null) {
            mUtil.mBlurBitmap.recycle();
            mUtil.mBlurBitmap = null;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        cleanViews();
    }
    
    /**
     * Not cancelable, so the only way out is the button, which closes the screen with RESULT_OK
     * and no data.
     */
    private void showOriginalImageIsDeletedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.special_effect_ori_image_deleted);

        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TiltShiftActivity.this.setResult(Activity.RESULT_OK, null);
                        TiltShiftActivity.this.finish();
                    }
                });
        builder.setCancelable(false);

        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        SCGUtils.setSCGTypeface(mAlertDialog);
    }
}
