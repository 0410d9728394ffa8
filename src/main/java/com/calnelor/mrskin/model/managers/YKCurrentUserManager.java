package com.calnelor.mrskin.model.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnelor.mrskin.login.YKUser;
import com.calnelor.mrskin.main.MrSkinApplication;
import com.google.gson.Gson;

/** The logged-in user, kept as JSON in SharedPreferences. */
public class YKCurrentUserManager {
    private static final YKCurrentUserManager instance = new YKCurrentUserManager();
    private static final String KEY = "user";

    public static YKCurrentUserManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MrSkinApplication.getApplication().getSharedPreferences("yk_current_user", Context.MODE_PRIVATE);
    }

    /** Stores the user; null logs out. */
    public void setUser(YKUser user) {
        // Putting null removes the key, so getUser then returns null.
        prefs().edit().putString(KEY, user == null ? null : new Gson().toJson(user)).apply();
    }

    /** The stored user, or null when logged out. */
    public YKUser getUser() {
        String json = prefs().getString(KEY, null);
        // The user is parsed anew on every call, so changes to the returned object are not saved.
        return json == null ? null : new Gson().fromJson(json, YKUser.class);
    }

    public boolean isLogin() {
        return getUser() != null;
    }

    /** The user's bound phone, "" when none. */
    public String getUserPhone(Context context) {
        YKUser user = getUser();
        return user == null || user.phone == null ? "" : user.phone;
    }

    /** Whether the user may post (can_speak 1). */
    public boolean canSpeak() {
        YKUser user = getUser();
        // A logged-out user counts as not allowed.
        return user != null && user.can_speak == 1;
    }
}
