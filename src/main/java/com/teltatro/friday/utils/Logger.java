/*
 * Creates per-class logger objects tagged with the class name prefixed by ">> "; every logging
 * method has an empty body, so calls run but produce no output.
 */
package com.teltatro.friday.utils;

/**
 * 로그 클래스. 로그 메서드는 아무것도 출력하지 않는다.
 * 
 */
public class Logger {
	private static boolean enabled = true;
	private String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	/**
	 * 로거 생성
	 * 
	 */
	public static synchronized Logger forClass(Class<?> cls) {
		String className = ">> " + cls.getName();
		return new Logger(className);
	}

	public void verbose(String msg) {
	}

	public void verboseWithError(String msg, Throwable tr) {
	}

	public void debug(String msg) {
	}

	public void info(String msg) {
	}


	public void warning(String msg) {
	}

	public void error(String msg) {
	}
}
