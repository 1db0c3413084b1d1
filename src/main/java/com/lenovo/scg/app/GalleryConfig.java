/*
 * Caches gallery feature flags and two four-part version tuples read from resources. The shared
 * instance from getInstance holds only defaults until initConfig is called with a context, and the
 * getters expect that call to have happened. checkCLeGaVersion and checkCLeGaJIVersion compare a
 * caller's tuple with the configured one, and the getConfig methods format each tuple for display.
 * aboutPageIsForeign reads its resource directly and needs no initialisation.
 */
package com.lenovo.scg.app;

import android.content.Context;
import android.content.res.Resources;

import com.lenovo.scg.R;

public class GalleryConfig{
    private static GalleryConfig sInstance = null;
    private boolean mIsInited = false;
    private boolean mIsWeiboSupported = false;
    private int mMicrothumbnailTargetSize;
    private boolean mWifiPushWonderfulImage = false;
    private boolean mShowShareAccountSettingLayout = false;
    private boolean mSupportShareCenter = true;
    private boolean mIsForeignPscenter = false;
    private boolean mIsOriginalMenuSupported = false;
    private Context mContext;
    /**
     * -1 means unset; the version checks skip any part not above zero, and the formatters print
     * negative parts as x.
     */
    private int mCLeGaFrameworkVersion = -1;
    private int mCLeGaTrunkLvAPI = -1;
    private int mCLeGaTrunkIterator = -1;
    private int mCLeGaBranchIterator = -1;

    private int mCLeGaJIFrameworkVersion = -1;
    private int mCLeGaJITrunkLvAPI = -1;
    private int mCLeGaJITrunkIterator = -1;
    private int mCLeGaJIBranchIterator = -1;

    private GalleryConfig() {

    }

    /**
     * Created on first call; every caller then shares this one instance.
     */
    static public GalleryConfig getInstance() {
        if (sInstance == null) {
            sInstance = new GalleryConfig();
        }
        return sInstance;
    }

    public static boolean aboutPageIsForeign(Context context) {
        return context.getResources().getBoolean(
                R.bool.gallery_about_page_is_foreign_version);
    }

    /**
     * Every call rereads all values, so a later call replaces earlier ones.
     */
    public void initConfig(Context context) {
        mIsInited = true;
        mContext = context;
        Resources res = context.getResources();
        mIsWeiboSupported = res.getBoolean(R.bool.gallery_is_weibo_supported);
        mMicrothumbnailTargetSize = res
                .getDimensionPixelSize(R.dimen.gallery_microthumbnail_target_size);
        mWifiPushWonderfulImage =   res.getBoolean(R.bool.gallery_wifi_push_wonderful_image);
        mShowShareAccountSettingLayout = res.getBoolean(R.bool.gallery_shareaccount_setting);
        mSupportShareCenter = res.getBoolean(R.bool.gallery_sharecenter_support);
        mIsForeignPscenter = res.getBoolean(R.bool.gallery_foreign_pscenter);
        mIsOriginalMenuSupported = res.getBoolean(R.bool.gallery_is_original_menu_supported);

        mCLeGaFrameworkVersion = res.getInteger(R.integer.gallery_CLeGa_version_frameworkVersion);
        mCLeGaTrunkLvAPI = res.getInteger(R.integer.gallery_CLeGa_version_trunk_LvAPI);
        mCLeGaTrunkIterator = res.getInteger(R.integer.gallery_CLeGa_version_trunk_iterator);
        mCLeGaBranchIterator = res.getInteger(R.integer.gallery_CLeGa_version_branch_iterator);

        mCLeGaJIFrameworkVersion = res.getInteger(R.integer.gallery_CLeGaJI_version_frameworkVersion);
        mCLeGaJITrunkLvAPI = res.getInteger(R.integer.gallery_CLeGaJI_version_trunk_LvAPI);
        mCLeGaJITrunkIterator = res.getInteger(R.integer.gallery_CLeGaJI_version_trunk_iterator);
        mCLeGaJIBranchIterator = res.getInteger(R.integer.gallery_CLeGaJI_version_branch_iterator);
        Log.e("GalleryConfig", "mMicrothumbnailTargetSize = "+mMicrothumbnailTargetSize);
    }

