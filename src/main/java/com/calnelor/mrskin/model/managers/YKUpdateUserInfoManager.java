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

    /** Answers the server's error/msg (plus data's comp), or null when no answer came. */
    public void editUserInfo(Context context, Map<String, String> params, final editUserInfoCallback callback) {
        YKManager.<ChangeUserInfo>post("user/edit", params, ChangeUserInfo.class, null, (result, data) -> {
            if (result.error == YKManager.FAILED) {
                callback.callback(null);
                return;
            }
            ChangeUserInfo info = data != null ? data : new ChangeUserInfo();
            info.error = result.error;
            info.msg = result.msg;
            callback.callback(info);
        });
    }
}
