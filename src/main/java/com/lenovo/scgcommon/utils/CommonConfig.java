/*
 * Process-wide holder for two feature flags read from boolean resources: getInstance lazily
 * creates the one instance, initConfig must be called with a Context before the getters, and each
 * getter returns the value cached at that call.
 */
package com.lenovo.scgcommon.utils;

import android.content.Context;
import android.content.res.Resources;

import com.lenovo.scg.R;

public class CommonConfig {
    private boolean mIsInited = false;
    private static CommonConfig sInstance = null;

    private boolean mIsAvatarSupported = false;
    private boolean mIsSUSupdateSupported = false;
    private Context mContext;

    private CommonConfig() {

    }

    public static CommonConfig getInstance() {
        if (sInstance == null)
            sInstance = new CommonConfig();
        return sInstance;
    }

    public void initConfig(Context context) {
        mIsInited = true;
        mContext = context;

        Resources resource = context.getResources();
        mIsAvatarSupported = resource.getBoolean(R.bool.gallery_is_avatar_supported);
        mIsSUSupdateSupported = resource.getBoolean(R.bool.gallery_is_sus_update_supported);
    }

    private void assertInited() {
        // Checks only when Java assertions are enabled; otherwise an uninitialized instance
        // returns the false defaults.
        assert (mIsInited == true);
    }

    public boolean isAvatarSuppored() {
        assertInited();
        return mIsAvatarSupported;
    }
    
    /**
     * @return whether the SUS new version check is supported
     */
    public boolean isSUSupdateSupported() {
        assertInited();
        return mIsSUSupdateSupported;
    }
}
