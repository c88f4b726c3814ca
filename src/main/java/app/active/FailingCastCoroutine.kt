package app.active

import agentstatus.AgentSettings
import com.bralezo.ardp.agent.AgentApp

/**
 * Never returns normally; every call ends in the cast exception.
 */
private suspend fun ActiveState.failingCastCoroutine() {
    val settings = AgentSettings
    val context: AgentApp = app
    // Always throws: null cannot be cast to the non-null Int.
    null as Int
}
