package com.calnelor.mrskin.login;

import com.calnelor.mrskin.model.data.YKImage;

/** A user's profile: coins and sign-in state (is_signed 0 = not yet today). */
public class YKUserInfo {
    public String nickname;
    public YKImage avatar;
    /**
     * The names follow the server's JSON keys, so renaming them breaks parsing.
     */
    public int signed_day, money, is_signed;

    public int getSigned_day() {
        return signed_day;
    }

    public int getMoney() {
        return money;
    }

    public int getIs_signed() {
        return is_signed;
    }
}
