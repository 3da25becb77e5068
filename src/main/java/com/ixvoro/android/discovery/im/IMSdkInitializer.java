/*
 * Sets up the Tencent IM SDK: the log level is set first, then the manager is initialized and its
 * automatic and crash reporting are turned off.
 */
package com.ixvoro.android.discovery.im;

import android.content.Context;
import android.util.Log;

import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;

public class IMSdkInitializer {
    private static final String TAG = "a";

    private IMSdkInitializer() {
        //private constructor
    }

    /**
     * 初始化sdk
     *
     * @param context
     * @param logLevel
     */
    public static void init(Context context, int logLevel) {
        // logLevel is used as an index into TIMLogLevel.values(), so it must be from 0 to one less
        // than the number of levels, or this throws ArrayIndexOutOfBoundsException.
        TIMManager.getInstance().setLogLevel(TIMLogLevel.values()[logLevel]);
        initSdk(context);
    }

    /**
     * 初始化sdk
     *
     * @param context
     */
    private static void initSdk(Context context) {
        TIMManager.getInstance().init(context);
        TIMManager.getInstance().disableAutoReport();
        TIMManager.getInstance().disableCrashReport();
        Log.d(TAG, "initIMsdk");
    }


}
