package com.calnelor.mrskin.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/** App typefaces, taken from the system fonts. */
public class FontFaceUtil {
    private static final FontFaceUtil INSTANCE = new FontFaceUtil();

    /**
     * Every context gets the same instance.
     */
    public static FontFaceUtil get(Context context) {
        return INSTANCE;
    }

    /** Text face. */
    public void setFontFace(TextView view) {
        // A new Typeface is created on each call; the system resolves the family name.
        view.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }

    /** Narrow face for numbers. */
    public void setFontDinFace(TextView view) {
        view.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
    }
}
