/*
 * Holds a user's name, login and contact details. Every setter rejects null or empty strings via
 * TextUtils.isEmpty, returning false and keeping the previous value, so once a field is set it
 * cannot be cleared. The getters return null until a setter succeeds.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local;

import android.text.TextUtils;

public class UserInfo {

    private String name;
    private String loginID;
    private String loginIDType;
    private String email;
    private String phone;
    private String qq;
    private String weChat;
    private String other1;
    private String other2;

    public String getEmail() {
        return email;
    }

    public String getLoginID() {
        return loginID;
    }

    public String getLoginIDType() {
        return loginIDType;
    }

    public String getName() {
        return name;
    }

    public String getOther1() {
        return other1;
    }

    public String getOther2() {
        return other2;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public String getWeChat() {
        return weChat;
    }

    /**
     * For example, setEmail("") returns false and leaves email unchanged; the format of the
     * address is not checked.
     */
    public boolean setEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        this.email = email;
        return true;
    }

    /**
     * Only emptiness is checked; loginID and loginIDType are stored separately, and nothing here
     * requires both to be set together.
     */
    public boolean setLoginID(String loginID) {
        if (TextUtils.isEmpty(loginID)) {
            return false;
        }
        this.loginID = loginID;
        return true;
    }

    public boolean setLoginIDType(String loginIDType) {
        if (TextUtils.isEmpty(loginIDType)) {
            return false;
        }
        this.loginIDType = loginIDType;
        return true;
    }

    public boolean setName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        this.name = name;
        return true;
    }

    /**
     * other1 and other2 follow the same non-empty rule, and this class gives them no fixed
     * meaning.
     */
    public boolean setOther1(String other1) {
        if (TextUtils.isEmpty(other1)) {
            return false;
        }
        this.other1 = other1;
        return true;
    }

    public boolean setOther2(String other2) {
        if (TextUtils.isEmpty(other2)) {
            return false;
        }
        this.other2 = other2;
        return true;
    }

    /**
     * There is no digit or length check; any non-empty string is stored.
     */
    public boolean setPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        this.phone = phone;
        return true;
    }

    public boolean setQq(String qq) {
        if (TextUtils.isEmpty(qq)) {
            return false;
        }
        this.qq = qq;
        return true;
    }

    /**
     * Follows the same rule as the other setters: only non-empty strings are stored, and storing
     * one returns true.
     */
    public boolean setWeChat(String weChat) {
        if (TextUtils.isEmpty(weChat)) {
            return false;
        }
        this.weChat = weChat;
        return true;
    }

}
