/*
 * Checked exception that carries a message together with its underlying cause.
 */
package app.push3;

public final class PushException extends Exception {
    public PushException(String message, Throwable err) {
        super(message, err);
    }
}
