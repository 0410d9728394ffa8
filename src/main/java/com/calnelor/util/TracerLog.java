package com.calnelor.util;

import android.util.Log;

/** Tracer debug log, silent unless DEBUG is set. */
public class TracerLog {
	/**
	 * Public and mutable, so logging can be switched on at run time.
	 */
	public static boolean DEBUG = false;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}
}
