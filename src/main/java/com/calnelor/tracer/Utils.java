package com.calnelor.tracer;

import java.util.TimeZone;

public class Utils {
	/** The device's time zone id, e.g. "Asia/Shanghai". */
	public static String getCurrTimeZone() {
		// Returns the zone id, not an offset.
		return TimeZone.getDefault().getID();
	}
}
