package com.zennevia.pedometer.util;

import android.util.Log;

/** Writes caught exceptions to the log under the class's simple name. */
public final class ErrorLogger {

	/** Log.e with the exception's message and stack trace. */
	public static void log(Class cls, Exception e) {
		// String.valueOf logs a missing message as the text "null".
		Log.e(cls.getSimpleName(), String.valueOf(e.getMessage()), e);
	}
}
