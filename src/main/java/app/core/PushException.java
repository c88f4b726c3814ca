/*
 * Checked exception built from either a message or an underlying cause.
 */
package app.core;

public class PushException extends Exception {
    public PushException(String msg) {
        super(msg);
    }

    public PushException(Throwable cause) {
        super(cause);
    }
}
