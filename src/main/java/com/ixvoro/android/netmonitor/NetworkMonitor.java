package com.ixvoro.android.netmonitor;

import android.content.Context;

import com.ixvoro.android.netmonitor.db.NetMonitorDao;

/**
 * Entry point of the net monitor: gives the record store the application context once at start.
 */
public class NetworkMonitor {

    public static void init(Context context) {
        NetMonitorDao.init(context.getApplicationContext());
    }
}
