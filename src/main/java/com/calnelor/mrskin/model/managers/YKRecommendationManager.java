/*
 * Singleton for today's topics: requestTodayTopicList fetches them and keeps the answer under
 * CACHE, and getTopicsFromFile reads that file back for an offline start. Both use the same LIST
 * type, so they parse to the same element class.
 */
package com.calnelor.mrskin.model.managers;

import com.calnelor.mrskin.model.base.YKResult;
import com.calnelor.mrskin.model.data.HomeTopic;
import com.calnelor.mrskin.model.managers.base.YKManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** Today's topics (cached for offline start). */
public class YKRecommendationManager {
    private static final YKRecommendationManager instance = new YKRecommendationManager();
    private static final String CACHE = "today_topics.json";
    private static final Type LIST = new TypeToken<ArrayList<HomeTopic>>() {}.getType();

    public interface HomeTopicCallBack {
        void callback(YKResult result, List<HomeTopic> topics);
    }

    public static YKRecommendationManager getInstance() {
        return instance;
    }

    /** At most count topics of the last successful request; empty when none. */
    public List<HomeTopic> getTopicsFromFile(int count) {
        // A missing cache becomes an empty list, so the cut below yields an empty result.
        ArrayList<HomeTopic> topics = YKManager.list(YKManager.<ArrayList<HomeTopic>>readCache(CACHE, LIST));
        // With 10 cached topics, count 3 returns the first 3 and count 20 returns all 10; a
        // negative count makes subList throw. Copying the view detaches the result from the parsed
        // list.
        return new ArrayList<>(topics.subList(0, Math.min(count, topics.size())));
    }

    public void requestTodayTopicList(final HomeTopicCallBack callback) {
        // Passing CACHE stores the answer in the file that getTopicsFromFile reads.
        YKManager.<ArrayList<HomeTopic>>post("today/topic", YKManager.params(), LIST, CACHE,
                (result, data) -> callback.callback(result, YKManager.list(data)));
    }
}
