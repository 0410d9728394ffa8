/*
 * Records user actions as JSON text appended to files in a Logs folder under the app cache. It
 * starts a new file every ROWS records, and at each new file it posts the files that LogDBUtil
 * lists as failed. SharedPreferences hold the current file path and a running row count, which
 * writeTrace, recordLog and upLoad all read, and LogDBUtil keeps one entry per file. Call
 * initTracer for the URL and limits, and construct an instance (which sets the shared folder path)
 * before calling trace. trace hands a copy of the map to a background task that runs writeTrace,
 * which then calls recordLog.
 */
package com.calnelor.tracer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calnelor.tracer.db.LogDBUtil;
import com.calnelor.tracer.db.UUIDUtil;
import com.calnelor.util.DeviceInfo;
import com.calnelor.util.DeviceInfoUtil;
import com.calnelor.util.Network;
import com.calnelor.util.NetworkUtil;
import com.calnelor.util.SdCardUtil;
import com.calnelor.util.TracerLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 记录用户操作行为
 */

public class Tracer {
	/**
	 * Static, so every instance writes to the folder set by the most recently constructed Tracer;
	 * it stays null until one has been built.
	 */
	private static String LOG_FOLDER;

	// 每个log文件应该保存的记录数
	private static int ROWS = 10;
	/**
	 * Once the stored row count exceeds this, writeTrace keeps new records only while a network is
	 * available.
	 */
	private static int MAX_ROWS = 800;
	/**
	 * Target of every post in upLoad; it is empty until initTracer sets it.
	 */
	private static String TRACERURL = "";

	private static final String SHAREDPREFERENCES = "TRACER_SP";
	/**
	 * Path of the file currently being appended to; its absence tells recordLog that no record has
	 * been written yet.
	 */
	private static final String FILE_PATH = "tracer_file_path";
	/**
	 * A running count that is not reset per file: it grows across files and drops back to 1 only
	 * after a successful upload, and recordLog opens a new file whenever it is a multiple of ROWS.
	 */
	private static final String FILE_ROWS = "tracer_file_rows";
	/**
	 * Key of the app value that upLoad moves out of each track onto the posted object.
	 */
	private final String track_apps = "app";//APP标识
	private final String track_system = "system";
	private final String track_response = "postdata";
	private final String track_track = "track";
	private final String track_tracks = "tracks";
	/**
	 * Ends every record built by constructLog, so upLoad can split a file's text back into
	 * records.
	 */
	private static final String TRACER_FILTER = "##";// 用于区分多条track

	private static final String FILE_SUFFIX = ".txt";
	/**
	 * A single space, which readFile puts between lines when it joins a file into one string.
	 */
	private static final String VERTICAL_LINE = " ";
	private static final String ACCESS_FILE_PERMISSION = "rw";

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Context context;

	/**
	 * @param context
	 */
	public Tracer(Context context) {
		this.context = context;

		// Each new instance overwrites the static folder path with its own context's cache
		// directory.
		LOG_FOLDER = context.getCacheDir().toString() + File.separator + "Logs";
		sp = this.context.getSharedPreferences(SHAREDPREFERENCES,
				Context.MODE_PRIVATE);
		// One editor is kept and reused; every put is committed at once, so each change is written
		// synchronously.
		editor = sp.edit();
	}

	/**
	 * 外部调用初始化统计
	 * @param url       postdata的URL,请自行拼接--记录行为的地址
	 * @param rows      每个log文件最大行数
	 * @param maxRows   最大行数，达上限时联网检测
	 */
	public static void initTracer(String url, int rows, int maxRows) {
		// The settings are static, so they apply to every instance; a rows or maxRows of zero or
		// less keeps the current value, which starts at 10 and 800.
		TRACERURL = url;

		if (rows > 0) {
			ROWS = rows;
		}
		if (maxRows > 0) {
			MAX_ROWS = maxRows;
		}
	}

