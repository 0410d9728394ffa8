package com.calnelor.tracer.db;

import java.util.UUID;

public class UUIDUtil {
	/** A random id without dashes, used as a log file name. */
	public static String generateUUID() {
		// Gives 32 hexadecimal characters.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
