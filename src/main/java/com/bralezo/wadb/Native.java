/*
 * Loads the wadbjni library and sets its log level, and the other classes here declare native
 * methods that need this library loaded first.
 */
package com.bralezo.wadb;

public class Native {
  public static void initialize(int level) {
    System.loadLibrary("wadbjni");
    nativeInitLog(level);
  }

  public static void cleanup() {}

  public static String getVersion() {
    return nativeVersion();
  }

  public static native String nativeVersion();

  public static native int nativeInitLog(int level);
}
