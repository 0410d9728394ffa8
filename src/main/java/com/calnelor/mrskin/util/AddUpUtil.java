/*
 * Singleton that forwards an event id to MobclickAgent.onEvent with the application context, so
 * callers need no Context.
 */
package com.calnelor.mrskin.util;

import com.calnelor.mrskin.main.MrSkinApplication;
import com.umeng.analytics.MobclickAgent;

/** Counts statistics events through the analytics service. */
public class AddUpUtil {
    private static final AddUpUtil INSTANCE = new AddUpUtil();

    public static AddUpUtil getaddUpUtil() {
        return INSTANCE;
    }

    public void addUp(String eventId) {
        MobclickAgent.onEvent(MrSkinApplication.getApplication(), eventId);
    }
}
