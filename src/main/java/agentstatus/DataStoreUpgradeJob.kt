/*
 * Drives the data-store migration one migrate call at a time on the caller's coroutine, logging
 * the version each step reports, and stops only when a step returns 0.
 */
package agentstatus

import com.bralezo.ardp.agent.AgentApp

suspend fun DataStoreUpgradeJob(agent: AgentApp) {
    AppLog.log("datastore.kt", "dataset upgrading")
    // 逐步升级，直到返回0表示已是最新版本
    while (true) {
        val version = migrate(agent)

        val message = if (version == 0) {
            "upgrade complete"
        } else {
            "upgraded to ver:$version"
        }
        AppLog.log("datastore.kt", message)

        if (version == 0)
            break
    }
}
