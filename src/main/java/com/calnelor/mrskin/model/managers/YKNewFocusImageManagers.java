package com.calnelor.mrskin.model.managers;

import com.calnelor.mrskin.model.data.YKFocusImage;
import com.calnelor.mrskin.model.managers.base.YKManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/** The news images of the home carousel (cached for offline start). */
public class YKNewFocusImageManagers {
    private static final YKNewFocusImageManagers instance = new YKNewFocusImageManagers();
    private static final String CACHE = "focus_images.json";
    private static final Type LIST = new TypeToken<ArrayList<YKFocusImage>>() {}.getType();

    public static YKNewFocusImageManagers getInstance() {
        return instance;
    }

    /** The images of the last successful request, or null when none. */
    public ArrayList<YKFocusImage> getFocusImageData() {
        // Unlike the other managers, this returns null, not an empty list, when nothing is cached.
        return YKManager.readCache(CACHE, LIST);
    }

    public void postNewYKFocusImage(final YKNewFocusImageCallback callback) {
        // Each successful answer is written to CACHE for the next start, and the callback always
        // gets a list.
        YKManager.<ArrayList<YKFocusImage>>post("focus/image", YKManager.params(), LIST, CACHE,
                (result, data) -> callback.callback(result, YKManager.list(data)));
    }
}