	/**
	 * 开启调试日志
	 */
	public void setDebug() {
		// Sets a static flag, so debug output turns on for all code using TracerLog, not just this
		// instance.
		TracerLog.DEBUG = true;
	}

	/**
	 * 写入一条行为记录
	 */
	public synchronized void writeTrace(Map<String, String> parameters) {
		// 检查文件夹状态
		if (SdCardUtil.exists()) {
			// Nothing is written unless SdCardUtil reports storage; the folder is checked on every
			// write, so it is made again if it has gone.
			File folder = new File(LOG_FOLDER);
			if (!folder.exists()) {
				folder.mkdirs();
			}

			// 当前行数超过上限时，需联网才记录，否则直接返回
			int rows = sp.getInt(FILE_ROWS, 0);
			// With the defaults, once the count passes 800 without an upload resetting it, a
			// record is kept only while a network is available.
			if (rows > MAX_ROWS) {
				if (NetworkUtil.isAvailable(context)) {
					recordLog(parameters);
				}
			} else {
				recordLog(parameters);
			}
		}
		return;
	}

	public void trace(String actionID, Map<String, String> parameters) {
		// Runs writeTrace on a background task so file and preference I/O stay off the calling
		// thread; it gets a copy, as callers reuse their map.
		new WriteTrace(new java.util.HashMap<String, String>(parameters)).execute();
	}

	private class WriteTrace extends AsyncTask<Void, Void, ArrayList<LogEntity>> {
		Map<String, String> parameters;

		public WriteTrace(Map<String, String> param) {
			super();
			parameters = param;
		}

		@Override
		protected ArrayList<LogEntity> doInBackground(Void... unused) {
			// writeTrace is synchronized, so tasks that run at the same time still append one
			// record at a time.
			writeTrace(parameters);
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<LogEntity> results) {
			super.onPostExecute(results);
		}
	}

	/**
	 * 记录log
	 * <p/>
	 * 需要处理如下几种情况： 第一次使用应用程序，没有文件存在； 当有i个文件时，最后一个文件记录没有达到上限； 当有i个文件时，最后一个文件记录达到上限；
	 *
	 * @param parameters 需要写入的内容
	 */
	private synchronized void recordLog(Map<String, String> parameters) {

		// 第一种情况
		if (!sp.contains(FILE_PATH)) {
			String content = constructLog(parameters); // 需要存储的内容
			String filePath = constructLogFilePath();

			TracerLog.d("tracer", "first   " + content);

			// A record that could not be written changes nothing.
			if (!writeFile(filePath, content)) {
				return;
			}

			// Preferences change only after the write succeeded, so a failed first write leaves
			// this case to be tried again by the next record.
			editor.putString(FILE_PATH, filePath).commit();
			editor.putInt(FILE_ROWS, 1).commit();

			LogEntity log = new LogEntity(filePath, 0);

			LogDBUtil.getInstance(context).insert(log);
			return;
		}
		// 第二种和第三种情况
		else {
			String content = constructLog(parameters); // 需要存储的内容
			TracerLog.d("tracer", "second    " + content);
			String filePath = sp.getString(FILE_PATH, null);

			int rows = sp.getInt(FILE_ROWS, 0);
			// With ROWS 10, the first file takes the records counted 1 to 10. When the count is
			// 10, the next record opens a new file and makes the count 11, so each file holds ROWS
			// records.
			if (rows % ROWS == 0) {
				filePath = constructLogFilePath();
				if (!writeFile(filePath, content)) {
					return;
				}
				editor.putString(FILE_PATH, filePath).commit();
				editor.putInt(FILE_ROWS, rows + 1).commit();

				LogEntity log = new LogEntity(filePath, 0);
				LogDBUtil.getInstance(context).insert(log);

				// FILE_PATH already names the new file, so upLoad skips it and considers only
				// files that are no longer being written.
				upLoad(); // 每一次更换新文件的时候则需要把原来的所有未执行成功的log文件进行更新
			} else if (writeFile(filePath, content)) {
				editor.putInt(FILE_ROWS, rows + 1).commit();
			}
		}
	}

