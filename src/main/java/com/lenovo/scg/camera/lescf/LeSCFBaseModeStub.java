/*
 * Base for mode stubs that switch the camera's extended-feature pipeline and handle its
 * notifications. enter lets the subclass edit the parameters in updateParam. commitParam then
 * pushes them through the proxy, but only if the subclass raised mbNeedCommitParam. exit resets
 * the status to default and does the same with exitModeParam. changeZSDMode writes ZSD keys chosen
 * by CPU type and pushes twice, once for those keys and once for the extended zsl state. Native
 * messages arrive through OnNotifyCallback and are decoded by handleNotifyBase, which records the
 * buffer format later reported by getBufFormatOnTakenPic.
 */
package com.lenovo.scg.camera.lescf;

import android.hardware.Camera;
import android.util.Log;

import com.lenovo.scg.camera.CameraManager;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.exfeature.ExFeature;

public abstract class LeSCFBaseModeStub extends LeSCFBaseStub {
    /**
     * Values for mModeStatus; subclasses set theirs when entering, and exit, exit() and reset()
     * return it to MODE_STATUS_DEFAULT.
     */
    protected static final int MODE_STATUS_DEFAULT = 0;
    protected static final int MODE_STATUS_3RD = 1;
    protected static final int MODE_STATUS_HDR = 2;
    protected static final int MODE_STATUS_LOWLIGHT = 3;
    protected static final int MODE_STATUS_NIGHT_PORTRAIT = 4;
    protected static final int MODE_STATUS_CUSTOMED_BURST = 5;
    protected static final int MODE_STATUS_CONTINUOUS_SHOT = 6;
    protected static final int MODE_STATUS_PANORAMA = 7;
    protected static final int MODE_STATUS_ONE_SHOT = 8;

    private static final String TAG = "[lescf_app] LeSCFBaseModeStub";

    protected int mModeStatus = MODE_STATUS_DEFAULT;
    /**
     * Raised by a subclass in updateParam or exitModeParam when it changed something; commitParam
     * clears it before pushing, so each raise causes at most one push.
     */
    protected boolean mbNeedCommitParam = false;
    /**
     * Read once per instance at construction from LeSCFPlatformSupport; the 3rd stub returns it
     * from getSupportZSD, which commitParam uses to choose the zsl state.
     */
    protected boolean mModeSupportZSD = LeSCFPlatformSupport.getZSDSupported();
    private boolean bRestartPreviewOnTakenPic = true;
    /**
     * Last picture format decoded from a type-2 notification; it starts as JPEG and is not cleared
     * by reset or exit.
     */
    private int mCallbackBufFormat = PICTURE_CALLBACK_FORMAT_JPEG;

    /**
     * Argument kinds for ModeArgs.mName; setCallbackFormat acts only on MODE_ARGS_PICTURE_FORMAT,
     * whose values are the PICTURE_CALLBACK_FORMAT_* constants.
     */
    public static final int MODE_ARGS_PICTURE_FORMAT = 1;
    public static final int PICTURE_CALLBACK_FORMAT_JPEG = 0;
    public static final int PICTURE_CALLBACK_FORMAT_YUV = 1;
    public static final int PICTURE_CALLBACK_FORMAT_RGB = 2;
    public static final int MODE_ARGS_BURST_LENGTH = 2;
    public static final int MODE_ARGS_BURST_LENGTH_VALUE_MAX = 100;
    public static final int MODE_ARGS_MAX_FPS = 3;
    public static final int MODE_ARGS_MAX_FPS_VALUE_MAX = 100;

    public static final int NOTIFY_BUF_INPUT = 1;
    public static final int NOTIFY_RUN_START = 2;
    public static final int NOTIFY_RUN_END = 3;
    public static final int NOTIFY_RUN_ERROR = 4;
    public static final int NOTIFY_ERROR_MEMORY_OVERFLOW = 5;
    public static final int NOTIFY_ERROR_UNKNOWN = 6;
    public static final int NOTIFY_LOSS_FOCUS = 7;

    private OnNotifyListener mListener;
    private DataCallbackListener mDataCallbackListener;

