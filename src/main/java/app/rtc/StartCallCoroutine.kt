/*
 * Builds a ringing notification from the call's delegate name and id and its arrival time, then
 * posts it with the daemon manager's context.
 */
package app.rtc

import app.agent.actions.DaemonManager
import app.call.notify.CallSession
import app.call.notify.RingingNotification
import app.call.notify.postOnNewCall
import kotlinx.coroutines.CoroutineScope

/** Posts the ringing notification for a new incoming call. */
internal suspend fun CoroutineScope.startCallCoroutine(owner: RtcAgent, call: CallSession) {
    // Only the agent app comes from the owner; every other notification field comes from the call.
    postOnNewCall(DaemonManager.getContext(), RingingNotification(owner.agentApp, call.delegate.name, call.delegate.id, call.incomingAt))
}
