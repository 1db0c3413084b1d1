/*
 * Switches the camera into a burst capture setup and back. init saves the current flash mode and
 * JPEG quality, forces flash off unless torch is on, sets quality to 85 and registers the tool
 * with ModeManager; uninit restores those values and unregisters. Between them, getScaleYUVData
 * converts each JPEG frame to YUV, filing a buffer in the frame cache and handing the YUV image to
 * the capture animation, while OnContinuousShotPictureTaken counts frames and posts an end message
 * when a burst stops short. init must run before any method that reads mPara or mPictureSize, and
 * the controller must also be castable to the photo, ZSD and animation controller types used
 * below.
 */
package com.lenovo.scg.camera;

import android.hardware.Camera;
import android.util.Log;

import com.lenovo.scg.LeImageJI.CLeImageColorFormat;
import com.lenovo.scg.LeImageJI.CLeImageTransformer;
import com.lenovo.scg.camera.data.ContinuousCacheTool;
import com.lenovo.scg.camera.data.ContinuousShotPara;
import com.lenovo.scg.camera.lescf.LeSCFBaseModeStub;
import com.lenovo.scg.camera.lescf.LeSCFContinuousShotModeStub;
import com.lenovo.scg.camera.mode.CaptureMode;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.mode.controller.ContinuousShotToolController;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.mode.controller.MulitiFrameCaptureAnimController;
import com.lenovo.scg.camera.mode.controller.ZSDController;
import com.lenovo.scg.common.animation.MulitiFrameCaptureAnim;
import com.lenovo.scg.common.utils.image.ConvertUtils;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.loger.SCGAssert;

import java.util.ArrayList;

/**
 * Helper for continuous shot capture: camera parameters, frame cache and capture animation.
 */
public class ContinuousShotTool implements LeSCFContinuousShotModeStub.ContinuousShotCallbackListener {
    public enum ContinuousShotMode {
        MODE_FAST,
        MODE_NORMAL,
    }

    public enum ContinuousShotImageFormat {
        FORMAT_JEPG,
        FORMAT_YUV,
    }

    /**
     * Frames reported so far by OnContinuousShotPictureTaken; reset sets it back to 0.
     */
    private int mCountNow = 0;
    private long mLastTime = 0;
    private long mCaptureStartTime = 0;
    private long mPictureTakenTime = 0;

    private ContinuousShotToolController mToolController = null;

    /** The continuous shot camera parameters stored for calling back, set via init() */
    private ContinuousShotPara mPara = null;
    /**
     * Flash mode and JPEG quality read in init before it changes them; uninit writes them back,
     * and a quality of -1 means none was saved.
     */
    private String mFlashStatusSave = null;
    private ContinuousCacheTool mCacheTool = null;
    private MulitiFrameCaptureAnim mAnimTool = null;
    /**
     * Parameters in force during the burst; uninit passes them to the stub's exit, and reset
     * replaces them with the stub's enter result.
     */
    private Camera.Parameters mParametersCache = null;
    private MulitiFrameCaptureAnim.MulitiFrameCaptureAnimListener mAnimEndListener = null;
    private int mOldQuality = -1;
    Camera.Size  mPictureSize = null;

    /**
     * Set by stopTakePicture and cleared by reset and uninit.
     */
    private boolean mStopNormal = false;

    /**
     * Constructor.
     *
     * @param controller
     *            The mode controller to be stored for calling
     *            back.
     * @throws Exception
     *             If the parameter is null.
     */
    public ContinuousShotTool(ModeBaseController controller) {
        // The cast lets null through, so a null controller reaches the assertion below, while a
        // controller of another type fails here with ClassCastException.
        mToolController = (ContinuousShotToolController) controller;
        // Avoid null mController
        SCGAssert.ThrowExceptionIfTure(mToolController == null, "controller can not be null");
    }

    private byte[] getYUVData(byte[] jpgData){
        // Relies on mPictureSize, which init reads from the burst camera parameters.
        int w = mPictureSize.width;
        int h = mPictureSize.height;

        byte[] outData = ConvertUtils.JPEG2YUV(jpgData, w, h, CLeImageColorFormat.YVU420sp); 
        
        return outData;
    }
    
