/*
 * Listener for session messages, error messages and state changes of a CallSession2.
 */
package app.session;

public interface SessionCallback {
    void onMessage(String msg);
    void onError(String msg);
    void onStateChanged(CallSession2 state);
}
