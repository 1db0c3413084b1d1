/*
 * Routes panorama capture callbacks to the mode object returned by getPanoramaModeInStance, which
 * subclasses supply. onError doubles as a message channel. Two fixed codes set whether preview
 * restarts after the picture. Shot-begin and shot-end codes are only logged, and any other code
 * goes to OnPanoramaErrorNotify. onArcPanoramaPictureTaken then passes the stored flag along with
 * the picture data, so whichever of those codes arrived last decides its value.
 */
package com.lenovo.scg.camera.mode;

import android.hardware.Camera;
import android.location.Location;
import android.util.Log;

import com.lenovo.scg.exfeature.ExFeature;

public abstract class PanoramaCaptureMode extends CaptureMode{
    private final String TAG = "PanoramaCaptureMode";
    
    /**
     * Written only by onError from the two next/no-next codes; stays false until a no-next code
     * arrives.
     */
    private boolean bRestartPreviewOnTakenPic = false;
    /**
     * Final so subclasses cannot take over the ordinary picture path; it always reports handled,
     * and panorama data comes through onArcPanoramaPictureTaken instead.
     */
    @Override public final boolean onPictureTaken(byte[] jpegData, Location loc) {
        return true;
    }
    
    public boolean onArcPanoramaPictureTaken(byte[] jpegData, android.hardware.Camera camera)
    {
        Log.v(TAG, "enter into onArcPanoramaPictureTaken and bRestartPreviewOnTakenPic is "+bRestartPreviewOnTakenPic);
        // Reports not handled (false) when no panorama mode instance exists.
        return getPanoramaModeInStance() == null ? false : getPanoramaModeInStance().
                onArcPanoramaPictureTaken(jpegData, camera, bRestartPreviewOnTakenPic);
    }
    
    @Override
    public final boolean onError(int error, Camera camera) 
    {
        Log.v(TAG, "enter into onError and error info here is "+error);
        int nTmp;
        if(error == -1895825390){//MSG_NOTIFY_CALLBACK_NO_NEXT
            bRestartPreviewOnTakenPic = true;
            Log.v(TAG, "MSG_NOTIFY_CALLBACK_NO_NEXT");
        }else if(error == -1895825391){//MSG_NOTIFY_CALLBACK_HAS_NEXT
            bRestartPreviewOnTakenPic = false;
            Log.v(TAG, "MSG_NOTIFY_CALLBACK_HAS_NEXT");
        }
        else if ((nTmp = ExFeature.getShotBegin(error)) > -1) {
            Log.v(TAG, "LeFeature msg: getShotBegin: " + nTmp);
        }
        else if ((nTmp = ExFeature.getShotEnd(error)) > -1) {
            Log.v(TAG, "LeFeature msg: getShotEnd: " + nTmp);
        }
        else{
            return getPanoramaModeInStance() == null ? false : 
                getPanoramaModeInStance().OnPanoramaErrorNotify(error);
        }
        // Codes consumed above report true; only forwarded codes take the delegate's result.
        return true;
    }
    
    protected abstract PanoramaModeArc getPanoramaModeInStance();
}
