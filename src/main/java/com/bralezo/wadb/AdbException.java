/*
 * Wraps a numeric status from a native call as a checked exception, and the constants name some
 * codes a caller can compare against getCode().
 */
package com.bralezo.wadb;

public class AdbException extends Exception {
  public static final int UserCancelled = 500, PeerClosed = 501, InvalidAddress = 502,
      SpakeError = 505, BrokenPipe = 32, ConnectionRefused = 0x6f;
  public static final int InvalidData = 295, InvalidPrivateKey = 300, PeerFailPrompt = 613;

  public int mCode;

  public int getCode() {
    return mCode;
  }

  public AdbException(int code) {
    mCode = code;
  }
}
