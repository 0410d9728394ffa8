/*
 * Singleton that posts a tag search through YKManager.post with the caller's credentials, tag type
 * and keyword. It hands the parsed tag list to the callback on the main looper, with no cache
 * file.
 */
package com.calnelor.mrskin.model.managers;

import com.calnelor.mrskin.model.base.YKResult;
import com.calnelor.mrskin.model.data.YKTag;
import com.calnelor.mrskin.model.managers.base.YKManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** Tag search for the writing screen. */
public class YKTagManager {
    private static final YKTagManager instance = new YKTagManager();

    public interface TagSearchCallback {
        void callback(YKResult result, ArrayList<YKTag> tags);
    }

    public static YKTagManager getInstance() {
        return instance;
    }

    /** Tags of type (1 brand, 2 name, 3 custom, -1 default) matching keyword; null tags on failure. */
    public void getSearchTag(String authtoken, String userId, int type, String keyword, final TagSearchCallback callback) {
        // callback::callback adapts Done directly, so tags arrive exactly as parsed, with no
        // empty-list substitution.
        YKManager.<ArrayList<YKTag>>post("tag/search",
                YKManager.params("authtoken", authtoken, "user_id", userId, "type", type, "keyword", keyword),
                new TypeToken<ArrayList<YKTag>>() {}.getType(), null, callback::callback);
    }
}
