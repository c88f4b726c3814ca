/*
 * Sends file data to a Device: sync opens the native channel, push passes source, destination and
 * mode, send passes byte buffers, and done passes an mtime. Each step reports back through its own
 * abstract callback, with onPush and onSend carrying a progress value and onDone carrying mode,
 * error and destination. Any nonzero native status is thrown as an AdbException that holds that
 * value.
 */
package com.bralezo.wadb;

import java.io.Closeable;

public abstract class Syncer implements Closeable {

  public Syncer(Device device) throws ConstructException {
    int ret = nativeCreate(device.nDevice, device.nSender);
    if (ret != 0) {
      throw new ConstructException(ret);
    }
  }

  public abstract void onSync(int error);

  public abstract void onPush(int error, int progress);

  public abstract void onSend(int error, int progress);

  public abstract void onDone(int mode, int error, String dest);

  public abstract void onClose(int error);

  public void sync() throws AdbException {
    int ret = nativeOpen(nSyncer, nSender);
    if (ret != 0) {
      throw new AdbException(ret);
    }
  }

  public void push(String src, String dest, int mode) throws AdbException {
    int ret = nativePush(nSyncer, nSender, src, dest, mode);
    if (ret != 0) {
      throw new AdbException(ret);
    }
  }

  /**
   * The result here is called errno, but it is handled like every other status, so any nonzero
   * value is thrown unchanged.
   */
  public void send(byte[] buffer) throws AdbException {
    int errno = nativeSend(nSyncer, nSender, buffer);
    if (errno != 0) {
      throw new AdbException(errno);
    }
  }

  public void done(int mtime) throws AdbException {
    int ret = nativeDone(nSyncer, nSender, mtime);
    if (ret != 0) {
      throw new AdbException(ret);
    }
  }

  @Override
  public void close() {
    nativeDestroy(nSyncer, nSender);
  }

  public native int nativeCreate(long nDevice, long nSender);

  public native int nativeDestroy(long nSyncer, long nSender);

  public native int nativeOpen(long nSyncer, long nSender);

  public native int nativePush(long nSyncer, long nSender, String src, String dest, int mode);

  public native int nativeSend(long nSyncer, long nSender, byte[] buffer);

  public native int nativeDone(long nSyncer, long nSender, int mtime);

  /**
   * Both start at zero, no Java code here assigns them, and the constructor only reads the
   * Device's handles.
   */
  public long nSyncer = 0, nSender = 0;
}
