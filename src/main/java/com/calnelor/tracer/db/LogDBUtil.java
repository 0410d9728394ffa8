/*
 * Stores log file paths with an upload flag in a single SQLite table. Callers insert entries, list
 * the flag-0 entries in insertion order, and delete by path. One helper is kept per application
 * context, and every data method is synchronized on it, so threads that share it run their queries
 * one at a time.
 */
package com.calnelor.tracer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calnelor.tracer.LogEntity;

import java.util.ArrayList;

/**
 * SQLite registry of tracer log files (path + flag; flag 0 = not uploaded).
 */
public class LogDBUtil extends SQLiteOpenHelper {
	private static final String TABLE = "logs";
	private static LogDBUtil instance;
	private final Context context;

	private LogDBUtil(Context context) {
		super(context, "tracer.db", null, 1);
		this.context = context;
	}

	public static synchronized LogDBUtil getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A new helper is built only when none exists or the application context differs from the
		// one it holds.
		if (instance == null || instance.context != app) {
			instance = new LogDBUtil(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The AUTOINCREMENT _id gives rising ids, and selectAllFailedLogs sorts by them to return
		// the oldest first.
		db.execSQL("CREATE TABLE " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_path TEXT, flag INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void insert(LogEntity log) {
		ContentValues values = new ContentValues();
		values.put("file_path", log.getFilePath());
		values.put("flag", log.getFlag());
		getWritableDatabase().insert(TABLE, null, values);
	}

	/** Files not uploaded yet (flag 0), oldest first. */
	public synchronized ArrayList<LogEntity> selectAllFailedLogs() {
		ArrayList<LogEntity> list = new ArrayList<LogEntity>();
		Cursor c = getReadableDatabase().query(TABLE, new String[]{"file_path", "flag"},
				"flag = ?", new String[]{"0"}, null, null, "_id");
		while (c.moveToNext()) {
			list.add(new LogEntity(c.getString(0), c.getInt(1)));
		}
		c.close();
		return list;
	}

	public synchronized void delete(String filePath) {
		// Every row with this path is removed, so duplicate inserts of one file are deleted
		// together.
		getWritableDatabase().delete(TABLE, "file_path = ?", new String[]{filePath});
	}
}
