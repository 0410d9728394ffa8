package com.calnelor.mrskin.sticker.util;

import android.graphics.BitmapFactory;

/** Checks on local images before editing. */
public class BitmapUtils {
    /** Smallest width and height (px) of an image that can be edited. */
    public static final int MIN_EDIT_SIZE = 200;

    /** True when the file decodes and both sides are at least MIN_EDIT_SIZE. */
    public static boolean canEdit(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode reads just the header and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // An unreadable file leaves both sizes at -1, so the result is false.
        return opts.outWidth >= MIN_EDIT_SIZE && opts.outHeight >= MIN_EDIT_SIZE;
    }
}
