/*
 * Renders the camera preview through the current live effect and forwards effect changes and
 * captured pictures to an EffectFrameManager. Each render call runs the preview texture through
 * the manager, then draws the result full screen for a 16x9 preview ratio, or at three quarters of
 * the screen height offset by the front preview top margin otherwise, swapping width and height
 * when the compensation angle is not a multiple of 180. Effect changes, show or hide changes and
 * picture processing are posted to the GLSurfaceView queue so they run on the render thread; the
 * effect type setter and getters run on the caller's thread.
 */
package com.lenovo.scg.camera.effect;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.mode.EffectMode;
import com.lenovo.scg.gallery3d.glrenderer.BasicTexture;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.ui.GLRoot;
import com.lenovo.scg.gallery3d.ui.GLView;

public class LiveEffectFrameView extends GLView{

    private String TAG = "LiveEffectFrameView";

    private float mOrientation;

	private Context mContext;

    /**
     * Read once from display metrics at construction.
     */
    private float mScreenWidth;

    private float mScreenHeight;

    /**
     * Gap above the 4:3 preview, taken from the front preview top margin resource.
     */
    private float mDrawOffsetY;

    private EffectFrameManager mFrameManager = new EffectFrameManager();

    /**
     * Source preview texture; it has to be set before the first render.
     */
    private BasicTexture mTexture;
    private BasicTexture mFBOTexture;

    public LiveEffectFrameView(Context context) {
        mContext = context;
        mScreenWidth = mContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = mContext.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        mDrawOffsetY = context.getResources().getDimension(R.dimen.front_preview_topmargin);
    }

    public void setTexture(BasicTexture texture) {
        mTexture = texture;
    }

    @Override
    protected void render(GLCanvas canvas) {
        // The manager gets the texture's height before its width; the result is then sized back to
        // width by height.
        mFBOTexture = mFrameManager.doPreviewEffect(mTexture.getId(), mTexture.getHeight(), mTexture.getWidth(), false);
        if(mFBOTexture != null) mFBOTexture.setSize(mTexture.getWidth(), mTexture.getHeight());
        GLRoot root = getGLRoot();
        // The compensation angle is read every frame, so rotation takes effect on the next render.
        mOrientation = root.getCompensation();
        if(mFBOTexture != null){
            if(mOrientation%180 != 0){
                if(EffectMode.mPreviewRatio.equals("16x9")){
                    canvas.drawTexture(mFBOTexture, 0, 0, (int)(mScreenHeight), (int)(mScreenWidth));
                }else{
                    // Example: a 1080 by 1920 screen in the rotated 4:3 case draws from x equal to
                    // the top margin, 1440 wide and 1080 high.
                    mFBOTexture.draw(canvas,(int)(mDrawOffsetY), 0, (int)(mScreenHeight*3/4), (int)(mScreenWidth));
                }
            }else{
                if(EffectMode.mPreviewRatio.equals("16x9")){
                    canvas.drawTexture(mFBOTexture, 0, 0, (int)(mScreenWidth), (int)(mScreenHeight));
                }else{
                    // Example: a 1080 by 1920 screen upright in 4:3 draws 1080 wide and 1440 high,
                    // starting at the top margin.
                    mFBOTexture.draw(canvas,0, (int)(mDrawOffsetY), (int)(mScreenWidth), (int)(mScreenHeight*3/4));
                }
            }
        }
    }

    private void queueEvent(Runnable r) {
        ((GLSurfaceView) getGLRoot()).queueEvent(r);
    }

    public void destoryEffect() {
        if(mFrameManager != null){
            mFrameManager.destoryEffect();
        }
    }

    public boolean changeScreenEffect(final Le3dLiveEffectFactory.Type type) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mFrameManager.changeScreenEffect(type,mTexture);
            }
        });
        // Returns true at once, before the queued change has run.
        return true;
    }

    public void setEffectHideOrShowState(final boolean isShow) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mFrameManager.setEffectHideOrShowState(isShow);
            }
        });
    }

    public boolean getEffectShowOrHideState() {
        return mFrameManager.getEffectShowOrHideState();
    }

    public void setCurrentEffectType(Le3dLiveEffectFactory.Type type) {

        mFrameManager.setCurrentEffectType(type);
    }

    public Le3dLiveEffectFactory.Type getCurrentEffectType() {
        return mFrameManager.getCurrentEffectType();
    }

    public void startEffectPicTaken(final Handler effectHandler,
            final byte[] jpegData, final int width, final int height,
            final int orientation, final boolean IsOneShot) {

        // Reading the processed data and reporting it to the handler both happen on the render
        // thread, in that order.
        queueEvent(new Runnable() {

            @Override
            public void run() {
                byte[] effectData = mFrameManager.ReadYUVFBO(jpegData, width,
                        height, orientation, IsOneShot);
                mFrameManager.sendEffectSaveFinish(effectHandler, effectData);
            }
        });
    }

}
