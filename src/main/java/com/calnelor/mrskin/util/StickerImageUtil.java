package com.calnelor.mrskin.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/** Reading the device gallery. */
public class StickerImageUtil {
    /** File paths of the gallery's images, newest first (a mutable list). */
    public static ArrayList<String> getImagePaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        // A null cursor is allowed: try-with-resources skips closing a null resource, and the loop
        // checks for null.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Column 0 is DATA, the only projected column.
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }
}
