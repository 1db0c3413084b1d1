/*
 * Full-screen activity that shows a photo scaled to fit and lays a tilt-shift blur view over it.
 * onCreate takes the working bitmap from the application's filter stack, using the index passed in
 * the intent. If that bitmap is missing or recycled, it loads one from the PHOTO_PATH extra, and
 * the callback stores the result and carries on. showInitView fits the bitmap above the bottom
 * bar, adds the TiltShiftView and gives it the image as JPEG bytes. The image state lives in
 * mUtil. Back press checks that the source image still exists before finishing.
 */
package com.lenovo.scg.tiltshift;

import com.lenovo.scg.gallery3d.tiltshift.TiltShiftView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lenovo.leos.lega.CLeGraphicAlgorithm;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.app.GalleryApp;
import com.lenovo.scg.gallery3d.app.GalleryAppImpl;
import com.lenovo.scg.edit.AllEffectsBar;
import com.lenovo.scg.edit.UndoRedoUtils;
import com.lenovo.scg.gallery3d.photoeditor.LoadScreennailTask;
import com.lenovo.scg.app.Log;
import com.lenovo.scg.common.utils.SCGUtils;

import java.io.File;

public class TiltShiftActivity extends Activity {
	private final String TAG = "TiltShiftActivity";
	private RelativeLayout mRootLayout = null;
	private RelativeLayout mViewLayout = null;
	/**
	 * Static, so getWidth and getHeight return the last measured screen size. getSystemSize
	 * overwrites these defaults in onCreate.
	 */
	private static int mSystemWidth = 1080;
	private static int mSystemHeight = 1092;
	private GalleryApp mApplication = null;
	private Context mContext = null;
	private int mTiltViewWidth = 1080;
	private int mTiltViewHeight = 1440;
	
	private int mFilterStackIndex;
	private UndoRedoUtils mUndoRedoUtils;
	
	public int mViewStartLeft = 0;
	public int mViewStartTop = 0;
	/**
	 * Public, like the start offsets, and set in adjustedViewSize from the bitmap and screen size.
	 */
	public float mScale = 1.5f;
	private Matrix mMatrix = null;
	
	public Util mUtil = null;
	private ProgressBar mLoadingBar = null;
	public ImageView mShowView = null;
	
	private TiltShiftView mTiltView = null;
	
	/**
	 * Static, so the algorithm instance is fetched and initialized once, then reused by later
	 * instances of the activity.
	 */
	public static CLeGraphicAlgorithm mCLeGraphicAlgorithm = null;
	
	/**
	 * Runs after a photo has loaded. It caches the photo in the application at the filter stack
	 * index, makes it the working bitmap and builds the view.
	 */
	LoadScreennailTask.Callback creatScallBmpCallback = new LoadScreennailTask.Callback() {
		@Override
		public void onComplete(Bitmap result) {
			mApplication.setScaleBitmap(result, mFilterStackIndex);
			mUtil.mClearBitmap = result;
			showInitView();
		}
	};	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	AnalyticsTracker.getInstance().trackEvent("category_"+TAG, "action_" + TAG + "_oncreate", null, 0);
		setContentView(R.layout.activity_tilt_shift);
		
		mUndoRedoUtils = new UndoRedoUtils();
		mUtil = new Util();
		mRootLayout = (RelativeLayout) findViewById(R.id.mlayout);
		mShowView = (ImageView) findViewById(R.id.show_view);
	    
		// Must run before showInitView, because adjustedViewSize takes the blur area height from
		// mSystemHeight.
		getSystemSize();
		mContext = this;
		mApplication = (GalleryApp) getApplicationContext();
		mMatrix = new Matrix();
		
