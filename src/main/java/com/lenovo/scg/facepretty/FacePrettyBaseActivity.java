/*
 * Gives face-beautify screens a shared base: a full-screen window, a preferences file, and a
 * FaceBitmapUtils that finds face rectangles and judges gender. onCreate initializes the detector
 * and gender judger and onDestroy releases both, so face queries are valid only between those two
 * calls. Around that sit static helpers that JPEG-encode bitmaps and write them to a fixed
 * pictures folder on external storage, plus a free-space probe that returns status codes. Small
 * view, seekbar-angle and preferences helpers for subclasses complete the class.
 */
package com.lenovo.scg.facepretty;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.scg.facepretty.utils.FaceBitmapUtils;
import com.lenovo.scg.gallery3d.facepretty.utils.SingleCommand;
import com.lenovo.scg.gallery3d.facepretty.views.CircleProgressView;
import com.lenovo.scg.common.utils.SCGUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class FacePrettyBaseActivity extends Activity {
	/**
	 * Built once at class load from the external storage path; saveImage and getAvailableSpace
	 * both create and measure this folder.
	 */
	private static final String SAVEPATH = Environment.getExternalStorageDirectory().getPath() + "/Pictures/SuperGallery";
	protected SharedPreferences facePrettyPref = null;

	private boolean is_from_goldbox = false;
	protected FaceBitmapUtils mFaceBitmapUtils = null;
	/**
	 * Starts at -1 and changes only through setSelectedFaceID.
	 */
	protected int mSelectedFaceID = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before any content is set, so this runs here, before
		// subclasses call setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		facePrettyPref = getSharedPreferences("com.lenovo.scg_preferences", Context.MODE_PRIVATE);
		// The null check keeps an existing instance, but both init calls still run on every
		// onCreate.
		if (mFaceBitmapUtils == null) {
			mFaceBitmapUtils = new FaceBitmapUtils(this);
		}
		mFaceBitmapUtils.initFaceDetecter();
		mFaceBitmapUtils.initFaceDetectrtAndGenderJudger();

	}
	
	public float getCircleSize(Context mContext, int id) {
		return mContext.getResources().getDimensionPixelSize(id);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases what onCreate initialized; mFaceBitmapUtils is set by then because onCreate
		// always creates it.
		releaseFaceDetecterGenderJudger();
	}

	public void releaseFaceDetecterGenderJudger() {
		mFaceBitmapUtils.relaseFaceDetecter();
		mFaceBitmapUtils.relaseGenderJudger();
	}

	/**
	 * Lazily reopens the same preferences file onCreate uses, for callers that run before onCreate
	 * has assigned the field.
	 */
	protected SharedPreferences getFacePrettyPref() {
		if (facePrettyPref == null) {
			facePrettyPref = getSharedPreferences("com.lenovo.scg_preferences",
					Context.MODE_PRIVATE);
		}
		return facePrettyPref;
	}

	public Rect[] findFaceRectInBitmap(Bitmap mBitmap) {
		Rect[] mRects = null;
		if (mBitmap != null) {
			Rect[] temp = mFaceBitmapUtils.findFaceRects(mBitmap);
			if (temp != null) {
				// The clone is shallow: the caller gets its own array, but the Rect objects are
				// the ones FaceBitmapUtils returned; a null bitmap or a null result yields null.
				mRects = temp.clone();
			}
		}
		return mRects;
	}

	public List<Integer> judgeGenderInBitmap(Bitmap mBitmap,
			Rect[] faceRectsInBaseBmp) {

		return mFaceBitmapUtils.judgeGenderFromeBmp(mBitmap,
				faceRectsInBaseBmp);
	}

	public boolean isIs_from_goldbox() {
		return is_from_goldbox;
	}
	
	public boolean isHaveGenderLib(){
		// Null-safe: reports false before onCreate has created the utilities.
		return mFaceBitmapUtils == null ? false : mFaceBitmapUtils.isHaveGenderLib(); 
	}

	/** Whether the gold box started this screen: the same flag as isIs_from_goldbox. */
	public boolean isFromGoldbox() {
		return is_from_goldbox;
	}

	public void setIs_from_goldbox(boolean is_from_goldbox) {
		this.is_from_goldbox = is_from_goldbox;
	}

	public static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 is JPEG's highest setting, and the whole encoded image is buffered in
		// memory.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	public static File saveImage(byte[] imgData, String fileName) {
		OutputStream output = null;
		File picturepath = null;
		// A null fileName skips everything and returns null.
		if (fileName != null) {
			File path = new File(SAVEPATH);
			if (!path.exists()) {
				path.mkdirs();
			}

			StatFs stat = new StatFs(SAVEPATH);
			// The cast makes the product long, so large volumes don't overflow int; for example,
			// 1000 free blocks of 4096 bytes give 4,096,000 bytes.
			long size = stat.getAvailableBlocks() * (long) stat.getBlockSize();
			// With less than 1 MiB free, the method returns null without writing.
			if (size < 1024 * 1024) {
				return picturepath;
			}

			// The name becomes fileName_<millis>.jpg, so repeated saves under the same name don't
			// overwrite each other.
			picturepath = new File(path, fileName + "_"
					+ System.currentTimeMillis() + ".jpg");

			// Write errors are printed and the method then returns null, so a non-null result
			// means the data was written.
			try {
				output = new FileOutputStream(picturepath);
				output.write(imgData);
				output.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				picturepath = null;
			} catch (IOException e) {
				e.printStackTrace();
				picturepath = null;
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return picturepath;
	}

	public static long getAvailableSpace() {
		String state = Environment.getExternalStorageState();

		// Codes: -1 while storage is being checked, -2 when it is not mounted or the folder is not
		// a writable directory, -3 when StatFs throws, otherwise the free bytes.
		long space = -2;
		if ("checking".equals(state)) {
			space = -1;
		} else if (Environment.MEDIA_MOUNTED.equals(state)) {
			File file = new File(SAVEPATH);
			// mkdirs runs on every probe so a missing folder exists before the writable check.
			file.mkdirs();
			if (file.isDirectory() && file.canWrite()) {
				space = -3;

				try {
					StatFs stat = new StatFs(SAVEPATH);
					space = stat.getAvailableBlocks() * (long) stat.getBlockSize();
				} catch (Exception e) {
					// Ignore
				}
			}
		}
		return space;
	}

	protected Point getScreenSize() {
		Point mPoint = new Point();
		getWindowManager().getDefaultDisplay().getSize(mPoint);
		return mPoint;

	}

	protected int getScreenWidth() {
		return getScreenSize().x;

	}

	protected int getScreenHeight() {
		return getScreenSize().y;
	}

	/**
	 * This method is using to set buttons unable click.
	 * 
	 * @param mButtons
	 *            Button class
	 */
	protected void setButtonDisable(Button... mButtons) {
		for (int i = 0, isize = mButtons.length; i < isize; i++) {
			mButtons[i].setEnabled(false);
			mButtons[i].setClickable(false);
		}
	}

	/**
	 * This method is using to set imagebuttons to visible or invisible.
	 * 
	 * @param isVisibility
	 *            isVisibility a boolean value, that means should the
	 *            imagebuttons show or not.
	 * @param mButtons
	 *            ImageButton class.For example,if you want set a,b,c ImageButton
	 *            be invisible, then you should write like this :
	 *            setImageButtonVisibility(false,a,b,c)
	 */
	protected void setImageButtonVisibility(boolean isVisibility,
			ImageButton... mButtons) {
		for (int i = 0, isize = mButtons.length; i < isize; i++) {
			mButtons[i].clearAnimation();
			if (isVisibility) {
				mButtons[i].setVisibility(View.VISIBLE);
			} else {
				mButtons[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * This method is using to set Circle progress view to visible or invisible.
	 * 
	 * @param isVisibility
	 *            isVisibility a boolean value, that means should the circle
	 *            progress show or not.
	 * @param mCircleProgressViews
	 *            CircleProgressView class.For example,if you want set a,b CircleProgessView
	 *            be invisible, then you should write like this :
	 *            setCircleProgressViewVisibility(false,a,b)
	 */
	protected void setCircleProgressViewVisibility(boolean isVisibility,
			CircleProgressView... mCircleProgressViews) {
		for (int i = 0, isize = mCircleProgressViews.length; i < isize; i++) {
			if (isVisibility) {
				mCircleProgressViews[i].clearAnimation();
				mCircleProgressViews[i].setVisibility(View.VISIBLE);
			} else {
				mCircleProgressViews[i].clearAnimation();
				mCircleProgressViews[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * This method is used to get the value stored under the facepretty
	 * select_what sharedPreferences key.
	 * 
	 * @return the stored value, or null if none
	 */
	protected String getSelectWhatKey() {
		return getFacePrettyPref().getString("select_what", null);
	}

	

	/**
	 * Set Textview text color.
	 * 
	 * @param mColor
	 *            The color value .
	 * @param mTextViews
	 *            The Textviews you want to set color .
	 */
	public void setViewColor(int mColor, TextView... mTextViews) {
		// Null entries are skipped here, unlike the other varargs helpers, which dereference every
		// element.
		for (int i = 0; i < mTextViews.length; i++) {
			if (mTextViews[i] != null) {
				mTextViews[i].setTextColor(mColor);
			}

		}
	}

	protected void setButtonClickable(boolean isClick,
			ImageButton... mImageButtons) {
		for (int i = 0, size = mImageButtons.length; i < size; i++) {
			mImageButtons[i].setEnabled(isClick);
			mImageButtons[i].setClickable(isClick);
		}
	}

	protected void invisibleView(View iView) {
		iView.clearAnimation();
		iView.setVisibility(View.INVISIBLE);
	}

	protected void visiableView(View iView) {
		iView.clearAnimation();
		iView.setVisibility(View.VISIBLE);
	}

	/**
	 * Maps a rotation in degrees to a seekbar value: 30 gives 0, -45 gives 225, 45 gives -45; the
	 * int cast truncates fractions toward zero.
	 */
	protected int rotationToSeekbarValue(float rotation) {
		int outnum = (int) ((rotation - 30) * -3);
		return outnum;
	}

	/**
	 * Inverse of rotationToSeekbarValue using integer division: 225 gives -75 + 30 = -45, and 224
	 * gives -74 + 30 = -44 because the division truncates.
	 */
	protected int seekbarValueTorotation(int paramValue) {
		return (paramValue / -3) + 30;

	}

	

	/**
	 * The pivot is the view's left edge at its vertical middle, and touches left of it are moved
	 * onto it. Example: left 100, top 0, bottom 200 give pivot (100, 100); touch (200, 150) yields
	 * atan(50/100) ≈ 26.6 degrees, while touch (150, 200) yields atan(2) ≈ 63.4 and is clamped to
	 * 45.
	 */
	protected float getCircleRotationLand(View mView, float touch_x,
			float touch_y) {
		float rotation = 0;
		float start_x = mView.getLeft();
		float start_y = mView.getTop();
		float end_y = mView.getBottom();
		float center_x = start_x; // center view x
		float center_y = (start_y + end_y) / 2;// center view y

		float temp_x = (int) touch_x < (int) start_x ? start_x : touch_x;

		float diff_x = temp_x - center_x;
		float diff_y = touch_y - center_y;

		float tan = diff_y / diff_x;

		rotation = (float) (Math.atan(tan) * 180 / Math.PI);

		// The checks compare truncated ints, so 45.7 is kept as is and only magnitudes of 46 or
		// more are clamped to ±45; a touch straight above or below the pivot gives an infinite
		// tan, atan of ±90, and then the clamp.
		if ((int) rotation < -45) {
			rotation = -45;
		}
		if ((int) rotation > 45) {
			rotation = 45;

		}

		return rotation;
	}

	/**
	 * Each child of the layout must be a LinearLayout whose first child is a TextView; any other
	 * shape throws ClassCastException.
	 */
	protected void setTextViewTypeface(int mLinearLayoutID) {
		LinearLayout mLayout = (LinearLayout) findViewById(mLinearLayoutID);
		int childNum = mLayout.getChildCount();
		LinearLayout mInnerLayout;
		TextView mTextView;
		for(int i=0;i<childNum;i++){
			mInnerLayout = (LinearLayout) mLayout.getChildAt(i);
			mTextView = (TextView) mInnerLayout.getChildAt(0);
			SCGUtils.setSCGTypeface(mTextView);
		}
	}

	/**
	 * Scans the whole list without stopping at a match and returns true if any command carries
	 * faceID.
	 */
	private boolean isAlreadyInExeCmdList(int faceID, List<SingleCommand> cmds) {
		boolean isInList = false;
		for (int i = 0; i < cmds.size(); i++) {
			if (cmds.get(i).getFaceid() == faceID) {
				isInList = true;
			}
		}
		return isInList;
	}
	
	protected int getIntFromPrefecences(SharedPreferences mPreferences, String KEY){
		// Missing keys read as 0.
		return mPreferences.getInt(KEY, 0);
	}
	
	protected void putIntToPreferences(SharedPreferences mPreferences, String KEY, int value){
		// commit writes synchronously, and its success flag is dropped.
		mPreferences.edit().putInt(KEY, value).commit();
	}
	
	protected void setViewAlphaValue(View mView,float alpha){
		mView.setAlpha(alpha);
	}

	public int getSelectedFaceID() {
		return mSelectedFaceID;
	}

	public void setSelectedFaceID(int mSelectedFaceID) {
		this.mSelectedFaceID = mSelectedFaceID;
	}
	
}
