/*
 * Builds a vertical strip collage of the selected photos, with nine ImageViews available. The
 * constructor reads, downsizes, rotates and scales each image to the screen width. initMosaic
 * shows the scrolling strip, applies the saved frame background and fills one view per bitmap.
 * obtainMosaicedPhoto redraws the bitmaps into one ARGB image with 10-pixel gaps over the scaled
 * background. Background changes record mBackgroundRes and notify the modify listener.
 * releaseMoasicResource recycles every bitmap held here, so it must come last.
 */
package com.lenovo.scg.puzzle.mosaic;

import com.lenovo.scg.gallery3d.puzzle.mosaic.PhotoMosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.puzzle.PuzzleActivity;
import com.lenovo.scg.puzzle.util.Utils;
import com.lenovo.scgcommon.photoalbum.Image;

import java.util.ArrayList;

public class JointMosaic extends PhotoMosaic {
	private RelativeLayout mRootLayout;
	private ScrollView mJointMosaicLayout;
	private LinearLayout mJoinAreaLayout;
	private ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();
	private ArrayList<Bitmap> mBitmaps = new ArrayList<Bitmap>();
	private Bitmap mResult;
	private PuzzleActivity mActivity;

	private Context mCtx;
	private int mBackgroundRes;

	/**
	 * The context must be a PuzzleActivity, since it is cast and its handler and window manager
	 * are used.
	 */
	public JointMosaic(Context context, ArrayList<Image> selectImages) {
		super(context);
		mCtx = context;
		mActivity = (PuzzleActivity)mCtx;
		mBitmaps.clear();

		DisplayMetrics dm = new DisplayMetrics();
		((PuzzleActivity) mCtx).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// The target width is the screen width less 5 dp. On a 1080-pixel screen at density 3 that
		// is 1080 - 15 = 1065 pixels.
		int desWidth = (int) (dm.widthPixels - 5 * dm.density);
		
		for (int j = 0; j < selectImages.size(); j++) {
			byte[] bitmapBytes = Utils.readFileToBytes(selectImages.get(j).getDataPath());
			Bitmap tempbtmp = Utils.compressBitmap(bitmapBytes,500,700);
			// When reading or decoding fails, message 9 goes to the activity's handler and the
			// loop stops. Only the images before the failing one are kept.
			if(bitmapBytes == null || bitmapBytes.length == 0 || tempbtmp == null){
				mActivity.getHandler().sendEmptyMessage(9);
				break;
			}
			int mOrientation = selectImages.get(j).getDegreesRotated();
			tempbtmp = Utils.roateBitmap(tempbtmp, mOrientation);
			if(tempbtmp == null){
				mActivity.getHandler().sendEmptyMessage(9);
				break;
			}
			// Only the scaled bitmap is kept and the rotated one is recycled right after, so
			// scaleBitmap must hand back a bitmap distinct from its input.
			mBitmaps.add(Utils.scaleBitmap(tempbtmp, desWidth, 0));
			if(tempbtmp != null && !tempbtmp.isRecycled()){
				tempbtmp.recycle();
			}
		}
	}

	public void initMosaic(RelativeLayout rootlayout) {

		// This is read from preferences so obtainMosaicedPhoto can tell whether a frame image or
		// plain white is in use.
		mBackgroundRes = getFrameOrBackgroundRes();
		mImageViews.clear();
		mRootLayout = rootlayout;
		mRootLayout.findViewById(R.id.puzzle_title).setVisibility(View.INVISIBLE);
		mRootLayout.findViewById(R.id.template_demo).setVisibility(View.GONE);
		mRootLayout.findViewById(R.id.frame_thumbnail_view).setVisibility(
				View.VISIBLE);
		mRootLayout.findViewById(R.id.template_demo).setVisibility(View.GONE);

		mJointMosaicLayout = (ScrollView) mRootLayout
				.findViewById(R.id.joint_mosaic_scroll_layout);
		mJointMosaicLayout.setVisibility(View.VISIBLE);
		mJointMosaicLayout.setFillViewport(true);

		mJoinAreaLayout = (LinearLayout) mRootLayout
				.findViewById(R.id.joint_area_layout);

		mJoinAreaLayout.setBackgroundResource(getFrameOrBackgroundRes());

		mImageViews.add((ImageView) mJoinAreaLayout.findViewById(R.id.pic1));
		mImageViews.add((ImageView) mJoinAreaLayout.findViewById(R.id.pic2));
		mImageViews.add((ImageView) mJoinAreaLayout.findViewById(R.id.pic3));
		mImageViews.add((ImageView) mJoinAreaLayout.findViewById(R.id.pic4));
		mImageViews.add((ImageView) mJoinAreaLayout.findViewById(R.id.pic5));
		mImageViews.add((ImageView) mJoinAreaLayout.findViewById(R.id.pic6));
		mImageViews.add((ImageView) mJoinAreaLayout.findViewById(R.id.pic7));
		mImageViews.add((ImageView) mJoinAreaLayout.findViewById(R.id.pic8));
		mImageViews.add((ImageView) mJoinAreaLayout.findViewById(R.id.pic9));
		// All nine views are hidden first so that views beyond the bitmap count stay hidden. A
		// tenth bitmap would fail in the next loop, because only nine views exist.
		for (int i = 0; i < mImageViews.size(); i++) {
			mImageViews.get(i).setVisibility(View.GONE);
		}

		for (int j = 0; j < mBitmaps.size(); j++) {
			mImageViews.get(j).setVisibility(View.VISIBLE);
			mImageViews.get(j).setImageBitmap(mBitmaps.get(j));
		}
		
	}

