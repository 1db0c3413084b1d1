/*
 * Holds feature switches and two five-part version descriptors read from app resources, exposed
 * through one shared instance created on first request. initConfig must run before the getters; it
 * copies each boolean, dimension and integer resource into a field. Each getter calls
 * assertInited, a plain Java assert that only takes effect when assertions are enabled at runtime.
 * Some switches are also gated by the network switch, so they read false whenever network support
 * is off. The version checks treat any configured part at or below zero as a wildcard, and the
 * version strings print negative parts as x.
 */
package com.lenovo.scg.gallery3d.app;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.lenovo.scg.R;

/**
 * In order to make gallery3d compatible for different platforms & versions support some configuration parameters for this function.
 *
 */
public class GalleryConfig {
    private boolean mIsInited = false;
    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static GalleryConfig sInstance;
    private Context mContext;

    private boolean mIsWeiboSupported = false; // Support weibo for share or not
    private boolean mWifiPushWonderfulImage = false; // Support push and show local wonderful image when wifi connected.
    private boolean mShowShareAccountSettingLayout = false; // Show "dialogSettingLayout" or "shareAccountLayout"
    private boolean mSupportShareCenter = true;
    private boolean mIsForeignPscenter = false;
    private boolean mIsOriginalMenuSupported = false;
    private boolean mIsGoldBoxSupported = false;
    private boolean mCloudSupported = false;
    private boolean mNetSupported = false;
    private boolean mIsQrcodeSupported = false;

    /**
     * Stay -1 until initConfig runs; a value at or below zero makes its part of checkCLeGaVersion
     * accept any argument, and a negative value prints as x.
     */
    private int mCLeGaFrameworkVersion = -1;
    private int mCLeGaTrunkLvAPI = -1;
    private int mCLeGaTrunkIterator = -1;
    private int mCLeGaBranchLvAPI = -1;
    private int mCLeGaBranchIterator = -1;

    /**
     * Follow the same rules as the CLeGa fields above, used by checkCLeGaJIVersion and
     * getConfigCLeGaJIVersion.
     */
    private int mCLeGaJIFrameworkVersion = -1;
    private int mCLeGaJITrunkLvAPI = -1;
    private int mCLeGaJITrunkIterator = -1;
    private int mCLeGaJIBranchLvAPI = -1;
    private int mCLeGaJIBranchIterator = -1;

    /**
     * Pixel size rounded by getDimensionPixelSize; zero until initConfig runs.
     */
    private int mMicrothumbnailTargetSize;

    private GalleryConfig(){
    }

    public static GalleryConfig getInstance(){
        if(sInstance == null){
            sInstance = new GalleryConfig();
        }
        return sInstance;
    }

    /**
     * Each call overwrites every field with the resource values read from the given context.
     */
    public void initConfig(Context context){
        mIsInited = true;
        mContext = context;
        Resources r = context.getResources();
        mIsWeiboSupported = r.getBoolean(R.bool.gallery_is_weibo_supported);
        mIsGoldBoxSupported = r.getBoolean(R.bool.gallery_is_goldbox_supported);
        mMicrothumbnailTargetSize = r.getDimensionPixelSize(R.dimen.gallery_microthumbnail_target_size);
        mWifiPushWonderfulImage = r.getBoolean(R.bool.gallery_wifi_push_wonderful_image);
        mShowShareAccountSettingLayout = r.getBoolean(R.bool.gallery_shareaccount_setting);
        mSupportShareCenter = r.getBoolean(R.bool.gallery_sharecenter_support);
        mIsForeignPscenter = r.getBoolean(R.bool.gallery_foreign_pscenter);
        mIsOriginalMenuSupported= r.getBoolean(R.bool.gallery_is_original_menu_supported);
        mCloudSupported = r.getBoolean(R.bool.gallery_cloud_supported);
        mNetSupported = r.getBoolean(R.bool.gallery_net_supported);
        mIsQrcodeSupported = r.getBoolean(R.bool.gallery_is_qrcode_supported);

        mCLeGaFrameworkVersion = r.getInteger(R.integer.gallery_CLeGa_version_frameworkVersion);
        mCLeGaTrunkLvAPI = r.getInteger(R.integer.gallery_CLeGa_version_trunk_LvAPI);
        mCLeGaTrunkIterator = r.getInteger(R.integer.gallery_CLeGa_version_trunk_iterator);
        mCLeGaBranchLvAPI = r.getInteger(R.integer.gallery_CLeGa_version_branch_LvAPI);
        mCLeGaBranchIterator = r.getInteger(R.integer.gallery_CLeGa_version_branch_iterator);

        mCLeGaJIFrameworkVersion = r.getInteger(R.integer.gallery_CLeGaJI_version_frameworkVersion);
        mCLeGaJITrunkLvAPI = r.getInteger(R.integer.gallery_CLeGaJI_version_trunk_LvAPI);
        mCLeGaJITrunkIterator = r.getInteger(R.integer.gallery_CLeGaJI_version_trunk_iterator);
        mCLeGaJIBranchLvAPI = r.getInteger(R.integer.gallery_CLeGaJI_version_branch_LvAPI);
        mCLeGaJIBranchIterator = r.getInteger(R.integer.gallery_CLeGaJI_version_branch_iterator);

        Log.e("GalleryConfig", "mMicrothumbnailTargetSize = " + mMicrothumbnailTargetSize);
    }