    @SuppressWarnings("deprecation")
	public byte[] getScaleYUVData(byte[] jpgData, int w, int h, int format, boolean bNeedRotate){
    	Utils.TangjrLogEx("enter getScaleYUVData w=%d h=%d ", w, h);
        // Element 0 of the returned list is the YUV frame that is returned and animated, and
        // element 1 is the buffer stored in the frame cache; mCacheTool exists whenever mCacheFlag
        // is set, because init creates it under the same flag.
        ArrayList<byte[]> arrData = ConvertUtils.JPEG2YUVWithBuffer(jpgData, w, h, format, bNeedRotate);
        byte[] outData = arrData.get(0);
        byte[] jpgRotateData = arrData.get(1);
        if(mPara.mCacheFlag){
            mCacheTool.setCacheData(jpgRotateData);
        }
        if(mAnimTool != null && outData != null){
            mAnimTool.setYUVData(outData, w, h);
        }        
        return outData;
    }
    
    @SuppressWarnings("deprecation")
	public byte[] getScaleYUVData(byte[] jpgData, int w, int h, int format, boolean bNeedRotate, boolean bNeedRotateSmall){
    	Utils.TangjrLogEx("enter getScaleYUVData w=%d h=%d ", w, h);
        ArrayList<byte[]> arrData = ConvertUtils.JPEG2YUVWithBuffer(jpgData, w, h, format, bNeedRotate);
        byte[] outData = arrData.get(0);
        byte[] jpgRotateData = arrData.get(1);
        if(mPara.mCacheFlag){
            mCacheTool.setCacheData(jpgRotateData);
        }
        if(mAnimTool != null && outData != null){
        	byte[] outDataTmp = outData;
        	// The animation copy is rotated 90 degrees into a new buffer and given swapped
        	// dimensions, e.g. a 640x480 frame is shown as 480x640, while the caller still
        	// receives the unrotated outData.
        	if(bNeedRotateSmall){
        		outDataTmp = new byte[outData.length];
        		CLeImageTransformer trans = new CLeImageTransformer();
        		// Init and Finish bracket each rotation on a fresh transformer.
        		trans.Init();
        		trans.RotateYUVBuffer(outData, w, h, CLeImageTransformer.eTransformerType.ROTATE_90, outDataTmp);
        		trans.Finish();

        		mAnimTool.setYUVData(outDataTmp, h, w);
        	}
        	else{

        		mAnimTool.setYUVData(outDataTmp, w, h);
        	}
        }        
        return outData;
    }
    
    public void startMulitiFrameAnim(){
        if(mAnimTool != null){
        	mAnimTool.startAnimation();
        }
    }
    
    public void cancelMultiFrameAnim(){
    	if(mAnimTool != null){
    		mAnimTool.cancelAnimation();
    	}    	
    }
    
    public boolean isAniRunning(){
    	if(mAnimTool != null)
    		return mAnimTool.isAniRunning();
    	return false;
    }    
    
    public boolean getSupportZSD(){
    	// Returns true whatever the stub lookup gives.
    	mToolController.getSCFContinuousShotModeStub();
    	return true;
    }

