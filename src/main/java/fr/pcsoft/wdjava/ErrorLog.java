/*
 * Writes the runtime's messages to android.util.Log under a single tag, with the level chosen by
 * the method: info writes at info level, log at warning level, and every other method at error
 * level. Each message goes through String.valueOf first, so a null message is logged as the text
 * "null".
 */
package fr.pcsoft.wdjava;

import android.util.Log;

/** The runtime's log, written to android.util.Log. */
public class ErrorLog
{
	private static final String TAG = "WDJava";
	/**
	 * Public and writable by any caller; isEnabled returns it, but none of the write methods below
	 * read it.
	 */
	public static boolean enabled = true;

	public static boolean isEnabled() { return enabled; }

	public static void enregistrer(String message)
	{
		Log.e(TAG, String.valueOf(message));
	}
	public static void enregistrer(String message, StackTraceElement[] pile)
	{
		StringBuilder sb = new StringBuilder(String.valueOf(message));
		// Each frame is appended on its own line after "\n\tat ". For example, message "x" with
		// frames A.f and B.g becomes "x\n\tat A.f\n\tat B.g". A null pile logs the message alone.
		if (pile != null)
			for (StackTraceElement e : pile) sb.append("\n\tat ").append(e);
		Log.e(TAG, sb.toString());
	}
	public static void log(String message) { Log.w(TAG, String.valueOf(message)); }
	public static void log(String message, Throwable e) { Log.w(TAG, String.valueOf(message), e); }
	public static void logError(String message) { Log.e(TAG, String.valueOf(message)); }
	public static void logError(String message, Throwable e) { Log.e(TAG, String.valueOf(message), e); }
	public static void logException(String message, Throwable e) { Log.e(TAG, String.valueOf(message), e); }
	public static void error(String message, Throwable e) { Log.e(TAG, String.valueOf(message), e); }
	public static void info(String message) { Log.i(TAG, String.valueOf(message)); }
	public static void info(String message, Throwable e) { Log.i(TAG, String.valueOf(message), e); }
	public static void report(String message) { Log.e(TAG, String.valueOf(message)); }
	public static void report(String message, Throwable e) { Log.e(TAG, String.valueOf(message), e); }
	/**
	 * When getMessage returns null, the text "null" is logged and the stack trace is still
	 * attached.
	 */
	public static void report(Throwable e) { Log.e(TAG, String.valueOf(e.getMessage()), e); }
}
