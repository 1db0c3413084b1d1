/*
 * Creates and runs live effect objects, either LiveEffectFrame or Le3dLiveEffect, around one
 * shared Le3DGraphFBOManager. Native libraries load when the class is initialised and the FBO
 * manager is built in the constructor; a destoryEffect call finishes and clears it, and the next
 * create call builds a fresh one. doLiveEffect feeds a texture or a byte buffer into an effect,
 * runs it and returns the output texture or JPEG bytes. The class also stores the selected effect
 * type and whether the effect list is shown, only holding them for callers.
 */
package com.lenovo.scg.camera.effect;

import android.util.Log;

import com.lenovo.scg.gallery3d.glrenderer.BasicTexture;
import com.lenovo.scg.gallery3d.glrenderer.Le3DFBOTexture;
import com.lenovo.scg.le3deffect.Le3DEffect;
import com.lenovo.scg.le3deffect.Le3DFBO;
import com.lenovo.scg.le3deffect.Le3DGraphFBOManager;

public class LiveEffectManager {

    private String TAG = "LiveEffectManager";

	static {
    	// Runs once when the class is loaded, before any instance can create effects.
    	Le3DEffect.loadNativeLibs();
    }

    private Le3DFBOTexture mFBOTexture;

    /**
     * Starts at no effect until a caller sets one.
     */
    private Le3dLiveEffectFactory.Type mType = Le3dLiveEffectFactory.Type.LE3D_Effect_None;

    private Le3DGraphFBOManager mFboManager;

    private boolean mIsShowEffectList = true;

    public LiveEffectManager(){
        mFboManager = new Le3DGraphFBOManager();
    	mFboManager.Init();
    }

    /**
     * Rebuilds the manager if a destoryEffect call has cleared it.
     */
    public LiveEffectFrame createLiveEffectFrame(Le3dLiveEffectFactory.Type type,Le3DFBO fbo){
          if(mFboManager == null){
              mFboManager = new Le3DGraphFBOManager();
              mFboManager.Init();
          }
    	  LiveEffectFrame eLiveEffectFrame = new LiveEffectFrame(type,fbo,mFboManager);
          return eLiveEffectFrame;
    }

    public Le3dLiveEffect createLiveEffect(Le3dLiveEffectFactory.Type type,int width,int height){
        // The manager field is passed here as it is and, after being rebuilt if null, set again
        // before init.
        Le3dLiveEffect eLiveEffect = new Le3dLiveEffect(type,width,height,0,mFboManager);
        if(mFboManager == null){
            mFboManager = new Le3DGraphFBOManager();
            mFboManager.Init();
        }
        eLiveEffect.setFBOManager(mFboManager);
        eLiveEffect.init();
        return eLiveEffect;
    }

    public Le3dLiveEffect createLiveEffect(Le3dLiveEffectFactory.Type type,int width,int height,Le3DFBO fbo){
        Le3dLiveEffect eLiveEffect = new Le3dLiveEffect(type,width,height,0,mFboManager, fbo);
        if(mFboManager == null){
            mFboManager = new Le3DGraphFBOManager();
            mFboManager.Init();
        }
        eLiveEffect.setFBOManager(mFboManager);
        eLiveEffect.init();
        return eLiveEffect;
    }

   public void setEffectFrameFBO(LiveEffectFrame eLiveEffect,Le3DFBO fbo){
    	  if(eLiveEffect != null){
    	      eLiveEffect.setFBO(fbo);
    	  }
   }

   public Le3DFBO createFBO(int width,int height){

       Le3DFBO eFBO = new Le3DFBO(width,height);
       // Init runs before returning, so the FBO is ready to bind as output.
       eFBO.Init();

       return eFBO;
   }

   /**
    * A null effect does no work and returns null.
    */
   public BasicTexture doLiveEffect(Le3dLiveEffect eLiveEffect,int textureID,int texWidth,int texHeight,boolean IsExt){

       if(eLiveEffect != null){

           eLiveEffect.setInputTex(textureID, texWidth, texHeight, IsExt);
           eLiveEffect.doEffect();

       }

       return eLiveEffect != null ? eLiveEffect.getFBOTexture() : null;

   }

   public BasicTexture doLiveEffect(LiveEffectFrame eLiveEffect,int textureID,int texWidth,int texHeight,boolean IsExt){

       if(eLiveEffect != null){

           eLiveEffect.setInputTex(textureID, texWidth, texHeight, IsExt);
           eLiveEffect.doEffect();

       }

       return eLiveEffect != null ? eLiveEffect.getFBOTexture() : null;

   }

   public byte[] doLiveEffect(LiveEffectFrame eLiveEffect,byte[] data,int width,int height){

       byte[] eRet = null;
       if(eLiveEffect != null){

           // A buffer of width*height*3/2 bytes is treated as YUV, anything else as JPEG.
           if(data.length == width*height*3/2){

               Log.d(TAG, "doLiveEffect yuv");
               eLiveEffect.setYUVData(data, width, height);
               eLiveEffect.doEffect();
           }else{
               eLiveEffect.setJpegData(data);
               eLiveEffect.doEffect();
           }
           // Both paths read the result back as JPEG bytes from the frame's FBO.
           eRet = eLiveEffect.getJPEGData();
           Log.d(TAG, "doLiveEffect yuv eRet = "+eRet);
       }

       return eRet;
   }

   public boolean changeEffectFrame(LiveEffectFrame eLiveEffect,Le3dLiveEffectFactory.Type dstType,BasicTexture texture){
       // Returns false when the frame already has the requested type.
       return eLiveEffect.changeEffect(dstType, texture);
   }


    /**
     * Finishing the shared manager affects every effect created with it; it stays null until the
     * next create call.
     */
    public void destoryEffect(LiveEffectFrame effectFrame){
          if(effectFrame != null){
              effectFrame.finish();

          }
        if(mFboManager != null)
        {
            mFboManager.Finish();
            mFboManager = null;
        }
    }

    /**
     * Same teardown as the LiveEffectFrame overload, for a Le3dLiveEffect.
     */
    public void destoryEffect(Le3dLiveEffect effectFrame){
        if(effectFrame != null){
            effectFrame.finish();
        }
        if(mFboManager != null)
        {
            mFboManager.Finish();
            mFboManager = null;
        }
    }

    public Le3dLiveEffectFactory.Type getCurrentType(){
    	return mType;
    }

    public void setCurrentType(Le3dLiveEffectFactory.Type type){
    	mType = type;
    }

    public void setIsShowEffectList(boolean isShow){
        Log.d(TAG, "setIsShowEffectList isShow = "+isShow);
        mIsShowEffectList = isShow;
    }

    public boolean getIsShowEffectList(){
        Log.d(TAG, "setIsShowEffectList isShow = "+mIsShowEffectList);
        return mIsShowEffectList;
    }

}
