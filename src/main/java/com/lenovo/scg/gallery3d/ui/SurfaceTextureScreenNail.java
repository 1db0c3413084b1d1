/*
 * Draws camera preview frames that reach a SurfaceTexture bound to an external OES texture, either
 * onto the screen through a GLCanvas or into an offscreen RawTexture render target.
 * acquireSurfaceTexture must run first to create the texture pair. Each draw then latches the
 * newest frame under the object lock and picks one source: a Gauss blur result, the external
 * texture (optionally wrapped with a toast background), or preview-callback buffers converted to
 * RGBA8888 or YUV420sp textures. It can also read back the framebuffer once for a pending save
 * callback. Blur, toast and draw-target changes are posted through the Controller's queueEvent and
 * are dropped when no controller is set. releaseSurfaceTexture frees the GL objects and queues
 * teardown of the helpers.
 */
package com.lenovo.scg.gallery3d.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera.CameraInfo;
import android.os.Handler;
import android.util.Log;

import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.previewcallback.PreviewCallbackManager;
import com.lenovo.scg.camera.previewcallback.PreviewTexDataBufManager;
import com.lenovo.scg.common.le3d.GaussBlurManager;
import com.lenovo.scg.common.le3d.ToastBackGroundManager;
import com.lenovo.scg.common.utils.ApiHelper;
import com.lenovo.scg.gallery3d.glrenderer.BasicTexture;
import com.lenovo.scg.gallery3d.glrenderer.ExtTexture;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.glrenderer.GLES20Utils;
import com.lenovo.scg.gallery3d.glrenderer.PreviewCbTextureRGBA8888;
import com.lenovo.scg.gallery3d.glrenderer.PreviewCbTextureYUV420sp;
import com.lenovo.scg.camera.previewcallback.PreviewTexDataBuffer;
import com.lenovo.scg.gallery3d.glrenderer.RawTexture;
import com.lenovo.scg.le3deffect.Le3DEffect;

/**
 * Draw the content from|to SurfaceTexte.
 */
