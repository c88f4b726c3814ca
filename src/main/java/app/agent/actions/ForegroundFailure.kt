package app.agent.actions

import agent.control.StopReason
import app.active.AgentState
import app.active.StopState

/** The call service could not go to the foreground with its service type: the agent stops. */
class ForegroundStartFailure(val cause: Exception) : StopState(StopReason.ForegroundStartFailure, false)

/** The call service could not go to the foreground (before Android Q): the agent stops. */
class ForegroundServiceFailure(val cause: Exception) : StopState(StopReason.ForegroundServiceFailure, false)

/** [state], entered under [tag] (why, for the logs). */
class TaggedRunnableState(tag: String, state: AgentState) : AgentState by state {
    override val name = tag
}
