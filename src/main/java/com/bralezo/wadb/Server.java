/*
 * Holds a native server created from certificate and key paths, and each Device constructor reads
 * its nServer and nSender fields directly.
 */
package com.bralezo.wadb;

import java.io.Closeable;

public class Server implements Closeable {

  public Server(String certPath, String keyPath, String serialName, boolean showStatus)
      throws ConstructException {
    int ret = nativeCreate(certPath, keyPath, serialName, showStatus);
    if (ret != 0) {
      throw new ConstructException(ret);
    }
  }

  @Override
  public void close() {
    nativeDestroy(nServer, nSender, nThread);
  }

  public native int nativeCreate(
      String caPath, String keyPath, String tmpPath, boolean showStatus);

  public native int nativeDestroy(long nServer, long nSender, long nThread);

  /**
   * All three start at zero, and no Java code here assigns them, although close passes every one
   * of them to native destroy.
   */
  public long nServer = 0, nThread = 0, nSender = 0;
}
