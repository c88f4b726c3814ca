/*
 * Turns connection lifecycle events into tasks scheduled with zero delay on the service's
 * JobManager, but only while NetworkUtils reports the network available. The service field has to
 * be set before events arrive, because both handlers read it. Connecting regenerates
 * ErrorMapper.errorType, and disconnecting reads it back, so a disconnect report carries the type
 * chosen at the last connect. Connecting and error events do nothing.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;

public final class PowerStatsListener implements ConnectionListener {
    public XMPushService service;

    @Override
    public final void onConnecting(Connection connection) {
    }

    @Override
    public final void onConnected(Connection connection) {
        // The current time is captured here, so it marks when the callback ran, not when the task
        // later runs.
        XMPushService xMPushService = this.service;
        if (NetworkUtils.isAvailable(xMPushService)) {
            long currentTimeMillis = System.currentTimeMillis();
            ErrorMapper.errorType = ErrorMapper.generateCode();
            JobManager.getInstance(xMPushService).schedule(new ConnectedTask(xMPushService, currentTimeMillis), 0);
        }
    }

    @Override
    public final void onDisconnected(Connection connection, int i, Exception exc) {
        // The cast runs before the network check, so a Connection that is not a PushPacket throws
        // even when offline.
        PushPacket pushPacket = (PushPacket) connection;
        XMPushService xMPushService = this.service;
        String str = pushPacket.packetId;
        if (NetworkUtils.isAvailable(xMPushService)) {
            long currentTimeMillis = System.currentTimeMillis();
            int generateCode = ErrorMapper.generateCode();
            boolean connected = ConnectionUtils.isConnected(xMPushService);
            long messageCount = com.xiaomi.push.service.s0_2.b(xMPushService).m;
            String errorMessage;
            // errorMessage is read under the ErrorMapper class lock, while errorType just below is
            // read without it.
            synchronized (ErrorMapper.class) {
                errorMessage = ErrorMapper.errorMessage;
            }
            int errorType = ErrorMapper.errorType;
            JobManager.getInstance(xMPushService).schedule(new DisconnectedTask(xMPushService, str, connected, currentTimeMillis, i, messageCount, generateCode, errorMessage, errorType), 0);
        }
    }

    @Override
    public final void onError(Connection connection, Exception exc) {
    }
}
