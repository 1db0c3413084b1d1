/*
 * Connects the gallery's share center to Sina Weibo. It signs the user in through a facade,
 * through SSO, or through the web dialog with a code exchange, stores the OAuth2 token, posts
 * pictures and text, and fetches the followed-users list. Uploads from shareWeibo go through the
 * static queue mSPList: a request starts at once only when the queue was empty, and each
 * requestListener callback removes the head and starts the next. Failed uploads are copied into
 * the share folder and inserted as drafts through a content provider. The code-exchange sign-in
 * runs on a worker thread and returns through mHandler. The followed-users list is fetched in
 * pages of 100 and cached in a database or a file.
 */
package com.lenovo.scg.gallery3d.sharecenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.scg.camera.UserCenterManager;
import com.lenovo.scg.common.utils.CommonConfig;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.file.FileUtils;
import com.lenovo.scg.common.utils.net.NetUtilitys;
import com.lenovo.scg.gallery3d.app.GallerySettingPreferences;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudSettingPreferences;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.ui.RemindDialog;
import com.lenovo.scg.weibo.data.StatusesInfo;
import com.lenovo.scg.weibo.data.UserInfo;
import com.lenovo.scg.weibo.data.WeiboObject;
import com.lenovo.scg.gallery3d.weibo.util.AccessTokenKeeper;
import com.lenovo.scg.gallery3d.weibo.util.AsyncWeiboRunners;
import com.weibo.sdk.android.util.OAuth2TokenObject;
import com.lenovo.scgcommon.weibo.SinaWeiboErrorMsg;
import com.lenovo.scg.gallery3d.weibo.util.UrlContants;
import com.lenovo.scg.weibo.util.WeiboProvider;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaShareManager extends ShareManager {
    public static final String  KEY_WEIBO_USER_NAME = "key_weibo_user_name";
    public static final String PR_SUPER_GALLERY_SETTINGS = "super_gallery_settings";
    /**
     * Message codes that getOAuth2 posts to mHandler through sendMassage; the success message
     * carries the uid string in obj.
     */
    private static final int MSG_GET_OAUTH2_TOKEN_SUCCESS = 0;
    private static final int MSG_GET_OAUTH2_TOKEN_FAILED = 1;
    public static final String KEY_TOKEN = "token";
    public static final String KEY_EXPIRES_IN = "expiresTime";
    public static final String KEY_WEIBO_UID = "weibo_uid";
    /**
     * Broadcast after every successful sign-in path: the facade, the direct-token branch of
     * AuthDialogListener and the code exchange handled by mHandler.
     */
    public static final String SINA_WEIBO_AUTH_SUCCESS_ACTION = "com.lenovo.scg.auth.success";
    /**
     * Default for the stored uid; getUid treats a stored value equal to this constant as "not
     * cached yet" and asks the server.
     */
    public static final String KEY_EMPTY = "";
    /**
     * When the preference is absent, this default makes isPayNoAttentionToSCGWeibo return false,
     * so each sign-in calls followSCGWeibo.
     */
    private final boolean DEFAULT_PAY_NO_ATTENTION_TO_SCG_WEIBO = false;
    private static final String KEY_PAY_NO_ATTENTION_TO_SCG_WEIBO = "payNoAttentionToScgWeibo";

    /**
     * Marker passed to AuthDialogListener by configureloginMethod; with it, onComplete also
     * applies the follow choices held by userCenterManager and shows its info dialog.
     */
    public static final int I_AM_USER_CENTER = 1;

    /**
     * Used only by login() and ssoAuthorizeCallBack; login(UserCenterManager) goes through
     * mSsoHandler or the web dialog instead.
     */
    private SinaWeiboFacade mSinaWeiboFacade;

    /**
     * The order matters: weibo must exist before configureloginMethod can use it, and getToken
     * loads the stored token into accessToken so isLogin and share can read it right after
     * construction.
     */
    public SinaShareManager(Activity context) {
        super();
        mSinaWeiboFacade = new SinaWeiboFacade(context);
        mCurrentSharePlatform = SharePlatform.SINA;
        mContext = context;
        // Folder that holds the attention-list cache file; both saveDraft methods build the same
        // path for their copied pictures.
        filePath = SCGUtils.getSCGRootPath()+"sharecenter/";
        // The SDK singleton is set up with the app key, the redirect URL and a comma-separated
        // list of requested scopes.
        weibo = Weibo.getInstance(UrlContants.getCONSUMER_APPKEY(), UrlContants.getREDIRECT_URL(),
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read");
        getToken();
        mShareCenterDataBaseHelper = new ShareCenterDataBaseHelper(context);
        mSinaWeiboAssisant = new SinaWeiboAssisant(mContext);
    }

    /**
     * Callers set the picture's EXIF with setmPicExifInterface before shareWeibo;
     * assemblePicExInfo reads it, and a null value makes it send defaults.
     */
    public ExifInterface getmPicExifInterface() {
        return mPicExifInterface;
    }

    public void setmPicExifInterface(ExifInterface mPicExifInterface) {
        this.mPicExifInterface = mPicExifInterface;
    }

    private ExifInterface mPicExifInterface;
    private ShareCenterDataBaseHelper mShareCenterDataBaseHelper;
    private SinaWeiboAssisant mSinaWeiboAssisant;
    
    /**
     * An Activity rather than a plain Context, because the code needs runOnUiThread,
     * getApplication and an activity for the SSO handler.
     */
    private Activity mContext;
    /**
     * Created lazily by configureloginMethod and kept for later sign-ins.
     */
    private SsoHandler mSsoHandler;
    private String filePath;
    /**
     * Cache file under filePath that getAttentionList reads and rewrites.
     */
    private static final String FILE_NAME="sinaAttentionList";
    private ProgressDialog mProgressDialog;
    private RemindDialog mRemindDialog;
    private Weibo weibo; 
    /**
     * Written by the sign-in paths, by getToken and by getOAuth2 on its worker thread; read by
     * sharing, uid and list requests.
     */
    private Oauth2AccessToken accessToken = null;
    /**
     * Set only by login(UserCenterManager). It is read by the user-center branch of
     * AuthDialogListener and by the success case of mHandler.
     */
    private UserCenterManager userCenterManager = null;
    private static final String TAG = "ShareCenter";
    /**
     * Static, so every instance shares one upload queue. The head is the upload that is running
     * now, and all access is wrapped in synchronized(mSPList).
     */
    public static List<ShareParameter> mSPList = SingleList.getInstance();
    /**
     * Parameters of the last upload that was queued or failed; the no-argument saveDraft reads its
     * "pic", "status", "lat" and "long" values.
     */
    private WeiboParameters mSaveParam = null; 
  
    @Override
    public void login() {
        Log.i(TAG, "login1111");
        if (!NetUtilitys.isNetworkAvaliable(mContext)) {
            NetUtilitys.showNetworkDialog(mContext);
        } else {
            //Remind about WLAN usage first when configured, except on ROW builds.
            if (CloudSettingPreferences.getInstance(mContext).remindWifi()&&!CameraConfig.getInstance(mContext).isROW()) {
                mRemindDialog = new RemindDialog(mContext, RemindDialog.ActionType.WIFI);
                // The first runnable is the confirm action and signs in before dismissing. Null is
                // passed for the other action, so declining the reminder means no sign-in.
                mRemindDialog.setClick(new Runnable() {
                    @Override
                    public void run() {
                        loginSinaWeibo();
                        mRemindDialog.dismiss();
                    }
                }, null);
            } else {
                loginSinaWeibo();
            }
        }
    }
    /**
     * Signs in through the facade. Only a successful result copies the facade's token into
     * accessToken and runs the success steps; a failed result does nothing here.
     */
    private void loginSinaWeibo() {
        mSinaWeiboFacade.loginSinaWeibo(new SinaWeiboFacade.ScgAuthListener() {
            @Override
            public void authResult(boolean isAuthorSuccess) {
                if (isAuthorSuccess) {
                    accessToken = mSinaWeiboFacade.getAccessToken();
                    Toast.makeText(mContext,mContext.getString(R.string.sharecenter_login_success), Toast.LENGTH_LONG).show();
                    mContext.sendBroadcast(new Intent(SINA_WEIBO_AUTH_SUCCESS_ACTION));
                    if(!isPayNoAttentionToSCGWeibo()){
                        followSCGWeibo();
                    }
                    mSelected = true;
                    if (mCheckBox != null) {
                        mCheckBox.setChecked(true);
                    }
                    // Asks the facade for the signed-in user's info after the checkbox is ticked,
                    // so the UI update does not wait on this request.
                    mSinaWeiboFacade.getLoginedUserInfo(new SinaWeiboFacade.GetUserInfoListener() {
                        @Override
                        public void onGetUserInfo(WeiboObject userInfo) {
                            // The user record is taken from the first returned status and its
                            // statuses count from total_number, so an account with no statuses
                            // stores nothing.
                            if (userInfo != null && userInfo.statuses != null && !userInfo.statuses.isEmpty()) {
                                StatusesInfo statusesInfo = userInfo.statuses.get(0);
                                UserInfo uInfo = statusesInfo.getUser();
                                uInfo.setStatuses_count(userInfo.total_number);
                                GallerySettingPreferences.getInstance(mContext.getApplication()).storeUserInfo(uInfo);
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * Passes activity results to the facade unchanged so the facade's sign-in can finish its SSO
     * round trip.
     */
    public void ssoAuthorizeCallBack(int requestCode,int resultCode, Intent data) {
        Log.i(TAG, "ssoAuthorizeCallBack");
        mSinaWeiboFacade.ssoAuthorizeCallBack(requestCode,resultCode, data);
    }
    /**
     * Sign-in for the user center. It skips the WLAN reminder and stores the manager before
     * configureloginMethod, because the listener reads the follow choices from it.
     */
    public void login(UserCenterManager manager) {
        Log.i(TAG, "login2222");
        if (!NetUtilitys.isNetworkAvaliable(mContext)) {
            NetUtilitys.showNetworkDialog(mContext);
        } else {
            userCenterManager = manager;
            configureloginMethod();
        }
    }

    /**
     * Class.forName tests at run time whether the SSO classes are present. If they are not,
     * sign-in falls back to the web authorization dialog. mSsoHandler is created only once and
     * reused by later calls.
     */
    private void configureloginMethod() {
        try {
            Class.forName("com.weibo.sdk.android.sso.SsoHandler");
            if (mSsoHandler == null) {
                Log.i(TAG, "mContext=" + mContext);
                mSsoHandler = new SsoHandler(mContext,weibo);
            }
            // Both the SSO path and the fallback path pass the I_AM_USER_CENTER marker, so either
            // one ends in the user-center steps.
            mSsoHandler.authorize(new AuthDialogListener(I_AM_USER_CENTER), null);
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "com.weibo.sdk.android.sso.SsoHandler not found!! user 'code' ");
            weibo.anthorize(mContext, new AuthDialogListener(I_AM_USER_CENTER));
        }
    }
    /**
     * A listener for weibo login authorize.
     */
    class AuthDialogListener implements WeiboAuthListener {
        /**
         * Zero when built with the no-argument constructor; only I_AM_USER_CENTER turns on the
         * user-center steps in onComplete.
         */
        private int who = 0;
        
        public AuthDialogListener(){
            
        }
        public AuthDialogListener(int who){
            this.who = who;
        }
        public void onComplete(Bundle values) {
            final String code = values.getString("code");
            if( code !=null){
                Log.i(TAG, "onComplete, authorization code received");
                // The dialog is created once and reused; each code received shows it again.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(mContext);
                }
                mProgressDialog.setProgressStyle(5);
                mProgressDialog.setCanceledOnTouchOutside(false);
                // Not cancelable, so it stays until mHandler dismisses it on either the success or
                // the failure message.
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(mContext.getString(R.string.wb_loading));
                mProgressDialog.show();
                // The network exchange must not run on the caller's thread; getOAuth2 reports back
                // only through mHandler messages.
                new Thread() {
                    @Override
                    public void run() {
                        getOAuth2(code);
                    }
                }.start();
            }else{
                final String token = values.getString("access_token");
                final String expiresIn = values.getString("expires_in");
                final String uid = values.getString("uid");
                // The token and its expiry string from the bundle become the current token and are
                // saved before any request uses it.
                accessToken = new Oauth2AccessToken(token, expiresIn);
                keepToken();
                ShareCenterConstant.logI("token received, expires_in = "+accessToken.getExpiresTime());
                if (!TextUtils.isEmpty(uid)) {
                    // Long.parseLong throws NumberFormatException for a non-numeric uid; the empty
                    // check only rules out a missing or empty one.
                    mSinaWeiboAssisant.getUserInfo(Long.parseLong(uid), token);
                }
                Toast
                .makeText(mContext, mContext.getString(R.string.sharecenter_login_success), Toast.LENGTH_LONG)
                .show();
                mContext.sendBroadcast(new Intent(SINA_WEIBO_AUTH_SUCCESS_ACTION));
                if(!isPayNoAttentionToSCGWeibo()){
                    followSCGWeibo();
                }
                mSelected = true;
                if(mCheckBox!=null){
                    mCheckBox.setChecked(true);
                }
                // Runs after the default followSCGWeibo, then applies the user's own camera and
                // gallery choices and shows the user-center info dialog.
                if(who == I_AM_USER_CENTER){
                    boolean needFollowSuperCamera = userCenterManager.isFollowSuperCamera();
                    Log.d("usercenter", "AuthDialogListener: onComplete: user center: needFollowSuperCamera = " + needFollowSuperCamera);
                    boolean needFollowSuperGallery = userCenterManager.isFollowSuperGallery();
                    Log.d("usercenter", "AuthDialogListener: onComplete: user center: needFollowSuperGallery = " + needFollowSuperGallery);
                    followingCameraAndGallery(needFollowSuperCamera, needFollowSuperGallery);
                    userCenterManager.show(UserCenterManager.DIALOG_TAG_INFO);
                }
                if (!TextUtils.isEmpty(uid)) {
                    // Fetches the profile on a background thread and writes it into the settings
                    // preferences, which the user center can read.
                    getUserInfo(Long.parseLong(uid));
                }
            }
        }
        /**
         * A dialog error and an SDK exception both show the same "access failed" toast; cancelling
         * only logs.
         */
        public void onError(WeiboDialogError e) {
            Log.i(TAG, "AuthDialogListener onError!!");
            e.printStackTrace();
            Toast.makeText(mContext, mContext.getString(R.string.get_access_failed), Toast.LENGTH_LONG).show();
        }
        public void onCancel() {
            Log.i(TAG, "AuthDialogListener onCancel!!");
        }
        public void onWeiboException(WeiboException e) {
            Log.i(TAG, "AuthDialogListener onWeiboException!!");
            e.printStackTrace();
            Toast.makeText(mContext, mContext.getString(R.string.get_access_failed), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public boolean isLogin() {
        return accessToken.isSessionValid();
    }
    @Override
    public void keepToken() {
        AccessTokenKeeper.keepAccessToken(mContext, accessToken);
    }
    @Override
    public void getToken() {
        accessToken = AccessTokenKeeper.readAccessToken(mContext);
    }
    @Override
    public boolean getUserSelcetStatus() {
        return false;
    }
    @Override
    public boolean setUserSelectStatus(boolean select) {
        return false;
    }
    /**
     * Shared by every upload queued by shareWeibo and by both share methods. Each callback
     * advances the queue and reports the result to mSendReport and mFinishListener when they are
     * set.
     */
    private RequestListener requestListener = new RequestListener() {
        // Drops the finished request and starts the next queued one.
        private void checkList() {
            // Example: with the queue [A, B], A finishing removes A and starts B with B's own
            // listener. With [A], it removes A and starts nothing; with an empty queue, nothing
            // changes.
            ShareParameter sParameter = null;
            synchronized (mSPList) {
                if (mSPList.size() != 0) {
                    mSPList.remove(0);
                    if (mSPList.size() != 0) {
                        sParameter = mSPList.get(0);
                    }
                }
            }
            if (sParameter != null) {
                // The runner is chosen when the next request starts, not when it was queued, so a
                // change to the HD flag in between affects queued uploads.
                if(ShareCenterUtil.getInstance().getIsHdShare()){
                    AsyncWeiboRunners.request(sParameter.getUrl(), sParameter.getParams(), sParameter.getHttpMethod(), sParameter
                            .getListener());
                }else{
                    AsyncWeiboRunner.request(sParameter.getUrl(), sParameter.getParams(), sParameter.getHttpMethod(), sParameter
                            .getListener());
                }
            }
        }
        // Keeps the parameters of the request that just failed for saveDraft().
        private void keepFailedParam() {
            synchronized (mSPList) {
                if (mSPList.size() != 0) {
                    // This must run before checkList, because checkList removes the head whose
                    // parameters are read here.
                    mSaveParam = mSPList.get(0).getParams();
                }
            }
        }
        @Override
        public void onComplete(String response) {
            // The queue moves on before any report, so the next upload starts even if a report
            // listener throws.
            checkList();
            ShareCenterConstant.logI("sina send : complete --> " + response);
            if (mSendReport != null) {
                mSendReport.onShareResult(new ShareResultObject(SharePlatform.SINA, true, mContext
                        .getString(R.string.shared_center_successed)));
            }
            if (mFinishListener != null) {
                mFinishListener.onShareFinished(true);
            }
        }
        @Override
        public void onIOException(IOException e) {
            keepFailedParam();
            checkList();
            ShareCenterConstant.logI("sina send : onIOException --> " + e.getMessage());
            if (mSendReport != null) {
                mSendReport.onShareResult(new ShareResultObject(SharePlatform.SINA, false, mContext
                        .getString(R.string.shared_center_failed)));
            }
            // Runs after the failure report and before the finish callback; it drafts the
            // parameters kept by keepFailedParam.
            saveDraft();
            if (mFinishListener != null) {
                mFinishListener.onShareFinished(false);
            }
        }
        @Override
        public void onError(WeiboException e) {
            keepFailedParam();
            checkList();
            ShareCenterConstant.logI("sina send : onError --> " + e.getMessage());
            SinaWeiboErrorMsg sinaWeiboErrorMsg = SinaWeiboErrorMsg.getInStance(mContext);
            // The exception text is first mapped to an error code and then to a message for the
            // user; that message goes into the report in place of the generic failure string.
            String error_code = sinaWeiboErrorMsg.getErrorCode(e.getMessage());
            String error_msg = sinaWeiboErrorMsg.getErrorMsg(error_code);
            if (mSendReport != null) {
                mSendReport.onShareResult(new ShareResultObject(SharePlatform.SINA, false, error_msg));
            }
            saveDraft();
            if (mFinishListener != null) {
                mFinishListener.onShareFinished(false);
            }
        }
        
        @Override
        public void onComplete4binary(ByteArrayOutputStream responseOS) {
            
        }
        
    };
    
    
    @Override
    public void share(String content, String path, String lon, String lat) {
        try {
            // An empty token counts as signed out and shows the "please log in" toast instead of
            // sending.
            if (!TextUtils.isEmpty(accessToken.getToken())) {
                if (!TextUtils.isEmpty(path)) {
                    UrlContants.upload(mContext,Weibo.getApp_key(), path ,content, lon, lat, requestListener, accessToken);
                    ShareCenterConstant.logE("sina weibo upload : *****************");
                } else {
                    UrlContants.update(mContext,Weibo.getApp_key(), content,lon, lat, requestListener);
                }
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.please_login), Toast.LENGTH_LONG).show();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            ShareCenterConstant.logE("send error msg : "+e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            ShareCenterConstant.logE("send error msg : "+e.getMessage());
        } catch (WeiboException e) {
            e.printStackTrace();
            ShareCenterConstant.logE("send error msg : "+e.getMessage());
        }
    }
    
    @Override
    public void share(String content, Bitmap bitmap) {
        try {
            if (!TextUtils.isEmpty(accessToken.getToken())) {
                
                UrlContants.update(mContext,Weibo.getApp_key(), content, "", "", requestListener);
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.please_login), Toast.LENGTH_LONG).show();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            ShareCenterConstant.logE("send error msg : "+e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            ShareCenterConstant.logE("send error msg : "+e.getMessage());
        } catch (WeiboException e) {
            e.printStackTrace();
            ShareCenterConstant.logE("send error msg : "+e.getMessage());
        }
    }
    
    /**
     * Drafts a post for the given picture. Example: path "/a/b.jpg" gives picKind ".jpg" and a
     * copy at "share_failed_file_<millis>.jpg" in the share folder; the path must contain a dot
     * for the substring to work.
     */
    public void saveDraft(String content, String path, String lon, String lat){
        String picKind = path.substring(path.lastIndexOf("."));
        long lTime = System.currentTimeMillis();
        String pathRoot = SCGUtils.getSCGRootPath()+"sharecenter/";
        File localShareDirectory = new File(pathRoot);
        // Creates the share folder when it is missing, so the copy has a place to go.
        if(!localShareDirectory.exists() || localShareDirectory.isFile())
            localShareDirectory.mkdir();
        String sDstFile = pathRoot + "share_failed_file_"+lTime+picKind;
        File fSrc = new File(path);
        File fDst = new File(sDstFile);
         // A failed copy is only logged; the draft row is still inserted and points at sDstFile.
         try {
             UrlContants.copyFile(fSrc, fDst);
         } catch (IOException e) {
             e.printStackTrace();
         }
         ContentValues values = new ContentValues();
         // The action and share_type values go into the draft row as they are, and draft_time is
         // the insert time in milliseconds.
         int action = 2;
         values.put("content", content);
         values.put("action", action );
         values.put("pic_url", sDstFile);
         values.put("share_type", 0);
         values.put("draft_time", System.currentTimeMillis());
         if (!TextUtils.isEmpty(lat)) {
             values.put("pic_lat", lat);
         }
         if (!TextUtils.isEmpty(lon)) {
             values.put("pic_long", lon);
         }
         // The nickname comes from the stored user info and is written only when it is present and
         // not empty.
         UserInfo user = GallerySettingPreferences.getInstance(mContext.getApplication()).getUserInfo();
         if(user!=null){
           String sName = user.getScreen_name();
           if(!TextUtils.isEmpty(sName))
               values.put("nick", sName);
         }
         // Insert failures are logged and swallowed, so the caller never knows whether the draft
         // was saved.
         try{
           mContext.getContentResolver().insert(WeiboProvider.WbDraftTb.CONTENT_URI, values);
         }catch(Exception e){
             Utils.TangjrLogEx("saveDraft, Has exception when insert values to cache db,error: %s", e.getLocalizedMessage());
             e.printStackTrace();
         }
    }
    //After a failed share, copies the picture into the share folder and records the post as a draft.
    private void saveDraft(){
        // With no kept parameters it does nothing. Unlike the public saveDraft, it does not create
        // the share folder before copying.
        if(mSaveParam != null){
            String sPath = mSaveParam.getValue("pic");
            String picKind = sPath.substring(sPath.lastIndexOf("."));
            long lTime = System.currentTimeMillis();
            String pathRoot = SCGUtils.getSCGRootPath()+"sharecenter/";
            String sDstFile = pathRoot + "share_failed_file_"+lTime+picKind;
            File fSrc = new File(sPath);
            File fDst = new File(sDstFile);
             try {
                 UrlContants.copyFile(fSrc, fDst);
             } catch (IOException e) {
                 e.printStackTrace();
             }
            String sContent= mSaveParam.getValue("status");
            String sLat= mSaveParam.getValue("lat");
            String sLon= mSaveParam.getValue("long");
            int action = 2;
             ContentValues values = new ContentValues();
             //default as share action(save to share action table).
             values.put("content", sContent);
             values.put("action", action );
             values.put("pic_url", sDstFile);
             values.put("share_type", 0);
             values.put("draft_time", System.currentTimeMillis());
             if (!TextUtils.isEmpty(sLat)) {
                 values.put("pic_lat", sLat);
             }
             if (!TextUtils.isEmpty(sLon)) {
                 values.put("pic_long", sLon);
             }
             UserInfo user = GallerySettingPreferences.getInstance(mContext.getApplication()).getUserInfo();
             if(user!=null){
               String sName = user.getScreen_name();
               if(!TextUtils.isEmpty(sName))
                   values.put("nick", sName);
             }
             try{
               mContext.getContentResolver().insert(WeiboProvider.WbDraftTb.CONTENT_URI, values);
             }catch(Exception e){
                 Utils.TangjrLogEx("saveDraft, Has exception when insert values to cache db,error: %s", e.getLocalizedMessage());
                 e.printStackTrace();
             }
        }
    }
    
    /**
     * Returns the followed users, reading the database first unless isRefresh is set. Any network
     * or format failure returns what the database holds, and a full fetch is written back to the
     * database.
     */
    public List<SinaUser> getSinaAttentionList(boolean isRefresh) {
    	Gson gson = new Gson();
        List<SinaUser> users = new ArrayList<SinaUser>();
        Type listType = new TypeToken<LinkedList<SinaUser>>() {}.getType();
        if (!isRefresh) {
    		users  = mShareCenterDataBaseHelper.getSinaUsers();
    		if (users.size() != 0) {
    			return users;
    		}
    	}

        // Page state: rate is the page size, next_cursor comes from each page, and times begins at
        // 1 so that the first page runs before the total is known.
        int next_cursor = 0;
        int total_number = 0;
        int times = 1;
        int rate = 100;
        // May ask the server for the uid and cache it in the preferences when none is stored.
        String uidStr = getUid(mContext);
        
    	for (int i = 0; i < times; i++) {
    		String jsonData = null;
    		try {
        		jsonData = UrlContants.getFriendsList(mContext, uidStr, rate+"", next_cursor+"", accessToken);
    		} catch (WeiboException e) {
    			ShareCenterConstant.logE("sina: getAttentionList: getFriendsList error: " + e.getMessage());
    			return mShareCenterDataBaseHelper.getSinaUsers();
    		}

    		if (jsonData == null) {
    			return mShareCenterDataBaseHelper.getSinaUsers();
    		}

    		// The users are cut out as the text from the first "[{" up to and including the last
    		// "}]". end points just past the closing bracket, so end - 1 is the index of "]".
    		int start = jsonData.indexOf("[{");
            int end = jsonData.lastIndexOf("}]") + 2;
            
            if (start == -1) {
            	return mShareCenterDataBaseHelper.getSinaUsers();
            }
            String json = jsonData.substring(start, end);
    		LinkedList<SinaUser> c_users = gson.fromJson(json, listType);

    		users.addAll(c_users);
    		
    		// Example: from
    		// `{"users":[{...}],"next_cursor":100,"previous_cursor":0,"total_number":250}`, end
    		// points at the comma after "]". end + 1 skips that comma, and prefixing "{" turns the
    		// cursor fields back into a JSON object for getNumberInfo.
    		String tail = jsonData.substring(end + 1);
    		NumberInfo info = getNumberInfo("{"+tail+"");
    		// Only the first page sets the page count, which is total divided by rate, rounded up.
    		// Example: 250 users gives 2 + 1 = 3 pages; a total of 0 gives 0, so the loop ends
    		// after the first page.
    		if (total_number == 0) {
    			total_number = info.total_number;
    			ShareCenterConstant.logI("sina: getAttentionList: total_number = " + total_number);
    			times = total_number / rate + (total_number % rate == 0 ? 0 : 1);
    		}
    		
    		// Each request asks for the page that starts at the cursor the previous page returned.
    		next_cursor = info.next_cursor;
    	}
    	
		Log.i(TAG, "users count="+users.size());
		// Written after the loop ends, so the database is updated only when every page has been
		// fetched.
		mShareCenterDataBaseHelper.insertSinaUsers(users);
        
        return users;
    }
    
    
    @Override
    public LinkedList<BaseWeiboUser> getAttentionList(boolean refresh) {
    	Gson gson = new Gson();
        LinkedList<BaseWeiboUser> users = new LinkedList<BaseWeiboUser>();
        Type listType = new TypeToken<LinkedList<SinaUser>>() {}.getType();
        File file = new File(filePath+FILE_NAME);
        
        // The cache file holds one merged array, so the text from "[{" to the first "}]" covers
        // all cached users; an empty result falls through to the network.
        if(!refresh && file.exists() && file.isFile()){
            String jsonRes = FileUtils.readFile(file);
            if(jsonRes != null){
                int start = jsonRes.indexOf("[{");
                int end = jsonRes.indexOf("}]") + 2;
                if (start != -1) {
                    String json = jsonRes.substring(start, end);
                    users = gson.fromJson(json, listType);
                }
                
                if (!users.isEmpty()) {
                    return users;
                }
            }
        }
        
        // Collects the pages' raw text so they can be written as one array to the cache file.
        StringBuffer sb = new StringBuffer();

        int next_cursor = 0;
        int total_number = 0;
        int times = 1;
        int rate = 100;
        String uidStr = getUid(mContext);
        
    	for (int i = 0; i < times; i++) {
    		String jsonData = null;
    		try {
        		jsonData = UrlContants.getFriendsList(mContext, uidStr, rate+"", next_cursor+"", accessToken);
    		} catch (WeiboException e) {
    			ShareCenterConstant.logE("sina: getAttentionList: getFriendsList error: " + e.getMessage());
        		return null;
    		}
    		if (jsonData == null) {
    			return null;
    		}
    		
    		int start = jsonData.indexOf("[{");
            int end = jsonData.indexOf("}]") + 2;
            if (start == -1) {
                return users;
            }
            String json = jsonData.substring(start, end);
    		LinkedList<SinaUser> c_users = gson.fromJson(json, listType);
    		
    		users.addAll(c_users);
    		
    		String tail = jsonData.substring(end + 1);
    		NumberInfo info = getNumberInfo("{"+tail+"");
    		if (total_number == 0) {
    			total_number = info.total_number;
    			ShareCenterConstant.logI("sina: getAttentionList: total_number = " + total_number);
    			times = total_number / rate + (total_number % rate == 0 ? 0 : 1);
    		}
    		// Merge the pages into one JSON array for the cache file.
    		if (times == 1) {
    			sb.append(jsonData);   	
			} else {
				if (i == 0) {
					sb.append(jsonData.substring(start, end-1) + ",");
				} else if (i == times - 1) {
					sb.append(jsonData.substring(start+1, end));
				} else {
					sb.append(jsonData.substring(start+1, end-1) + ",");
				}
			}
    		
    		next_cursor = info.next_cursor;
    	}
        
        // The old file is deleted only on a refresh that returned users; otherwise writeFile is
        // called with the old file still in place.
        if (refresh && users.size() != 0) {
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
        // Nothing is written when no page added any text.
        if(!TextUtils.isEmpty(sb.toString())){
            FileUtils.writeFile(filePath, FILE_NAME, sb.toString());
        }
        
        return users;
    }
    
    @Override
    public void saveAttentionList(LinkedList<BaseWeiboUser> list,
            String path) {
    }
    
    @Override
    public void saveUserIcon(String path) {
    }
    
    @Override
    public String getScreenName() {
        return null;
    }
    
    @Override
    public void saveScreenName() {
    }
    
    @Override
    public int getPlatformIconId() {
        return R.drawable.sharecenter_sina_icon;
    }
    
    @Override
    public String getPlatformDescription() {
        return mContext.getString(R.string.sharecenter_sina_weibo);
    }
    
    @Override
    public boolean isSelected() {
        Log.i(TAG, "@@@@@@@@@@sina mCheckBox@@@@@@@@"+mCheckBox.hashCode());
        return mCheckBox.isChecked();
    }
    
    @Override
    public void setSelected(boolean select) {
        if (mSelected != select) {
            if (select && !isLogin()) {
                login();
            } else {
                mSelected = select;
            }
            
            mCheckBox.setChecked(mSelected);
        }
    }
    
    
    @Override
    public void setCheckbox(CheckBox box) {
        mCheckBox = box;
    }
    
    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that builds this
     * manager. Messages from the getOAuth2 worker thread are handled there, and that is where the
     * dialog and toast work happens.
     */
    private Handler mHandler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        switch (msg.what) {
        case MSG_GET_OAUTH2_TOKEN_SUCCESS:
            Log.i(TAG, "MSG_GET_OAUTH2_TOKEN!!");
            // The progress dialog shown by AuthDialogListener is dismissed in both the success
            // case and the failure case.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            Toast
            .makeText(mContext, mContext.getString(R.string.sharecenter_login_success), Toast.LENGTH_LONG)
            .show();
            mContext.sendBroadcast(new Intent(SINA_WEIBO_AUTH_SUCCESS_ACTION));
            if(!isPayNoAttentionToSCGWeibo()){
                followSCGWeibo();
            }
            mSelected = true;
            if(mCheckBox!=null){
                mCheckBox.setChecked(true);
            }
            // These steps repeat the user-center part of the direct-token branch, because the code
            // path starts only from the user-center sign-in.
            boolean needFollowSuperCamera = userCenterManager.isFollowSuperCamera();
            Log.d(TAG, "AuthDialogListener: onComplete: user center: needFollowSuperCamera = " + needFollowSuperCamera);
            boolean needFollowSuperGallery = userCenterManager.isFollowSuperGallery();
            Log.d(TAG, "AuthDialogListener: onComplete: user center: needFollowSuperGallery = " + needFollowSuperGallery);
            followingCameraAndGallery(needFollowSuperCamera, needFollowSuperGallery);
            userCenterManager.show(UserCenterManager.DIALOG_TAG_INFO);
            // The uid comes from the token response that getOAuth2 parsed; it may be null, which
            // the empty check covers.
            String uid = (String)msg.obj;
            Log.i(TAG, "MSG_GET_OAUTH2_TOKEN, uid="+uid);
            if (!TextUtils.isEmpty(uid)) {
                getUserInfo(Long.parseLong(uid));
            }
            break;
        case MSG_GET_OAUTH2_TOKEN_FAILED:
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            Toast.makeText(mContext, mContext.getString(R.string.get_access_failed), Toast.LENGTH_LONG).show();
            break;
        default:
            break;
        }
    }
};
    /**
     * Runs on the worker thread started by AuthDialogListener. A network exception, a null body or
     * JSON that cannot be parsed all end in the failure message; only a parsed response updates
     * and saves the token before the success message.
     */
    private void getOAuth2(String code){
        String result = null;
        try {
            result = UrlContants.getOAuth2Token(code);
        } catch (WeiboException e) {
            Log.i(TAG, "get WeiboException when getOAuth2Token!!");
            e.printStackTrace();
        }
        if (result == null) {
            Log.i(TAG, "result == null!!");
            sendMassage(MSG_GET_OAUTH2_TOKEN_FAILED, null);
        } else {
            Gson gson = new Gson();
            OAuth2TokenObject response=null;
            try {
            	response = gson.fromJson(result, OAuth2TokenObject.class);
			} catch (Exception e) {
				Utils.TangjrLogEx("getOAuth2 get json error:%s", e.getLocalizedMessage());
				e.printStackTrace();
			}
            
            if (response == null) {
                Log.i(TAG, "response == null!!");
                sendMassage(MSG_GET_OAUTH2_TOKEN_FAILED, null);
            } else {
                Log.i(TAG, "token received");
                // Saved before the success message is sent, so the handler's follow and profile
                // requests already use the new token.
                accessToken = new Oauth2AccessToken(response.access_token, response.expires_in);
                keepToken();
                sendMassage(MSG_GET_OAUTH2_TOKEN_SUCCESS, response.uid);
            }
        }
    }
    
    /**
     * Wraps the message code and object for mHandler, so all results are handled on the handler's
     * thread.
     */
    private void sendMassage(int type, Object obj) {
        Message msg = mHandler.obtainMessage(type, obj);
        mHandler.sendMessage(msg);
    }
    /**
     * Loads the profile on a separate thread. A failed request leaves result null, which Gson
     * parses as null, and storeUserInfo then writes nothing.
     */
    private void getUserInfo(final long uid) {
        new Thread() {
            public void run() {
                Thread.currentThread().setName("SinaShareManager_getUserInfo_thread");
                // A GET to the users/show endpoint with uid and the current token as parameters.
                String result = configueOpenUrl("https://api.weibo.com/2/users/show.json", "uid", uid, "GET");
                Gson gson = new Gson();
                UserInfo response = null;
                try{
                  response = gson.fromJson(result, UserInfo.class);
                }catch(Exception e){
                    e.printStackTrace();
                }
                
                storeUserInfo(response);
            }
        }.start();
    }
    /**
     * Writes the profile fields into the settings preferences file, the same file that getUid and
     * isPayNoAttentionToSCGWeibo read and that clearSinaCache empties. commit writes synchronously
     * on this worker thread.
     */
    private void storeUserInfo(UserInfo userInfo){
        String KEY_SCREEN_NAME = "screenName";
        String KEY_PROFILE_IMAGE_URL = "profileImageUrl";
        String KEY_LOCATION = "location";
        String KEY_FRIENDS_COUNT = "friendsCount";
        String KEY_FOLlOWERS_COUNT = "followsCount";
        String KEY_STATUSES_COUNT = "statusesCount";
        String KEY_USER_DESCRIPTION = "description";
        String KEY_USER_UID = "uid";
        if(userInfo != null){
          SharedPreferences  mSharedPreferences = mContext.getSharedPreferences(PR_SUPER_GALLERY_SETTINGS, Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = mSharedPreferences.edit();
          editor.putString(KEY_SCREEN_NAME, userInfo.getScreen_name());
          editor.putString(KEY_LOCATION, userInfo.getLocation());
          editor.putInt(KEY_FRIENDS_COUNT, userInfo.getFriends_count());
          editor.putInt(KEY_FOLlOWERS_COUNT, userInfo.getFollowers_count());
          editor.putInt(KEY_STATUSES_COUNT, userInfo.getStatuses_count());
          editor.putString(KEY_PROFILE_IMAGE_URL, userInfo.getAvatar_large());
          editor.putString(KEY_USER_DESCRIPTION, userInfo.getDescription());
          editor.putLong(KEY_USER_UID, userInfo.getId());
          editor.commit();
        }
        
    }
    /**
     * Builds the request with the token, which is added only when it is not empty, and one extra
     * long parameter. It returns null after logging on any SDK, host or I/O error, so callers must
     * accept null.
     */
    private String configueOpenUrl(String url, String extraKey, long extraValue,String questMode){
        String result = null;
        
        WeiboParameters params = new WeiboParameters();
        if (!TextUtils.isEmpty(accessToken.getToken())) {
            params.add("access_token", accessToken.getToken());
        }
        if (!TextUtils.isEmpty(extraKey)) {
            params.add(extraKey, extraValue);
        }
        
        try{
          result = NetUtilitys.openUrl(mContext, url, questMode, params);
        } catch(com.weibo.sdk.android.WeiboException ewb){
            ewb.printStackTrace();
            Log.i(TAG, "configueOpenUrl, WeiboException="+ewb);
        } catch (UnknownHostException eun) {
            eun.printStackTrace();
            Log.i(TAG, "configueOpenUrl, UnknownHostException="+eun);
        } catch (IOException eio) {
            eio.printStackTrace();
            Log.i(TAG, "configueOpenUrl, IOException="+eio);
        }
        
        return result;
    }
    @Override
    public void setSendReport(int pos, SendReportListener repot) {
        mPosition = pos;
        mSendReport = repot;
    }
    
    public void followSCGWeibo(){
        // Follows both accounts, which is the default done after each sign-in unless the
        // preference turns it off.
        boolean isFollowCamera = true,isFollowGallery = true;
        followingCameraAndGallery(isFollowCamera, isFollowGallery);
    }
    private boolean isPayNoAttentionToSCGWeibo(){
        // Reads the opt-out flag from the settings preferences, which clearSinaCache resets.
        SharedPreferences  mSharedPreferences = mContext.getSharedPreferences(SinaShareManager.PR_SUPER_GALLERY_SETTINGS, Activity.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(KEY_PAY_NO_ATTENTION_TO_SCG_WEIBO, DEFAULT_PAY_NO_ATTENTION_TO_SCG_WEIBO);
    }
    /**
     * Starts no thread when both flags are false. Each follow is tried on its own, so a failure on
     * the first still lets the second run.
     */
    private void followingCameraAndGallery(final boolean camera, final boolean gallery){
        if(camera || gallery){
            Thread t = new Thread(){
                @Override
                public void run() {
                    Thread.currentThread().setName("SinaShareManager_followCameraAndGallery_thread");
                    boolean needFollowCamera = camera;
                    boolean needFollowGallery = gallery;
                    if(needFollowCamera){
                        try {
                            // A follow failure shows a toast through runOnUiThread, because this
                            // code runs on a worker thread that cannot show toasts itself.
                            UrlContants.friendshipsCreate(mContext, "联想超级相机", accessToken);
                            Log.e("usercenter", "friendshipsCreate 联想超级相机 finsh !!!");
                        } catch (WeiboException e) {
                            Log.e("usercenter", "friendshipsCreate 联想超级相机 error: " + e.getMessage());
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, mContext.getString(R.string.sharecenter_follow_failed, new Object[]{"联想超级相机"}),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                    if(needFollowGallery){
                        try {
                            UrlContants.friendshipsCreate(mContext, "联想超级相册", accessToken);
                            Log.e("usercenter", "friendshipsCreate 联想超级相册 finsh !!!");
                        } catch (WeiboException e) {
                            Log.e("usercenter", "friendshipsCreate 联想超级相册 error: " + e.getMessage());
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, mContext.getString(R.string.sharecenter_follow_failed, new Object[]{"联想超级相册"}),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                    super.run();
                }
            };
            t.start();
        }
    }
    
    /**
     * Returns the weibo uid, requesting it from the server and caching it
     * in the preferences when not stored yet.
     */
    public String getUid(Context context) {
    	// Blocks on a network call when no uid is stored, so callers should be on a background
    	// thread, as the list fetches are.
    	SharedPreferences sp = context.getSharedPreferences(PR_SUPER_GALLERY_SETTINGS, Context.MODE_PRIVATE);
    	String s_uid = sp.getString(KEY_WEIBO_UID, KEY_EMPTY);
    	if (KEY_EMPTY.equals(s_uid)) {
    		String uid = null;
    		try {
    			uid = UrlContants.getUserUid(context, accessToken);
    			Gson gson = new Gson();
    			WeiboUID weiboUID = gson.fromJson(uid, WeiboUID.class);
    			s_uid = weiboUID.getUid();
    			ShareCenterConstant.logI("sina: preferences have not saved the value, && getUid = " + s_uid);
    		} catch (WeiboException e) {
    			ShareCenterConstant.logI("sina: getUid error: " + e.getMessage());
    		}
    		// After a WeiboException, s_uid is still the empty default, and that is what gets
    		// stored, so the next call asks the server again.
    		sp.edit().putString(KEY_WEIBO_UID, s_uid).commit();
    	}
        
        return s_uid;
    }
    
    /**
     * Signs out locally. It deletes the database user cache, clears the whole settings file (uid,
     * profile, follow opt-out) and the SDK's preference file, then reloads the token so the
     * in-memory copy matches the cleared storage, and unchecks the box.
     */
    public void clearSinaCache() {
    	if (mShareCenterDataBaseHelper != null) {
        	mShareCenterDataBaseHelper.deleteSinaUsers();
        }
        /*保存设置，如是否关注超级相机*/
        SharedPreferences sp = mContext.getSharedPreferences(PR_SUPER_GALLERY_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        /*accessToken等*/
        SharedPreferences sina_sdk_sp = mContext.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE);
        SharedPreferences.Editor sina_sdk_editor = sina_sdk_sp.edit();
        sina_sdk_editor.clear();
        sina_sdk_editor.commit();
        getToken();
        
        if (mCheckBox != null) {
            mCheckBox.setChecked(false);
        }
    }
    
    /**
     * Parses the object rebuilt from a page's tail; fields missing from it stay 0 in NumberInfo.
     */
    private static NumberInfo getNumberInfo(String res) {
    	ShareCenterConstant.logI("sina: getNumberInfo: res = " + res);
        Gson gson = new Gson();
        NumberInfo info = gson.fromJson(res, NumberInfo.class);
        
        return info;
    }
    
    /**
     * Gson fills the fields by name from the page tail; the list methods use only next_cursor and
     * total_number.
     */
    public class NumberInfo {
    	public int next_cursor;
    	public int previous_cursor;
    	public int total_number;
    	
    	public String toString() {
    		return "NumberInfo: next_cursor = " + next_cursor + ", " + 
    	            "previous_cursor = " + previous_cursor + ", " +
    				"total_number = " + total_number;
    	}
    }

    @Override
    public void shareWeibo(String content,String path, String lon, String lat) {
        Log.i(TAG, "*************Sina Share Begin*************");
        long starttime = System.currentTimeMillis();
        WeiboParameters bundle = new WeiboParameters();
        bundle.add("pic", path);
        bundle.add("status", content);
        bundle.add("access_token", accessToken.getToken());
        if (!TextUtils.isEmpty(lat)) {
            bundle.add("lat", lat);
        }
        if (!TextUtils.isEmpty(lon)) {
            bundle.add("long", lon);
        }
        // Adds the "annotations" parameter from mPicExifInterface, which must be set beforehand
        // for the real EXIF values to be sent.
        assemblePicExInfo(bundle, mPicExifInterface);
        String url = "https://upload.api.weibo.com/2/statuses/upload.json";
        AsyncWeiboRunner asyncWeiboRunner = new AsyncWeiboRunner();
        String picKind = "";
        if(!TextUtils.isEmpty(path))
            picKind = path.substring(path.lastIndexOf("."));
        // saveDraft() drafts the failed request's bundle, which the failure callbacks store in
        // mSaveParam. Its "pic", "status", "lat" and "long" values are the same keys that
        // saveDraft() reads back.
        mSaveParam = bundle;
        ShareParameter shareParameter = new ShareParameter(url, bundle, "POST", requestListener);
        boolean isQueueEmpty;
        // The emptiness check and the add happen under one lock, so two callers cannot both see an
        // empty queue and start two uploads at once.
        synchronized (mSPList) {
            isQueueEmpty = mSPList.size() == 0;
            mSPList.add(shareParameter);
        }
        // Only start the upload when nothing is queued; otherwise it runs after the current one.
        if (isQueueEmpty) {
            if(ShareCenterUtil.getInstance().getIsHdShare()){
                AsyncWeiboRunners.request(url, bundle, "POST", requestListener);
            }else{
                AsyncWeiboRunner.request(url, bundle, "POST", requestListener);
            }
        }
        boolean mIsBGDataEnable = SCGUtils.isBGDataEnable();
        boolean isAvatarSuppored = CommonConfig.isAvatarSuppored();
        boolean isAvatarShareReportSuppored = CommonConfig.isAvatarShareReportSupported();
        Log.i(TAG, "shareWeibo, mIsBGDataEnable="+mIsBGDataEnable+", isAvatarSuppored="+isAvatarSuppored+", isAvatarShareReportSuppored="+isAvatarShareReportSuppored);
        // Reports are dispatched whenever avatar support is on and background data is off. With
        // background data on, they are dispatched only when share reporting is also supported.
        if(isAvatarSuppored){
          if(!mIsBGDataEnable){
              AnalyticsTracker.getInstance().enableReport();
              AnalyticsTracker.getInstance().dispatch();
          } else {
              if(isAvatarShareReportSuppored){
                AnalyticsTracker.getInstance().enableReport();
                AnalyticsTracker.getInstance().dispatch();
              }
          }
        }
        Log.i(TAG, "url   :" + url);
        Log.i(TAG, "file path   :" + path);
        long endTime = System.currentTimeMillis();
        Log.i(TAG, "time  " + (endTime - starttime));
    }
    
    /**
     * Assemble the picture exif and other info into the "annotations" parameter.
     */
    private void assemblePicExInfo(WeiboParameters bundle,ExifInterface picExif) {
        int width = 00;
        int height = 00;
        String model = "none";
        String exposure_time = "none";
        String aperture = "none";
        String white_balance = "none";
        int flash = 00;
        String iso = "none";
        String dateTime = "none";
        String focal_length = "none";

        if (picExif != null) {
            width = picExif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            height = picExif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            model = picExif.getAttribute(ExifInterface.TAG_MODEL);
            exposure_time = picExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            aperture = picExif.getAttribute(ExifInterface.TAG_F_NUMBER);
            white_balance = picExif.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
            flash = picExif.getAttributeInt(ExifInterface.TAG_FLASH, 0);
            iso = picExif.getAttribute(ExifInterface.TAG_ISO);
            dateTime = picExif.getAttribute(ExifInterface.TAG_DATETIME);
            focal_length = picExif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
        }

        // The result is a one-element array holding one object, with nested "camera", "gallery"
        // and an empty "extra" object.
        JSONArray jsonArray = new JSONArray();
        JSONObject cameraObject = new JSONObject();
        JSONObject galleryObject = new JSONObject();
        JSONObject extraObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lenovo", "supergallery");
            jsonObject.put("version", "1.0");
            jsonObject.put("appid", "LenovoSCG");
            jsonObject.put("model", model);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
            jsonObject.put("bits", "none");
            cameraObject.put("iso", iso);
            cameraObject.put("aperture", aperture);
            cameraObject.put("white_balance", white_balance);
            cameraObject.put("exposure_time", exposure_time );
            cameraObject.put("flash",flash);
            cameraObject.put("datetime", dateTime);
            cameraObject.put("focal_length", focal_length);
            jsonObject.put("camera", cameraObject);
            galleryObject.put("type", "none");
            galleryObject.put("beauty", "none");
            galleryObject.put("special_effect", "none");
            jsonObject.put("gallery", galleryObject);
            jsonObject.put("extra", extraObject);
            jsonArray.put(0, jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the byte size of the annotations text that goes into the request.
        Log.i(TAG, "annotations length    :" + jsonArray.toString().getBytes().length);
        bundle.add("annotations", jsonArray.toString());
    }
    
    /**
     * Holds the uid returned by the server, which is needed to request the attention list.
     */
    public class WeiboUID {
        /**
         * Filled by Gson from the "uid" field of the server's reply in getUid.
         */
        private String uid;
        
        public String getUid() {
            return uid;
        }
        
        public void setUid(String uid) {
            this.uid = uid;
        }
        
        @Override
        public String toString() {
            return "WeiboUID [uid=" + uid + "]";
        }
        
        
    }
}
