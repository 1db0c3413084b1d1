/*
 * Defines the common shape of a photo collage mode: set up views in initMosaic, read and write the
 * frame or background choice by resource and index, render the final bitmap, and free bitmaps.
 * Both constructors fetch the MosaicPreference instance for the context. A PuzzleModifyListener
 * can be registered to hear about edits. release calls releaseMoasicResource, then recycles
 * mMosaicBitmapList and drops the list and context, so the object should not be used afterwards.
 */
package com.lenovo.scg.puzzle.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.lenovo.scg.gallery3d.puzzle.util.MosaicPreference;
import com.lenovo.scgcommon.photoalbum.Image;

import java.util.ArrayList;

abstract public class PhotoMosaic implements View.OnClickListener{
	
	public static enum MosaicMode{
		TEMPLATE_MDOE,FREEDOM_MODE,JOINT_MODE
	}
	
	protected RelativeLayout mMosaicRootlayout;
	protected MosaicMode mCurrentMosaicMode;
	protected ArrayList<Bitmap> mMosaicBitmapList = new ArrayList<Bitmap>();
    protected MosaicPreference mMosaicPreference;
	
	protected Context mContext;
	
    protected PuzzleModifyListener mPuzzleModifyListener;
	
    public PhotoMosaic(Context context){
		mContext = context;
		mMosaicPreference = MosaicPreference.getInstance(context);		
	}
	
	/**
	 * The image list argument is not used, so this behaves like the one-argument constructor.
	 */
	public PhotoMosaic(Context context, ArrayList<Image> mSelectImages){
		mContext = context;
		mMosaicPreference = MosaicPreference.getInstance(context);
	}
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public void setmMosaicRootlayout(RelativeLayout mMosaicRootlayout) {
		this.mMosaicRootlayout = mMosaicRootlayout;
	}
	
	public void setmCurrentMosaicMode(MosaicMode mCurrentMosaicMode) {
		this.mCurrentMosaicMode = mCurrentMosaicMode;
	}

	/**
	 * The list is stored as given, so release will recycle the caller's bitmaps in it.
	 */
	public void setmMosaicBitmapList(ArrayList<Bitmap> mMosaicBitmapList) {
		this.mMosaicBitmapList = mMosaicBitmapList;
	}
	
	public void setmPuzzleModifyListener(PuzzleModifyListener mPuzzleModifyListener) {
		this.mPuzzleModifyListener = mPuzzleModifyListener;
	}

	abstract public void initMosaic(RelativeLayout rootLayout);
	abstract public int getFrameOrBackgroundRes();
	abstract public int getFrameOrBackgroundResIndex();
	abstract public void setFrameOrBackgroundRes(int res);
	abstract public void setFrameOrBackgroundResIndex(int index);
	abstract public Bitmap obtainMosaicedPhoto();
	abstract public void releaseMoasicResource();
	/**
	 * Does nothing by default, so only modes that override it react to an arbitrary drawable.
	 */
	public void setBackgroundDrawable(Drawable background){}
	
	protected void release(){
		releaseMoasicResource();
		if (mMosaicBitmapList != null) {
			for (Bitmap bitmap : mMosaicBitmapList) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			mMosaicBitmapList.clear();
			// Nulling the list makes a repeated release skip the recycle loop.
			mMosaicBitmapList = null;
		}
		mContext = null;
	}
	
    public interface PuzzleModifyListener{
    	void onModify(boolean flag);
    }
	
}
