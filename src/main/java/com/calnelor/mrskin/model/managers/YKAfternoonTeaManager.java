/*
 * Singleton that fetches the home function buttons and the monthly collection through
 * YKManager.post. The function list is posted with the CACHE file name, so getFunctionFromFile can
 * show the last list before a new answer comes. The project is posted with no cache name.
 */
package com.calnelor.mrskin.model.managers;

import com.calnelor.mrskin.model.base.YKResult;
import com.calnelor.mrskin.model.data.HomeFunction;
import com.calnelor.mrskin.model.data.HomeProject;
import com.calnelor.mrskin.model.managers.base.YKManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** Home function buttons (cached for offline start) and the monthly-collection project. */
public class YKAfternoonTeaManager {
    private static final YKAfternoonTeaManager instance = new YKAfternoonTeaManager();
    private static final String CACHE = "home_functions.json";
    /**
     * One Type token is shared by the cache read and the request, so cached and fresh data are
     * parsed into the same list type.
     */
    private static final Type LIST = new TypeToken<ArrayList<HomeFunction>>() {}.getType();

    public interface HomeImportantCallback {
        void callback(YKResult result, List<HomeFunction> functions);
    }

    public interface HomeProjectCallback {
        void callback(YKResult result, HomeProject projects);
    }

    public static YKAfternoonTeaManager getInstnace() {
        return instance;
    }

    /** The functions of the last successful request; empty when none. */
    public List<HomeFunction> getFunctionFromFile() {
        // YKManager.list turns a missing cache into an empty list, so callers need no null check.
        return YKManager.list(YKManager.<ArrayList<HomeFunction>>readCache(CACHE, LIST));
    }

    public void requestImprotant(final HomeImportantCallback callback) {
        // Fresh data also goes through YKManager.list, so the callback is not handed null for the
        // list.
        YKManager.<ArrayList<HomeFunction>>post("home/function", YKManager.params(), LIST, CACHE,
                (result, data) -> callback.callback(result, YKManager.list(data)));
    }

    public void requestProject(final HomeProjectCallback callback) {
        // The method reference passes the result and the parsed project on to the caller
        // unchanged.
        YKManager.<HomeProject>post("home/project", YKManager.params(), HomeProject.class, null, callback::callback);
    }
}
