/*
 * Wraps a native device built from a Server's nServer and nSender handles, and a Shell or Syncer
 * is later built from this object's nDevice and nSender. Results arrive through the abstract
 * callbacks, while nonzero native returns are thrown as ConstructException or AdbException.
 */
package com.bralezo.wadb;

import java.io.Closeable;

public abstract class Device implements Closeable {

  public Device(Server server) throws ConstructException {
    int ret = nativeCreate(server.nServer, server.nSender);
    if (ret != 0) {
      throw new ConstructException(ret);
    }
  }

  public abstract void onConnect(
      int error, String addr, String deviceName, String serialName, String bootId);

  public abstract void onDisconn(int error);

  public void connect(String pubkey) throws AdbException {
    int ret = nativeConnect(nDevice, nSender, pubkey);
    if (ret != 0) {
      throw new AdbException(ret);
    }
  }

  @Override
  public void close() {
    nativeDestroy(nDevice, nSender);
  }

  public native int nativeCreate(long nServer, long nSender);

  public native int nativeDestroy(long nDevice, long nSender);

  public native int nativeConnect(long nDevice, long nSender, String pubkey);

  /**
   * Both handles start at zero, no Java code here assigns them, and every native call passes them
   * back as they stand.
   */
  public long nDevice = 0, nSender = 0;
}
