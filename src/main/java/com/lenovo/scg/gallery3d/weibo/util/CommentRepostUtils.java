/*
 * Sends one comment, repost or reply to the Weibo API from a background thread and reports the
 * outcome on the UI thread. The type given to the constructor picks the endpoint and the parameter
 * names in doInBackground. configueOpenUrl adds the stored access token and posts the form through
 * Utilitys.openUrl. onPostExecute then shows a success toast and calls the matching listener. Like
 * any AsyncTask, an instance runs once, so listeners must be set before execute.
 */
package com.lenovo.scg.gallery3d.weibo.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.scg.gallery3d.weibo.net.Utilitys;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import java.io.IOException;
import java.net.UnknownHostException;

public class CommentRepostUtils extends AsyncTask<String, Void, String> {

    private Activity mActivity;

    private int mType;

    private long mId1;

    private long mId2;

    private String mContents;

    /**
     * Type codes for the constructor; any other value sends nothing and yields a null result.
     */
    public static final int TYPE_REPOST = 256;

    public static final int TYPE_COMMENT = 257;

    public static final int TYPE_REPLY = 258;

    private OnCommentSendFinishListener mCommentSendFinishListener;

    private OnRepostSendFinishListener mRepostSendFinishListener;

    public static interface OnCommentSendFinishListener {
        public void onConnmentSendFinish(String result);
    }

    public static interface OnRepostSendFinishListener {
        public void onRepostSendFinish(String reults);
    }

    public void setOnCommentSendFinishListener(OnCommentSendFinishListener mListener) {
        mCommentSendFinishListener = mListener;
    }

    public void setOnRepostSendFinishListener(OnRepostSendFinishListener mListener) {
        mRepostSendFinishListener = mListener;
    }

    /**
     * The first id is always sent as the id parameter; the second is sent as cid, and only for
     * replies.
     */
    public CommentRepostUtils(Activity mActivity, long UID, long CID, int type) {
        this.mActivity = mActivity;
        this.mType = type;
        mId1 = UID;
        mId2 = CID;
    }

    /**
     * Needs at least one argument; only the first is used as the text, and a null text is sent as
     * an empty string.
     */
    @Override
    protected String doInBackground(String... contents) {
        mContents = contents[0];
        String tmpKey1 = null;
        String tmpKey2 = null;
        String tmpUrl = null;
        switch (mType) {
            case TYPE_COMMENT:
                tmpKey1 = "comment";
                tmpUrl = "https://api.weibo.com/2/comments/create.json";
                break;
            case TYPE_REPOST:
                tmpKey1 = "status";
                tmpUrl = "https://api.weibo.com/2/statuses/repost.json";
                break;
            case TYPE_REPLY:
                tmpKey1 = "comment";
                tmpKey2 = "cid";
                tmpUrl = "https://api.weibo.com/2/comments/reply.json";
                break;
        }
        // Example: TYPE_REPLY with ids 5 and 9 and text hi posts access_token, id=5, comment=hi
        // and cid=9; for the other types the empty third key makes configueOpenUrl leave out the
        // second id.
        if (tmpKey1 != null && tmpUrl != null) {
            return configueOpenUrl(tmpUrl, "id", mId1, tmpKey1, mContents == null ? "" : mContents,
                    tmpKey2 == null ? "" : tmpKey2, mId2, "POST");
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Only comment and repost get a toast and a listener callback, which hears null when
        // sending failed. A reply is silent.
        if (result != null) {
            if (mType == TYPE_COMMENT) {
                Toast.makeText(mActivity, "评论成功", Toast.LENGTH_SHORT).show();
                if (mCommentSendFinishListener != null)
                    mCommentSendFinishListener.onConnmentSendFinish(result);
            } else if (mType == TYPE_REPOST) {
                Toast.makeText(mActivity, "转发成功", Toast.LENGTH_SHORT).show();
                if (mRepostSendFinishListener != null)
                    mRepostSendFinishListener.onRepostSendFinish(result);
            }
        } else if (mType == TYPE_COMMENT && mCommentSendFinishListener != null) {
            mCommentSendFinishListener.onConnmentSendFinish(result);
        } else if (mType == TYPE_REPOST && mRepostSendFinishListener != null) {
            mRepostSendFinishListener.onRepostSendFinish(result);
        }
    }

    /**
     * Builds the form from up to three key/value pairs, leaving out any pair whose key is empty,
     * plus the access token when it is non-empty. Returns the response text, or null when openUrl
     * throws one of the caught exceptions, which are printed and swallowed; that null is what
     * onPostExecute treats as failure.
     */
    private String configueOpenUrl(String url, String extraKey1, long extraValue1,
            String extraKey2, String extraValue2, String extraKey3, long extraValue3, String questMode) {
        String result = null;
        WeiboParameters params = new WeiboParameters();
        // The token is read from storage on every call, so a token saved after the task was
        // created is still used.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mActivity);
        String mAccessTokenStr = accessToken.getToken();
        if (!TextUtils.isEmpty(mAccessTokenStr)) {
            params.add("access_token", mAccessTokenStr);
        }
        if (!TextUtils.isEmpty(extraKey1)) {
            params.add(extraKey1, extraValue1);
        }
        if (!TextUtils.isEmpty(extraKey2)) {
            params.add(extraKey2, extraValue2);
        }
        if (!TextUtils.isEmpty(extraKey3)) {
            params.add(extraKey3, extraValue3);
        }

        try {
            result = Utilitys.openUrl(mActivity, url, questMode, params);
        } catch (WeiboException ewb) {
            ewb.printStackTrace();
        } catch (UnknownHostException eun) {
            eun.printStackTrace();
        } catch (IOException eio) {
            eio.printStackTrace();
        }

        return result;
    }

}
