/*
 * Runs a shell on a Device: the constructor reads the device's handles, launch starts it with
 * arguments, terminal type and size, and stdin and changeWindow then send input and new
 * dimensions. Output bytes, readiness, launch, close and exit status come back through the
 * abstract callbacks. Each nonzero native return becomes an AdbException.
 */
package com.bralezo.wadb;

import java.io.Closeable;
import lombok.SneakyThrows;

public abstract class Shell implements Closeable {

  public Shell(Device device) throws ConstructException {
    int ret = nativeCreate(device.nDevice, device.nSender);
    if (ret != 0) {
      throw new ConstructException(ret);
    }
  }

  public abstract void onStdout(byte[] stdout);

  public abstract void onStderr(byte[] stderr);

  public abstract void onReady(int error);

  public abstract void onLaunch(int error);

  public abstract void onClose(int error);

  public abstract void onExit(int status);

  @SneakyThrows
  public void launch(String args, String term, int width, int height) {
    int ret = nativeOpen(nShell, nSender, args, term, width, height);
    if (ret != 0) {
      throw new AdbException(ret);
    }
  }

  public void stdin(byte[] stdin) throws AdbException {
    int ret = nativeStdin(nShell, nSender, stdin);
    if (ret != 0) {
      throw new AdbException(ret);
    }
  }

  public void changeWindow(int width, int height) throws AdbException {
    int ret = nativeChangeWindow(nShell, nSender, width, height);
    if (ret != 0) {
      throw new AdbException(ret);
    }
  }

  @Override
  public void close() {
    nativeDestroy(nShell, nSender);
  }

  public native int nativeCreate(long nDevice, long nSender);

  public native int nativeDestroy(long nShell, long nSender);

  public native int nativeOpen(
      long nShell, long nSender, String args, String term, int width, int height);

  public native int nativeStdin(long nShell, long nSender, byte[] stdin);

  public native int nativeChangeWindow(long nShell, long nSender, int width, int height);

  /**
   * Both start at zero, the constructor reads the Device's fields without storing them here, and
   * no Java code here assigns either one.
   */
  public long nShell = 0, nSender = 0;
}
