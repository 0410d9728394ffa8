package com.calnelor.mrskin.login;

/** The logged-in user; auth/token go to the server as authtoken. */
public class YKUser {
    public String id, auth, token, phone;
    /**
     * 1 means the user may post, as read by YKCurrentUserManager.canSpeak.
     */
    public int can_speak;

    public String getId() {
        return id;
    }

    public String getAuth() {
        return auth;
    }

    public String getToken() {
        return token;
    }
}