		// The index is -1 when the intent carries none.
		mFilterStackIndex =getIntent()
                .getIntExtra(AllEffectsBar.FILTERSTACKINDEX,-1);
		mUtil.mClearBitmap = mApplication.getCurrentBitmap(mFilterStackIndex);
		if(mUtil.mClearBitmap==null||mUtil.mClearBitmap.isRecycled()){
			//no special effect's bitmap
			String path = getIntent().getStringExtra("PHOTO_PATH");
			if(path == null){
				finish();
				return;
			}
			// Loading is asynchronous. On success, creatScallBmpCallback goes on to showInitView.
			// A false return ends the activity.
			boolean ret = mUndoRedoUtils.openPhoto(TiltShiftActivity.this,
					mLoadingBar, path, creatScallBmpCallback);
			if(!ret){
				finish();
			}
		}else{
			showInitView();
		}
	}

	// 获取屏幕的高宽
	private void getSystemSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mSystemWidth = dm.widthPixels;
		mSystemHeight = dm.heightPixels;
	}

	public static int getWidth() {
		return mSystemWidth;
	}

	public static int getHeight() {
		return mSystemHeight;
	}
	
	public int getFilterStackIndex() {
		return mFilterStackIndex;
	}

	private void openPhoto(Uri sourceUri){
		new LoadScreennailTask(this,creatScallBmpCallback).execute(sourceUri);
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
		// Picture quality mode is entered on resume and left on pause, so it is on only while the
		// activity is in the foreground.
		SCGUtils.enterPictureQualityMode();
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.e(TAG, "onPause");
		SCGUtils.exitPictureQualityMode();
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.e(TAG, "onStop");
	}
	
	private void showInitView() {
		if (mUtil.mClearBitmap == null) {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.tiltshift_no_photo), Toast.LENGTH_SHORT)
					.show();
			// Even when there is no photo, the caller gets RESULT_OK.
			setResult(RESULT_OK,new Intent());
			finish();
		} else {
			// 1 ,设置显示参数
			adjustedViewSize();
			// 2,创建模糊效果
			createFirstBlurView();
		}
	}

	private void adjustedViewSize() {
		if (mUtil.mClearBitmap != null) {
			// 显示区域的图片尺寸
			mUtil.mInitMapWidth = mUtil.mClearBitmap.getWidth();
			mUtil.mInitMapHeight = mUtil.mClearBitmap.getHeight();
			// 模糊效果的最大区域
			mTiltViewWidth = (int) mContext.getResources().getDimension(R.dimen.tilt_bar_width);
			int barHeight = (int) mContext.getResources().getDimension(R.dimen.tilt_bar_height);
			int startTop= (int) mContext.getResources().getDimension(R.dimen.tilt_bar_top);
			// The image gets the width from tilt_bar_width and the screen height minus the bar.
			mTiltViewHeight = mSystemHeight-barHeight;
			// 缩放系数
			mScale = getScale();
			// 根据缩放系数计算模糊效果区域的起点
			mViewStartLeft = (int) (mTiltViewWidth - mUtil.mInitMapWidth * mScale) / 2;
			// Centers the scaled image. Take an area of 1080x1800 and a bitmap of 3000x2000 at
			// scale 0.36: left is (1080 - 1080) / 2 = 0, and top is (1800 - 720) / 2 = 540 plus
			// tilt_bar_top.
			mViewStartTop = (int) (mTiltViewHeight - mUtil.mInitMapHeight * mScale) / 2+startTop;
			// 设置显示区域
			mShowView.setImageBitmap(mUtil.mClearBitmap);
			// 设置缩放、移动
			mMatrix.setScale(mScale, mScale);
			// Scaling comes first and translating after, so the offsets stay in screen pixels and
			// are not scaled themselves.
			mMatrix.postTranslate(mViewStartLeft, mViewStartTop);
			mShowView.setImageMatrix(mMatrix);
			// 记录实际的imageview大小
			mUtil.mShowViewWidth = (int) (mUtil.mInitMapWidth * mScale);
			mUtil.mShowViewHeight = (int) (mUtil.mInitMapHeight * mScale);
			// 增加模糊效果界面
			mTiltView = (TiltShiftView) getLayoutInflater().inflate(R.layout.tilt_shift_view_layout, null);
			android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			mRootLayout.addView(mTiltView, lp);
		}
	}

	// 根据图片尺寸与相应的最大空间，计算缩放系数
	private float getScale() {
		float widthScale = (float) mTiltViewWidth / mUtil.mInitMapWidth;
		float heightScale = (float) mTiltViewHeight / mUtil.mInitMapHeight;
		// Takes the smaller ratio so the whole image fits. For a 1080x1800 area and a 3000x2000
		// bitmap, the ratios are 0.36 and 0.9, so the image is drawn at 0.36 as 1080x720.
		return (widthScale >= heightScale) ? heightScale : widthScale;
	}

	// 创建模糊效果图片
	private void createFirstBlurView() {
		if (mUtil.mClearBitmap != null) {
			if(mCLeGraphicAlgorithm==null){
				mCLeGraphicAlgorithm = CLeGraphicAlgorithm.GetInstance();
				mCLeGraphicAlgorithm.Init(this);
			}
			// Keeps an existing blur buffer unless it has been recycled. A new one has the same
			// size as the clear bitmap.
			if (mUtil.mBlurBitmap == null || mUtil.mBlurBitmap.isRecycled()) {
				mUtil.mBlurBitmap = Bitmap.createBitmap(mUtil.mInitMapWidth,
						mUtil.mInitMapHeight, Bitmap.Config.ARGB_8888);
			}
			 // The view gets the clear image as JPEG bytes at quality 100, not as a bitmap.
			 byte[] inputByte = Util.bitmapToByte(mUtil.mClearBitmap);
			if (mTiltView != null) {
				mTiltView.updateBitmap(inputByte);
			}
		}
	}
	public void exitTiltShift() {
		
		try {
			// The path of the image being edited comes from the application. Uri.decode turns
			// percent escapes back into characters before the file check.
			String mOriginalBitmapPath = ((GalleryAppImpl) mApplication).mCurrentImagePath;
			mOriginalBitmapPath= Uri.decode(mOriginalBitmapPath);
			File file = new File(mOriginalBitmapPath);
			if (file.exists()) {
				setResult(RESULT_OK,new Intent());
			} else {
				// A content URI has no file on disk, so it counts as present.
				if (null != mOriginalBitmapPath &&mOriginalBitmapPath.startsWith("content")) {
					setResult(RESULT_OK,new Intent());
				} else {
					
					showOriginalImageIsDeletedDialog();
					return;
				}
			}
		} catch (Exception e) {
			showOriginalImageIsDeletedDialog();
			e.printStackTrace();
			return;
		}
		
			
		finish();
	}	
	
	private void cleanViews(){
		// The blur view is reset before every child of the root layout, itself included, is
		// removed.
		if(mTiltView != null){
			mTiltView.reset();
			mRootLayout.removeAllViews();
		}
	}

	@Override
	public void onBackPressed() {
		AnalyticsTracker.getInstance().trackEvent("category_"+TAG, "action_" + TAG + "_click_return_btn", null, 0);
		exitTiltShift();
		return;
	}	

	/**
	 * Recycles both shared bitmaps and clears the references, so later null checks see them as
	 * gone.
	 */
	private void recycleBitmaps(){
		if(mUtil.mClearBitmap != null){
			mUtil.mClearBitmap.recycle();
			mUtil.mClearBitmap = null;
		}
		if(mUtil.mBlurBitmap != null){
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

	private void showOriginalImageIsDeletedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(TiltShiftActivity.this);
		builder.setMessage(R.string.special_effect_ori_image_deleted);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				setResult(RESULT_OK,null);
				finish();
			}
		});
		
		// The dialog cannot be cancelled, so the only way out is its button, which finishes the
		// activity.
		builder.setCancelable(false);
		
		AlertDialog mAlertDialog = builder.create();
		
		mAlertDialog.show();
		SCGUtils.setSCGTypeface(mAlertDialog);
	}
}
