package com.calnelor.mrskin.login;

/** Answer of user/info and others/info. */
public class YKUserCenterInfo {
    /**
     * The field name must match the JSON key for Gson to fill it.
     */
    public YKUserInfo user_info;

    public YKUserInfo getUser_info() {
        return user_info;
    }
}
