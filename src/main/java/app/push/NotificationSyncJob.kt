package app.push

import agent.control.AgentEvent
import agentstatus.AppLog
import app.active.ActiveManager
import app.active.ActiveRunningState
import com.bralezo.ardp.agent.def.v2.NotiSub

/**
 * Hands a changed vendor-push subscription on to the agent's backend: a running agent attaches
 * again, with the subscription as the attach request's notify; otherwise the next attach takes it.
 */
object NotificationSyncJob {
    suspend fun sync(sub: NotiSub?) {
        AppLog.logInfo("NotificationSyncJob", "subscription now $sub")
        if (ActiveManager.state.value is ActiveRunningState) AgentPush.instance.emitEvent(AgentEvent.NotiSub)
    }
}
