/*
 * Draws a texture at a screen position after passing it through a live effect and then a mask
 * pass. Position comes from a center point and the view size, so setViewSize must run before the
 * center setters, which derive the corner and mViewRect from mWidth and mHeight. On each draw,
 * doEffect lazily creates the effect from the manager and yields mFBOTexture. doMaskBlend then
 * renders that texture through a mask filter into a mask FBO, and the FBO's texture is what
 * reaches the canvas. destoryEffect frees all of these so the next draw rebuilds them;
 * setEffectManager and setTexture must be called before the first draw.
 */
package com.lenovo.scg.camera.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.Log;
import android.view.MotionEvent;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.glrenderer.BasicTexture;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.glrenderer.Le3DFBOTexture;
import com.lenovo.scg.gallery3d.ui.GLView;
import com.lenovo.scg.le3deffect.Le3DFBO;
import com.lenovo.scg.le3deffect.MaskFilterTexture;

public class BasicTextureGLView extends GLView{
    
    private String TAG = "BasicTextureGLView";
    protected Context mContext;
    protected float mWidth;
    protected float mHeight;
    protected float mScreenWidth;
    protected float mScreenHeight;
    protected float mCenterX;
    protected float mCenterY;
    protected int mLeftDownX;
    protected int mLeftDownY;
    /**
     * Screen-space bounds kept in step with mLeftDownX/mLeftDownY by both center setters; the hit
     * tests read only this rect.
     */
    protected Rect mViewRect = new Rect();
    private int mID;

    private Le3dLiveEffectFactory.Type mType = Le3dLiveEffectFactory.Type.LE3D_Effect_None;
    private Le3DFBO mEffectViewFBO;
    private Le3DFBOTexture mMaskFBOTexture;
    private EventListener mEventListener;
    protected boolean mEnableSetAlpha;
    /**
     * -1 means no alpha; the canvas alpha is applied only when this differs from -1 and
     * mEnableSetAlpha is also true.
     */
    protected float mAlpha;
    
    protected BasicTexture mTexture;
    /**
     * Output of the live effect; once set, getTexture returns it instead of mTexture.
     */
    protected BasicTexture mFBOTexture;
    
    private LiveEffectManager mEffectManager;
    
    private Le3DFBO mMaskFBO;
    
    private Le3dLiveEffect mEffect;
    
    protected Bitmap mMaskBitmap;
    
    private MaskFilterTexture mMaskFilter;
    
    public BasicTextureGLView(Context context){
        mContext = context;
        mEnableSetAlpha = false;
        mAlpha = -1;
        mEffect = null;
        mMaskBitmap = null;
    }
    
    public void setID(int id){
        mID = id;
    }
    
    public int getID(){
        return mID;
    }
    
    public void setCenterPointInScreen(float centerx,float centery){
        mCenterX = centerx;
        mCenterY = centery;
        // Example: size 100x60 and center (200,150) give corner (150,120) and rect left 150, top
        // 120, right 250, bottom 180, so mLeftDownY here is the smaller y.
        mLeftDownX = (int) (centerx - (mWidth) / 2);
        mLeftDownY = (int) (centery - (mHeight) / 2);
        mViewRect.left = mLeftDownX;
        mViewRect.bottom = (int) (mLeftDownY + mHeight);
        mViewRect.right = (int) (mLeftDownX + mWidth);
        mViewRect.top = mLeftDownY; 
    }
    
    /**
     * Here mLeftDownY is the larger y (center plus half height) and top is derived by subtracting
     * the height. The same example gives mLeftDownY 180 with an identical rect, so only the
     * drawing origin differs.
     */
    public void setCenterPointInScreenForward(float centerx,float centery){
        mCenterX = centerx;
        mCenterY = centery;
        mLeftDownX = (int) (centerx - (mWidth) / 2);
        mLeftDownY = (int) (centery + (mHeight) / 2);
        mViewRect.left = mLeftDownX;
        mViewRect.top = (int) (mLeftDownY - mHeight);
        mViewRect.right = (int) (mLeftDownX + mWidth);
        mViewRect.bottom = mLeftDownY; 
    }

