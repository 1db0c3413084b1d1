/*
 * Implements saving user information by passing all six values straight to
 * Connection_Util.saveUserInfo, unchanged and in the same order.
 */
package com.lenovo.scg.gallery3d.materialCenter.material.service.impl;

import com.lenovo.scg.gallery3d.materialCenter.download.util.Connection_Util;
import com.lenovo.scg.gallery3d.materialCenter.material.service.UserInfoService;

public class UserInfoServiceImpl implements UserInfoService {
    @Override
    public void saveUserInfo(String uId, String userName, String backgroundId, String pro1, String pro2, String pro3) {
        Connection_Util.saveUserInfo(uId, userName, backgroundId, pro1, pro2, pro3);
    }
}
