/*
 * A modal wait dialog that shows only a spinning ProgressBar on a transparent window with no
 * title. The static show builds and displays it in one step and returns the instance, which the
 * caller dismisses later.
 */
package com.calnelor.mrskin.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/** Wait dialog: a spinning progress indicator. */
public class CustomButterfly extends Dialog {

    private CustomButterfly(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    /** Shows a new wait dialog and returns it. */
    public static CustomButterfly show(Context context) {
        CustomButterfly dialog = new CustomButterfly(context);
        dialog.show();
        return dialog;
    }
}
