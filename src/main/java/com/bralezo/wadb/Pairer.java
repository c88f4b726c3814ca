/*
 * Wraps a native pairing object: the constructor creates it, pair passes host, port, code and
 * names to native code, and onpair reports an error and a public key. With @SneakyThrows, the
 * constructor and pair can throw the checked exceptions without declaring them.
 */
package com.bralezo.wadb;

import java.io.Closeable;
import lombok.SneakyThrows;

public abstract class Pairer implements Closeable {
  @SneakyThrows
  public Pairer() {
    int ret = nativeCreate();
    if (ret != 0) {
      throw new ConstructException(ret);
    }
  }

  public abstract void onpair(int error, String pubkey);

  @SneakyThrows
  public void pair(String host, String port, String code, String deviceName, String msgName) {
    int ret = nativePair(nPairer, host, port, code, deviceName, msgName);

    if (ret != 0) {
      throw new AdbException(ret);
    }
  }

  @Override
  public void close() {
    nativeDestroy(nPairer, nThread);
  }

  public native int nativeCreate();

  public native int nativePair(
      long nPairer, String host, String port, String code, String deviceName, String msgName);

  public native int nativeDestroy(long nPairer, long nThread);

  /**
   * Both handles start at zero, and no Java code here assigns them.
   */
  public long nPairer = 0, nThread = 0;
}
