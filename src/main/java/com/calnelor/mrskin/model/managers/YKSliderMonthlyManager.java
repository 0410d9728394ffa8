/*
 * Singleton that posts the monthly-collection requests through YKManager.post and relays each
 * answer to a caller callback on the main looper. postSearchData fetches the periods with no
 * parameters, and postYKSliderData then fetches one channel's items within a chosen period tid,
 * paging by the cursor string. Neither request passes a cache file, so nothing is saved for
 * readCache.
 */
package com.calnelor.mrskin.model.managers;

import com.calnelor.mrskin.model.base.YKResult;
import com.calnelor.mrskin.model.data.SliderMonthly;
import com.calnelor.mrskin.model.data.SliderMonthlySearch;
import com.calnelor.mrskin.model.managers.base.YKManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** Periods and channel items of the monthly collection. */
public class YKSliderMonthlyManager {
    private static final YKSliderMonthlyManager instance = new YKSliderMonthlyManager();

    public interface SearchCallback {
        void callback(YKResult result, ArrayList<SliderMonthlySearch> arrayData);
    }

    public interface Callback {
        void callback(YKResult result, ArrayList<SliderMonthly> topicData);
    }

    public static YKSliderMonthlyManager getInstance() {
        return instance;
    }

    /** The periods; the list given is never null. */
    public void postSearchData(final SearchCallback callback) {
        // YKManager.list swaps a null data for a new empty list, so callers can iterate even on
        // failure; the error is still in result.
        YKManager.<ArrayList<SliderMonthlySearch>>post("monthly/period", YKManager.params(),
                new TypeToken<ArrayList<SliderMonthlySearch>>() {}.getType(), null,
                (result, data) -> callback.callback(result, YKManager.list(data)));
    }

    /** Items of channel (1-based) in period tid; cursor "" first page, "id," newer, ",id" older. */
    public void postYKSliderData(int tid, int channel, String cursor, final Callback callback) {
        // Unlike the periods, topicData is passed through as parsed, so it is null when no data
        // came or the request failed.
        YKManager.<ArrayList<SliderMonthly>>post("monthly/list", YKManager.params("tid", tid, "channel", channel, "cursor", cursor),
                new TypeToken<ArrayList<SliderMonthly>>() {}.getType(), null, callback::callback);
    }
}
