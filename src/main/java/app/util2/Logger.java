/*
 * Static logging entry points: error and info pass a message, with a shared tag and enabled flag,
 * on to print.
 */
package app.util2;

import android.util.Log;

import java.text.SimpleDateFormat;

public class Logger {
	/**
	 * Prefix pattern of month-day and time with milliseconds, ending in a space.
	 */
	private static final SimpleDateFormat logTS = new SimpleDateFormat("MM-dd HH:mm:ss.SSS ");

	private static final String lineSeparator = System.getProperty("line.separator");

	// 日志
	private static String tag = null;
	/**
	 * Off by default; passed to print with every message.
	 */
	private static boolean enabled = false;

	public static void error(Object log) {
		log(Log.ERROR, tag, log);
	}

	public static void info(Object log) {
		log(Log.INFO, tag, log);
	}

	private static void log(int level, String tag, Object logs, Object... vars) {
		print(level, enabled, tag, 4, logs, vars);
	}

	public static void print(int level, boolean enabled, String tag, int depth, Object logs, Object... vars) {
	}


	public static void logThrowable(Throwable throwable) {
	}

}
