package dispatch

import com.bralezo.ardp.agent.AgentApp
import com.bralezo.ardp.agent.post

/** Posts an event to the running agent ([AgentApp.eventChannel]). */
fun postEvent(event: Any) = AgentApp.eventChannel.post(event)
