/*
 * Pairs a SettingType and an image resource with a RelativeLayout that is supplied later through
 * setRadioButtonLayout; until then getRadioButtonLayout returns null.
 */
package com.lenovo.scg.camera.setting.view;

import android.widget.RelativeLayout;

public class SettingItem extends SettingBaseItem {
    private SettingType mSettingType = null;
    private RelativeLayout mLayout;
    /**
     * The pop-up layout ID keeps its -1 default; only the type and the image are set here.
     */
    public SettingItem(SettingType mType, int imageResID){
        setSettingType(mType);
        setmImageResID(imageResID);
    }
    public RelativeLayout getRadioButtonLayout() {
        return mLayout;
    }

    public void setRadioButtonLayout(RelativeLayout mLayout) {
        this.mLayout = mLayout;
    }

    public SettingType getSettingType() {
        return mSettingType;
    }

    public void setSettingType(SettingType mType) {
        this.mSettingType = mType;
    }    
    
}
