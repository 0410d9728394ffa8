/*
 * Checks the network at the app level. One method delegates to NetworkUtil; the other checks
 * through the application object and, when offline, shows the intent_no string as a toast.
 */
package com.calnelor.mrskin.util;

import android.content.Context;

import com.calnelor.mrskin.R;
import com.calnelor.mrskin.main.MrSkinApplication;
import com.calnelor.util.NetworkUtil;

public class NetWorkUtil {
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isAvailable(context);
    }

    /** True when online; otherwise shows the no-network toast and returns false. */
    public static boolean showNoIntentTaost() {
        // The application context lets callers that have no Context of their own use this.
        Context context = MrSkinApplication.getApplication();
        boolean available = isNetworkAvailable(context);
        if (!available) {
            ToastUtil.showTextToast(context, context.getString(R.string.intent_no));
        }
        return available;
    }
}
