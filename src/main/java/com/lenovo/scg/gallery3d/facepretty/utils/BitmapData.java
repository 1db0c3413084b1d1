/*
 * Lazily created singleton that caches the bitmaps used by the face-pretty screens: base, effect,
 * wheel background, face, effect-face, mask and clicked face-rect. It also holds a busy flag.
 * Ownership differs by field. setEffectBitmap recycles the bitmap it replaces, while the other
 * setters only swap references. relaseAllBitmap and the recycle methods free the rest.
 * getCircleBitmap decodes the wheel image on demand, so the stored context must be set before it
 * is called.
 */
package com.lenovo.scg.gallery3d.facepretty.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lenovo.scg.R;

public class BitmapData {
	private static final String TAG = "BitmapData";
	// application context
	private Context mContext = null;
	/**
	 * Only stored and read through its accessors; nothing here sets it on its own.
	 */
	private boolean isDoingFacePretty = false;

	/**
	 * The context from the first call is kept; contexts passed on later calls are ignored once the
	 * instance exists.
	 */
	public static BitmapData getInstance(Context inContext) {
		if (instance == null) {
			instance = new BitmapData(inContext);
		}
		return instance;
	}

	public boolean isDoingFacePretty() {
		return isDoingFacePretty;
	}

	public void setDoingFacePretty(boolean isDoingFacePretty) {
		this.isDoingFacePretty = isDoingFacePretty;
	}

	/**
	 * 用户存储处理过后的蒙板位图对象
	 */
	private Bitmap maskBitmap = null;

	public Bitmap getMaskBitmap() {
		return maskBitmap;
	}