@TargetApi(ApiHelper.VERSION_CODES.HONEYCOMB)
public abstract class SurfaceTextureScreenNail implements ScreenNail,
        SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "SurfaceTextureScreenNail";
    /**
     * Texture target defined by the OES_EGL_image_external extension; a SurfaceTexture streams
     * only into a texture created with this target.
     */
    private static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;

    static{
        // Runs once when the class is initialised, so the native converters and 3D effect
        // libraries are present before any instance draws; a missing library fails class loading
        // itself.
        System.loadLibrary("LeConvertDataToTexture");
        Le3DEffect.loadNativeLibs();
    }

    /**
     * Selects the source that draw uses. Normal draws the external texture. Normal_Self_Texture
     * does the same but also drains one pending callback buffer. The other two draw converted
     * callback buffers. Only the screen path handles RGBA8888_Texture.
     */
    public enum PreviewTexDrawMode {
        Normal,//default
        RGBA8888_Texture,
        YUV420SP_Texture,
        Normal_Self_Texture,
    };

    /**
     * Only MirroHorizontal changes output, and only on the FBO path, where it is passed as the
     * flip flag to drawTexture1_1.
     */
    public enum eMirroType {
        MirroNone,
        MirroHorizontal,
        MirroVertical,
    };

    public enum eDrawTarget {
        TargetScreen,
        TargetFbo,
    };

    /**
     * A save request is one-shot: draw resets the mode to SaveNone as soon as the callback has
     * been invoked.
     */
    private enum eSavePreviewMode {
        SaveNone,
        SaveAllScreen,
        SaveClipRect,
    };

    public interface ISavePreview {
        public void onSavePreview(Bitmap bmpPreview);
    };
    /**
     * Callback, target bitmap and clip rect for a pending preview save; draw clears each one after
     * it is delivered.
     */
    private ISavePreview mISavePreview;
    private eSavePreviewMode mSavePreviewMode;
    private Bitmap mbmpPreview;
    private Rect mRcSavePreview;

    /**
     * Counts frames drawn from a fresh callback buffer versus frames that reused the last uploaded
     * data; they are only incremented and logged.
     */
    private int mDuplicateFrames = 0;
    private int mPreviewFrames = 0;
    private PreviewTexDrawMode mPreviewTexDrawMode;
    protected Handler mCameraMainHandle ;
    private PreviewCbTextureYUV420sp mPreviewCbTextureYUV420sp;
    private PreviewCbTextureRGBA8888 mPreviewCbTextureRGBA8888;
    private PreviewCallbackManager mPreviewCallbackManager;

    private SurfaceTexture mSurfaceTexture;
    private int mWidth;
    private int mHeight;
    protected ExtTexture mExtTexture;

    /**
     * Filled by getTransformMatrix on every draw and handed out unchanged by getTransformMatrix(),
     * so callers see the latest frame's matrix.
     */
    private float[] mTransform = new float[16];
    /**
     * Guarded by this; draw returns immediately while it is false, which keeps draw from touching
     * a texture that is not yet built or already released.
     */
    private boolean mHasTexture = false;
    public interface Controller {
        public void queueEvent(Runnable r);
    }
    private Controller mController;
    private GaussBlurManager mGaussBlurManager;

    private Rect mDrawRect;
    private eDrawTarget mDrawTarget;
    private eMirroType mMirroType;
    private RawTexture mFboDrawVertical;
    private RawTexture mFboDrawHorizontal;
    private RawTexture mFboDraw;
    private GLRoot mGLRoot;

    private ToastBackGroundManager mToastBackGroundManager;

    /**
     * Starts with the plain external-texture mode, on-screen drawing, no mirroring and no pending
     * save; mGLRoot null makes the FBO path treat orientation as 0.
     */
    public SurfaceTextureScreenNail() {
        setPreviewTexDrawMode(PreviewTexDrawMode.Normal);
        mDrawTarget = eDrawTarget.TargetScreen;
        mMirroType = eMirroType.MirroNone;
        mSavePreviewMode = eSavePreviewMode.SaveNone;
        mGLRoot = null;
    }

    /**
     * Full-screen save: on the next draw the current framebuffer is read into bmpPreview when it
     * is non-null, and the callback then receives that bitmap (or null).
     */
    public void setSavePreviewCb(ISavePreview cb, Bitmap bmpPreview){
        mISavePreview = cb;
        mbmpPreview = bmpPreview;
        mSavePreviewMode = eSavePreviewMode.SaveAllScreen;
    }

    /**
     * Clip save also needs setSavePreviewClipRect; draw waits until both the callback and the rect
     * are set, so the two calls can come in either order.
     */
    public void setSavePreviewCbWithClip(ISavePreview cb){
        mISavePreview = cb;
        mSavePreviewMode = eSavePreviewMode.SaveClipRect;
    }

    public void setSavePreviewClipRect(Rect rcClip){
        mRcSavePreview = rcClip;
    }

    public void setController(Controller controller) {
        mController = controller ;
    }

    /**
     * Without a controller the runnable is discarded, so blur, toast and draw-target requests have
     * no effect until setController has been called.
     */
    private void queueEvent(Runnable r) {
        if (mController != null) {
            mController.queueEvent(r);
        }
    }

    public void setGLRoot(GLRoot glRoot) {
        mGLRoot = glRoot;
    }

    /**
     * Needs a current GL context through canvas and uses the size from an earlier setSize. The
     * flag is raised last, under the lock, so draw never sees a half-built texture pair.
     */
    public void acquireSurfaceTexture(GLCanvas canvas) {
        mExtTexture = new ExtTexture(canvas, GL_TEXTURE_EXTERNAL_OES);
        mExtTexture.setSize(mWidth, mHeight);
        mSurfaceTexture = new SurfaceTexture(mExtTexture.getId());
        setDefaultBufferSize(mSurfaceTexture, mWidth, mHeight);
        mSurfaceTexture.setOnFrameAvailableListener(this);

        synchronized (this) {
            mHasTexture = true;
        }
    }

    @TargetApi(ApiHelper.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private static void setDefaultBufferSize(SurfaceTexture st, int w, int h) {
        if (ApiHelper.HAS_SET_DEFALT_BUFFER_SIZE) {
            st.setDefaultBufferSize(w, h);
        }
    }

    @TargetApi(ApiHelper.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static void releaseSurfaceTexture(SurfaceTexture st) {
        // The listener is detached before release so onFrameAvailable is not invoked on a released
        // texture.
        st.setOnFrameAvailableListener(null);
        if (ApiHelper.HAS_RELEASE_SURFACE_TEXTURE) {
            st.release();
        }
    }

    @Override
    public abstract void onFrameAvailable(SurfaceTexture surfaceTexture);

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    /**
     * Assumes acquireSurfaceTexture ran, since mExtTexture is dereferenced unconditionally. The
     * flag is cleared first under the lock, so a draw on another thread bails out before the
     * textures are recycled.
     */
    public void releaseSurfaceTexture() {
        synchronized (this) {
            mHasTexture = false;
        }
        mExtTexture.recycle();
        mExtTexture = null;
        releaseSurfaceTexture(mSurfaceTexture);
        mSurfaceTexture = null;
        if(mFboDrawVertical!=null){
            mFboDrawVertical.recycle();
            mFboDrawVertical = null;
        }
        if(mFboDrawHorizontal!=null){
            mFboDrawHorizontal.recycle();
            mFboDrawHorizontal = null;
        }

        if(mPreviewCbTextureYUV420sp != null){
            mPreviewCbTextureYUV420sp.deleteTextures();
            mPreviewCbTextureYUV420sp=null;
        }
        if(mPreviewCbTextureRGBA8888 != null){
            mPreviewCbTextureRGBA8888.deleteTextures();
            mPreviewCbTextureRGBA8888=null;
        }

        // These only queue work; finish is queued before destroy so the blur manager is finished
        // before it is destroyed and nulled.
        finishGaussBlur();
        destroyGaussBlur();
        destroyToastBackGround();
    }

    /**
     * Before acquireSurfaceTexture this sets the size used to create the textures. Afterwards it
     * only resizes the ExtTexture, not the SurfaceTexture's buffer; resizeTexture applies both.
     */
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        if (mExtTexture != null) {
            mExtTexture.setSize(width, height);
        }
    }

    /**
    * be careful use !
    */
    public void resizeTexture() {
        // Reapplies the stored size to both the ExtTexture and the SurfaceTexture buffer. It does
        // nothing before acquireSurfaceTexture, because mExtTexture is null then.
        if (mExtTexture != null) {
            mExtTexture.setSize(mWidth, mHeight);
            setDefaultBufferSize(mSurfaceTexture, mWidth, mHeight);
        }
    }
    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y, int w, int h) {

        // The whole frame, readback included, runs under this lock, so releaseSurfaceTexture's
        // flag change cannot interleave with GL work on the texture.
        synchronized (this) {
            if (!mHasTexture){
                return;
            }
            // updateTexImage latches the newest queued frame into the external texture; its matrix
            // then goes into mTransform, which every branch below passes to the canvas.
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mTransform);
            if(mDrawTarget == eDrawTarget.TargetScreen){
                //support mirror
                canvas.save(GLCanvas.SAVE_FLAG_MATRIX);
                // Flips the image vertically about the centre of the draw rect, shifted down by
                // getYOffset. Example: x=0, y=0, w=1080, h=1440 with offset 0 gives a pivot at
                // (540, 720).
                int centerX = x+w/2;
                int centerY = y+h/2;
                int nYOffset = getYOffset(w,h);
                centerY = centerY + nYOffset;
                canvas.translate(centerX, centerY);
                canvas.scale(1.0f, -1.0f, 1.0f);

                canvas.translate(-centerX, -centerY);
                updateTransformMatrix(mTransform);
                if(isGaussBlur()){
                    boolean bRatio_16_9 = false;
                    // Detects a 16:9 portrait rect. Example: w=1080, h=1920 gives 1.7778 minus
                    // 1.7778, which is 0 and below 0.01, so it is 16:9. h=1440 gives a difference
                    // of 0.444, so the branch with the vertical offset is used.
                    float fRatio = Math.abs(((float)h/(float)w) - 16f/9f);
                    if (fRatio < 0.01f){
                        bRatio_16_9 = true;
                    }
                    boolean bFinish = false;
                    if(bRatio_16_9){
                        // The width and height arguments are given as mHeight, mWidth. The
                        // non-16:9 branch passes RATIO_4_3_DEFAULT_TRANS_Y as the last argument;
                        // the 16:9 branch passes 0.
                        bFinish = mGaussBlurManager.getGaussBlurFBO(
                                mExtTexture.getId(), mHeight, mWidth,true,0);
                    }else{
                        bFinish = mGaussBlurManager.getGaussBlurFBO(
                                mExtTexture.getId(), mHeight, mWidth,true,(int)CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y);
                    }
                    BasicTexture GaussBlurFBOTexture = mGaussBlurManager.getGaussBlurFBOTexture();
                    if(GaussBlurFBOTexture !=null) {
                        if(bRatio_16_9){
                            canvas.drawTexture(GaussBlurFBOTexture,mTransform,x, y, w, h);
                        }else{
                            int nWidth = 0 ;
                            int nHheight = 0;
                            // A negative y swaps the screen dimensions before centring. Example:
                            // on a 1080x1920 screen with y<0, nWidth=1920 and nHheight=1080,
                            // giving offsets (420, -420). Otherwise both offsets are 0 and the
                            // blur covers the screen exactly.
                            if(y<0 ){
                                nWidth = CameraUtil.mScreenHeight;
                                nHheight = CameraUtil.mScreenWidth;
                            } else {
                                nWidth = CameraUtil.mScreenWidth;
                                nHheight = CameraUtil.mScreenHeight;
                            }
                            int nOffsetX = ( nWidth-CameraUtil.mScreenWidth )/2;
                            int nOffsetY = (nHheight-CameraUtil.mScreenHeight)/2;
                            canvas.drawTexture(GaussBlurFBOTexture,mTransform,nOffsetX, nOffsetY, CameraUtil.mScreenWidth, CameraUtil.mScreenHeight);
                        }
                    }
                    // Once the manager reports it is finished, its destruction is queued, so the
                    // next draws fall through to the normal branches.
                    if(bFinish){
                        destroyGaussBlur();
                    }
                } else if(PreviewTexDrawMode.Normal == mPreviewTexDrawMode){
                    // getTexture substitutes the toast-background texture when one is shown;
                    // otherwise it returns mExtTexture itself.
                    BasicTexture mExtTextureNew = getTexture(mExtTexture, true, mWidth, mHeight);
                    canvas.drawTexture(mExtTextureNew, mTransform, x, y, w, h);
                } else if(PreviewTexDrawMode.Normal_Self_Texture == mPreviewTexDrawMode){
                    BasicTexture mExtTextureNew = getTexture(mExtTexture, true, mWidth, mHeight);
                    canvas.drawTexture(mExtTextureNew, mTransform, x, y, w, h);
                    // In this mode the preview still comes from the external texture. Any buffer
                    // waiting for conversion is taken and handed straight back unused, inside the
                    // manager's lock. mPreviewCallbackManager must have been set.
                    PreviewTexDataBufManager ptdbMngr = mPreviewCallbackManager.getPreviewTexDataBufManager();
                    if(ptdbMngr != null){
                        synchronized(ptdbMngr)
                        {
                            PreviewTexDataBuffer dataBuf = ptdbMngr.getBufferForConvertToTexture();
                            if(dataBuf != null) {
                                ptdbMngr.returnBufferForDealOut(dataBuf);
                            }
                        }
                    }
                } else if(PreviewTexDrawMode.RGBA8888_Texture == mPreviewTexDrawMode){
                    // A fresh buffer is uploaded and drawn. Without one, the last uploaded data is
                    // redrawn, or the external texture is drawn when nothing has been uploaded
                    // yet. When the RGBA texture is null, nothing is drawn.
                    if(mPreviewCbTextureRGBA8888 != null){
                        PreviewTexDataBufManager ptdbMngr = mPreviewCallbackManager.getPreviewTexDataBufManager();
                        if(ptdbMngr != null){
                            synchronized(ptdbMngr)
                            {
                                PreviewTexDataBuffer dataBuf = ptdbMngr.getBufferForConvertToTexture();
                                if(dataBuf != null) {
                                    mPreviewCbTextureRGBA8888.SetElementsData(dataBuf);
                                    canvas.drawTexture(mPreviewCbTextureRGBA8888, mTransform, x, y, w, h);
                                    ptdbMngr.returnBufferForDealOut(dataBuf);
                                    mPreviewFrames++;
                                }else {
                                    if(mPreviewCbTextureRGBA8888.hasSetData()){
                                        canvas.drawTexture(mPreviewCbTextureRGBA8888, mTransform, x, y, w, h);
                                        mDuplicateFrames ++;
                                    }else{
                                        canvas.drawTexture(mExtTexture, mTransform, x, y, w, h);
                                    }
                                }
                            }
                        }else {
                            // With no buffer manager, nothing is drawn here but the frame is still
                            // counted as a duplicate.
                            mDuplicateFrames ++;
                        }
                    }
                } else if(PreviewTexDrawMode.YUV420SP_Texture == mPreviewTexDrawMode && mPreviewCbTextureYUV420sp != null){
                    // Same fresh / repeat / external fallback order as the RGBA8888 branch, with
                    // logging. When mPreviewCbTextureYUV420sp is null this mode draws nothing on
                    // screen.
                    PreviewTexDataBufManager ptdbMngr = mPreviewCallbackManager.getPreviewTexDataBufManager();
                    if(ptdbMngr != null){
                        synchronized(ptdbMngr)
                        {
                            PreviewTexDataBuffer dataBuf = ptdbMngr.getBufferForConvertToTexture();
                            if(dataBuf != null) {
                                mPreviewCbTextureYUV420sp.SetElementsData(dataBuf);
                                canvas.drawTexture(mPreviewCbTextureYUV420sp, mTransform, x, y, w, h);
                                ptdbMngr.returnBufferForDealOut(dataBuf);
                                mPreviewFrames++;
                                Log.i("SurfaceTextureFrames", "mPreviewFrames = " + mPreviewFrames);
                            } else {
                                if(mPreviewCbTextureYUV420sp.hasSetData()) {
                                    canvas.drawTexture(mPreviewCbTextureYUV420sp, mTransform, x, y, w, h);
                                    mDuplicateFrames ++;
                                    Log.i("SurfaceTextureFrames", "mDuplicateFrames = " + mDuplicateFrames);
                                }else{
                                    canvas.drawTexture(mExtTexture, mTransform, x, y, w, h);
                                }
                            }
                        }
                    }else{
                        mDuplicateFrames ++;
                        Log.i("SurfaceTextureFrames", "mDuplicateFrames = " + mDuplicateFrames);
                    }
                }
                // Pairs with the save above so the vertical flip does not leak into later canvas
                // drawing.
                canvas.restore();
            } else if(mDrawTarget == eDrawTarget.TargetFbo){
                // Offscreen path. The root's compensation picks the target: 0 or 180 selects the
                // vertical FBO with rotation 0, while 90 or 270 selects the horizontal FBO with
                // rotation 90. Example: ori=270 gives 270%180=90, so the FBO is mHeight by mWidth.
                // With no GL root, ori stays 0.
                int ori = 0;
                if (mGLRoot != null) {
                    ori = mGLRoot.getCompensation();
                }
                boolean bVertical = (ori % 180) == 0;
                Log.d(TAG, "bVertical ="+bVertical+"orienation = "+ori+"mGLRoot= "+mGLRoot);
                int nRotation = (bVertical)?0:90;
                prepareFbo(bVertical);
                canvas.beginRenderTarget(mFboDraw);
                // Cleared to transparent black, so a mode that draws nothing leaves an empty
                // target rather than the previous frame.
                canvas.clearBuffer(0,0,0,0);

                //support mirror mode
                if(PreviewTexDrawMode.Normal == mPreviewTexDrawMode){
                    if(mMirroType == eMirroType.MirroHorizontal){
                        canvas.drawTexture1_1(mExtTexture, mTransform, nRotation, true);
                    } else {
                        canvas.drawTexture1_1(mExtTexture, mTransform, nRotation, false);
                    }
                } else if(PreviewTexDrawMode.Normal_Self_Texture == mPreviewTexDrawMode){
                    if(mMirroType == eMirroType.MirroHorizontal){
                        canvas.drawTexture1_1(mExtTexture, mTransform, nRotation, true);
                    } else {
                        canvas.drawTexture1_1(mExtTexture, mTransform, nRotation, false);
                    }
                    PreviewTexDataBufManager ptdbMngr = mPreviewCallbackManager.getPreviewTexDataBufManager();
                    if(ptdbMngr != null){
                        synchronized(ptdbMngr)
                        {
                            PreviewTexDataBuffer dataBuf = ptdbMngr.getBufferForConvertToTexture();
                            if(dataBuf != null) {
                                ptdbMngr.returnBufferForDealOut(dataBuf);
                            }
                        }
                    }
                } else if(PreviewTexDrawMode.YUV420SP_Texture == mPreviewTexDrawMode && mPreviewCbTextureYUV420sp != null){
                    // Mirrors the screen-path YUV logic: a fresh buffer, otherwise the last data,
                    // otherwise the external texture, each drawn with the rotation and mirror
                    // flag.
                    PreviewTexDataBufManager ptdbMngr = mPreviewCallbackManager.getPreviewTexDataBufManager();
                    if(ptdbMngr != null){
                        synchronized(ptdbMngr)
                        {
                            PreviewTexDataBuffer dataBuf = ptdbMngr.getBufferForConvertToTexture();
                            if(dataBuf != null) {
                                mPreviewCbTextureYUV420sp.SetElementsData(dataBuf);
                                if(mMirroType == eMirroType.MirroHorizontal){
                                    canvas.drawTexture1_1(mPreviewCbTextureYUV420sp, mTransform, nRotation, true);
                                } else {
                                    canvas.drawTexture1_1(mPreviewCbTextureYUV420sp, mTransform, nRotation, false);
                                }
                                ptdbMngr.returnBufferForDealOut(dataBuf);
                                mPreviewFrames++;
                                Log.i("SurfaceTextureFrames", "mPreviewFrames = " + mPreviewFrames);
                            }else {
                                if(mPreviewCbTextureYUV420sp.hasSetData()) {
                                    if(mMirroType == eMirroType.MirroHorizontal){
                                        canvas.drawTexture1_1(mPreviewCbTextureYUV420sp, mTransform, nRotation, true);
                                    } else {
                                        canvas.drawTexture1_1(mPreviewCbTextureYUV420sp, mTransform, nRotation, false);
                                    }
                                    mDuplicateFrames ++;
                                    Log.i("SurfaceTextureFrames", "mDuplicateFrames = " + mDuplicateFrames);
                                }else{
                                    if(mMirroType == eMirroType.MirroHorizontal){
                                        canvas.drawTexture1_1(mExtTexture, mTransform, nRotation, true);
                                    } else {
                                        canvas.drawTexture1_1(mExtTexture, mTransform, nRotation, false);
                                    }
                                }
                            }
                        }
                    }else{
                        mDuplicateFrames ++;
                        Log.i("SurfaceTextureFrames", "mDuplicateFrames = " + mDuplicateFrames);
                    }
                }
                canvas.endRenderTarget();
            }

            // Runs after either path has drawn, reading from whatever framebuffer is bound at this
            // point; the callback fires at most once per request.
            if(mSavePreviewMode==eSavePreviewMode.SaveAllScreen){
                if(mISavePreview!=null){
                    if(mbmpPreview!=null){
                        GLES20Utils.readCurrentFBO(mbmpPreview);
                    }
                    mISavePreview.onSavePreview(mbmpPreview);
                    mbmpPreview=null;
                    mISavePreview=null;
                    mSavePreviewMode=eSavePreviewMode.SaveNone;
                }
            }
            else if(mSavePreviewMode==eSavePreviewMode.SaveClipRect){
                // When the callback or the clip rect is still missing, the request stays pending
                // and is retried on later draws.
                if(mISavePreview!=null && mRcSavePreview!=null){
                    Bitmap bmpClip = GLES20Utils.readCurrentFBO(mRcSavePreview);
                    mISavePreview.onSavePreview(bmpClip);
                    mISavePreview=null;
                    mRcSavePreview=null;
                    mSavePreviewMode=eSavePreviewMode.SaveNone;
                }
            }
        }
    }
    /**
     * False whenever no manager exists, so draw never dereferences a null blur manager.
     */
    private boolean isGaussBlur(){
        return mGaussBlurManager!=null && mGaussBlurManager.isGaussBlur();
    }
    @Override
    public void draw(GLCanvas canvas, RectF source, RectF dest) {
        // Only the rect-based draw above is supported; this overload always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public abstract void noDraw();

    @Override
    public abstract void recycle();

    /**
     * Hook called on the screen path after the matrix is fetched and before drawing; subclasses
     * may edit mTransform in place. The FBO path does not call it.
     */
    protected void updateTransformMatrix(float[] matrix) {
    }

    @Override
    public float[] getTransformMatrix() {
        // Returns the live array, which the next draw overwrites.
        return mTransform;
    }

    /**
     * The manager is created lazily inside the queued runnable, so it is created and started on
     * the controller's queue rather than on the calling thread.
     */
    public void startGaussBlur(final Bitmap bmpCameraPreview,  final Rect gaussExtRect, final boolean bZoom) {
        queueEvent(new Runnable(){
            public void run() {
                if (null == mGaussBlurManager) {
                    mGaussBlurManager = new GaussBlurManager();
                }
                mGaussBlurManager.startGaussBlur(bmpCameraPreview, gaussExtRect, bZoom);
            }
        });

    }
    public void startGaussBlur(final Rect gaussExtRect) {
        queueEvent(new Runnable(){
            public void run() {
                if (null == mGaussBlurManager) {
                    mGaussBlurManager = new GaussBlurManager();
                }
                mGaussBlurManager.startGaussBlur(gaussExtRect);
            }
        });
    }

    /**
     * Only queues the finish; mGaussBlurManager stays set until destroyGaussBlur runs.
     */
    public void finishGaussBlur() {
        queueEvent(new Runnable(){
            public void run() {
                if (mGaussBlurManager != null) {
                    mGaussBlurManager.finishGaussBlur();
                }
            }
        });
    }
    /**
     * Nulling the manager makes isGaussBlur and getYOffset report no blur on the next draw.
     */
    public void destroyGaussBlur() {
        queueEvent(new Runnable() {
            public void run() {
                if (null != mGaussBlurManager) {
                    mGaussBlurManager.destroyGaussBlur();
                    mGaussBlurManager = null;
                }
            }
        });
    }

    /**
     * Reads the manager from the calling thread without the lock, so it may lag queued start or
     * destroy requests.
     */
    public boolean isInGaussBlur() {
        boolean bGaussBlur = false;
        if (null != mGaussBlurManager) {
            Log.i("GaussBlurTrace", "isInGaussBlur------------------------mGaussBlurManager.isGaussBlur:" + mGaussBlurManager.isGaussBlur());
            bGaussBlur = mGaussBlurManager.isGaussBlur();
        }
        return bGaussBlur;
    }

    /**
     * Ignored when no blur manager exists at the time the runnable runs, so it should follow
     * startGaussBlur.
     */
    public void setCameraGaussBlurBitmap(final Bitmap bitmap) {
        queueEvent(new Runnable() {
            public void run() {
                if (null != mGaussBlurManager) {
                    mGaussBlurManager.setCamera2dScreenShotBmp(bitmap);
                }
            }
        });
    }

    public void setMirroType(eMirroType mirroType){
        mMirroType = mirroType;
    }

    @Override
    public void SetDrawTarget(final eDrawTarget drawTarget){
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if(drawTarget == eDrawTarget.TargetScreen && mDrawTarget==eDrawTarget.TargetFbo){
                    mDrawTarget = drawTarget;
                    resetFboDrawTexture();
                } else {
                    mDrawTarget = drawTarget;
                }
            }
        });
    }
    /**
     * Keeps two FBOs, one mWidth by mHeight and one transposed, and recreates either when setSize
     * has changed. Example: mWidth=1440, mHeight=1080 gives a vertical 1440x1080 and a horizontal
     * 1080x1440. Both are allocated on first use, whichever is selected.
     */
    private void prepareFbo(boolean bVertical){
        if(mFboDrawVertical!=null && (mFboDrawVertical.getWidth()!=mWidth || mFboDrawVertical.getHeight()!=mHeight))
        {
            mFboDrawVertical.recycle();
            mFboDrawVertical = null;
        }
        if(mFboDrawHorizontal!=null && (mFboDrawHorizontal.getWidth()!=mHeight || mFboDrawHorizontal.getHeight()!=mWidth))
        {
            mFboDrawHorizontal.recycle();
            mFboDrawHorizontal = null;
        }
        if(mFboDrawVertical==null){
            mFboDrawVertical = new RawTexture(mWidth, mHeight, true);
        }
        if(mFboDrawHorizontal==null){
            mFboDrawHorizontal = new RawTexture(mHeight, mWidth, true);
        }
        if(bVertical){
            mFboDraw = mFboDrawVertical;
        } else {
            mFboDraw = mFboDrawHorizontal;
        }
    }
    /**
     * Frees both FBOs; prepareFbo reallocates them on the next FBO draw.
     */
    private void resetFboDrawTexture(){
        if(mFboDrawVertical!=null ){
            mFboDrawVertical.recycle();
            mFboDrawVertical = null;
        }
        if(mFboDrawHorizontal!=null ){
            mFboDrawHorizontal.recycle();
            mFboDrawHorizontal = null;
        }
    }


    @Override
    public BasicTexture getFboDrawTexture() {
        // Null until the first FBO draw.
        return mFboDraw;
    }
    @Override
    public BasicTexture getGaussBlurFboTexture(BasicTexture in){
        // Returns the input itself unless a blur is active, in which case the input is blurred at
        // its own size with a 0 offset and the blur output is returned.
        BasicTexture out = in;
        if(mGaussBlurManager!=null && mGaussBlurManager.isGaussBlur()&&in!=null){
            mGaussBlurManager.getGaussBlurFBO(in.getId(),in.getWidth(),in.getHeight(),false,0);
            out = mGaussBlurManager.getGaussBlurFBOTexture();
        }
        return out;
    }
    /**
     * Passes the toast rect and colour arrays through to getTexture; a null input is returned as
     * is.
     */
    public BasicTexture getFboDrawTextureWithBg(BasicTexture in,float[] rectArray,float[] textColorArray) {

        BasicTexture out = in;
        if(in !=null){
            out =  getTexture(in, false, in.getWidth(), in.getHeight(),rectArray,textColorArray);
        }
        return out;
    }
    /**
     * Only a real change has effect. Switching to Normal with a handler set posts message 12345
     * after 33 ms; reselecting the same mode sends nothing.
     */
    public void setPreviewTexDrawMode(PreviewTexDrawMode cameraPreviewMode){
        Log.d(TAG, "mode= %d"+cameraPreviewMode);
        if(mPreviewTexDrawMode != cameraPreviewMode)
        {
            mPreviewTexDrawMode = cameraPreviewMode;
            if(mPreviewTexDrawMode == PreviewTexDrawMode.Normal && null != mCameraMainHandle){
                mCameraMainHandle.sendEmptyMessageDelayed(12345, 33L);
            }
        }
    }

    public void setCameraMainHandler(Handler cameraUIContollerHandler) {
        mCameraMainHandle = cameraUIContollerHandler;
    }

    public PreviewTexDrawMode getPreviewTexDrawMode(){
        return mPreviewTexDrawMode;
    }

    public void setPreviewCallbackManager(PreviewCallbackManager manager){
        mPreviewCallbackManager = manager;
    }

    /**
     * Needs setPreviewCallbackManager first, since the preview size comes from its data buffer
     * manager. An existing texture is reset and resized instead of being reallocated.
     */
    public void initPreviewTextureYUV420sp(){
        if(mPreviewCbTextureYUV420sp == null){
            mPreviewCbTextureYUV420sp= new PreviewCbTextureYUV420sp(mPreviewCallbackManager.getPreviewCbDataBufManager().getPreviewWidth(), mPreviewCallbackManager.getPreviewCbDataBufManager().getPreviewHeight());
        }
        else{
            mPreviewCbTextureYUV420sp.resetData();
            mPreviewCbTextureYUV420sp.setSize(mPreviewCallbackManager.getPreviewCbDataBufManager().getPreviewWidth(), mPreviewCallbackManager.getPreviewCbDataBufManager().getPreviewHeight());
        }
    }
    /**
     * Same reuse rule as the YUV initialiser: the texture is created once, then reset and resized
     * on later calls.
     */
    public void initPreviewTextureRGBA8888(){
        if(mPreviewCbTextureRGBA8888 == null){
            mPreviewCbTextureRGBA8888= new PreviewCbTextureRGBA8888(mPreviewCallbackManager.getPreviewCbDataBufManager().getPreviewWidth(), mPreviewCallbackManager.getPreviewCbDataBufManager().getPreviewHeight());
        }
        else{
            mPreviewCbTextureRGBA8888.resetData();
            mPreviewCbTextureRGBA8888.setSize(mPreviewCallbackManager.getPreviewCbDataBufManager().getPreviewWidth(), mPreviewCallbackManager.getPreviewCbDataBufManager().getPreviewHeight());
        }
    }

    /**
     * The manager is created lazily inside the queued runnable, and later calls reinitialise it.
     */
    public void showToastBackGround(){
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (null == mToastBackGroundManager) {
                    mToastBackGroundManager = new ToastBackGroundManager();
                }
                mToastBackGroundManager.initToastBackGround();
            }
        });
    }

    public void showToastBackGround(final float[] rectArray, final float[] textColorArray){
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (null == mToastBackGroundManager) {
                    mToastBackGroundManager = new ToastBackGroundManager();
                }
                mToastBackGroundManager.initToastBackGround(rectArray, textColorArray);
            }
        });
    }

    /**
     * Hides the background but keeps the manager for a later show.
     */
    public void hideToastBackGround(){
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (null != mToastBackGroundManager) {
                    mToastBackGroundManager.hide();
                }
            }
        });
    }
    /**
     * Destroys the manager's content but leaves the field set, so a later showToastBackGround
     * reuses the same manager.
     */
    public void destroyToastBackGround(){
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (null != mToastBackGroundManager) {
                    mToastBackGroundManager.destroy();
                }
            }
        });
    }
    /**
     * Returns the texture with the toast background applied, if it is shown.
     */
    public  BasicTexture getTexture(BasicTexture in,boolean isExtTexture,int nWid, int nHei,
                                          float[] rectArray,float[] textColorArray){
        // Falls back to the input whenever there is no manager, it is not showing, the input is
        // null or the manager returns null.
        BasicTexture out = in;
        if (null != mToastBackGroundManager) {
            if (mToastBackGroundManager.isShowTostBackGround() && in!=null) {
                BasicTexture texture = mToastBackGroundManager.getTexture(in.getId(), isExtTexture, nWid, nHei, rectArray, textColorArray);
                if(texture!=null){
                    out = texture;
                }
            }
        }
        return out;
    }
    /**
     * Returns the texture with the toast background applied, if it is shown.
     */
    public  BasicTexture getTexture(BasicTexture in,boolean isExtTexture,int nWid, int nHei){
        // Same fallback rules as the overload above, without the rect and colour arrays; draw uses
        // this one on the screen path.
        BasicTexture out = in;
        if (null != mToastBackGroundManager) {
            if (mToastBackGroundManager.isShowTostBackGround() && in!=null) {
                BasicTexture texture = mToastBackGroundManager.getTexture(in.getId(), isExtTexture, nWid, nHei);
                if(texture!=null){
                    out = texture;
                }
            }
        }
        return out;
    }
    /**
     * The offset is nonzero only while a blur is active, the rect is 4:3, the camera is not
     * front-facing and the rect is as wide as the screen. Example: width=1080 on a 1080x1920
     * screen with height=1440 gives (1920-1440)/2 = 240 minus RATIO_4_3_DEFAULT_TRANS_Y, truncated
     * to int.
     */
    private int getYOffset(int width,int height){
            int nOffset = 0;
            boolean bRatio_4_3 = false;
            if(mGaussBlurManager!=null && mGaussBlurManager.isGaussBlur()){
                float fRatio = Math.abs(((float)height/(float)width) - 4f/3f);
                if((fRatio < 0.01f)) {//4:3
                    bRatio_4_3 = true;
                }
                if(bRatio_4_3 && CameraUtil.CameraId != CameraInfo.CAMERA_FACING_FRONT && width == CameraUtil.mScreenWidth){
                    nOffset = (int) ((CameraUtil.mScreenHeight-height)/2 - CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y);
                }
            }
            return nOffset;
    }

}
