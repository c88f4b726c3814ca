package app.active

import agent.control.AgentEvent
import agent.control.StopReason
import agentstatus.AppLog
import app.push.AgentAction
import app.push.AgentPush
import app.rtc.onDial
import app.ui.addon.SignInRepository
import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.post
import events.DialEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import state.ResponseCode
import state.ResponseEvent
import state.StopAgentEvent

/**
 * The agent runs: it is attached to its backend and takes what the push channel reports
 * ([AgentApp.eventChannel]) as commands, in turn with the others.
 */
object AgentRunning : ActiveRunningState {
    override val name = "Active:Running"

    private var events: Job? = null

    override suspend fun start() {
        // What the push channel reported while the agent was not running does not act now.
        while (AgentApp.eventChannel.tryReceive().isSuccess) Unit
        events = CoroutineScope(Dispatchers.Default).launch {
            for (e in AgentApp.eventChannel) AgentApp.commandChannel.send(e)
        }
        AgentPush.instance.attachToServer(AgentEvent.Start, arrayOf(AgentAction.Call))
    }

    override suspend fun stop() {
        events?.cancel()
        events = null
    }

    override suspend fun handle(cmd: Any) {
        when (cmd) {
            is DialEvent -> onDial(cmd)
            is StopAgentEvent -> AgentApp.commandChannel.post(StopState(cmd.reason, cmd.force))
            is ResponseEvent -> if (cmd.code == ResponseCode.RspUnauthorized) {
                AppLog.logInfo(name, "the backend no longer takes the user token, signing out")
                SignInRepository.signOut()
                AgentApp.commandChannel.post(StopState(StopReason.Unauthorized, false))
            }
            else -> super.handle(cmd)
        }
    }
}

/** The agent stops: it detaches from its backend (waiting at most [DETACH_TIMEOUT_MS] unless [force]) and goes idle. */
open class StopState(val reason: StopReason, val force: Boolean) : AgentState {
    override val name = "Stop:$reason"

    override suspend fun start() {
        if (force) {
            AgentPush.instance.forceDetachFromServer(reason)
        } else if (!AgentPush.instance.detachFromServer(reason, DETACH_TIMEOUT_MS)) {
            AppLog.logWarn(name, "left without the backend's detach")
        }
        AgentApp.commandChannel.post(IdleState)
    }

    companion object {
        const val DETACH_TIMEOUT_MS = 5_000L
    }
}
