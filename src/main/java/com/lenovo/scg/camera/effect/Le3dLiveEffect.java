/*
 * Runs one filter pass for a view. init() either makes a framebuffer of width by height or adopts
 * the one it was given, builds the effect graph for the type through Le3dEffectGraphManager,
 * points the graph's output at that framebuffer and wraps the framebuffer in a texture. On each
 * frame the caller sets the input texture, calls doEffect(), then draws the texture returned by
 * getFBOTexture(). finish() tears down the graph and releases the framebuffer only if this object
 * made it.
 */
package com.lenovo.scg.camera.effect;

import com.lenovo.scg.gallery3d.glrenderer.BasicTexture;
import com.lenovo.scg.gallery3d.glrenderer.Le3DFBOTexture;
import com.lenovo.scg.le3deffect.EffectTexture2D;
import com.lenovo.scg.le3deffect.Le3DEffect;
import com.lenovo.scg.le3deffect.Le3DFBO;
import com.lenovo.scg.le3deffect.Le3DGraphFBOManager;

/**
 * One live effect of a view: its filter draws the input texture into a framebuffer of the view's
 * size (made here unless one is given), whose texture the view then draws. init() before use,
 * finish() after.
 */
public class Le3dLiveEffect {

    static {
        // Runs once when the class is first initialized, so this call happens before any
        // constructor or init() uses the effect classes.
        Le3DEffect.loadNativeLibs();
    }

    private final Le3dLiveEffectFactory.Type mType;
    private final int mWidth;
    private final int mHeight;
    private final int mTexUnitId;
    private Le3DGraphFBOManager mFBOManager;
    private Le3DFBO mFBO;
    private final boolean mOwnFBO;
    private EffectTexture2D mEffectGraph;
    private Le3DFBOTexture mFBOTexture;

    public Le3dLiveEffect(Le3dLiveEffectFactory.Type type, int width, int height, int texUnitId,
            Le3DGraphFBOManager fboManager) {
        this(type, width, height, texUnitId, fboManager, null);
    }

    public Le3dLiveEffect(Le3dLiveEffectFactory.Type type, int width, int height, int texUnitId,
            Le3DGraphFBOManager fboManager, Le3DFBO fbo) {
        mType = type;
        mWidth = width;
        mHeight = height;
        mTexUnitId = texUnitId;
        mFBOManager = fboManager;
        mFBO = fbo;
        // Ownership is decided here: a null fbo means init() creates one and finish() releases it,
        // while a given fbo is never finished by this class.
        mOwnFBO = fbo == null;
    }

    public void setFBOManager(Le3DGraphFBOManager fboManager) {
        mFBOManager = fboManager;
    }

    /** Builds the filter and the framebuffer; false when either can't be made. */
    public boolean init() {
        // A framebuffer that was passed in is used as it is, with no Init() call.
        if (mFBO == null) {
            mFBO = new Le3DFBO(mWidth, mHeight, mTexUnitId);
            if (!mFBO.Init()) {
                return false;
            }
        }
        mEffectGraph = Le3dEffectGraphManager.createEffectGraph(mType);
        // The manager is handed to the graph before its Init(). A later setFBOManager only changes
        // the field and not the graph that is already built.
        mEffectGraph.setFBOManager(mFBOManager);
        // On failure, a framebuffer this object created stays in mFBO and mFBOTexture stays null;
        // finish() still releases the framebuffer.
        if (!mEffectGraph.Init()) {
            return false;
        }
        mEffectGraph.setOutput(mFBO);
        mFBOTexture = new Le3DFBOTexture(mFBO);
        return true;
    }

    public void setInputTex(int textureID, int texWidth, int texHeight, boolean isExt) {
        // Before init() or after finish() the graph is null, so this call and doEffect do nothing.
        if (mEffectGraph != null) {
            mEffectGraph.setInput(textureID, texWidth, texHeight, isExt);
        }
    }

    public void doEffect() {
        if (mEffectGraph != null) {
            mEffectGraph.doEffect();
        }
    }

    /**
     * Null before a successful init() and again after finish().
     */
    public BasicTexture getFBOTexture() {
        return mFBOTexture;
    }

    public void finish() {
        if (mEffectGraph != null) {
            mEffectGraph.Finish();
            mEffectGraph = null;
        }
        if (mOwnFBO && mFBO != null) {
            mFBO.Finish();
            mFBO = null;
        }
        mFBOTexture = null;
    }
}
