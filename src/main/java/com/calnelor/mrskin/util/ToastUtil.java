/*
 * Shows text as a short-duration toast in the given context.
 */
package com.calnelor.mrskin.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showTextToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
