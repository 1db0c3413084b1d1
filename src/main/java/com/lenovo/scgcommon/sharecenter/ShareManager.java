/*
 * Abstract base for a per-platform sharing back end. Subclasses supply login and token handling,
 * loading and saving of followed-user lists, selection state, and the share overloads that post
 * text with a photo path, a bitmap or an access token. Results are described by ShareResultObject
 * values with a platform, a success flag and a message, and they go to the SendReportListener
 * given through setSendReport. The base class implements only the accessors for atInfo and the
 * current platform.
 */
package com.lenovo.scgcommon.sharecenter;

import android.graphics.Bitmap;
import android.widget.CheckBox;

import java.util.LinkedList;

public abstract class ShareManager
{
    protected boolean           mSelected;
    protected CheckBox          mCheckBox;
    protected int               mPosition;
    protected SendReportListener mSendReport;
    protected SharePlatform     mCurrentSharePlatform;
    /**
     * Written and read only through setAtInfo and getAtInfo here; it is null until set.
     */
    protected String            atInfo;

    public enum SharePlatform
    {
        SINA, TENCENT
    }

    /**
     * This is a non-static inner class, so building one needs an enclosing instance, for example
     * manager.new ShareResultObject(SharePlatform.SINA, true, msg).
     */
    public class ShareResultObject
    {
        public SharePlatform sharePlatform;

        public boolean       isSuccess;

        public String        resultMsg;

        public ShareResultObject(SharePlatform sharePlatform, boolean isSuccess, String resultMsg)
        {
            this.sharePlatform = sharePlatform;
            this.isSuccess = isSuccess;
            this.resultMsg = resultMsg;
        }

        public String toString()
        {
            // sharePlatform must be non-null. The output looks like "SINA   true   done".
            return sharePlatform.toString() + "   " + isSuccess + "   " + resultMsg;

        }
    }
    
    public ShareManager()
    {
        // Only mSelected is set explicitly; the reference fields start null and mPosition starts
        // at 0.
        mSelected = false;
    }

    public abstract boolean getUserSelcetStatus();

    public abstract boolean setUserSelectStatus(boolean status);

    public abstract void setSendReport(int resType, SendReportListener sendReport);

    public abstract void saveUserIcon(String imgPath);

    public abstract void saveScreenName();

    public abstract void setCheckbox(CheckBox checkBox);

    public abstract boolean isLogin();

    public abstract void login();

    public abstract LinkedList<BaseWeiboUser> getAttentionList(boolean refresh);

    public abstract void saveAttentionList(LinkedList<BaseWeiboUser> attentionList, String next_cursor);

    public abstract int getPlatformIconId();

    public abstract String getPlatformDescription();

    public abstract void getToken();

    public abstract void keepToken();

    public abstract void share(String photoPath, String shareDescription, String lat, String lon);

    public abstract void share(String shareText, Bitmap bitmap);

    public abstract void shareWeibo(String accessToken, String content, String photoPath, String imageUrl);

    public abstract boolean isSelected();

    public abstract void setSelected(boolean selected);

    public abstract String getScreenName();

    public String getAtInfo()
    {
        return atInfo;
    }

    public void setAtInfo(String atInfo)
    {
        this.atInfo = atInfo;
    }
    
    public SharePlatform getmCurrentSharePlatform()
    {
        return mCurrentSharePlatform;
    }
    
    public void setmCurrentSharePlatform(SharePlatform mCurrentSharePlatform)
    {
        this.mCurrentSharePlatform = mCurrentSharePlatform;
    }
}