    public Rect getRect(){
        return mViewRect;
    }
    
    public BasicTexture getTexture(){

        return mFBOTexture != null ? mFBOTexture : mTexture;
    }
    
    public void setViewSize(float width,float height){
        mWidth = width;
        mHeight = height;
    }
    
    public float getViewWidth(){
        return mWidth;
    }
    
    public float getViewHeight(){
        return mHeight;
    }
    
    public void setScreenSize(float width,float height){
        mScreenWidth = width;
        mScreenHeight = height;
    }
    
    public float getCenterX(){
        return mCenterX;
    }
    
    public float getCenterY(){
        return mCenterY;
    }
    
    public void setTexture(BasicTexture texture){
        mTexture = texture;

    }
    
    public boolean setFBO(Le3DFBO fbo){
        mEffectViewFBO = fbo;
        return true;
    }
  
    /**
     * The effect is created once from the view size and FBO and then reused. The output texture
     * may be replaced on each call and is sized to the source texture, not the view. This needs
     * mEffectManager and mTexture to be non-null, and it always returns true.
     */
    protected boolean doEffect(){
        if(mEffect == null){
            mEffect = mEffectManager.createLiveEffect(mType, (int) mWidth, (int) mHeight, mEffectViewFBO);
        }
        mFBOTexture = mEffectManager.doLiveEffect(mEffect, mTexture.getId(), mTexture.getWidth(), mTexture.getHeight(), false);
        mFBOTexture.setSize(mTexture.getWidth(), mTexture.getHeight());
        return true;
    }
    
    public void setEffectManager(LiveEffectManager effectManager){
        mEffectManager = effectManager;
    }
    
    /**
     * mEffect is cleared only when a manager exists. Every other resource is released and nulled
     * on its own, so the next doEffect and doMaskBlend recreate whatever is missing.
     */
    public void destoryEffect(){
    	if(mEffectManager != null){
    		mEffectManager.destoryEffect(mEffect);
    		mEffect = null;
    	}
    	if(mFBOTexture != null){
    	    mFBOTexture.recycle();
    	    mFBOTexture = null;
    	}
    	if(mMaskFBO != null){
    	    mMaskFBO.Finish();
    	    mMaskFBO = null;
    	}

        if(mMaskFBOTexture != null){
            mMaskFBOTexture.recycle();
            mMaskFBOTexture = null;
        }
        
        if(mMaskFilter != null){
            mMaskFilter.Finish();
            mMaskFilter = null;
        }
        
        if(mMaskBitmap != null){
            mMaskBitmap.recycle();
            mMaskBitmap = null;
        }
    }
    
    protected Bitmap getBitmap(int id){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inMutable = true;
        return BitmapFactory.decodeResource(mContext.getResources(),id,options);
    }
    
    /**
     * The mask bitmap, the mask FBO (sized to the view when first built) and the filter are each
     * built once. The filter's source bitmap is set only at creation. The result lands in mMaskFBO
     * and is read through mMaskFBOTexture.
     */
    protected void doMaskBlend(){

        if(mMaskBitmap == null)
        {
            mMaskBitmap = getBitmap(R.drawable.camera_effect_mask);
        }
        if(mMaskFBO == null){
            mMaskFBO = new Le3DFBO((int)mWidth,(int)mHeight);
            mMaskFBO.Init();
            
            mMaskFBOTexture = new Le3DFBOTexture(mMaskFBO);
            mMaskFBOTexture.setEnableBlending(true);
        }
        
        
        
        if(mMaskFilter == null)
        {
            mMaskFilter = new MaskFilterTexture();
            mMaskFilter.Init();
            mMaskFilter.setSrc(mMaskBitmap);
        }
        
        // Output and destination are reassigned on every call because doEffect can hand back a
        // different texture each frame.
        mMaskFilter.setFboOut(mMaskFBO);
        mMaskFilter.setDst(mFBOTexture.getId(), mFBOTexture.getTextureWidth(), mFBOTexture.getTextureHeight(),false);
        mMaskFilter.DoEffect();
    }
    
