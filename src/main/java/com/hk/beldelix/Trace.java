/*
 * Static logging helpers that write to Android's log under the fixed tag "hkbrowser" while the
 * DEBUG constant is true. Overloads taking a logTag argument do not use it as the tag. Instead
 * they prepend it to the message.
 */
package com.hk.beldelix;

import android.util.Log;

public class Trace {
	
	private final static boolean DEBUG = true;

	private final static String logTag = "hkbrowser";

	public final static void e(String logTag, String msg, Throwable tr) {
		if (DEBUG) {
			// The caller's tag is joined to the message with no separator, so "Net:" and "fail"
			// become "Net:fail".
			Log.e(Trace.logTag, logTag + msg, tr);
		}
	}

	public final static void e(String logTag, String msg) {
		if (DEBUG) {
			Log.e(Trace.logTag, logTag + msg);
		}
	}

	public final static void e(String msg) {
		if (DEBUG) {
			Log.e(Trace.logTag, msg);
		}
	}

	public final static void e(Throwable tr) {
		if (DEBUG) {
			// With no message given, the fixed tag is logged as the message text.
			Log.e(Trace.logTag, Trace.logTag, tr);
		}
	}

	public final static void d(String logTag, String msg) {
		if (DEBUG) {
			Log.d(Trace.logTag, logTag + msg);
		}
	}

	public final static void d(String msg) {
		if (DEBUG) {
			Log.d(Trace.logTag, msg);
		}
	}

	/**
	 * Like d, this writes through Log.d, so it logs at debug priority.
	 */
	public final static void i(String logTag, String msg) {
		if (DEBUG) {
			Log.d(Trace.logTag, logTag + msg);
		}
	}

	public final static void i(String msg) {
		if (DEBUG) {
			Log.d(Trace.logTag, msg);
		}
	}
}
