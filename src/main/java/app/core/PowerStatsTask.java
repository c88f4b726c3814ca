/*
 * Runnable that forwards one timestamped event to PowerStatsSP, choosing the handler by action: 0
 * send, 1 receive, 2 ping, anything else pong. Any exception from the handler is caught and logged
 * with its message, so run never lets one escape.
 */
package app.core;

import app.logging.Logger;
import com.xiaomi.push.service.XMPushService;

public final class PowerStatsTask implements Runnable {
    /**
     * Any value other than 0, 1 or 2, including negatives, selects onPong.
     */
    public final int action;
    public final XMPushService service;
    public final long timestamp;
    /**
     * Passed unchanged, together with timestamp and service, to whichever handler runs.
     */
    public final boolean forced;

    /**
     * Arguments arrive as service, timestamp, forced, action, which differs from the field order,
     * so callers must pass action last.
     */
    public PowerStatsTask(XMPushService xMPushService, long j, boolean z, int i) {
        this.action = i;
        this.service = xMPushService;
        this.timestamp = j;
        this.forced = z;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                try {
                    PowerStatsSP.onSendMsg(this.service, this.timestamp, this.forced);
                    return;
                } catch (Exception e) {
                    Logger.d("PowerStatsSP onSendMsg exception: " + e.getMessage());
                    return;
                }
            case 1:
                try {
                    PowerStatsSP.onReceiveMsg(this.service, this.timestamp, this.forced);
                    return;
                } catch (Exception e2) {
                    Logger.d("PowerStatsSP onReceiveMsg exception: " + e2.getMessage());
                    return;
                }
            case 2:
                try {
                    PowerStatsSP.onPing(this.service, this.timestamp, this.forced);
                    return;
                } catch (Exception e3) {
                    Logger.d("PowerStatsSP onPing exception: " + e3.getMessage());
                    return;
                }
            // For example, action 7 or -1 ends up here and calls onPong.
            default:
                try {
                    PowerStatsSP.onPong(this.service, this.timestamp, this.forced);
                    return;
                } catch (Exception e4) {
                    Logger.d("PowerStatsSP onPong exception: " + e4.getMessage());
                    return;
                }
        }
    }
}
