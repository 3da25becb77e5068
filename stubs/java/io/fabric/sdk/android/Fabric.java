package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric kit loader (not served by any registry): takes the kits and starts
 * nothing.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
