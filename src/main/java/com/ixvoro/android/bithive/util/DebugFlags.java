/*
 * Global switches: BitHive sets verbose; developEnv, false unless assigned, turns misuse into
 * exceptions.
 */
package com.ixvoro.android.bithive.util;

public final class DebugFlags {

  public static boolean verbose = false;

  public static boolean developEnv;

}
