package com.calnelor.mrskin.model.managers;

import com.calnelor.mrskin.model.base.YKResult;
import com.calnelor.mrskin.model.data.HomeOperate;
import com.calnelor.mrskin.model.data.YKExperience;
import com.calnelor.mrskin.model.managers.base.YKManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** The home waterfall posts (first page cached for offline start) and the operate item. */
public class YKExperienceManager {
    private static final YKExperienceManager instance = new YKExperienceManager();
    /**
     * This file holds only page "0"; later pages are never written to it.
     */
    private static final String CACHE = "experiences.json";
    private static final Type LIST = new TypeToken<ArrayList<YKExperience>>() {}.getType();

    public interface OperateCallBack {
        void callback(YKResult result, HomeOperate operate);
    }

    public interface Callback {
        void callback(YKResult result, ArrayList<YKExperience> topicData);
    }

    public static YKExperienceManager getInstance() {
        return instance;
    }

    /** The first page of the last successful request; empty when none. */
    public List<YKExperience> getExperienceData() {
        return YKManager.list(YKManager.<ArrayList<YKExperience>>readCache(CACHE, LIST));
    }

    public void requestOperateData(String extra, final OperateCallBack callback) {
        // No cache file is given, so the operate item is always fetched live.
        YKManager.<HomeOperate>post("home/operate", YKManager.params("extra", extra), HomeOperate.class, null,
                callback::callback);
    }

    /** Page page (from "0"); extra is passed on as it is. The list given is never null. */
    public void postYKExperienceData(String page, String extra, final Callback callback) {
        // The cache is used only when page is exactly the string "0", so "00" is not cached. extra
        // is sent unchanged.
        YKManager.<ArrayList<YKExperience>>post("experience/list", YKManager.params("page_index", page, "extra", extra),
                LIST, "0".equals(page) ? CACHE : null, (result, data) -> callback.callback(result, YKManager.list(data)));
    }
}