    protected abstract Camera.Parameters updateParam(Camera.Parameters pParam, ModeArgs[] mArgs);

    protected abstract Camera.Parameters exitModeParam(Camera.Parameters pParam, ModeArgs[] mArgs);

    protected abstract boolean getSupportZSD();

    public interface OnNotifyListener {
        public void OnDebugNotify(int pType);
    }

    public interface DataCallbackListener {
        public boolean OnLeSCFPictureTaken(byte[] pData);
    }

    /**
     * Pairs an argument kind (a MODE_ARGS_* constant) with its value; as a non-static inner class
     * it is created through a stub instance, e.g. stub.new ModeArgs().
     */
    public class ModeArgs {
        // arguments for some functions
        public int mName;
        public int mValue;
    }

    public enum ZSDMode {
        ZSD_OPEN, ZSD_CLOSE;
    }

    public enum ZSDStatus {
        ZSD_STATUS_OPEN, ZSD_STATUS_CLOSE, ZSD_STATUS_UNKNOWN;
    }

    public enum ZSDOpenCloseType {
        ZSD_TYPE_3RD_PHOTO, ZSD_TYPE_3RD_VIDEO, ZSD_TYPE_SUPER_PHOTO, ZSD_TYPE_SUPER_VIDEO;
    }

    protected String getTag() {
        return TAG;
    }

    public LeSCFBaseModeStub(CameraManager.CameraProxy pCameraProxy) {
        super(pCameraProxy);
    }

    /**
     * Uses the caller's parameters when given, else reads the current ones from the proxy, and
     * returns null when neither exists. It passes a null argument array to updateParam, so
     * subclasses must accept null.
     */
    public Camera.Parameters enter(Camera.Parameters pParam) {
        Camera.Parameters param = pParam;
        if (null == param) {
            param = getParameters();
        }
        Log.d(getTag(), "enter mModeStatus from " + mModeStatus);
        if (param == null) {
            Log.d(getTag(), "param == null, return");
            return null;
        } else {
            return commitParam(updateParam(param, null));
        }
    }

    /**
     * Same flow as enter(Camera.Parameters), but forwards mArgs to updateParam, e.g. a
     * MODE_ARGS_PICTURE_FORMAT entry.
     */
    public Camera.Parameters enter(Camera.Parameters pParam, ModeArgs[] mArgs) {
        Log.d(getTag(), "enter ! ");
        Camera.Parameters param = pParam;
        if (null == param) {
            param = getParameters();
        }
        if (param == null) {
            Log.d(getTag(), "param == null, return");
            return null;
        } else {
            return commitParam(updateParam(param, mArgs));
        }
    }

    public Camera.Parameters exit(Camera.Parameters pParam) {
        Camera.Parameters param = pParam;
        if (null == param) {
            param = getParameters();
        }
        // Without parameters the status is left as it was and nothing is pushed.
        if (param == null) {
            Log.d(getTag(), "param == null, return");
            return null;
        } else {
            mModeStatus = MODE_STATUS_DEFAULT;
            Log.d(getTag(), "exit  mModeStatus to " + mModeStatus);
            return commitParam(exitModeParam(param, null));
        }
    }
    /**
     * Resets only the recorded status; unlike exit(Camera.Parameters), nothing is sent to the
     * camera.
     */
    public void exit() {
        mModeStatus = MODE_STATUS_DEFAULT;
    }

    /**
     * Writes the extended zsl state key and pushes at once; fetches the current parameters when
     * given null.
     */
    private void changeExZslState(Camera.Parameters pParam, boolean zsl){
        Log.e(getTag(), "changeExZslState zsl:" + zsl);
        Camera.Parameters param = pParam;
        if (null == param) {
            param = getParameters();
        }
        if (param == null) {
            Log.e(getTag(),"null == param");
            return;
        } else {
            if (zsl) {
                param.set("ex_feature-set-zsl-state","on");
            } else {
                param.set("ex_feature-set-zsl-state","off");
            }
            setExFeatureParameters(param);
        }
    }

