package com.calnelor.mrskin.util;

import android.app.Activity;
import android.content.pm.PackageManager;

public class YKUtil {
    public static boolean checkPermission(Activity activity, String permission) {
        // Activity.checkSelfPermission needs API 23.
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** text cut to at most max characters; unchanged when within. */
    public static String getLimitSubstring(String text, int max) {
        // max counts UTF-16 units, e.g. ("abcdef", 4) gives "abcd"; a negative max throws.
        return text.length() > max ? text.substring(0, max) : text;
    }
}
