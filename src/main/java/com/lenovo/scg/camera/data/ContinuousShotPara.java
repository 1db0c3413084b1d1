/*
 * Plain holder of public fields for a continuous-shot request, with defaults mCount 0, mDelayTime
 * 0, format FORMAT_JEPG, am AUTO_PLAY, no mHandlerOnEnd and msgOnEnd -1; it has no behaviour of
 * its own.
 */
package com.lenovo.scg.camera.data;

import android.os.Handler;

import com.lenovo.scg.camera.ContinuousShotTool;
import com.lenovo.scg.common.animation.MulitiFrameCaptureAnim;

public class ContinuousShotPara {
    public int mCount = 0;
    public long mDelayTime = 0;
    public boolean mIsOneShot = false;
    public ContinuousShotTool.ContinuousShotImageFormat format = ContinuousShotTool.ContinuousShotImageFormat.FORMAT_JEPG;
    public boolean mCacheFlag = false;
    public Handler mHandlerOnEnd = null;
    public int msgOnEnd = -1;
    public MulitiFrameCaptureAnim.ANIM_MODE am = MulitiFrameCaptureAnim.ANIM_MODE.AUTO_PLAY;
}
