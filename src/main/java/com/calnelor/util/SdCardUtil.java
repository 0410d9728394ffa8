package com.calnelor.util;

import android.os.Environment;

public class SdCardUtil {
	/** True when external storage is mounted. */
	public static boolean exists() {
		// A read-only mount is a different state and gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
