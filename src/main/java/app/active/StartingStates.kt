package app.active

import agent.control.StopReason
import agentstatus.AppLog
import app.agent.actions.DaemonClient2
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.post
import kotlinx.coroutines.flow.MutableStateFlow

/** A step of the start; [execute] is what it does when it is left. */
interface StartingNoneState : ActiveStartingState {
    suspend fun execute(o: Any?) {}

    override suspend fun stop() = execute(null)
}

/** The start has its daemon (or has waited for it long enough). */
class StartingReqDaemonDoneState : ActiveStartingState {
    override val name = "Active:Starting:ReqDaemonDone"

    override suspend fun start() = AgentApp.commandChannel.post(AgentRunning)
}

/**
 * A daemon woke the agent but their versions do not fit: [appUpdated] is true when the app is
 * the one that is too old. It rests here until the agent is started again.
 */
class DaemonNotMatchState(val client: DaemonClient2, val appUpdated: Boolean) : AgentState {
    override val name = "DaemonNotMatch"

    override suspend fun start() {
        AppLog.logWarning(name, "daemon ${client.mode} (pid ${client.pid}) does not match, app too old: $appUpdated")
    }
}

/** Set while a start waits for a daemon other than adb's. */
val stopFlag = MutableStateFlow(false)

/** Set when the helper app was not found at the start: its mode has to be set up again. */
val daemonSetFlag = MutableStateFlow(false)
