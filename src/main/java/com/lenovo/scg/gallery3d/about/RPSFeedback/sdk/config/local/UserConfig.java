package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.config.local;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.UserInfo;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.TLog;

/**
 * [Usage] The class is used to manage all configurations of user .
 */
public class UserConfig {
    private static final String TAG = "UserConfig";
    private UserInfo userInfo;

    /**
     * Clear user information.
     */
    public void clearUserInfo() {
        TLog.d(TAG, "clearUserInfo");
        this.userInfo = null;
    }

    /**
     * Getting the user information instance.
     * 
     * @return null while no user information is set.
     */
    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    /**
     * Initializes user information.
     */
    public void init() {
        // Calling init discards any user set earlier.
        this.userInfo = null;
    }

    /**
     * Set the user information.
     * 
     * @return true is success, false when userInfo is null
     */
    public boolean setUserInfo(UserInfo userInfo) {
        // A null argument is rejected and the previous user is kept. Only clearUserInfo or init
        // removes a user.
        if (null != userInfo) {
            this.userInfo = userInfo;
            return true;
        }
        return false;
    }
}
