package com.lenovo.scg.camera.effect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lenovo.scg.camera.mode.EffectMode;
import com.lenovo.scg.gallery3d.glrenderer.BasicTexture;
import com.lenovo.scg.le3deffect.Le3DFBO;

/**
 * The full-screen live effect of the effect mode: draws the camera preview through the chosen
 * effect into a framebuffer of the preview's size, and runs a picture taken through the same
 * effect. Runs on the GL thread.
 */
public class EffectFrameManager {
    private final LiveEffectManager mEffectManager = new LiveEffectManager();
    private Le3dLiveEffectFactory.Type mType = Le3dLiveEffectFactory.Type.LE3D_Effect_None;
    private LiveEffectFrame mPreviewFrame;
    private Le3DFBO mPreviewFBO;
    private boolean mShowEffect = true;
    private int mPreviewWidth;
    private int mPreviewHeight;

    /** The preview texture through the current effect, as a texture of width x height. */
    public BasicTexture doPreviewEffect(int textureId, int width, int height, boolean isExt) {
        if (mPreviewFrame != null && (width != mPreviewWidth || height != mPreviewHeight)) {
            destoryEffect();
        }
        if (mPreviewFrame == null) {
            mPreviewWidth = width;
            mPreviewHeight = height;
            mPreviewFBO = mEffectManager.createFBO(width, height);
            mPreviewFrame = mEffectManager.createLiveEffectFrame(mType, mPreviewFBO);
        }
        return mEffectManager.doLiveEffect(mPreviewFrame, textureId, width, height, isExt);
    }

    /** Draws the preview through another effect from now on. */
    public void changeScreenEffect(Le3dLiveEffectFactory.Type type, BasicTexture texture) {
        mType = type;
        mEffectManager.setCurrentType(type);
        if (mPreviewFrame != null && texture != null) {
            mEffectManager.changeEffectFrame(mPreviewFrame, type, texture);
        }
    }

    public void destoryEffect() {
        if (mPreviewFrame != null) {
            mEffectManager.destoryEffect(mPreviewFrame);
            mPreviewFrame = null;
        }
        if (mPreviewFBO != null) {
            mPreviewFBO.Finish();
            mPreviewFBO = null;
        }
    }

    /** Whether the effect list is shown over the preview. */
    public void setEffectHideOrShowState(boolean show) {
        mShowEffect = show;
        mEffectManager.setIsShowEffectList(show);
    }

    public boolean getEffectShowOrHideState() {
        return mShowEffect;
    }

    public void setCurrentEffectType(Le3dLiveEffectFactory.Type type) {
        mType = type;
        mEffectManager.setCurrentType(type);
    }

    public Le3dLiveEffectFactory.Type getCurrentEffectType() {
        return mType;
    }

    /**
     * The picture (YVU420sp or JPEG, width x height) through the current effect, as the RGBA
     * pixels of the effect's framebuffer; with no effect the picture itself. The orientation is
     * saved with the picture, so it and the one-shot flag leave the pixels as they are.
     */
    public byte[] ReadYUVFBO(byte[] data, int width, int height, int orientation,
            boolean isOneShot) {
        if (mType == Le3dLiveEffectFactory.Type.LE3D_Effect_None || data == null) {
            return data;
        }
        Le3DFBO fbo = mEffectManager.createFBO(width, height);
        LiveEffectFrame frame = mEffectManager.createLiveEffectFrame(mType, fbo);
        if (data.length == width * height * 3 / 2) {
            frame.setYUVData(data, width, height);
        } else {
            frame.setJpegData(data);
        }
        frame.doEffect();
        byte[] rgba = frame.getRGBData();
        frame.finish();
        fbo.Finish();
        return rgba;
    }

    /** Tells the effect mode that the effect picture is ready to be saved. */
    public void sendEffectSaveFinish(Handler handler, byte[] data) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(EffectMode.SAVE_EFFECT_FINISHED);
        Bundle bundle = new Bundle();
        bundle.putByteArray(EffectMode.EFFECT_RGBA_DATA, data);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
