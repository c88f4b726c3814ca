/*
 * Runs DataStoreUpgradeJob on the IO dispatcher and suspends until the whole migration loop
 * finishes.
 */
package agentstatus

import com.bralezo.ardp.agent.AgentApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UpgradeLauncher(agent: AgentApp) {
    withContext(Dispatchers.IO) {
        DataStoreUpgradeJob(agent)
    }
}
