/*
 * Switches the camera's ex_feature into its customed_burst mode and tunes burst length and
 * thumbnail sizes. updateParam writes the mode keys and applies callback-format and burst-length
 * args only on the transition into status 5, exitModeParam turns the feature off, and handleNotify
 * recognises shot, rotation and thumbnail messages through ExFeature decoders. The public
 * setBurstLength and setThumnalSize commit immediately when they have a valid value and return
 * parameters read back afterwards, while the private argument helpers only stage values in param.
 * The burst-length ceiling is read once from the capability stub at construction.
 */
package com.lenovo.scg.camera.lescf;

import android.hardware.Camera;
import android.util.Log;

import com.lenovo.scg.camera.CameraManager;
import com.lenovo.scg.exfeature.ExFeature;

public class LeSCFCustomBurstModeStub extends LeSCFBaseModeStub {

    private static final String TAG = "[lescf_app] LeSCFCustomBurstModeStub";
    private int mBurstLengthMax;

    public LeSCFCustomBurstModeStub(CameraManager.CameraProxy camera,
            LeSCFHardwareCapabilityStub cap) {
        super(camera);
        mModeSupportZSD =
                cap.getSupportZSDbyMode(LeSCFHardwareCapabilityStub.KEY_MODE_HDR);
        // Parsed from the nBurstLengthMax capability; getBurstLengthMax throws if that value is
        // missing or not a number, so construction fails in that case.
        mBurstLengthMax = cap.getBurstLengthMax();

    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected Camera.Parameters updateParam(Camera.Parameters param, ModeArgs[] args) {
        // Mode status 5 is the custom burst mode.
        if (mModeStatus != 5) {
            if (mModeStatus != 5) {
                param.set("ex_feature-enable", "on");
                param.set("ex_feature", "customed_burst");

                // Update current mode status.
                mModeStatus = 5;
                mbNeedCommitParam = true;
            }

            // Apply the mode arguments.
            if (args != null) {
                for (int i=0; i<args.length; i++) {
                    // Each arg goes first to setCallbackFormat; only when that does not consume it
                    // is it tried as a burst length, so one arg never sets both.
                    if (setCallbackFormat(param, args[i])) {
                        mbNeedCommitParam = true;
                    } else if (setBurstLength(param, args[i])) {
                        mbNeedCommitParam = true;
                    }
                }
            }
        }
        // When already in status 5, param comes back untouched and any args are ignored.
        return param;
    }

    @Override
    protected Camera.Parameters exitModeParam(Camera.Parameters param, ModeArgs[] args) {
        // Turn the ex feature off when leaving custom burst mode.
        if (mModeStatus == 5) {
            param.set("ex_feature-enable", "off");

            mbNeedCommitParam = true;
        }
        return param;
    }

    /**
     * get supported flag.
     */
    @Override
    public boolean getSupportZSD() {
            return mModeSupportZSD;
    }

    private Camera.Parameters setBurstSelect(Camera.Parameters param, String strSelect) {
        // Writes the selection only while in status 5; in any other status param is returned
        // unchanged and nothing is staged.
        if (mModeStatus == 5) {
            param.set("ex_feature-burst_select", strSelect);
            mbNeedCommitParam = true;
        }

        return param;
    }

    @Override
    protected boolean handleNotify(int what) {
        boolean bHandled = false;
        int nTmp = -1;
         // Decoders are tried in a fixed order: shot begin, shot end, burst rotation, then
         // thumbnail RGB width, height, YUV width, height; the first result above -1 marks the
         // message handled and stops the chain.
         nTmp = ExFeature.getShotBegin(what);
        if (nTmp > -1) {	
             bHandled = true;
             Log.d(getTag(), "LeFeature msg: getShotBegin: " + nTmp);	
        } else {	
             nTmp = ExFeature.getShotEnd(what);
             if (nTmp > -1) {	 
                bHandled = true;	
                Log.d(getTag(), "LeFeature msg: getShotEnd: " + nTmp);	
             } else {	
                  nTmp = ExFeature.getBurstRotation(what);	
                  if (nTmp > -1) {	
                      bHandled = true;	
                      Log.d(getTag(), "LeFeature msg: getBurstRotation: " + nTmp);	
                  } else if ((nTmp = ExFeature.getThumbnailWidth(what)) > -1) {	
                      bHandled = true;	
                      Log.d(getTag(), "LeFeature msg: mThumbnailWidth: " + nTmp);	
                  } else if ((nTmp = ExFeature.getThumbnailHeight(what)) > -1) {	
                      bHandled = true;	
                      Log.d(getTag(), "LeFeature msg: mThumbnailHeight: " + nTmp);	
                  } else if ((nTmp = ExFeature.getThumbnailYuvWidth(what)) > -1) {	
                      bHandled = true;	
                      Log.d(getTag(), "LeFeature msg: mThumbnailYuvWidth: " + nTmp);	
                  } else if ((nTmp = ExFeature.getThumbnailYuvHeight(what)) > -1) {	
                      bHandled = true;	
                      Log.d(getTag(), "LeFeature msg: mThumbnailYuvHeight: " + nTmp);	
                  } 
             }	   
        }
        return bHandled;
    }

    public Camera.Parameters setThumnalSize(Camera.Parameters param, int nRgbWidth, int nRgbHeight,
            int nYuvWidth, int nYuvHeight) {
        boolean bNeedCommit = false;
        if (param == null) {
            // A null param is replaced by the camera's current parameters, so callers can pass
            // null to change just the thumbnail keys.
            param = getParameters();
        }

        // Only positive dimensions are written; zero or negative values leave that key as it was,
        // e.g. (320, 240, 0, 0) sets only the RGB pair.
        if (nRgbWidth > 0) {
            param.set("ex_feature-thumbnail_width", nRgbWidth);
            bNeedCommit = true;
        }

        if (nRgbHeight > 0) {
            param.set("ex_feature-thumbnail_height", nRgbHeight);
            bNeedCommit = true;
        }

        if (nYuvWidth > 0) {
            param.set("ex_feature-thumbnail_yuv_width", nYuvWidth);
            bNeedCommit = true;
        }

        if (nYuvHeight > 0) {
            param.set("ex_feature-thumbnail_yuv_height", nYuvHeight);
            bNeedCommit = true;
        }

        // Commits and re-reads only if some key was written; with all four non-positive, the input
        // (or fetched) parameters are returned as they are.
        if (bNeedCommit) {
            setExFeatureParameters(param);
            param = getParameters();
        }

        return param;
    }

    public Camera.Parameters setBurstLength(Camera.Parameters param, int nLength) {
        if (param == null) {
            param = getParameters();
        }

        // 100 stands for the maximum burst length.
        if (nLength == 100) {
            nLength = mBurstLengthMax;
        }

        // E.g. with a maximum of 30: 100 becomes 30 and is committed, 12 is committed as is, while
        // 50 or -1 is only logged and the parameters come back uncommitted.
        if ((nLength >= 0) && (nLength <= mBurstLengthMax)) {
            param.set("ex_feature-burst_length", nLength);
            setExFeatureParameters(param);
            param = getParameters();
        } else {
            Log.e(getTag(), "setBurstLength error " + nLength + " not in [0, " + mBurstLengthMax
                    + "]: ");
        }

        return param;
    }

    private boolean setBurstLength(Camera.Parameters param, ModeArgs arg) {
        boolean bNeedCommit = false;
        // Argument id 2 carries the burst length.
        if (2 == arg.mName) {
            // Rewrites 100 into the ModeArgs object itself, so the caller's arg holds the real
            // maximum afterwards.
            if (arg.mValue == 100) {
                arg.mValue = mBurstLengthMax;
            }

            // Only writes into param and reports true; unlike the public overload, nothing is
            // committed here.
            if ((arg.mValue >= 0) && (arg.mValue <= mBurstLengthMax)) {
                param.set("ex_feature-burst_length", arg.mValue);
                bNeedCommit = true;
            } else {
                Log.e(getTag(), "setBurstLength error " + arg.mValue + " not in [0, "
                        + mBurstLengthMax + "]: ");
            }
        }

        return bNeedCommit;
    }
}
