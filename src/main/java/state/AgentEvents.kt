package state

import agent.control.StopReason
import kotlinx.coroutines.flow.MutableStateFlow

object AgentFlags {
    /** The backend found this account abusing the service. */
    val abuseDetected = MutableStateFlow(false)
}

enum class ResponseCode { RspUnauthorized }

/** The backend's answer that the running agent acts on. */
data class ResponseEvent(val code: ResponseCode)

/** Asks the running agent to stop; [force] does not wait for the backend's detach. */
data class StopAgentEvent(val reason: StopReason, val force: Boolean)
