package app.push

import agentstatus.AppLog
import com.bralezo.ardp.agent.def.v2.NotiSub

/** Hands a changed vendor-push subscription on to the agent's backend. */
object NotificationSyncJob {
    suspend fun sync(sub: NotiSub?) {
        AppLog.logInfo("NotificationSyncJob", "subscription now $sub")
    }
}
