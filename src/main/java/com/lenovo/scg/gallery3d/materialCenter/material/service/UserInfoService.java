/*
 * Saves a user's id, name, background id and three further values.
 */
package com.lenovo.scg.gallery3d.materialCenter.material.service;

public interface UserInfoService {
    public void saveUserInfo(String uId, String userName, String backgroundId, String pro1, String pro2, String pro3);
}