	/**
	 * 遍历数据库，对于执行不成功的日志文件进行更新操作
	 *
	 * @return
	 */
	private synchronized boolean upLoad() {

		// Only the files that the database returns as failed are considered; a null list means
		// there is nothing to send.
		ArrayList<LogEntity> failedLogList = LogDBUtil.getInstance(context)
				.selectAllFailedLogs();
		if (failedLogList == null) {
			return true;
		}

		if (failedLogList.size() != 0) {
			// The current file is still being written, so it is never posted.
			String tempFilePath = sp.getString(FILE_PATH, null);

			for (int i = 0, size = failedLogList.size(); i < size; i++) {
				LogEntity log = failedLogList.get(i);
				String filePath = log.getFilePath(); // 找到了执行不成功的log文件
				int flag = 0;

				if (!filePath.equalsIgnoreCase(tempFilePath)) {
					String temp = readFile(filePath);
					if (!TextUtils.isEmpty(temp)) {
						// Every record ends with ##, so the last piece holds only the space that
						// readFile added, and the trim check below skips it.
						String[] contents = temp.split(TRACER_FILTER);
						if (contents != null) {

							JSONObject postdata = new JSONObject();
							JSONObject response = new JSONObject();
							JSONArray tracks = new JSONArray();
							for (int j = 0, contentssize = contents.length; j < contentssize; j++) {
								String content = contents[j];

								if (!TextUtils.isEmpty(content.trim())) {

									try {
										JSONObject ntrack = new JSONObject(content);
										if (ntrack != null) {
											// getJSONObject throws when a record has no track, and
											// the catch then drops only that record.
											JSONObject track = ntrack.getJSONObject(track_track);
											if (track != null) {//抽取APP
												if (track.has(track_apps)) {
													// The app value is taken from each track and set
													// once on the outer object, so when records differ
													// the last one read wins.
													String apps = track.getString(track_apps);
													postdata.put(track_apps, apps);
													track.remove(track_apps);
												}
												tracks.put(track);
											}
										}
									} catch (Exception e) {
										TracerLog.d("track", "track  put track erro   " + e.toString());
										e.printStackTrace();
									}
								}
							}

							try {
								// tracks goes in as a JSON string, not as a nested array; the
								// posted text is shaped as {postdata:{app, tracks}, system:{...}}.
								postdata.put(track_tracks, tracks.toString());
								response.put(track_response, postdata);
								response.put(track_system, getSystemObj());
							} catch (Exception e1) {
								e1.printStackTrace();
								TracerLog.d("track", "track  put tracks erro   " + e1.toString());
							}

							final String record = response.toString();

							if (record.length() == 0) {
								return true;
							}

							List<NameValuePair> pairs = new ArrayList<NameValuePair>();
							try {
								pairs.add(new BasicNameValuePair("", record));
							} catch (Exception e) {
								return true;
							}
							TracerLog.d("tracer", "update:   " + record);

							if (NetworkUtil.isAvailable(context)) {
								// A post is made only while a network is available; a failed or
								// skipped post leaves the file and its database entry for the next
								// new file.
								if (Network.getInstance().doPost(TRACERURL, record)) {
									// A success also resets the running count to 1 further down,
									// which matches the one record in the file that was just
									// opened.
									flag = 1;

									// 执行成功后对于已经不再是当前的tracer的文件
									if (!filePath.equalsIgnoreCase(tempFilePath)) {
										File file = new File(filePath);
										if (file.exists()) {
											// Removing both the file and its database entry keeps
											// the file from being posted again.
											file.delete();
											// 对于执行成功的LogEntity对象就删除
											LogDBUtil.getInstance(context).delete(
													filePath);
										}
									}
								}
							}

							// 如果执行成功
							if (flag == 1) {
								// 重置当前文件行数
								editor.putInt(FILE_ROWS, 1).commit();
							}
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Returns whether the append worked; recordLog updates the preferences only when this is true.
	 */
	private synchronized boolean writeFile(String filePath, String content) {
		// Mode "rw" creates the file if needed; seeking to the end makes every write an
		// append. The file is closed on failure too.
		try (RandomAccessFile ranFile = new RandomAccessFile(filePath, ACCESS_FILE_PERMISSION)) {
			long fileLength = ranFile.length();
			ranFile.seek(fileLength);
			// getBytes uses the platform default charset, so non-ASCII values are stored in that
			// encoding.
			ranFile.write(content.getBytes());
			ranFile.writeBytes("\r\n"); // 每条行为占一行
			return true;
		} catch (Exception e) {
			TracerLog.d("tracer", e.toString());
			return false;
		}
	}

	/**
	 * Joins every line of the file with a space. It returns null if the file cannot be opened or
	 * read, and upLoad's isEmpty check treats that like an empty file.
	 */
	private synchronized String readFile(String filePath) {

		StringBuffer temp = new StringBuffer();

		try (FileReader fr = new FileReader(filePath); BufferedReader br = new BufferedReader(fr)) {

			String content = null;
			while ((content = br.readLine()) != null) {
				temp.append(content);
				temp.append(VERTICAL_LINE);
			}

		} catch (Exception e) {
			TracerLog.d("tracer", e.toString());
			return null;
		}

		return temp.toString();
	}

	/**
	 * Builds the system object sent with each upload; if any lookup throws, the fields added
	 * before it are still returned.
	 */
	private String getSystemObj() {
		JSONObject sysObj = new JSONObject();
		try {
			DeviceInfo deviceInfo = DeviceInfoUtil
					.getDeviceInfo(context);
			String uuid = deviceInfo.getUserId();

			sysObj.put("screenwidth", deviceInfo.getScreenWidth());
			sysObj.put("screenheight", deviceInfo.getScreenHeight());

			String model = deviceInfo.getModel();
			// device_model is left out when empty, while the other keys are added whatever their
			// value.
			if (!TextUtils.isEmpty(model)) {
				sysObj.put("device_model", model);
			}
			sysObj.put("app_version", deviceInfo.getVersion());
			sysObj.put("app_name", deviceInfo.getAppName());

			sysObj.put("os_version", deviceInfo.getSystemVersion());

			sysObj.put("os", "Android");

			sysObj.put("imei", DeviceInfoUtil
					.getIMEI(context));
			sysObj.put("clientid", uuid);

			sysObj.put("timezone", Utils.getCurrTimeZone());

			sysObj.put("mac", DeviceInfoUtil
					.getWLANMACAddress(context));

			return sysObj.toString();
		} catch (Exception e) {
		}
		return sysObj.toString();
	}

	/**
	 * 每一次记录行为的时候只需把传入的数据封装成track在进行post操作
	 *
	 * @param parameters 记录行为的内容
	 * @return
	 */
	private synchronized String constructLog(Map<String, String> parameters) {
		JSONObject log = new JSONObject();
		JSONObject track = new JSONObject();
		try {

			for (Map.Entry<String, String> map : parameters.entrySet()) {
				track.put(map.getKey(), map.getValue());
			}
			// Time is in whole seconds and is put after the caller's entries, so it replaces any
			// parameter named time.
			track.put("time", System.currentTimeMillis() / 1000L);
			log.put(track_track, track);
		} catch (Exception e) {
		}
		// The trailing "##" is the delimiter upLoad splits on; a "#" in a value is written as the
		// JSON escape \u0023, so no record holds the delimiter.
		return log.toString().replace("#", "\\u0023") + TRACER_FILTER;
	}

	/**
	 * Each call gives a new name from a generated UUID, so every rotation starts a separate file.
	 */
	private synchronized String constructLogFilePath() {

		StringBuffer temp = new StringBuffer();
		temp.append(LOG_FOLDER).append(File.separator)
				.append(UUIDUtil.generateUUID()).append(FILE_SUFFIX);

		return temp.toString();
	}
}