    public void init(ContinuousShotPara para) {
        mPara = para;
        SCGAssert.ThrowExceptionIfFalse(mPara != null, "para = null");

        /*
         * Create the frame cache and the capture animation
         */
        if(mPara.mCacheFlag) {
        	// The cache and the animation exist only when caching is on; the accessors below check
        	// them for null to cover the other case.
        	mCacheTool = new ContinuousCacheTool();
        	mAnimTool = new MulitiFrameCaptureAnim((MulitiFrameCaptureAnimController)mToolController);
        	mAnimTool.setTotalFrameCount(para.mCount);
        	mAnimTool.setPlayMode(para.am);
        	// Re-applies a listener set before init, since setMulitiFrameCaptureAnimListener only
        	// forwards it when an animation already exists.
        	setMulitiFrameCaptureAnimListener(mAnimEndListener);
        }

        /**
         * First get original state from the camera parameters, second set for continuous shot mode
         */
        Camera.Parameters paraCache = mToolController.getParametersInCache().getCameraParameters();
        String sMode = paraCache.getFlashMode();
        Utils.TangjrLogEx("current flash mode=%s", sMode);

        mFlashStatusSave = sMode;

        // Torch mode is left as is; any other flash mode is switched off for the burst.
        if (!Camera.Parameters.FLASH_MODE_TORCH.equalsIgnoreCase(mFlashStatusSave)) {
            paraCache.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            Utils.TangjrLogEx("enter tool,set flash=off end");
        }
        mOldQuality = paraCache.getJpegQuality();
        // The old quality is kept so uninit can restore it; the new value reaches the device
        // through setParametersToCameraDevices.
        paraCache.setJpegQuality(85);
        setParametersToCameraDevices(paraCache);
        mParametersCache = paraCache;
        Utils.TangjrLogEx("enter continuous shot mode ---- normal,qualityOld=%d", mOldQuality);

        mPictureSize = mParametersCache.getPictureSize();
        
        // Registration is undone by uninit and, before init runs again, by reset.
        ModeManager.getInstance().registerContinuousShotTool(this);
    }

    public void setMulitiFrameCaptureAnimListener(MulitiFrameCaptureAnim.MulitiFrameCaptureAnimListener listener){
    	mAnimEndListener = listener;
        if (mAnimTool != null) {
            mAnimTool.setMulitiFrameCaptureAnimListener(listener);
        }
    }
    
    public ContinuousShotPara getContinuousShotPara() {
        return mPara;
    }

    public void reset() {
    	mStopNormal = false;
        mCountNow = 0;
        mLastTime  = 0;
        mCaptureStartTime = 0;
        mPictureTakenTime = 0;

        if (mCacheTool != null) {
            mCacheTool.reset();
        }

        mToolController.getSCFContinuousShotModeStub().reset();
        
        Camera.Parameters param = mToolController.getParametersInCache().getCameraParameters();
        Camera.Parameters paramNew = mToolController.getSCFContinuousShotModeStub().enter(param);
        // init reads flash mode and quality from the already modified parameters, so the values
        // saved by the first init are held here and put back after it; otherwise a saved auto
        // flash would be overwritten by off.
        String flashSave = mFlashStatusSave;
        int qualitySave = mOldQuality;
        ModeManager.getInstance().unRegisterContinuousShotTool(this);
        init(mPara);
        mFlashStatusSave = flashSave;
        mOldQuality = qualitySave;
        // The stub's enter result replaces the parameters that init cached.
        mParametersCache = paramNew;
        

        // reset also requires the controller to be a ZSDController, and reopens ZSD with the
        // super-photo type.
        ZSDController zsd = (ZSDController)mToolController;
        zsd.openZSD(CaptureMode.ZSDOpenCloseType.ZSD_TYPE_SUPER_PHOTO);
        Utils.TangjrLog("ContinuousShotTool openZSD end");
    }
    
    public void stopTakePicture(){
    	Utils.TangjrLog("continuous tool will call stopTakePicture");
    	// Only sets the flag; no capture call is made here.
    	mStopNormal = true;
    	Utils.TangjrLog("breakContinuousShot end");
    }

    /**
     * Exit the continuous shot mode, reset the flash status and camera
     * parameters. if exit fail, return false
     *
     */
    public boolean uninit() {
    	mStopNormal = false;
        boolean bSuc = false;

        PhotoController pc = (PhotoController)mToolController;

        // 3: snapshot in progress
        if(pc.getCameraState() != 3){
        	Log.e("scgdev", "11111");
            Utils.TangjrLog("continuous tool will exit! ");
            Camera.Parameters param = mParametersCache;

            Camera.Parameters pExitParam = mToolController.getSCFContinuousShotModeStub().exit(param);

            if (mFlashStatusSave != null) {
                // The restored flash mode reaches the device only with the quality push below,
                // which requires a saved quality above 0.
                pExitParam.setFlashMode(mFlashStatusSave);
            }
            if(mOldQuality > 0 && pExitParam != null){
                pExitParam.setJpegQuality(mOldQuality);
                setParametersToCameraDevices(pExitParam);

            }

            Utils.TangjrLog("continuous tool exit done! ");
            bSuc = true;
        } else {
        	Log.e("scgdev", "22222222222");
            Utils.TangjrLog("continuous tool can not exit,beause snap in progress");

            mToolController.getSCFContinuousShotModeStub().exit(mParametersCache);
        }

        // Both paths unregister and clear the cache, so init must run again before another burst.
        ModeManager.getInstance().unRegisterContinuousShotTool(this);

        if(mCacheTool != null){
            mCacheTool.clearCache();
        }

        return bSuc;
    }

