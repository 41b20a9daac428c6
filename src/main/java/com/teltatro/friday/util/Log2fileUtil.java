/*
 * Holds only a private constructor that ignores its tag, so the class cannot be instantiated from
 * outside.
 */
package com.teltatro.friday.util;

public class Log2fileUtil {
	private Log2fileUtil(final String tag) {
	}
}
