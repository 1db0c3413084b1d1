package com.lenovo.scg.gallery3d.sharecenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.Toast;

import com.lenovo.scg.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Sharing to Tencent Weibo. Its sign-in (the Tencent Weibo SDK and OAuth service) is not in the
 * tree and is not rebuilt: this manager is never signed in, so it can't be selected, its shares
 * report "please login" and its friends list is what the share center stored earlier.
 */
public class TencentShareManager extends ShareManager {
    private final Activity mContext;
    private final ShareCenterDataBaseHelper mShareCenterDataBaseHelper;

    public TencentShareManager(Activity context) {
        mContext = context;
        mCurrentSharePlatform = SharePlatform.TENCENT;
        mShareCenterDataBaseHelper = new ShareCenterDataBaseHelper(context);
    }

    @Override
    public void setCheckbox(CheckBox box) {
        mCheckBox = box;
    }

    @Override
    public boolean getUserSelcetStatus() {
        return false;
    }

    @Override
    public boolean setUserSelectStatus(boolean status) {
        return false;
    }

    @Override
    public void share(String content, Bitmap image) {
        reportNotSignedIn();
    }

    @Override
    public void share(String content, String imagePath, String picTitle, String picAction) {
        reportNotSignedIn();
    }

    @Override
    public void shareWeibo(String content, String imagePath, String picTitle, String picAction) {
        reportNotSignedIn();
    }

    /** The sign-in service can't be reached: the user stays signed out. */
    @Override
    public void login() {
        Toast.makeText(mContext, mContext.getString(R.string.please_login), Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    /** A sign-in result: none comes, so the user stays signed out. */
    public void onActivityResult(int resultCode, Intent data) {
        setSelected(false);
    }

    public void logoutTencentAccount() {
        mSelected = false;
    }

    public void clearTencentCache() {
        mShareCenterDataBaseHelper.deleteTencentUsers();
    }

    public List<TencentUser> getTencentAttentionList(boolean refresh) {
        return mShareCenterDataBaseHelper.getTencentUsers();
    }

    /** Nothing was sent, so there is no draft to keep. */
    public void saveDraft(String content, String path, String lon, String lat) {
    }

    @Override
    public LinkedList<BaseWeiboUser> getAttentionList(boolean isLogin) {
        return new LinkedList<BaseWeiboUser>(mShareCenterDataBaseHelper.getTencentUsers());
    }

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    public void setSendReport(int position, SendReportListener listener) {
        mPosition = position;
        mSendReport = listener;
    }

    /** Selecting asks for sign-in, which never succeeds, so the box stays unchecked. */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            login();
        }
        mSelected = false;
        if (mCheckBox != null) {
            mCheckBox.setChecked(false);
        }
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    @Override
    public int getPlatformIconId() {
        return R.drawable.sharecenter_sina_icon;
    }

    @Override
    public String getPlatformDescription() {
        return mContext.getString(R.string.sharecenter_tencent_weibo);
    }

    @Override
    public void getToken() {
    }

    @Override
    public void keepToken() {
    }

    @Override
    public void saveUserIcon(String imageUri) {
    }

    @Override
    public void saveScreenName() {
    }

    @Override
    public void saveAttentionList(LinkedList<BaseWeiboUser> weiboUserList, String firstLetters) {
    }

    private void reportNotSignedIn() {
        if (mSendReport != null) {
            mSendReport.onShareResult(new ShareResultObject(SharePlatform.TENCENT, false,
                    mContext.getString(R.string.please_login)));
        }
    }
}
