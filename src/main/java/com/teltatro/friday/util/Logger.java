package com.teltatro.friday.util;

import android.util.Log;

/**
 * Log lines of the older version, tagged with the class name.
 */
public class Logger {
	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getInstance(Class<?> cls) {
		// Each call builds a new Logger; the tag is the class's simple name, without its package.
		return new Logger(cls.getSimpleName());
	}

	public void v(String msg) {
		Log.v(tag, msg);
	}

	public void d(String msg) {
		Log.d(tag, msg);
	}

	public void w(String msg) {
		Log.w(tag, msg);
	}

	public void e(String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
