/*
 * Keeps one library-wide object bound to the application context. It reads the print mode flag
 * from the library's preferences and lazily creates a single printer service.
 */
package com.lq.bluetoothlibrary.application;

import android.content.Context;

import com.lq.bluetoothlibrary.Utils.Util;
import com.lq.bluetoothlibrary.service.HPRTBlueToothService;

/**
 * The library's state on the application context: whether Bluetooth print mode is on (pref
 * "bluetooth" == 1), the printer service and a version counter.
 */
public class BTApplication {
	private static BTApplication instance;

	private final Context context;
	private HPRTBlueToothService hprtBlueToothService;
	private int version;

	private BTApplication(Context context) {
		this.context = context;
	}

	public static synchronized BTApplication getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A new instance replaces the old one when a different application context is passed,
		// which drops the cached service and resets version to 0.
		if (instance == null || instance.context != app) {
			instance = new BTApplication(app);
		}
		return instance;
	}

	public boolean isBluetooth() {
		return Util.getPreferences(context).getInt("bluetooth", 0) == 1;
	}

	/**
	 * Synchronized so that two threads asking at once still share one service.
	 */
	public synchronized HPRTBlueToothService getHPRTBlueToothService() {
		if (hprtBlueToothService == null) {
			hprtBlueToothService = new HPRTBlueToothService(context);
		}
		return hprtBlueToothService;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
