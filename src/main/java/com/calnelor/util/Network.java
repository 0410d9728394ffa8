/*
 * A singleton that sends one JSON body by HTTP POST and reports success only when the status is
 * exactly 200. Any IOException, including a connect or read timeout after 10 seconds, is logged
 * through TracerLog and becomes false.
 */
package com.calnelor.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts tracer records to the server. */
public class Network {
	private static final Network INSTANCE = new Network();

	public static Network getInstance() {
		return INSTANCE;
	}

	/** POSTs body as JSON; true when the server answers HTTP 200. */
	public boolean doPost(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			// setDoOutput must be set before getOutputStream, which opens the connection.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Reading the response code waits for the server's answer; other 2xx codes count as
			// failure.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			TracerLog.d("tracer", "post failed " + e);
			return false;
		} finally {
			// disconnect runs on every path, success or failure.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
