package com.calnelor;

/** App-wide constants and flags. */
public class AppConstants {
    /** Longest edge, in px, an edited image is scaled down to. */
    public static int DEFAULT_EDITIMAGE_HEIGHT = 1080;
    /** True while the post being written is an event entry (published with activeflag=1). */
    public static boolean IS_ACTIVE = false;
}
