/*
 * Base for the popup controllers that show one setting as radio buttons. Subclasses listen to
 * check changes, map button ids to stored values and to SettingComment icon/text pairs, and set a
 * SettingItem's image from a value.
 */
package com.lenovo.scg.camera.setting.uicontroll;

import android.widget.CompoundButton;

import com.lenovo.scg.camera.setting.view.SettingItem;

public abstract class BaseAutoSettingUI implements CompoundButton.OnCheckedChangeListener {

    /**
     * 设置选项名称区域的可见性
     */
    public abstract void updatePopViewNameVisibility(int mVisibility);

    /**
     * 刷新AutoSettingWheelView
     * 
     * @param mItem
     */
    public abstract void updatePopCheckBox(SettingItem mItem);

    public abstract void getSettingTypeByRadioButton(int mType);

    /**
     * 刷新界面
     */
    public abstract void selectRadioButton(String cameraSettingType);

    /**
     * 通过RadioButtonID得到comments
     * 
     * @param mRadioButtonID
     */
    public abstract BaseAutoSettingUI.SettingComment getSettingCommentByRadioButton(
            int mRadioButtonID);

    public abstract String getSettingValueByRadioButton(int mRadioButtonID);

    public abstract void setSettingItemResID(SettingItem mSettingItem, String mSettingValue);

    /**
     * 保存界面展示信息
     */
    public class SettingComment {
        /**
         * Marks a field that has not been set; FlashTypeUI returns it for a radio button id it
         * does not recognise. SettingComment is a non-static inner class, so it is created from an
         * instance of a subclass.
         */
        public static final int UNKNOW = -1;
        public int iconID = UNKNOW;
        public int commonID = UNKNOW;
    }
}