    /**
     * Returns the edited parameters after two pushes: first the ZSD mode keys, then the same
     * object again with "ex_feature-set-zsl-state" matching the mode. With no parameters available
     * it returns null and pushes nothing.
     */
    public Camera.Parameters changeZSDMode(Camera.Parameters pParam, ZSDMode mode,
                                           ZSDOpenCloseType closeType) {
        Log.e(getTag(), "kbg374, changeZSDmode\uff0c mode:" + mode + ", type:" + closeType);
        Camera.Parameters param = pParam;
        if (null == param) {
            param = getParameters();
        }

        Camera.Parameters tmpParameter = null;
        if (param == null) {
            tmpParameter = null;
        } else {
            tmpParameter = setZSDModeParam(param, mode, closeType);
            setExFeatureParameters(tmpParameter);
            if (mode == ZSDMode.ZSD_OPEN) {
                changeExZslState(tmpParameter, true);
            } else {
                changeExZslState(tmpParameter, false);
            }
        }
        return tmpParameter;
    }

    protected Camera.Parameters setZSDModeParam(Camera.Parameters param, ZSDMode mode,
                                                          ZSDOpenCloseType closeType) {
        Log.e(getTag(), "kbg374, setZSDModeParam, mode:" + mode +", type:" + closeType);
        if (mode == ZSDMode.ZSD_OPEN) {
            param = openZSDMode(param);
        } else if (mode == ZSDMode.ZSD_CLOSE) {
            param = closeZSDMode(param, closeType);
        }
        return param;
    }

    private Camera.Parameters openZSDMode(Camera.Parameters param) {
        if (param == null) {
            Log.e(TAG, "openZSDMode with parameter null!");
        } else {
            // Keys depend on AndroidCPUUtils.getCPUType(): type 3 sets "zsl", type 1 sets the
            // cam-mode and zsd-mode pair, and any other type leaves param untouched.
            int hardwareType = AndroidCPUUtils.getCPUType();
            if (hardwareType == 3) {
                param.set("zsl","on");
            } else if (hardwareType == 1){
                param.set("mtk-cam-mode", 1);
                param.set("zsd-mode", "on");
            }
        }
        return param;
    }

    private Camera.Parameters closeZSDMode(Camera.Parameters param, ZSDOpenCloseType closeType) {
        if (param != null) {
            int hardwareType = AndroidCPUUtils.getCPUType();
            if (hardwareType == 3) {
                param.set("zsl","off");
            } else if (hardwareType == 1) {
                // For type 1 the close type picks the keys: SUPER_PHOTO sets cam-mode 1 and turns
                // zsd-mode off, while the other three types only set cam-mode 0 and leave zsd-mode
                // as it was; a null closeType changes nothing.
                if (closeType == ZSDOpenCloseType.ZSD_TYPE_SUPER_PHOTO) {
                    param.set("mtk-cam-mode", 1);
                    param.set("zsd-mode", "off");
                } else if (closeType == ZSDOpenCloseType.ZSD_TYPE_SUPER_VIDEO ||
                        closeType == ZSDOpenCloseType.ZSD_TYPE_3RD_PHOTO ||
                        closeType == ZSDOpenCloseType.ZSD_TYPE_3RD_VIDEO) {
                    param.set("mtk-cam-mode", 0);
                }
            }
        }
        return param;
    }

    /**
     * Maps the picture-format argument onto "ex_feature-callback_ex_type": JPEG writes "1" and YUV
     * writes "0". Any other kind or value, such as PICTURE_CALLBACK_FORMAT_RGB, returns false and
     * leaves pParam alone. It neither pushes nor raises mbNeedCommitParam, so the caller has to.
     */
    protected boolean setCallbackFormat(Camera.Parameters pParam, ModeArgs mArgs) {
        boolean bReturn = false;
        if (MODE_ARGS_PICTURE_FORMAT == mArgs.mName) {
            if (PICTURE_CALLBACK_FORMAT_JPEG == mArgs.mValue) {
                pParam.set("ex_feature-callback_ex_type", "1");
                bReturn = true;
            } else if (PICTURE_CALLBACK_FORMAT_YUV == mArgs.mValue) {
                pParam.set("ex_feature-callback_ex_type", "0");
                bReturn = true;
            }
        }
        return bReturn;
    }

