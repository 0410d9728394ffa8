// Stand-in for cn.jpush.android.api.JPushInterface (push SDK, not served by Maven Central): no push service here, so the page hooks do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
