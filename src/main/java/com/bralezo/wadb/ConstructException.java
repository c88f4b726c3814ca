/*
 * Thrown when a native constructor call returns a nonzero status, and holds that code.
 */
package com.bralezo.wadb;

public class ConstructException extends Exception {
  public int getCode() {
    return mCode;
  }

  public ConstructException(int code) {
    mCode = code;
  }

  public int mCode;
}
