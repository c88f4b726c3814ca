/*
 * Checked exception with no message or fields of its own.
 */
package app.session;

public final class PeerException extends Exception {
}