    /**
     * Static and independent of initConfig: it reads the resource from the given context on each
     * call.
     */
    public static boolean aboutPageIsForeign(Context mContext){
        return mContext.getResources().getBoolean(R.bool.gallery_about_page_is_foreign_version);
    }

    private void assertInited(){
        assert(mIsInited);
    }

    public boolean isWeiboSupported(){
        assertInited();
        // Needs both the network switch and its own switch.
        return isNetSupported() && mIsWeiboSupported;
    }

    public boolean isGoldBoxSupported(){
        assertInited();
        return mIsGoldBoxSupported;
    }

    public int getMicrothumbnailTargetSize(){
        assertInited();
        return mMicrothumbnailTargetSize;
    }

    public boolean getWIfiPushWonderfulImage(){
        assertInited();
        return mWifiPushWonderfulImage;
    }

    public boolean getShowShareAccountSettingLayout(){
        assertInited();
        return mShowShareAccountSettingLayout;
    }

    public boolean getSupportShareCenter(){
        assertInited();
        return true;
    }

    public boolean getForeignPscenter() {
        assertInited();
        return mIsForeignPscenter;
    }

    public boolean isOriginalMenuSupported() {
        assertInited();
        return mIsOriginalMenuSupported;
    }

    public boolean isCloudSupported() {
        assertInited();
        // Also gated by the network switch.
        return isNetSupported() && mCloudSupported;
    }

    public boolean isNetSupported(){
    	assertInited();
    	return mNetSupported;
    }

    public boolean isQrcodeSupported(){
        assertInited();
    	return mIsQrcodeSupported;
    }

    /**
     * Arguments come as framework, trunk LvAPI, branch LvAPI, trunk iterator, branch iterator,
     * which is not the order the fields are declared or printed in.
     */
    public boolean checkCLeGaVersion(int frameworkVersion, int trunk_LvAPI,
                                            int branch_LvAPI, int trunk_iterator, int branch_iterator) {
        assertInited();
        // Only a positive configured part filters. Example: configured 3, 0, 0, 2, 0 accepts any
        // call with frameworkVersion 3 and branch_LvAPI 2, whatever the other three arguments are.
        return ((mCLeGaFrameworkVersion <= 0 || mCLeGaFrameworkVersion == frameworkVersion)
                                        && (mCLeGaTrunkLvAPI <= 0 || mCLeGaTrunkLvAPI == trunk_LvAPI)
                                        && (mCLeGaTrunkIterator <= 0 || mCLeGaTrunkIterator == trunk_iterator)
                                        && (mCLeGaBranchLvAPI <= 0 || mCLeGaBranchLvAPI == branch_LvAPI)
                                        && (mCLeGaBranchIterator <= 0 || mCLeGaBranchIterator == branch_iterator));
    }

    /**
     * Renders one part, using x for a negative value and appending a dot unless it is the last
     * part.
     */
    private String formatVersion(int ver, boolean isLast) {
        String str = "";
        if (ver < 0) {
            str += "x";
        } else {
            str += ver;
        }

        if (!isLast) {
            str += ".";
        }

        return str;
    }

    public String getConfigCLeGaVersion() {
        String version = "";
        // Does not call assertInited, so before initConfig it yields x.x.x.x.x. Example: parts 3,
        // 1, -1, 2, 0 give 3.1.x.2.0, and the zero prints as 0 even though the check treats it as
        // a wildcard.
        version += formatVersion(mCLeGaFrameworkVersion, false);
        version += formatVersion(mCLeGaTrunkLvAPI, false);
        version += formatVersion(mCLeGaTrunkIterator, false);
        version += formatVersion(mCLeGaBranchLvAPI, false);
        version += formatVersion(mCLeGaBranchIterator, true);

        return version;
    }

    public boolean checkCLeGaJIVersion(int frameworkVersion, int trunk_LvAPI,
            int branch_LvAPI, int trunk_iterator, int branch_iterator) {
        assertInited();
        // Applies the same wildcard rule as checkCLeGaVersion to the CLeGaJI fields.
        return ((mCLeGaJIFrameworkVersion <= 0 || mCLeGaJIFrameworkVersion == frameworkVersion)
                && (mCLeGaJITrunkLvAPI <= 0 || mCLeGaJITrunkLvAPI == trunk_LvAPI)
                && (mCLeGaJITrunkIterator <= 0 || mCLeGaJITrunkIterator == trunk_iterator)
                && (mCLeGaJIBranchLvAPI <= 0 || mCLeGaJIBranchLvAPI == branch_LvAPI)
                && (mCLeGaJIBranchIterator <= 0 || mCLeGaJIBranchIterator == branch_iterator));
    }

    public String getConfigCLeGaJIVersion() {
        String version = "";
        // Uses the same format as getConfigCLeGaVersion, built from the CLeGaJI fields.
        version += formatVersion(mCLeGaJIFrameworkVersion, false);
        version += formatVersion(mCLeGaJITrunkLvAPI, false);
        version += formatVersion(mCLeGaJITrunkIterator, false);
        version += formatVersion(mCLeGaJIBranchLvAPI, false);
        version += formatVersion(mCLeGaJIBranchIterator, true);

        return version;
    }
}
