package com.calnelor.mrskin.sticker.util;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calnelor.mrskin.sticker.weiget.LabelView;

/** Placement of tag labels over an image. */
public class EffectUtil {
    /** Adds the label to the overlay with its top-left corner at (x, y). */
    public static void addPreviewLabel(ViewGroup overlay, LabelView label, int x, int y) {
        // These margins only position the label when overlay is a RelativeLayout. x and y are in
        // pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        overlay.addView(label, params);
    }
}
