/*
 * Singleton that posts the user id and money to user/sign. It parses the data as a raw JsonObject
 * and reads three string fields from it for the callback on the main looper.
 */
package com.calnelor.mrskin.model.managers;

import com.calnelor.mrskin.model.base.YKResult;
import com.calnelor.mrskin.model.managers.base.YKManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Daily sign-in. */
public class YKUserSignUpManager {
    private static final YKUserSignUpManager instance = new YKUserSignUpManager();

    public interface Callback {
        void callback(YKResult result, String code, String day, String money);
    }

    public static YKUserSignUpManager getInstance() {
        return instance;
    }

    /** Answers data's code ("1" signed in, "0" nothing to do), day and money; nulls when absent. */
    public void postUserSignUpManager(String userId, String money, final Callback callback) {
        YKManager.<JsonObject>post("user/sign", YKManager.params("user_id", userId, "money", money), JsonObject.class, null,
                (result, data) -> callback.callback(result, get(data, "code"), get(data, "day"), get(data, "money")));
    }

    /**
     * Null-tolerant read: a missing data object, an absent key or a JSON null all give null. A
     * numeric value such as 5 comes back as "5" through getAsString.
     */
    private static String get(JsonObject data, String key) {
        JsonElement e = data == null ? null : data.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