    /**
     * Uses the Java assert statement, so the check runs only when assertions are enabled.
     */
    private void assertInited() {
        assert( mIsInited );
    }

    public boolean isWeiboSupported(){
        assertInited();
        return mIsWeiboSupported;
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
        return mSupportShareCenter;
    }
    public boolean getForeignPscenter() {
        assertInited();
        return mIsForeignPscenter;
    }
    public boolean isOriginalMenuSupported() {
        assertInited();
        return mIsOriginalMenuSupported;
    }

    /**
     * Each configured part above zero must equal its argument; parts at or below zero match
     * anything. With configured 3, -1, 2, 0 the tuple (3, 7, 2, 9) passes but (4, 7, 2, 9) fails
     * on the framework part.
     */
    public boolean checkCLeGaVersion(int frameworkVersion, int trunk_LvAPI, int trunk_iterator, int branch_iterator) {
        assertInited();
        if ((mCLeGaFrameworkVersion > 0 && mCLeGaFrameworkVersion != frameworkVersion)
            || (mCLeGaTrunkLvAPI > 0 && mCLeGaTrunkLvAPI != trunk_LvAPI)
            || (mCLeGaTrunkIterator > 0 && mCLeGaTrunkIterator != trunk_iterator)
            || (mCLeGaBranchIterator > 0 && mCLeGaBranchIterator != branch_iterator)) {
            return false;
        }
        return true;
    }

    /**
     * Negative values print as x; every part but the last gets a trailing dot.
     */
    private String formatVersion(int version, boolean isLast) {
        String res = "";
        if (version < 0) {
            res += "x";
        } else {
            res += version;
        }
        if (!isLast) {
            res += ".";
        }
        return res;
    }

    /**
     * Doesn't call assertInited; before initConfig all parts are -1, giving x.x.x.x, while
     * configured 3, -1, 2, 0 gives 3.x.2.0.
     */
    public String getConfigCLeGaVersion() {
        String version = "";
        version += formatVersion(mCLeGaFrameworkVersion, false);
        version += formatVersion(mCLeGaTrunkLvAPI, false);
        version += formatVersion(mCLeGaTrunkIterator, false);
        version += formatVersion(mCLeGaBranchIterator, true);
        return version;
    }

    /**
     * Same rule as checkCLeGaVersion, applied to the CLeGaJI tuple.
     */
    public boolean checkCLeGaJIVersion(int frameworkVersion, int trunk_LvAPI, int trunk_iterator, int branch_iterator) {
        assertInited();
        if ((mCLeGaJIFrameworkVersion > 0 && mCLeGaJIFrameworkVersion != frameworkVersion)
            || (mCLeGaJITrunkLvAPI > 0 && mCLeGaJITrunkLvAPI != trunk_LvAPI)
            || (mCLeGaJITrunkIterator > 0 && mCLeGaJITrunkIterator != trunk_iterator)
            || (mCLeGaJIBranchIterator > 0 && mCLeGaJIBranchIterator != branch_iterator)) {
            return false;
        }
        return true;
    }

    /**
     * Formats the CLeGaJI tuple the same way getConfigCLeGaVersion formats the CLeGa one.
     */
    public String getConfigCLeGaJIVersion() {
        String version = "";
        version += formatVersion(mCLeGaJIFrameworkVersion, false);
        version += formatVersion(mCLeGaJITrunkLvAPI, false);
        version += formatVersion(mCLeGaJITrunkIterator, false);
        version += formatVersion(mCLeGaJIBranchIterator, true);
        return version;
    }
}
