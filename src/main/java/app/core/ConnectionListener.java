/*
 * Receives the lifecycle events of a Connection: connecting, connected, errors, and disconnection
 * with an int code and exception.
 */
package app.core;

public interface ConnectionListener {
    void onConnecting(Connection connection);

    void onDisconnected(Connection connection, int i, Exception exc);

    void onError(Connection connection, Exception exc);

    void onConnected(Connection connection);
}
