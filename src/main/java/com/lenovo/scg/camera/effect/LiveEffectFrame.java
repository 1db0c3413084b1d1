/*
 * Wraps one effect graph of a chosen type together with the FBO it renders into and a texture
 * built on that FBO. The constructor creates the graph, gives it the shared FBO manager and
 * initialises it; callers then supply input as a texture, YUV bytes or JPEG bytes, call doEffect,
 * and read the result through the FBO texture or the FBO's pixel and JPEG getters. changeEffect
 * swaps the graph in place on the same FBO, and finish releases the graph and drops the texture.
 */
package com.lenovo.scg.camera.effect;

import com.lenovo.scg.gallery3d.glrenderer.BasicTexture;
import com.lenovo.scg.gallery3d.glrenderer.Le3DFBOTexture;
import com.lenovo.scg.le3deffect.EffectTexture2D;
import com.lenovo.scg.le3deffect.Le3DFBO;
import com.lenovo.scg.le3deffect.Le3DGraphFBOManager;

public class LiveEffectFrame {
    private Le3dLiveEffectFactory.Type mType;

    private EffectTexture2D mEffectGraphFilter;

    private Le3DFBO mFBO;

    /**
     * Rebuilt whenever a new FBO is set, so it always wraps the current output.
     */
    private Le3DFBOTexture mFBOTexture;

	/**
	 * Kept so changeEffect can give a replacement graph the same manager.
	 */
	private Le3DGraphFBOManager mGraphFBOManager;

    public LiveEffectFrame(Le3dLiveEffectFactory.Type type,Le3DFBO fbo,Le3DGraphFBOManager fboManager) {
        mType = type;
		mGraphFBOManager = fboManager;
        mEffectGraphFilter = Le3dEffectGraphManager.createEffectGraph(type);
		// The manager is set before Init, and output is bound only when an FBO is given.
		mEffectGraphFilter.setFBOManager(fboManager);
        mEffectGraphFilter.Init();
        if (fbo != null) {
            mEffectGraphFilter.setOutput(fbo);
            mFBO = fbo;
            if (mFBOTexture == null) {
                mFBOTexture = new Le3DFBOTexture(mFBO);
            }
        }
    }

    /**
     * A null FBO is ignored and the previous output is kept.
     */
    public void setFBO(Le3DFBO fbo) {
        if (fbo != null) {
            mEffectGraphFilter.setOutput(fbo);
            mFBO = fbo;
            mFBOTexture = new Le3DFBOTexture(mFBO);
        }
    }
     private void setFBOManager(Le3DGraphFBOManager fboManager)
     {
     	mEffectGraphFilter.setFBOManager(fboManager);
     }

    public void doEffect() {
        mEffectGraphFilter.doEffect();
    }

    public void setYUVData(byte[] data, int width, int height) {
        mEffectGraphFilter.setData(data, width, height);
    }

    public void setJpegData(byte[] data) {
        mEffectGraphFilter.setSourceData(data);
    }

    public void setInputTex(int textureID, int texWidth, int texHeight, boolean IsExt) {
        mEffectGraphFilter.setInput(textureID, texWidth, texHeight, IsExt);
    }

    public byte[] getRGBData() {
        return mFBO.getPixels();
    }

    public byte[] getJPEGData() {
        return mFBO.getJpegData();
    }

    public Le3dLiveEffectFactory.Type getEffectType() {
        return mType;
    }

    public BasicTexture getFBOTexture() {
        return mFBOTexture;
    }

    /**
     * The graph reference is cleared, so a second call does nothing; the FBO itself is not
     * released here.
     */
    public void finish() {
        if (mEffectGraphFilter != null) {
            mEffectGraphFilter.Finish();
            mEffectGraphFilter = null;
        }
        if (mFBOTexture != null) {
            mFBOTexture = null;
        }
    }

    public boolean changeEffect(Le3dLiveEffectFactory.Type NewType,BasicTexture texture){

        boolean eRet = false;

        // Asking for the current type returns false and leaves the graph untouched.
        if(NewType != mType){
            mEffectGraphFilter.Finish();
            mEffectGraphFilter = Le3dEffectGraphManager.createEffectGraph(NewType);
			mEffectGraphFilter.setFBOManager(mGraphFBOManager);
			mEffectGraphFilter.Init();
			mEffectGraphFilter.setOutput(mFBO);
            // The new graph reads the given texture as an external texture (true) and keeps
            // writing to the existing FBO.
            mEffectGraphFilter.setInput(texture.getId(), texture.getWidth(),
                                            texture.getHeight(), true);
            mType = NewType;
            eRet = true;
        }

        return eRet;
    }

}
