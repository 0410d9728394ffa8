// Stand-in for the Quabevik ad SDK's com.quabevik.main.QuabevikManager (not served by Maven Central): there is no ad server here.
package com.quabevik.main;

public class QuabevikManager {
    static String sPublishId;
    static boolean sServeForTest;

    public static void setPublishID(String publishId) {
        sPublishId = publishId;
    }

    /** For tests only: true makes banners report onReceiveAd instead of onReceiveFailed. */
    public static void setServeForTest(boolean serve) {
        sServeForTest = serve;
    }
}
