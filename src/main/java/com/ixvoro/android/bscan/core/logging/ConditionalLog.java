package com.ixvoro.android.bscan.core.logging;

import android.util.Log;

import com.ixvoro.android.bscan.core.AppConfig;

public class ConditionalLog {
	public static void debug(String tag, String msg) {
		// Debug lines are written only while AppConfig.debugMode is true. Warnings are always
		// written.
		if (AppConfig.debugMode) {
			Log.d(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}
}
