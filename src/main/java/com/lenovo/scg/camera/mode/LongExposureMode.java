/*
 * Capture mode that, on enter, builds a ContinuousShotTool for JPEG bursts with a count of 10 and
 * a delay of 400 and copies the tool's ZSD support into mIsSupportZSD. It also passes the shutter,
 * thumbnail and mode menu ids to clearUIScreen and repeats that call on both resume callbacks.
 * Each picture callback counts frames and resets the tool once the counter reaches 10. exit
 * uninitialises and drops the tool, and back presses exit and return the inverse of
 * CameraUtil.mIsModeButton.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.location.Location;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ContinuousShotTool;
import com.lenovo.scg.camera.PhotoModule;
import com.lenovo.scg.camera.data.ContinuousShotPara;
import com.lenovo.scg.camera.mode.controller.LongExposureController;
import com.lenovo.scg.gallery3d.common.Utils;

public class LongExposureMode extends CaptureMode {
    
    private LongExposureController mModeController = null;
    private ContinuousShotTool mTool = null;
    /**
     * Frames received since the last reset. It is not cleared by exit, so a partial count carries
     * into the next enter on the same instance.
     */
    int nCount = 0;
    
    @Override
    protected void enter(Context context) {
        super.enter(context);
        Utils.TangjrLog("enter LongExposureMode"); 
        mModeController = (LongExposureController)mController;
        mModeController.clearUIScreen(new int[]{
            R.id.shutter_button,
            R.id.thumbnail,
            R.id.mode_menu_button
        });
        // con is filled before init receives it, and mIsSupportZSD is read only after init.
        mTool = new ContinuousShotTool(mController);
        ContinuousShotPara con = new ContinuousShotPara();
        con.format = ContinuousShotTool.ContinuousShotImageFormat.FORMAT_JEPG;
        con.mCount = 10;
        con.mDelayTime = 400;
        mTool.init(con);
        mIsSupportZSD = mTool.getSupportZSD();
    }
	
    @Override
    protected void exit() {
        super.exit();
        Utils.TangjrLog("exit "+toString());
        // Nulling mTool lets a repeated exit skip uninit.
        if (mTool != null) {
            mTool.uninit();
            mTool = null;
        }
    }

    @Override
    public boolean onShutterButtonClick() {
        return false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        mModeController.clearUIScreen(new int[]{
                R.id.shutter_button,
                R.id.thumbnail,
                R.id.mode_menu_button
            });
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        mModeController.clearUIScreen(new int[]{
                R.id.shutter_button,
                R.id.thumbnail,
                R.id.mode_menu_button
            });      
    }

    @Override
    public boolean onPictureTaken(byte[] data, Location loc) {
        
        Utils.TangjrLog("onPictureTaken ");
        
        // Example: the tenth callback raises nCount to 10, which zeroes it and resets the tool, so
        // the eleventh callback counts as 1.
        nCount++;
        
        // reset the shot tool after every 10 pictures
        if (nCount >= 10) {
            nCount = 0;
            PhotoModule mModeController = ((PhotoModule)this.mModeController);
            mTool.reset();
               
             Utils.TangjrLog("uninit end ");
        }   
        
        // Returns true for every frame, while the other modes here return false.
        return true;
    }
   
    @Override
    public boolean isTakePictureFinish() {   
        return false;
    }

    @Override
    public void clearScreen(int[] exception) {
    }

    @Override
    public void showScreen(int[] exception) {
    }

    @Override
    public boolean onBackPressed() {
        // Exits first; the result is true only when CameraUtil.mIsModeButton is false.
        exit();
        return !CameraUtil.mIsModeButton;
    }

}
