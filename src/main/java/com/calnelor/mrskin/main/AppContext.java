package com.calnelor.mrskin.main;

import android.content.Context;

/**
 * Application context for code that has no Context of its own.
 */
public class AppContext {
    public static Context getInstance() {
        // This is null until MrSkinApplication.onCreate has run.
        return MrSkinApplication.getApplication();
    }
}