    /**
     * Resets the status, turns the extended feature on and pushes, then returns a fresh read from
     * the proxy rather than pParam, so the caller sees the camera's resulting values; that read is
     * null without a proxy.
     */
    protected Camera.Parameters setExFeatureOnAndUpdateParam(Camera.Parameters pParam) {
        Log.d(getTag(), "setExFeatureOnAndUpdateParam");
        mModeStatus = MODE_STATUS_DEFAULT;
        pParam.set("ex_feature-enable", "on");
        setExFeatureParameters(pParam);
        return getParameters();
    }

    /**
     * Pushes only when a subclass raised mbNeedCommitParam; otherwise it returns pParam untouched.
     * With the feature enabled, it first sets the zsl state from getSupportZSD.
     */
    private Camera.Parameters commitParam(Camera.Parameters pParam) {
        if (mbNeedCommitParam) {
            Log.d(getTag(), "commitParam  mModeStatus = " + mModeStatus);
            mbNeedCommitParam = false;
            if (pParam.get("ex_feature-enable").equals("on")) {
                if (getSupportZSD()) {
                    Log.e(TAG, "kbg374, if enable, set ex zsl state feature on");
                    pParam.set("ex_feature-set-zsl-state", "on");
                } else {
                    Log.e(TAG, "kbg374, if enable, set ex zsl state feature off");
                    pParam.set("ex_feature-set-zsl-state", "off");
                }
            }
            setExFeatureParameters(pParam);
        }

        return pParam;
    }

    /**
     * Returns false only for messages ExFeature rejects; any valid message returns true, even if
     * no handler used it. The base handler runs first, and subclass handleNotify only sees
     * messages it declined.
     */
    public boolean OnNotifyCallback(int message) {
        boolean bRet = true;
        if (!ExFeature.isValidMsg(message)) {
            bRet = false;
            return bRet;
        }
        Log.d(getTag(), "OnNotifyCallback msg:" + message);
        if (!handleNotifyBase(message) && !handleNotify(message)) {
            Log.d(getTag(), "Camera lescf ignore notify : " + Integer.toString(message));
        }
        return bRet;
    }

    /**
     * Hook for subclasses; it should return true when the message was consumed, and the base
     * version consumes nothing.
     */
    protected boolean handleNotify(int message) {
        return false;
    }

    public boolean getRestartPreviewOnTakenPic() {
        return bRestartPreviewOnTakenPic;
    }

    public int getBufFormatOnTakenPic() {
        return mCallbackBufFormat;
    }

