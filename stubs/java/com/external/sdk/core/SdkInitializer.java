package com.external.sdk.core;

import android.content.Context;

/**
 * Stand-in for an outside SDK's start-up hook (the SDK can't be had): nothing to start.
 */
public class SdkInitializer {

    public static void init(Context context) {
    }
}
