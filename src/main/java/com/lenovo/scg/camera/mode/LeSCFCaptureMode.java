/*
 * Routes picture data and error codes to the stub that a subclass supplies, and reports ZSD status
 * from mIsSupportZSD.
 */
package com.lenovo.scg.camera.mode;

import android.hardware.Camera;
import android.location.Location;

import com.lenovo.scg.camera.lescf.LeSCFBaseModeStub;

/*
 * Base for capture modes that are backed by a LeSCF mode stub.
 */
public abstract class LeSCFCaptureMode extends CaptureMode {
    @Override
    public final boolean onPictureTaken(byte[] data, Location loc) {
        try {
            if (getLeSCFBaseModeStub() != null) {
                return getLeSCFBaseModeStub().OnPictureCallback(data);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }
    
    @Override
    public final boolean onError(int what, Camera ca) {
        // Unlike onPictureTaken, exceptions from the stub propagate here, and the Camera argument
        // is not used.
        if (getLeSCFBaseModeStub() != null) {
            return getLeSCFBaseModeStub().OnNotifyCallback(what);
        }
        return false;
    }
    
    @Override
    public ZSDStatus getZSDStatus() {
        
        return mIsSupportZSD ? ZSDStatus.ZSD_STATUS_OPEN : ZSDStatus.ZSD_STATUS_CLOSE;
    }
    
    /**
     * May return null; both callbacks then return false.
     */
    protected abstract LeSCFBaseModeStub getLeSCFBaseModeStub();
}