    /**
     * Dispatches on ExFeature.getMsgType and returns whether the message was consumed. Type 0 is
     * only logged, and type 3 and unknown types are not consumed. Type 1 is consumed for the
     * listed notifications, type 2 records the buffer format and type 4 reports the frame rate.
     */
    private boolean handleNotifyBase(int message) {
        boolean bRet = false;

        switch (ExFeature.getMsgType(message)) {
            case 0:
                Log.d(getTag(), "Camera error: " + Integer.toString(message));
                break;
            case 1:
                bRet = true;
                // Only these exact values count as handled; any other type-1 message falls to the
                // default case, which clears bRet.
                switch (message) {
                    case -1895825408:
                        Log.d(getTag(), "LeFeature msg: LESCF_MSG_NOTIFY_BUF_INPUT");
                        break;
                    case -1895825407:
                        Log.d(getTag(), "LeFeature msg: LESCF_MSG_NOTIFY_RUN_START");
                        break;
                    case -1895825406:
                        Log.d(getTag(), "LeFeature msg: LESCF_MSG_NOTIFY_RUN_END");
                        break;
                    case -1895825405:
                        Log.d(getTag(), "LeFeature msg: LESCF_MSG_NOTIFY_RUN_ERROR");
                        break;
                    case -1895825404:
                        Log.d(getTag(),
                                "LeFeature msg: LESCF_MSG_NOTIFY_ERROR_MEMORY_OVERFLOW");
                        break;
                    case -1895825403:
                        Log.d(getTag(), "LeFeature msg: LESCF_MSG_NOTIFY_ERROR_UNKNOWN");
                        break;
                    case -1895825389:
                        Log.d(getTag(),
                                "LeFeature msg: LESCF_MSG_NOTIFY_CALLBACK_LOSS_FOCUS");
                        break;
                    default:
                        Log.d(getTag(), "LeFeature unknown msg: " + message);
                        bRet = false;
                        break;
                } // end switch (message)
                break; // end case 1
            case 2:
                // A negative code means no format was decoded, and the message stays unconsumed.
                int nTmp = ExFeature.getCallBackBufFormat(message);
                if (-1 < nTmp) {
                    bRet = true;
                    // YUV is the default for every decoded code; only code 2 changes it to RGB and
                    // code 1 to JPEG, so an unlisted code such as 7 still records YUV.
                    mCallbackBufFormat = PICTURE_CALLBACK_FORMAT_YUV;
                    String displayFormat;

                    switch (nTmp) {
                        case 5:
                            displayFormat = "eBufFormat_YUV420sp";
                            break;

                        case 6:
                            displayFormat = "eBufFormat_YVU420sp";
                            break;

                        case 9:
                            displayFormat = "eBufFormat_YUV422sp";
                            break;

                        case 10:
                            displayFormat = "eBufFormat_YVU422sp";
                            break;

                        case 4:
                            displayFormat = "eBufFormat_YVU420p";
                            break;

                        case 3:
                            displayFormat = "eBufFormat_YUV420p";
                            break;

                        case 2:
                            displayFormat = "eBufFormat_RGB888";
                            mCallbackBufFormat = PICTURE_CALLBACK_FORMAT_RGB;
                            break;

                        case 1:
                            displayFormat = "eBufFormat_JpegStream";
                            mCallbackBufFormat = PICTURE_CALLBACK_FORMAT_JPEG;
                            break;

                        default:
                            displayFormat = "eBufFormat_UnKnown";
                            break;
                    }

                    // The listener receives the raw format code, not the mapped
                    // PICTURE_CALLBACK_FORMAT_* value.
                    if (mListener != null) {
                        mListener.OnDebugNotify(nTmp);
                    }
                    Log.d(getTag(), "LeFeature msg: mCallbackBufFormat: " + displayFormat);
                }
                break;

            case 3:
                Log.d(getTag(), "LeFeature unknown msg: " + message);
                break;
            case 4:
                // FPS arrives in tenths: a value of 300 logs as 30.0.
                int fps = ExFeature.getFPS(message);
                if (-1 < fps) {
                    Log.d(getTag(), "FPS:" + Float.toString(fps / 10.0f));
                    bRet = true;
                } else {
                    Log.d(getTag(), "LeFeature unknown msg: " + message);
                }

                break;
            default:
                Log.d(getTag(), "LeFeature unknown msg: " + message);
        } // end switch (ExFeature.getMsgType(message))
        return bRet;
    }

    public void setOnNotifyListener(OnNotifyListener pListener) {
        mListener = pListener;
        Log.d(getTag(), "setOnNotifyListener = " + mListener);
    }

    public boolean OnPictureCallback(byte[] data) {
        return handleOnPictureCallback(data);
    }

    public void setListener(DataCallbackListener pListener) {
        mDataCallbackListener = pListener;
        Log.d(getTag(), "setLDataistener = " + mDataCallbackListener);
    }

    /**
     * Forwards the data to the DataCallbackListener and returns its answer, or false when none is
     * registered; subclasses can override this to intercept picture data.
     */
    protected boolean handleOnPictureCallback(byte[] data) {
        Log.d(getTag(), "handleOnPictureCallback");
        return (mDataCallbackListener != null ? mDataCallbackListener.OnLeSCFPictureTaken(data)
                : false);
    }

    /**
     * Like exit(), this clears only the status and leaves mCallbackBufFormat and the commit flag
     * as they are.
     */
    public void reset(){
        mModeStatus = MODE_STATUS_DEFAULT;
    }
}