    public void restoreFlash(){
        if(mFlashStatusSave != null){
            Utils.TangjrLog("continuous tool will restore flash:"+mFlashStatusSave);
            // Only this parameters object is changed; no push to the device follows here.
            Camera.Parameters para = mToolController.getParametersInCache().getCameraParameters();
            para.setFlashMode(mFlashStatusSave);
        }
    }
	
    @Override
    public boolean OnContinuousShotPictureTaken(byte[] data, boolean bRestartPreview) {
        Utils.TangjrLogEx("count=%d, bRestartPreview=%s time=%d",mCountNow, ""+bRestartPreview, System.currentTimeMillis());
        // The counter rises before the check, so with mCount 20 an early end on the 12th frame
        // (mCountNow 12) sends msgOnEnd, while an end on the 20th sends nothing.
        mCountNow++;

        if (bRestartPreview) {
            Utils.TangjrLogEx("continuous shot end end end");
            if(mCountNow < mPara.mCount) {
                if(mPara.mHandlerOnEnd != null){

                    Utils.TangjrLogEx("continuous tool send message: %d", mPara.msgOnEnd);
                    mPara.mHandlerOnEnd.sendEmptyMessage(mPara.msgOnEnd);
                }
            }
        }

        // Always returns false.
        return false;
    }

    public void onCameraError(int errorType, Camera camera) {

        // Errors go to the one-shot stub or to the continuous-shot stub, depending on mIsOneShot.
        if (mPara.mIsOneShot) {
            mToolController.getSCFOneShotModeStub().OnNotifyCallback(errorType);
        } else {
        	mToolController.getSCFContinuousShotModeStub().OnNotifyCallback(errorType);
        }
    }

    public interface OnPictureTakenListener {
        /**
         * Called when a picture is taken.
         *
         * @param data
         *            Data of the picture
         * @param index
         *            Serial number of the taken picture
         */
        public void onPictureTaken(byte[] data, int index);
    }

    /**
     * Returns null when caching was off at init; the lookup time is logged.
     */
    public byte[] getCacheData(int index){
        byte[] data = null;
        if(mCacheTool != null) {
        	long nStart = System.currentTimeMillis();
            data = mCacheTool.getCacheData(index);
            long nEnd =  System.currentTimeMillis();
            Utils.TangjrLogEx("getCacheData cost time=%d", nEnd-nStart);
        }

        return data;
    }

    /**
     * Returns false when there is no cache tool.
     */
    public boolean deleteCacheData(int index) {
    	boolean bRet = false;

        if(mCacheTool != null) {
            bRet = mCacheTool.deleteCacheData(index);
        }

    	return bRet;
    }

    /**
     * Returns the cache's last entry, or null without a cache.
     */
    public byte[] getLostFrame(){
        byte[] data = null;
        if(mCacheTool != null) {
            data = mCacheTool.getLastCacheData();
        }

        return data;
    }

    public class OneShotNotifyListener implements LeSCFBaseModeStub.OnNotifyListener {
        /**
         * The method to notify the debug information, currently not need.
         */
        @Override
        public void OnDebugNotify(int message) {
            Utils.TangjrLogEx("enter OnDebugNotify, notify = %d", message);
        }
    }

    /** The camera's cached parameters take these values, and the device gets them. */
    private void setParametersToCameraDevices(Camera.Parameters parameters) {
        ParametersSync sync = mToolController.getParametersInCache();
        // The sync wrapper is updated first because the controller's device call takes the wrapper
        // rather than the bare parameters.
        sync.setCameraParameters(parameters);
        mToolController.setParametersToCameraDevices(sync);
    }

}
