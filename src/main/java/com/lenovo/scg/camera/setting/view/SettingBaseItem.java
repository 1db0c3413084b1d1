/*
 * Holds two optional resource IDs for a setting entry, a pop-up layout and an image, and defines
 * the SettingType values that tell camera and video settings apart.
 */
package com.lenovo.scg.camera.setting.view;

public class SettingBaseItem {
    public enum SettingType {
        TYPE_FLASH,
        TYPE_SMART,
        TYPE_TAKE_PIC_TYPE,
        TYPE_PIC_SIZE,
        TYPE_PRINT_TIME,
        TYPE_ABOUT,
        TYPE_SHUTTER_SOUND,
        TYPE_SUPER_LIGHT,
        TYPE_VIDEO_TYPE,
        TYPE_VIDEO_SIZE,
        TYPE_GPS
    }

    /*pop view**/
    private int mPopViewLayoutID = -1;
    /**
     * Returns -1 until a layout ID has been set; the image ID getter below follows the same rule.
     */
    public int getmPopViewLayoutID() {
        return mPopViewLayoutID;
    }

    public void setmPopViewLayoutID(int mPopViewLayoutID) {
        this.mPopViewLayoutID = mPopViewLayoutID;
    }

    /*image resource ID**/
    private int mImageResID = -1;
    public int getmImageResID() {
        return mImageResID;
    }

    public void setmImageResID(int mImageResID) {
        this.mImageResID = mImageResID;
    }

}
