/*
 * Keeps one shared set of bitmaps, reached through a lazily created instance from getInstance,
 * with getters and setters for the base, effect, face, effect-face, mask and
 * clicked-face-rectangle images. A wheel background is decoded on demand from a resource. Most
 * setters only swap references, while setEffectBitmap recycles the image it replaces.
 * relaseAllBitmap frees most of the images at once, and getCircleBitmap decodes the wheel again
 * afterwards because it checks for a recycled bitmap.
 */
package com.lenovo.scg.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lenovo.scg.R;

public class BitmapData
{
	private static final String TAG = "BitmapData";
	private static BitmapData instance = null;  
	private Context mContext = null;
    /**
     * 底层基础图片
     */
	private Bitmap baseBitmap = null;

    /**
     * 特效图片
     */
    private Bitmap effectBitmap = null;

    /**
     * 底部圆环背景图片
     */
    private Bitmap circleBitmap = null;

    /**
     * 存储传入bitmap变量
     */
    private Bitmap faceBitmap = null;
    private Bitmap effectFaceBitmap = null;
    /**
     * click人脸框bitmap
     */
    private Bitmap faceRectClickBitmap = null;

    /**
     * 特效图片的mask
     */
    private Bitmap maskBitmap = null;
    
	public BitmapData(Context inContext)
	{
		mContext = inContext;
	}

	 /**
	  * Creates the instance on the first call only and keeps that call's context; later contexts
	  * are ignored unless setmContext replaces it.
	  */
	 public static BitmapData getInstance(Context inContext)
	 { 
		 if (instance == null)
		 {
			 instance = new BitmapData(inContext);
		 }
	     return instance; 
	 }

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
	    
	    /**
	     * @brief 设定点击后的人脸矩形框bitmap
	     * @param mBitmap
	     */
	    public void setFaceRectClickBmp(Bitmap mBitmap) {
	        this.faceRectClickBitmap = mBitmap;
	    }
	    
	    /**
	     * @brief 获取点击后的人脸矩形框bitmap
	     */
	    public Bitmap getFaceRectClickBmp(){
	      return faceRectClickBitmap;
	    }
	    
	    /**
	     * @brief 清理点击人脸矩形框bitmap
	     */      
	    public void recycleFaceRectClickBmp()
	    {
	        // The field is cleared only when it is recycled here, so a reference that was already
	        // recycled stays set.
	        if ((faceRectClickBitmap != null) && (!faceRectClickBitmap.isRecycled())){
	          faceRectClickBitmap.recycle();
	          faceRectClickBitmap = null;
	        }
	    }

	    /**
	     * Recycles the circle, face, effect-face, clicked-rectangle and mask images. baseBitmap is
	     * left alone, and effectBitmap is only dropped, not recycled. The circle field keeps its
	     * recycled reference, which getCircleBitmap detects and replaces.
	     */
	    public void relaseAllBitmap(){
	        //Bitmap recycle
	        recycleBitmap(circleBitmap);
	        effectBitmap = null;
	        recycleBitmap(faceBitmap);
	        faceBitmap = null;
	        recycleBitmap(effectFaceBitmap);
	        effectFaceBitmap = null;
	        recycleFaceRectClickBmp();
	        recycleBitmap(maskBitmap);
	        maskBitmap = null;
	    }
	    
	    private void recycleBitmap(Bitmap needRecycleBmp){
	        if ((needRecycleBmp != null) && 
	        		(!needRecycleBmp.isRecycled())){
	          needRecycleBmp.recycle(); 
	        }
	      }

	    public Bitmap getBaseBitmap() {
	        return baseBitmap;
	    }

	    public void setBaseBitmap(Bitmap baseBitmap) {
	        if (this.baseBitmap != baseBitmap){
	        	this.baseBitmap = baseBitmap;
	        }
	    }

	    public Bitmap getEffectBitmap() {
	    	if (effectBitmap != null)
	    	{
	    		// Logs whether the stored bitmap has been recycled; it is returned either way.
	    		Log.d(TAG,"effectBitmap recycle    ：：："+effectBitmap.isRecycled());

	    	}
	        return effectBitmap;
	    }

	    public void setEffectBitmap(Bitmap effectBitmap){


	    	    // The same reference changes nothing; otherwise the previous image is recycled, so
	    	    // callers must not keep drawing it. Passing null recycles the old image and clears
	    	    // the field.
	    	    if (this.effectBitmap != effectBitmap){
	    	      if ((this.effectBitmap != null) && 
	    	    		  (!this.effectBitmap.isRecycled())){
	    	        this.effectBitmap.recycle();
	    	        this.effectBitmap = null;
	    	      }
	    	      this.effectBitmap = effectBitmap;	    	      	    		  
	    	    }
	    	 
	    }


	    public Bitmap getCircleBitmap() {
	      if (circleBitmap == null){
	        // Decodes the wheel background when it is missing or recycled; this needs a non-null
	        // context, and each decode allocates a new bitmap.
	        circleBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.face_pretty_bg_wheel);
	      }else if (circleBitmap.isRecycled()){
	    	  circleBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.face_pretty_bg_wheel);
	      }
	      return circleBitmap;
	    }

	    public void setCircleBitmap(Bitmap circleBitmap){
	        if (this.circleBitmap != circleBitmap){
	        	this.circleBitmap = circleBitmap;
	        }
	      }

	    public Bitmap getFaceBitmap() {
	        return faceBitmap;
	    }

	    public void setFaceBitmap(Bitmap faceBitmap) {
	      // Unlike setEffectBitmap, replacing the face image does not recycle the previous one.
	      if (this.faceBitmap != faceBitmap){
	    	  this.faceBitmap = faceBitmap;
	      }
	    }

	    public Bitmap getEffectFaceBitmap() {
	        return effectFaceBitmap;
	    }

	    public void setEffectFaceBitmap(Bitmap effectFaceBitmap) {
	        if (this.effectFaceBitmap != effectFaceBitmap){
	        	this.effectFaceBitmap = effectFaceBitmap;
	        }
	      }

}
