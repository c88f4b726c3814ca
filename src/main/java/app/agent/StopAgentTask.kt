/*
 * Sends a manual-stop StopState to the app-wide command channel; the call may suspend until the
 * channel accepts it.
 */
package app.agent

import agent.control.StopReason
import app.active.StopState
import com.bralezo.ardp.agent.AgentApp
import kotlinx.coroutines.CoroutineScope

class StopAgentTask : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AgentApp.commandChannel.send(StopState(StopReason.ManualStop, false))
    }
}
