package statemachine

import agentstatus.PrefKey
import agentstatus.readBoolean
import app.active.AgentState
import com.bralezo.ardp.agent.AgentApp

/** The daemon mode chosen in the settings: "adb" when the agent works over adb, else the helper app's. */
suspend fun currentDaemonMode(): String =
    if (readBoolean(AgentApp.instance, PrefKey.IS_ADB) == true) "adb" else "addon"

/** Hands [next] to the state machine, which enters it after what it is doing now. */
suspend fun transitionTo(next: AgentState) {
    AgentApp.commandChannel.send(next)
}
