package com.calnelor.tracer;

/**
 * A log file registered for upload; flag 0 = not uploaded yet.
 */
public class LogEntity {
	private final String filePath;
	/**
	 * 0 means not uploaded; other values are stored as given.
	 */
	private final int flag;

	public LogEntity(String filePath, int flag) {
		this.filePath = filePath;
		this.flag = flag;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getFlag() {
		return flag;
	}
}