    public void setAlpha(float alpha){
        Log.d("tyl", "call set alpha!!!");
        mEnableSetAlpha = true;
        mAlpha = alpha;
    }
    
    public float getAlpha(){
        return mAlpha;
    }
    
    public void resetAlpha(){
        Log.d("tyl", "call reset alpha!!!");
        mAlpha = -1;
        mEnableSetAlpha = false;
    }
    
    public void draw(GLCanvas canvas){

        
        // Only INVISIBLE suppresses drawing; any other visibility value still draws.
        if(getVisibility() != GLView.INVISIBLE){
            if(doEffect()){
                // The source's clip rect is copied to both derived textures, so the drawn result
                // is clipped the same way as the source.
                if(mTexture.IsEnableClip())
                {
                    mFBOTexture.setEnableClip(true);
                    mFBOTexture.setClipRect(mTexture.getClipRect());
                }
                GLES20.glDisable(GLES20.GL_BLEND);
                doMaskBlend();
                
                if(mTexture.IsEnableClip())
                {
                    mMaskFBOTexture.setEnableClip(true);
                    mMaskFBOTexture.setClipRect(mTexture.getClipRect());
                }
                
                // The alpha is set on the shared canvas and is not restored here.
                if(mAlpha != -1 && mEnableSetAlpha){
                    Log.d("tyl", "set alpha!! mAlpha ="+mAlpha+"mEnableSetAlpha = "+mEnableSetAlpha);
                    canvas.setAlpha(mAlpha);
                }
                // The mask output is stretched to the view size at the computed corner, whatever
                // size the textures have.
                canvas.drawTexture(mMaskFBOTexture, mLeftDownX, mLeftDownY, (int)mWidth, (int)mHeight);
            }
            else{
                canvas.drawTexture(mTexture, mLeftDownX, mLeftDownY, (int)mWidth, (int)mHeight);
            }
        }
    }
    
    public void setEffectType(Le3dLiveEffectFactory.Type type){
        mType = type;
    }
    
    public Le3dLiveEffectFactory.Type getEffectType(){
        return mType;
    }
    
    public void setEventListener(EventListener listener){
        mEventListener = listener;
    }
    
    public EventListener getEventListener(){
        return mEventListener;
    }
    
    public boolean clickInRect(int x,int y){
        return getRect().contains(x, y);
    }
    
    /**
     * Unlike Rect.contains, which excludes the right and bottom edges, this float overload treats
     * all four edges as inside.
     */
    public boolean clickInRect(float x, float y) {
        return x >= mViewRect.left && x <= mViewRect.right
                && y >= mViewRect.top && y <= mViewRect.bottom;
    }
    
    /**
     * moveY is subtracted, so screen y runs opposite to the move. Example: center (200,150) moved
     * by (10,20) becomes (210,130), and the rect is recomputed through setCenterPointInScreen.
     */
    public void onMoveInScreen(float moveX,float moveY){
        mCenterX = mCenterX + moveX;
        mCenterY = mCenterY - moveY;
        setCenterPointInScreen(mCenterX, mCenterY);
    }
    
    /**
     * Always returns false, so the event is never consumed; a down press inside the rect only
     * logs.
     */
    @Override
    protected boolean onTouch(MotionEvent event) {
        if(event.getAction() != MotionEvent.ACTION_UP){
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                int x = (int) event.getX();
                int y = (int) event.getY();
                if(mViewRect.contains(x, y)){
                    Log.d("tyl", "view press down");
                }
                
            }
            else if(event.getAction() == MotionEvent.ACTION_MOVE)
            {
                 
            }
        }
        return false;
    }
}
