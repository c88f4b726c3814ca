package app.rtc

import com.bralezo.ardp.agent.AgentApp
import events.DialEvent
import kotlinx.coroutines.launch

/** A caller dials this device: the call starts here. */
fun onDial(event: DialEvent) {
    val agent = AgentApp.instance.rtcAgent
    agent.agentApp.appScope.launch { agent.onDial(event.cno, event.sip, event.alias) }
}
