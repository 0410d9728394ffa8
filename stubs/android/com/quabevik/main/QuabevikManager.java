// Stand-in for the Quabevik ad SDK's com.quabevik.main.QuabevikManager (not served by Maven Central): there is no ad server here.
package com.quabevik.main;

public class QuabevikManager {
    static boolean sServeForTest;
    static java.util.List<String> sServeIds = java.util.List.of();

    public static void setPublishID(String publishId) {
    }

    /** For tests only: true makes banners report onReceiveAd instead of onReceiveFailed. */
    public static void setServeForTest(boolean serve) {
        sServeForTest = serve;
        sServeIds = java.util.List.of();
    }

    /** For tests only: banners of these ad ids report onReceiveAd, the others onReceiveFailed. */
    public static void setServeForTest(String... adIds) {
        sServeIds = java.util.List.of(adIds);
    }
}
