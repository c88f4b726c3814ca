package app.active

import agentstatus.AppLog
import android.app.Activity
import app.daemon.DaemonRequestState
import app.rtc.NamedCommand
import app.rtc.RtcEvent
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.post
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/** One state of the agent: entered with [start], left with [stop]; it handles the commands sent to it. */
interface AgentState {
    val name: String
    suspend fun start() {}
    suspend fun stop() {}
    suspend fun handle(cmd: Any) {
        AppLog.logWarning(name, "receive unknown Cmd: $cmd")
    }
}

/** The agent is starting. */
interface ActiveStartingState : AgentState

/** The agent runs. */
interface ActiveRunningState : AgentState

/** The agent is not started. */
object IdleState : AgentState {
    override val name = "Idle"
}

/** The agent has been asked to start; what it starts joins here. */
object StartingState : ActiveStartingState {
    override val name = "Active:Starting"

    /** The screen the start was asked from: the daemon is woken through it. */
    var screen: WeakReference<Activity>? = null

    override suspend fun start() {
        val activity = screen?.get() ?: return AppLog.logWarning(name, "no screen to request the daemon from")
        statemachine.transitionTo(DaemonRequestState(activity) { route, param -> AppLog.logInfo(name, "no screen $route ($param) here") })
    }
}

/**
 * The agent's state machine. It takes states and commands from [AgentApp.commandChannel] one at a
 * time: a state is entered (the current one is left first), named commands and the calls' events
 * run, any other command goes to the current state.
 */
object ActiveManager {
    private val _state = MutableStateFlow<AgentState>(IdleState)
    val state: StateFlow<AgentState> = _state

    fun run(scope: CoroutineScope) {
        scope.launch {
            for (cmd in AgentApp.commandChannel) {
                try {
                    when (cmd) {
                        is AgentState -> transitionTo(cmd)
                        is NamedCommand -> cmd.block()
                        is RtcEvent -> AgentApp.instance.rtcAgent.onRtcEvent(cmd)
                        else -> _state.value.handle(cmd)
                    }
                } catch (e: Exception) {
                    AppLog.logError("ActiveManager", "command $cmd failed", e)
                }
            }
        }
    }

    suspend fun transitionTo(next: AgentState) {
        val current = _state.value
        AppLog.logInfo("ActiveManager", "${current.name} -> ${next.name}")
        current.stop()
        _state.value = next
        next.start()
    }
}
