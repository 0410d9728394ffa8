package com.calnelor.mrskin.main;

import android.app.Application;

import com.calnelor.mrskin.model.managers.base.YKManager;
import com.calnelor.tracer.Tracer;

/**
 * The application: keeps the one instance for code without a Context and sets up the tracer.
 */
public class MrSkinApplication extends Application {
    private static MrSkinApplication application;

    public static MrSkinApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set first, so code running from here on can call getApplication.
        application = this;
        // Trace data goes to the same server as the requests.
        Tracer.initTracer(YKManager.getServerUrl() + "tracer/postdata", 0, 0);
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int dp2px(int dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