	public int selectFrame() {
		return 0;
	}

    public Bitmap savePhoto() {
		return null;
	}

	public void addOrDelete() {}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void releaseMoasicResource() {
		// Recycling mResult here means a bitmap returned by obtainMosaicedPhoto can no longer be
		// drawn after this call.
		if(mResult != null && !mResult.isRecycled()){
			mResult.recycle();
		}
		if (mBitmaps != null) {
			for (Bitmap bitmap : mBitmaps) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			mBitmaps.clear();
			mBitmaps = null;
			if (mImageViews != null) {
				mImageViews.clear();
				mImageViews = null;
			}
		}
	}

	@Override
	public void setFrameOrBackgroundRes(int res) {
		mJoinAreaLayout.setBackgroundResource(res);
		mJoinAreaLayout.requestLayout();
		mBackgroundRes = res;
		modifyPuzzle();
	}
	
	@Override
	public void setBackgroundDrawable(Drawable background) {
		mJoinAreaLayout.setBackground(background);
		// -1 never equals android.R.color.white, so obtainMosaicedPhoto will read this drawable's
		// bitmap. That requires the drawable to be a BitmapDrawable.
		mBackgroundRes = -1; // only for compare return color.white
		modifyPuzzle();
	}
	
	public void setTileBackground(BitmapDrawable bd, View view){
		bd.setTileModeY(Shader.TileMode.REPEAT);
		bd.setDither(false);
		view.setBackground(bd);
	}

	@Override
	public void setFrameOrBackgroundResIndex(int index) {
		mMosaicPreference.setJointMosaicFrameIndex(index);

	}

	@Override
	public int getFrameOrBackgroundRes() {
		return mMosaicPreference.getJointMosaicFrameRes();
	}

	@Override
	public int getFrameOrBackgroundResIndex() {
		return mMosaicPreference.getJointMosaicFrameIndex();
	}

	@Override
	public Bitmap obtainMosaicedPhoto() {
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		Bitmap background = null;
		// Only the white resource skips the background bitmap. Any other value needs the layout
		// background to be a BitmapDrawable, or the cast fails.
		if(android.R.color.white != mBackgroundRes){
			background = ((BitmapDrawable)mJoinAreaLayout.getBackground()).getBitmap();
		}
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		int allHeight = 0;
		for(int i = 0 ; i < mBitmaps.size() ; i++){
			allHeight += mBitmaps.get(i).getHeight();
		}
		// The output width keeps the screen's pixel area over the strip height. With a 1080x1920
		// screen and bitmaps totalling 3840 pixels tall, allWidth = 2073600 / 3840 = 540. With no
		// bitmaps, allHeight is 0 and the division throws ArithmeticException.
		int allWidth = (height * width) / allHeight;
		
		allHeight = 0;
		for (int j = 0; j < mBitmaps.size(); j++) {
			// Each bitmap is scaled to allWidth - 20, leaving a 10-pixel margin on both sides, and
			// each row adds 10 pixels below it. The extra 10 after the loop is the top margin, so
			// rows of 300 and 200 give 300+10+200+10+10 = 530.
			Bitmap bitmap = Utils.scaleBitmap(mBitmaps.get(j),allWidth - 20,0);
			bitmaps.add(bitmap);
			allHeight += bitmap.getHeight() + 10;
		}
		allHeight += 10;
		
		Bitmap tempBackground = null;
		if(background != null){
			tempBackground = Utils.compressBitmap(background);
			tempBackground = Utils.scaleBitmap(tempBackground, allWidth, allHeight);
		}
		// White shows wherever no background bitmap is drawn. The background is scaled to the full
		// output size and drawn at the origin.
		mResult = Bitmap.createBitmap(allWidth, allHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mResult);
		canvas.drawColor(Color.WHITE);
		if(tempBackground != null){
			canvas.drawBitmap(tempBackground, 0, 0, null);
		}
	
		int drawHeight = 10;
		for (int j = 0; j < mBitmaps.size(); j++) {
			canvas.drawBitmap(bitmaps.get(j), 10, drawHeight, null);
			drawHeight += bitmaps.get(j).getHeight() + 10;
		}
		
		// The scaled copies and the background are recycled after drawing. mResult is kept for the
		// caller until releaseMoasicResource.
		if(tempBackground != null && !tempBackground.isRecycled()){
			tempBackground.recycle();
		}
		
		for(Bitmap bitmap : bitmaps){
			if(bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
		
		return mResult;
	}
	
	/**
	 * Notifies the listener, if one is set, after either background setter runs.
	 */
	private void modifyPuzzle(){
		if(mPuzzleModifyListener != null){    		
			mPuzzleModifyListener.onModify(true);
		}
	}
}
