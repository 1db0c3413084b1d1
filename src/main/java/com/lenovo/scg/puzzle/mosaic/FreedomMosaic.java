/*
 * Builds a free-layout collage from the selected photos. The list constructor decodes each image
 * at reduced size. initMosaic hides the template area, shows the freedom layout and adds a
 * full-size FreedomView fed with those bitmaps. Background choices are saved in the mosaic
 * preferences and pushed to that view, and obtainMosaicedPhoto returns the layout's drawing cache
 * as the result. releaseMoasicResource destroys the view and recycles the decoded bitmaps, so
 * setFrameOrBackgroundRes must not be called after it.
 */
package com.lenovo.scg.puzzle.mosaic;

import com.lenovo.scg.gallery3d.puzzle.mosaic.PhotoMosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.puzzle.view.FreedomView;
import com.lenovo.scgcommon.photoalbum.Image;

import java.util.ArrayList;

public class FreedomMosaic extends PhotoMosaic{
	
	private RelativeLayout mRootLayout;
	private RelativeLayout mFreedomMosaicLayout;
	private FreedomView mFeedomMosaicView;
	private ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();
	
	private Context ctx;
	
	/**
	 * The bitmap list stays empty here, so the view set up by initMosaic receives no images.
	 */
	public FreedomMosaic(Context context) {
		super(context);
		ctx = context;
	}

	public FreedomMosaic(Context context, ArrayList<Image> mSelectImages) {
		super(context);
		this.ctx = context;		
		for (Image image : mSelectImages) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 reads every fourth pixel in each direction, so a 4000x3000 photo
			// decodes to 1000x750 and uses a sixteenth of the memory. A null decode result is
			// still added to the list.
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(image.getDataPath(), options);
			mBitmapList.add(bitmap);
		}
	}
	
	public void initMosaic(RelativeLayout rootlayout){
		mRootLayout = rootlayout;
		mRootLayout.findViewById(R.id.template_demo).setVisibility(View.GONE);
		mFreedomMosaicLayout = (RelativeLayout)mRootLayout.findViewById(R.id.freedom_mosaic_layout);
		mFreedomMosaicLayout.setVisibility(View.VISIBLE);
		
		mFeedomMosaicView = new FreedomView(ctx);
		mFreedomMosaicLayout.addView(mFeedomMosaicView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		mFeedomMosaicView.setBitmaps(mBitmapList);
		
	}
	
	/**
	 * The resource is saved to preferences and then applied to the view, which only exists once
	 * initMosaic has run.
	 */
	public void setFrameOrBackgroundRes(int res){
		mMosaicPreference.setFreedomMosaicBackgroundRes(res);
		mFeedomMosaicView.setBackGroud(res);
	}
	
	/**
	 * Only the index is stored and the view is left as it is, so what is shown changes only
	 * through setFrameOrBackgroundRes.
	 */
	public void setFrameOrBackgroundResIndex(int index){
		mMosaicPreference.setFreedomMosaicBackgroundIndex(index);
	}
    
	public int getFrameOrBackgroundRes(){
		return mMosaicPreference.getFreedomMosaicBackgroundRes();
	}
	
	public int getFrameOrBackgroundResIndex(){
		return mMosaicPreference.getFreedomMosaicBackgroundIndex();
	}
	
	public Bitmap obtainMosaicedPhoto(){
		// The drawing cache must be enabled before getDrawingCache, which renders the layout as it
		// currently looks, FreedomView included.
		mFreedomMosaicLayout.setDrawingCacheEnabled(true);
		return mFreedomMosaicLayout.getDrawingCache();
	}
	
	public void releaseMoasicResource(){
		if(mFeedomMosaicView != null){
			mFeedomMosaicView.destroyFreedomView();
			mFeedomMosaicView = null;
		}
		if(mBitmapList != null){
			for(Bitmap bitmap : mBitmapList){
				if(bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
			mBitmapList.clear();
			// Nulling the list makes a second call skip the recycle loop.
			mBitmapList = null;
		}
	}

	@Override
	public void onClick(View v) {}

	public FreedomView getmFeedomMosaicView() {
		return mFeedomMosaicView;
	}
    
}