	public void setMaskBitmap(Bitmap maskBitmap) {
		this.maskBitmap = maskBitmap;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	private static BitmapData instance = null;

	/**
	 * 缓存(人脸)矩形被点击状态的位图的缓存对象
	 */
	private Bitmap faceRectClickBitmap = null;
	/**
	 * Replaces the reference without recycling the previous bitmap, so the caller must free it
	 * with recycleFaceRectClickBmp first.
	 */
	public void setFaceRectClickBmp(Bitmap mBitmap){
		faceRectClickBitmap = mBitmap;
	}
	public Bitmap getFaceRectClickBmp(){
		return faceRectClickBitmap;
	}
	
	/**
	 * recycle face rect click bitmap
	 */
	public void recycleFaceRectClickBmp(){
		// Nulling after recycling makes a second call a no-op; a bitmap that was already recycled
		// stays referenced.
		if((faceRectClickBitmap != null)&&(!faceRectClickBitmap.isRecycled())){
			faceRectClickBitmap.recycle();
			faceRectClickBitmap = null;
		}
	}
	
	
	/**
	 * 用于缓存BaseBitmap数据
	 */
	private Bitmap baseBitmap = null;

	/**
	 * 用于缓存EffectBitmap数据
	 */
	private Bitmap effectBitmap = null;

	/**
	 * 用于缓存Circle界面数据
	 */
	private Bitmap circleBitmap = null;

	/**
	 * 用于缓存face界面数据
	 */
	private Bitmap faceBitmap = null;

	
	/**
	 * effectBitmap is only dropped, not recycled. The face, effect-face, mask and click fields are
	 * cleared; circleBitmap keeps its recycled bitmap, which getCircleBitmap reloads.
	 */
	public void relaseAllBitmap(){
		recycleBitmap(circleBitmap);
		effectBitmap = null;
		// Recycle-then-null lets getFaceBitmap return null instead of a recycled bitmap that would
		// throw if drawn.
		recycleBitmap(faceBitmap);
		faceBitmap = null;
		recycleBitmap(effectFaceBitmap);
		effectFaceBitmap = null;
		recycleFaceRectClickBmp();
		recycleBitmap(maskBitmap);
		maskBitmap = null;
	}
	
	/**
	 * Skips null or already recycled bitmaps, so calling it twice on one bitmap is harmless.
	 */
	private void recycleBitmap(Bitmap needRecycleBmp){
		if((needRecycleBmp != null)&&(!needRecycleBmp.isRecycled())){
			needRecycleBmp.recycle();
		}
	}
	
	
	public Bitmap getBaseBitmap() {
		return baseBitmap;
	}

	/**
	 * recycle baseBitmap memory and set it to null
	 */
	public void recycleBaseBitmap() {
		if ((baseBitmap != null) && (!baseBitmap.isRecycled())) {
			baseBitmap.recycle();
			baseBitmap = null;
			// A hint to reclaim the freed bitmap memory right away.
			System.gc();
		}

		// Logs true unless the field still held a bitmap that had been recycled elsewhere, which
		// this method leaves in place.
		Log.d("BoxControl_DEBUG", "是否回收成功了     " + (getBaseBitmap() == null));
	}

	
	/**
	 * In every case the field ends up equal to the argument, null included. For example, with a
	 * null field, the first branch assigns and the second sees equality. With a different live
	 * bitmap, only the second branch assigns. The old bitmap is never recycled.
	 */
	public void setBaseBitmap(Bitmap baseBitmap) {
		if ((this.baseBitmap == null) || (this.baseBitmap.isRecycled())) {
			this.baseBitmap = baseBitmap;
		}

		if (this.baseBitmap != baseBitmap) {
			this.baseBitmap = baseBitmap;
		}
	}

	public Bitmap getEffectBitmap() {
		if (effectBitmap != null) {
			Log.d(TAG, "effectBitmap recycle    ：：："+ effectBitmap.isRecycled());
		}
		return effectBitmap;
	}

	/**
	 * Takes ownership: a different incoming bitmap, null included, recycles the old live one. The
	 * same instance again changes nothing, so callers must not keep using a replaced bitmap.
	 */
	public void setEffectBitmap(Bitmap effectBitmap) {
		if (this.effectBitmap != effectBitmap) {
			if ((this.effectBitmap != null) && (!this.effectBitmap.isRecycled())) {
				this.effectBitmap.recycle();
				this.effectBitmap = null;
			}
			this.effectBitmap = effectBitmap;
		}
	}

	public Bitmap getCircleBitmap() {
		// Decoded from resources with mContext, which must be non-null by now.
		if (circleBitmap == null) {
			circleBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.face_pretty_bg_wheel);
			return circleBitmap;
		} else if (circleBitmap.isRecycled()) {
			circleBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.face_pretty_bg_wheel);
			return circleBitmap;
		} else {
			return circleBitmap;
		}
	}

	/**
	 * Swaps the reference only; the old bitmap is neither recycled nor reloaded.
	 */
	public void setCircleBitmap(Bitmap circleBitmap) {
		if (this.circleBitmap != circleBitmap) {
			this.circleBitmap = circleBitmap;
		}
	}

	/**
	 * 美白100%时显示的效果
	 */
	private Bitmap effectFaceBitmap = null;

	public Bitmap getFaceBitmap() {
		return faceBitmap;
	}

	/**
	 * Like setFaceBitmap below, this leaves the previous bitmap unrecycled, for relaseAllBitmap to
	 * free.
	 */
	public void setFaceBitmap(Bitmap faceBitmap) {
		if (this.faceBitmap != faceBitmap) {
			this.faceBitmap = faceBitmap;
		}
	}

	public Bitmap getEffectFaceBitmap() {
		return effectFaceBitmap;
	}

	public void setEffectFaceBitmap(Bitmap effectFaceBitmap) {
		if (this.effectFaceBitmap != effectFaceBitmap) {
			this.effectFaceBitmap = effectFaceBitmap;
		}
	}
	/**
	 * Public, so instances made here instead of through getInstance have their own empty cache.
	 */
	public BitmapData(Context inContext) {
		mContext = inContext;
	}
}
