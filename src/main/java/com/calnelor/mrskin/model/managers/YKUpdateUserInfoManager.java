/*
 * Singleton that posts a caller-built parameter map to user/edit and reduces the answer to a
 * single ChangeUserInfo (or null) for the callback, which runs on the main looper.
 */
package com.calnelor.mrskin.model.managers;

import android.content.Context;

import com.calnelor.mrskin.model.data.ChangeUserInfo;
import com.calnelor.mrskin.model.managers.base.YKManager;

import java.util.Map;

/** Saves user profile fields through user/edit. */
public class YKUpdateUserInfoManager {
    private static final YKUpdateUserInfoManager instance = new YKUpdateUserInfoManager();

    public interface editUserInfoCallback {
        void callback(ChangeUserInfo infos);
    }

    public static YKUpdateUserInfoManager getInstance() {
        return instance;
    }

    /** Answers data's error/msg/comp (the envelope's error/msg when no data), or null when no answer came. */
    public void editUserInfo(Context context, Map<String, String> params, final editUserInfoCallback callback) {
        YKManager.<ChangeUserInfo>post("user/edit", params, ChangeUserInfo.class, null, (result, data) -> {
            // FAILED means a network or parse failure, so there is no envelope to report from.
            if (result.error == YKManager.FAILED) {
                callback.callback(null);
                return;
            }
            // An answer without data still yields an object that carries the envelope's error and
            // msg, so callers only null-check for transport failure.
            if (data == null) {
                data = new ChangeUserInfo();
                data.error = result.error;
                data.msg = result.msg;
            }
            callback.callback(data);
        });
    }
}
