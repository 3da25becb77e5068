/*
 * Forwards each call unchanged to the matching android.util.Log level (info, warn or error), with
 * or without a Throwable, and has no switch that turns output off.
 */
package com.ixvoro.android.bscan.core.logging;

import android.util.Log;

public class AppLog {
	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void info(String tag, String msg, Throwable e) {
		Log.i(tag, msg, e);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void warn(String tag, String msg, Throwable e) {
		Log.w(tag, msg, e);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
